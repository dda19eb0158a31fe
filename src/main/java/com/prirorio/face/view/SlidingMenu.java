package com.prirorio.face.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The old main screen's sliding menu: the content, with the right menu (the last child, or the
 * view given to setRightView) laid over it. showRightView opens the menu when it is closed and
 * closes it when it is open.
 */
public class SlidingMenu extends FrameLayout {

    private View rightView;

    public SlidingMenu(Context context) {
        super(context);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (rightView == null && getChildCount() > 1) {
            setRightView(getChildAt(getChildCount() - 1));
        }
    }

    public void setRightView(View view) {
        rightView = view;
        rightView.setVisibility(View.GONE);
    }

    public boolean isRightViewShowing() {
        return rightView != null && rightView.getVisibility() == View.VISIBLE;
    }

    /**
     * Toggles the right menu; animate asks for a slide, which this menu does not draw.
     */
    public void showRightView(boolean animate) {
        if (rightView != null) {
            rightView.setVisibility(isRightViewShowing() ? View.GONE : View.VISIBLE);
        }
    }
}
