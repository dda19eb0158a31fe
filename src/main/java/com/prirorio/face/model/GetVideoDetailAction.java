/*
 * Fetches a series' page with its episodes by HTTP GET through HttpUtil, builds a
 * VideoDetailResult from the body in parseResponse and then calls onSuccess or onFail on the
 * caller's HttpRequesInterface, returning no handle to cancel it.
 */
package com.prirorio.face.model;

import android.content.Context;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;

import org.apache.http.Header;

/**
 * A series' page with its episodes. onSuccess gets the VideoDetailResult answer, or null when it cannot be read.
 */
public class GetVideoDetailAction {

    public static void getVideoDetailAction(Context context, String url, final HttpRequesInterface httpRequesInterface) {
        HttpUtil.get(url, new BaseJsonHttpResponseHandler<VideoDetailResult>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, VideoDetailResult response) {
                httpRequesInterface.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, VideoDetailResult errorResponse) {
                // Only the fact of failure reaches the listener; status, cause and body are
                // dropped.
                httpRequesInterface.onFail();
            }

            @Override
            protected VideoDetailResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Runs for failure bodies too, but onFailure ignores what it returns.
                return JSonHelper.DeserializeJsonToObject(VideoDetailResult.class, rawJsonData);
            }
        }, context);
    }
}
