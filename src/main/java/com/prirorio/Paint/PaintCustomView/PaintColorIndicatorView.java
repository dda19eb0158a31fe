/*
 * Draws one filled circle in the current colour with a white outline, redrawn whenever setColor
 * changes the colour; the colour starts as black.
 */
package com.prirorio.Paint.PaintCustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round swatch that shows the colour under the finger while picking a colour from the canvas.
 */
public class PaintColorIndicatorView extends View {

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stroked 4 pixels wide over the fill's edge, so the swatch keeps a white border whatever
     * colour it shows.
     */
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.BLACK;

    public PaintColorIndicatorView(Context context) {
        this(context, null);
    }

    public PaintColorIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(4);
        ring.setColor(Color.WHITE);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius leaves 2 pixels, half the ring's width, so the ring fits inside the view: a
        // 40 by 60 view gives a radius of 18 and a ring that reaches out to 20.
        float r = Math.min(getWidth(), getHeight()) / 2f - 2;
        fill.setColor(color);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, fill);
        // The ring is drawn second so it covers the edge of the fill.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, ring);
    }
}
