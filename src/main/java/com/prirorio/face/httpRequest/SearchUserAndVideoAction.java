package com.prirorio.face.httpRequest;

import android.content.Context;

import com.prirorio.face.model.SearchModel;

/**
 * The search page's first answer at the url: the users and works that match.
 */
public class SearchUserAndVideoAction {

    public static void serchUserAndVideoAction(Context context, String url, HttpRequesInterface httpRequesInterface) {
        JsonRequest.get(context, url, SearchModel.class, httpRequesInterface);
    }
}
