// Stand-in for the Tencent Weibo SDK's com.tencent.weibo.sdk.android.api.UserAPI.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;

import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in account's Tencent Weibo profile; here the local account's ({"data":{"nick",
 * "name","openid"}}). Without a token the answer is a failure.
 */
public class UserAPI {

    private final AccountModel account;

    public UserAPI(AccountModel account) {
        this.account = account;
    }

    /**
     * Unlike the SDK's UserAPI, which fetches the profile from Tencent Weibo over the network,
     * this stub calls back at once with fixed local values and ignores format, cls and resultType.
     */
    public void getUserInfo(Context context, String format, HttpCallback callback, Class<?> cls, int resultType) {
        ModelResult result = new ModelResult();
        if (account.getAccessToken() == null || account.getAccessToken().isEmpty()) {
            result.setError_message("no token");
        } else {
            try {
                JSONObject data = new JSONObject();
                data.put("nick", AuthHelper.LOCAL_NAME);
                data.put("name", AuthHelper.LOCAL_NAME);
                data.put("openid", AuthHelper.LOCAL_OPENID);
                result.setObj(new JSONObject().put("data", data));
                result.setSuccess(true);
            } catch (JSONException e) {
                result.setError_message(e.getMessage());
            }
        }
        callback.onResult(result);
    }
}
