/*
 * Builds a two-button question dialog from two_button_dialog_content_layout: the constructor fills
 * in the message and the button texts and wires both buttons.
 */
package com.prirorio.face.customviews;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prirorio.face.R;

/**
 * A question with a confirm and a cancel button; confirm tells the listener, both close it.
 */
public class PublicDialog extends Dialog {

    public interface OnConfrimListener {
        void onConfrim();
    }

    public PublicDialog(Context context, String message, String confirm, String cancel,
                        final OnConfrimListener listener) {
        super(context);
        setContentView(R.layout.two_button_dialog_content_layout);
        ((TextView) findViewById(R.id.message)).setText(message);
        TextView confirmView = (TextView) findViewById(R.id.button1);
        TextView cancelView = (TextView) findViewById(R.id.button2);
        confirmView.setText(confirm);
        cancelView.setText(cancel);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling the listener, so the dialog is already closing when the
                // callback runs.
                dismiss();
                // A null listener makes confirm act like cancel.
                if (listener != null) {
                    listener.onConfrim();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
