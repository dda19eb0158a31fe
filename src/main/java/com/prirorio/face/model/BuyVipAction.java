package com.prirorio.face.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.ResultRequest;

/**
 * Buys a VIP level for a number of months with the user's coins; the server answers status 1 when
 * the coins covered it.
 */
public class BuyVipAction {

    public static void buyVipAction(Context context, int level, int month, HttpRequesInterface callback) {
        RequestParams params = new RequestParams();
        params.put("userId", GlobleData.G_User.getId());
        params.put("level", level);
        params.put("month", month);
        ResultRequest.send(context, API.API_BUY_VIP, params, FenghuiResultBase.class, callback);
    }
}
