package com.prirorio.face.httpRequest;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.utils.HttpUtil;

import org.apache.http.Header;

/**
 * Reports that the user plays an episode (zclistid) of a series (zlistid): the episode's play
 * count and the user's place in the series. The answer is not read.
 */
public class UpdataSpiderPlay {

    public static void updataSpiderPlay(Context context, String zlistid, String zclistid) {
        RequestParams params = new RequestParams();
        params.put("userId", GlobleData.G_User.getId());
        params.put("zlistid", zlistid);
        params.put("zclistid", zclistid);
        HttpUtil.post(API.updatePlaylog, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        }, context);
    }
}
