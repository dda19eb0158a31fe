/*
 * Posts the second the user reached in a course period to the server and reports the
 * FenghuiResultBase answer through the caller's HttpRequesInterface.
 */
package com.prirorio.face.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.ResultRequest;

/**
 * Records how far the user watched a period of a course (the second reached).
 */
public class PostPeriodRecoderAction {

    public static void onPostPeriodRecoderAction(Context context, String lessonId, String catalogueId, int second,
                                                 HttpRequesInterface callback) {
        RequestParams params = new RequestParams();
        // Reads the logged-in user from GlobleData, so G_User must be set before this is called or
        // the call throws a NullPointerException.
        params.put("userId", GlobleData.G_User.getId());
        params.put("lessonId", lessonId);
        params.put("catalogueId", catalogueId);
        params.put("second", second);
        // Sent through ResultRequest to API_POST_PEROID_RECODER; only the base status answer is
        // parsed.
        ResultRequest.send(context, API.API_POST_PEROID_RECODER, params, FenghuiResultBase.class, callback);
    }
}
