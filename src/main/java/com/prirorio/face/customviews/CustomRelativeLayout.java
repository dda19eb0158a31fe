package com.prirorio.face.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

/**
 * The work page's root: before the keyboard sees Back, it asks the listener, which closes the
 * comment box when that is being edited (and answers false); only a true answer lets Back through.
 */
public class CustomRelativeLayout extends RelativeLayout {

    public interface OnTextEditChangeState {
        boolean onTextEditChangeState();
    }

    private OnTextEditChangeState onTextEditChangeState;

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTextEditChangeState(OnTextEditChangeState listener) {
        onTextEditChangeState = listener;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && onTextEditChangeState != null && !onTextEditChangeState.onTextEditChangeState()) {
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }
}
