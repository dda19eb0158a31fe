// Stand-in for the Tencent Weibo SDK's com.tencent.weibo.sdk.android.model.AccountModel.
package com.tencent.weibo.sdk.android.model;

/**
 * The account a Tencent Weibo request acts for: its access token.
 */
public class AccountModel {

    private String accessToken;

    public AccountModel(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
