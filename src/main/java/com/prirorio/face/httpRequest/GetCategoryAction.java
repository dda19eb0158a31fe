/*
 * Fetches the category list of one type with a single GET through JsonRequest, so onFinish follows
 * either outcome.
 */
package com.prirorio.face.httpRequest;

import android.content.Context;

import com.prirorio.face.common.API;
import com.prirorio.face.model.VideoCategorys;

/**
 * The categories of a type (1: videos).
 */
public class GetCategoryAction {

    public static void getActegory(Context context, int type, HttpRequesInterface httpRequesInterface) {
        // The type number is appended as text to API.category, so type 1 adds "1".
        JsonRequest.get(context, API.category + type, VideoCategorys.class, httpRequesInterface);
    }
}
