/*
 * Shows a small progress dialog. Every constructor runs init, which inflates the processing layout
 * and keeps its text view for later setText calls. It also makes the loading surface draw
 * translucently on top and sizes the window to a centered square half the screen wide. After
 * construction, callers can change the dialog's cancelability and its text.
 */
package com.prirorio.face3d;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.prirorio.face.R;
import com.prirorio.face.customviews.LoadingSurfaceView;

public class MyAlertDialog extends Dialog {
    TextView textView;
    /**
     * Makes any repeat call of init return at once, so the layout is inflated and the window
     * attributes are set only one time per dialog.
     */
    boolean hasInit = false;
    protected MyAlertDialog(Context context) {
        super(context);
        init();
    }

    protected MyAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected MyAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        if (hasInit) {
            return;
        }

        hasInit =true;
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);

        Context context =getContext();
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_processing, null);
        textView = (TextView)view.findViewById(Util.getViewId("prgress_text",context));

        LoadingSurfaceView sv = (LoadingSurfaceView)view.findViewById(Util.getViewId("load_surface",context));
        // The surface is placed above the dialog window, and the translucent format lets its
        // transparent pixels show the layout beneath instead of an opaque fill.
        sv.setZOrderOnTop(true);
        SurfaceHolder sfh = sv.getHolder();
        sfh.setFormat(PixelFormat.TRANSLUCENT);

        this.setContentView(view);

        WindowManager.LayoutParams viewLp = this.getWindow().getAttributes();
        // Plain assignment replaces every existing flag with FLAG_NOT_TOUCH_MODAL alone, so
        // touches outside the dialog go to the windows behind it.
        viewLp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        viewLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        // Height is copied from width to make a square, for example a screenWidth of 1080 gives a
        // 540 by 540 window.
        viewLp.width = GlobleData.screenWidth/2;
        viewLp.height = viewLp.width;
        this.getWindow().setAttributes(viewLp);
    }

    public void setDialogCancelable(boolean cancelable){
        this.setCancelable(cancelable);
    }

    public void setText(String str){
        // Stays a no-op if the layout had no matching text view and findViewById returned null.
        if(textView != null){
            textView.setText(str);
        }
    }
}
