/*
 * Offers one static helper with no state. It issues a GET through JsonRequest and passes
 * EditLabelResult.class as the type the answer is to be built into.
 */
package com.prirorio.face.model;

import android.app.Activity;

import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.JsonRequest;

/**
 * Loads the recommended labels; onSuccess gets an EditLabelResult.
 */
public class EditAction {
    /**
     * The url is passed on unchanged, so the caller supplies the full address with its query.
     */
    public static void getEditLabel(Activity activity, String url, HttpRequesInterface httpRequesInterface) {
        JsonRequest.get(activity, url, EditLabelResult.class, httpRequesInterface);
    }
}
