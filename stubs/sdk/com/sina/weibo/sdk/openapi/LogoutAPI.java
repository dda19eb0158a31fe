// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.openapi.LogoutAPI.
package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Revokes a Weibo token. Here it always answers {"result":"true"}.
 */
public class LogoutAPI {

    public LogoutAPI(Oauth2AccessToken token) {
    }

    public void logout(RequestListener listener) {
        listener.onComplete("{\"result\":\"true\"}");
    }
}
