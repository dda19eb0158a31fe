package com.prirorio.face.httpRequest;

import android.content.Context;

import com.prirorio.face.model.FenghuiGambit;

/**
 * One topic at the url (by its name): onSuccess gets the FenghuiGambit, or null.
 */
public class GetGambit {

    public static void getGambit(String url, Context context, HttpRequesInterface httpRequesInterface) {
        JsonRequest.get(context, url, FenghuiGambit.class, httpRequesInterface);
    }
}
