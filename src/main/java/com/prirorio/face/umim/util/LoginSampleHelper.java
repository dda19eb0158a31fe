package com.prirorio.face.umim.util;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.prirorio.face.common.GlobleData;

/**
 * The app's hold on the IM SDK: one IM kit for the signed-in user, made when first asked for and
 * made again when another user signed in.
 */
public class LoginSampleHelper {

    public static final String APP_KEY = "23015524";

    private static final LoginSampleHelper instance = new LoginSampleHelper();
    private YWIMKit imKit;

    public static LoginSampleHelper getInstance() {
        return instance;
    }

    public synchronized YWIMKit getIMKit() {
        String userId = GlobleData.G_User == null ? "-1" : GlobleData.G_User.getId();
        if (imKit == null || !userId.equals(imKit.getUserId())) {
            imKit = YWAPI.getIMKitInstance(userId, APP_KEY);
        }
        return imKit;
    }
}
