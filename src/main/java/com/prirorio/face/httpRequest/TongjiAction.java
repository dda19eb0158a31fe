package com.prirorio.face.httpRequest;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.utils.HttpUtil;

import org.apache.http.Header;

/**
 * 数据统计: counts one use of something (a group, a video, an ad… by type), named by data. The
 * answer is not used.
 */
public class TongjiAction {

    public static void tongjiAction(Context context, int type, String data) {
        RequestParams params = new RequestParams("userId", GlobleData.G_User.getId(), "type", type, "data", data);
        HttpUtil.post(API.userCount, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        }, context);
    }
}
