// Stand-in for the Yixin SDK's im.yixin.sdk.api.YXAPIBaseBroadcastReceiver.
package im.yixin.sdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import im.yixin.sdk.channel.YXMessageProtocol;

/**
 * Receives the Yixin client's start broadcast and registers the app's id with it, then tells the
 * subclass.
 */
public abstract class YXAPIBaseBroadcastReceiver extends BroadcastReceiver {

    protected abstract String getAppId();

    protected abstract void onAfterYixinStart(YXMessageProtocol msgRegister);

    @Override
    public void onReceive(Context context, Intent intent) {
        YXAPIFactory.createYXAPI(context, getAppId()).registerApp();
        onAfterYixinStart(YXMessageProtocol.parse(intent));
    }
}
