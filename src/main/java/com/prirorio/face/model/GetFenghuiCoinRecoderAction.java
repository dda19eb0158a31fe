package com.prirorio.face.model;

import android.content.Context;

import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.ResultRequest;

/**
 * Reads one page of the course wallet ({@link FenghuiCoinResult}) from url.
 */
public class GetFenghuiCoinRecoderAction {

    public static void getFenghuiCoinRecoderAction(Context context, String url, HttpRequesInterface callback) {
        ResultRequest.send(context, url, null, FenghuiCoinResult.class, callback);
    }
}
