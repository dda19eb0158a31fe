package com.prirorio.face.httpRequest;

import android.content.Context;

import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.FenghuiClubs;

/**
 * A club as the current user sees it (clubRow); onSuccess gets a FenghuiClubs.
 */
public class GetClubInfo {
    public static void getClubInfo(Context context, String clubId, HttpRequesInterface httpRequesInterface) {
        JsonRequest.get(context, API.clubInfo + GlobleData.G_User.getId() + "&clubId=" + clubId, FenghuiClubs.class,
                httpRequesInterface);
    }
}
