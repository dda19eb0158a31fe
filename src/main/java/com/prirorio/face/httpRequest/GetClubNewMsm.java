package com.prirorio.face.httpRequest;

import android.content.Context;

import com.prirorio.face.model.FenghuiNewMsg;

/**
 * The current user's unread message counts (the url carries the user); onSuccess gets a
 * FenghuiNewMsg.
 */
public class GetClubNewMsm {
    public static void getClubNewMsm(Context context, String url, HttpRequesInterface httpRequesInterface) {
        JsonRequest.get(context, url, FenghuiNewMsg.class, httpRequesInterface);
    }
}
