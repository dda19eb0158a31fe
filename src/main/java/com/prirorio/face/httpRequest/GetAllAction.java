package com.prirorio.face.httpRequest;

import android.content.Context;

import com.prirorio.face.model.FenghuiGroup;

/**
 * One page of a group's works at the url (a FenghuiGroup holding them), for "change" on the home feeds.
 */
public class GetAllAction {

    public static void getAllAction(Context context, String url, HttpRequesInterface httpRequesInterface) {
        JsonRequest.get(context, url, FenghuiGroup.class, httpRequesInterface);
    }
}
