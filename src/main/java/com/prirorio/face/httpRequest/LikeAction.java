package com.prirorio.face.httpRequest;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.FenghuiResultBase;

/**
 * The current user likes a work (bLike) or takes the like back; toUserId is its author. onSuccess
 * gets the FenghuiResultBase answer (status 1 done, 3 already liked).
 */
public class LikeAction {

    public static void like(Context context, boolean bLike, int videoId, int toUserId, HttpRequesInterface httpRequesInterface) {
        RequestParams params = new RequestParams();
        params.put("userId", GlobleData.G_User.getId());
        params.put("videoId", videoId);
        params.put("toUserId", toUserId);
        JsonRequest.post(context, bLike ? API.API_Like : API.API_CancelLike, params, FenghuiResultBase.class, httpRequesInterface);
    }
}
