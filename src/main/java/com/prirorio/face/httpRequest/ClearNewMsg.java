package com.prirorio.face.httpRequest;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.FenghuiResultBase;

/**
 * Marks the current user's unread messages of a type as read; onSuccess gets the FenghuiResultBase
 * answer.
 */
public class ClearNewMsg {
    public static void clearMsg(Context context, int msgType, HttpRequesInterface httpRequesInterface) {
        RequestParams params = new RequestParams();
        params.put("userId", GlobleData.G_User.getId());
        params.put("msgType", msgType);
        JsonRequest.post(context, API.clearMsg, params, FenghuiResultBase.class, httpRequesInterface);
    }
}
