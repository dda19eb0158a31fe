/*
 * Fetches a page of followed series with a GET through HttpUtil, then passes the parsed result, or
 * a failure signal, to the caller's HttpRequesInterface.
 */
package com.prirorio.face.model;

import android.content.Context;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;

import org.apache.http.Header;

/**
 * A page of the series a user follows. onSuccess gets the SerieCollectResult answer, or null when it cannot be read.
 */
public class GetSerieCollectResultAction {

    public static void getSeridCollectResultAction(Context context, String url, final HttpRequesInterface httpRequesInterface) {
        HttpUtil.get(url, new BaseJsonHttpResponseHandler<SerieCollectResult>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SerieCollectResult response) {
                httpRequesInterface.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SerieCollectResult errorResponse) {
                // Only the fact of failure is passed on; status, throwable and error body are
                // dropped.
                httpRequesInterface.onFail();
            }

            @Override
            protected SerieCollectResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Also called with isFailure true to build errorResponse. If the helper throws on
                // a success response, the handler switches to onFailure, so onFail fires instead
                // of onSuccess.
                return JSonHelper.DeserializeJsonToObject(SerieCollectResult.class, rawJsonData);
            }
        }, context);
    }
}
