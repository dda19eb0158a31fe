package com.prirorio.face.httpRequest;

import android.content.Context;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;

import org.apache.http.Header;

/**
 * The requests whose answer is one JSON object: onSuccess gets it read as the given class (null
 * when it cannot be read), onFail a failed request; onFinish follows either.
 */
public final class JsonRequest {

    private JsonRequest() {
    }

    public static <T> void get(Context context, String url, Class<T> cls, HttpRequesInterface callback) {
        HttpUtil.get(url, handler(cls, callback), context);
    }

    public static <T> void post(Context context, String url, RequestParams params, Class<T> cls, HttpRequesInterface callback) {
        HttpUtil.post(url, params, handler(cls, callback), context);
    }

    private static <T> BaseJsonHttpResponseHandler<T> handler(final Class<T> cls, final HttpRequesInterface callback) {
        return new BaseJsonHttpResponseHandler<T>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, T response) {
                callback.onSuccess(response);
                callback.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, T errorResponse) {
                callback.onFail();
                callback.onFinish();
            }

            @Override
            protected T parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return isFailure ? null : JSonHelper.DeserializeJsonToObject(cls, rawJsonData);
            }
        };
    }
}
