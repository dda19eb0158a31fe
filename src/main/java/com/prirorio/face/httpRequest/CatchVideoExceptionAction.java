package com.prirorio.face.httpRequest;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.FenghuiResultBase;

/**
 * Reports a failed video making to the server (commitException): the kind of failure (2 making
 * a clip, 3 a preview), the template or video code concerned and a message. Nothing is shown.
 */
public class CatchVideoExceptionAction {

    public static void catchException(Context context, int type, String templateCode, String videoCode, String msg) {
        RequestParams params = new RequestParams();
        params.put("userId", GlobleData.G_User.getId());
        params.put("type", type);
        if (templateCode != null) {
            params.put("templateCode", templateCode);
        }
        if (videoCode != null) {
            params.put("videoCode", videoCode);
        }
        params.put("msg", msg);
        JsonRequest.post(context, API.commitException, params, FenghuiResultBase.class, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
            }

            @Override
            public void onFail() {
            }
        });
    }
}
