// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the link to the WeChat client. Here the "client" is local: it counts as installed, takes
 * every request once the app is registered and keeps it in {@link #SENT}. A sign-in (SendAuth) is
 * granted for the device's local WeChat account (openid {@link #LOCAL_OPENID}); the answer comes
 * back as WeChat sends it, by starting the asking activity again with the answer, which
 * handleIntent reads.
 */
public class WXAPIFactory {

    public static final String LOCAL_OPENID = "wx-local-openid";

    /** Every request the local WeChat client has taken, oldest first. */
    public static final List<BaseReq> SENT = new ArrayList<BaseReq>();

    private static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";
    private static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";
    private static final String EXTRA_ERR = "_wxapi_baseresp_errcode";
    private static final String EXTRA_OPENID = "_wxapi_baseresp_openId";
    private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new LocalWXAPI(context, appId);
    }

    private static class LocalWXAPI implements IWXAPI {

        private final Context context;
        private String appId;

        LocalWXAPI(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String id) {
            appId = id;
            return id != null;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (appId == null) {
                return false;
            }
            synchronized (SENT) {
                SENT.add(req);
            }
            if (req instanceof SendAuth.Req && context instanceof Activity) {
                Intent answer = new Intent(context, context.getClass())
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra(EXTRA_ERR, 0)
                        .putExtra(EXTRA_CODE, "wx-code-" + System.currentTimeMillis())
                        .putExtra(EXTRA_STATE, ((SendAuth.Req) req).state)
                        .putExtra(EXTRA_OPENID, LOCAL_OPENID)
                        .putExtra(EXTRA_TRANSACTION, req.transaction);
                context.startActivity(answer);
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_CODE)) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR, -1);
            resp.code = intent.getStringExtra(EXTRA_CODE);
            resp.state = intent.getStringExtra(EXTRA_STATE);
            resp.openId = intent.getStringExtra(EXTRA_OPENID);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
