package com.prirorio.face.model;

import android.app.Activity;

import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.JsonRequest;

/**
 * Loads a page of the current user's submitted works (the url carries user and page); onSuccess
 * gets a DynamicResult.
 */
public class GetWorksAction {
    public static void getWorkAction(Activity activity, String url, HttpRequesInterface httpRequesInterface) {
        JsonRequest.get(activity, url, DynamicResult.class, httpRequesInterface);
    }
}
