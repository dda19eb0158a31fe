package com.prirorio.face.httpRequest;

import android.content.Context;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;

import org.apache.http.Header;

/**
 * The request the profile screens' actions share: a GET (params null) or POST whose JSON answer is
 * read as the given class and handed to onSuccess (null when it cannot be read); a failed request
 * calls onFail. onFinish follows either.
 */
public class ResultRequest {

    public static <T> void send(Context context, String url, RequestParams params, final Class<T> type,
                                final HttpRequesInterface callback) {
        BaseJsonHttpResponseHandler<T> handler = new BaseJsonHttpResponseHandler<T>() {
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
        if (params == null) {
            HttpUtil.get(url, handler, context);
        } else {
            HttpUtil.post(url, params, handler, context);
        }
    }
}
