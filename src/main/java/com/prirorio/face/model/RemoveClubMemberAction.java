/*
 * Sends one form POST with the signed-in user's id, clubId and memberId, and parses the answer as
 * FenghuiResultBase.
 */
package com.prirorio.face.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.JsonRequest;

/**
 * The club's leader removes a member; onSuccess gets the FenghuiResultBase answer.
 */
public class RemoveClubMemberAction {
    public static void onRemoveClubMemberAction(Context context, String clubId, String memberId,
                                                HttpRequesInterface httpRequesInterface) {
        RequestParams params = new RequestParams();
        // G_User must be set before the call, because its id is read here.
        params.put("userId", GlobleData.G_User.getId());
        params.put("clubId", clubId);
        params.put("memberId", memberId);
        // No status check happens here, unlike the posting actions; whatever JsonRequest delivers
        // reaches the caller's callback unchanged.
        JsonRequest.post(context, API.API_REMOVE_CLUB_MEMBER, params, FenghuiResultBase.class, httpRequesInterface);
    }
}
