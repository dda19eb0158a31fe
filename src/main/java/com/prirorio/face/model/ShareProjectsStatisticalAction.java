/*
 * A fire-and-forget statistic call: one form POST with the work's statusId and the signed-in
 * user's id.
 */
package com.prirorio.face.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.JsonRequest;

/**
 * Counts one share of a work on the server; the answer is not needed.
 */
public class ShareProjectsStatisticalAction {
    public static void shareProjectsAction(Context context, int statusId) {
        RequestParams params = new RequestParams();
        params.put("statusId", statusId);
        // G_User must be set, because its id is read before the request.
        params.put("userId", GlobleData.G_User.getId());
        // Both callbacks are empty, so neither success nor failure is reported, though the answer
        // is still parsed as FenghuiResultBase.
        JsonRequest.post(context, API.API_SHARE_PROJECTS_STATISTICAL, params, FenghuiResultBase.class, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
            }

            @Override
            public void onFail() {
            }
        });
    }
}
