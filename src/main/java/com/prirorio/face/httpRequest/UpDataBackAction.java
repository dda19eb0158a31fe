package com.prirorio.face.httpRequest;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.prirorio.face.model.UpDataBackResult;

import java.io.InputStream;

/**
 * Uploads a background image (JPEG) of the user to url; onSuccess gets an UpDataBackResult, or
 * null.
 */
public class UpDataBackAction {

    public static void upDataBackImage(Context context, String userId, String url, InputStream image,
                                       HttpRequesInterface callback) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("file", image, "back.jpg", "image/jpeg");
        ResultRequest.send(context, url + "&userId=" + userId, params, UpDataBackResult.class, callback);
    }
}
