/*
 * Fetches a club's impression tags with one GET through JsonRequest, which calls onFinish after
 * onSuccess or onFail.
 */
package com.prirorio.face.httpRequest;

import android.content.Context;

import com.prirorio.face.common.API;
import com.prirorio.face.model.FenghuiClubImpress;

/**
 * A club's impression tags; onSuccess gets a FenghuiClubImpress.
 */
public class GetClubImpress {
    public static void getClubImpress(int clubId, Context context, HttpRequesInterface httpRequesInterface) {
        // clubId is appended as text directly to API.clubImpress, with no separator added here.
        JsonRequest.get(context, API.clubImpress + clubId, FenghuiClubImpress.class, httpRequesInterface);
    }
}
