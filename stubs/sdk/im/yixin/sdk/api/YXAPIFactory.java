// Stand-in for the Yixin SDK's im.yixin.sdk.api.YXAPIFactory.
package im.yixin.sdk.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Makes the link to the Yixin client. Here the "client" is local: registering succeeds, and a
 * message it takes is answered as sent, the way Yixin answers: by starting the app's
 * yxapi.YXEntryActivity with the answer, which handleIntent then reads.
 */
public class YXAPIFactory {

    static final String EXTRA_TYPE = "_yxapi_resp_type";
    static final String EXTRA_CODE = "_yxapi_resp_errcode";
    static final String EXTRA_TRANSACTION = "_yxapi_resp_transaction";

    public static IYXAPI createYXAPI(final Context context, final String appId) {
        return new IYXAPI() {

            private boolean registered;

            @Override
            public boolean registerApp() {
                registered = appId != null;
                return registered;
            }

            @Override
            public boolean sendRequest(BaseReq req) {
                if (!registered || !(req instanceof SendMessageToYX.Req)) {
                    return false;
                }
                Intent answer = new Intent().setComponent(new ComponentName(context.getPackageName(),
                        context.getPackageName() + ".yxapi.YXEntryActivity"));
                answer.putExtra(EXTRA_TYPE, 1).putExtra(EXTRA_CODE, 0)
                        .putExtra(EXTRA_TRANSACTION, req.transaction)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IYXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                    return false;
                }
                if (intent.getIntExtra(EXTRA_TYPE, 0) != 1) {
                    return false;
                }
                SendMessageToYX.Resp resp = new SendMessageToYX.Resp();
                resp.errCode = intent.getIntExtra(EXTRA_CODE, -1);
                resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
