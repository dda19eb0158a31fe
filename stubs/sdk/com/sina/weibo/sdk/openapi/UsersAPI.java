// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.openapi.UsersAPI.
package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Weibo's users/show. Here it answers for the local Weibo account only: screen name
 * {@link #LOCAL_SCREEN_NAME}, gender m, no picture; another uid or an invalid token fails.
 */
public class UsersAPI {

    public static final String LOCAL_SCREEN_NAME = "微博用户";

    private final Oauth2AccessToken token;

    public UsersAPI(Oauth2AccessToken token) {
        this.token = token;
    }

    public void show(long uid, RequestListener listener) {
        if (token == null || !token.isSessionValid() || !String.valueOf(uid).equals(token.getUid())) {
            listener.onWeiboException(new WeiboException("invalid token"));
            return;
        }
        try {
            JSONObject user = new JSONObject();
            user.put("id", uid);
            user.put("screen_name", LOCAL_SCREEN_NAME);
            user.put("gender", "m");
            user.put("profile_image_url", "");
            listener.onComplete(user.toString());
        } catch (JSONException e) {
            listener.onWeiboException(new WeiboException(e.getMessage()));
        }
    }
}
