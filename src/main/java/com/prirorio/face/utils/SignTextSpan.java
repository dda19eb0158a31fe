package com.prirorio.face.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

/**
 * Puts a figure of the sign-in result ("3天", "+5") after a label, larger and in orange.
 */
public class SignTextSpan {

    private final TextView textView;
    private final CharSequence label;

    public SignTextSpan(Context context, TextView textView) {
        this.textView = textView;
        this.label = textView.getText();
    }

    /**
     * Shows the label followed by content; color (a "#rrggbb" text) or orange when null.
     */
    public void setContent(String content, String color) {
        SpannableString text = new SpannableString(label + content);
        text.setSpan(new ForegroundColorSpan(color == null ? Color.parseColor("#ff8200") : Color.parseColor(color)),
                label.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new RelativeSizeSpan(1.4f), label.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
    }
}
