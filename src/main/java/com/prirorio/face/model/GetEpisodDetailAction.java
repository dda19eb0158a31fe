/*
 * Fetches one episode's detail with a GET through HttpUtil and forwards the result, or a bare
 * failure, to the caller's HttpRequesInterface.
 */
package com.prirorio.face.model;

import android.content.Context;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;

import org.apache.http.Header;

/**
 * An episode's page with its sources. onSuccess gets the EpisodDetailResult answer, or null when it cannot be read.
 */
public class GetEpisodDetailAction {

    public static void getEpisodDetailAction(Context context, String url, final HttpRequesInterface httpRequesInterface) {
        HttpUtil.get(url, new BaseJsonHttpResponseHandler<EpisodDetailResult>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, EpisodDetailResult response) {
                httpRequesInterface.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, EpisodDetailResult errorResponse) {
                // The error body parsed for errorResponse and the status code are discarded.
                httpRequesInterface.onFail();
            }

            @Override
            protected EpisodDetailResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Runs for failed responses too, with isFailure true. If the helper throws on a
                // success, the handler routes to onFailure, so the caller gets onFail rather than
                // onSuccess(null).
                return JSonHelper.DeserializeJsonToObject(EpisodDetailResult.class, rawJsonData);
            }
        }, context);
    }
}
