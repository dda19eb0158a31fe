/*
 * Builds its layout in code when the dialog is first created: a horizontal row of a spinner and a
 * text, padded on every side.
 */
package com.prirorio.face.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The old screens' "processing" dialog: a spinner and a loading word, with no buttons.
 */
public class DefineProgressDialog extends AlertDialog {

    public DefineProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(getContext());
        content.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp in pixels, truncated; at density 2.0 this is 32 px, used around the row and
        // between the spinner and the text.
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        content.addView(new ProgressBar(getContext()));
        TextView text = new TextView(getContext());
        text.setText("正在处理...");
        text.setPadding(pad, 0, 0, 0);
        content.addView(text);
        setContentView(content);
    }
}
