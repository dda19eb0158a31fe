package com.prirorio.face.httpRequest;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.FenghuiResultBase;

/**
 * Clears the current user's count of new messages of a type on the server (13: friends'
 * activity). onSuccess gets the FenghuiResultBase answer (status 1 when cleared).
 */
public class ClearNewMsg {

    public static void clearMsg(Context context, int type, HttpRequesInterface httpRequesInterface) {
        RequestParams params = new RequestParams();
        params.put("userId", GlobleData.G_User.getId());
        params.put("type", type);
        JsonRequest.post(context, API.clearMsg, params, FenghuiResultBase.class, httpRequesInterface);
    }
}
