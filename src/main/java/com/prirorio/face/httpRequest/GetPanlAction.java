package com.prirorio.face.httpRequest;

import android.content.Context;

import com.prirorio.face.model.FenghuiPanls;

/**
 * One page of material panels from url; onSuccess gets a FenghuiPanls, or null.
 */
public class GetPanlAction {

    public static void getPanlAction(Context context, String url, HttpRequesInterface callback) {
        ResultRequest.send(context, url, null, FenghuiPanls.class, callback);
    }
}
