/*
 * Animates a GIF in an ImageView. setGifImage frees any previous decoder, then starts a GifDecoder
 * on the stream with this view as its GifAction callback. showAnimation runs a main-looper
 * Runnable that shows one frame, waits that frame's delay and reposts itself. Frames are read from
 * the decoder while decoding continues, and readAllOk marks decoding done so the loop may wrap to
 * the first frame. release stops the loop and frees the decoder.
 */
package com.prirorio.face.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

/** Plays a GIF: its frames, decoded by GifDecoder, shown in turn for their delays, looping. */
public class GifView extends ImageView implements GifAction {
    private GifDecoder decoder;
    /**
     * Bound to the main looper, so step and its setImageBitmap calls run on the UI thread
     * whichever thread calls showAnimation.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Index of the next frame step will show.
     */
    private int frame;
    private boolean animating;
    /**
     * Stays false until readAllOk. Until then step holds at the last frame available instead of
     * wrapping.
     */
    private boolean decoded;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImage(InputStream is) {
        release();
        decoded = false;
        decoder = new GifDecoder(is, this);
        decoder.start();
    }

    /** The size the GIF is drawn at. */
    public void setShowDimension(int width, int height) {
        if (getLayoutParams() != null) {
            getLayoutParams().width = width;
            getLayoutParams().height = height;
            requestLayout();
        }
        setScaleType(ScaleType.FIT_XY);
    }

    public void showAnimation() {
        animating = true;
        // Dropping pending posts first keeps a repeated showAnimation from starting a second
        // chain, which would advance frames twice as fast.
        handler.removeCallbacksAndMessages(null);
        handler.post(step);
    }

    public void release() {
        animating = false;
        handler.removeCallbacksAndMessages(null);
        if (decoder != null) {
            decoder.free();
            decoder = null;
        }
    }

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // Read once so the checks and calls below all use the same decoder, even if release
            // clears the field meanwhile.
            GifDecoder d = decoder;
            if (!animating || d == null) {
                return;
            }
            int count = d.getFrameCount();
            // Used while no frames exist yet, so step polls every 100 ms.
            int delay = 100;
            if (count > 0) {
                if (frame >= count) {
                    // Example with 5 frames: frame 5 becomes 0 once decoded, or 4 while decoding,
                    // which repeats the newest frame.
                    frame = decoded ? 0 : count - 1;
                }
                Bitmap bm = d.getFrameImage(frame);
                if (bm != null && !bm.isRecycled()) {
                    setImageBitmap(bm);
                }
                // Clamped to at least 20 ms, so a reported delay of 0 gives 20.
                delay = Math.max(20, d.getDelay(frame));
                frame++;
            }
            handler.postDelayed(this, delay);
        }
    };

    @Override
    public void parseOk(boolean parseStatus, int frameIndex) {
    }

    @Override
    public void readOneImage(int frameIndex) {
    }

    @Override
    public void readAllOk() {
        decoded = true;
    }

    @Override
    public void cancelOpt() {
    }
}
