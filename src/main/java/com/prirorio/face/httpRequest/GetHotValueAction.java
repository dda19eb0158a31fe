package com.prirorio.face.httpRequest;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.utils.HttpUtil;

import org.apache.http.Header;

/**
 * 热力值: tells the server that the current user did a task (a share, a follow… by its type), which
 * earns heat value. The answer is not used.
 */
public class GetHotValueAction {

    public static void getHotVlaueAction(Context context, int taskType) {
        send(context, new RequestParams("userId", GlobleData.G_User.getId(), "type", taskType));
    }

    /**
     * A task that also names its value.
     */
    public static void getHotVlaueAction(Context context, int taskType, int value) {
        send(context, new RequestParams("userId", GlobleData.G_User.getId(), "type", taskType, "value", value));
    }

    private static void send(Context context, RequestParams params) {
        HttpUtil.post(API.addHotValue, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        }, context);
    }
}
