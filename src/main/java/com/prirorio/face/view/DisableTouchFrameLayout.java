package com.prirorio.face.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 *  可以起到 禁止接收 触摸事件的 viewGroup
 *  实现了 DisableTouchInterface，可由外部 控制 是否 可以触摸
 */
public class DisableTouchFrameLayout extends FrameLayout implements DisableTouchInterface{
	public DisableTouchFrameLayout(Context context) {
		super(context);
	}

	public DisableTouchFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DisableTouchFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置 是否 可以触摸
	 */
	public void setIfCanTouch(boolean ifCanTouch) {
		this.ifCanTouch = ifCanTouch;
	}

	private boolean ifCanTouch = true;// 默认可以触摸

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {// 不可触摸时 拦截 所有 触摸事件

		// If the flag is turned off during a gesture, the children get ACTION_CANCEL on the next
		// event.
		return !ifCanTouch;
	}
}
