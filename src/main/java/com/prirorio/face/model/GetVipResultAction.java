package com.prirorio.face.model;

import android.content.Context;

import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.ResultRequest;

/**
 * Reads the user's VIP status, the user and the level prices (a {@link VipResultAction}) from url.
 */
public class GetVipResultAction {

    public static void getVipResultAction(Context context, String url, HttpRequesInterface callback) {
        ResultRequest.send(context, url, null, VipResultAction.class, callback);
    }
}
