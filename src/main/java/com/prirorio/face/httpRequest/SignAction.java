package com.prirorio.face.httpRequest;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.FenghuiResultBase;

/**
 * 每日签到: signs the current user in for today. onSuccess gets the FenghuiResultBase answer
 * (status 1 with the sign result, 23 when today is already signed), or null.
 */
public class SignAction {

    public static void signAction(Context context, int type, HttpRequesInterface callback) {
        RequestParams params = new RequestParams();
        params.put("userId", GlobleData.G_User.getId());
        params.put("type", type);
        ResultRequest.send(context, API.sign, params, FenghuiResultBase.class, callback);
    }
}
