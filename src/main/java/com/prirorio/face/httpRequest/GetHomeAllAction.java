package com.prirorio.face.httpRequest;

import android.content.Context;

import com.prirorio.face.model.HomeAllVideos;

/**
 * One page of the all-videos list at the url.
 */
public class GetHomeAllAction {

    public static void getHomAction(Context context, String url, HttpRequesInterface httpRequesInterface) {
        JsonRequest.get(context, url, HomeAllVideos.class, httpRequesInterface);
    }
}
