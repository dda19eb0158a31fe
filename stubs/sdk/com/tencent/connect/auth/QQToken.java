// Stand-in for the Tencent QQ SDK's com.tencent.connect.auth.QQToken.
package com.tencent.connect.auth;

/**
 * The app id and, after a sign-in, the access token and openid of the QQ account.
 */
public class QQToken {

    private final String appId;
    private String accessToken;
    private String openId;
    private long expireTime = -1;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        this.accessToken = accessToken;
        expireTime = accessToken == null ? -1
                : System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expireTime;
    }
}
