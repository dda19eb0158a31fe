/*
 * Issues a GET through HttpUtil and hands the parsed answer, or a bare failure, to the caller's
 * HttpRequesInterface.
 */
package com.prirorio.face.model;

import android.content.Context;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;

import org.apache.http.Header;

/**
 * A page of all series, filtered as the url says. onSuccess gets the AllSeriesResult answer, or null when it cannot be read.
 */
public class GetAllSeriesAction {

    public static void getAllSeriesAction(Context context, String url, final HttpRequesInterface httpRequesInterface) {
        HttpUtil.get(url, new BaseJsonHttpResponseHandler<AllSeriesResult>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AllSeriesResult response) {
                httpRequesInterface.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AllSeriesResult errorResponse) {
                // Status, headers, throwable and the parsed error body are all dropped, so the
                // caller learns only that the request failed.
                httpRequesInterface.onFail();
            }

            @Override
            protected AllSeriesResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // The handler also calls this for failed responses (isFailure true) to build
                // errorResponse. If the helper throws on a success, the handler reports onFailure
                // instead, so the caller sees onFail.
                return JSonHelper.DeserializeJsonToObject(AllSeriesResult.class, rawJsonData);
            }
        }, context);
    }
}
