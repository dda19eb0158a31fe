/*
 * Draws and toggles a two-state switch: a click flips the state, redraws and notifies the
 * listener, while setSwitchState only redraws. onMeasure asks for 52x28 dp unless the parent's
 * spec decides otherwise, and onDraw fits a pill no wider than twice its height.
 */
package com.prirorio.face.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a tap flips it and tells the change listener; setSwitchState sets it without
 * telling. Drawn as a track (green when on, grey when off) with the knob on the side of its state.
 */
public class SwitchButton extends View implements View.OnClickListener {

    public interface OnChangeListener {
        void onChange(SwitchButton sb, boolean state);
    }

    private boolean state;
    private OnChangeListener onChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own click listener; calling setOnClickListener from outside would
        // replace it and stop the toggling.
        setOnClickListener(this);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        onChangeListener = listener;
    }

    public void setSwitchState(boolean on) {
        state = on;
        invalidate();
    }

    public boolean getSwitchState() {
        return state;
    }

    @Override
    public void onClick(View v) {
        state = !state;
        invalidate();
        if (onChangeListener != null) {
            onChangeListener.onChange(this, state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the wanted size unless the spec is EXACTLY, or AT_MOST below it. At
        // density 2 the view asks for 104x56 px.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        // Caps the track at a 2:1 ratio so its end arcs stay round; any extra width stays empty on
        // the right.
        float w = Math.min(getWidth(), 2 * h);
        rect.set(0, 0, w, h);
        paint.setColor(state ? 0xff33aa33 : 0xffbbbbbb);
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(0xffffffff);
        // The knob's centre sits h/2 from the end that matches the state, with radius h/2 - 3,
        // leaving a 3 px rim.
        canvas.drawCircle(state ? w - h / 2 : h / 2, h / 2, h / 2 - 3, paint);
    }
}
