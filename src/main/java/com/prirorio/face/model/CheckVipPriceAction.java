package com.prirorio.face.model;

import android.content.Context;

import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.ResultRequest;

/**
 * Asks the price of a VIP level for a number of months; the answer ({@link VipStatus}) carries the
 * price, the user's coins and the end time the purchase would give.
 */
public class CheckVipPriceAction {

    public static void checkVipPriceAction(Context context, int level, int month, HttpRequesInterface callback) {
        String url = API.API_CHECK_VIP_PRICE + "userId=" + GlobleData.G_User.getId() + "&level=" + level + "&month=" + month;
        ResultRequest.send(context, url, null, VipStatus.class, callback);
    }
}
