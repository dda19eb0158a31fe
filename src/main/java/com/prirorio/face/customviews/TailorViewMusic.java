/*
 * Provides a range picker over a time span: two ImageView handles inside frameLayout are dragged
 * with the same 5 px threshold and clamping rules as TailorView. While a handle moves, it is
 * highlighted, the covers are resized to the handle centres, and its value is reported on every
 * move. A second callback fires on release. setLeftPos, setRightPos and setProgress do the
 * reverse, turning a time into an X position with the same bar width, so setTotalProgress must
 * come first. The start and end labels change only through setBeginTime, setEndTime, setLeftPos
 * and setRightPos, never by dragging alone.
 */
package com.prirorio.face.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.R;

/**
 * 可自定义截取区间的滑块控件
 */

public class TailorViewMusic extends RelativeLayout implements View.OnTouchListener {

    ImageView blueLine;
    ImageView leftView;
    ImageView rightView;
    FrameLayout frameLayout;
    float lastPosX, lastPosY;
    boolean canDrag;//标记允许滑动
    TextView leftTextView, rightTextView;
    LinearLayout preogreLine;

    public void setBeginTime(int time) {
        // Integer division truncates milliseconds, so 12999 shows "开始12s".
        leftTextView.setText("开始" + time / 1000 + "s");
    }

    public void setEndTime(int time) {
        rightTextView.setText("结束" + time / 1000 + "s");
    }

    /**
     * The drag callbacks also pass the instance, so one listener can serve several pickers and
     * call back into them.
     */
    public interface OnScrollViewListener {
        //手指抬起时回调
        void scrollLeftUp(int value);

        void scrollRigthUp(int value);

        //拖动过程中回调
        void leftViewScroll(TailorViewMusic instance, int value);

        void rightViewScroll(TailorViewMusic instance, int value);
    }

    public void setOnScrollViewListener(OnScrollViewListener onScrollViewListener) {
        this.onScrollViewListener = onScrollViewListener;
    }

    OnScrollViewListener onScrollViewListener;
    int totalProgress = 0;

    public void setTotalProgress(int progress) {
        totalProgress = progress;//总进度，可能是毫秒数，也可能是第几帧
    }

    public TailorViewMusic(Context context) {
        super(context);
        init();
    }


    public TailorViewMusic(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TailorViewMusic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setClickable(true);
    }

    @Override
    protected void onFinishInflate() {
        preogreLine = (LinearLayout) findViewById(R.id.progress_line);
        leftView = (ImageView) findViewById(R.id.left);
        rightView = (ImageView) findViewById(R.id.right);
        leftView.setClickable(true);
        rightView.setClickable(true);
        leftView.setOnTouchListener(this);
        rightView.setOnTouchListener(this);
        leftTextView = (TextView) findViewById(R.id.beginTime);
        rightTextView = (TextView) findViewById(R.id.endTime);
        blueLine = (ImageView) findViewById(R.id.blue_line);

        leftCover = (ImageView) findViewById(R.id.leftCover);
        rightCover = (ImageView) findViewById(R.id.rightCover);
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);
        super.onFinishInflate();
    }

    /**
     * 左侧滑块相对父空间的位置
     */
    public float getLeftViewPos() {
        return leftView.getX() - frameLayout.getPaddingLeft();
    }

    /**
     * 右侧滑块相对于父空间的位置
     */
    public float getRightViewPos() {
        // Unlike getLeftViewPos, this does not subtract the left handle's width; getRightValue
        // does that instead.
        return rightView.getX() - frameLayout.getPaddingLeft();
    }

    public int getLeftValue() {//毫秒数 或者 第几帧。。
        int totalWidth = frameLayout.getMeasuredWidth();
        int rightViewWidth = rightView.getMeasuredWidth();
        int leftViewWidth = leftView.getMeasuredWidth();
        // Frame width minus both paddings and both handle widths. With an 800 px frame, no padding
        // and 40 px handles, the bar is 720.
        int barWidth = totalWidth - (frameLayout.getPaddingLeft() + frameLayout.getPaddingRight() + leftViewWidth + rightViewWidth);
        return (int) ((totalProgress * 1.0F / barWidth) * getLeftViewPos());
    }

    public int getRightValue() {//毫秒数 或者 第几帧。。
        int totalWidth = frameLayout.getMeasuredWidth();
        int rightViewWidth = rightView.getMeasuredWidth();
        int leftViewWidth = leftView.getMeasuredWidth();

        int barWidth = totalWidth - (frameLayout.getPaddingLeft() + frameLayout.getPaddingRight() + leftViewWidth + rightViewWidth);
        // At the right clamp limit, X = 800 − 40 = 760, and (760 − 40) / 720 × totalProgress gives
        // exactly totalProgress.
        return (int) ((totalProgress * 1.0F / barWidth) * (getRightViewPos() - leftViewWidth));

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastPosX = event.getRawX();
                lastPosY = event.getRawY();
                canDrag = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                // 发生移动时执行的代码
                float curPosX = event.getRawX();
                float curPosY = event.getRawY();
                if (canDrag) {  //允许滑动，则进行处理
                    if (v.equals(leftView)) {
                        float newPos = leftView.getX() + (curPosX - lastPosX);
                        leftView.setX(newPos);
                        // The moving handle gets the highlighted image and the other the plain
                        // one.
                        leftView.setImageResource(R.drawable.local_music_button_hl);
                        rightView.setImageResource(R.drawable.local_music_button);
                        if (newPos < frameLayout.getPaddingLeft()) {
                            leftView.setX(frameLayout.getPaddingLeft());
                        } else if (newPos > rightView.getX() - leftView.getMeasuredWidth()) {//否则，不允许穿过另外的滑动块
                            leftView.setX(rightView.getX() - leftView.getMeasuredWidth());
                        }
                        // Called after clamping, so the reported value always lies inside the
                        // allowed range.
                        if (onScrollViewListener != null) {
                            onScrollViewListener.leftViewScroll(this, getLeftValue());
                        }
                        resetBlueLineWidth();
                    } else if (v.equals(rightView)) {
                        leftView.setImageResource(R.drawable.local_music_button);
                        rightView.setImageResource(R.drawable.local_music_button_hl);
                        float newPos = rightView.getX() + (curPosX - lastPosX);
                        rightView.setX(newPos);
                        if (newPos > frameLayout.getMeasuredWidth() - frameLayout.getPaddingRight() - rightView.getMeasuredWidth()) {//整个空间不能穿过
                            rightView.setX(frameLayout.getMeasuredWidth() - frameLayout.getPaddingRight() - rightView.getMeasuredWidth());
                        } else if (newPos < leftView.getX() + leftView.getMeasuredWidth()) {//否则，不允许穿过另外的滑动块
                            rightView.setX(leftView.getX() + leftView.getMeasuredWidth());
                        }
                        if (onScrollViewListener != null) {
                            onScrollViewListener.rightViewScroll(this, getRightValue());
                        }

                        resetBlueLineWidth();
                    }
                    lastPosX = curPosX;
                    lastPosY = curPosY;

                } else {
                    //滑动距离超过一定的长度，则响应滑动
                    if (Math.abs(curPosX - lastPosX) > 5) {
                        canDrag = true;
                        lastPosX = curPosX;
                        lastPosY = curPosY;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                canDrag = false;
                if (onScrollViewListener != null) {
                    if (v.equals(leftView)) {
                        onScrollViewListener.scrollLeftUp(getLeftValue());
                    } else {
                        onScrollViewListener.scrollRigthUp(getRightValue());
                    }
                }

                break;
        }
        // Consumes every event, so the handles' own click handling never sees them.
        return true;
    }

    ImageView leftCover, rightCover;


    /**
     * The container swallows all touches on itself, so they do not reach views beneath it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Zeroes both cover widths without moving the handles.
     */
    public void reset() {
        ViewGroup.LayoutParams leftCoverLp = leftCover.getLayoutParams();
        leftCoverLp.width = 0;
        leftCover.setLayoutParams(leftCoverLp);
        ViewGroup.LayoutParams rightCoverLp = rightCover.getLayoutParams();
        rightCoverLp.width = 0;
        rightCover.setLayoutParams(rightCoverLp);
    }

    private void resetBlueLineWidth() {
        setLeftCoverWidth();
        setRightCoverWidth();
    }

    private void setLeftCoverWidth() {
        ViewGroup.LayoutParams leftCoverLp = leftCover.getLayoutParams();
        // The cover runs to the handle's centre; width / 2 uses integer division.
        leftCoverLp.width = (int) (leftView.getX() + leftView.getMeasuredWidth() / 2);
        leftCover.setLayoutParams(leftCoverLp);
    }

    private void setRightCoverWidth() {
        ViewGroup.LayoutParams rightCoverLp = rightCover.getLayoutParams();
        rightCoverLp.width = (int) (frameLayout.getMeasuredWidth() - rightView.getX() - rightView.getMeasuredWidth() / 2);
        rightCover.setLayoutParams(rightCoverLp);
    }

    private int getBarWidth() {
        int totalWidth = frameLayout.getMeasuredWidth();
        int rightViewWidth = rightView.getMeasuredWidth();
        int leftViewWidth = leftView.getMeasuredWidth();
        int barWidth = totalWidth - (frameLayout.getPaddingLeft() + frameLayout.getPaddingRight() + leftViewWidth + rightViewWidth);
        return barWidth;
    }

    public void setLeftPos(int time) {
        // X is time / totalProgress × bar width. With totalProgress 60000 and a 720 px bar, 15000
        // puts the handle at 180.
        leftView.setX(time * 1F / totalProgress * getBarWidth());
        leftTextView.setText("开始" + time / 1000 + "s");
        setLeftCoverWidth();
    }

    public void setProgress(int time) {
        // Offset by the left handle's width, so time 0 sits at that handle's right edge.
        preogreLine.setX(time * 1F / totalProgress * getBarWidth() + leftView.getWidth());
    }

    public void setRightPos(int value) {
        // Adding the handle width puts totalProgress at 720 + 40 = 760, the same as the drag clamp
        // limit when there is no padding.
        rightView.setX(value * 1F / totalProgress * getBarWidth() + rightView.getMeasuredWidth());
        rightTextView.setText("结束" + value / 1000 + "s");
        setRightCoverWidth();
    }
}
