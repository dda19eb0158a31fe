// Stand-in for the Tencent QQ SDK's com.tencent.connect.UserInfo.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The profile of the signed-in QQ account. Here it is the local QQ account's: nickname
 * {@link #LOCAL_NICKNAME}, gender 男, no picture. Without a sign-in it answers with an error.
 */
public class UserInfo {

    public static final String LOCAL_NICKNAME = "QQ用户";

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (token == null || !token.isSessionValid()) {
            listener.onError(new UiError(100030, "not signed in", null));
            return;
        }
        try {
            JSONObject answer = new JSONObject();
            answer.put("ret", 0);
            answer.put("nickname", LOCAL_NICKNAME);
            answer.put("gender", "男");
            answer.put("figureurl_qq_2", "");
            listener.onComplete(answer);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
        }
    }
}
