package com.prirorio.face.customviews;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.prirorio.face.R;

/**
 * A centered hint dialog: a message above a left and a right button. The buttons only call their
 * listeners, so a listener closes the dialog itself. Call one of the init methods, then show.
 */
public class HitDialog extends Dialog {

    private final View root;
    private final TextView message;
    private final TextView leftButton;
    private final TextView rightButton;

    public HitDialog(Context context) {
        super(context, R.style.DeleteDialogStyle);
        setContentView(R.layout.vb_hit_dialog);
        root = findViewById(R.id.vb_hit_root);
        message = (TextView) findViewById(R.id.vb_hit_message);
        leftButton = (TextView) findViewById(R.id.vb_hit_left);
        rightButton = (TextView) findViewById(R.id.vb_hit_right);
    }

    /**
     * Default width (4/5 of the screen), height and text size.
     */
    public void init(String leftText, View.OnClickListener leftListener, String rightText,
                     View.OnClickListener rightListener, String msg) {
        init(leftText, leftListener, rightText, rightListener, msg, 0);
    }

    /**
     * @param width the dialog's width in pixels; 0, or more than the default of 4/5 of the screen
     *              width, gives that default
     */
    public void init(String leftText, View.OnClickListener leftListener, String rightText,
                     View.OnClickListener rightListener, String msg, int width) {
        init(leftText, leftListener, rightText, rightListener, msg, width, 0, 0);
    }

    /**
     * @param width    as in {@link #init(String, View.OnClickListener, String, View.OnClickListener, String, int)}
     * @param height   the smallest height of the dialog in pixels, the message taking the room
     *                 left; 0 fits the content
     * @param textSize the message's size in sp; 0 keeps 16sp
     */
    public void init(String leftText, View.OnClickListener leftListener, String rightText,
                     View.OnClickListener rightListener, String msg, int width, int height, int textSize) {
        leftButton.setText(leftText);
        leftButton.setOnClickListener(leftListener);
        rightButton.setText(rightText);
        rightButton.setOnClickListener(rightListener);
        message.setText(msg);
        if (textSize > 0) {
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        root.setMinimumHeight(height);

        int defaultWidth = getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5;
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width > 0 && width < defaultWidth ? width : defaultWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /**
     * @param cancelable whether the back key and a touch outside close the dialog
     */
    public void init(String leftText, View.OnClickListener leftListener, String rightText,
                     View.OnClickListener rightListener, String msg, int width, int height, int textSize,
                     boolean cancelable) {
        init(leftText, leftListener, rightText, rightListener, msg, width, height, textSize);
        setCancelable(cancelable);
    }
}
