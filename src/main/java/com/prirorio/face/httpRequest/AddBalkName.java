package com.prirorio.face.httpRequest;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.FenghuiResultBase;

/**
 * 黑名单: type 0 puts the user on the current user's blacklist, type 1 takes them off. onSuccess
 * gets the FenghuiResultBase answer (status 1 when done), or null.
 */
public class AddBalkName {

    public static void addBlakName(Context context, int type, int blackUserId, HttpRequesInterface callback) {
        RequestParams params = new RequestParams();
        params.put("userId", GlobleData.G_User.getId());
        params.put("blackUserId", blackUserId);
        ResultRequest.send(context, type == 0 ? API.addBlack : API.delBlack, params, FenghuiResultBase.class, callback);
    }
}
