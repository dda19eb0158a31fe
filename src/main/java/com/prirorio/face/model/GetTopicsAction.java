/*
 * Delegates the GET and the parsing to JsonRequest.get, with TopicsResult as the target type;
 * success and failure handling live entirely in that helper.
 */
package com.prirorio.face.model;

import android.content.Context;

import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.JsonRequest;

/**
 * The hot topics; onSuccess gets a TopicsResult.
 */
public class GetTopicsAction {
    public static void getTopicsAction(Context context, String url, HttpRequesInterface httpRequesInterface) {
        JsonRequest.get(context, url, TopicsResult.class, httpRequesInterface);
    }
}
