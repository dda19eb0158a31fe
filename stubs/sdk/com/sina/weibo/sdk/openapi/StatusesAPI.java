// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.openapi.StatusesAPI.
package com.sina.weibo.sdk.openapi;

import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONObject;

/**
 * Posts a Weibo status with a picture. Here the post is accepted at once for a valid token and
 * answered with the new status (created_at first, as Weibo answers), its text and a picture address.
 */
public class StatusesAPI {

    private final Oauth2AccessToken token;

    public StatusesAPI(Oauth2AccessToken token) {
        this.token = token;
    }

    public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
        if (token == null || !token.isSessionValid()) {
            listener.onWeiboException(new WeiboException("invalid token"));
            return;
        }
        long id = System.currentTimeMillis();
        listener.onComplete("{\"created_at\":\"" + new java.util.Date(id) + "\",\"id\":" + id
                + ",\"text\":" + JSONObject.quote(content)
                + ",\"original_pic\":\"http://weibo.local/large/" + id + ".jpg\"}");
    }
}
