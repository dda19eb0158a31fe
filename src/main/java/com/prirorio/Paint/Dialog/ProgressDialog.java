package com.prirorio.Paint.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirorio.face.R;

/**
 * The drawing board's wait dialog: a spinner and a line of text, a set width, not cancellable.
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context, R.style.LoadingDialogStyle);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void init(String text, int width) {
        ((TextView) findViewById(R.id.loading_text)).setText(text);
        getWindow().setLayout(width * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
