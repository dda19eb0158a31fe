package com.prirorio.face.umim.util;

import com.alibaba.mobileim.YWIMKit;
import com.prirorio.face.FaceApplication;

/**
 * The app's hold on the IM SDK: its app key and the one IM kit.
 */
public class LoginSampleHelper {

    public static final String APP_KEY = "23015524";

    private static final LoginSampleHelper INSTANCE = new LoginSampleHelper();
    private YWIMKit imKit;

    public static LoginSampleHelper getInstance() {
        return INSTANCE;
    }

    public synchronized YWIMKit getIMKit() {
        if (imKit == null) {
            imKit = new YWIMKit(FaceApplication.getApplication());
        }
        return imKit;
    }
}
