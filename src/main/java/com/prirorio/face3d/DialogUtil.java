/*
 * Builds modal dialogs from one shared layout; neither the back key nor a touch outside can close
 * them. The caller passes the width in pixels, the height wraps the content and the window is
 * centred. In the two-button form, each button dismisses the dialog and then calls its optional
 * listener with that button. The one-button form hides the second button and its divider and
 * attaches the listener directly, so closing the dialog is left to that listener. Neither method
 * shows the dialog.
 */
package com.prirorio.face3d;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.prirorio.face.R;

public class DialogUtil {
	public static Dialog createTwoButtonDialog(Context context, View.OnClickListener btn1Litener, View.OnClickListener btn2Listener, String btn1Text, String btn2Text, String msg, int width) {
		final Dialog dialog = new Dialog(context, R.style.DeleteDialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		View view = LayoutInflater.from(context).inflate(R.layout.two_button_dialog_content_layout, null);
		dialog.setContentView(view);

		final TextView button1 = (TextView) view.findViewById(Util.getViewId("button1", context));
		final TextView button2 = (TextView) view.findViewById(Util.getViewId("button2", context));
		button1.setText(btn1Text);
		button2.setText(btn2Text);

		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, and the listener is skipped
				// when null.
				dialog.dismiss();
				if (btn1Litener != null) {
					btn1Litener.onClick(button1);
				}
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (btn2Listener != null) {
					btn2Listener.onClick(button2);
				}
			}
		});

		TextView message = (TextView) view.findViewById(Util.getViewId("message", context));
		message.setText(msg);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = width; //设置宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);

		return dialog;
	}

	public static Dialog createOneButtonDialog(Context context, View.OnClickListener btnLitener, String btnText, String msg, int width) {
		final Dialog dialog = new Dialog(context, R.style.DeleteDialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = width; //设置宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);

		// Content is set on the window after its attributes, and views are then looked up through
		// the window.
		window.setContentView(R.layout.two_button_dialog_content_layout);

		TextView button1 = (TextView) window.findViewById(Util.getViewId("button1", context));
		TextView button2 = (TextView) window.findViewById(Util.getViewId("button2", context));
		button2.setVisibility(View.GONE);
		button1.setText(btnText);
		// There is no dismiss wrapper here, unlike the two-button form, so btnLitener has to close
		// the dialog itself; a null listener leaves the button with no handler.
		button1.setOnClickListener(btnLitener);
		View line2 = window.findViewById(Util.getViewId("line2", context));
		line2.setVisibility(View.GONE);

		final TextView message = (TextView) window.findViewById(Util.getViewId("message", context));
		message.setText(msg);
		return dialog;
	}

}
