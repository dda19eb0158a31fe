package com.prirorio.face.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Fills a label whose text holds a placeholder (%s) with a value shown in red, such as a price in
 * "需要%s锋绘币"; without a placeholder the value follows the label's text.
 */
public class TextSpan {

    private final Context context;
    private final TextView textView;
    private final CharSequence template;

    public TextSpan(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
        this.template = textView.getText();
    }

    /**
     * Shows the value in the label; the colour is a colour int, or red when null.
     */
    public void setContent(String value, Integer color) {
        String base = template == null ? "" : template.toString();
        int at = base.indexOf("%s");
        String text = at >= 0 ? base.replace("%s", value) : base + value;
        int start = at >= 0 ? at : base.length();
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color == null ? Color.RED : color), start, start + value.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }
}
