package com.prirorio.face.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * One shared asynchronous HTTP client. Answers come back on the thread that made the request.
 * Requests are handed to it one at a time: download threads use it beside the main thread, and
 * the client's list of a context's requests is not safe for two threads at once.
 */
public class HttpUtil {

    /**
     * A GET's URL goes out with the escapes its values already carry (async-http's own encoding
     * first decodes the whole URL, so an escaped # or & would end or split the query); only what
     * may not stand in a URL, such as spaces and Chinese, is escaped here.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient() {
        {
            setURLEncodingEnabled(false);
        }

        @Override
        public RequestHandle get(Context context, String url, RequestParams params, ResponseHandlerInterface handler) {
            return super.get(context, android.net.Uri.encode(url, ":/?#[]@$&+,;=%"), params, handler);
        }

        /**
         * Each request keeps its connection in a context of its own over the client's shared one
         * (which holds the cookies): in the shared one, a request running beside another read the
         * other's connection, already given back, and failed with "Connection has been shut down".
         */
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };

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
