package com.prirorio.face.model;

import android.content.Context;

import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.JsonRequest;

/**
 * A page of a user's works at the url: onSuccess gets the DynamicResult, or null.
 */
public class GetDynamicResultAction {

    public static void getDynamicResultAction(Context context, String url, HttpRequesInterface httpRequesInterface) {
        JsonRequest.get(context, url, DynamicResult.class, httpRequesInterface);
    }
}
