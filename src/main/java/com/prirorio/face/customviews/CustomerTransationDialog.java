/*
 * A LinearLayout panel that shows a progress bar, a text line, a loading animation that flips
 * continuously, and a second ViewFlipper whose left margin can be dragged and then animated back
 * so that it sits centred on the screen. init stores half the display width as the flipper's home
 * position. onFinishInflate finds the children by resource name and starts the loading animation.
 * The touch listener set up in bindListener moves the flipper, and on release moveBackIcon hands
 * control to handler_goback. That handler steps the flipper home and then changes its flip
 * interval through changeFlipperSpice. Hiding the panel stops the loading flipper and drops its
 * references.
 */
package com.prirorio.face.customviews;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prirorio.face3d.Util;

public class CustomerTransationDialog extends LinearLayout{

	private CustomProgressBar progressBar;
	private TextView textView;
	private ViewFlipper flipper;
	private ViewFlipper flipper_loading;
	private Context context;
	private int icon_x;
	private int icon_x_def;
	private LinearLayout rootView;

	public CustomerTransationDialog(Context context) {
		super(context);
		init(context);
	}

	public CustomerTransationDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomerTransationDialog(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * The context must be an Activity because of the cast below. icon_x_def is half the screen
	 * width in pixels and is the x that the flipper's centre returns to.
	 */
	private void init(Context context){
		this.context = context;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		icon_x_def = dm.widthPixels / 2;

		// Makes the panel consume clicks, so touches on it do not reach views behind it.
		setClickable(true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Every child is looked up by name through Util.getViewId, so the inflated layout must
		// contain all five ids. A maximum of 100 matches the clamp in setProgress.
		progressBar = (CustomProgressBar) findViewById(Util.getViewId("progress",context));
		progressBar.setMaxProgress(100);
		flipper = (ViewFlipper) findViewById(Util.getViewId("flipper",context));

		flipper_loading = (ViewFlipper) findViewById(Util.getViewId("flipper_loading",context));
		rootView = (LinearLayout) findViewById(Util.getViewId("root_view",context));
		textView = (TextView) findViewById(Util.getViewId("textView",context));
		// The loading flipper advances every 100 ms from inflation until the panel is hidden.
		flipper_loading.setFlipInterval(100);
		flipper_loading.startFlipping();
	}

	private void bindListener(){
		rootView.setOnTouchListener(new OnTouchListener() {

			private boolean is_down;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Once a drag has begun on the flipper, every later event asks the parent again
				// not to intercept, so a scrolling container cannot take over the gesture.
				if(is_down){
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}

				int x = (int)event.getX();


				int l = flipper.getLeft();
				int t = flipper.getTop();
				int w = flipper.getWidth();
				int h = flipper.getHeight();

				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						flipper.stopFlipping();
						// A press arms the drag only when x lies in the flipper's horizontal span
						// (l, l + w]. The y position is not checked.
						if(x > l && ( x <= l + w)){
							v.getParent().requestDisallowInterceptTouchEvent(true);
							is_down = true;
						}
						break;
					case MotionEvent.ACTION_MOVE:
						if(is_down){
							int xp = x - flipper.getWidth();
							moveIcon(x);
						}
						break;
					case MotionEvent.ACTION_UP:
						// The return animation starts one flipper width to the left of the release
						// point.
						moveBackIcon(x - flipper.getWidth()
						);
						is_down = false;
						break;
				}

				return true;
			}

		});
	}

	private int duration = 1000;
	/**
	 * Changes the flip interval by 100 ms while it is above 200 ms and by 50 ms at or below 200
	 * ms, then clamps it to 0..1000. For example, 1000 gives 900 when slowing is off, and 200
	 * gives 150. Flipping restarts with the new interval.
	 */
	private void changeFlipperSpice(boolean isAdd){
		if(isAdd){
			if(duration <= 200){
				duration += 50;
			}else if(duration <= 100){
				duration += 10;
			}else{
				duration += 100;
			}
		}else{
			if(duration <= 200){
				duration = duration - 50;
			}else if(duration <= 100){
				duration = duration - 10;
			}else{
				duration = duration - 100;
			}
		}
		if(duration > 1000){
			duration = 1000;
		}
		if(duration < 0){
			duration = 0;
		}
		flipper.setFlipInterval(duration);
		flipper.startFlipping();
	}

	/**
	 * target_x is the left margin that puts the flipper's centre at icon_x_def. With icon_x_def
	 * 540 and a width of 100, target_x is 490. When the flipper is more than two widths away, it
	 * moves 60 px toward the target and the message is posted again after 60 ms. Otherwise it
	 * snaps to the target, and the interval gets shorter when it came from the right (offset > 0)
	 * and longer when it came from the left. Starting at icon_x 800: 740, 680, then an offset of
	 * 190 snaps it to 490.
	 */
	private Handler handler_goback = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			int target_x = icon_x_def - flipper.getWidth() / 2;
			int offset = icon_x - target_x;
			int distance = Math.abs(offset);
			if(distance > flipper.getWidth() * 2){
				if(icon_x > target_x){
					//从右往左滑
					if(icon_x - target_x > -flipper.getWidth()){
						icon_x = icon_x - 60;
						moveIcon(icon_x);
						handler_goback.sendEmptyMessageDelayed(0,60);
					}else{
						moveIcon(target_x);
						handler_goback.removeMessages(0);
						changeFlipperSpice(false);
					}
				}else if(icon_x < target_x){
					//从左往右滑
					if(target_x - icon_x > -flipper.getWidth()){
						icon_x = icon_x + 60;
						moveIcon(icon_x);
						handler_goback.sendEmptyMessageDelayed(0,60);
					}else{
						moveIcon(target_x);
						handler_goback.removeMessages(0);
						changeFlipperSpice(true);
					}
				}
			}else{
				moveIcon(target_x);
				handler_goback.removeMessages(0);
				if(offset > 0){
					changeFlipperSpice(false);

				}else{
					changeFlipperSpice(true);
				}
			}
		}
	};

	private void moveBackIcon(int start_x){
		//移动显示的图标
		icon_x = start_x;
		handler_goback.sendEmptyMessage(0);
	}

	/**
	 * The left margin alone places the flipper, so its layout params must be LinearLayout params.
	 */
	private void moveIcon(int x){
		//移动显示的图标
		LayoutParams params = (LayoutParams) flipper.getLayoutParams();
		params.leftMargin = x;
		flipper.setLayoutParams(params);
	}

	public void setProgress(int progress){
		// progressBar becomes null once the panel is hidden, and from then on this call does
		// nothing.
		if(progressBar != null){
			if(progress < 0) progress = 0;
			if(progress > 100) progress = 100;
			progressBar.setProgress(progress,0);
		}
	}

	public void setText(String textStr){
		if(textStr != null && textStr.length() > 0){
			textView.setText(textStr);
		}else{
			textView.setText(textStr);
		}
	}

	@Override
	public void setVisibility(int visibility) {

		super.setVisibility(visibility);
		// Any state other than VISIBLE releases the loading flipper, the progress bar and the
		// handler. Nothing here restores them when the panel becomes visible again.
		if(visibility != View.VISIBLE){
			if(flipper_loading != null){
				flipper_loading.stopFlipping();
				flipper_loading = null;
			}
			if(progressBar != null){
				progressBar = null;
			}
			if(handler_goback != null){
				handler_goback.removeMessages(0);
				handler_goback = null;
			}
		}
	}

}
