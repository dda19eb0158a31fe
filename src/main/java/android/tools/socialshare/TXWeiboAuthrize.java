package android.tools.socialshare;

import android.app.Activity;
import android.os.Bundle;

/**
 * The web sign-in to Tencent Weibo, started by LoginHelper when the Tencent Weibo client is
 * missing; LoginHelper hands it the listener first. No web sign-in page is reachable here, so it
 * reports a failed sign-in and closes.
 */
public class TXWeiboAuthrize extends Activity {

	private static LoginHelper.QQWeiboLoginListener listener;

	public static void setListener(LoginHelper.QQWeiboLoginListener qqweiboListener) {
		listener = qqweiboListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginHelper.QQWeiboLoginListener current = listener;
		listener = null;
		if (current != null) {
			current.onError();
		}
		finish();
	}
}
