/*
 * Loads one page of background groups with a GET at a url the caller builds, using its own
 * handler. It returns the RequestHandle and never calls onFinish. Only a parsed MoreBg whose
 * status is 1 reaches onSuccess.
 */
package com.prirorio.face.httpRequest;

import android.content.Context;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.prirorio.face.model.MoreBg;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;

import org.apache.http.Header;

/** A page of the background groups: the MoreBg of the answer, or a failure. */
public class GetMoreBgAction {

    public static RequestHandle getMoreBgAction(Context context, String url, final HttpRequesInterface listener) {
        // The url must already carry the page and any other query values; nothing is added here.
        return HttpUtil.get(url, new BaseJsonHttpResponseHandler<MoreBg>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MoreBg response) {
                // Covers both an unreadable answer (null) and a readable one with a status other
                // than 1; both report onFail.
                if (response != null && response.getStatus() == 1) {
                    listener.onSuccess(response);
                } else {
                    listener.onFail();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MoreBg errorResponse) {
                listener.onFail();
            }

            @Override
            protected MoreBg parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Skipping the parse on failure leaves errorResponse null.
                return isFailure ? null : JSonHelper.DeserializeJsonToObject(MoreBg.class, rawJsonData);
            }
        }, context);
    }
}
