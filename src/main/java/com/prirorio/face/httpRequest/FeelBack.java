package com.prirorio.face.httpRequest;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.FenghuiResultBase;

/**
 * Reports that a video plays badly: its id, a reason, the network type and the feedback type;
 * onSuccess gets the FenghuiResultBase answer.
 */
public class FeelBack {
    public static void feelBack(Context context, String videoId, String reason, String network, String type,
                                HttpRequesInterface httpRequesInterface) {
        RequestParams params = new RequestParams();
        params.put("userId", GlobleData.G_User.getId());
        params.put("videoId", videoId);
        params.put("reason", reason);
        params.put("network", network);
        params.put("type", type);
        JsonRequest.post(context, API.feelBack, params, FenghuiResultBase.class, httpRequesInterface);
    }
}
