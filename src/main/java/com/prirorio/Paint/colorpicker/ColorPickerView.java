/*
 * Draws a colour picker and edits one HSV triple from touches. Drawing and touch handling both
 * split the height the same way: a saturation/value square on top, a gap of half a bar, then the
 * bottom sixth as the bar. For example, at height 600 the bar is 100, the square ends at 450 and
 * the bar starts at 500.
 */
package com.prirorio.Paint.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The palette's colour picker: a saturation/brightness square of the chosen hue over a hue bar.
 * Touching either picks the colour; the old colour (the pen's before) shows beside the new one at
 * the bar's end.
 */
public class ColorPickerView extends View {

    /**
     * One paint is reused for every fill, so its shader has to be cleared before a solid colour is
     * drawn.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds hue (0 to 360), saturation and value. It starts as black.
     */
    private final float[] hsv = {0f, 0f, 0f};
    private int oldColor = Color.BLACK;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The result is always opaque, because HSVToColor with no alpha uses full alpha.
     */
    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    public void setOldColor(int oldColor) {
        this.oldColor = oldColor;
        invalidate();
    }

    private float barHeight() {
        return getHeight() / 6f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The square's height leaves half a bar of empty space above the hue bar.
        float w = getWidth(), square = getHeight() - barHeight() * 1.5f;
        // Saturation runs left to right, from white to the pure hue. The black overlay drawn next
        // darkens it downward, which matches the value that touches set.
        paint.setShader(new LinearGradient(0, 0, w, 0, Color.WHITE, Color.HSVToColor(new float[]{hsv[0], 1f, 1f}), Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, square, paint);
        paint.setShader(new LinearGradient(0, 0, 0, square, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, square, paint);
        // Seven stops at 0, 60 and so on up to 360 degrees, so the bar wraps back to red at its
        // end.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        }
        float barTop = getHeight() - barHeight();
        paint.setShader(new LinearGradient(0, 0, w * 0.8f, 0, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, barTop, w * 0.8f, getHeight(), paint);
        paint.setShader(null);
        paint.setColor(oldColor);
        canvas.drawRect(w * 0.82f, barTop, w * 0.91f, getHeight(), paint);
        paint.setColor(getColor());
        canvas.drawRect(w * 0.91f, barTop, w, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamping x keeps saturation within 0 to 1 and hue at 0 or above.
        float x = Math.max(0, Math.min(event.getX(), getWidth()));
        float y = event.getY();
        float square = getHeight() - barHeight() * 1.5f;
        if (y >= getHeight() - barHeight()) {
            // Hue is scaled over the bar's 80% width and capped at 360. For example, with a width
            // of 500 and x at 200, the hue is 200 / 400 × 360 = 180. Touches on the swatches give
            // 360.
            hsv[0] = Math.min(360f, x / (getWidth() * 0.8f) * 360f);
        } else if (y <= square) {
            hsv[1] = x / Math.max(1, getWidth());
            // Value falls from 1 at the top to 0 at the square's bottom. Touches in the gap change
            // nothing but are still consumed.
            hsv[2] = 1f - Math.max(0, y) / Math.max(1, square);
        }
        invalidate();
        return true;
    }
}
