package com.prirorio.face.httpRequest;

import android.content.Context;

import com.prirorio.face.common.API;
import com.prirorio.face.model.FenghuiGetAttentionResult;

import java.util.ArrayList;

/**
 * The users a user follows. values: userId, the asking user's id, pageNo, pageSize; onSuccess
 * gets FenghuiGetAttentionResult.
 */
public class UserAction {

    public static void getAttention(Context context, ArrayList<String> values, HttpRequesInterface httpRequesInterface) {
        String url = API.API_getAttentions + "&userId=" + values.get(0) + "&myUserId=" + values.get(1) + "&pageNo="
                + values.get(2) + "&pageSize=" + values.get(3);
        JsonRequest.get(context, url, FenghuiGetAttentionResult.class, httpRequesInterface);
    }
}
