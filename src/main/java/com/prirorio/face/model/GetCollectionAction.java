package com.prirorio.face.model;

import android.app.Activity;

import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.JsonRequest;

/**
 * Loads a page of the current user's favourites (the url carries user and page); onSuccess gets a
 * CollectionResult.
 */
public class GetCollectionAction {
    public static void getCollectionAction(Activity activity, String url, HttpRequesInterface httpRequesInterface) {
        JsonRequest.get(activity, url, CollectionResult.class, httpRequesInterface);
    }
}
