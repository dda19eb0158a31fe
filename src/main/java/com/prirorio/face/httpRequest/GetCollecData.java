package com.prirorio.face.httpRequest;

import android.content.Context;

import com.prirorio.face.model.FenghuiCollects;

/**
 * Loads a page of the current user's collects (the url carries user and page); onSuccess gets a
 * FenghuiCollects.
 */
public class GetCollecData {
    public static void getCollectData(Context context, String url, HttpRequesInterface httpRequesInterface) {
        JsonRequest.get(context, url, FenghuiCollects.class, httpRequesInterface);
    }
}
