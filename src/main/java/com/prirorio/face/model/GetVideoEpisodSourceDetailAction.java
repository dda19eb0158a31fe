/*
 * Requests an episode's segment urls at one source and clarity by HTTP GET, builds a
 * VideoEpisodSourceDetail from the body in parseResponse and calls onSuccess or onFail on the
 * caller's HttpRequesInterface; unlike the comments and detail requests it returns the
 * RequestHandle, so the request can be cancelled while in flight.
 */
package com.prirorio.face.model;

import android.content.Context;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;

import org.apache.http.Header;

/**
 * An episode's segment urls at a source and clarity; the handle lets the caller cancel it. onSuccess gets the VideoEpisodSourceDetail answer, or null when it cannot be read.
 */
public class GetVideoEpisodSourceDetailAction {

    public static RequestHandle getVideoEpisodSourceDetailAction(Context context, String url, final HttpRequesInterface httpRequesInterface) {
        // The handle HttpUtil.get gives back is the only way to cancel; if it is dropped, the
        // callbacks still reach the listener.
        return HttpUtil.get(url, new BaseJsonHttpResponseHandler<VideoEpisodSourceDetail>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, VideoEpisodSourceDetail response) {
                httpRequesInterface.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, VideoEpisodSourceDetail errorResponse) {
                httpRequesInterface.onFail();
            }

            @Override
            protected VideoEpisodSourceDetail parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return JSonHelper.DeserializeJsonToObject(VideoEpisodSourceDetail.class, rawJsonData);
            }
        }, context);
    }
}
