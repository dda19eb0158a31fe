package com.prirorio.face.httpRequest;

import android.content.Context;

import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.FenghuiGroup;

/**
 * The hot works recommended beside a work; onSuccess gets a FenghuiGroup of statuses.
 */
public class GetHotCommend {
    public static void getHotCommend(Context context, String statusId, HttpRequesInterface httpRequesInterface) {
        JsonRequest.get(context, API.API_hot_commend + GlobleData.G_User.getId() + "&statusId=" + statusId,
                FenghuiGroup.class, httpRequesInterface);
    }
}
