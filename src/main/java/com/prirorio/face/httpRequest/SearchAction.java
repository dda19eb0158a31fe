package com.prirorio.face.httpRequest;

import android.content.Context;

import com.prirorio.face.common.API;
import com.prirorio.face.model.FenghuiGetSearchResult;

import java.util.ArrayList;

/**
 * A page of the works that match a text: value holds the text, the user id, the page number and
 * the page size, in that order. The text is encoded into the URL; escapes already in it ("%23"
 * for a topic's '#') are kept.
 */
public class SearchAction {

    public static void getVideoSearch(Context context, ArrayList<String> value, HttpRequesInterface httpRequesInterface) {
        String url = API.API_GetVideoSearch + "&content=" + encode(value.get(0)) + "&userId=" + value.get(1)
                + "&pageNo=" + value.get(2) + "&pageSize=" + value.get(3);
        JsonRequest.get(context, url, FenghuiGetSearchResult.class, httpRequesInterface);
    }

    static String encode(String text) {
        return android.net.Uri.encode(text == null ? "" : text, "%");
    }
}
