package com.prirorio.face.httpRequest;

import android.content.Context;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;

import org.apache.http.Header;

/**
 * The request the small actions of this package share: a GET or a form POST whose JSON answer is
 * read into the given model class. onSuccess gets the model, or null when the answer cannot be
 * read; onFail a failed request; onFinish follows either.
 */
public class JsonRequest {

    public static <T> RequestHandle get(Context context, String url, Class<T> type, HttpRequesInterface callback) {
        return HttpUtil.get(url, handler(type, callback), context);
    }

    public static <T> RequestHandle post(Context context, String url, RequestParams params, Class<T> type,
                                         HttpRequesInterface callback) {
        return HttpUtil.post(url, params, handler(type, callback), context);
    }

    private static <T> BaseJsonHttpResponseHandler<T> handler(final Class<T> type, final HttpRequesInterface callback) {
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
                return isFailure ? null : JSonHelper.DeserializeJsonToObject(type, rawJsonData);
            }
        };
    }
}
