/*
 * Keeps the text size given at construction as an upper limit. Whenever the text or the view's
 * size changes, it picks the largest size, down to a floor, at which an estimate of the wrapped
 * text fits inside the padding.
 */
package com.prirorio.face.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The text of a comic bubble: it shrinks its text size until the text fits the view's size, and
 * grows back up to the size it was given.
 */
public class AutoResizeTextView extends TextView {

    private static final float MIN_TEXT_SIZE = 8f;
    private float maxTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read after super and in pixels; calls to onTextChanged made from inside the TextView
        // constructor still see 0 here and return early.
        maxTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        resizeText(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resizeText(w, h);
    }

    private void resizeText(int width, int height) {
        int w = width - getPaddingLeft() - getPaddingRight();
        int h = height - getPaddingTop() - getPaddingBottom();
        CharSequence text = getText();
        // Before layout the width and height are 0, so nothing is measured until onSizeChanged
        // gives a real size.
        if (w <= 0 || h <= 0 || text == null || text.length() == 0 || maxTextSize <= 0) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        while (size > MIN_TEXT_SIZE) {
            paint.setTextSize(size);
            float lineWidth = paint.measureText(text.toString());
            float lineHeight = paint.getFontSpacing();
            // The estimate ignores word breaks. With w = 100 px, a line measured at 250 px counts
            // as 3 lines; at 23 px spacing it needs 69 px, so it fits a height of 80.
            int lines = (int) Math.ceil(lineWidth / w);
            if (lines * lineHeight <= h) {
                break;
            }
            size -= 1f;
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
