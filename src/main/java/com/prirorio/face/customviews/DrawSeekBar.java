/*
 * A horizontal row of a "-" step button, a SeekBar that takes all remaining width, and a "+" step
 * button, all reporting to one EventListener. The step buttons only tell the listener; the
 * listener decides how far to step and sets the new value through setProgress. User drags report
 * touchDown, then onProgress for each change, then touchUp.
 */
package com.prirorio.face.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The drawing board's slider (pen width, opacity) between a step-down and a step-up button. It
 * reports the touch going down and up, the value as the user moves it, and the steps. When it
 * cannot be used (isCanDo false) it ignores touches.
 */
public class DrawSeekBar extends LinearLayout {

    /**
     * All callbacks come on the UI thread from the view's own listeners.
     */
    public interface EventListener {

        void touchDown();

        /**
         * The SeekBar's value, between 0 and the maximum set by setMax.
         */
        void onProgress(int progress);

        void touchUp();

        /** The step-up button. */
        void onUp();

        /** The step-down button. */
        void onDown();
    }

    /**
     * The one SeekBar whose value getProgress and setProgress read and write.
     */
    private final SeekBar seekBar;
    private final TextView down;
    private final TextView up;
    private EventListener eventListener;

    public DrawSeekBar(Context context) {
        this(context, null);
    }

    public DrawSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Order of creation matches the order the three views are added, left to right.
        down = step(context, "-");
        seekBar = new SeekBar(context);
        up = step(context, "+");
        addView(down, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Width 0 with weight 1 makes the bar fill what the two step buttons leave.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(up, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        down.setOnClickListener(v -> {
            if (eventListener != null) {
                eventListener.onDown();
            }
        });
        up.setOnClickListener(v -> {
            if (eventListener != null) {
                eventListener.onUp();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only changes made by the user are reported here; values set in code are reported
                // once by setProgress.
                if (fromUser && eventListener != null) {
                    eventListener.onProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (eventListener != null) {
                    eventListener.touchDown();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (eventListener != null) {
                    eventListener.touchUp();
                }
            }
        });
    }

    private static TextView step(Context context, String text) {
        TextView step = new TextView(context);
        step.setText(text);
        step.setTextColor(0xffffffff);
        step.setGravity(Gravity.CENTER);
        // The padding is in raw pixels, not scaled to the screen density.
        step.setPadding(12, 0, 12, 0);
        return step;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setMax(int max) {
        // Setting the maximum is not reported; the SeekBar clamps its current value to it.
        seekBar.setMax(max);
    }

    /**
     * Sets the value and reports it, as a move by the user would.
     */
    public void setProgress(int progress) {
        // The SeekBar keeps the value between 0 and its maximum, and the clamped value is what
        // gets reported: with a maximum of 50, setProgress(80) reports 50.
        seekBar.setProgress(progress);
        if (eventListener != null) {
            eventListener.onProgress(seekBar.getProgress());
        }
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    /**
     * Disabled views take no touches or clicks, so nothing is reported until it is enabled again.
     */
    public void isCanDo(boolean canDo) {
        seekBar.setEnabled(canDo);
        down.setEnabled(canDo);
        up.setEnabled(canDo);
    }
}
