/*
 * Fetches the schedule page with a GET through HttpUtil and forwards the parsed result, or a bare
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
 * The schedule page (recommended, newest, all). onSuccess gets the HisPlayResult answer, or null when it cannot be read.
 */
public class GetHisPlayAction {

    public static void getHisPlayAction(Context context, String url, final HttpRequesInterface httpRequesInterface) {
        HttpUtil.get(url, new BaseJsonHttpResponseHandler<HisPlayResult>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, HisPlayResult response) {
                httpRequesInterface.onSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, HisPlayResult errorResponse) {
                // Status code, throwable and error body are dropped; the caller only learns that
                // the request failed.
                httpRequesInterface.onFail();
            }

            @Override
            protected HisPlayResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // The handler also calls this for failed responses, with isFailure true. A throw
                // here on a success response is reported by the handler as onFailure, so the
                // caller sees onFail.
                return JSonHelper.DeserializeJsonToObject(HisPlayResult.class, rawJsonData);
            }
        }, context);
    }
}
