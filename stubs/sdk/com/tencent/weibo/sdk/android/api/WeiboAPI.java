// Stand-in for the Tencent Weibo SDK's com.tencent.weibo.sdk.android.api.WeiboAPI.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts to Tencent Weibo with a picture (a bitmap or a picture address). Here a post with a token
 * is accepted at once and answered with the post's id and picture address ({"id","imgurl"}).
 */
public class WeiboAPI {

    private final AccountModel account;

    public WeiboAPI(AccountModel account) {
        this.account = account;
    }

    public void addPic(Context context, String content, String format, double longitude, double latitude,
            Bitmap pic, int syncflag, int compatibleflag, HttpCallback callback, Class<?> cls, int resultType) {
        post(null, callback);
    }

    public void addPicUrl(Context context, String content, String format, double longitude, double latitude,
            String picUrl, int syncflag, int compatibleflag, HttpCallback callback, Class<?> cls, int resultType) {
        post(picUrl, callback);
    }

    private void post(String picUrl, HttpCallback callback) {
        ModelResult result = new ModelResult();
        if (account.getAccessToken() == null || account.getAccessToken().isEmpty()) {
            result.setError_message("no token");
        } else {
            long id = System.currentTimeMillis();
            try {
                result.setObj(new JSONObject().put("id", String.valueOf(id))
                        .put("imgurl", picUrl != null ? picUrl : "http://t.qq.local/" + id + ".jpg"));
                result.setSuccess(true);
            } catch (JSONException e) {
                result.setError_message(e.getMessage());
            }
        }
        callback.onResult(result);
    }
}
