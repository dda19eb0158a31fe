/*
 * Posts a leave-club form for a given user and club through JsonRequest, so onFinish follows
 * onSuccess or onFail.
 */
package com.prirorio.face.httpRequest;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.prirorio.face.common.API;
import com.prirorio.face.model.FenghuiResultBase;

/**
 * A member leaves a club; onSuccess gets the FenghuiResultBase answer.
 */
public class OutClub {
    /**
     * The caller supplies both ids as strings, and they are sent unchanged; the user is not taken
     * from the logged-in account.
     */
    public static void outClub(Context context, String userId, String clubId, HttpRequesInterface httpRequesInterface) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("clubId", clubId);
        JsonRequest.post(context, API.outClub, params, FenghuiResultBase.class, httpRequesInterface);
    }
}
