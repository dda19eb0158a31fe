/*
 * Provides a video trimming bar: two draggable handles sit over a strip of video thumbnails, and
 * each handle's position becomes a value on a 0..totalProgress scale. Touches on the handles go
 * through onTouch, which keeps each handle between the padding and the other handle and resizes
 * the two covers. On release, the handle's position is reported through OnScrollViewListener.
 * GetCoverThread decodes evenly spaced frames off the UI thread and passes each Bitmap to a
 * GetOneCoverListener, whose owner can place it with addCover. onFinishInflate must run before any
 * touch or addCover, and startGetCoverThread needs a measured size.
 */
package com.prirorio.face.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prirorio.face.R;
import com.prirorio.face.utils.DensityUtil;

import org.bytedeco.javacpp.opencv_core;
import org.bytedeco.javacpp.opencv_imgproc;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.OpenCVFrameConverter;

/**
 * 视频编辑界面，可自定义截取区间
 */
public class TailorView extends FrameLayout implements View.OnTouchListener{
    View leftView;
    View rightView;
    FrameLayout backGroundLayout;
    /**
     * Raw screen coordinates of the last handled touch point; only the X value ever moves a
     * handle.
     */
    float lastPosX, lastPosY;
    /**
     * Reset on every down and up, and set only once a move passes the 5 px threshold.
     */
    boolean canDrag;//标记允许滑动
    View leftCover, rightCover;//遮盖
    GetCoverThread getCoverThread;
    /**
     * Only sets the cancel flag, so the worker stops before its next thumbnail rather than in the
     * middle of a decode. Does nothing if no thread was started.
     */
    public void cacelGetCoverThread(){
        if(getCoverThread != null)
            getCoverThread.cancel();
    }
    /**
     * Looked up from the same R.id.bg as backGroundLayout.
     */
    View bgView;
    int height;


    public interface OnScrollViewListener {

        void leftViewScroll( int value);

        void rightViewScroll( int value);
    }
    public void setOnScrollViewListener(TailorView.OnScrollViewListener onScrollViewListener) {
        this.onScrollViewListener = onScrollViewListener;
    }
    OnScrollViewListener onScrollViewListener;
    /**
     * Stays 0 until setTotalProgress is called, so both getters return 0 before then.
     */
    int totalProgress = 0;
    public void setTotalProgress( int progress) {
        totalProgress = progress;//总进度，可能是毫秒数，也可能是第几帧
    }
    public TailorView(Context context) {
        super(context);
        setClickable(true);//阻止“点透”
    }

    public TailorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public TailorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);

    }
    @Override
    protected void onFinishInflate() {
        leftView = findViewById(R.id.leftview);
        rightView = findViewById(R.id.rightview);
        bgView = findViewById(R.id.bg);
        // Clickable handles let their own onTouchEvent claim the gesture. onTouch returns false
        // and relies on this to keep receiving MOVE and UP.
        leftView.setClickable(true);
        rightView.setClickable(true);
        leftView.setOnTouchListener(this);
        rightView.setOnTouchListener(this);
        backGroundLayout = (FrameLayout) findViewById(R.id.bg);
        leftCover=  findViewById(R.id.leftCover);
        rightCover = findViewById(R.id.rightCover);
        super.onFinishInflate();
    }
    /**
     * 左侧滑块相对父空间的位置
     */
    public float getLeftViewPos(){
        return leftView.getX() - getPaddingLeft();
    }
    /**
     * 右侧滑块相对于父空间的位置
     */
    public float getRightViewPos(){
        // Subtracting the left handle's width makes the two positions equal when the handles touch
        // (right X = left X + left width).
        return rightView.getX() - getPaddingLeft() - leftView.getMeasuredWidth();
    }
    public  int getLeftValue(){//毫秒数 或者 第几帧。。
        int totalWidth = getMeasuredWidth();
        int rightViewWidth = rightView.getMeasuredWidth();
        // Uses the right handle's width for both handles. With width 1000, padding 20 on each side
        // and 30 px handles, the bar is 900, which is exactly the largest right position (950 − 20
        // − 30).
        int barWidth = totalWidth - (getPaddingLeft() + getPaddingRight() + rightViewWidth * 2);
        // Scales position to progress: with totalProgress 9000 and position 450 on a 900 px bar,
        // the result is 4500.
        return (int) ((totalProgress * 1.0F/barWidth) * getLeftViewPos());
    }
    public  int getRightValue(){//毫秒数 或者 第几帧。。
        int totalWidth = getMeasuredWidth();
        int rightViewWidth = rightView.getMeasuredWidth();
        int barWidth = totalWidth - (getPaddingLeft() + getPaddingRight() + rightViewWidth*2);
        return (int) ((totalProgress * 1.0F/barWidth) * getRightViewPos());
    }

    public interface GetOneCoverListener{
       void getOneCover(Bitmap bm, int i, float imgWidth);
        void getAllCover();
    }
    /**
     * Rounds width / height up so that thumbnails about as wide as the strip is tall fill the
     * width. For example, 1000 / 120 gives 8 remainder 40, so 9 thumbnails. A measured height of 0
     * would throw on the integer division.
     */
    private int calculateImgNum(){
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int imgNum = width / height;
        imgNum = width % height == 0 ? imgNum : (imgNum+1);
       return imgNum;
    }

    public void startGetCoverThread(String videoPath, GetOneCoverListener getOneCoverListener){
        int imgNum = calculateImgNum();
         // Each thumbnail gets width / count, e.g. 1000 / 9 ≈ 111.1, and the full height.
         // Reassigning the field means cacelGetCoverThread reaches only the most recently started
         // thread.
         getCoverThread = new GetCoverThread(imgNum, videoPath, getOneCoverListener,getMeasuredWidth() * 1.0F / imgNum,  getMeasuredHeight());
        getCoverThread.start();
    }

    /**
     * Static, so it holds no reference to the view and reports only through the listener. Its
     * callbacks run on this worker thread, not the UI thread.
     */
    public static class GetCoverThread extends Thread {
        int mImageNum;
        String mVideoPath;
        GetOneCoverListener mGetOneCoverListener;
        float mImgWidth, mImgHeight;
        FFmpegFrameGrabber mGrabber;

        public GetCoverThread(int imageNum, String videoPath, GetOneCoverListener getOneCoverListener, float imgWidth, float imgHeight) {
            mImageNum = imageNum;
            mVideoPath = videoPath;
            mGetOneCoverListener = getOneCoverListener;
            mImgHeight = imgHeight;
            mImgWidth = imgWidth;
        }
        /**
         * Written by cancel on the caller's thread and read by the loop in run, hence volatile.
         */
        volatile boolean isCanceled = false;
        public void cancel(){
            isCanceled = true;
        }

        @Override
        public void run() {

            try {
                mGrabber = new FFmpegFrameGrabber(mVideoPath);
                mGrabber.start();
                //初始化截图相关变量
                opencv_core.IplImage rgbaFrame = opencv_core.IplImage.create(mGrabber.getImageWidth(), mGrabber.getImageHeight(), opencv_core.IPL_DEPTH_8U, 4);
                // rgbaFrame matches the source frame size for cvCvtColor, and scaledFrame matches the
                // bitmap size. Four 8-bit channels give the same byte count as ARGB_8888 for
                // copyPixelsFromBuffer.
                opencv_core.IplImage scaledFrame = opencv_core.IplImage.create((int) mImgWidth, (int) mImgHeight, opencv_core.IPL_DEPTH_8U, 4);
                // Used to spread thumbnails evenly: 300 frames and 9 thumbnails seek to frames 0,
                // 33, 66 … 266.
                int frameCount = mGrabber.getLengthInFrames();
                for (int i = 0; i < mImageNum; i++) {
                    // Cancellation is checked only between thumbnails.
                    if(isCanceled)
                        break;
                    int index = (int) (i * frameCount * 1.0F / mImageNum);
                    mGrabber.setFrameNumber(index);

                    // Skips frames without image size until the first video frame after the seek,
                    // then breaks after one thumbnail. A null frame means the stream ended and
                    // gives no thumbnail for this index.
                    while (true) {
                        Frame frame = mGrabber.grabFrame();
                        if (frame== null) {
                            break;
                        }
                        if (frame.imageWidth <= 0 || frame.imageHeight <= 0) {
                            continue;
                        }
                        OpenCVFrameConverter.ToIplImage converter = new OpenCVFrameConverter.ToIplImage();
                        opencv_imgproc.cvCvtColor(converter.convertToIplImage(frame), rgbaFrame, opencv_imgproc.CV_BGR2RGBA);
                        opencv_imgproc.cvResize(rgbaFrame, scaledFrame);
                        // A new Bitmap is made for every thumbnail and handed to the listener with
                        // its index.
                        Bitmap bm = Bitmap.createBitmap((int) mImgWidth, (int) mImgHeight, Bitmap.Config.ARGB_8888);
                        bm.copyPixelsFromBuffer(scaledFrame.getByteBuffer());
                        if (mGetOneCoverListener != null) mGetOneCoverListener.getOneCover(bm, i, mImgWidth);
                        break;
                    }
                }

                // Also reached after a cancel, because the break only leaves the loop.
                if (mGetOneCoverListener != null) mGetOneCoverListener.getAllCover();
            } catch (FrameGrabber.Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after success or an exception, so the grabber is stopped and released in
                // both cases.
                try {
                    mGrabber.stop();
                    mGrabber.release();
                } catch (FrameGrabber.Exception e) {
                    e.printStackTrace();
                }
            }
            super.run();
        }
    }

    /**
     * 添加背景图片
     */
    public void addCover(Bitmap bm, int index, float width){
        // Each call adds a new ImageView at x = index × width, e.g. index 3 at width 111.1 lands
        // at 333.3. It changes the view tree, so it belongs on the UI thread.
        ImageView iv = new ImageView(getContext());
        iv.setLayoutParams(new FrameLayout.LayoutParams((int) width, getMeasuredHeight()));
        iv.setX(index * width);
        iv.setY(0);
        iv.setImageBitmap(bm);
        backGroundLayout.addView(iv);
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastPosX =  event.getRawX();
                lastPosY =  event.getRawY();
                // A press alone never moves a handle; a drag must first pass the threshold below.
                canDrag = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                // 发生移动时执行的代码
                float curPosX = event.getRawX();
                float curPosY = event.getRawY();
                if(canDrag){  //允许滑动，则进行处理
                    if(v.equals(leftView)){
                        // Raw screen coordinates stay steady while the handle moves under the
                        // finger, so the delta since the last event is a true finger travel.
                        float newPos =  leftView.getX() + (curPosX - lastPosX);
                        leftView.setX(newPos);
                        // Clamp the left handle between the left padding and the point where it
                        // touches the right handle.
                        if(newPos < getPaddingLeft()){
                            leftView.setX(getPaddingLeft());
                        }else if(newPos > rightView.getX() - leftView.getMeasuredWidth()){//否则，不允许穿过另外的滑动块
                            leftView.setX(rightView.getX() - leftView.getMeasuredWidth());
                        }
                        resetCoverWidth();
                    }else if(v.equals(rightView)){
                        float newPos =  rightView.getX() + (curPosX - lastPosX);
                        rightView.setX(newPos);
                        // Clamp the right handle between the left handle's right edge and the
                        // right padding.
                        if(newPos > getMeasuredWidth() -getPaddingRight() - rightView.getMeasuredWidth()){//整个空间不能穿过
                            rightView.setX(getMeasuredWidth() -getPaddingRight() - rightView.getMeasuredWidth());
                        }else if(newPos < leftView.getX() + leftView.getMeasuredWidth() ){//否则，不允许穿过另外的滑动块
                            rightView.setX(leftView.getX()+ leftView.getMeasuredWidth());
                        }
                        resetCoverWidth();
                    }
                    lastPosX = curPosX;
                    lastPosY = curPosY;

                }else{
                    //滑动距离超过一定的长度，则响应滑动
                    if(Math.abs(curPosX - lastPosX) > 5){
                        canDrag = true;
                        lastPosX = curPosX;
                        lastPosY = curPosY;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                canDrag = false;
                // The listener hears only on release. A tap without a drag still reports the
                // unchanged value.
                if(onScrollViewListener != null){
                    if(v.equals(leftView)){
                        onScrollViewListener.leftViewScroll(getLeftValue());
                    }else if(v.equals(rightView)){
                        onScrollViewListener.rightViewScroll(getRightValue());
                    }
                }
                break;
        }
        return false;
    }

    private void resetCoverWidth() {
        ViewGroup.LayoutParams leftCoverLp =  leftCover.getLayoutParams();
        // The left cover reaches the left handle's X plus DensityUtil.dip2px(10). The right cover
        // spans from the right handle's X to the edge, minus DensityUtil.dip2px(15).
        leftCoverLp.width = (int) (leftView.getX() + DensityUtil.dip2px(10));

        leftCover.setLayoutParams(leftCoverLp);
        ViewGroup.LayoutParams rightCoverLp =  rightCover.getLayoutParams();
        rightCoverLp.width = (int) (getMeasuredWidth() - rightView.getX() - DensityUtil.dip2px(15));

        rightCover.setLayoutParams(rightCoverLp);
    }
}
