package com.prirorio.face.model;

import android.content.Context;

import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.JsonRequest;

/**
 * A page of friends' activity at the url: onSuccess gets the FriendsDynamicResult, or null.
 */
public class GetFrendsDynamicResultAction {

    public static void getFrendsDynamicResultAction(Context context, String url, HttpRequesInterface httpRequesInterface) {
        JsonRequest.get(context, url, FriendsDynamicResult.class, httpRequesInterface);
    }
}
