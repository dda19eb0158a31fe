package com.prirorio.face.httpRequest;

import android.content.Context;

import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.FenguiMarterial;

/**
 * The current user's material counts per kind; onSuccess gets a FenguiMarterial, or null.
 */
public class GetMarterialCount {

    public static void getMarterialCount(Context context, HttpRequesInterface callback) {
        ResultRequest.send(context, API.marterialCount + GlobleData.G_User.getId(), null, FenguiMarterial.class, callback);
    }
}
