package com.prirorio.face.httpRequest;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.FenghuiResultBase;

/**
 * Applies, as the current user, to join a club (with who invited them and why); onSuccess gets the
 * FenghuiResultBase answer.
 */
public class ApplyJoinClub {
    public static void applyJoinClub(Context context, String url, int clubId, String inviterId, String reason,
                                     HttpRequesInterface httpRequesInterface) {
        RequestParams params = new RequestParams();
        params.put("userId", GlobleData.G_User.getId());
        params.put("clubId", clubId);
        params.put("inviterId", inviterId == null ? "0" : inviterId);
        params.put("reason", reason);
        JsonRequest.post(context, url, params, FenghuiResultBase.class, httpRequesInterface);
    }
}
