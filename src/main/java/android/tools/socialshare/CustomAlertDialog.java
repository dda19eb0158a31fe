/*
 * Subclasses AlertDialog only to offer a public constructor that takes a theme resource id; it
 * adds no behaviour.
 */
package android.tools.socialshare;

import android.app.AlertDialog;
import android.content.Context;

public class CustomAlertDialog extends AlertDialog {

	protected CustomAlertDialog(Context context) {
		super(context);
	}

	public CustomAlertDialog(Context mContext, int mThemeDialog) {
		super(mContext, mThemeDialog);
	}

}
