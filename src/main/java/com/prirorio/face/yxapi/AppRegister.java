/*
 * Broadcast receiver that hands the Yixin SDK this app's id string when asked; its after-start
 * hook does nothing.
 */
package com.prirorio.face.yxapi;

import im.yixin.sdk.api.YXAPIBaseBroadcastReceiver;
import im.yixin.sdk.channel.YXMessageProtocol;

/**
 * 该类继承自YXAPIBaseBroadcastReceiver，用于向易信注册应用APPID。
 */
public class AppRegister extends YXAPIBaseBroadcastReceiver {
    @Override
    protected String getAppId() {
        return "YOUR_YIXIN_APP_ID";
    }

    @Override
    protected void onAfterYixinStart(YXMessageProtocol msgRegister) {

    }
}
