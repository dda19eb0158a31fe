// Stand-in for the Tencent QQ SDK's com.tencent.tauth.Tencent.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The QQ entry point: sign-in and shares to QQ and QZone. There is no QQ client here: a sign-in
 * completes at once for the device's local QQ account (openid {@link #LOCAL_OPENID}), and a share
 * completes at once as sent.
 */
public class Tencent {

    /** The openid of the local QQ account every sign-in returns. */
    public static final String LOCAL_OPENID = "qq-local-openid";

    private final QQAuth auth;

    private Tencent(QQAuth auth) {
        this.auth = auth;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(QQAuth.createInstance(appId, context));
    }

    public boolean isSessionValid() {
        return auth.isSessionValid();
    }

    public QQToken getQQToken() {
        return auth.getQQToken();
    }

    public String getOpenId() {
        return auth.getQQToken().getOpenId();
    }

    public void setOpenId(String openId) {
        auth.getQQToken().setOpenId(openId);
    }

    public void setAccessToken(String token, String expiresIn) {
        auth.getQQToken().setAccessToken(token, expiresIn);
    }

    /**
     * Signs the local QQ account in and answers with its token, as the QQ client would.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        String token = "qq-token-" + System.currentTimeMillis();
        setAccessToken(token, "7776000");
        setOpenId(LOCAL_OPENID);
        try {
            JSONObject answer = new JSONObject();
            answer.put("ret", 0);
            answer.put("openid", LOCAL_OPENID);
            answer.put("access_token", token);
            answer.put("expires_in", "7776000");
            listener.onComplete(answer);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
        }
        return 0;
    }

    public void logout(Context context) {
        auth.logout(context);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        sent(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        sent(listener);
    }

    static void sent(IUiListener listener) {
        try {
            listener.onComplete(new JSONObject().put("ret", 0));
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
        }
    }
}
