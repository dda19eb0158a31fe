package com.prirorio.face.httpRequest;

import android.content.Context;

import com.prirorio.face.model.FenghuiClubs;

/**
 * A page of clubs at the url (a club search or a user's clubs).
 */
public class GetClubs {

    public static void getClub(Context context, String url, HttpRequesInterface httpRequesInterface) {
        JsonRequest.get(context, url, FenghuiClubs.class, httpRequesInterface);
    }
}
