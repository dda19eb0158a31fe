// Stand-in for the Yixin SDK's im.yixin.sdk.api.IYXAPI.
package im.yixin.sdk.api;

import android.content.Intent;

/**
 * The app's link to the Yixin client.
 */
public interface IYXAPI {

    boolean registerApp();

    boolean sendRequest(BaseReq req);

    boolean handleIntent(Intent intent, IYXAPIEventHandler handler);
}
