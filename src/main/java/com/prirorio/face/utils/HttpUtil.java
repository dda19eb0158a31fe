package com.prirorio.face.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.HttpEntity;

/**
 * One shared asynchronous HTTP client. Answers come back on the thread that made the request.
 * Requests are handed to it one at a time: download threads use it beside the main thread, and
 * the client's list of a context's requests is not safe for two threads at once.
 */
public class HttpUtil {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static AsyncHttpClient getClient() {
        return client;
    }

    public static synchronized RequestHandle get(String url, ResponseHandlerInterface handler, Context context) {
        return client.get(context, url, handler);
    }

    public static synchronized RequestHandle get(String url, RequestParams params, ResponseHandlerInterface handler, Context context) {
        return client.get(context, url, params, handler);
    }

    public static synchronized RequestHandle post(String url, RequestParams params, ResponseHandlerInterface handler, Context context) {
        return client.post(context, url, params, handler);
    }

    /**
     * Posts a JSON body.
     */
    public static synchronized RequestHandle post(String url, HttpEntity entity, ResponseHandlerInterface handler, Context context) {
        return client.post(context, url, entity, "application/json", handler);
    }
}
