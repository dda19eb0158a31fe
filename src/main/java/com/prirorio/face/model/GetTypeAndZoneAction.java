/*
 * Fetches the filter lists with a GET through HttpUtil and hands the parsed result, or a bare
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
 * The zone and type filters of the all-series list. onSuccess gets the TypeAndZoneResult answer, or null when it cannot be read.
 */
public class GetTypeAndZoneAction {

    public static void getTypeAndZoneAction(Context context, String url, final HttpRequesInterface httpRequesInterface) {
        HttpUtil.get(url, new BaseJsonHttpResponseHandler<TypeAndZoneResult>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, TypeAndZoneResult response) {
                httpRequesInterface.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, TypeAndZoneResult errorResponse) {
                // Status code, throwable and error body are discarded, so the caller only knows
                // the request failed.
                httpRequesInterface.onFail();
            }

            @Override
            protected TypeAndZoneResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // The handler calls this for failed responses too, with isFailure true. A throw on
                // a success response sends the handler to onFailure, so onFail fires rather than
                // onSuccess(null).
                return JSonHelper.DeserializeJsonToObject(TypeAndZoneResult.class, rawJsonData);
            }
        }, context);
    }
}
