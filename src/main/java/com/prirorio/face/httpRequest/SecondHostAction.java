package com.prirorio.face.httpRequest;

import android.content.Context;

import com.prirorio.face.model.FenghuiSecondHost;

/**
 * The home feeds (hot page, topic page) at the url: onSuccess gets the FenghuiSecondHost, or null.
 */
public class SecondHostAction {

    public static void getHostAction(Context context, String url, HttpRequesInterface httpRequesInterface) {
        JsonRequest.get(context, url, FenghuiSecondHost.class, httpRequesInterface);
    }
}
