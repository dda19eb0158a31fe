/*
 * Text-bubble widget: a FrameLayout whose inflated layout supplies a bubble image and an
 * auto-resizing text view. setType and changeType load an asset image as a square one quarter of
 * the screen width. They place the text box by scaling a rect given in the coordinates of a
 * 500-pixel-wide source image. Every touch goes first to a GestureDetector, which drags the view
 * and reports single taps, and then to a pinch tracker that scales the view. onFinishInflate must
 * have run before setType, changeType or setText, because it looks up both children.
 */
package com.prirorio.face.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prirorio.face.R;
import com.prirorio.face.common.GlobleData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * 此组件是对文字气泡作处理的地方，是一个完整的放入emotionView的widge，包括移动，缩放，hint，冒泡功能都在此完成
 *
 * 主要包括以下组件：
 * mImageView：是气泡的自身的bubble_image资源
 * mTextView：是气泡里的文字
 *
 *
 */
public class BubbleWidge extends FrameLayout {
       /**
        * DRAG and ZOOM are the values taken by the type field below.
        */
       static final int DRAG = 1;
       static final int ZOOM = 2;
       ImageView mImageView;
       AutoResizeTextView mTextView;
       private BubbleTouchListener touchListener;
       String resName;
       Rect rect;
       /**
        * Width of the source bubble image that rect coordinates are measured against; used to
        * scale the rect to the displayed size.
        */
       float  originWidth=500;
       int textColor;
       /**
        * Stored so that setTextColor can reapply the shadow with the new colour at the current
        * radius.
        */
       float shadowRadius;



       public BubbleWidge(Context context) {
        super(context);
        init();
    }

    public BubbleWidge(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BubbleWidge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BubbleTouchListener getTouchListener() {
        return touchListener;
    }

    public void setTouchListener(BubbleTouchListener touchListener) {
        this.touchListener = touchListener;
    }


    public interface  BubbleTouchListener{
        public void onSingleTapup(BubbleWidge b);
    }
    GestureDetector gd;

    /**
     * Guards init so a repeat call does not replace the gesture detector.
     */
    boolean hasInit=false;
    /**
     * 初始化
     */
    public void init() {
        if(!hasInit) {
            hasInit = true;
            // Being clickable makes super.onTouchEvent return true, so the view keeps receiving
            // the rest of each gesture.
            this.setClickable(true);
            GestureDetector.OnGestureListener listener = new GestureDetector.OnGestureListener() {

                @Override
                public boolean onDown(MotionEvent e) {
                    // The listener's return values are not used, because onTouchEvent ignores
                    // gd.onTouchEvent's result.
                    return false;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2,
                                       float velocityX, float velocityY) {
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {

                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                        float distanceX, float distanceY) {
                    // Moves only while dragging (type DRAG). Adds the offset between the down event
                    // and the current event.
                    if (type == DRAG) {
                        BubbleWidge view = BubbleWidge.this;
                        view.setX(view.getX() + (e2.getX() - e1.getX()));
                        view.setY(view.getY() + (e2.getY() - e1.getY()));
                    }
                    return true;
                }

                @Override
                public void onShowPress(MotionEvent e) {

                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    if (touchListener != null) {
                        // Tap callback only; it is skipped when no listener is set.
                        touchListener.onSingleTapup(BubbleWidge.this);
                    }
                    return false;
                }
            };

            // Every constructor calls init, so gd exists before onTouchEvent can use it.
            gd = new GestureDetector(getContext(), listener);
        }
    }

    @Override
    protected void onFinishInflate() {
        // The layout must contain views with these ids; the cast requires bubble_textview to be an
        // AutoResizeTextView.
        mImageView= (ImageView) findViewById(R.id.bubble_imageView);
        mTextView= (com.prirorio.face.view.AutoResizeTextView) findViewById(R.id.bubble_textview);
        // Starts with no shadow, and shadowRadius is reset to 0 to match.
        mTextView.setShadowLayer(0, 0, 0, Color.BLACK);
        shadowRadius=0;
        super.onFinishInflate();
    }

    /**
     *
     * @param resname assets下的资源
     * @param rect   文字在气泡图中的位置
     */
    public void setType(String resname,Rect rect){
         this.resName=resname;
         this.rect=rect;

        // Unlike changeType, setType also resizes the whole widget to the image size and centres
        // it.
        setChildWidge();
        setPosition();

    }



    public void changeType(String resName,Rect rect){
        this.resName=resName;
        this.rect=rect;
        setChildWidge();
        // setWidth requests a new layout, so the text view is measured again against the new rect;
        // each call widens it by one pixel.
        mTextView.setWidth(mTextView.getWidth()+1);
    }

    public String getResName() {
        return resName;
    }

    public  int getTextColor() {
        return textColor;
    }

    //设置子组件的大小和位置
    private void setChildWidge() {
        // Square side is a quarter of the screen width; for example, 1080 gives 270×270.
        ImageSize imgSize=new ImageSize(GlobleData.screenWidth/4,GlobleData.screenWidth/4);

        FrameLayout.LayoutParams flp_iv= (LayoutParams) mImageView.getLayoutParams();
        flp_iv.width=imgSize.getWidth();
        flp_iv.height=imgSize.getHeight();
        ImageLoader.getInstance().displayImage("assets://" + resName, mImageView);

        //计算缩放比例
        float scale= imgSize.getWidth() *1.0f/originWidth;
        mTextView.setX((rect.left*scale));
        mTextView.setY((rect.top*scale));
        FrameLayout.LayoutParams	flp_tv= (LayoutParams) mTextView.getLayoutParams();
        flp_tv.width=(int) (rect.width()*scale);
        flp_tv.height=(int) (rect.height()*scale);

    }



    /**
     * 在此将此view居中，position
     */
    private void setPosition() {
        FrameLayout.LayoutParams	flp_iv= (LayoutParams) mImageView.getLayoutParams();
          // The widget takes the image's size; the CENTER gravity only takes effect in a parent
          // that reads FrameLayout gravity.
          ViewGroup.LayoutParams vlp=new LayoutParams(flp_iv.width,flp_iv.height);
        ((LayoutParams) vlp).gravity= Gravity.CENTER;
        this.setLayoutParams(vlp);
    }

    /**
     *  设置气泡文字
     * @param str
     */
    public void setText(String str){
        mTextView.setText(str);
    }

    /**
     * 0 means idle. ACTION_UP is not handled, so type stays DRAG after release until the next
     * ACTION_DOWN.
     */
    int type = 0; // 1为移动，2为缩放
    float startDist = 0;
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The detector sees every event before the pinch tracking below.
        gd.onTouchEvent(event);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: // 手指点下屏幕时调用
                type = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN: // 当有另一个手指也放在屏幕上时调用
                startDist = distance(event);
                // A pinch starts only if the fingers are more than 10 px apart, which keeps
                // startDist away from zero for the division below.
                if (startDist > 10f) {
                    type = ZOOM;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (type == ZOOM) {
                    float endDist = distance(event);
                    if (endDist > 10f) {
                        // startDist is set only when the second finger goes down. For example, a
                        // start of 200 and a current spread of 300 multiply the current scale by
                        // 1.5 on that move.
                        float scale = endDist / startDist;// 伸缩的倍数
                        setScaleX(getScaleX()*scale);
                        setScaleY(getScaleY() * scale);
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP: // 当有手指离开屏幕,但屏幕还有触点(手指)时调用
                // Lifting one of several fingers ends both zoom and drag until a new ACTION_DOWN.
                type = 0;
                break;
        }

        return super.onTouchEvent(event);
    }

    private float distance(MotionEvent event) {
        // Needs at least two pointers, because it reads pointer indices 0 and 1.
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }

    public float getAngle(MotionEvent Event) {
        double DeltalX = Event.getX(0) - Event.getX(1);
        double DeltalY = Event.getY(0) - Event.getY(1);
        // atan2 receives (dx, dy), so the angle is measured from the vertical axis, and abs folds
        // it into 0..π; fingers side by side (dx 100, dy 0) give π/2.
        return (float) Math.abs(Math.atan2(DeltalX, DeltalY));
    }

    public PointF getMidPoint(MotionEvent Event) {
        float X = Event.getX(0) + Event.getX(1);
        float Y = Event.getY(0) + Event.getY(1);
        return new PointF(X / 2, Y / 2);

    }

    public String getText() {
        return mTextView.getText().toString();
    }

    public void setTransp( float transp){
        // Transparency applies to the bubble image only; the text keeps its own alpha.
        mImageView.setAlpha(transp);
    }

    public float getTransp(){
        return mImageView.getAlpha();
    }

    public void setTextColor(int color){
        textColor=color;
        mTextView.setTextColor(color);
        mTextView.setHintTextColor(color);
        // The shadow uses the text colour at the stored radius, so a non-zero radius makes the
        // text look bolder.
        mTextView.setShadowLayer(shadowRadius,0,0,color);
    }

    public void setTextCuxi(float cuxi){
        // Reuses textColor from the last setTextColor call, so the shadow matches the text.
        mTextView.setShadowLayer(cuxi,0,0,textColor);
        shadowRadius=cuxi;

    }

    public float getTextCuxi(){
        return shadowRadius;
    }



}
