package com.prirorio.face.httpRequest;

import android.content.Context;

import com.prirorio.face.model.FenghuiClubs;

/**
 * A page of clubs (all, ranked or found; the url says which); onSuccess gets a FenghuiClubs with
 * clubRows and the count.
 */
public class GetClubs {
    public static void getClub(Context context, String url, HttpRequesInterface httpRequesInterface) {
        JsonRequest.get(context, url, FenghuiClubs.class, httpRequesInterface);
    }
}
