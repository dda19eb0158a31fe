package com.prirorio.face.httpRequest;

import android.content.Context;

import com.prirorio.face.model.MyClubs;

/**
 * A user's clubs, created and joined (the url carries the user); onSuccess gets a MyClubs.
 */
public class GetMyClubs {
    public static void getMyClubs(Context context, String url, HttpRequesInterface httpRequesInterface) {
        JsonRequest.get(context, url, MyClubs.class, httpRequesInterface);
    }
}
