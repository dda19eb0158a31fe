/*
 * Draws a filled area whose top edge is a low sine wave at the height set by setPersent. Once
 * start() has been called, each draw advances the wave's phase and schedules another draw 50 ms
 * later, so the wave moves while the fill is above 0.
 */
package com.prirorio.face.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The heat gauge: a tube filled from the bottom to a percentage, its surface a moving wave once
 * started.
 */
public class WaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int persent;
    private float phase;
    private boolean running;

    public WaveView(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#ff5722"));
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#ff5722"));
    }

    public void start() {
        running = true;
        invalidate();
    }

    /**
     * Fills the gauge to persent (0..100) and returns the height of the surface from the top.
     */
    public float setPersent(int persent) {
        // Clamped to 0..100, so 150 becomes 100 (full) and -5 becomes 0.
        this.persent = Math.max(0, Math.min(100, persent));
        invalidate();
        return surface();
    }

    private float surface() {
        // Uses the measured height, so the result is 0 before measuring; a height of 200 at 25
        // gives 150.
        return getMeasuredHeight() * (100 - persent) / 100f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = surface();
        int width = getWidth();
        path.reset();
        path.moveTo(0, getHeight());
        for (int x = 0; x <= width; x += 4) {
            // One wave period spans the width, with an amplitude of 3 px; max(width, 1) avoids
            // dividing by zero.
            path.lineTo(x, top + (float) Math.sin((x / (float) Math.max(width, 1)) * 2 * Math.PI + phase) * 3);
        }
        path.lineTo(width, getHeight());
        path.close();
        canvas.drawPath(path, paint);
        // At 0% no further frame is scheduled, but a later setPersent above 0 redraws and resumes
        // the loop because running stays true.
        if (running && persent > 0) {
            phase += 0.2f;
            postInvalidateDelayed(50);
        }
    }
}
