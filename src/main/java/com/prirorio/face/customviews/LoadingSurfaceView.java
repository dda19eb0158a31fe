/*
 * Draws an eight-dot spinner on a SurfaceView from its own thread. surfaceCreated starts a thread
 * that, every 100 ms, locks the canvas, clears it, draws the ring with the dot at step in full
 * white and the others translucent, then advances step. surfaceDestroyed clears running,
 * interrupts the thread and joins it, so drawing ends before the callback returns.
 */
package com.prirorio.face.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The spinner of the studio's processing dialog, drawn on its own surface: a ring of dots whose
 * bright dot turns while the surface exists.
 */
public class LoadingSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Thread drawer;
    /**
     * Volatile so the drawing thread sees the stop set on the UI thread.
     */
    private volatile boolean running;
    /**
     * Index 0–7 of the bright dot. Only the drawing thread changes it.
     */
    private int step;

    public LoadingSurfaceView(Context context) {
        this(context, null);
    }

    public LoadingSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        running = true;
        drawer = new Thread(this, "loading-surface");
        drawer.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        running = false;
        if (drawer != null) {
            drawer.interrupt();
            try {
                drawer.join();
            } catch (InterruptedException e) {
                // Restores the interrupt status of the calling thread.
                Thread.currentThread().interrupt();
            }
            drawer = null;
        }
    }

    @Override
    public void run() {
        while (running) {
            // lockCanvas can return null. The frame is skipped, but step still advances.
            Canvas canvas = getHolder().lockCanvas();
            if (canvas != null) {
                try {
                    drawDots(canvas);
                } finally {
                    // In a finally block so the canvas is always unlocked, even if drawing throws.
                    getHolder().unlockCanvasAndPost(canvas);
                }
            }
            step = (step + 1) % 8;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // The interrupt from surfaceDestroyed ends the thread at once, without waiting out
                // the sleep.
                return;
            }
        }
    }

    private void drawDots(Canvas canvas) {
        // CLEAR erases the previous frame so the old bright dot does not linger.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Example: a 200×100 view gives center (100, 50), ring radius 30 and dot radius 5.
        float r = Math.min(cx, cy) * 0.6f;
        for (int i = 0; i < 8; i++) {
            // The dots are spaced 45 degrees apart.
            double a = Math.PI * 2 * i / 8;
            paint.setColor(i == step ? Color.WHITE : Color.argb(96, 255, 255, 255));
            canvas.drawCircle(cx + (float) (r * Math.cos(a)), cy + (float) (r * Math.sin(a)), r / 6, paint);
        }
    }
}
