// Stand-in for the Tencent QQ SDK's com.tencent.connect.auth.QQAuth.
package com.tencent.connect.auth;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The QQ session of one app id. Here there is one session per app id in the process, shared by
 * every QQAuth and Tencent made for that id.
 */
public class QQAuth {

    private static final Map<String, QQToken> TOKENS = new HashMap<String, QQToken>();

    private final QQToken token;

    private QQAuth(QQToken token) {
        this.token = token;
    }

    public static synchronized QQAuth createInstance(String appId, Context context) {
        QQToken token = TOKENS.get(appId);
        if (token == null) {
            token = new QQToken(appId);
            TOKENS.put(appId, token);
        }
        return new QQAuth(token);
    }

    public QQToken getQQToken() {
        return token;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public void logout(Context context) {
        token.setAccessToken(null, "0");
        token.setOpenId(null);
    }
}
