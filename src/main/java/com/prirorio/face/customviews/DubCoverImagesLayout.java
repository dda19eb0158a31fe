/*
 * A timeline for dubbing, in which a row of video thumbnails, a recording track and a
 * background-music track slide together so that the screen's centre line marks the current
 * playback time. startGetCoverImage runs GetCoverThread, which decodes coverImageNum frames spaced
 * evenly through the video and passes each one as a half-size bitmap to the listener.
 * addCoverImageViews appends a thumbnail to the row. Dragging shifts all three strips within a
 * clamp, converts the offset to milliseconds, shows it as text and reports it to the listener.
 * fromVideoSetPosition applies the reverse mapping. setTotalTime must come first, because
 * videoLength in seconds is the divisor in both conversions. addBgLayout inflates segment views
 * and tags each with its model.
 */
package com.prirorio.face.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.R;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.RecordAndMusicModle;
import com.prirorio.face.utils.Uitls;

import java.lang.ref.WeakReference;

import org.bytedeco.javacpp.opencv_core;
import org.bytedeco.javacpp.opencv_imgproc;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.OpenCVFrameConverter;

public class DubCoverImagesLayout extends RelativeLayout{

    /**
     * The number of thumbnails the grabber thread extracts. It is also passed to the strip-sizing
     * helper.
     */
    public  int coverImageNum = 5;
    FrameLayout recordLayout;
    FrameLayout bgMusicLayout;
    TextView currentText;
    TextView totalText;

    private AddCoverImageListener addCoverImageListener;
    private int pointX;

    /**
     * The video length in seconds, because getVideoTime formats it directly and the conversions
     * multiply it by 1000. It stays zero until setTotalTime is called.
     */
    private long videoLength;
    private final float coverImageNumRate = 0.3f;
    LinearLayout coverImagesLayout;
    private View currentView;
    GetCoverThread getCoverThread;

    public DubCoverImagesLayout(Context context) {
        super(context);

    }

    public DubCoverImagesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public DubCoverImagesLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private boolean isRecord;
    public void setIsRecord(boolean isRecord){
        this.isRecord = isRecord;
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    public void init() {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coverImagesLayout = (LinearLayout) findViewById(R.id.frame_images_content);


        recordLayout = (FrameLayout) findViewById(R.id.record_layout);
        bgMusicLayout = (FrameLayout) findViewById(R.id.bg_music_layout);
        currentText = (TextView) findViewById(R.id.current_time);
        totalText = (TextView) findViewById(R.id.total_time);
        View coverView = findViewById(R.id.cover);
        Uitls.setLayoutSize2(getContext(), (View) coverImagesLayout, (float) coverImageNum);
        Uitls.setLayoutSize2(getContext(), recordLayout, GlobleData.screenWidth);
        Uitls.setLayoutSize2(getContext(), bgMusicLayout, GlobleData.screenWidth);
        // All three strips start with their left edge at the screen centre, which puts time zero
        // under the centre line.
        coverImagesLayout.setX(GlobleData.screenWidth / 2f);
        recordLayout.setX(GlobleData.screenWidth / 2f);
        bgMusicLayout.setX(GlobleData.screenWidth / 2f);
    }
    public void setViewWidth(View view){

        // Gives a new segment a fixed width of 20 px and full height. The params are new, so they
        // replace whatever the view had.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(20, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
    }
    /**
     * Width scales with musicLength in milliseconds against the video length. For example, 15000
     * ms of a 60 s video on a 1500 px strip gives 375 px. Longer clips are capped at the full
     * strip width. The view must already have FrameLayout params, which the first overload
     * supplies.
     */
    public void setViewWidth(View view,int musicLength){
        float width;

        if(musicLength <= videoLength*1000f){
            float rete = musicLength/(this.videoLength*1000f);

            width = rete * coverImagesLayout.getWidth();
        }else{

            width = coverImagesLayout.getWidth();
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        lp.width = (int)width;
        view.setLayoutParams(lp);
    }
    /**
     * Stores the inflated views in the model and tags the root with that model, so the click
     * listener can return it. Only the music and record layouts are attached to a track. Each one
     * is placed so that its left edge lies under the screen centre, which is the current time,
     * relative to the track's present x.
     */
    public void addBgLayout(int layout,RecordAndMusicModle recordAndMusicModleCurrent){
        ViewGroup view = (ViewGroup)LayoutInflater.from(getContext()).inflate(layout, null);
        currentView = view;
        View viewBg = view.findViewById(R.id.bg);
        ImageView deleLeftImage = (ImageView) view.findViewById(R.id.dele_left);
        ImageView deleRightImage = (ImageView) view.findViewById(R.id.dele_right);
        recordAndMusicModleCurrent.setView(view);
        recordAndMusicModleCurrent.setBgView(viewBg);
        recordAndMusicModleCurrent.setDeletLeft(deleLeftImage);
        recordAndMusicModleCurrent.setDeletRight(deleRightImage);
        view.setTag(recordAndMusicModleCurrent);
        if(layout == R.layout.music_bg_layout){
            if(bgMusicLayout!=null){
                bgMusicLayout.addView(view);
                setViewWidth(view);
                view.setX(GlobleData.screenWidth/2-bgMusicLayout.getX());
            }
        }else if(layout == R.layout.record_bg_layout){
            if(recordLayout!=null){
                setViewWidth(view);
                recordLayout.addView(view);
                view.setX(GlobleData.screenWidth/2-recordLayout.getX());
            }
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordAndMusicModle recordAndMusicModle = (RecordAndMusicModle) v.getTag();
                if(addCoverImageListener!=null){
                    addCoverImageListener.seclectModel(recordAndMusicModle);
                }
            }
        });
    }
    public void deleRecod(RecordAndMusicModle recordAndMusicModle){
        recordLayout.removeView(recordAndMusicModle.getView());
    }
    public void deleBgMusic(RecordAndMusicModle recordAndMusicModle){
        bgMusicLayout.removeView(recordAndMusicModle.getView());
    }
    public void setCurrentTime(String currentTime){
            currentText.setText(currentTime);
    }
    public void setTotalTime(long length){
        this.videoLength = length;
        String timeStr = getVideoTime(length);
        totalText.setText(timeStr);
    }
    /**
     * Converts seconds to mm:ss with zero padding. Minutes do not wrap into hours, so 3725 gives
     * "62:05".
     */
    public String getVideoTime( long length){
        int min =(int) (length/60);
        int second = (int) (length%60);
        String minStr = ""+min;
        String secondStr = ""+second;
        if(min<10){

            minStr = "0"+min;
        }
        if(second<10){
            secondStr = "0"+second;
        }
        return minStr+":"+secondStr;

    }
    public void cancle(){
        if (getCoverThread !=null){
            getCoverThread.cancel();
        }
    }
    /**
     * Each thumbnail is a centre-cropped square one fifth of the screen wide. The method returns
     * the row's child count after the add.
     */
    public int addCoverImageViews(Bitmap bm){
        ImageView imageView = new ImageView(getContext());
        int w = (int)(GlobleData.screenWidth*1.0f/5);
        int h = w ;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(w, h));
        imageView.setImageBitmap(bm);
        coverImagesLayout.addView(imageView);


        return coverImagesLayout.getChildCount();
    }


    public int imageCount(){
        return coverImagesLayout.getChildCount();
    }

    /**
     * The new x is clamped between minus half the strip width and half the screen width, and all
     * three strips move to it. The time is the distance from the screen centre to the strip's left
     * edge, as a fraction of the strip width, times the video length. For example, with screen and
     * strip both 1080 px wide and x = 0: 540/1080 = 0.5, and on a 60 s video that is 30000 ms,
     * shown as "00:30".
     */
    private void setChoiceImagePosition(int disX) {
        float currentX = coverImagesLayout.getX() ;
        float willX = currentX+disX;
        if (willX < (- coverImagesLayout.getWidth()/2f )) {
            willX = - coverImagesLayout.getWidth()/2f;
        }
        if (willX > GlobleData.screenWidth / 2f) {
            willX = GlobleData.screenWidth / 2f;
        }
        coverImagesLayout.setX(willX);
        recordLayout.setX(willX);
        bgMusicLayout.setX(willX);

        if (addCoverImageListener!=null){

            long dis = (int)(GlobleData.screenWidth/ 2f - willX);
            int width = coverImagesLayout.getWidth();
            float rate = dis*1.0f/(width);
            long currentTime = (long)(rate * this.videoLength*1000);
            String currentTimeStr =  getVideoTime(currentTime/1000);
            currentText.setText(currentTimeStr);
            addCoverImageListener.currentTime(currentTime);

        }
    }


    /**
     * Stretches the current segment so that its right edge reaches the screen centre. Its position
     * on screen is its x inside the track plus the track's x.
     */
    public void setViewOffWidth(){
        if(currentView!=null){
            ViewGroup.LayoutParams lp = currentView.getLayoutParams();

            lp.width =  (int)(GlobleData.screenWidth/2f-(currentView.getX()+recordLayout.getX()));
            currentView.setLayoutParams(lp);
        }



    }


    /**
     * The reverse of the drag mapping. For example, 30000 ms of a 60 s video on a 1080 px strip
     * gives an offset of 540, so on a 1080 px screen the strips move to x = 0. While recording,
     * the current segment then grows up to the centre line.
     */
    public void fromVideoSetPosition(long  currentTime){
        String currentTimeStr =  getVideoTime(currentTime/1000);
        currentText.setText(currentTimeStr);
        float rete = currentTime/(this.videoLength*1000f);
        float offsetX = rete * coverImagesLayout.getWidth();
        int posX = (int)(GlobleData.screenWidth/2f - offsetX);
        coverImagesLayout.setX(posX);
        recordLayout.setX(posX);
        bgMusicLayout.setX(posX);
        if(isRecord){
            setViewOffWidth();
        }

    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Movement is applied only once it exceeds 5 px, and the anchor is reset only then, so
        // small moves add up until the threshold is passed. Returning true keeps the whole gesture
        // with this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pointX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                int lastX = (int) event.getX();
                int dis = lastX - pointX;
                if(Math.abs(dis)>5) {
                    setChoiceImagePosition(dis);
                    pointX = lastX;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return true;
    }
    public void startGetCoverImage(String videoPath,AddCoverImageListener listener){
        // The listener is stored here because the thread calls addCoverImageListener.addCoverImage
        // directly, on the worker thread rather than the UI thread.
        addCoverImageListener = listener;
        getCoverThread = new GetCoverThread(videoPath,this);
        getCoverThread.start();

    }

    public interface AddCoverImageListener{
        void addCoverImage(Bitmap bm);
        void currentTime(long time);

        void seclectModel(RecordAndMusicModle item);
    }


    /**
     * Holds the layout through a weak reference. The volatile isCanceled flag is checked before
     * each thumbnail, so cancel stops the loop between frames.
     */
    public static class GetCoverThread extends Thread{
        int mImageNum;
        float mImgWidth;
        float mImgHeight;
        private float mCoverImageNumRate;
        String mVideoPath;
        FFmpegFrameGrabber mGrabber;
        volatile boolean isCanceled = false;
        private WeakReference<DubCoverImagesLayout>weakReference;

        public GetCoverThread(String videoPath,DubCoverImagesLayout choiceCoverImagesLayout) {
            mVideoPath = videoPath;
            weakReference  = new WeakReference<DubCoverImagesLayout>(choiceCoverImagesLayout);
        }
        public void cancel(){
            isCanceled = true;
        }
        @Override
        public void run() {
            // The weak reference is resolved once, so the layout is held strongly for as long as
            // the extraction runs.
            DubCoverImagesLayout choiceCoverImagesLayout = weakReference.get();
            try {

                mGrabber = new FFmpegFrameGrabber(mVideoPath);
                mGrabber.start();
                // rgbaFrame is a full-size 4-channel buffer, and scaledFrame is half-size in each
                // dimension.
                opencv_core.IplImage rgbaFrame = opencv_core.IplImage.create(mGrabber.getImageWidth(), mGrabber.getImageHeight(), opencv_core.IPL_DEPTH_8U, 4);
                // Thumbnails are half the video's width and height.
                mImgWidth = mGrabber.getImageWidth()/2f;
                mImgHeight = mGrabber.getImageHeight()/2f;
                opencv_core.IplImage scaledFrame = opencv_core.IplImage.create((int)mImgWidth, (int)mImgHeight, opencv_core.IPL_DEPTH_8U, 4);
                int frameCount = mGrabber.getLengthInFrames();
                mImageNum = choiceCoverImagesLayout.coverImageNum;
                for (int i = 1; i < mImageNum + 1&&!isCanceled; i++) {
                    // This seeks to i*frameCount/n for i = 1..n, capped at the last frame, e.g. 300
                    // frames and 5 images give frames 60, 120, ... 240, 299.
                    mGrabber.setFrameNumber(Math.min((int)(i*frameCount*1.0f/mImageNum), Math.max(frameCount - 1, 0)));
                    // keep grabbing until a frame with image data or the end of the stream
                    while (true) {
                        Frame frame = mGrabber.grabFrame();
                        // Frames without image data, such as audio frames, are skipped. A null
                        // frame ends the search for this thumbnail without producing a bitmap.
                        if (frame != null && (frame.imageWidth <= 0 || frame.imageHeight <= 0)) {
                            continue;
                        }
                        if (frame != null) {
                            OpenCVFrameConverter.ToIplImage toIplImage = new OpenCVFrameConverter.ToIplImage();
                            // Each frame is converted from BGR to RGBA at full size, then reduced
                            // to half size. The RGBA bytes are copied into an ARGB_8888 bitmap,
                            // which copyPixelsFromBuffer reads in that byte order.
                            opencv_imgproc.cvCvtColor(toIplImage.convertToIplImage(frame), rgbaFrame, opencv_imgproc.CV_BGR2RGBA);
                            opencv_imgproc.cvResize(rgbaFrame, scaledFrame);
                            Bitmap bm = Bitmap.createBitmap((int)mImgWidth, (int)mImgHeight, Bitmap.Config.ARGB_8888);
                            bm.copyPixelsFromBuffer(scaledFrame.getByteBuffer());
                            if(choiceCoverImagesLayout!=null){
                                choiceCoverImagesLayout.addCoverImageListener.addCoverImage(bm);
                            }

                        }
                        break;
                    }
                }
            } catch (FrameGrabber.Exception e) {
                e.printStackTrace();
            }finally {
                // The grabber is stopped and released even when decoding throws or is cancelled.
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

}
