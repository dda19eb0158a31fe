package com.prirorio.face.httpRequest;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.prirorio.face.common.API;
import com.prirorio.face.utils.FileUtil;
import com.prirorio.face.utils.HttpUtil;

import org.apache.http.Header;

/**
 * 广点通数据统计: reports a newly installed device. The device is named by the MD5 of its
 * lower-case IMEI; the answer is not used.
 */
public class GuangdianTongAction {

    public static void guangDiantong(String deviceId, Context context) {
        // A device without a phone has no IMEI to report.
        if (deviceId == null) {
            return;
        }
        String muid = FileUtil.getMD5Str(deviceId.toLowerCase());
        HttpUtil.get(API.tongjiGuangDianTong + muid, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        }, context);
    }
}
