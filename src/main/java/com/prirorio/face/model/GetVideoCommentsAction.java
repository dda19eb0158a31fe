/*
 * Fetches a page of an episode's comments with an HTTP GET through HttpUtil, turns the body into a
 * VideoCommentsResult in parseResponse and then calls onSuccess or onFail on the caller's
 * HttpRequesInterface, returning no handle to cancel it.
 */
package com.prirorio.face.model;

import android.content.Context;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;

import org.apache.http.Header;

/**
 * A page of an episode's comments. onSuccess gets the VideoCommentsResult answer, or null when it cannot be read.
 */
public class GetVideoCommentsAction {

    public static void getVideoCommentsAction(Context context, String url, final HttpRequesInterface httpRequesInterface) {
        HttpUtil.get(url, new BaseJsonHttpResponseHandler<VideoCommentsResult>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, VideoCommentsResult response) {
                // The parsed object goes on unchecked, so the listener must cope with a null.
                httpRequesInterface.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, VideoCommentsResult errorResponse) {
                // Status, cause and body are dropped; only the failure itself is reported.
                httpRequesInterface.onFail();
            }

            @Override
            protected VideoCommentsResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return JSonHelper.DeserializeJsonToObject(VideoCommentsResult.class, rawJsonData);
            }
        }, context);
    }
}
