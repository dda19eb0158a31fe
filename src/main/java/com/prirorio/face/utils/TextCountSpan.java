package com.prirorio.face.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Appends a count to a label, in a lighter colour: "视频模板" with " (12)" shows "视频模板 (12)".
 */
public class TextCountSpan {

    private final TextView textView;
    private final CharSequence label;

    public TextCountSpan(Context context, TextView textView) {
        this.textView = textView;
        this.label = textView.getText();
    }

    /**
     * Shows the label followed by content; color (a "#rrggbb" text) or grey when null.
     */
    public void setContent(String content, String color) {
        SpannableString text = new SpannableString(label + content);
        text.setSpan(new ForegroundColorSpan(color == null ? Color.GRAY : Color.parseColor(color)),
                label.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
    }
}
