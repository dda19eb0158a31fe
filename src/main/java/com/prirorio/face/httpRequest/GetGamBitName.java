package com.prirorio.face.httpRequest;

import android.content.Context;

import com.prirorio.face.model.FenghuiGambits;

/**
 * Topics, all or those matching a text (the url says which); onSuccess gets a FenghuiGambits.
 */
public class GetGamBitName {
    public static void getGamBitNames(Context context, String url, HttpRequesInterface httpRequesInterface) {
        JsonRequest.get(context, url, FenghuiGambits.class, httpRequesInterface);
    }
}
