package com.prirorio.face.httpRequest;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.prirorio.face.common.API;
import com.prirorio.face.model.FenghuiResultBase;

/**
 * Deletes one collect of a user (a video, targetType 1, or an image, 2); onSuccess gets the
 * FenghuiResultBase answer, status 1 when it was removed.
 */
public class DeleteCollect {
    public static void deleteCollect(Context context, int userId, int targetValue, int targetType,
                                     HttpRequesInterface httpRequesInterface) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("targetType", targetType);
        params.put("targetValue", targetValue);
        JsonRequest.post(context, API.deleteCollect, params, FenghuiResultBase.class, httpRequesInterface);
    }
}
