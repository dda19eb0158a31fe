// Stand-in for the Yixin SDK's im.yixin.sdk.api.BaseYXEntryActivity.
package im.yixin.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The screen the Yixin client starts with its answer: it hands the intent to the app's IYXAPI,
 * which calls onReq or onResp.
 */
public abstract class BaseYXEntryActivity extends Activity implements IYXAPIEventHandler {

    protected abstract IYXAPI getIYXAPI();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIYXAPI().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getIYXAPI().handleIntent(intent, this);
    }
}
