/*
 * Turns finger input into stroke records, paints them onto per-layer bitmaps and composites those
 * layers onto a TextureView surface, then can replay the same strokes or encode them into an MP4.
 * Touches build a DrawLine in data units, mapping screen points back through the pan/zoom matrix,
 * and touchEnd appends it to the static mDrawData, stamps it onto its layer and queues a cache
 * write on a single-thread executor. Screen frames are produced by drawRunnable on a "draw"
 * HandlerThread, and most state changes hold the TextureDrawReplayView.class lock so a frame never
 * sees half-edited layers or data. Undo, layer deletion and reordering rewrite the cache
 * asynchronously and then ask for a full re-render from mDrawData. Replay runs as two runnables
 * that alternate on the main-looper drawProcessHandler, while GenerateVideoThread walks the same
 * data frame by frame into an FFmpeg recorder.
 */
package com.prirorio.Paint.PaintCustomView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.VelocityTracker;
import android.view.View;

import com.prirorio.Paint.DrawActivity;
import com.prirorio.Paint.DrawLayer;
import com.prirorio.Paint.DrawModel.DrawModel;
import com.prirorio.Paint.DrawPens.Pen;
import com.prirorio.Paint.DrawPens.PenManager;
import com.prirorio.Paint.PaintCustomView.listenters.GenerateVideoListener;
import com.prirorio.Paint.PaintCustomView.listenters.PlayDrawProcessListener;
import com.prirorio.Paint.PaintCustomView.listenters.TextureDrawViewEventListener;
import com.prirorio.Paint.utils.AutoDataUtils;
import com.prirorio.Paint.utils.CallBack;
import com.prirorio.Paint.utils.FileUtils;
import com.prirorio.Paint.utils.RestoreDrawDataUtils;
import com.prirorio.face.R;
import com.prirorio.face.customviews.MyView;
import com.prirorio.face.database.MyDBManager;
import com.prirorio.face.model.DraftsEntity;
import com.prirorio.face.utils.DensityUtil;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.WatermarkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bytedeco.javacpp.opencv_core;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.FrameRecorder;

/**
 * Serves as its own SurfaceTextureListener, which creates and releases the Surface and the draw
 * thread, and as its own OnTouchListener. Locking is on TextureDrawReplayView.class rather than on
 * the instance, so drawRunnable, the replay runnables, the static setters and every instance share
 * one lock.
 */
public class TextureDrawReplayView extends TextureView implements TextureView.SurfaceTextureListener,View.OnTouchListener{

    /**
     * Completion hook used by doResetAutoCache, where it runs on the executor thread once the
     * cache is rewritten, and as longRunningCallback, which the next drawRunnable pass fires.
     */
    public interface Callback {
        void callback();
    }

    /**
     * Notified from onTouch after the matching touch step has run and a redraw has been queued;
     * onMoveAction fires only for moves that passed the minimum-distance check or had two or more
     * fingers.
     */
    public interface TouchEventListener {
        void onDownAction();
        void onMoveAction();
        void onUpAction();
    }

    /**
     * onSaveBegin runs on the caller's thread before the save is queued; onSaveSuccess and
     * onSaveFail run on the executor thread, so UI work in them must be posted back to the main
     * thread.
     */
    public interface SaveToDraftEventListener {
        void onSaveBegin();
        void onSaveSuccess(int draftsId);
        void onSaveFail();
    }

    /**
     * Written into every draft record created or updated by saveToDrafts.
     */
    public static final int PAINT_VERSION = 4;
    Paint mBmPaint;    //刷新屏幕
    private Bitmap resizeBmp = null;        //缩放后的水印
    Canvas canvas;
    int mSurfaceWidth;
    int mSurfaceHeight;
    /**
     * Static so the scaled base image and its centering offset are shared by every instance and
     * survive view recreation; setBaseImgBm fills all three and setBaseImgBmNull clears the
     * bitmap.
     */
    public static Bitmap baseImgBm;
    public static int baseImgPosX;
    public static int baseImgPosY;
    /**
     * Drawn at the same offset as the base image with alpha outLineBmOpacity, which starts at 0,
     * so it stays invisible until showOrHideOutLineImg animates it in.
     */
    Bitmap outLineImgBm;
    /**
     * Reused for every base or outline bitmap draw; only a translation is ever set on it, so those
     * images are drawn at their own pixel size.
     */
    Matrix mBasematrix;
    Rect mSurfaceRect = new Rect();    //当前屏幕范围
    /**
     * Keeps init from running twice.
     */
    boolean hasInit = false;
    /**
     * True from onSurfaceTextureAvailable until onSurfaceTextureDestroyed; drawRunnable returns at
     * once while it is false and only posts a locked canvas while it is true.
     */
    boolean mIsDrawing = false;

    /**
     * When set, the next drawRunnable pass outside replay wipes every layer bitmap and re-renders
     * all stored lines before compositing, then clears the flag; undo, clearDrawData and restore
     * use it because pixels cannot be subtracted stroke by stroke.
     */
    boolean isRedrawCache = false;
    Surface mSurface;
    /**
     * DRAW after a one-finger down started a line, SCALE after a second finger came down;
     * touchMove acts only when the pointer count matches the state, and touchEnd returns it to
     * NONE.
     */
    public CURRENT_STATE mCurrentState = CURRENT_STATE.STATE_NONE;
    /**
     * One bitmap per layer, sized to the surface when created; a line's layerIndex is a position
     * in this list, and compositing order flips between page types.
     */
    public List<DrawLayer> mDrawLayers = new ArrayList<DrawLayer>();
    /**
     * Target layer for new strokes; addLayer sets it to the first layer, selectLayer changes it,
     * and touchBegin records its list index in each new line.
     */
    DrawLayer mCurDrawLayer;
    VelocityTracker velocityTracker;  //处理滑动
    Matrix mMatrix = new Matrix();    //缩放拖动矩阵
    /**
     * Scratch array filled by getMatrixValues; as laid out by android.graphics.Matrix, [0] and [4]
     * are the x and y scale and [2] and [5] the x and y translation.
     */
    float[] matrixValues = new float[9];
    /**
     * Cache files that saveDrawData copies next to the saved header; both must be set through
     * their setters before any save.
     */
    private File outLinesFile;
    private File colorLinesFile;
    TouchEventListener touchEventListener;
    int moveMinDist = DensityUtil.dip2px(2);
    public float mDataScale = 1f;    // 数据缩放系数，存数据时坐标和宽度都除以它

    /**
     * Positions of pointer 0 and pointer 1 from the previous event, updated for every event, so
     * the two-finger pan in touchMove moves by the change since the last event.
     */
    float mLastx;
    float mLasty;
    float mLastx1;
    float mLasty1;
    /**
     * Position of the last event that was acted on (down, up or an accepted move); the moveMinDist
     * check measures from here rather than from the previous raw event.
     */
    float mLastPtX;
    float mLastPtY;
    /**
     * Finger spacing at the previous scale step; the pinch ratio is the new spacing divided by
     * this.
     */
    float mLastDist;
    /**
     * Below 10 px of finger spacing, either now or before, no zoom is applied, which keeps a tiny
     * divisor from producing huge ratios.
     */
    float mScaleMinDist = 10;
    /**
     * Bounds on the matrix scale; touchMove trims each pinch ratio so the product stays inside
     * them.
     */
    float mMinScale = 0.7f;
    float mMaxScale = 7;
    private static ExecutorService executorService; // 单一线程 耗时IO 共用的 第一次用的时候才生成
    /**
     * Redo stack of lines removed by undo; redo pops from the end, a newly finished stroke or
     * clearDrawData empties it, and deleteLayer drops entries for the removed layer.
     */
    List<DrawModel.DrawLine> undoLineList = new ArrayList<DrawModel.DrawLine>();
    /**
     * Static and immutable, so every edit builds a new copy through toBuilder and reassigns the
     * field; readers on other threads therefore see either the old or the new whole object.
     */
    public static DrawModel.DrawData mDrawData;
    /**
     * Pen and eraser settings are kept apart so switching to the eraser and back restores the
     * previous pen width and opacity; color belongs only to the pen.
     */
    float mPenWidth;
    int mPenColor;
    int mPenOpacity;
    float mEraserWidth;
    int mEraserOpacity;
    /**
     * Starting and maximum alpha for the base image, applied through Paint.setAlpha on the 0 to
     * 255 scale, so the image is drawn partly transparent.
     */
    static final int baseImgBmMaxOpacity = 100;
    //底图 原图参数

    int baseImgBmOpacity = baseImgBmMaxOpacity;
    int outLineBmOpacity = 0;
    /**
     * Pen object from penManager for mPenType; new lines take their color and width from it, and
     * setters update it in place.
     */
    Pen mCurrSelectPen;
    /**
     * Stroke in progress, null when no finger is drawing; each move replaces it with a rebuilt
     * copy because the message is immutable.
     */
    DrawModel.DrawLine curLine;
    DrawActivity.PageType mPageType;// 线条/填色/自由
    PaintFlagsDrawFilter antiDrawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);    //抗锯齿相关
    DrawModel.DrawLine.PenType mPenType = DrawModel.DrawLine.PenType.Pencil;    //当前画笔类型
    PenManager penManager;
    /**
     * Last pen type chosen other than the eraser, letting callers return to it after erasing.
     */
    DrawModel.DrawLine.PenType mLastChoosePenType;
    public enum CURRENT_STATE {
        STATE_NONE,
        STATE_DRAW,
        STATE_SCALE
    }

    //向绘制线程提交画线事件
    Handler drawHandler;
    HandlerThread handerThread;
    /**
     * Bound to the looper of the thread that constructs the view; requestDrawOnUiThread posts
     * drawRunnable here so replay frames are drawn in step with drawProcessHandler, which uses the
     * same looper.
     */
    Handler drawHandlerOnUiThread = new Handler();

    /**
     * Time of the previous fountain-pen width sample; the gap feeds CalculatePtWidth, so the first
     * sample of a stroke measures from the previous stroke's last sample.
     */
    long lastTouchTime = 0;
    /**
     * One complete frame: optionally re-render layers from data, lock the surface, composite
     * background, images, layers and the stroke in progress, then post.
     */
    Runnable drawRunnable = new Runnable() {
        @Override
        public void run() {
            if(!mIsDrawing){
                return;
            }
            // The whole frame holds the class lock so touchEnd, undo, layer edits and the replay
            // runnables cannot change layers, curLine or mDrawData halfway through compositing.
            synchronized (TextureDrawReplayView.class) {
                try {
                    // redrawAllLines drew stored lines through the same shared Pen objects, so the
                    // selected pen's width, color and opacity are reapplied afterwards from the
                    // remembered settings, the eraser branch leaving color alone.
                    if(!isPlayDrawProcess&&isRedrawCache){
                        redrawAllLines(mDrawLayers,mDataScale);
                        isRedrawCache = false;
                        // The restore-complete notice is sent only after the first full re-render,
                        // so the listener sees restored strokes already on the layers.
                        if (isRestoreDraft) {
                            isRestoreDraft = false;
                            if (eventListener != null)
                                eventListener.onRestoreDraftDrawComplete();
                        }
                        if (mPenType != DrawModel.DrawLine.PenType.eraser) {
                            mCurrSelectPen.setPenWidth(mPenWidth);
                            mCurrSelectPen.setPenColor(mPenColor);
                            mCurrSelectPen.setPenOpacity(mPenOpacity);
                        } else {
                            mCurrSelectPen.setPenWidth(mEraserWidth);
                            mCurrSelectPen.setPenOpacity(mEraserOpacity);
                        }
                    }
                    // The whole surface is locked and repainted each frame.
                    mSurfaceRect.set(0, 0, mSurfaceWidth, mSurfaceHeight);
                    canvas = mSurface.lockCanvas(mSurfaceRect);
                    canvas.setDrawFilter(antiDrawFilter);
                    // Outside replay the order is background, outline image, base image, then
                    // layers; both images share baseImgPos offsets and skip drawing at zero
                    // opacity.
                    if(!isPlayDrawProcess){//不在回放绘制过程的情况
                        canvas.drawColor(mDrawData.getBgColor());
                        //先画叠在最上面的底图
                        if(outLineImgBm!=null&&outLineBmOpacity!=0) {
                            mBasematrix.setTranslate(baseImgPosX, baseImgPosY);
                            mBmPaint.setAlpha(outLineBmOpacity);
                            canvas.drawBitmap(outLineImgBm, mBasematrix, mBmPaint);
                        }
                        if (baseImgBm != null && baseImgBmOpacity != 0) {
                            mBasematrix.setTranslate(baseImgPosX, baseImgPosY);
                            mBmPaint.setAlpha(baseImgBmOpacity);
                            canvas.drawBitmap(baseImgBm, mBasematrix, mBmPaint);
                        }
                        // In fill-color pages the list is walked from last to first, so layer 0
                        // lands on top.
                        if (mPageType == DrawActivity.PageType.PAGE_TYPE_FILLCOLOR) {
                            //画图层是从上往下画，数组从尾部到头部这样画，也是让新图加在最上层。
                            for (int i = mDrawLayers.size() - 1; i >= 0; i--) {
                                DrawLayer layer = mDrawLayers.get(i);
                                if (layer.isHide == false) {
                                    canvas.drawBitmap(layer.layerBm, 0, 0, null);
                                }
                                // For the current layer, eraser, fountain, crayon and watercolor
                                // strokes are painted into the layer bitmap itself as they grow,
                                // while every other pen is drawn onto the screen canvas only,
                                // redrawn whole each frame and committed to the layer in touchEnd.
                                if (layer.equals(mCurDrawLayer) && curLine != null) {
                                    if (curLine.getPenType() == DrawModel.DrawLine.PenType.eraser || curLine.getPenType() == DrawModel.DrawLine.PenType.fountainPen || curLine.getPenType() == DrawModel.DrawLine.PenType.crayonPen) {
                                        drawOneLine(layer.layerCanvas, curLine, mDataScale, false);
                                    } else if (curLine.getPenType() == DrawModel.DrawLine.PenType.waterColorPen) {
                                        drawOneLine(layer.layerCanvas, curLine, mDataScale, false);
                                    } else {
                                        drawOneLine(canvas, curLine, mDataScale, false);
                                    }
                                }
                            }

                        } else {
                            //画图层是从下往上画，数组从头到尾画
                            for (int i = 0; i < mDrawLayers.size(); i++) {
                                DrawLayer layer = mDrawLayers.get(i);
                                if (layer.isHide == false) {
                                    canvas.drawBitmap(layer.layerBm, 0, 0, null);
                                }
                                if (layer.equals(mCurDrawLayer) && curLine != null) {
                                    if (curLine.getPenType() == DrawModel.DrawLine.PenType.eraser || curLine.getPenType() == DrawModel.DrawLine.PenType.fountainPen || curLine.getPenType() == DrawModel.DrawLine.PenType.crayonPen) {
                                        drawOneLine(layer.layerCanvas, curLine, mDataScale, false);
                                    } else if (curLine.getPenType() == DrawModel.DrawLine.PenType.waterColorPen) {
                                        drawOneLine(layer.layerCanvas, curLine, mDataScale, false);
                                    } else {
                                        drawOneLine(canvas, curLine, mDataScale, false);
                                    }
                                }
                            }
                        }
                    }else{//在回放绘制过程的
                        canvas.drawColor(mDrawData.getBgColor());
                        if (mDrawData.getColorLinesCount() > 0) {
                            for (int i = mDrawLayers.size() - 1; i >= 0; i--) {
                                DrawLayer layer = mDrawLayers.get(i);
                                canvas.drawBitmap(layer.layerBm, 0, 0, null);
                                if (layer.equals(drawProcessSingleLineRunnable.drawLayer)) {
                                    drawProcessSingleLineRunnable.draw(canvas);
                                }
                            }
                        } else {
                            for (int i = 0; i < mDrawLayers.size(); i++) {
                                DrawLayer layer = mDrawLayers.get(i);
                                canvas.drawBitmap(layer.layerBm, 0, 0, null);
                                if (layer.equals(drawProcessSingleLineRunnable.drawLayer)) {
                                    drawProcessSingleLineRunnable.draw(canvas);
                                }
                            }
                        }
                    }
                    // isLongRunning is raised by doResetAutoCache on the executor; the first frame
                    // that runs afterwards clears it and fires longRunningCallback once.
                    if(isLongRunning){
                        isLongRunning=false;
                        if(longRunningCallback!=null){
                            longRunningCallback.callback();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Posting is skipped once the surface is invalid or drawing has stopped, which
                    // is the case after onSurfaceTextureDestroyed released it.
                    if (canvas != null && mSurface != null && mSurface.isValid()&&mIsDrawing) {
                        try {
                            mSurface.unlockCanvasAndPost(canvas);
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
    };
    /**
     * Passed to the listener's onSizeChanged so it can tell the first layout from later resizes.
     */
    boolean isFirstChangeSize=true;
    /**
     * When false, onTouch ignores input but still consumes every event.
     */
    boolean canDraw=true;
    boolean isPlayDrawProcess=false;//是否播放 绘画过程
    boolean hasChangeData=false;//用于判断保存的时候是否需要再写入磁盘
    boolean isRestoreDraft=false;//是否是从草稿恢复的
    private boolean isLongRunning=false;
    private Callback longRunningCallback;

    public TextureDrawReplayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DrawModel.DrawData getmDrawData() {
        return mDrawData;
    }

    public int getMoveMinDist() {
        return moveMinDist;
    }

    /**
     * Points advanced per replay step; it takes effect on the next step of a replay already
     * running.
     */
    public void setPlaySpeed(int speed){
        this.drawProcessAllLineRunnable.mPlaySpeed=speed;
    }

    /**
     * These read the pen object, so while the eraser is selected they return eraser width and
     * opacity.
     */
    public float getCurrPenWidth(){
        return mCurrSelectPen.getPenWidth();
    }

    public int getCurrPenColor(){
        return mCurrSelectPen.getPenColor();
    }

    public int getCurrPenOpacity(){
        return mCurrSelectPen.getPenOpacity();
    }

    /**
     * Scales the image to fit inside the surface keeping its aspect ratio and centers it; for a
     * 1080x1920 surface and a 500x500 image, scaleW 2.16 and scaleH 3.84 give 2.16, a 1080x1080
     * copy at (0, 420). Needs the surface size from onSizeChanged first.
     */
    public Bitmap setBaseImgBm(Bitmap baseImgBm) {
        float scaleW=mSurfaceWidth*1f/baseImgBm.getWidth();
        float scaleH=mSurfaceHeight*1f/baseImgBm.getHeight();
        float scale=Math.min(scaleW,scaleH);
        int dstW=(int)(baseImgBm.getWidth()*scale);
        int dstH=(int)(baseImgBm.getHeight()*scale);
        baseImgPosX=(mSurfaceWidth-dstW)/2;
        baseImgPosY=(mSurfaceHeight-dstH)/2;
        TextureDrawReplayView.baseImgBm = Bitmap.createScaledBitmap(baseImgBm,dstW,dstH,true);
        return TextureDrawReplayView.baseImgBm;
    }

    public Bitmap getBaseImgBm() {
        return baseImgBm;
    }

    public void setOutLineImgBm(Bitmap outLineImgBm) {
        this.outLineImgBm = outLineImgBm;
    }

    public void setBgColor(int mBgColor) {
        mDrawData = mDrawData.toBuilder().setBgColor(mBgColor).build();
    }

    public void setTouchEventListener(TouchEventListener listener) {
        touchEventListener = listener;
    }

    public void setPageType(DrawActivity.PageType type){
        mPageType=type;
    }

    public void setCanDraw(boolean canDraw){
        this.canDraw=canDraw;

    }

    /**
     * Switches drawRunnable to the replay compositing branch; this is separate from the runnable's
     * own isPlayDrawProcess flag set by playDrawProcess, and callers set it while a replay is
     * shown.
     */
    public void setPlayDrawProcess(boolean isPlay){
        this.isPlayDrawProcess=isPlay;

    }

    public int getCanvasWidth(){
        return mSurfaceWidth;
    }

    public int getCanvasHeight(){
        return mSurfaceHeight;
    }

    public boolean isHasChangeData() {
        return hasChangeData;
    }

    public void setHasChangeData(boolean hasChangeData) {
        this.hasChangeData = hasChangeData;
    }

    public void setIsRestoreDraft(boolean isRestoreDraft) {
        this.isRestoreDraft = isRestoreDraft;
    }

    public static int getBaseImgBmMaxOpacity() {
        return baseImgBmMaxOpacity;
    }

    //获取屏幕绘制的事件
    TextureDrawViewEventListener eventListener;

    public void setEventListener(TextureDrawViewEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public TextureDrawViewEventListener getEventListener() {
        return eventListener;
    }

    public TextureDrawReplayView(Context context) {
        super(context);
        init();
    }

    public TextureDrawReplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Sets default pen and eraser settings, then creates a white-background DrawData only if the
     * static one is null, so data left by another instance is kept. selectPenType runs last
     * because it needs penManager and these defaults.
     */
    private void init() {
        if (hasInit == false) {
            hasInit = true;
            mBmPaint = new Paint();
            mBmPaint.setAlpha(255);
            mBasematrix = new Matrix();
            setFocusable(true);
            setFocusableInTouchMode(true);
            setOnTouchListener(this);
            setSurfaceTextureListener(this);
            setKeepScreenOn(true);
            mPenWidth = DensityUtil.dip2px((float) 1);    //默认笔宽为1dp
            mPenColor = 0xff000000;    //默认画笔黑色
            mPenOpacity = 255;
            mEraserWidth = DensityUtil.dip2px((float) 20);    //默认橡皮宽度为20dp
            mEraserOpacity = 255;
            if(mDrawData==null) {
                mDrawData = DrawModel.DrawData.newBuilder().build();
                setBgColor(0xFFFFFFFF);
            }
            penManager = new PenManager();
            selectPenType(DrawModel.DrawLine.PenType.Pencil);
        }
    }

    /**
     * Drops queued frames and replay steps; the draw thread itself is quit in
     * onSurfaceTextureDestroyed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(drawHandler!=null){
            drawHandler.removeCallbacksAndMessages(null);
        }
        if(drawHandlerOnUiThread!=null){
            drawHandlerOnUiThread.removeCallbacksAndMessages(null);
        }
        if(drawProcessHandler!=null){
            drawProcessHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Records the surface size and stores the canvas size in data units; a 1080 px wide view with
     * mDataScale 1.5 stores canvasWidth 720. Runs on the main thread under the class lock so a
     * frame never sees mixed sizes.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //直接在主线程上干了
        synchronized (TextureDrawReplayView.class) {
            if (w!=oldw||h!=oldh) {
                mSurfaceWidth = w;
                mSurfaceHeight = h;
                mDrawData = mDrawData.toBuilder().setCanvasWidth((int)(mSurfaceWidth/mDataScale)).setCanvasHeight((int)(mSurfaceHeight/mDataScale)).build();
                if (eventListener != null) {
                    eventListener.onSizeChanged(isFirstChangeSize,w,h);
                }
                isFirstChangeSize=false;
            }
        }
    }

    /**
     * Wraps the SurfaceTexture in a Surface and starts the draw thread; the handler's callback
     * returns false because only posted Runnables are used. setTranslate replaces the whole
     * matrix, so the transform ends up as identity.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mIsDrawing = true;
        mSurface = new Surface(surface);
         handerThread = new HandlerThread("draw");
        handerThread.start();
        drawHandler = new Handler(handerThread.getLooper(),new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        });
        mMatrix.setScale(1,1);
        mMatrix.setTranslate(0,0);
        setTransform(mMatrix);
        requestDraw();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    /**
     * Returning true lets the view release the SurfaceTexture.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Clearing mIsDrawing and releasing under the lock waits for a frame in progress to
        // finish, so it never posts to a released surface.
        synchronized (TextureDrawReplayView.class) {
            mIsDrawing = false;
            if (mSurface != null) {
                mSurface.release();
            }
        }
        handerThread.quit();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (canDraw) {
            requreVolocityTracker(event);
            velocityTracker.computeCurrentVelocity(1);
            float x = event.getX();
            float y = event.getY();
            // ACTION_DOWN falls through to ACTION_POINTER_DOWN, so a second finger re-enters
            // touchBegin and switches to zoom mode.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // 第一个手指按下事件逻辑
                case MotionEvent.ACTION_POINTER_DOWN:
                    touchBegin(event);
                    requestDraw();
                    if (touchEventListener != null) {
                        touchEventListener.onDownAction();
                    }
                    mLastPtX = x;
                    mLastPtY = y;
                    break;
                // Lifting one of two fingers reaches touchEnd with two pointers and does nothing;
                // the state stays SCALE, so the remaining finger neither draws nor pans until it
                // lifts and the final ACTION_UP resets to NONE.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    //第一个手指松开事件逻辑
                    touchEnd(event);
                    requestDraw();
                    if (touchEventListener != null) {
                        touchEventListener.onUpAction();
                    }
                    mLastPtX = x;
                    mLastPtY = y;
                    releaseVelocityTracker();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // A single-finger move counts only once it is at least moveMinDist (2 dp) from
                    // the last handled point, not from the last event.
                    if (event.getPointerCount() >= 2 || Math.sqrt(Math.pow(x - mLastPtX, 2) + Math.pow(y - mLastPtY, 2)) >= moveMinDist) {
                        touchMove(event);
                        requestDraw();
                        if (touchEventListener != null) {
                            touchEventListener.onMoveAction();
                        }
                        mLastPtX = x;
                        mLastPtY = y;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    //事件中断
                    releaseVelocityTracker();
                    break;
            }
            // Updated for every event, including moves rejected by the distance check, so panning
            // always measures from the previous event.
            mLastx = x;
            mLasty = y;
            if (event.getPointerCount() >= 2) {
                mLastx1 = event.getX(1);
                mLasty1 = event.getY(1);
            }
        }
        return true;
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * The tracker is created on the first event of a gesture and recycled on up or cancel.
     */
    private void requreVolocityTracker(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    public void requestDraw() {
        requestDraw(0);
    }

    /**
     * Posts to the constructing thread's looper without removing earlier posts, so each replay
     * step gets its own frame in order.
     */
    public void requestDrawOnUiThread() {
        drawHandlerOnUiThread.post(drawRunnable);
    }

    /**
     * Removes everything already queued before posting, so a burst of requests collapses into one
     * frame, and each call restarts the delay.
     */
    public void requestDraw(int delay) {
        if(drawHandler!=null){
            drawHandler.removeCallbacksAndMessages(null);
            if(delay<=0){
                drawHandler.post(drawRunnable);
            }else{
                drawHandler.postDelayed(drawRunnable,delay);
            }
        }

    }

    /**
     * One finger starts a line with the current pen; width and point are divided by mDataScale so
     * stored values are in data units. With matrix scale 2, x translation 100 and mDataScale 1.5,
     * a touch at x 300 gives (300-100)/2 = 100, stored as about 66.7.
     */
    private void touchBegin(MotionEvent event) {
        if (event.getPointerCount() == 1) {
            getMatrixValues();
            DrawModel.DrawLine.Builder lineBuilder = DrawModel.DrawLine.newBuilder().
                    setColor(mCurrSelectPen.getPenColor()).
                    setWidth(mCurrSelectPen.getPenWidth()/mDataScale).
                    setLayerIndex(mDrawLayers.indexOf(mCurDrawLayer)).
                    setPenType(mPenType);
            DrawModel.DrawPoint point = DrawModel.DrawPoint.newBuilder().setX(getRealCoordX(event.getX(), matrixValues)/mDataScale).setY(getRealCoordY(event.getY(), matrixValues)/mDataScale).build();
            lineBuilder.addPts(point);
            curLine = lineBuilder.build();
            // Fountain-pen lines keep one width sample per point, starting with this first point.
            if (curLine.getPenType() == DrawModel.DrawLine.PenType.fountainPen) {    // 钢笔笔迹变换
                long curTime = System.currentTimeMillis();
                float penWidth = CalculatePtWidth(curLine, curTime - lastTouchTime);
                curLine = curLine.toBuilder().addPenWidths(penWidth/mDataScale).build();
                lastTouchTime = curTime;
            }
            mCurrentState = CURRENT_STATE.STATE_DRAW;
            hasChangeData=true;

        } else if (event.getPointerCount() >= 2) {
            curLine = null;
            mCurrentState = CURRENT_STATE.STATE_SCALE;
            float x0 = event.getX();
            float y0 = event.getY();
            float x1 = event.getX(1);
            float y1 = event.getY(1);
            mLastDist = (float) Math.sqrt(Math.pow(x1 - x0, 2) + Math.pow(y1 - y0, 2));
        }
    }

    private void touchMove(MotionEvent event) {
        if (event.getPointerCount() == 1 && mCurrentState == CURRENT_STATE.STATE_DRAW) {
            if (curLine != null) {
                getMatrixValues();
                // A straight line keeps exactly two points: the first move adds the end point and
                // later moves overwrite it.
                if (mPenType == DrawModel.DrawLine.PenType.straightLinePen) { // 直线笔
                    if (curLine.getPtsCount() < 2) { // 只有起点
                        DrawModel.DrawPoint point = DrawModel.DrawPoint.newBuilder().setX(getRealCoordX(event.getX(), matrixValues)/mDataScale).setY(getRealCoordY(event.getY(), matrixValues)/mDataScale).build();
                        curLine = curLine.toBuilder().addPts(point).build();
                    } else {
                        curLine = curLine.toBuilder().setPts(1, curLine.getPts(1).toBuilder().setX(getRealCoordX(event.getX(), matrixValues)/mDataScale).setY(getRealCoordY(event.getY(), matrixValues)/mDataScale).build()).build();
                    }
                } else { // 其他笔迹
                    DrawModel.DrawPoint point = DrawModel.DrawPoint.newBuilder().setX(getRealCoordX(event.getX(), matrixValues)/mDataScale).setY(getRealCoordY(event.getY(), matrixValues)/mDataScale).build();
                    curLine = curLine.toBuilder().addPts(point).build();
                }
                if (curLine.getPenType() == DrawModel.DrawLine.PenType.fountainPen) {    // 钢笔笔迹变换
                    long curTime = System.currentTimeMillis();
                    float penWidth = CalculatePtWidth(curLine, curTime - lastTouchTime);
                    curLine = curLine.toBuilder().addPenWidths(penWidth/mDataScale).build();
                    lastTouchTime = curTime;
                }
                hasChangeData=true;

            }
        } else if (event.getPointerCount() >= 2 && mCurrentState == CURRENT_STATE.STATE_SCALE) {
            float x0 = event.getX();
            float y0 = event.getY();
            float x1 = event.getX(1);
            float y1 = event.getY(1);
            float dist = (float) Math.sqrt(Math.pow(x1 - x0, 2) + Math.pow(y1 - y0, 2));
            if (dist < mScaleMinDist || mLastDist < mScaleMinDist) {    // 太小的情况，不缩放
            } else {
                float scale = dist / mLastDist;
                if (getMatrixValues()[0] * scale < mMinScale) {
                    scale = mMinScale / getMatrixValues()[0];
                } else if (getMatrixValues()[0] * scale > mMaxScale) {
                    scale = mMaxScale / getMatrixValues()[0];
                }
                mMatrix.postScale(scale, scale, (x0 + x1) / 2, (y0 + y1) / 2);
            }
            // Updated even when the spacing was too small to zoom, so the next ratio is measured
            // from the current spacing.
            mLastDist = dist;
            mMatrix.postTranslate((x0 - mLastx + x1 - mLastx1) / 2, (y0 - mLasty + y1 - mLasty1) / 2);
            setTransform(mMatrix);
        }
    }

    /**
     * Stores the finished line in the list for the page type (outlines for line and free pages,
     * color lines for fill pages), queues its cache write and commits it to the current layer, all
     * under the lock so no frame sees it half done.
     */
    private void touchEnd(MotionEvent event) {
        synchronized (TextureDrawReplayView.class) {
            if (event.getPointerCount() == 1) {
                if (curLine != null) {
                    if (mPageType == DrawActivity.PageType.PAGE_TYPE_DRAWLINE||mPageType == DrawActivity.PageType.PAGE_TYPE_FREECREATE) {
                        mDrawData = mDrawData.toBuilder().addOutLines(curLine).build();
                        doWriteLineToCache(curLine,true);
                    } else if (mPageType == DrawActivity.PageType.PAGE_TYPE_FILLCOLOR) {
                        mDrawData = mDrawData.toBuilder().addColorLines(curLine).build();
                        doWriteLineToCache(curLine,false);
                    }
                    // Watercolor, eraser, fountain and crayon strokes were already painted into
                    // the layer during frames with drawFirstPoint false, so only very short ones
                    // (up to two points, one for the eraser) are drawn again here with their first
                    // point; other pens were only on screen and are drawn whole now.
                    if (curLine.getPenType() == DrawModel.DrawLine.PenType.waterColorPen) {    //画完马上清掉，方便绘画下一条
                        resetPen(curLine.getPenType());
                        if (curLine.getPtsCount() <= 2) {
                            drawOneLine(mCurDrawLayer.layerCanvas, curLine, mDataScale, true);
                        }
                    } else if (curLine.getPenType() != DrawModel.DrawLine.PenType.eraser && curLine.getPenType() != DrawModel.DrawLine.PenType.fountainPen && curLine.getPenType() != DrawModel.DrawLine.PenType.crayonPen) {
                        drawOneLine(mCurDrawLayer.layerCanvas, curLine, mDataScale, true);
                    } else {    //橡皮擦，钢笔等笔迹，清空后直接操作
                        resetPen(curLine.getPenType());
                        if (curLine.getPenType() == DrawModel.DrawLine.PenType.eraser) {
                            if (curLine.getPtsCount() <= 1) {//干点直接放缓存算了
                                drawOneLine(mCurDrawLayer.layerCanvas, curLine, mDataScale, true);
                            }
                        } else {
                            if (curLine.getPtsCount() <= 2) {
                                drawOneLine(mCurDrawLayer.layerCanvas, curLine, mDataScale, true);
                            }
                        }
                    }
                    resetPen(curLine.getPenType());
                    curLine = null;
                    // A new stroke makes the redo stack meaningless, so it is emptied.
                    undoLineList.clear();
                    hasChangeData=true;
                    if(eventListener!=null){
                        eventListener.onOneLineAdd();
                    }

                }
                mCurrentState = CURRENT_STATE.STATE_NONE;
            }
        }
    }

    /**
     * Drops the stroke in progress without storing it and resets that pen's state.
     */
    public void reSetAll() {    // 复原所有笔迹，和画笔
        if (curLine != null)
            resetPen(curLine.getPenType());
        curLine = null;
        mCurrentState = CURRENT_STATE.STATE_NONE;
    }

    private void resetPen(DrawModel.DrawLine.PenType penType) {
        Pen pen = penManager.getPen(penType);
        pen.reset();
    }

    /**
     * dateScale converts stored data-unit values to target pixels: mDataScale for the screen
     * layers, videoWidth/canvasWidth for video.
     */
    private void drawOneLine(Canvas canvas, DrawModel.DrawLine line, float dateScale, boolean drawFirstPoint) {
        if (line != null) {
            Pen pen = penManager.getPen(line.getPenType());
            pen.drawOneLine(canvas, line, dateScale, drawFirstPoint);
        }
    }

    /**
     * The single-worker executor keeps cache writes in call order and off the calling thread;
     * isOutLines picks the outline or color cache.
     */
    public void doWriteLineToCache(final DrawModel.DrawLine drawLine,final boolean isOutLines) {
        getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                AutoDataUtils.writeLineToCache(drawLine,isOutLines,eventListener);
            }
        });
    }


    /**
     * Pops the most recent undone line, re-appends it to the page's list and draws it straight
     * onto its recorded layer, falling back to the current layer for an out-of-range index,
     * instead of re-rendering everything.
     */
    public void redo() {
        synchronized (TextureDrawReplayView.class) {
            if (undoLineList.size() > 0) {
                DrawModel.DrawLine drawLine = undoLineList.remove(undoLineList.size() - 1);//每次都移除最后的那个绘画对象
                if (mPageType == DrawActivity.PageType.PAGE_TYPE_DRAWLINE||mPageType == DrawActivity.PageType.PAGE_TYPE_FREECREATE) {
                mDrawData = mDrawData.toBuilder().addOutLines(drawLine).build();
                    doWriteLineToCache(drawLine,true);
                } else if (mPageType == DrawActivity.PageType.PAGE_TYPE_FILLCOLOR) {
                    mDrawData = mDrawData.toBuilder().addColorLines(drawLine).build();
                    doWriteLineToCache(drawLine,false);
                }
                if (drawLine != null) {//不重新绘制，直接在它指定的的图层上绘制

                    if (drawLine.getLayerIndex()<mDrawLayers.size()&&drawLine.getLayerIndex() >= 0) {
                        DrawLayer drawLayer = mDrawLayers.get(drawLine.getLayerIndex());
                        drawOneLine(drawLayer.layerCanvas, drawLine, mDataScale, false);
                    }else if(mCurDrawLayer!=null){
                        drawOneLine(mCurDrawLayer.layerCanvas, drawLine, mDataScale, false);
                    }
                }
                // Cancels a pending full re-render request, since the layer bitmaps were updated
                // directly.
                isRedrawCache=false;
                requestDraw(10);
                hasChangeData=true;
            }else {
                ToastUtil.showMessage("已经全部恢复");
            }

        }
    }

    /**
     * Rewrites the whole cache from the given list on the executor; isLongRunning is raised first
     * so the next frame fires longRunningCallback, and callback runs on the executor thread.
     */
    public void doResetAutoCache(final List<DrawModel.DrawLine> drawLines,final boolean isOutLines, final Callback callback) {

        getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                isLongRunning=true;
                AutoDataUtils.resetAutoCache(drawLines,isOutLines);
                if(callback!=null){
                    callback.callback();
                }
            }
        });
    }

    public Callback getLongRunningCallback() {
        return longRunningCallback;
    }

    public void setLongRunningCallback(Callback undoCallback) {
        this.longRunningCallback = undoCallback;
    }

    /**
     * Moves the last line of the page's list onto the redo stack. Layer bitmaps hold only pixels,
     * so the full re-render is requested in the callback, after the cache has been rewritten from
     * the remaining lines.
     */
    public void undo() {
        synchronized (TextureDrawReplayView.class) {
            if(mPageType == DrawActivity.PageType.PAGE_TYPE_DRAWLINE||mPageType == DrawActivity.PageType.PAGE_TYPE_FREECREATE){
                if (mDrawData.getOutLinesCount() > 0) {
                    DrawModel.DrawLine undoLine = mDrawData.getOutLines(mDrawData.getOutLinesCount() - 1);
                    undoLineList.add(undoLine);
                    mDrawData = mDrawData.toBuilder().removeOutLines(mDrawData.getOutLinesCount() - 1).build();
                    doResetAutoCache(mDrawData.getOutLinesList(),true, new Callback() {
                        @Override
                        public void callback() {
                            isRedrawCache = true;
                            requestDraw(10);
                            hasChangeData = true;
                        }
                    });
                } else {
                    ToastUtil.showMessage("已经到达最大撤销限制");
                }
            }else if(mPageType == DrawActivity.PageType.PAGE_TYPE_FILLCOLOR){
                if (mDrawData.getColorLinesCount() > 0) {
                    DrawModel.DrawLine undoLine = mDrawData.getColorLines(mDrawData.getColorLinesList().size() - 1);
                    undoLineList.add(undoLine);
                    mDrawData = mDrawData.toBuilder().removeColorLines(mDrawData.getColorLinesList().size() - 1).build();
                    doResetAutoCache(mDrawData.getColorLinesList(),false, new Callback() {
                        @Override
                        public void callback() {
                            isRedrawCache = true;
                            requestDraw(10);
                            hasChangeData = true;
                        }
                    });
                } else {
                    ToastUtil.showMessage("已经到达最大撤销限制");
                }
            }

        }
    }

    /**
     * Saves on the executor: makes the cover and json folders, stores baseImgUrl and canvas type
     * in mDrawData, renders a cover, then inserts a new draft when draftId is -1 or not found, or
     * else updates the existing one.
     */
    public void saveToDrafts(final SaveToDraftEventListener saveListener, final String titleStr, final String baseImgUrl, final int canvasType, final int draftId,final int lessonId) {
        if (saveListener != null) {
            saveListener.onSaveBegin();
        }
        getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                MyDBManager dbManager = null;
                try {
                    String saveCoverFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/paintDrafts/cover/";
                    File coverFolder = new File(saveCoverFolderPath);
                    if (!coverFolder.exists()) {
                        coverFolder.mkdirs();
                    }

                    String saveDataFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/paintDrafts/json/";
                    File dataFolder = new File(saveDataFolderPath);
                    if (!dataFolder.exists()) {
                        dataFolder.mkdirs();
                    }
                    setBaseImgUrl(baseImgUrl);
                    setCanvasRateType(canvasType);
                    Bitmap coverBm = getHDImg2();
                    dbManager = MyDBManager.getMyDBManagerInstance(getContext());
                    DraftsEntity draftsEntity = null;
                    if (draftId != -1) {
                        // A lookup that returns null is treated like draftId -1 and creates a new
                        // draft.
                        draftsEntity = dbManager.getDraftsById(true,draftId);
                    }
                    int _id = draftId;
                    if (draftsEntity == null) {
                        long nowTime = System.currentTimeMillis();
                        // New drafts are named by the current milliseconds; the data path has no
                        // extension and saveDrawData writes .o and .c siblings next to it.
                        String dataFilePath = saveDataFolderPath + nowTime;
                        if (saveDrawData(dataFilePath,saveDataFolderPath) == false) {
                            if (saveListener != null) {
                                saveListener.onSaveFail();
                                dbManager.closeDB();
                                return;
                            }
                        }
                        String coverFilePath = saveCoverFolderPath + nowTime + ".jpg";
                        try {
                            FileOutputStream oStream = new FileOutputStream(new File(coverFilePath));
                            coverBm.compress(Bitmap.CompressFormat.JPEG, 100, oStream);
                            oStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        DraftsEntity newDraftsEntity = new DraftsEntity();
                        newDraftsEntity.setCoverImgPath(coverFilePath);
                        newDraftsEntity.setDrawProcessPath(dataFilePath);
                        SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd  HH:mm", Locale.getDefault());
                        newDraftsEntity.setCreateTime(sdf.format(nowTime));
                        newDraftsEntity.setDraftsName(titleStr);
                        newDraftsEntity.setDrafts(true);
                        newDraftsEntity.setBaseImgUrl(baseImgUrl == null ? "" : baseImgUrl);
                        newDraftsEntity.setCanvasType(canvasType);
                        newDraftsEntity.setVersion(PAINT_VERSION);
                        newDraftsEntity.lessonId=lessonId;
                        // The new row's id is found afterwards by matching its data path among all
                        // drafts; if no match is found the callback gets the original draftId.
                        dbManager.addDrafts(newDraftsEntity);

                        List<DraftsEntity> draftsEntities = dbManager.getAllDrafts(true);
                        for (int i = 0; i < draftsEntities.size(); i++) {
                            if (dataFilePath.equals(draftsEntities.get(i).getDrawProcessPath())) {
                                _id = draftsEntities.get(i).get_id();
                                break;
                            }
                        }
                    } else {
                        //原本的草稿更新
                        if (saveDrawData(draftsEntity.getDrawProcessPath(),saveDataFolderPath) == false) {
                            if(saveListener!=null){
                                saveListener.onSaveFail();
                                dbManager.closeDB();
                                return;
                            }
                        }
                        try {
                            // An empty cover path, or one starting with "http", is replaced with a
                            // local file named after the data file: data path .../json/12345 gives
                            // .../cover/12345.jpg.
                            if (TextUtils.isEmpty(draftsEntity.getCoverImgPath())||draftsEntity.getCoverImgPath().startsWith("http")) {
                                String name = draftsEntity.getDrawProcessPath().substring(draftsEntity.getDrawProcessPath().lastIndexOf("/") + 1);
                                draftsEntity.setCoverImgPath(saveCoverFolderPath + name + ".jpg");
                            }
                            FileOutputStream oStream = new FileOutputStream(new File(draftsEntity.getCoverImgPath()));
                            coverBm.compress(Bitmap.CompressFormat.JPEG, 95, oStream);
                            oStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        draftsEntity.setCanvasType(canvasType);
                        SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd  HH:mm", Locale.getDefault());
                        draftsEntity.setCreateTime(sdf.format(System.currentTimeMillis()));
                        draftsEntity.setVersion(PAINT_VERSION);
                        // Updating also renames the draft to the current time followed by a fixed
                        // suffix.
                        try {
                            SimpleDateFormat formatter = new SimpleDateFormat("yy/MM/dd  HH:mm");
                            draftsEntity.setDraftsName(formatter.format(new Date()) + "草稿");
                        } catch (Exception e) {

                        }
                        dbManager.updateDraft(draftsEntity);
                    }
                    dbManager.closeDB();
                    dbManager = null;
                    // The cover bitmap is created for this save only, so it is recycled once
                    // written.
                    if (coverBm != null) {
                        try {
                            if (!coverBm.isRecycled())
                                coverBm.recycle();
                        } catch (Exception e) {

                        }
                    }
                    // Cleared only after a successful save, so isHasChangeData keeps reporting
                    // unsaved edits after a failure.
                    hasChangeData=false;
                    if (saveListener != null) {
                        saveListener.onSaveSuccess(_id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (dbManager != null) {
                        dbManager.closeDB();
                    }
                    if (saveListener != null) {
                        saveListener.onSaveFail();
                    }
                }
            }
        });
    }

    /**
     * Lazily creates one static single-worker pool shared by all instances, so cache writes, cache
     * resets, draft saves and layer reindexing run strictly in submission order.
     */
    private static ExecutorService getExecutorService() {
        if (executorService == null) {
            executorService = Executors.newFixedThreadPool(1);
        }
        return executorService;
    }

    private RestoreDrawDataUtils restoreDrawDataUtils;//长时间有用的 声明到方法外面

    /**
     * The restore helper is built on the first call with that call's listener and path; later
     * calls reuse the same instance.
     */
    public void restore(String dataPath) {
        if (restoreDrawDataUtils == null) {
            restoreDrawDataUtils = new RestoreDrawDataUtils(eventListener, dataPath);
        }
        restoreDrawDataUtils.restore();
    }

    public void restoreCancel() {
        if (restoreDrawDataUtils != null) {
            restoreDrawDataUtils.cancel();
        }
    }

    public void cancelCurrentLine() { // 撤销当前的笔迹  不记录
        synchronized (TextureDrawReplayView.class) {
            curLine = null;
            requestDraw();
        }
    }

    /**
     * The eraser gets eraser width and opacity and no color; any other pen gets the shared pen
     * settings and is remembered as the last chosen pen.
     */
    public void selectPenType(DrawModel.DrawLine.PenType penType) {
        mPenType = penType;
        mCurrSelectPen = penManager.getPen(mPenType);
        if (mPenType == DrawModel.DrawLine.PenType.eraser) {
            mCurrSelectPen.setPenWidth(mEraserWidth);
            mCurrSelectPen.setPenOpacity(mEraserOpacity);
        } else {
            mCurrSelectPen.setPenWidth(mPenWidth);
            mCurrSelectPen.setPenColor(mPenColor);
            mCurrSelectPen.setPenOpacity(mPenOpacity);
            mLastChoosePenType = mPenType;
        }

    }

    /**
     * Returns the shared array itself, so a later call overwrites values a caller may still be
     * holding.
     */
    public float[] getMatrixValues() {
        mMatrix.getValues(matrixValues);
        return matrixValues;
    }

    /**
     * Inverts a scale-plus-translate matrix: with x scale 2 and x translation 100, screen x 300
     * maps to canvas x 100. Rotation or skew terms are not considered.
     */
    public float getRealCoordX(float x, float[] matrixValues) {
        return (x - matrixValues[2]) / matrixValues[0];
    }

    public float getRealCoordY(float y, float[] matrixValues) {
        return (y - matrixValues[5]) / matrixValues[4];
    }

    public boolean isOperatingCanvas() {
        return mCurrentState != CURRENT_STATE.STATE_NONE;
    }

    /**
     * The value goes to the eraser or the pen slot depending on the current type and is applied to
     * the current pen at once; setPenColor always writes the pen slot.
     */
    public void setPenWidth(float penWidth) {
        if (mPenType != DrawModel.DrawLine.PenType.eraser) {
            mPenWidth = penWidth;
        } else {
            mEraserWidth = penWidth;
        }
        mCurrSelectPen.setPenWidth(penWidth);
    }

    public void setPenColor(int color) {
        mPenColor = color;
        mCurrSelectPen.setPenColor(mPenColor);


    }

    public void setPenOpacity(int progressOpacity) {
        if (mPenType != DrawModel.DrawLine.PenType.eraser) {
            mPenOpacity = progressOpacity;
        } else {
            mEraserOpacity = progressOpacity;
        }
        mCurrSelectPen.setPenOpacity(progressOpacity);
    }

    public float getPenWidth() {
        return mPenWidth;
    }

    public int getPenColor() {
        return mPenColor;
    }

    public int getPenOpacity() {
        return mPenOpacity;
    }

    public float getEraserWidth() {
        return mEraserWidth;
    }

    public int getEraserOpacity() {
        return mEraserOpacity;
    }

    public DrawModel.DrawLine.PenType getCurrPenType() {
        return mPenType;
    }

    public DrawModel.DrawLine.PenType getLastChoosePenType() {
        return mLastChoosePenType;
    }

    /**
     * Clears only the current page's list and its cache, then a full re-render wipes the layer
     * bitmaps; the other list and the layers themselves remain.
     */
    public void clearDrawData() {    // 清空笔迹
        synchronized (TextureDrawReplayView.class) {
            undoLineList.clear(); // 需要清空以免下次混乱
            if(mPageType==DrawActivity.PageType.PAGE_TYPE_DRAWLINE||mPageType==DrawActivity.PageType.PAGE_TYPE_FREECREATE){
                mDrawData = mDrawData.toBuilder().clearOutLines().build();
                AutoDataUtils.clearCache(true);//擦除
            }else if(mPageType==DrawActivity.PageType.PAGE_TYPE_FILLCOLOR){
                mDrawData = mDrawData.toBuilder().clearColorLines().build();
                AutoDataUtils.clearCache(false);
            }

            isRedrawCache = true;    // 清空图层
            requestDraw();
        }
    }

    public void resetCanvasScaleAndPos(){
        mMatrix.setScale(1,1);
        mMatrix.setTranslate(0,0);
        setTransform(mMatrix);
        requestDraw();
    }

    /**
     * Animates an alpha value, on the 0 to 255 Paint scale, between min and max, upward to show
     * and downward to hide; each tick requests a frame, and requestDraw merges ticks that arrive
     * before the frame runs.
     */
    public void showOrHideOutLineImg(boolean isShow, long duration,int min,int max) {
        int start, end;
        if (isShow) {
            start = min;
            end = max;
        } else {
            start = max;
            end = min;
        }
        ValueAnimator outLineImgAnim = ValueAnimator.ofInt(start, end);
        outLineImgAnim.setDuration(duration);
        outLineImgAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                outLineBmOpacity = (int) animation.getAnimatedValue();
                requestDraw();
            }
        });
        outLineImgAnim.start();
    }

    public void showOrHideBaseImg(boolean isShow, long duration,int min,int max) {
        int start, end;
        if (isShow) {
            start = min;
            end = max;
        } else {
            start = max;
            end = min;
        }
        ValueAnimator baseImgAnim = ValueAnimator.ofInt(start, end);
        baseImgAnim.setDuration(duration);
        baseImgAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                baseImgBmOpacity = (int) animation.getAnimatedValue();
                requestDraw();
            }
        });
        baseImgAnim.start();
    }

    /**
     * Appends a transparent surface-sized layer regardless of position, bumps the stored layer
     * count and makes the first layer current when the list was empty.
     */
    public Bitmap addLayer(int position) {    // 直接将那个图层加到最后
        synchronized (TextureDrawReplayView.class) {
            DrawLayer drawLayer = new DrawLayer();
            drawLayer.layerBm = Bitmap.createBitmap(mSurfaceWidth, mSurfaceHeight, Bitmap.Config.ARGB_8888);
            drawLayer.layerCanvas = new Canvas(drawLayer.layerBm);
            drawLayer.isHide = false;
            drawLayer.layerCanvas.setDrawFilter(antiDrawFilter);
            mDrawLayers.add(drawLayer);
            mDrawData = mDrawData.toBuilder().setLayerCount(mDrawData.getLayerCount() + 1).build();
            if (mDrawLayers.size() == 1) {    // 设置当前笔迹
                mCurDrawLayer = mDrawLayers.get(0);
            }
            return drawLayer.layerBm;
        }
    }

    /**
     * Removes a layer, its redo entries and its lines from the page's list, then shifts lines
     * above it down one. With layers 0, 1, 2 and position 1, lines on 1 are dropped and lines on 2
     * become 1; remaining bitmaps keep their pixels, so only a plain redraw follows the cache
     * rewrite.
     */
    public void deleteLayer(int position) {
        synchronized (TextureDrawReplayView.class) {
            if (position < mDrawLayers.size() && position >= 0) {
                //移除undo stack
                for (int i = 0; i < undoLineList.size(); i++) {
                    if (undoLineList.get(i).getLayerIndex() == position) {
                        undoLineList.remove(i);
                        i--;
                    }
                }
                //移除图层
                mDrawLayers.remove(position);
                mDrawData = mDrawData.toBuilder().setLayerCount(mDrawData.getLayerCount() - 1).build();
                //移除所有笔迹
                List<Integer> deleteLineIndex = new ArrayList<Integer>();
                if (mPageType == DrawActivity.PageType.PAGE_TYPE_DRAWLINE||mPageType == DrawActivity.PageType.PAGE_TYPE_FREECREATE) {

                for (int i = 0; i < mDrawData.getOutLinesCount(); i++) {
                    DrawModel.DrawLine line = mDrawData.getOutLines(i);
                    int index = line.getLayerIndex();
                    if (index == position) {//操作这一层的 从多到低操作
                        deleteLineIndex.add(i);
                    } else if (index > position) {//大于他的
                        mDrawData = mDrawData.toBuilder().setOutLines(i, line.toBuilder().setLayerIndex((line.getLayerIndex() - 1)).build()).build();
                    }
                }
                // Indexes are removed from highest to lowest so earlier indexes still point at the
                // right lines.
                for (int i = deleteLineIndex.size() - 1; i >= 0; i--) {//从大到小一个
                    mDrawData = mDrawData.toBuilder().removeOutLines(deleteLineIndex.get(i)).build();

                }
                doResetAutoCache(mDrawData.getOutLinesList(),true, new Callback() {
                    @Override
                    public void callback() {
                        requestDraw();
                        hasChangeData = true;
                    }
                });
            }else if(mPageType == DrawActivity.PageType.PAGE_TYPE_FILLCOLOR){
                for (int i = 0; i < mDrawData.getColorLinesCount(); i++) {
                    DrawModel.DrawLine line = mDrawData.getColorLines(i);
                    int index = line.getLayerIndex();
                    if (index == position) {//操作这一层的 从多到低操作
                        deleteLineIndex.add(i);
                    } else if (index > position) {//大于他的
                        mDrawData = mDrawData.toBuilder().setColorLines(i, line.toBuilder().setLayerIndex((line.getLayerIndex() - 1)).build()).build();
                    }
                }
                for (int i = deleteLineIndex.size() - 1; i >= 0; i--) {//从大到小一个
                    mDrawData = mDrawData.toBuilder().removeColorLines(deleteLineIndex.get(i)).build();

                }
                doResetAutoCache(mDrawData.getColorLinesList(),false, new Callback() {
                    @Override
                    public void callback() {
                        requestDraw();
                        hasChangeData = true;
                    }
                });
            }
            }
        }
    }

    /**
     * Clears all layer bitmaps and the stored count; free-create pages also drop color lines,
     * while outlines are kept.
     */
    public void deleteAllLayer() {
        synchronized (TextureDrawReplayView.class) {
            mDrawLayers.clear();
            mDrawData = mDrawData.toBuilder().setLayerCount(0).build();
            if(mPageType==DrawActivity.PageType.PAGE_TYPE_FREECREATE){
                mDrawData = mDrawData.toBuilder().clearColorLines().build();
            }
            requestDraw();
        }
    }

    /**
     * -1 selects the first layer; other out-of-range positions are ignored.
     */
    public void selectLayer(int position) {    // 选择当前笔迹
        synchronized (TextureDrawReplayView.class) {
            if (position < mDrawLayers.size() && position >= 0) {
                mCurDrawLayer = mDrawLayers.get(position);
            } else if (position == -1 && mDrawLayers.size() > 0) {
                mCurDrawLayer = mDrawLayers.get(0);
            }
        }
    }

    public void showLayer(int position) {
        synchronized (TextureDrawReplayView.class) {
            if (position < mDrawLayers.size() && position >= 0) {
                mDrawLayers.get(position).isHide = false;
                requestDraw();
            }
        }
    }

    public void hideLayer(int position) {
        synchronized (TextureDrawReplayView.class) {
            if (position < mDrawLayers.size() && position >= 0) {
                mDrawLayers.get(position).isHide = true;
                requestDraw();
            }
        }
    }

    /**
     * Moves the bitmap at once under the lock, then remaps outline layer indexes on the executor
     * in three passes. Moving 1 to 3 in four layers: pass one sets lines on 1 to 3 and lowers 2
     * and 3 to 1 and 2, pass two raises indexes of 3 and above, pass three puts moved lines back
     * on 3, matching the list order 0, 2, 3, 1. Color lines are not remapped, and callBack runs on
     * the executor thread.
     */
    public synchronized void changeLayer(final int newIndex, final int oldIndex,final CallBack callBack) {
        synchronized (TextureDrawReplayView.class) {
        if (mDrawLayers == null || newIndex >= mDrawLayers.size() || oldIndex >= mDrawLayers.size())
            return;
        DrawLayer drawLayer = mDrawLayers.remove(oldIndex);
        if (drawLayer != null) {
            mDrawLayers.add(newIndex, drawLayer);
        }
        }
        getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                if(mDrawData!=null&&mDrawData.getOutLinesList()!=null){
                    ArrayList<Integer> changeIndex = new ArrayList<Integer>();
                    synchronized (TextureDrawReplayView.class) {
                    for (int i = 0; i < mDrawData.getOutLinesCount(); i++) {//把原来的所有图层先全部转换过来 然后把刚刚的图层在变回来
                        DrawModel.DrawLine drawLine = mDrawData.getOutLines(i);
                        int index = drawLine.getLayerIndex();
                        if (index == oldIndex) {
                            changeIndex.add(i);
                            mDrawData = mDrawData.toBuilder().setOutLines(i, drawLine.toBuilder().setLayerIndex(newIndex).build()).build();
                        } else if (index > oldIndex) {//大于他的
                            mDrawData = mDrawData.toBuilder().setOutLines(i, drawLine.toBuilder().setLayerIndex(drawLine.getLayerIndex() - 1).build()).build();
                        }
                    }
                    for (int i = 0; i < mDrawData.getOutLinesCount(); i++) {
                        DrawModel.DrawLine drawLine = mDrawData.getOutLines(i);
                        int index = drawLine.getLayerIndex();
                        if (index >= newIndex) {
                            mDrawData = mDrawData.toBuilder().setOutLines(i, drawLine.toBuilder().setLayerIndex(drawLine.getLayerIndex() + 1).build()).build();
                        }
                    }
                    for (Integer k : changeIndex) {
                        mDrawData = mDrawData.toBuilder().setOutLines(k, mDrawData.getOutLines(k).toBuilder().setLayerIndex(newIndex).build()).build();
                    }
                    }

                    AutoDataUtils.resetAutoCache(mDrawData.getOutLinesList(), true);
                    requestDraw();
                    callBack.call();
                }
            }
        });
    }

    public int getLayerCount() {
        return mDrawLayers.size();
    }

    /**
     * Only replaces the data; layers change once isRedrawCache is set and a frame runs.
     */
    public void setDrawData(DrawModel.DrawData drawData) {
        synchronized (TextureDrawReplayView.class) {
            mDrawData = drawData;
        }
    }

    public void setRedrawCache(boolean flag) {
        isRedrawCache = flag;
    }

    /**
     * Clears state shared by all instances; until mDrawData is set again, methods that read it
     * have nothing to work with.
     */
    public static void setDrawDataNull() {
        synchronized (TextureDrawReplayView.class) {
            mDrawData = null;
        }
    }

    public static void setBaseImgBmNull() {
        synchronized (TextureDrawReplayView.class) {
            baseImgBm = null;
        }
    }

    //用户选择出去 或者下一步的时候 以及要重新画
    public Bitmap getImgForRelease() {
        int w = mSurfaceWidth;
        int h = mSurfaceHeight;
        Bitmap hdBm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(hdBm);
        canvas.setDrawFilter(antiDrawFilter);
        canvas.drawColor(mDrawData.getBgColor());

        if (mPageType == DrawActivity.PageType.PAGE_TYPE_FILLCOLOR) {
            for (int i = mDrawLayers.size() - 1; i >= 0; i--) {
                DrawLayer layer = mDrawLayers.get(i);
                canvas.drawBitmap(layer.layerBm, 0, 0, null);
            }
        } else {
            for (int i = 0; i < mDrawLayers.size(); i++) {
                DrawLayer layer = mDrawLayers.get(i);
                canvas.drawBitmap(layer.layerBm, 0, 0, null);
            }
        }
        return hdBm;
    }


    //保存草稿用的图
    public Bitmap getHDImg2() {
        int w = mSurfaceWidth;
        int h = mSurfaceHeight;
        Bitmap hdBm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(hdBm);
        canvas.setDrawFilter(antiDrawFilter);
        //draw base bg
        canvas.drawColor(mDrawData.getBgColor());
        //per layer
        if (mPageType == DrawActivity.PageType.PAGE_TYPE_FILLCOLOR) {
            for (int i = mDrawLayers.size() - 1; i >= 0; i--) {
                DrawLayer layer = mDrawLayers.get(i);
                canvas.drawBitmap(layer.layerBm, 0, 0, null);
            }
        } else {
            for (int i = 0; i < mDrawLayers.size(); i++) {
                DrawLayer layer = mDrawLayers.get(i);
                if (layer.isHide == false) {
                    canvas.drawBitmap(layer.layerBm, 0, 0, null);
                }
            }
        }

        return hdBm;
    }

    /**
     * Re-renders every stored line into fresh surface-sized layers, one per current layer, at
     * scale w/mSurfaceWidth; layer order follows whether color lines exist, not the page type.
     */
    public Bitmap getHDImg() {
        int w = mSurfaceWidth;
        int h = mSurfaceHeight;
        Bitmap hdBm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(hdBm);
        canvas.setDrawFilter(antiDrawFilter);
        List<DrawLayer> drawLayers = new ArrayList<DrawLayer>();
        for (int i = 0; i < mDrawLayers.size(); i++) {
            DrawLayer drawLayer = new DrawLayer();
            drawLayer.layerBm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawLayer.layerCanvas = new Canvas(drawLayer.layerBm);
            drawLayer.layerCanvas.setDrawFilter(antiDrawFilter);
            drawLayers.add(drawLayer);
        }
        redrawAllLines(drawLayers,w * 1f / mSurfaceWidth);
        canvas.drawColor(mDrawData.getBgColor());
        if (mDrawData.getColorLinesCount() > 0) {//有填色内容 直接从上往下画
            //画图层是从上往下画，数组从尾部到头部这样画，也是让新图加在最上层。
            for (int i = drawLayers.size() - 1; i >= 0; i--) {
                DrawLayer layer = drawLayers.get(i);
                canvas.drawBitmap(layer.layerBm, 0, 0, null);
            }
        } else {//混合模式 从下往上画
            for (int i = 0; i < drawLayers.size(); i++) {
                DrawLayer layer = drawLayers.get(i);
                canvas.drawBitmap(layer.layerBm, 0, 0, null);
            }
        }
        return hdBm;
    }

    /**
     * Wipes the given layers, then draws lines in stored order so later strokes cover earlier
     * ones; each line is bracketed by pen resets so per-stroke pen state does not carry over.
     */
    private void redrawAllLines(List<DrawLayer> drawLayers,float scale) {
        //先清空
        for (int i = 0; i < drawLayers.size(); i++) {
            DrawLayer layer = drawLayers.get(i);
            layer.layerCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        //再画所有
        if(mPageType==DrawActivity.PageType.PAGE_TYPE_DRAWLINE||mPageType==DrawActivity.PageType.PAGE_TYPE_FREECREATE) {
            for (int i = 0; i < mDrawData.getOutLinesCount(); i++) {
                DrawModel.DrawLine line = mDrawData.getOutLines(i);
                int index = line.getLayerIndex();
                if (index < drawLayers.size() && index >= 0) {
                    resetPen(line.getPenType());
                    drawOneLine(drawLayers.get(index).layerCanvas, line, scale, true);
                    resetPen(line.getPenType());
                } else if (index == -1 && drawLayers.size() > 0) {
                    resetPen(line.getPenType());
                    drawOneLine(drawLayers.get(0).layerCanvas, line, scale, true);
                    resetPen(line.getPenType());
                }

            }
        }else if(mPageType == DrawActivity.PageType.PAGE_TYPE_FILLCOLOR) {
            for (int i = 0; i < mDrawData.getOutLinesCount(); i++) {
                DrawModel.DrawLine line = mDrawData.getOutLines(i);
                int index = line.getLayerIndex();
                if (index < drawLayers.size() && index >= 0) {
                    resetPen(line.getPenType());
                    drawOneLine(drawLayers.get(index).layerCanvas, line, scale, true);
                    resetPen(line.getPenType());
                } else if (index == -1 && drawLayers.size() > 0) {
                    resetPen(line.getPenType());
                    drawOneLine(drawLayers.get(0).layerCanvas, line, scale, true);
                    resetPen(line.getPenType());
                }
            }

            // Fill pages draw outlines first, then color lines on top; a color line with index -1
            // goes to layer 1 when there are at least two layers, otherwise layer 0.
            for (int i = 0; i < mDrawData.getColorLinesCount(); i++) {
                DrawModel.DrawLine line = mDrawData.getColorLines(i);
                int index = line.getLayerIndex();
                if (index < drawLayers.size() && index >= 0) {
                    resetPen(line.getPenType());
                    drawOneLine(drawLayers.get(index).layerCanvas, line, scale, true);
                    resetPen(line.getPenType());
                } else if (index == -1 && drawLayers.size() > 0) {
                    resetPen(line.getPenType());
                    if (drawLayers.size() > 1)
                        drawOneLine(drawLayers.get(1).layerCanvas, line, scale, true);
                    else
                        drawOneLine(drawLayers.get(0).layerCanvas, line, scale, true);
                    resetPen(line.getPenType());
                }
            }
        }

    }

    /**
     * Writes three files: name.o and name.c copied from the cache files, and saveFilePath holding
     * only header fields (background, layer count, canvas size, rate type, base image URL). For
     * .../json/12345 the copies are .../json/12345.o and .c. Returns false if either copy fails
     * and throws on file errors.
     */
    public boolean saveDrawData(String saveFilePath,String saveDataFolderPath) throws IOException {
        boolean isSuccess = false;
        String name=saveFilePath.substring(saveFilePath.lastIndexOf("/")+1);
        File saveFolder = new File(saveDataFolderPath);
        if (!saveFolder.exists()) {
            saveFolder.mkdirs();
        }
        File dataOutLines = new File(saveFolder, name + ".o");
        File dataColorLines=new File(saveFolder, name + ".c");
        if (dataOutLines.exists()) {
            dataOutLines.delete();
        }
        dataOutLines.createNewFile();

        if (dataColorLines.exists()) {
            dataColorLines.delete();
        }
        dataColorLines.createNewFile();

        if (FileUtils.CopySdcardFile(outLinesFile.getAbsolutePath(), dataOutLines.getAbsolutePath())) {
            if(FileUtils.CopySdcardFile(colorLinesFile.getAbsolutePath(), dataColorLines.getAbsolutePath())){
                File file = new File(saveFilePath);
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                OutputStream out = new FileOutputStream(file);
                try {
                    DrawModel.DrawData.Builder builder = DrawModel.DrawData.newBuilder();
                    builder.setBgColor(mDrawData.getBgColor());
                    builder.setLayerCount(mDrawData.getLayerCount());
                    builder.setCanvasWidth(mDrawData.getCanvasWidth());
                    builder.setCanvasHeight(mDrawData.getCanvasHeight());
                    builder.setCanvasRateType(mDrawData.getCanvasRateType());
                    builder.setBaseImageUrl(mDrawData.getBaseImageUrl());
                    builder.build().writeTo(out);
                } finally {
                    out.close();
                }
                isSuccess = true;
            }
        }
        return isSuccess;
    }


    public void setOutLinesFile(File outLinesFile) {
        this.outLinesFile = outLinesFile;
    }

    public void setColorLinesFile(File colorLinesFile) {
        this.colorLinesFile = colorLinesFile;
    }

    /**
     * Picks the next stored line, outlines first and then color lines, and hands it to
     * drawProcessSingleLineRunnable, which posts this runnable back when the line is finished, so
     * the two alternate on drawProcessHandler until both lists are used up.
     */
    class DrawProcessAllLineRunnable implements Runnable{
        int outLineIndex=0;
        int colorLineIndex=0;
        float mPlayScale;
        boolean isPlayDrawProcess=false;
        int mPlaySpeed;//每帧画多少个点
        int originPlaySpeed;
        PlayDrawProcessListener playDrawProcessListener;
        /**
         * Progress counts points played, so currFrameNum and totalFrameCount are in points.
         */
        int currFrameNum=0;//当前播放的是第几帧
        int totalFrameCount;//总帧数
        /**
         * Fast-forward state: while isReLocation is set, steps use a large speed and listener
         * progress is muted until currFrameNum reaches toLocation; originPlaySpeed holds the speed
         * to restore.
         */
        boolean isReLocation=false;
        int toLocation;
        /**
         * Target steps per second; 30 gives about 33 ms per step.
         */
        int mPlayRate=30;

        @Override
        public void run() {
            // Checked only when a new line starts, so a seek finishes at the end of the line that
            // crossed toLocation.
            checkReLocationComplete();
            DrawModel.DrawLine line=null;
            DrawLayer drawLyaer=null;
            if(outLineIndex < mDrawData.getOutLinesCount()){
                line=mDrawData.getOutLines(outLineIndex);
                if(mDrawLayers.size() > line.getLayerIndex() && line.getLayerIndex() >= 0){
                    drawLyaer=mDrawLayers.get(line.getLayerIndex());
                }else{
                    // A line whose layer index is out of range is replayed on layer 0.
                    drawLyaer=mDrawLayers.get(0);
                }
                // Layer-change notices are muted while fast-forwarding.
                if(!isReLocation)
                    playDrawProcessListener.onSetCurrentLayer(line.getLayerIndex());
                outLineIndex++;
            } else if(colorLineIndex < mDrawData.getColorLinesCount()){
                line=mDrawData.getColorLines(colorLineIndex);
                if(mDrawLayers.size() > line.getLayerIndex()){
                    drawLyaer=mDrawLayers.get(line.getLayerIndex());
                }else{
                    drawLyaer=mDrawLayers.get(0);
                }
                if(!isReLocation)
                    playDrawProcessListener.onSetCurrentLayer(line.getLayerIndex());
                colorLineIndex++;
            }else{
                // When both lists are done the listener is told, a final frame is requested and
                // both runnables reset, which also drops the listener.
                isPlayDrawProcess=false;
                playDrawProcessListener.onDrawProcessPlayComplete();
                requestDraw();
                reset();
                drawProcessSingleLineRunnable.reset();
            }

            // Hand-off happens under the lock because drawRunnable reads these fields while
            // compositing.
            if(line!=null&&drawLyaer!=null){
                synchronized (TextureDrawReplayView.class) {
                    drawProcessSingleLineRunnable.pointIndex = 0;
                    drawProcessSingleLineRunnable.drawLayer = drawLyaer;
                    drawProcessSingleLineRunnable.drawLine = line;
                    drawProcessSingleLineRunnable.pen = penManager.getPen(line.getPenType());
                    drawProcessSingleLineRunnable.hasFinish = false;
                }
                drawProcessHandler.post(drawProcessSingleLineRunnable);
            }

        }

        private void reset(){
            outLineIndex=0;
            colorLineIndex=0;
            isPlayDrawProcess=false;
            playDrawProcessListener=null;
            currFrameNum=0;
            totalFrameCount=0;
            isReLocation=false;
            toLocation=0;
        }
    }
    DrawProcessAllLineRunnable drawProcessAllLineRunnable=new DrawProcessAllLineRunnable();

    /**
     * Advances through one line mPlaySpeed points per step, rescheduling itself so steps come
     * about 1000/mPlayRate ms apart.
     */
    class DrawProcessSingleLineRunnable implements Runnable{
        Pen pen;
        DrawModel.DrawLine drawLine;//正在绘制的线
        DrawLayer drawLayer;
        int pointIndex;
        boolean hasFinish;
        /**
         * Countdown of points until the next screen refresh; with speed 5 and a 12-point line the
         * steps take 5, 5 and 2 points, refreshing after the first two and leaving 3 for the next
         * line.
         */
        int ptsCountForUpdateCanvas;
        boolean isPausePlay=false;
        long lastPlayTime;
        @Override
        public void run() {
            synchronized (TextureDrawReplayView.class) {//线程同步 如果规定绘画相关都让这个runnable来  那么就不会出现竟态条件
                // While paused nothing advances; the step reschedules itself at the frame interval
                // and keeps lastPlayTime current so timing continues smoothly on resume.
                if(isPausePlay){
                    long time=System.currentTimeMillis();
                    long t=1000/drawProcessAllLineRunnable.mPlayRate-(time-lastPlayTime);
                    lastPlayTime=time;
                    drawProcessHandler.postDelayed(this, t);
                    return;
                }
                // Progress grows by the points actually advanced, which is less than mPlaySpeed on
                // a line's last step.
                if (pointIndex < drawLine.getPtsCount()) {
                    int oldPointIndex = pointIndex;
                    pointIndex += drawProcessAllLineRunnable.mPlaySpeed;
                    pointIndex = Math.min(pointIndex, drawLine.getPtsCount());
                    int realDrawPointsCount = pointIndex - oldPointIndex;// 实际操作了的点数
                    drawProcessAllLineRunnable.currFrameNum += realDrawPointsCount;// 记录帧号
                    ptsCountForUpdateCanvas -= realDrawPointsCount;
                    if (ptsCountForUpdateCanvas <= 0) { // 一定数目了才画
                        requestDrawOnUiThread();// 放在这里可以保证不被重绘冲掉
                        ptsCountForUpdateCanvas = drawProcessAllLineRunnable.mPlaySpeed;
                        if(!isPausePlay&&!drawProcessAllLineRunnable.isReLocation)
                            drawProcessAllLineRunnable.playDrawProcessListener.onOneFramePlayed(drawProcessAllLineRunnable.currFrameNum,drawProcessAllLineRunnable.totalFrameCount);
                    } else {
                        // 未到刷新屏幕的点数时，只把需要画在图层上的部分画上
                        draw(null);
                    }
                    drawProcessHandler.postDelayed(this, getNextDrawDelayTime());
                } else {
                    // 自己画到缓存上
                    resetPen(drawLine.getPenType());
                    if (drawLine.getPenType() != DrawModel.DrawLine.PenType.waterColorPen && drawLine.getPenType() != DrawModel.DrawLine.PenType.eraser && drawLine.getPenType() != DrawModel.DrawLine.PenType.crayonPen && drawLine.getPenType() != DrawModel.DrawLine.PenType.fountainPen)
                        pen.drawOneLine(drawLayer.layerCanvas, drawLine,drawProcessAllLineRunnable.mPlayScale, true);
                    resetPen(drawLine.getPenType());
                    hasFinish = true;
                    drawProcessHandler.post(drawProcessAllLineRunnable);
                }

            }
        }

        /**
         * Layer-bound pens paint the first pointIndex points into the layer; other pens are reset
         * and draw that prefix onto the given canvas, so a null canvas paints only layer-bound
         * pens.
         */
        public void draw(Canvas canvas) {    // 只画不完整的笔迹
            final float scale=drawProcessAllLineRunnable.mPlayScale;
            if (hasFinish == false) {
                if (drawLine.getPenType() == DrawModel.DrawLine.PenType.waterColorPen) {
                    pen.drawPartLine(drawLayer.layerCanvas, drawLine,scale, pointIndex, true);
                } else if (drawLine.getPenType() == DrawModel.DrawLine.PenType.eraser || drawLine.getPenType() == DrawModel.DrawLine.PenType.crayonPen || drawLine.getPenType() == DrawModel.DrawLine.PenType.fountainPen) {
                    pen.drawPartLine(drawLayer.layerCanvas, drawLine,scale, pointIndex, true);
                } else if(canvas!=null){
                    pen.reset();
                    pen.drawPartLine(canvas, drawLine, scale,pointIndex, true);
                }
            }
        }

        public DrawModel.DrawLine.PenType getPenType() {
            return drawLine.getPenType();
        }

        private long getNextDrawDelayTime(){//按播放帧率计算下一次绘制的延时
            long time=System.currentTimeMillis();
            // With 10 ms since the last step the delay is 33 - 10 = 23 ms; Handler treats a
            // negative delay as zero.
            long t=1000/drawProcessAllLineRunnable.mPlayRate-(time-lastPlayTime);
            lastPlayTime=time;
            return t;
        }

        private void reset(){
            pointIndex = 0;
            drawLine = null;
            drawLayer = null;
            if (pen != null)
                pen.reset();
            pen = null;
            hasFinish = false;
            lastPlayTime=0;
            isPausePlay=false;
        }
    }

    DrawProcessSingleLineRunnable drawProcessSingleLineRunnable=new DrawProcessSingleLineRunnable();

    /**
     * Cancels queued steps, resets both runnables and wipes the layers, then sets scale, speed and
     * listener and posts the first step. scale converts data units to replay pixels.
     */
    public void playDrawProcess(float scale,int mPlaySpeed,int totalFrameCount, PlayDrawProcessListener listener){
        drawProcessHandler.removeCallbacksAndMessages(null);
        drawProcessAllLineRunnable.reset();
        drawProcessSingleLineRunnable.reset();
        for (int i = 0; i < mDrawLayers.size(); i++) {
            DrawLayer layer = mDrawLayers.get(i);
            layer.layerCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);//清空缓存图层
        }
//                 初始化绘画runnable
        drawProcessAllLineRunnable.mPlayScale=scale;
        drawProcessAllLineRunnable.mPlaySpeed=mPlaySpeed;
        drawProcessSingleLineRunnable.ptsCountForUpdateCanvas=mPlaySpeed;
        drawProcessAllLineRunnable.isPlayDrawProcess=true;
        drawProcessAllLineRunnable.playDrawProcessListener=listener;
        drawProcessAllLineRunnable.totalFrameCount=totalFrameCount;
        drawProcessHandler.post(drawProcessAllLineRunnable);
    }

    public void resumeDrawProcess(){
        drawProcessSingleLineRunnable.isPausePlay=false;
    }

    public void pauseDrawProcess(){
        drawProcessSingleLineRunnable.isPausePlay=true;
    }

    /**
     * Removes queued steps without resetting; playDrawProcess resets everything on the next start.
     */
    public void stopDrawProcess(){
        drawProcessHandler.removeCallbacksAndMessages(null);
    }

    public boolean isPlayingDrawProcess(){
        return drawProcessAllLineRunnable.isPlayDrawProcess;
    }

    public int getDrawProcessProgress(){
        return drawProcessAllLineRunnable.currFrameNum;
    }

    /**
     * Seeking backwards restarts from a blank canvas; either way the replay unpauses and
     * fast-forwards 750 points per step until progress reaches loc. At 4000 points a seek to 1000
     * restarts, while a seek to 6000 continues from 4000.
     */
    public void drawProcessReLocation(int loc){//重定位,在原有的基础走重定位，没有则直接播放
        if(!drawProcessAllLineRunnable.isReLocation){
            drawProcessAllLineRunnable.originPlaySpeed=drawProcessAllLineRunnable.mPlaySpeed;
        }
        if(loc<getDrawProcessProgress()){
            playDrawProcess(drawProcessAllLineRunnable.mPlayScale,drawProcessAllLineRunnable.mPlaySpeed,drawProcessAllLineRunnable.totalFrameCount,drawProcessAllLineRunnable.playDrawProcessListener);
        }
        drawProcessSingleLineRunnable.isPausePlay=false;
        drawProcessAllLineRunnable.isReLocation=true;
        drawProcessAllLineRunnable.toLocation=loc;
        drawProcessAllLineRunnable.mPlaySpeed=750;//重定位时候快刷的速度
        drawProcessSingleLineRunnable.ptsCountForUpdateCanvas=750;
    }

    /**
     * Restores the saved speed once progress has reached the target.
     */
    private void checkReLocationComplete(){
        if(drawProcessAllLineRunnable.isReLocation){//调整完毕
            if(drawProcessAllLineRunnable.toLocation<=getDrawProcessProgress()){
                drawProcessAllLineRunnable.isReLocation=false;
                drawProcessAllLineRunnable.mPlaySpeed=drawProcessAllLineRunnable.originPlaySpeed;
                drawProcessSingleLineRunnable.ptsCountForUpdateCanvas=drawProcessAllLineRunnable.originPlaySpeed;

            }
        }
    }

    /**
     * Created on the constructing thread's looper, so replay steps run there under the class lock
     * and interleave with main-thread UI work.
     */
    Handler drawProcessHandler=new Handler();

    /**
     * Converts a legacy JSON drawing into DrawData on its own thread, reporting onRestoreComplete
     * or onRestoreFail with 21 when nothing was loaded and 22 on an exception.
     */
    public static class TransferDataThread extends Thread{
        TextureDrawViewEventListener eventListener;
        String filePath;
        public TransferDataThread(TextureDrawViewEventListener eventListener, String filePath){
            this.filePath=filePath;
            this.eventListener=eventListener;
        }

        /**
         * Maps legacy integer pen codes to pen types, falling back to Pencil; eraser lines are
         * decided separately through isEraser.
         */
        private DrawModel.DrawLine.PenType getPenTypeByOld(int penType){
            DrawModel.DrawLine.PenType mappedPenType;
            switch(penType){
                case 5:
                    mappedPenType= DrawModel.DrawLine.PenType.fountainPen;
                    break;
                case 6:
                    mappedPenType= DrawModel.DrawLine.PenType.waterColorPen;
                    break;
                case 9:
                    mappedPenType= DrawModel.DrawLine.PenType.crayonPen;
                    break;
                case 2:
                    mappedPenType= DrawModel.DrawLine.PenType.liuyePen;
                    break;
                case 3:
                    mappedPenType= DrawModel.DrawLine.PenType.Pencil;
                    break;
                case 4:
                    mappedPenType= DrawModel.DrawLine.PenType.blurPen;
                    break;
                case 1:
                    mappedPenType= DrawModel.DrawLine.PenType.straightLinePen;
                    break;
                default:
                    mappedPenType= DrawModel.DrawLine.PenType.Pencil;
                    break;
            }
            return mappedPenType;
        }
        @Override
        public void run() {
            try {
                MyView.DrawProcessData drawProcessData = JSonHelper.LoadFromFile(filePath, MyView.DrawProcessData.class);
                if(drawProcessData!=null){
                    DrawModel.DrawData.Builder drawDataBuilder = DrawModel.DrawData.newBuilder();
                    drawDataBuilder.setBgColor(drawProcessData.getBgColor());
                    drawDataBuilder.setBaseImageUrl(drawProcessData.getBaseImgUrl()==null?"":drawProcessData.getBaseImgUrl());
                    // A drawing with a base image URL is given exactly two layers.
                    if(!TextUtils.isEmpty(drawDataBuilder.getBaseImageUrl())){
                        drawDataBuilder.setLayerCount(2);//如果运行在老模式的时候，要判断下背景图 当老模式图层就是2
                    }
                    else{
                        drawDataBuilder.setLayerCount(drawProcessData.getLayerCount());
                    }
                    List<MyView.DrawPath> savePathList = drawProcessData.getSavePath();
                    List<MyView.DrawPath> colorPathList=drawProcessData.getColorPath();
                    // Each legacy path becomes one line: its begin point, the left and top of each
                    // rect in order, then its end point, so three rects give five points.
                    for (int i = 0; i < savePathList.size(); i++) {
                        MyView.DrawPath savePath = savePathList.get(i);
                        DrawModel.DrawLine.Builder drawLineBuilder = DrawModel.DrawLine.newBuilder();
                        MyView.MyPointF beginPoint = savePath.simplePath.getBeginPoint();
                        DrawModel.DrawPoint beginDrawPoint = DrawModel.DrawPoint.newBuilder().setX(beginPoint.getX()).setY(beginPoint.getY()).build();
                        drawLineBuilder.addPts(beginDrawPoint);
                        List<MyView.MyRectF> rects = savePath.simplePath.getRects();
                        MyView.SimplePaint simplePaint = savePath.getSimplePaint();
                        drawLineBuilder.setLayerIndex(savePath.layerIndex);
                        if (simplePaint.isEraser() == true) {
                            drawLineBuilder.setPenType(DrawModel.DrawLine.PenType.eraser);
                        } else {
                            drawLineBuilder.setPenType(getPenTypeByOld(simplePaint.getPenType()));
                        }

                        // Watercolor and crayon get fixed widths and their color's alpha replaced,
                        // 70 and 50 here, three times that for color lines; other pens keep their
                        // width and color.
                        if (drawLineBuilder.getPenType() == DrawModel.DrawLine.PenType.waterColorPen) {
                            drawLineBuilder.setWidth(6 * 10);
                            int c = simplePaint.getColor();
                            drawLineBuilder.setColor(Color.argb(70, Color.red(c), Color.green(c), Color.blue(c)));
                        } else if (drawLineBuilder.getPenType() == DrawModel.DrawLine.PenType.crayonPen) {
                            drawLineBuilder.setWidth(3 * 10);
                            int c = simplePaint.getColor();
                            drawLineBuilder.setColor(Color.argb(50, Color.red(c), Color.green(c), Color.blue(c)));
                        } else {
                            drawLineBuilder.setWidth(simplePaint.getStrokeWidth());
                            drawLineBuilder.setColor(simplePaint.getColor());
                        }

                        for (int j = 0; j < rects.size(); j++) {
                            DrawModel.DrawPoint drawPoint = DrawModel.DrawPoint.newBuilder().setX(rects.get(j).getLeft()).setY(rects.get(j).getTop()).build();
                            drawLineBuilder.addPts(drawPoint);
                        }
                        MyView.MyPointF endPoint = savePath.simplePath.getEndPoint();
                        DrawModel.DrawPoint endDrawPoint = DrawModel.DrawPoint.newBuilder().setX(endPoint.getX()).setY(endPoint.getY()).build();
                        drawLineBuilder.addPts(endDrawPoint);
                        List<Integer> penWidthList = savePath.simplePath.getPenWidth();
                        if (drawLineBuilder.getPenType() == DrawModel.DrawLine.PenType.fountainPen) {
                            if (penWidthList != null) {
                                for (int m = 0; m < penWidthList.size(); m++) {
                                    drawLineBuilder.addPenWidths(penWidthList.get(m));
                                }
                            }
                            // Legacy widths are padded with zeros so a fountain line has at least
                            // one width per point; five points with three widths gain two zeros.
                            for (int m = drawLineBuilder.getPenWidthsCount(); m < drawLineBuilder.getPtsCount(); m++) {
                                drawLineBuilder.addPenWidths(0);
                            }
                        }
                        DrawModel.DrawLine drawLine=drawLineBuilder.build();
                        drawDataBuilder.addOutLines(drawLine);
                    }

                    for (int i = 0; i < colorPathList.size(); i++) {
                        MyView.DrawPath colorPath = colorPathList.get(i);
                        DrawModel.DrawLine.Builder drawLineBuilder = DrawModel.DrawLine.newBuilder();
                        MyView.MyPointF beginPoint = colorPath.simplePath.getBeginPoint();
                        DrawModel.DrawPoint beginDrawPoint = DrawModel.DrawPoint.newBuilder().setX(beginPoint.getX()).setY(beginPoint.getY()).build();
                        drawLineBuilder.addPts(beginDrawPoint);
                        List<MyView.MyRectF> rects = colorPath.simplePath.getRects();
                        MyView.SimplePaint simplePaint = colorPath.getSimplePaint();
                        // Every legacy color line is placed on layer 1.
                        drawLineBuilder.setLayerIndex(1);
                        if (simplePaint.isEraser() == true) {
                            drawLineBuilder.setPenType(DrawModel.DrawLine.PenType.eraser);
                        } else {
                            drawLineBuilder.setPenType(getPenTypeByOld(simplePaint.getPenType()));
                        }

                        if (drawLineBuilder.getPenType() == DrawModel.DrawLine.PenType.waterColorPen) {
                            drawLineBuilder.setWidth(6 * 10);
                            int c = simplePaint.getColor();
                            drawLineBuilder.setColor(Color.argb(70 * 3, Color.red(c), Color.green(c), Color.blue(c)));
                        } else if (drawLineBuilder.getPenType() == DrawModel.DrawLine.PenType.crayonPen) {
                            drawLineBuilder.setWidth(3 * 10);
                            int c = simplePaint.getColor();
                            drawLineBuilder.setColor(Color.argb(50 * 3, Color.red(c), Color.green(c), Color.blue(c)));
                        } else {
                            drawLineBuilder.setWidth(simplePaint.getStrokeWidth());
                            drawLineBuilder.setColor(simplePaint.getColor());

                        }

                        for (int j = 0; j < rects.size(); j++) {
                            DrawModel.DrawPoint drawPoint = DrawModel.DrawPoint.newBuilder().setX(rects.get(j).getLeft()).setY(rects.get(j).getTop()).build();
                            drawLineBuilder.addPts(drawPoint);
                        }
                        MyView.MyPointF endPoint = colorPath.simplePath.getEndPoint();
                        DrawModel.DrawPoint endDrawPoint = DrawModel.DrawPoint.newBuilder().setX(endPoint.getX()).setY(endPoint.getY()).build();
                        drawLineBuilder.addPts(endDrawPoint);
                        List<Integer> penWidthList = colorPath.simplePath.getPenWidth();
                        if (drawLineBuilder.getPenType() == DrawModel.DrawLine.PenType.fountainPen) {
                            if (penWidthList != null) {
                                for (int m = 0; m < penWidthList.size(); m++) {
                                    drawLineBuilder.addPenWidths(penWidthList.get(m));
                                }
                            }
                            for (int m = drawLineBuilder.getPenWidthsCount(); m < drawLineBuilder.getPtsCount(); m++) {
                                drawLineBuilder.addPenWidths(0);
                            }
                        }
                        DrawModel.DrawLine drawLine=drawLineBuilder.build();
                        drawDataBuilder.addColorLines(drawLine);
                    }
                    DrawModel.DrawData drawData = drawDataBuilder.build();
                    if (eventListener != null) {
                        eventListener.onRestoreComplete(drawData);
                    }

                }else{
                    if(eventListener != null){
                        eventListener.onRestoreFail(21);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                if(eventListener != null){
                    eventListener.onRestoreFail(22);
                }
            }
        }
    }

    /**
     * Returns the thread unstarted; the caller starts it and may cancel it.
     */
    public GenerateVideoThread generateVideo(GenerateVideoListener listener, String saveFilePath,final int videoSpeed, String userName) {
        return new GenerateVideoThread(listener, saveFilePath, videoSpeed, userName);
    }

    /**
     * Renders into its own layer bitmaps but reads the static mDrawData and shares penManager's
     * pens with the view.
     */
    public class GenerateVideoThread extends Thread {
        FFmpegFrameRecorder fFmpegFrameRecorder;
        opencv_core.IplImage iplImage;
        GenerateVideoListener listener;
        String saveFilePath;
        int videoSpeed;
        float drawScale;
        String userName;
        public GenerateVideoThread(GenerateVideoListener listener, String saveFilePath, final int videoSpeed, String userName){
            this.listener=listener;
            this.saveFilePath=saveFilePath;
            this.videoSpeed=videoSpeed;
            this.userName=userName;
        }

        /**
         * Polled between frames by checkCancel, so cancellation takes effect at the next frame.
         */
        boolean isCancel;
        public void cancel(){
            isCancel=true;
        }

        @Override
        public void run() {
            // Output is 720 px wide with height keeping the canvas aspect; a 360x640 canvas gives
            // 720x1280 and drawScale 2.
            int videoWidth=720;
            int videoHeight =(int)(videoWidth*1f/mDrawData.getCanvasWidth()*mDrawData.getCanvasHeight());
            drawScale=videoWidth*1f/mDrawData.getCanvasWidth();
            // One frame per videoSpeed points, so 4800 points at speed 10 give about 480 frames,
            // roughly 20 seconds at 24 fps; each line's last partial step adds one frame.
            int frameRate = 24;//帧率
            fFmpegFrameRecorder = new FFmpegFrameRecorder(saveFilePath, videoWidth, videoHeight);
            fFmpegFrameRecorder.setFormat(".mp4");
            fFmpegFrameRecorder.setFrameRate(frameRate);
            fFmpegFrameRecorder.setVideoCodec(28);// H.264
            // Encoder options passed through to the H.264 encoder.
            fFmpegFrameRecorder.setVideoOption("preset", "ultrafast");
            fFmpegFrameRecorder.setVideoOption("tune","stillimage");
            fFmpegFrameRecorder.setVideoOption("crf","28.0");
            fFmpegFrameRecorder.setVideoOption("level","3.2");

            fFmpegFrameRecorder.setVideoOption("merange","32");
            fFmpegFrameRecorder.setVideoOption("bframes","6");
            fFmpegFrameRecorder.setVideoOption("ref","6");
            fFmpegFrameRecorder.setVideoOption("me","tesa");
            fFmpegFrameRecorder.setVideoOption("subme","9");

            fFmpegFrameRecorder.setVideoOption("profile","main");
            try {
                fFmpegFrameRecorder.start();
            } catch (FrameRecorder.Exception e) {
                e.printStackTrace();
            }

            if(!checkCancel()) {
                org.bytedeco.javacv.OpenCVFrameConverter.ToIplImage toIplImage = new org.bytedeco.javacv.OpenCVFrameConverter.ToIplImage();
                // Four 8-bit channels match ARGB_8888's four bytes per pixel, so
                // copyPixelsToBuffer can fill the image buffer directly.
                iplImage = org.bytedeco.javacpp.opencv_core.IplImage.create(videoWidth, videoHeight, org.bytedeco.javacpp.opencv_core.IPL_DEPTH_8U, 4);

                List<DrawLayer> drawLayers = new ArrayList<DrawLayer>();
                // Layers are sized to the video and counted from the stored layer count; a line's
                // layerIndex indexes this list directly.
                for (int i = 0; i < mDrawData.getLayerCount(); i++) {
                    DrawLayer drawLayer = new DrawLayer();
                    drawLayer.layerBm = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
                    drawLayer.layerCanvas = new Canvas(drawLayer.layerBm);
                    drawLayer.layerCanvas.setDrawFilter(antiDrawFilter);
                    drawLayers.add(drawLayer);
                }

                Bitmap videoBm = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(videoBm);
                canvas.setDrawFilter(antiDrawFilter);

                int currFrameNum = 0;
                int outLineIndex = 0;
                int colorLineIndex = 0;
                int index = 0;
                int totalFrameCount = getTotalPtsCount(mDrawData);
                DrawModel.DrawLine line = null;

                // Outlines first, then color lines; each line yields frames of growing prefixes,
                // after which pens not bound to a layer are drawn whole onto their layer and index
                // restarts at 0.
                while (outLineIndex < mDrawData.getOutLinesCount()) {
                    if (checkCancel()) {
                        return;
                    }
                    line = mDrawData.getOutLines(outLineIndex);
                    Pen pen = penManager.getPen(line.getPenType());
                    DrawLayer drawLayer = drawLayers.get(line.getLayerIndex());
                    while (index < line.getPtsCount()) {
                        if (checkCancel()) {
                            return;
                        }
                        int lastIndex = index;
                        index += videoSpeed;
                        index = Math.min(index, line.getPtsCount());
                        int realDrawCount = index - lastIndex;
                        currFrameNum += realDrawCount;

                        generateOneFramePicture(canvas, drawLayers, line, index);
                        generateOneFrame(fFmpegFrameRecorder, toIplImage, videoBm, canvas, iplImage, userName);
                        if (listener != null) {
                            listener.onGenerateOneFrame(currFrameNum, totalFrameCount);
                        }
                    }
                    resetPen(line.getPenType());
                    if (line.getPenType() != DrawModel.DrawLine.PenType.waterColorPen && line.getPenType() != DrawModel.DrawLine.PenType.eraser && line.getPenType() != DrawModel.DrawLine.PenType.crayonPen && line.getPenType() != DrawModel.DrawLine.PenType.fountainPen) {
                        pen.drawOneLine(drawLayer.layerCanvas, line, drawScale,true);
                    }
                    resetPen(line.getPenType());
                    outLineIndex++;
                    index = 0;
                }

                //颜色通道
                while (colorLineIndex < mDrawData.getColorLinesCount()) {
                    if (checkCancel()) {
                        return;
                    }
                    line = mDrawData.getColorLines(colorLineIndex);
                    Pen pen = penManager.getPen(line.getPenType());
                    DrawLayer drawLayer = drawLayers.get(line.getLayerIndex());
                    while (index < line.getPtsCount()) {
                        if (checkCancel()) {
                            return;
                        }
                        int lastIndex = index;
                        index += videoSpeed;
                        index = Math.min(index, line.getPtsCount());
                        int realDrawCount = index - lastIndex;
                        currFrameNum += realDrawCount;

                        generateOneFramePicture(canvas, drawLayers, line, index);
                        generateOneFrame(fFmpegFrameRecorder, toIplImage, videoBm, canvas, iplImage, userName);
                        if (listener != null) {
                            listener.onGenerateOneFrame(currFrameNum, totalFrameCount);
                        }
                    }
                    resetPen(line.getPenType());
                    if (line.getPenType() != DrawModel.DrawLine.PenType.waterColorPen && line.getPenType() != DrawModel.DrawLine.PenType.eraser && line.getPenType() != DrawModel.DrawLine.PenType.crayonPen && line.getPenType() != DrawModel.DrawLine.PenType.fountainPen) {
                        pen.drawOneLine(drawLayer.layerCanvas, line, drawScale,true);
                    }
                    resetPen(line.getPenType());
                    colorLineIndex++;
                    index = 0;
                }

                releaseResource();
                if (listener != null) {
                    listener.onGenerateComplete();
                }
            }
        }

        /**
         * On cancel, releases the recorder, deletes the partial file and notifies the listener;
         * callers return at once when it reports true.
         */
        private boolean checkCancel(){
            boolean wasCancelled=false;
            if (isCancel) {
                releaseResource();
                //do delete
                File file = new File(saveFilePath);
                if (file.exists()) {
                    file.delete();
                }
                if (listener != null) {
                    listener.onGenerateCancle();
                }
                wasCancelled=true;
            }
            return wasCancelled;
        }
        /**
         * Stopping the recorder finalizes the file before release; fields are nulled so later
         * calls do nothing.
         */
        private void releaseResource(){
            if (fFmpegFrameRecorder != null) {
                try {
                    fFmpegFrameRecorder.stop();
                    fFmpegFrameRecorder.release();
                } catch (FrameRecorder.Exception e) {
                    e.printStackTrace();
                } finally {
                    fFmpegFrameRecorder = null;
                }
            }
            if(iplImage!=null){
                iplImage.release();
                iplImage=null;
            }
        }
        /**
         * Builds one frame like the replay branch of drawRunnable: background, layers ordered by
         * whether color lines exist, and the line's first index points drawn onto its layer or
         * onto the frame.
         */
        private void generateOneFramePicture(Canvas canvas,List<DrawLayer> drawLayers, DrawModel.DrawLine line, int index){
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawColor(mDrawData.getBgColor());

            if (mDrawData.getColorLinesCount() > 0) {
                //画图层是从上往下画，数组从尾部到头部这样画，也是让新图加在最上层。
                for (int i = drawLayers.size() - 1; i >= 0; i--) {
                    DrawLayer layer = drawLayers.get(i);
                    canvas.drawBitmap(layer.layerBm, 0, 0, null);
                    if (line != null && line.getLayerIndex() == i) {
                        Pen pen = penManager.getPen(line.getPenType());
                        if(line.getPenType() == DrawModel.DrawLine.PenType.waterColorPen) {
                            pen.drawPartLine(layer.layerCanvas, line, drawScale,index,true);
                        }else if(line.getPenType() == DrawModel.DrawLine.PenType.eraser || line.getPenType() == DrawModel.DrawLine.PenType.crayonPen || line.getPenType() == DrawModel.DrawLine.PenType.fountainPen) {
                            pen.drawPartLine(layer.layerCanvas, line, drawScale,index,true);
                        } else  {
                            pen.reset();
                            pen.drawPartLine(canvas, line, drawScale,index,true);
                        }
                    }
                }
            } else {
                //画图层是从下往上画，数组从头到尾画
                for (int i = 0; i < drawLayers.size(); i++) {
                    DrawLayer layer = drawLayers.get(i);
                    canvas.drawBitmap(layer.layerBm, 0, 0, null);
                    if (line != null && line.getLayerIndex() == i) {
                        Pen pen = penManager.getPen(line.getPenType());
                        if (line.getPenType() == DrawModel.DrawLine.PenType.waterColorPen) {
                            pen.drawPartLine(layer.layerCanvas, line, drawScale,index,true);
                        } else if (line.getPenType() == DrawModel.DrawLine.PenType.eraser || line.getPenType()==DrawModel.DrawLine.PenType.crayonPen||line.getPenType() == DrawModel.DrawLine.PenType.fountainPen) {
                            pen.drawPartLine(layer.layerCanvas, line, drawScale,index,true);
                        } else {
                            pen.reset();
                            pen.drawPartLine(canvas, line, drawScale,index,true);
                        }
                    }
                }
            }
        }
        /**
         * Stamps the watermark at the bottom right, copies its pixels into the IplImage and
         * records the converted frame; a recording error is printed and that frame is lost.
         */
        private void generateOneFrame(FFmpegFrameRecorder fFmpegFrameRecorder, org.bytedeco.javacv.OpenCVFrameConverter.ToIplImage toIplImage, Bitmap videoBm, Canvas canvas,org.bytedeco.javacpp.opencv_core.IplImage iplImage,String userName){

            IsWatermarkZoom(videoBm);
            Bitmap watermarkBitmap = WatermarkUtil.createWaterMaskRightBottom(getContext(), videoBm, resizeBmp, 0, 10,userName);
            watermarkBitmap.copyPixelsToBuffer(iplImage.getByteBuffer());

            org.bytedeco.javacv.Frame frame = toIplImage.convert(iplImage);
            try {
                fFmpegFrameRecorder.record(frame);
            } catch (org.bytedeco.javacv.FrameRecorder.Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Loads and scales the watermark once; it is kept in resizeBmp for later frames and later
         * videos from this view.
         */
        private void IsWatermarkZoom(Bitmap bitmap) {
            if (resizeBmp == null) {
                Bitmap waterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.replay_watermark_padding);
                resizeBmp = WatermarkUtil.zoomImg(waterBitmap, bitmap);
            }
        }
    }

    public boolean isEmpty(){
        return mDrawData.getOutLinesCount()==0&&mDrawData.getColorLinesCount()==0;
    }

    public boolean checkRedoEnable(){
        return undoLineList.size()>0;
    }

    /**
     * Mirrors undo's choice of list, so it reports false when the page type is unset.
     */
    public boolean checkUndoEnable(){
        if(mDrawData!=null){
            if(mPageType==DrawActivity.PageType.PAGE_TYPE_DRAWLINE||mPageType==DrawActivity.PageType.PAGE_TYPE_FREECREATE){
                if(mDrawData.getOutLinesCount()>0){
                    return true;
                }
            }else if(mPageType==DrawActivity.PageType.PAGE_TYPE_FILLCOLOR) {
                if(mDrawData.getColorLinesCount()>0){
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Speed is the distance between the last two points over the elapsed ms, times the zoom: 0.08
     * or less gives full width, 2 or more a third, and between them r = 1 - (speed - 0.08)/1.92.
     * For width 9 at speed 1.04, r is 0.5 and the result is 3 + 6 * 0.5 = 6; a single point gets
     * half width.
     */
    private float CalculatePtWidth(DrawModel.DrawLine drawLine, long time) {    // 钢笔笔迹变换  对外的宽度*mDataScale才是实际大小
        float penWidth = 0;
        if (drawLine.getPtsCount() >= 2) {
            DrawModel.DrawPoint drawPoint1 = drawLine.getPts(drawLine.getPtsCount() - 1);
            DrawModel.DrawPoint drawPoint2 = drawLine.getPts(drawLine.getPtsCount() - 2);
            float dist = (float) Math.sqrt(Math.pow((drawPoint1.getX() - drawPoint2.getX()), 2) + Math.pow(drawPoint1.getY() - drawPoint2.getY(), 2));
            float speed = dist / time;
            getMatrixValues();
            speed *= matrixValues[0];
            if (speed <= 0.08f) {
                penWidth = drawLine.getWidth();
            } else if (speed >= 2) {
                penWidth = drawLine.getWidth() / 3;
            } else {
                float maxMoreWidthPercent = 1f;
                float perRateLen = 1.92f;
                float r = Math.max(0, maxMoreWidthPercent - (speed - 0.08f) / perRateLen);
                penWidth = drawLine.getWidth() / MAX_MIN_WIDTH_TIMES + drawLine.getWidth() / MAX_MIN_WIDTH_TIMES * (MAX_MIN_WIDTH_TIMES - 1) * r;
            }
        } else {
            penWidth = drawLine.getWidth() / 2;
        }
        return penWidth;
    }

    /**
     * Ratio between the widest and narrowest fountain-pen width.
     */
    private static final int MAX_MIN_WIDTH_TIMES = 3;
    private static final float MINSPEED = 0.08f;
    private static final float MAXSPEED = 2f;

    /**
     * Page-specific export: line pages draw the outline image and only the first layer, fill pages
     * the base image and all layers from last to first, free pages all layers from first to last.
     * Images use a null paint, so their animated opacities are ignored.
     */
    public void drawCurrentContentToCanvas(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawColor(mDrawData.getBgColor());

        if(mPageType == DrawActivity.PageType.PAGE_TYPE_DRAWLINE&&outLineImgBm!=null) {//手绘才有轮廓线
            mBasematrix.setTranslate(baseImgPosX, baseImgPosY);
            canvas.drawBitmap(outLineImgBm, mBasematrix, null);
        }else if(mPageType == DrawActivity.PageType.PAGE_TYPE_FILLCOLOR&&baseImgBm!=null){// 填色手稿底图
            mBasematrix.setTranslate(baseImgPosX, baseImgPosY);
            canvas.drawBitmap(baseImgBm, mBasematrix, null);
        }
        //per layer
        if (mPageType == DrawActivity.PageType.PAGE_TYPE_FILLCOLOR) {
            for (int i = mDrawLayers.size() - 1; i >= 0; i--) {
                if (mDrawLayers.get(i).layerBm != null)
                    canvas.drawBitmap(mDrawLayers.get(i).layerBm, 0, 0, null);
            }
        }
        if(mPageType == DrawActivity.PageType.PAGE_TYPE_DRAWLINE) {
            if (mDrawLayers.size() > 0 && mDrawLayers.get(0).layerBm != null)
                canvas.drawBitmap(mDrawLayers.get(0).layerBm, 0, 0, null);
        }else if(mPageType == DrawActivity.PageType.PAGE_TYPE_FREECREATE){
            for (int i = 0; i < mDrawLayers.size(); i++) {
                if (mDrawLayers.get(i).layerBm != null)
                    canvas.drawBitmap(mDrawLayers.get(i).layerBm, 0, 0, null);
            }
        }
    }

    /**
     * Sum of points in both lists, the frame total used for replay and video progress.
     */
    public int getTotalPtsCount(DrawModel.DrawData drawData) {
        int totalPts = 0;
        for (int i = 0; i < drawData.getOutLinesCount(); i++) {
            totalPts += drawData.getOutLines(i).getPtsCount();
        }
        for (int i = 0; i < drawData.getColorLinesCount(); i++) {
            totalPts += drawData.getColorLines(i).getPtsCount();
        }
        return totalPts;
    }

    public void setBaseImgUrl(String url) {
        DrawModel.DrawData.Builder builder = mDrawData.toBuilder();
        builder.setBaseImageUrl(url == null ? "" : url);
        mDrawData = builder.build();
    }

    public int getTotalLines() {
        if(mDrawData!=null){
            return mDrawData.getOutLinesCount()+mDrawData.getColorLinesCount();
        }else
            return 0;
    }

    /**
     * The int is looked up with forNumber, so it must be a number the rate-type enum defines.
     */
    public void setCanvasRateType(int canvasRateType) {// 设置宽高比例类型
        DrawModel.DrawData.Builder builder = mDrawData.toBuilder();
        builder.setCanvasRateType(DrawModel.DrawData.CanvasRateType.forNumber(canvasRateType));
        mDrawData = builder.build();
    }


}
