/*
 * Draws a circular progress indicator: a full light-grey ring, a coloured arc over it that starts
 * at the top and grows clockwise in proportion to progress/max, and the whole-number percentage
 * centred inside. The setters are synchronized and use postInvalidate, so progress may be set from
 * any thread. onDraw reads the values through the synchronized getters.
 */
package com.prirorio.face.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress bar: a grey ring with the done part drawn over it as an arc, and the percent in
 * the middle.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        // Values of zero or less are ignored, which keeps max above zero for the divisions in
        // onDraw; progress is pulled down to fit the new max.
        if (max > 0) {
            this.max = max;
            this.progress = Math.min(progress, max);
            postInvalidate();
        }
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        // Clamped into 0..max, so the arc never exceeds a full turn.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.max(2f, getWidth() / 12f);
        // The radius leaves one stroke width of margin so the ring stays inside the view.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.rgb(0x33, 0x66, 0xcc));
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(oval, -90, 360f * getProgress() / getMax(), false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(radius * 0.6f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Integer division truncates: a progress of 2 out of 3 gives 200/3 = 66%.
        canvas.drawText(getProgress() * 100 / getMax() + "%", cx, cy + radius * 0.2f, paint);
    }
}
