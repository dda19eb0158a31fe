package com.prirorio.face.httpRequest;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.prirorio.face.model.FenghuiResultBase;

/**
 * The red-packet event's state for a user: status 1 running, 2 counting down (time seconds left),
 * 3 waiting, 41 none; over 1 when it has ended; isActTime 1 while the event's day lasts.
 */
public class GetRedPackageAction {

    public static void getRedPackageAction(Context context, String url, String userId, String essentialTime,
                                           HttpRequesInterface httpRequesInterface) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("time", essentialTime);
        JsonRequest.post(context, url, params, FenghuiResultBase.class, httpRequesInterface);
    }
}
