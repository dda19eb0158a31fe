package com.prirorio.face.httpRequest;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.FenghuiResultBase;

/**
 * The current leader hands a club to one of its members; onSuccess gets the FenghuiResultBase
 * answer.
 */
public class ClubZhuanRang {
    public static void clubZhuangRang(Context context, String url, int memberId, int clubId,
                                      HttpRequesInterface httpRequesInterface) {
        RequestParams params = new RequestParams();
        params.put("userId", GlobleData.G_User.getId());
        params.put("clubId", clubId);
        params.put("memberId", memberId);
        JsonRequest.post(context, url, params, FenghuiResultBase.class, httpRequesInterface);
    }
}
