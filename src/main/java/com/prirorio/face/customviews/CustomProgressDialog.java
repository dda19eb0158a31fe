/*
 * Full-screen dialog with a progress bar, a text line and a flipping icon the user can drag
 * sideways. On release the icon slides back to the horizontal centre, and the flip interval is
 * shortened or lengthened depending on the side it was released on. init sizes the window, finds
 * views by name through Util.getViewId, and posts a runnable that centres the icon once it has a
 * width. Cancelling sends "cancelRecordVideo" through SendMsgToUnityHelper. dismiss stops flipping
 * and drops the flipper, progress bar and handler, after which setProgress does nothing.
 */
package com.prirorio.face.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prirorio.face.R;
import com.prirorio.face3d.SendMsgToUnityHelper;
import com.prirorio.face3d.Util;

public class CustomProgressDialog extends Dialog {

    private CustomProgressBar progressBar;
    private ViewFlipper flipper;
    private LinearLayout rootView;
    private TextView wordView;
    /**
     * Icon left margin while the return animation runs; handler_goback steps it toward the centre.
     */
    private int icon_x;
    private int icon_x_def;//屏幕水平中央的x坐标


    public CustomProgressDialog(Context context, int themes) {
        super(context, R.style.ProgressDialogStyle);

        init(context);
    }

    protected CustomProgressDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

        init(context);
    }

    public CustomProgressDialog(Context context) {
        this(context, R.style.ProgressDialogStyle);
        init(context);
    }

    private void init(Context context) {
        // The context is cast to Activity to read the screen size, so it must be one.
        final DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics( dm);
        // A screen 1080 px wide gives 540.
        icon_x_def = dm.widthPixels/2;

        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        window.setContentView(R.layout.item_recod_video_layout);

        progressBar = (CustomProgressBar) window.findViewById(Util.getViewId("progress", context));
        progressBar.setMaxProgress(100);

        flipper = (ViewFlipper) window.findViewById(Util.getViewId("flipper", context));
        rootView = (LinearLayout) window.findViewById(Util.getViewId("root_view", context));
        wordView = (TextView) window.findViewById(Util.getViewId("textView", context));


        // Posting defers this until after layout, when getWidth is no longer 0; an icon 100 px
        // wide on a 1080 px screen gets left margin 490.
        flipper.post(new Runnable() {
            @Override
            public void run() {
                if (flipper != null) {
                    int x = icon_x_def - flipper.getWidth() / 2;
                    moveIcon(x);
                    flipper.setFlipInterval(duration);
                    flipper.startFlipping();
                }
            }
        });

        bindListener();
    }


    public void setWordText(String text) {
        if(text != null){
            wordView.setText(text);
        }
    }

    private void bindListener() {
        rootView.setOnTouchListener(new View.OnTouchListener() {

            private boolean is_down;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Once a drag has begun, each later event again asks the parent not to intercept.
                if (is_down) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                int x = (int) event.getX();
                int f_x = flipper.getLeft();
                int f_y = flipper.getTop();
                int f_w = flipper.getWidth();
                int f_h = flipper.getHeight();


                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        flipper.stopFlipping();
                        // A drag starts only if the press lies within the icon's horizontal span;
                        // flipping stops on any press.
                        if (x > f_x && x <= f_x + f_w) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            is_down = true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (is_down) {

                            // Sets the left margin one icon width left of the finger.
                            int move_x = x - flipper.getWidth();
                            moveIcon(move_x);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Runs on every release, even without a drag, so the icon is re-centred
                        // and the flip speed is adjusted each time.
                        moveBackIcon(x - flipper.getWidth());
                        is_down = false;
                        break;
                }
                return true;
            }
        });

        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SendMsgToUnityHelper.sendMsg("cancelRecordVideo");
            }
        });
    }

    /**
     * Flip interval in milliseconds, kept between 0 and 1000 by changeFlipperSpice.
     */
    private int duration = 1000;


    /**
     * True lengthens the interval and false shortens it: by 50 ms when it is at most 200 and by
     * 100 ms otherwise, then clamped. For example, 1000 shortened is 900, 200 shortened is 150,
     * and 1000 lengthened would be 1100 but is clamped to 1000.
     */
    private void changeFlipperSpice(boolean isAdd) {
        if (isAdd) {
            if (duration <= 200) {
                duration += 50;
            } else if (duration <= 100) {
                duration += 10;
            } else {
                duration += 100;
            }
        } else {
            if (duration <= 200) {
                duration -= 50;
            } else if (duration <= 100) {
                duration -= 10;
            } else {
                duration -= 100;
            }
        }
        duration = duration <= 1000 ? duration : 1000;
        duration = duration >= 0 ? duration : 0;
        flipper.setFlipInterval(duration);
        flipper.startFlipping();
    }


    /**
     * Overriding dispatchMessage handles every message sent to this handler. While the icon is
     * more than two widths from centre, it moves 60 px toward centre and re-posts itself after 60
     * ms; once closer, it snaps to centre. With a 100 px icon, centre margin 490 and release at
     * 900, it steps through 840, 780, 720 and 660, then snaps. A release right of centre shortens
     * the interval and one left of centre lengthens it.
     */
    private Handler handler_goback = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            int x = icon_x_def - flipper.getWidth() / 2;
            int offset = icon_x - x;
            int distance = Math.abs(offset);

            if (distance > flipper.getWidth() * 2) {
                if (icon_x > x) {
                    int dex = icon_x - x;
                    if (dex > -flipper.getWidth()) {
                        icon_x -= 60;
                        moveIcon(icon_x);
                        handler_goback.sendEmptyMessageDelayed(0, 60);
                    } else {
                        moveIcon(x);
                        handler_goback.removeMessages(0);
                        changeFlipperSpice(false);
                    }
                } else if (icon_x < x) {
                    int dex = x - icon_x;
                    if (dex > -flipper.getWidth()) {
                        icon_x += 60;
                        moveIcon(icon_x);
                        handler_goback.sendEmptyMessageDelayed(0, 60);
                    } else {
                        moveIcon(x);
                        handler_goback.removeMessages(0);
                        changeFlipperSpice(true);
                    }
                }
            } else {
                moveIcon(x);
                handler_goback.removeMessages(0);
                if (offset > 0) {
                    changeFlipperSpice(false);
                } else {
                    changeFlipperSpice(true);
                }
            }
        }
    };

    /**
     * 从指定位置移回中央
     */
    private void moveBackIcon(int start_x) {
        // The start position is the icon's left margin when the finger lifts, matching what the
        // drag set.
        icon_x = start_x;
        handler_goback.sendEmptyMessage(0);
    }

    /**
     * 移动到指定位置
     */
    private void moveIcon(int x) {
        // Assumes the flipper's parent is a LinearLayout, since its layout params are cast to that
        // type.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) flipper.getLayoutParams();
        params.leftMargin = x;
        flipper.setLayoutParams(params);
    }

    /**
     * 设置进度0-100
     */
    public void setProgress(int progress) {
        // Clamps out-of-range values: 130 becomes 100 and -5 becomes 0.
        if (progressBar != null) {
            if (progress < 0) {
                progress = 0;
            }
            if (progress > 100) {
                progress = 100;
            }
            progressBar.setProgress(progress, 0);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops the flip animation and clears references; later touch or handler code would need
        // these fields again.
        if (flipper != null) {
            flipper.stopFlipping();
            flipper = null;
        }
        progressBar = null;

        if (handler_goback != null) {
            // Drops any queued return step so the animation does not run after the dialog is gone.
            handler_goback.removeMessages(0);
            handler_goback = null;
        }
    }


}
