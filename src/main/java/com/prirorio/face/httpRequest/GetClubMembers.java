package com.prirorio.face.httpRequest;

import android.content.Context;

import com.prirorio.face.model.FenghuiFansResult;

/**
 * A page of a club's members, the leader first (the url carries club and page); onSuccess gets a
 * FenghuiFansResult with clubRows and the count.
 */
public class GetClubMembers {
    public static void getClubmembers(Context context, String url, HttpRequesInterface httpRequesInterface) {
        JsonRequest.get(context, url, FenghuiFansResult.class, httpRequesInterface);
    }
}
