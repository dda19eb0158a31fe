// Stand-in for the Yixin SDK's im.yixin.sdk.channel.YXMessageProtocol.
package im.yixin.sdk.channel;

import android.content.Intent;

/**
 * The message the Yixin client broadcasts when it starts, from which the app registers itself.
 */
public class YXMessageProtocol {

    private final String appPackage;

    public YXMessageProtocol(String appPackage) {
        this.appPackage = appPackage;
    }

    public static YXMessageProtocol parse(Intent intent) {
        return new YXMessageProtocol(intent.getStringExtra("_yxapi_app_package"));
    }

    public String getAppPackage() {
        return appPackage;
    }
}
