package com.prirorio.face.customviews;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prirorio.face.R;

/** Asks for a name: an input line under a title, with a left and a right button. */
public class SaveDialog extends Dialog {
    private final EditText content;
    private final TextView title;
    private final TextView left;
    private final TextView right;

    public SaveDialog(Context context) {
        super(context, R.style.DeleteDialogStyle);
        setContentView(R.layout.m2_save_dialog);
        content = (EditText) findViewById(R.id.save_dialog_content);
        title = (TextView) findViewById(R.id.save_dialog_title);
        left = (TextView) findViewById(R.id.save_dialog_left);
        right = (TextView) findViewById(R.id.save_dialog_right);
    }

    /**
     * leftText/rightText and their listeners; titleText over the input, which is maxLength
     * characters at most (0 for no limit); cancelable by touching outside; textSize in sp.
     */
    public void init(String leftText, View.OnClickListener leftListener, String rightText, View.OnClickListener rightListener,
                     String titleText, int maxLength, boolean cancelable, int textSize) {
        left.setText(leftText);
        left.setOnClickListener(leftListener);
        right.setText(rightText);
        right.setOnClickListener(rightListener);
        title.setText(titleText);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        if (maxLength > 0) {
            content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        setCanceledOnTouchOutside(cancelable);
    }

    /** The name typed, without surrounding blanks. */
    public String getContentTitle() {
        return content.getText().toString().trim();
    }
}
