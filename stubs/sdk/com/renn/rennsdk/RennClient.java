// Stand-in for the Renren SDK's com.renn.rennsdk.RennClient.
package com.renn.rennsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Renren client of the app: sign-in state and the request service. There is no Renren sign-in
 * page here: login completes at once for the device's local Renren account (uid
 * {@link #LOCAL_UID}); the token is kept in preferences like the SDK keeps it.
 */
public class RennClient {

    public static final long LOCAL_UID = 200001L;
    public static final String LOCAL_NAME = "人人用户";

    private static RennClient instance;

    private Context context;
    private LoginListener loginListener;
    private String tokenType = "bearer";

    public interface LoginListener {

        void onLoginSuccess();

        void onLoginCanceled();
    }

    private RennClient() {
    }

    /**
     * The one client of the app, bound to the given context's application.
     */
    public static synchronized RennClient getInstance(Context context) {
        if (instance == null) {
            instance = new RennClient();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    private SharedPreferences store() {
        return context.getSharedPreferences("renren_sdk", Context.MODE_PRIVATE);
    }

    public void init(String appId, String apiKey, String secretKey) {
    }

    public void setScope(String scope) {
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    public void login(Activity activity) {
        store().edit().putString("token", "renren-token-" + System.currentTimeMillis())
                .putLong("uid", LOCAL_UID).commit();
        if (loginListener != null) {
            loginListener.onLoginSuccess();
        }
    }

    public void logout() {
        store().edit().clear().commit();
    }

    public boolean isLogin() {
        return store().getString("token", null) != null;
    }

    public AccessToken getAccessToken() {
        String token = store().getString("token", null);
        return token == null ? null : new AccessToken(tokenType, token);
    }

    public Long getUid() {
        return store().contains("uid") ? store().getLong("uid", 0) : null;
    }

    public RennService getRennService() {
        return new RennService(this);
    }
}
