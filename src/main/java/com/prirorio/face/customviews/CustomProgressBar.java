package com.prirorio.face.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flat progress bar of the studio's loading dialogs: a track and a filled part for progress out
 * of the maximum.
 */
public class CustomProgressBar extends View {

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxProgress = 100;
    private int progress;

    public CustomProgressBar(Context context) {
        this(context, null);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(Color.rgb(221, 221, 221));
        fill.setColor(Color.rgb(51, 153, 255));
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = Math.max(1, maxProgress);
        invalidate();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * Sets the progress, kept between 0 and the maximum; the second value is the secondary progress,
     * which this bar does not draw.
     */
    public void setProgress(int progress, int secondary) {
        this.progress = Math.max(0, Math.min(maxProgress, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), track);
        canvas.drawRect(0, 0, getWidth() * (float) progress / maxProgress, getHeight(), fill);
    }
}
