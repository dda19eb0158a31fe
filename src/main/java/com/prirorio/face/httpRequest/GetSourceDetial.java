/*
 * Fetches one resource's detail as JSON over HTTP GET through HttpUtil and hands it to a
 * caller-supplied HttpRequesInterface. The anonymous BaseJsonHttpResponseHandler turns the body
 * into a SourceDetial in parseResponse, then forwards that object to onSuccess, or calls onFail
 * when the request fails.
 */
package com.prirorio.face.httpRequest;

import android.content.Context;

import com.prirorio.face.model.SourceDetial;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

public class GetSourceDetial {
    public static void getSourceDetial(Context context, String url, final HttpRequesInterface httpRequesInterface) {
        HttpUtil.get(url, new BaseJsonHttpResponseHandler<SourceDetial>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, SourceDetial sourceDetial) {
                httpRequesInterface.onSuccess(sourceDetial);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SourceDetial sourceDetial) {
                httpRequesInterface.onFail();
            }

            @Override
            protected SourceDetial parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Stays null when deserialization throws, because the exception is only printed,
                // so onSuccess can receive a null SourceDetial and callers must check for it.
                SourceDetial sourceDetial = null;

                try {
                    sourceDetial = JSonHelper.DeserializeJsonToObject(SourceDetial.class, rawJsonData);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return sourceDetial;
            }
        }, context);
    }
}
