/*
 * Draws a vertical index of 27 labels, "#" then A to Z, in equal-height cells, and turns touches
 * on it into label changes. onTouchEvent maps the finger's y through characterAt to a label. It
 * calls the listener only when that label differs from the last one touched, and that memory
 * resets when the gesture ends. setCurrentCharacter, driven from outside, stores the label
 * upper-cased and repaints, and onDraw colours the matching cell differently.
 */
package com.prirorio.face.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter bar beside the contacts: "#" and A to Z from top to bottom. Touching or sliding over
 * it tells the EventListener each letter the finger reaches; the current letter (that of the
 * list's first row, set from outside) is drawn highlighted.
 */
public class PhoneContactRightView extends View {

    public interface EventListener {
        void onCharacterChange(String character);
    }

    static final String[] CHARACTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private EventListener eListener;
    private String currentCharacter;
    private String touchedCharacter;

    public PhoneContactRightView(Context context) {
        super(context);
    }

    public PhoneContactRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void seteListener(EventListener listener) {
        this.eListener = listener;
    }

    /**
     * Highlights the letter (any case).
     */
    public void setCurrentCharacter(String character) {
        String upper = character == null ? null : character.toUpperCase();
        // Repaints only when the value really changes, and handles null on either side of the
        // comparison.
        if (upper == null ? currentCharacter != null : !upper.equals(currentCharacter)) {
            currentCharacter = upper;
            invalidate();
        }
    }

    /**
     * The letter at the height y of the bar.
     */
    public String characterAt(float y) {
        // Treats a zero height before layout as 1, so the division stays finite.
        int height = Math.max(1, getHeight());
        // Example: on a 540-pixel bar, y = 110 gives 110/540*27 = 5.5, truncated to 5, which is E;
        // a y above or below the bar is clamped to the first or last label.
        int index = (int) (y / height * CHARACTERS.length);
        return CHARACTERS[Math.max(0, Math.min(CHARACTERS.length - 1, index))];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                String character = characterAt(event.getY());
                // Sliding within one cell fires nothing, so the listener hears each label once per
                // entry into it.
                if (!character.equals(touchedCharacter)) {
                    touchedCharacter = character;
                    if (eListener != null) {
                        eListener.onCharacterChange(character);
                    }
                }
                return true;
            default:
                // Up, cancel and any other action clear the last label, so the next press reports
                // its label even if it is the same one.
                touchedCharacter = null;
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = (float) getHeight() / CHARACTERS.length;
        // The text size is 80% of the smaller of one cell's height and the view's width, so a
        // glyph fits its cell either way.
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < CHARACTERS.length; i++) {
            paint.setColor(CHARACTERS[i].equals(currentCharacter) ? Color.parseColor("#3cc4ff") : Color.parseColor("#606060"));
            // The baseline sits 80% of the way down each cell, which keeps the text inside its own
            // slice.
            canvas.drawText(CHARACTERS[i], getWidth() / 2f, cell * (i + 0.8f), paint);
        }
    }
}
