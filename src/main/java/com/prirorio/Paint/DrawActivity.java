/*
 * Runs the drawing screen in one of three modes taken from the launching intent: free creation,
 * line drawing over a loaded base image, or filling colour into an existing drawing. onCreate
 * resets the shared TextureDrawView state, prepares three auto-save cache files and wires every
 * control to onClick or to listeners on the draw view and the layer manager. When the draw view
 * first reports its size, the activity restores a cached session, a saved draft or a base image,
 * keeping a progress dialog up until both the draft and the base image report done. Long-pressing
 * the canvas without moving starts colour picking from a screenshot composited with the drawing.
 * Saving goes to the cloud, to a new local draft or to the existing draft, depending on the draft
 * id in the data model.
 */
package com.prirorio.Paint;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.prirorio.Paint.ActivityDataModel.ActivityJumpHelper;
import com.prirorio.Paint.ActivityDataModel.DrawActivityDataModel;
import com.prirorio.Paint.Dialog.ProgressDialog;
import com.prirorio.Paint.DrawModel.DrawModel;
import com.prirorio.Paint.PaintCustomView.PaintColorIndicatorView;
import com.prirorio.Paint.PaintCustomView.PaintLayerManagerView;
import com.prirorio.Paint.PaintCustomView.PaintLayerView;
import com.prirorio.Paint.PaintCustomView.TextureDrawView;
import com.prirorio.Paint.PaintCustomView.listenters.TextureDrawViewEventListener;
import com.prirorio.Paint.colorpicker.ColorPickerView;
import com.prirorio.Paint.utils.AutoDataUtils;
import com.prirorio.Paint.utils.CallBack;
import com.prirorio.Paint.utils.FileUtils;
import com.prirorio.Paint.utils.SPUtils;
import com.prirorio.Paint.utils.UploadDrawDataUtils;
import com.prirorio.face.BaseActivity;
import com.prirorio.face.FaceApplication;
import com.prirorio.face.R;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.customviews.DrawSeekBar;
import com.prirorio.face.customviews.HitDialog;
import com.prirorio.face.ui.activity.ReleaseActivity;
import com.prirorio.face.utils.ActsUtils;
import com.prirorio.face.utils.DensityUtil;
import com.prirorio.face.utils.GuideUtils;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.PermissionsUtils;
import com.prirorio.face.utils.PhoneManager;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The suppression covers the boolean results of File.mkdirs, File.delete and File.createNewFile,
 * which the methods below ignore.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class DrawActivity extends BaseActivity implements View.OnClickListener {

    View backBtn, submitBtn, layerBtn, deleteBtn, saveToDraftBtn, canvasSizeBtn, previewBtn, zoomToOriginBtn;
    View topLayout, bottomLayout, maskView;
    View penColorRect, colorPanBtn, colorPanelLayout, colorPanelOkBtn, colorPanelCancelBtn;
    View pencilBtn, liuyePenBtn, blurPenBtn, straightLinePenBtn, waterColorPenBtn, crayonPenBtn, fountainPenBtn;
    View canvasSize11Btn,canvasSize43Btn,canvasSize34Btn,canvassize_9_16;
    View curPenWidthRectView;
    View drawColorBtn;
    TextView tv_num;
    ImageView img_more;
    TextView curPenWidthTv, curPenOpacityTv;
    View curPenOpacityOvalView;
    View undoBtn, redoBtn;
    View eraserBtn;

    View paletteBtn;
    /**
     * The width bar runs from 0 to 100 and the opacity bar from 0 to 255; both maximums are set in
     * bindListener, not in the layout.
     */
    DrawSeekBar drawSeekBar_with, drawSeekBar_penOpacity;
    ImageView baseImgView;
    FrameLayout drawLayout;
    ImageView penChooseBtn;
    TextureDrawView textureDrawView;
    /**
     * Preview swatches inside the width and opacity popups; touchDown on each seek bar repaints
     * them in the current pen colour.
     */
    List<View> penWidthRectList = new ArrayList<>();
    List<View> penOpacityOvalList = new ArrayList<>();

    /**
     * Filled by getLocationOnScreen in the long-press runnable and used as the top-left corner of
     * the drawing when it is pasted onto the screenshot.
     */
    int[] texDrawViewPosOnScreen = new int[2];
    /**
     * Auto-save cache files under AutoDataUtils.saveCachePath, created in onCreate and handed to
     * the draw view so strokes can be appended as they are drawn; delAutoFile removes all three.
     */
    private File colorLinesFile;
    private File outLinesFile;
    /**
     * True from a single-finger ACTION_DOWN until cancelGetColor; the long-press runnable only
     * acts while it is still set, so a lift, a second finger or a long move before the delay
     * cancels picking.
     */
    boolean longPressFlag = false;
    /**
     * True once the long-press fired and colour picking is active; while set, dispatchTouchEvent
     * swallows move events so the canvas does not draw, and ACTION_UP stores the picked colour.
     */
    boolean isGetColor = false;
    float longPressOriginPosX, longPressOriginPosY;
    /**
     * Movement tolerance for the long press, copied from the draw view's minimum move distance in
     * initData.
     */
    float longPressMaxMoveDist;
    /**
     * Latest raw finger position; setColorIndicatorPosAndColor samples the screenshot here and
     * places the indicator relative to it.
     */
    float longPressMovePosX,longPressMovePosY;
    float mLastx, mLasty, mLastx1, mLasty1;
    /**
     * Delay in milliseconds before a still finger starts colour picking.
     */
    long longPressTime = 500;
    /**
     * Created with the activity on the main thread, so the long-press runnable runs on the UI
     * thread and may touch views.
     */
    Handler handler = new Handler();
    /**
     * Offscreen copy of the full drawing, allocated in onSizeChanged at the draw view's size and
     * drawn into by the long-press runnable before it is pasted onto the screenshot.
     */
    Bitmap drawContentBm;
    /**
     * Drawing cache of the content root, taken when picking starts; getBaseImageOriginPixel reads
     * colours from it in screen coordinates.
     */
    Bitmap screenShotBm;
    Canvas drawContentCanvas;
    ObjectAnimator layerManagerViewAnim;
    /**
     * Source rectangle in drawing coordinates and destination rectangle in screen coordinates,
     * reused on each long press to avoid allocating new ones.
     */
    Rect drawContentSrc=new Rect();
    RectF drawContentDst=new RectF();
    //选择画笔，橡皮等工具的弹出界面
    List<View> allPoplayout = new ArrayList<>();
    /**
     * Display size in pixels read in initData; the canvas sizing, the layer panel position and the
     * dialog widths all use it.
     */
    int screenWidth,screenHeight;
    PaintColorIndicatorView colorIndicatorView;
    /**
     * Starts colour picking after a still long press: it cancels the stroke in progress, takes a
     * screenshot of the content root and paints the visible part of the drawing over the draw
     * view's place on it, so picked colours include both the layout and the strokes. It does
     * nothing while any popup is open, and exceptions are swallowed so a failed capture only
     * leaves picking half set up.
     */
    Runnable longPressRunnable =new Runnable() {
        @Override
        public void run() {
            if (longPressFlag) {
                if (!isPopupLayoutShow()) {
                    try {
                        isGetColor = true;
                    textureDrawView.cancelCurrentLine();
                    colorIndicatorView.setVisibility(View.VISIBLE);
                    // android.R.id.content holds the layout from setContentView; its first child
                    // is captured so the screenshot covers the whole activity layout at
                    // screen-sized coordinates.
                    ViewGroup decorView = (ViewGroup) ((ViewGroup) getWindow().getDecorView()).findViewById(android.R.id.content);
                    ViewGroup viewGroup = (ViewGroup) decorView.getChildAt(0);
                    viewGroup.setDrawingCacheEnabled(true);
                    screenShotBm = viewGroup.getDrawingCache();
                        // Renders the current drawing into drawContentBm, which was sized to the
                        // draw view in onSizeChanged.
                        textureDrawView.drawCurrentContentToCanvas(drawContentCanvas);
                    Canvas canvas = new Canvas(screenShotBm);

                    textureDrawView.getLocationOnScreen(texDrawViewPosOnScreen);
                    float[] matValue = textureDrawView.getMatrixValues();
                    // The visible part of the drawing is found from the view matrix: the canvas
                    // coordinate under view position 0 is the left/top edge, and the view size
                    // divided by entries 0 and 4, used as the x and y scale, gives its extent.
                    // With a scale of 2 and a 1000-pixel wide view, the source is 500 canvas units
                    // wide.
                    float realLeft = textureDrawView.getRealCoordX(0, matValue);
                    float realTop = textureDrawView.getRealCoordY(0, matValue);
                    float realRight = realLeft + textureDrawView.getWidth() / matValue[0];
                    float realBottom = realTop + textureDrawView.getHeight() / matValue[4];
                    drawContentSrc.set((int) realLeft, (int) realTop, (int) realRight, (int) realBottom);
                    // Destination is the draw view's own rectangle on screen, so the scaled slice
                    // of the drawing lands where the user sees it.
                    drawContentDst.set(texDrawViewPosOnScreen[0],
                            texDrawViewPosOnScreen[1],
                                texDrawViewPosOnScreen[0] + textureDrawView.getWidth(),
                            texDrawViewPosOnScreen[1] + textureDrawView.getHeight());
                        canvas.drawBitmap(drawContentBm, drawContentSrc, drawContentDst, null);
                    // Samples the pixel under the finger at once, so the indicator shows a colour
                    // even before the first move.
                    setColorIndicatorPosAndColor();
                    }catch (Exception e){}
                }
            }
        }
    };
    /**
     * The "more" popup; its icon on img_more switches between normal and highlighted as it opens
     * and closes.
     */
    View viewGroup_more;
    int totalNum;
    private File othersFile;

    /**
     * Each dialog is kept in a field so the matching dismiss helper can close it and null it, and
     * onDestroy can close whatever is still open.
     */
    Dialog saveHitDialog;
    Dialog savingDailog;
    Dialog exitSaveHitDialog;
    Dialog clearCanvasHitDialog;
    Dialog changeCanvasSizeHitDialog;


    Dialog loadBaseImgAndDraftDailog;
    Dialog loadBaseImgFailDialog;
    View gainVipBtn;
    View gainVipLayout;
    /**
     * Ordinals are stored in the data model and in shared preferences and read back with
     * values()[index], so the order of these constants must not change.
     */
    public enum PageType {
        PAGE_TYPE_FREECREATE, PAGE_TYPE_DRAWLINE, PAGE_TYPE_FILLCOLOR
    }

    PageType mPageType;


    /**
     * Starts the screen; the order matters, because views must be found before the cache files are
     * given to textureDrawView, and listeners are bound before initData sets the initial pen and
     * canvas size.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FaceApplication.getInstance().addDrawActivity(this);
        mDataModel = getIntent().getParcelableExtra("ActivityDataModel");
        // The page type arrives as an ordinal; an index outside the three constants throws here.
        mPageType = PageType.values()[mDataModel.getPageType()];
        if (mPageType == PageType.PAGE_TYPE_DRAWLINE || mPageType == PageType.PAGE_TYPE_FREECREATE) {
            // Resets static state on TextureDrawView, which outlives the activity, so a new line
            // or free session does not inherit scale, data or a base image from an earlier one;
            // the fill mode keeps them.
            TextureDrawView.mDataScale=1;
            TextureDrawView.setDrawDataNull();
            TextureDrawView.setBaseImgBmNull();
            // Records the mode and lesson of the last line or free session in shared preferences.
            SPUtils.put(getApplicationContext(), "sp_lastDrawActivityType", mPageType.ordinal());
            SPUtils.put(getApplicationContext(), "sp_LessonId", mDataModel.lessonId);
        }
        // Keeps the display on while the user is drawing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_draw);
        initGuide();
        // Asks for external storage write permission, which saveImage and the draft sidecar files
        // under external storage need.
        PermissionsUtils.checkPermissions
                    (this, null, true,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE );
        // Oppo挖孔屏幕特殊处理开始
        boolean isOppoBigScreen = getPackageManager()
                .hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        // A device-specific system feature marks a screen with a cutout; on such devices the root
        // layout is pushed down 80 pixels.
        if (isOppoBigScreen) {
            View decorView = findViewById(R.id.relativelayout);
            decorView.setPadding(0, 80, 0, 0);
        }
        // Oppo挖孔屏幕特殊处理结束
            findViews();
        // The cache folder is created on demand before the three auto-save files are named inside
        // it.
        File cacheFile = new File(AutoDataUtils.saveCachePath);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        othersFile = new File(cacheFile, "others");
        outLinesFile = new File(cacheFile, "outLines");
        colorLinesFile = new File(cacheFile, "colorLines");
        if (!"fh://fromCache".equals(mDataModel.getDrawDataPath()) && (mPageType == PageType.PAGE_TYPE_DRAWLINE || mPageType == PageType.PAGE_TYPE_FREECREATE)) {
            AutoDataUtils.saveOther(othersFile, textureDrawView.getmDrawData(), mDataModel.getBaseImgUrl(), mCanvasType, PageType.PAGE_TYPE_FREECREATE == mPageType ? PageType.PAGE_TYPE_FREECREATE.ordinal() : PageType.PAGE_TYPE_DRAWLINE.ordinal(), getApplicationContext());
            try {
                AutoDataUtils.newCodedOutputStream(colorLinesFile, false, false);
                AutoDataUtils.newCodedOutputStream(outLinesFile, true, false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Both line files must be set before any stroke is drawn, since the draw view appends to
        // them.
        textureDrawView.setColorLinesFile(colorLinesFile);
        textureDrawView.setOutLinesFile(outLinesFile);
        bindListener();
        initData();
    }

    /**
     * Shows the two-step guide the first time only, as tracked by GuideUtils: the first button
     * switches from step one to step two, the second records that the guide was seen and hides it.
     */
    private void initGuide() {
        if (!GuideUtils.INSTANCE.getDrawGuide(this)){
            ViewStub viewtub_guide= findViewById(R.id.viewtub_guide);
            viewtub_guide.inflate();
            View rl_guide_01 = findViewById(R.id.rl_guide_01);
            View rl_guide_02 = findViewById(R.id.rl_guide_02);
            View bt_guide01 = findViewById(R.id.bt_guide01);
            View bt_guide02 = findViewById(R.id.bt_guide02);
            View relativeLayout_guide = findViewById(R.id.inflatedStart);

            // An empty click handler makes the guide overlay consume taps, so the controls beneath
            // cannot be pressed while it is shown.
            relativeLayout_guide.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            bt_guide01.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    rl_guide_01.setVisibility(View.GONE);
                    rl_guide_02.setVisibility(View.VISIBLE);
                }
            });

            bt_guide02.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    GuideUtils.INSTANCE.addDrawGuideState(DrawActivity.this);
                    relativeLayout_guide.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Set through finish(boolean); when true, finish and onDestroy leave the auto-save files and
     * streams as they are.
     */
    private boolean isCrash = false;

    /**
     * Deletes the three auto-save files; each is checked for null because finish can run before
     * onCreate has assigned them, and any exception is swallowed.
     */
    private void delAutoFile() {
        try {
            if (outLinesFile != null && outLinesFile.exists()) {
                outLinesFile.delete();
            }
            if (colorLinesFile != null && colorLinesFile.exists()) {
                colorLinesFile.delete();
            }
            if (othersFile != null && othersFile.exists()) {
                othersFile.delete();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Binds every view field and sets up the popups; all popups go into allPoplayout so
     * showPopupLayout and hideAllSecondLayout can keep at most one of them visible.
     */
    @Override
    public void findViews() {
        backBtn = findViewById(R.id.backBtn);
        submitBtn = findViewById(R.id.submitBtn);
        layerBtn = findViewById(R.id.layerBtn);
        deleteBtn = findViewById(R.id.deleteBtn);
        saveToDraftBtn = findViewById(R.id.saveToDraftBtn);
        canvasSizeBtn = findViewById(R.id.canvasSizeBtn);
        previewBtn = findViewById(R.id.previewBtn);
        zoomToOriginBtn = findViewById(R.id.zoomToOriginBtn);
        topLayout = findViewById(R.id.toplayout);
        drawColorBtn=findViewById(R.id.drawColorBtn);
        img_more=findViewById(R.id.img_more);
        penChooseBtn = (ImageView) findViewById(R.id.penChooseBtn);
        //默认中性笔为画笔
        penChooseBtn.setImageResource(R.drawable.pencil_sel);
        // The pen button starts selected, which onPenChooseBtnClick and the colour handlers test
        // to decide whether the pen tool must be selected first.
        penChooseBtn.setSelected(true);
        eraserBtn = findViewById(R.id.eraserBtn);
        paletteBtn = findViewById(R.id.paletteBtn);
        undoBtn = findViewById(R.id.undoBtn);
        redoBtn = findViewById(R.id.redoBtn);
        bottomLayout = findViewById(R.id.bottomlayout);
        bottomLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //防止点击穿透
            }
        });
        penColorRect = findViewById(R.id.penColorRect);
        maskView = findViewById(R.id.paint_zhezhao);
        drawSeekBar_with = (DrawSeekBar) findViewById(R.id.drawSeekBar_with);
        drawSeekBar_penOpacity = (DrawSeekBar) findViewById(R.id.drawSeekBar_penOpacity);
        // Set before bindListener raises the maximum to 255.
        drawSeekBar_penOpacity.setProgress(1);
        colorIndicatorView=(PaintColorIndicatorView)findViewById(R.id.colorIndicatorView);
        textureDrawView= findViewById(R.id.textureDrawView);
        drawLayout = findViewById(R.id.drawLayout);
        ViewGroup penOpacityLayout = (ViewGroup) findViewById(R.id.opacity_layout);
        allPoplayout.add(penOpacityLayout);
        ViewGroup penWidthLayout = (ViewGroup) findViewById(R.id.pen_width_layout);
        allPoplayout.add(penWidthLayout);
        // Tapping the background of the colour popup closes it; the same is done for the pen popup
        // below.
        final ViewGroup getColorLayout = (ViewGroup) findViewById(R.id.color_rects_layout);
        getColorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getColorLayout.setVisibility(View.GONE);
            }

        });
        colorPanBtn = getColorLayout.findViewById(R.id.colorPanelBtn);
        allPoplayout.add(getColorLayout);
        final ViewGroup penSelectLayout = (ViewGroup) findViewById(R.id.pen_layout);
        allPoplayout.add(penSelectLayout);
        penSelectLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                penSelectLayout.setVisibility(View.GONE);
            }

        });
        // The canvas-size popup and the layer manager view join the popup list, so opening any
        // other popup hides them.
        canvasSizeLayout = (ViewGroup) findViewById(R.id.palette_canvassize_layout);
        allPoplayout.add(canvasSizeLayout);
        allPoplayout.add(findViewById(R.id.paintLayerManagerView));
        viewGroup_more=findViewById(R.id.viewGroup_more);
        viewGroup_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewGroup_more.setVisibility(View.GONE);
                img_more.setImageResource(R.drawable.palette_more);
            }
        });
        allPoplayout.add(viewGroup_more);
        pencilBtn=penSelectLayout.findViewById(R.id.pencil);
        liuyePenBtn=penSelectLayout.findViewById(R.id.liuyebi);
        blurPenBtn=penSelectLayout.findViewById(R.id.blurpen);
        straightLinePenBtn=penSelectLayout.findViewById(R.id.drawline);
        waterColorPenBtn =penSelectLayout.findViewById(R.id.shishuicai);
        crayonPenBtn =penSelectLayout.findViewById(R.id.labi);
        fountainPenBtn =penSelectLayout.findViewById(R.id.gangbi);
        curPenWidthTv=(TextView)penWidthLayout.findViewById(R.id.currentPenWidth);
        curPenWidthRectView=penWidthLayout.findViewById(R.id.pen_widith_rect6);
        curPenOpacityTv=(TextView)penOpacityLayout.findViewById(R.id.currentPenOpacityTv);
        curPenOpacityOvalView=penOpacityLayout.findViewById(R.id.opacity_oval6);
        canvasSize11Btn=canvasSizeLayout.findViewById(R.id.canvassize_11);
        canvasSize43Btn=canvasSizeLayout.findViewById(R.id.canvassize_43);
        canvasSize34Btn=canvasSizeLayout.findViewById(R.id.canvassize_34);
        canvassize_9_16=canvasSizeLayout.findViewById(R.id.canvassize_9_16);
        penWidthRectList.add(findViewById(R.id.pen_widith_rect1));
        penWidthRectList.add(findViewById(R.id.pen_widith_rect2));
        penWidthRectList.add(findViewById(R.id.pen_widith_rect3));
        penWidthRectList.add(findViewById(R.id.pen_widith_rect4));
        penWidthRectList.add(findViewById(R.id.pen_widith_rect5));
        penWidthRectList.add(findViewById(R.id.pen_widith_rect6));
        penOpacityOvalList.add(findViewById(R.id.opacity_oval1));
        penOpacityOvalList.add(findViewById(R.id.opacity_oval2));
        penOpacityOvalList.add(findViewById(R.id.opacity_oval3));
        penOpacityOvalList.add(findViewById(R.id.opacity_oval4));
        penOpacityOvalList.add(findViewById(R.id.opacity_oval5));
        penOpacityOvalList.add(findViewById(R.id.opacity_oval6));
        baseImgView =  findViewById(R.id.baseImgView);
        // Twelve memory slots; showMemoryColor fills them with the newest colour first and hides
        // the unused ones.
        memoryColorRectList.add(getColorLayout.findViewById(R.id.memory_color1)) ;
        memoryColorRectList.add(getColorLayout.findViewById(R.id.memory_color2)) ;
        memoryColorRectList.add(getColorLayout.findViewById(R.id.memory_color3)) ;
        memoryColorRectList.add(getColorLayout.findViewById(R.id.memory_color4)) ;
        memoryColorRectList.add(getColorLayout.findViewById(R.id.memory_color5)) ;
        memoryColorRectList.add(getColorLayout.findViewById(R.id.memory_color6)) ;
        memoryColorRectList.add(getColorLayout.findViewById(R.id.memory_color7)) ;
        memoryColorRectList.add(getColorLayout.findViewById(R.id.memory_color8)) ;
        memoryColorRectList.add(getColorLayout.findViewById(R.id.memory_color9)) ;
        memoryColorRectList.add(getColorLayout.findViewById(R.id.memory_color10)) ;
        memoryColorRectList.add(getColorLayout.findViewById(R.id.memory_color11)) ;
        memoryColorRectList.add(getColorLayout.findViewById(R.id.memory_color12)) ;

        // Twelve fixed colour swatches; their colours come from basicColors, filled in initData.
        basicColorRectList.add(getColorLayout.findViewById(R.id.basic_color1)) ;
        basicColorRectList.add(getColorLayout.findViewById(R.id.basic_color2)) ;
        basicColorRectList.add(getColorLayout.findViewById(R.id.basic_color3)) ;
        basicColorRectList.add(getColorLayout.findViewById(R.id.basic_color4)) ;
        basicColorRectList.add(getColorLayout.findViewById(R.id.basic_color5)) ;
        basicColorRectList.add(getColorLayout.findViewById(R.id.basic_color6)) ;
        basicColorRectList.add(getColorLayout.findViewById(R.id.basic_color7)) ;
        basicColorRectList.add(getColorLayout.findViewById(R.id.basic_color8)) ;
        basicColorRectList.add(getColorLayout.findViewById(R.id.basic_color9)) ;
        basicColorRectList.add(getColorLayout.findViewById(R.id.basic_color10)) ;
        basicColorRectList.add(getColorLayout.findViewById(R.id.basic_color11)) ;
        basicColorRectList.add(getColorLayout.findViewById(R.id.basic_color12)) ;

        // Clickable so taps on the colour panel are not passed to the canvas beneath.
        colorPanelLayout = findViewById(R.id.dialog_color_pick) ;
        colorPanelLayout.setClickable(true);
        colorPickerView = (ColorPickerView) colorPanelLayout.findViewById(R.id.color_pick_view);
        colorPanelOkBtn = colorPanelLayout.findViewById(R.id.colorPanOkBtn);
        colorPanelCancelBtn = colorPanelLayout.findViewById(R.id.colorPanCancelBtn);
        layerManagerView = (PaintLayerManagerView) findViewById(R.id.paintLayerManagerView);
        // The layer panel height is three quarters of the shorter screen side on tablets and four
        // thirds of it on phones, minus 30dp, and the width keeps a fixed ratio to the height.
        // With a height of 1350 pixels the width is 1350 / 946 × 258 × 500 / 534, about 344.
        ViewGroup.LayoutParams lp = layerManagerView.getLayoutParams();
        if (PhoneManager.isPad(getApplicationContext())) {
            lp.height = (int)(Math.min(ViewUtils.getScreenWidth(this), ViewUtils.getScreenHeight(this)) / 4.0f * 3.0f - DensityUtil.dip2px(30));
        } else {
            lp.height = (int)(Math.min(ViewUtils.getScreenWidth(this), ViewUtils.getScreenHeight(this)) / 3.0f * 4.0f - DensityUtil.dip2px(30));
        }
        lp.width = (int) (lp.height / 946.0f * 258.0f * 500.0f /534.0f);
        layerManagerView.requestLayout();
        // The panel starts hidden just off the right edge; layerManagerViewAnim slides it in from
        // there.
        layerManagerView.setVisibility(View.INVISIBLE);
        layerManagerView.setX(ViewUtils.getScreenWidth(this));
        layerManagerView.setClickable(true);
        // The layer manager gets the vibrator service, used inside that view.
        layerManagerView.setVibrator((Vibrator)getSystemService(Service.VIBRATOR_SERVICE));
        gainVipBtn =findViewById(R.id.kaitongVip);
        gainVipLayout=findViewById(R.id.kaitongVipLayout);
        tv_num = findViewById(R.id.tv_num);
    }

    /**
     * Routes every button to onClick and attaches the seek bar, draw view and layer manager
     * listeners; the many findViewById calls mean findViews must have run first.
     */
    @Override
    public void bindListener() {
        backBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        layerBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        saveToDraftBtn.setOnClickListener(this);
        canvasSizeBtn.setOnClickListener(this);
        previewBtn.setOnClickListener(this);
        zoomToOriginBtn.setOnClickListener(this);
        drawColorBtn.setOnClickListener(this);
        img_more.setOnClickListener(this);
        penChooseBtn.setOnClickListener(this);
        eraserBtn.setOnClickListener(this);
        paletteBtn.setOnClickListener(this);
        undoBtn.setOnClickListener(this);
        redoBtn.setOnClickListener(this);
        pencilBtn.setOnClickListener(this);
        liuyePenBtn.setOnClickListener(this);
        blurPenBtn.setOnClickListener(this);
        straightLinePenBtn.setOnClickListener(this);
        waterColorPenBtn.setOnClickListener(this);
        crayonPenBtn.setOnClickListener(this);
        fountainPenBtn.setOnClickListener(this);
        colorPanBtn.setOnClickListener(this);
        colorPanelOkBtn.setOnClickListener(this);
        colorPanelCancelBtn.setOnClickListener(this);
        findViewById(R.id.basic_color1).setOnClickListener(this);
        findViewById(R.id.basic_color2).setOnClickListener(this);
        findViewById(R.id.basic_color3).setOnClickListener(this);
        findViewById(R.id.basic_color4).setOnClickListener(this);
        findViewById(R.id.basic_color5).setOnClickListener(this);
        findViewById(R.id.basic_color6).setOnClickListener(this);
        findViewById(R.id.basic_color7).setOnClickListener(this);
        findViewById(R.id.basic_color8).setOnClickListener(this);
        findViewById(R.id.basic_color9).setOnClickListener(this);
        findViewById(R.id.basic_color10).setOnClickListener(this);
        findViewById(R.id.basic_color11).setOnClickListener(this);
        findViewById(R.id.basic_color12).setOnClickListener(this);
        for (int i = 0; i < memoryColorRectList.size(); i++) {
            memoryColorRectList.get(i).setOnClickListener(this);

        }
        canvasSize11Btn.setOnClickListener(this);
        canvasSize43Btn.setOnClickListener(this);
        canvasSize34Btn.setOnClickListener(this);
        canvassize_9_16.setOnClickListener(this);
        maskView.setOnClickListener(this);
        gainVipBtn.setOnClickListener(this);

        drawSeekBar_with.setMax(100);
        drawSeekBar_penOpacity.setMax(255);
        // Width bar callbacks: progress sets the pen width, the up and down buttons jump between
        // the presets 2, 10, 20, 50 and 100, and touching the bar shows the width preview popup.
        drawSeekBar_with.setEventListener(new DrawSeekBar.EventListener() {
            @Override
            public void onProgress(int progress) {
                // Progress 0 is treated as 1, so the pen never gets zero width; progress 1 becomes
                // dip2px(0.5) pixels through getPenWidth.
                int curPenWidth = Math.max(progress, 1);
            ViewGroup.LayoutParams lp = curPenWidthRectView.getLayoutParams();
                lp.height = (int) getPenWidth(curPenWidth);
            curPenWidthRectView.setLayoutParams(lp);
                curPenWidthTv.setText("" + curPenWidth);
                textureDrawView.setPenWidth(lp.height);
            }

            @Override
            public void onUp() {
                // The displayed width is twice the pen width in dp; the value is raised to the
                // next preset strictly above it. For 7 the result is 10, for 10 it is 20, and at
                // 100 or more it stays unchanged.
                int penWidth = DensityUtil.px2dip(DrawActivity.this, textureDrawView.getCurrPenWidth()) * 2;
                if (penWidth < 2) {
                    penWidth = 2;
                } else if (penWidth < 10) {
                    penWidth = 10;
                } else if (penWidth < 20) {
                    penWidth = 20;
                } else if (penWidth < 50) {
                    penWidth = 50;
                } else if (penWidth < 100) {
                    penWidth = 100;
                }
                drawSeekBar_with.setProgress(penWidth);
            }

            @Override
            public void onDown() {
                // Mirrors onUp by stepping to the next preset strictly below: 60 becomes 50, 50
                // becomes 20, and 2 or less stays unchanged.
                int penWidth = DensityUtil.px2dip(DrawActivity.this, textureDrawView.getCurrPenWidth()) * 2;
                if (penWidth > 100) {
                    penWidth = 100;
                } else if (penWidth > 50) {
                    penWidth = 50;
                } else if (penWidth > 20) {
                    penWidth = 20;
                } else if (penWidth > 10) {
                    penWidth = 10;
                } else if (penWidth > 2) {
                    penWidth = 2;
                }
                drawSeekBar_with.setProgress(penWidth);
            }

            @Override
            public void touchUp() {
                hideAllSecondLayout();
            }

            // The preview rectangle is sized to the current pen width in pixels and labelled in
            // the same doubled-dp units as the bar.
            @Override
            public void touchDown() {
                showPopupLayout(R.id.pen_width_layout);
            ViewGroup.LayoutParams lp = curPenWidthRectView.getLayoutParams();
                lp.height = (int) textureDrawView.getCurrPenWidth();
            curPenWidthRectView.setLayoutParams(lp);
                curPenWidthTv.setText("" + DensityUtil.px2dip(DrawActivity.this, textureDrawView.getCurrPenWidth()) * 2);
            for(View v:penWidthRectList){
                    GradientDrawable d = (GradientDrawable) v.getBackground();
                    d.setColor(textureDrawView.getCurrPenColor());
                }
            }
        });
        // Opacity bar callbacks; the bar works on 0..255 while the label and the preset steps use
        // percent.
        drawSeekBar_penOpacity.setEventListener(new DrawSeekBar.EventListener() {
            @Override
            public void onUp() {
                // Converts the alpha to a rounded percentage and steps up to the next multiple of
                // 20 above it, then back to alpha. Alpha 128 gives 50%, which becomes 60%, or 153.
                int opacity = (int) (textureDrawView.getCurrPenOpacity() * 1.0f / 255.0f * 100.0f + 0.5);
                if (opacity < 20) {
                    opacity = 20;
                } else if (opacity < 40) {
                    opacity = 40;
                } else if (opacity < 60) {
                    opacity = 60;
                } else if (opacity < 80) {
                    opacity = 80;
                } else if (opacity < 100) {
                    opacity = 100;
                }
                drawSeekBar_penOpacity.setProgress((int) (opacity * 1.0f / 100.0f * 255.0f));
            }

            @Override
            public void onDown() {
                // Steps down to the next multiple of 20 below the current percentage: 100% becomes
                // 80%, 20% or less stays unchanged.
                int opacity = (int) (textureDrawView.getCurrPenOpacity() * 1.0f / 255.0f * 100.0f + 0.5);
                if (opacity > 100) {
                    opacity = 100;
                } else if (opacity > 80) {
                    opacity = 80;
                } else if (opacity > 60) {
                    opacity = 60;
                } else if (opacity > 40) {
                    opacity = 40;
                } else if (opacity > 20) {
                    opacity = 20;
                }
                drawSeekBar_penOpacity.setProgress((int) (opacity * 1.0f / 100.0f * 255.0f));
            }

            @Override
            public void onProgress(int progress) {
                // Alpha below 3 is raised to 3, so the pen never becomes fully transparent;
                // progress 0 shows as "1%", since 3 / 255 × 100 + 0.5 truncates to 1.
                int curOpacity = Math.max(progress, 3);
                curPenOpacityOvalView.setAlpha(curOpacity * 1.0f / 255.0f);
                curPenOpacityTv.setText((int) (curOpacity * 1.0f / 255.0f * 100.0f + 0.5) + "%");
                textureDrawView.setPenOpacity(curOpacity);
                setPenColorRectColor(textureDrawView.getPenColor());
            }

            @Override
            public void touchDown() {
                showPopupLayout(R.id.opacity_layout);
                curPenOpacityOvalView.setAlpha(textureDrawView.getCurrPenOpacity() * 1.0f / 255.0f);
                curPenOpacityTv.setText((int) (textureDrawView.getCurrPenOpacity() * 1.0f / 255.0f * 100.0f + 0.5) + "%");
                // The opacity swatches get the pen colour with its alpha removed, so the varying
                // oval alphas alone show the opacity steps.
                for(View v:penOpacityOvalList){
                    GradientDrawable d = (GradientDrawable) v.getBackground();
                    int color=textureDrawView.getCurrPenColor();
                    d.setColor(Color.rgb(Color.red(color),Color.green(color),Color.blue(color)));
            }
            }

            @Override
            public void touchUp() {
                hideAllSecondLayout();
            }
        });
        // Any touch on the canvas closes the open popup.
        textureDrawView.setTouchEventListener(new TextureDrawView.TouchEventListener() {
            @Override
            public void onDownAction() {
                hideAllSecondLayout();
            }

            @Override
            public void onMoveAction() {

            }

            @Override
            public void onUpAction() {

            }
        });
        textureDrawView.setEventListener(new TextureDrawViewEventListener() {


            // Runs the first-load logic on the first size change only, and reallocates the
            // offscreen drawing bitmap on every size change, so it always matches the view.
            @Override
            public void onSizeChanged(boolean isfirstChange, int w, int h) {
                // Resets the layer panel, which rebuilds its rows when restoring or when the fill
                // mode adds its layer below.
                layerManagerView.reset();
                if (isfirstChange) {
                    // Registers once a callback that refreshes undo/redo and closes the progress
                    // dialog; it is posted to the UI thread because the draw view may call it from
                    // another thread.
                    if(textureDrawView.getLongRunningCallback()==null) {
                        textureDrawView.setLongRunningCallback(new TextureDrawView.Callback() {
                            @Override
                            public void callback() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkRedoUndoBtnState();
                                        dismissLoadBaseImgAndDraftDailog();

                                    }
                                });
                            }
                        });
                    }
                    // Line and free sessions restore from the cache files when resumed, from a
                    // draft file when one is given, or start empty; only the empty case marks the
                    // draft as already loaded.
                    if (mPageType == PageType.PAGE_TYPE_DRAWLINE || mPageType == PageType.PAGE_TYPE_FREECREATE) {
                        String draftFilePath = mDataModel.getDrawDataPath();
                        if ("fh://fromCache".equals(draftFilePath)) {
                            hasLoadDrfat = false;
                            textureDrawView.restore(othersFile.getAbsolutePath());
                            textureDrawView.setHasChangeData(true);
                        } else if (!TextUtils.isEmpty(draftFilePath)) {
                            hasLoadDrfat = false;
                            // Drafts saved before data version 4 go through a TransferDataThread
                            // instead of a direct restore; both routes report through the draw
                            // view's event listener.
                            if(mDataModel.getVersion()<4) {
                                TextureDrawView.TransferDataThread transferDataThread = new TextureDrawView.TransferDataThread(textureDrawView.getEventListener(),draftFilePath);
                            transferDataThread.start();
                        } else {
                            textureDrawView.restore(mDataModel.getDrawDataPath());
                            }
                        } else {
                            hasLoadDrfat = true;
                        }
                        // Free creation never loads a base image, so that half of the load check
                        // is marked done.
                        if (mPageType == PageType.PAGE_TYPE_FREECREATE) {
                            hasLoadBaseImg = true;
                        }
                    } else if (mPageType == PageType.PAGE_TYPE_FILLCOLOR) {
                        hasLoadBaseImg = true;
                        layerManagerView.addLayer();
                        textureDrawView.selectLayer(1);
                        textureDrawView.setIsRestoreDraft(true);
                        textureDrawView.setRedrawCache(true);
                        textureDrawView.requestDraw();
                    }

                    // Line mode shows the base image first, and the line art is derived from it
                    // after Glide delivers it; an empty URL means there is nothing to wait for.
                    if (mPageType == PageType.PAGE_TYPE_DRAWLINE) {
                //以线稿集模式开始，先显示底图，等底图显示出来再显示线稿
                if (!TextUtils.isEmpty(mDataModel.getBaseImgUrl())) {
                            hasLoadBaseImg = false;
                            loadBaseImg(mDataModel.getBaseImgUrl());
                } else {
                            hasLoadBaseImg = true;
                }
            }
                    // The progress dialog stays until both flags are true;
                    // onRestoreDraftDrawComplete and the Glide listener each set their own flag
                    // and close it when the other is already set.
                    if (!hasLoadBaseImg || !hasLoadDrfat) {
                        showLoadDraftAndBaseImgDialog();
                    }
                }
                drawContentBm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                drawContentCanvas = new Canvas(drawContentBm);
            }

            // Completes a draft restore, which may arrive from a worker thread: missing fields are
            // filled in, the auto-save files are synced, and then on the UI thread the layer panel
            // is grown to match and the data is drawn.
            @Override
            public void onRestoreComplete(final DrawModel.DrawData result) {
            //读取线稿之前，先设置线稿集类型，画布宽高，背景色
                DrawModel.DrawData.Builder builder=result.toBuilder();
                // The canvas ratio always comes from the data model; a canvas width of 0 means
                // none was stored, so the current canvas size is used, and a background colour of
                // 0 becomes white.
                builder.setCanvasRateType(DrawModel.DrawData.CanvasRateType.forNumber(mDataModel.getCanvasType()));
                if(result.getCanvasWidth()==0){
                    builder.setCanvasWidth(textureDrawView.getCanvasWidth()).setCanvasHeight(textureDrawView.getCanvasHeight()) ;
                }
                if(result.getBgColor()==0){
                    builder.setBgColor(Color.WHITE);
                }
                DrawModel.DrawData finalDrawData;
                // A resumed session reads the strokes back from its cache files; a draft instead
                // rewrites the cache files from its own data or its sidecar files.
                if("fh://fromCache".equals(mDataModel.getDrawDataPath())){
                    finalDrawData=cacheWriteAutodata(builder.build()).build();
                }else{
                    finalDrawData=writeAutodata(builder.build()).build();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Adds rows only, starting from the panel's current count, so rows already
                        // present are kept.
                        for (int i = layerManagerView.getLayerCount(); i < finalDrawData.getLayerCount(); i++) {
                            layerManagerView.addLayer();
                        }
                        // Scale from stored to current canvas pixels, used by the draw view when
                        // replaying lines: a draft drawn 720 wide shown on a 1080 wide canvas
                        // gives 1.5.
                        TextureDrawView.mDataScale=textureDrawView.getCanvasWidth()*1.0f/finalDrawData.getCanvasWidth();
                        textureDrawView.setDrawData(finalDrawData);
                        textureDrawView.setIsRestoreDraft(true);
                        textureDrawView.setRedrawCache(true);
                        textureDrawView.requestDraw();
                        checkRedoUndoBtnState();
                    }
                });
            }

            @Override
            public void onRestoreFail(final int failCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Code 1 means the data file is missing and code 2 that restoring failed;
                        // any other code is shown with its number. In each case the screen closes.
                        if (1 == failCode) {
                            ToastUtil.showMessage("数据文件不存在");
                        } else if (2 == failCode) {
                            ToastUtil.showMessage("数据恢复失败");
                        } else {
                            ToastUtil.showMessage("数据恢复失败" + failCode);
                        }
                        finish();
                    }
                });

            }

            // Called after each stroke is added; the undo/redo refresh must run on the UI thread.
            @Override
            public void onOneLineAdd() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkRedoUndoBtnState();
                    }
                });
            }


            // Marks the draft as drawn and closes the loading dialog only if the base image has
            // also finished.
            @Override
            public void onRestoreDraftDrawComplete() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hasLoadDrfat = true;
                        if (hasLoadDrfat && hasLoadBaseImg) {
                            dismissLoadBaseImgAndDraftDailog();
                        }
                    }
                });
            }

            // Only a toast is shown; drawing goes on, so the cache may miss strokes until a draft
            // is saved.
            @Override
            public void onWriteLineToCacheFail() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showMessage("保存数据失败,请保存草稿后退出重新进入画板");
                    }
                });
            }

        });
         // Layer panel actions are passed to the draw view; additions and deletions also rewrite
         // the others file, so layer count survives in the auto-save.
         layerManagerView.setLayerEventListener(new PaintLayerManagerView.LayerEventListener() {
            @Override
            public Bitmap onLayerAdd(int layerIndex) {
                return textureDrawView.addLayer(layerIndex);
            }

            // While a cached session is still restoring (hasLoadDrfat false), rows added to match
            // the restored data do not overwrite the others file being read; outside that case
            // every added layer is saved.
            @Override
            public void onAdded(int index) {
                if ("fh://fromCache".equals(mDataModel.getDrawDataPath()) && hasLoadDrfat) {
                    AutoDataUtils.saveOther(othersFile, textureDrawView.getmDrawData(), mDataModel.getBaseImgUrl(), mCanvasType, textureDrawView.getLayerCount(), getApplicationContext());
                } else if (!"fh://fromCache".equals(mDataModel.getDrawDataPath())) {
                    AutoDataUtils.saveOther(othersFile, textureDrawView.getmDrawData(), mDataModel.getBaseImgUrl(), mCanvasType, textureDrawView.getLayerCount(), getApplicationContext());
                }
            }

            // The progress dialog opened here is not closed in this method.
            @Override
            public void onLayerDelete(int layerIndex) {
                showLoadDraftAndBaseImgDialog();
                textureDrawView.deleteLayer(layerIndex);
                AutoDataUtils.saveOther(othersFile, textureDrawView.getmDrawData(), mDataModel.getBaseImgUrl(), mCanvasType, textureDrawView.getLayerCount(), getApplicationContext());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkRedoUndoBtnState();
                    }
                });
            }

            @Override
            public void onSelectLayer(int layerIndex) {
                textureDrawView.selectLayer(layerIndex);
            }

            @Override
            public void onDeleteAllLayer() {
                textureDrawView.deleteAllLayer();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkRedoUndoBtnState();
                    }
                });
            }

        });
        layerManagerView.setPaintLayerViewEventListener(new PaintLayerView.PaintLayerViewEventListener() {
            @Override
            public void onShowLayer(int layerIndex) {
                textureDrawView.showLayer(layerIndex);
            }

            @Override
            public void onHideLayer(int layerIndex) {
                textureDrawView.hideLayer(layerIndex);
            }
        });
        // Reordering a layer shows the progress dialog until the draw view's callback, run on the
        // UI thread, closes it.
        layerManagerView.setChangeLayerIndex(new PaintLayerManagerView.ChangeLayerIndex() {
            @Override
            public void changeLayer(int position, int dragIndexFlag) {
                showLoadDraftAndBaseImgDialog();
                textureDrawView.changeLayer(position, dragIndexFlag,
                        new CallBack() {
                            @Override
                            public void call() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoadBaseImgAndDraftDailog();
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * 显示画的线的数量
     */

    private void setLinesNum() {
        // Counts of 100000 or more are shown in units of ten thousand by integer division, so
        // 123456 shows as 12 with that suffix; smaller counts are shown in full.
        totalNum = textureDrawView.getTotalLines();
        if (totalNum >= 100000) {
            tv_num.setText((totalNum / 10000) + "万笔");
        } else {
            tv_num.setText(totalNum + "笔");
        }
    }

    /**
     * Created on the first cloud save and reused afterwards.
     */
    UploadDrawDataUtils uploadDrawDataUtils;
    DrawActivityDataModel mDataModel;
    List<View> memoryColorRectList=new ArrayList<>();
    List<View> basicColorRectList=new ArrayList<>();
    ColorPickerView colorPickerView;
    /**
     * Current canvas ratio code, 0 until setCanvasType first applies a valid code; 1, 3, 4 and 5
     * map to 1:1, 3:4, 4:3 and 9:16.
     */
    int mCanvasType=0;
    PaintLayerManagerView layerManagerView;
    ViewGroup canvasSizeLayout;
    /**
     * Loading flags for the base image and the draft; the progress dialog closes only when both
     * are true.
     */
    boolean hasLoadBaseImg=false;
    boolean hasLoadDrfat=false;

    /**
     * Rebuilds the stroke lists of a resumed session from the outline and colour cache files into
     * the given data, then reopens both streams with the third argument true. Any exception is
     * swallowed and the builder is returned as far as it got, so a broken cache restores fewer
     * strokes instead of failing.
     */
    private DrawModel.DrawData.Builder cacheWriteAutodata(DrawModel.DrawData drawData) {
        DrawModel.DrawData.Builder drawDataBuilder=drawData.toBuilder();
        try {
            if (mPageType == PageType.PAGE_TYPE_DRAWLINE ||mPageType == PageType.PAGE_TYPE_FREECREATE) {
                DrawModel.DrawLine.Builder lineBuilder = DrawModel.DrawLine.newBuilder();
                AutoDataUtils.cacheToDrawData(drawDataBuilder, lineBuilder, outLinesFile,true);
                AutoDataUtils.cacheToDrawData(drawDataBuilder, lineBuilder, colorLinesFile,false);
                AutoDataUtils.newCodedOutputStream(outLinesFile, true, true);
                AutoDataUtils.newCodedOutputStream(colorLinesFile, false, true);

            }
        } catch (Exception e) {
        }
        return drawDataBuilder;
    }
    //读取草稿数据后再写入自动保存的线稿文件，仅画线稿和自创模式处理
    private DrawModel.DrawData.Builder writeAutodata(DrawModel.DrawData drawData) {
        // The sidecar files are named after the last path segment of the draft: a draft path
        // ending in "/abc" looks for "abc.o" and "abc.c" in the json folder on external storage.
        DrawModel.DrawData.Builder builder=drawData.toBuilder();
        try {
            if (mPageType == PageType.PAGE_TYPE_DRAWLINE ||mPageType == PageType.PAGE_TYPE_FREECREATE) {
                String draftFilePath = mDataModel.getDrawDataPath();
                String name = draftFilePath.substring(draftFilePath.lastIndexOf("/") + 1);
                String saveDataFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenghuiTuya/json/";
                File dataOutLines = new File(saveDataFolderPath, name + ".o");
                File dataColorLines = new File(saveDataFolderPath, name + ".c");
                // With neither sidecar present, the draft's own outline and colour lists are
                // written into the auto-save streams; otherwise each existing sidecar is read into
                // the builder and copied over the matching cache file before its stream is
                // reopened.
                if (!dataOutLines.exists() && !dataColorLines.exists()) {//读取protobuf数据
                    AutoDataUtils.drawDataWriteToAuto(drawData.getOutLinesList(), true);
                    AutoDataUtils.drawDataWriteToAuto(drawData.getColorLinesList(), false);
                } else {
                    DrawModel.DrawLine.Builder linebuilder = DrawModel.DrawLine.newBuilder();
                    if (dataOutLines.exists()) {
                        AutoDataUtils.cacheToDrawData(builder, linebuilder, dataOutLines, true);
                        FileUtils.CopySdcardFile(dataOutLines.getAbsolutePath(), outLinesFile.getAbsolutePath());
                        AutoDataUtils.newCodedOutputStream(outLinesFile, true, true);
                    }
                    if (dataColorLines.exists()) {
                        AutoDataUtils.cacheToDrawData(builder, linebuilder, dataColorLines, false);
                        FileUtils.CopySdcardFile(dataColorLines.getAbsolutePath(), colorLinesFile.getAbsolutePath());
                        AutoDataUtils.newCodedOutputStream(colorLinesFile, false, true);
                    }
                }
                // The others file is refreshed from the restored data with its base image, ratio
                // and layer count. Exceptions are swallowed here as in cacheWriteAutodata.
                AutoDataUtils.saveOther(othersFile, drawData, drawData.getBaseImageUrl(), drawData.getCanvasRateTypeValue(), drawData.getLayerCount(), getApplicationContext());
            }
        } catch (Exception e) {
        }
        return builder;
    }

    /**
     * Keeps at most one progress dialog by closing the previous one first; the dialog width comes
     * from screenWidth, so this needs initData to have run.
     */
    private void showLoadDraftAndBaseImgDialog(){
        dismissLoadBaseImgAndDraftDailog();
        ProgressDialog loadDataHit=new ProgressDialog(this);
        loadBaseImgAndDraftDailog=loadDataHit;
        loadDataHit.init("处理中",screenWidth);
        loadDataHit.show();
    }

    /**
     * Sets up the state that depends on the screen size and the page type: initial pen, VIP lock,
     * colour swatches, visible buttons, top and bottom bar heights and the canvas ratio.
     */
    @Override
    public void initData() {
        longPressMaxMoveDist = textureDrawView.getMoveMinDist();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Black is added to the memory colours as the first entry.
        setPenColor(Color.BLACK, true);
        setVipState();
        // Maps each basic swatch id to its colour; after black and white, the values are packed
        // ARGB ints, and the loop below paints each swatch with the colour of its id.
        basicColors.append(R.id.basic_color1,Color.BLACK);
        basicColors.append(R.id.basic_color2,Color.WHITE);
        basicColors.append(R.id.basic_color3,-1084300);
        basicColors.append(R.id.basic_color4,-8734232);
        basicColors.append(R.id.basic_color5,-1384676);
        basicColors.append(R.id.basic_color6,-7619238);
        basicColors.append(R.id.basic_color7,-12682049);
        basicColors.append(R.id.basic_color8,-155203);
        basicColors.append(R.id.basic_color9,-2653710);
        basicColors.append(R.id.basic_color10,-540517);
        basicColors.append(R.id.basic_color11, -74566);
        basicColors.append(R.id.basic_color12, -7566196);
        for(int i=0;i<basicColorRectList.size();i++){
            GradientDrawable d = (GradientDrawable) basicColorRectList.get(i).getBackground();
            d.setColor(basicColors.get(basicColorRectList.get(i).getId()));
        }
        textureDrawView.setPageType(mPageType);
        // Line and fill modes hide the canvas size and layer buttons; line mode also hides submit
        // and fill mode hides the fill button, while free creation hides preview and fill.
        if (mPageType == PageType.PAGE_TYPE_DRAWLINE || mPageType == PageType.PAGE_TYPE_FILLCOLOR) {
            canvasSizeBtn.setVisibility(View.GONE);
            layerBtn.setVisibility(View.GONE);
            if (mPageType == PageType.PAGE_TYPE_DRAWLINE) {
                submitBtn.setVisibility(View.GONE);
            } else {
                drawColorBtn.setVisibility(View.GONE);
            }
        } else if (mPageType == PageType.PAGE_TYPE_FREECREATE) {
            previewBtn.setVisibility(View.GONE);
            drawColorBtn.setVisibility(View.GONE);
        }
        int canvasType=mDataModel.getCanvasType();
        // On screens taller than 16:9 the spare height is split between the top and bottom bars,
        // with at least the padding_40 dimension each. A 1080×2340 screen gives (2340 − 1920) / 2
        // = 210 pixels per bar.
        if (screenHeight * 1.0 / screenWidth > 16.0f / 9.0f) {
            int origin=(screenHeight - screenWidth * 16 / 9) / 2;
            if(origin<getResources().getDimension(R.dimen.padding_40)){
                origin=(int)getResources().getDimension(R.dimen.padding_40);
            }
            ViewGroup.LayoutParams topParams = topLayout.getLayoutParams();
            topParams.height =origin;
            topLayout.setLayoutParams(topParams);
            ViewGroup.LayoutParams bottomParams = bottomLayout.getLayoutParams();
            bottomParams.height = origin;
            bottomLayout.setLayoutParams(bottomParams);
        }
        // The first call only sizes the canvas, since mCanvasType is still 0 and nothing is
        // cleared.
        setCanvasType(canvasType);
        if (mPageType == PageType.PAGE_TYPE_FILLCOLOR) {
            textureDrawView.requestDraw();
        }
        checkRedoUndoBtnState();

    }

    /**
     * Single dispatcher for all buttons; comparisons use the view objects, while swatches are
     * matched by id because they were bound by id.
     */
    @Override
    public void onClick(View v) {
        // Taps are ignored while the draw view reports a canvas operation in progress.
        if (!textureDrawView.isOperatingCanvas()) {
            int viewId = v.getId();
            if (v.equals(backBtn)) {
                onBackBtnClick();
            } else if (v.equals(submitBtn)) {
                onSubmitBtnClick();
            } else if (v.equals(layerBtn)) {
                onLayerBtnClick();
            } else if (v.equals(deleteBtn)) {
                onDeleteBtnClick();
            } else if (v.equals(saveToDraftBtn)) {
                onSaveBtnClick();
            } else if (v.equals(canvasSizeBtn)) {
                onCanvasSizeBtnClick();
            } else if (v.equals(previewBtn)) {
                onPreviewBtnClick();
            } else if (v.equals(zoomToOriginBtn)) {
                onZoomToOriginBtnClick();
            } else if (v.equals(drawColorBtn)) {
                onDrawColorBtnClick();
            } else if (v.equals(img_more)) {
                onMoreClick();
            } else if (v.equals(penChooseBtn)) {
                onPenChooseBtnClick();
            } else if (v.equals(eraserBtn)) {
                onEraserBtnClick();
            } else if (v.equals(paletteBtn)) {
                onPaletteBtnClick();
            } else if (v.equals(undoBtn)) {
                onUndoBtnClick();
            } else if (v.equals(redoBtn)) {
                onRedoBtnClick();
            } else if (v.equals(pencilBtn)) {
                onPencilBtnClick();
            } else if (v.equals(liuyePenBtn)) {
                onLiuyePenBtnClick();
            } else if (v.equals(blurPenBtn)) {
                onBlurPenBtnClick();
            } else if (v.equals(straightLinePenBtn)) {
                onStraightLinePenBtnClick();
            } else if (v.equals(waterColorPenBtn)) {
                onWaterColorPenBtnClick();
            } else if (v.equals(crayonPenBtn)) {
                onCrayonPenBtnClick();
            } else if (v.equals(fountainPenBtn)) {
                onFountainPenBtnClick();
            }  else if (v.equals(maskView)) {
                onMaskViewClick();
            }else if (v.equals(canvasSize11Btn)) {
                onCanvasSize11BtnClick();
            } else if (v.equals(canvasSize43Btn)) {
                onCanvasSize43BtnClick();
            }else if (v.equals(canvasSize34Btn)) {
                onCanvasSize34BtnClick();
            }else if (v.equals(canvassize_9_16)) {
                onCanvasSize916BtnClick();
            }else if(viewId==R.id.basic_color1||viewId==R.id.basic_color2||viewId==R.id.basic_color3||viewId==R.id.basic_color4||viewId==R.id.basic_color5||viewId==R.id.basic_color6||viewId==R.id.basic_color7||viewId==R.id.basic_color8||viewId==R.id.basic_color9||viewId==R.id.basic_color10||viewId==R.id.basic_color11||viewId==R.id.basic_color12){
                basicColorBtnClick(viewId);
            }else if(viewId==R.id.memory_color1||viewId==R.id.memory_color2||viewId==R.id.memory_color3||viewId==R.id.memory_color4||viewId==R.id.memory_color5||viewId==R.id.memory_color6||viewId==R.id.memory_color7||viewId==R.id.memory_color8||viewId==R.id.memory_color9||viewId==R.id.memory_color10||viewId==R.id.memory_color11||viewId==R.id.memory_color12){
                // A memory swatch carries its colour in its tag; hidden slots have a null tag,
                // which memoryColorBtnClick ignores.
                Integer color=(Integer)v.getTag();
                memoryColorBtnClick(color);
            }
            else if (v.equals(colorPanBtn)) {
                onColorPanBtnClick();
            } else if (v.equals(colorPanelOkBtn)) {
                onColorPanelOkBtnClick();
            } else if (v.equals(colorPanelCancelBtn)) {
                onColorPanelCancelBtnClick();
            }else if (v.equals(gainVipBtn)){
                onGainVipBtnClick();
            }
        }
    }

    /**
     * Toggles the "more" popup and shows the highlighted icon while it is open;
     * hideAllSecondLayout puts the normal icon back.
     */
    private void onMoreClick() {
        if(isPopupLayoutShow(R.id.viewGroup_more)){
            hideAllSecondLayout();
        }else{
            img_more.setImageResource(R.drawable.palette_more_h);
            showPopupLayout(R.id.viewGroup_more);
        }
    }

    /**
     * Returns the view's bounds in screen pixels from getLocationOnScreen and its current size.
     */
    public static RectF calcViewScreenLocation(View view) {
        int[] location = new int[2];
        // 获取控件在屏幕中的位置，返回的数组分别为控件左顶点的 x、y 的值
        view.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + view.getWidth(),
                location[1] + view.getHeight());
    }

    /**
     * Intercepts touches before the views see them: an open layer panel closes on any touch
     * outside it, an open colour panel gets normal dispatch, and otherwise the long-press colour
     * picking is tracked here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //如果打开了颜色板就屏蔽其他事件，防止颜色板被遮挡的情况
        float evX=ev.getRawX();
        float evY=ev.getRawY();
        if(layerManagerView.getVisibility()==View.VISIBLE){
            //判断触摸是否在图层管理器内
            int[] pos = new int[2];
            layerManagerView.getLocationOnScreen(pos);
            // A touch outside the panel starts the closing slide unless one is already running,
            // and is consumed so the canvas does not draw.
            if(evX<pos[0]||evY<pos[1]||evX>pos[0]+layerManagerView.getWidth()||evY>pos[1]+layerManagerView.getHeight()){
                if(layerManagerViewAnim==null||!layerManagerViewAnim.isRunning()) {
                    layerManagerViewAnim(false);
                }
                return true;
            }else{
                return super.dispatchTouchEvent(ev);
            }
        }else if(colorPanelLayout.getVisibility()==View.VISIBLE){
            return super.dispatchTouchEvent(ev);
        } else{
            float posX = ev.getRawX();
            float posY = ev.getRawY();
            // Taken before the switch, so a move during picking is swallowed, while the down and
            // up that end it still pass through.
            int action = ev.getAction() & MotionEvent.ACTION_MASK;
            //按下和抬起之外的事件在取色时不再向下分发
            boolean isProcess = action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP && isGetColor;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Only a single-finger down arms the long press; any earlier pending runnable
                    // is removed so only one is ever scheduled.
                    if (ev.getPointerCount() == 1) {
                        longPressFlag = true;
                        isGetColor = false;
                        longPressOriginPosX = posX;
                        longPressOriginPosY = posY;
                        longPressMovePosX =posX;
                        longPressMovePosY =posY;
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(longPressRunnable, longPressTime);
                    } else {
                        cancelGetColor();
                    }
                    break;
                // A second finger means zoom or pan, so picking is cancelled.
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (ev.getPointerCount() >= 2) {
                        cancelGetColor();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting the finger while picking adds the indicator's colour to the memory
                    // colours; the pen colour itself was already set during the moves.
                    if (isGetColor) {
                        int curColor = colorIndicatorView.getColor();
                        addPenMemoryColor(curColor);
                    }
                    cancelGetColor();
                    break;
                case MotionEvent.ACTION_MOVE:
                    longPressMovePosX = posX;
                    longPressMovePosY =posY;
                    // Before picking starts, moving farther than longPressMaxMoveDist from the
                    // start point cancels it; once picking, moves move the indicator.
                    if (isGetColor) {
                        setColorIndicatorPosAndColor();
                    } else {
                        float dist = (float) Math.sqrt(Math.pow(posX - longPressOriginPosX, 2) + Math.pow(posY - longPressOriginPosY, 2));
                        if (dist >= longPressMaxMoveDist) {
                            cancelGetColor();
                        }
                    }
                    break;
            }
            // Events not swallowed go to the normal dispatch, so drawing and the buttons keep
            // working.
            if (!isProcess) {
                return super.dispatchTouchEvent(ev);
            } else {
                return true;
            }
        }
    }

    /**
     * Reads the screenshot at the given screen position; with no screenshot it returns black, and
     * if getPixel throws, for example for a point outside the bitmap, it keeps the indicator's
     * current colour.
     */
    private int getBaseImageOriginPixel(float screenCoordx, float screenCoordy) {
        int newColor = colorIndicatorView.getColor();
        if (screenShotBm == null) {
            newColor = Color.BLACK;
        } else {
            try {
                newColor = screenShotBm.getPixel((int) screenCoordx, (int) screenCoordy);
            } catch (Exception e) {
            }
        }
        return newColor;
    }

    /**
     * Clears both picking flags, drops any pending long-press runnable and hides the indicator.
     */
    private void cancelGetColor() {
        longPressFlag = false;
        isGetColor = false;
        handler.removeCallbacksAndMessages(null);
        colorIndicatorView.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Sets isCrash before finishing, so finish and onDestroy leave the auto-save files alone when
     * it is true.
     */
    public void finish(boolean isCrash) {
        this.isCrash = isCrash;
        finish();
    }

    /**
     * For line and free sessions the auto-save streams are closed and the cache files deleted,
     * unless the last draft save failed; in that case they are kept.
     */
    @Override
    public void finish() {
        if (!isCrash && (mPageType == PageType.PAGE_TYPE_DRAWLINE || mPageType == PageType.PAGE_TYPE_FREECREATE)) {
            AutoDataUtils.closeSteams();
            if (!isSaveFail) {
                delAutoFile();
            }
        }
        FaceApplication.getInstance().removeDrawActivity(this);
        super.finish();
    }

    /**
     * Repeats the cleanup in finish for the case where the activity is destroyed without finish
     * being called, then cancels picking and any layer animation and closes every open dialog.
     */
    @Override
    protected void onDestroy() {
        if (!isCrash && (mPageType == PageType.PAGE_TYPE_DRAWLINE || mPageType == PageType.PAGE_TYPE_FREECREATE)) {
            AutoDataUtils.closeSteams();
            if (!isSaveFail) {
                delAutoFile();
            }
        }
        super.onDestroy();
        cancelGetColor();
        if (layerManagerViewAnim != null) {
            layerManagerViewAnim.cancel();
            layerManagerViewAnim = null;
        }
        if (mPageType == PageType.PAGE_TYPE_DRAWLINE || mPageType == PageType.PAGE_TYPE_FREECREATE) {
            if (textureDrawView != null) {
            }
        }
        dismissSaveHitDialog();
        dismissSavingDialog();
        dismissExitSaveHitDialog();
        dismissChangeCanvasSizeHitDialog();
        dismissClearCanvasHitDialog();
        dismissLoadBaseImgAndDraftDailog();
        dismissLoadBaseImgFailDialog();

    }
    /**
     * Each dismiss helper closes the dialog only if present and nulls the field, so calling it
     * twice does nothing.
     */
    private void dismissSaveHitDialog(){
        if(saveHitDialog!=null){
            saveHitDialog.dismiss();
            saveHitDialog=null;
        }
    }

    private void dismissSavingDialog(){
        if(savingDailog!=null){
            savingDailog.dismiss();
            savingDailog=null;
        }
    }

    private void dismissExitSaveHitDialog(){
        if(exitSaveHitDialog!=null){
            exitSaveHitDialog.dismiss();
            exitSaveHitDialog=null;
        }
    }

    private void dismissChangeCanvasSizeHitDialog(){
        if(changeCanvasSizeHitDialog!=null){
            changeCanvasSizeHitDialog.dismiss();
            changeCanvasSizeHitDialog=null;
        }
    }

    private void dismissClearCanvasHitDialog(){
        if(clearCanvasHitDialog!=null){
            clearCanvasHitDialog.dismiss();
            clearCanvasHitDialog=null;
        }
    }

    private void dismissLoadBaseImgAndDraftDailog(){
        if(loadBaseImgAndDraftDailog!=null){
            loadBaseImgAndDraftDailog.dismiss();
            loadBaseImgAndDraftDailog=null;
        }
    }

    private void dismissLoadBaseImgFailDialog(){
        if(loadBaseImgFailDialog!=null){
            loadBaseImgFailDialog.dismiss();
            loadBaseImgFailDialog=null;
        }
    }



    /**
     * Samples the screenshot under the finger, places the indicator with its top-left 75dp above
     * and to the left of the finger, switches to the pen tool if the eraser was active, and sets
     * the pen colour without adding it to the memory colours.
     */
    private void setColorIndicatorPosAndColor() {
        int color = getBaseImageOriginPixel(longPressMovePosX, longPressMovePosY);
        colorIndicatorView.setColor(color);
        int x = (int) (longPressMovePosX - DensityUtil.dip2px(75));
        int y = (int) (longPressMovePosY - DensityUtil.dip2px(75));
        colorIndicatorView.setX(x);
        colorIndicatorView.setY(y);
        if (!penChooseBtn.isSelected()) {
            onPenChooseBtnClick();
        }
        setPenColor(color, false);
    }


    private void onSaveBtnClick() {
        save(false);
    }

    /**
     * When the pen tool is already selected, a tap toggles the pen popup with the current type
     * highlighted; coming from the eraser, it only switches back to the last pen type with its
     * width and opacity, without opening the popup.
     */
    private void onPenChooseBtnClick() {
        // Turns the opacity bar back on after the eraser turned it off.
        drawSeekBar_penOpacity.isCanDo(true);
        if (isPopupLayoutShow(R.id.pen_layout)) {
            hideAllSecondLayout();
        } else {
            textureDrawView.selectPenType(textureDrawView.getLastChoosePenType());
            setPenSeekBarProgress();
            if(penChooseBtn.isSelected()) {
                showPopupLayout(R.id.pen_layout);
            pencilBtn.setSelected(false);
            liuyePenBtn.setSelected(false);
            straightLinePenBtn.setSelected(false);
            blurPenBtn.setSelected(false);
            waterColorPenBtn.setSelected(false);
            crayonPenBtn.setSelected(false);
            fountainPenBtn.setSelected(false);
                DrawModel.DrawLine.PenType penType = textureDrawView.getCurrPenType();
                if (penType == DrawModel.DrawLine.PenType.Pencil) {
                pencilBtn.setSelected(true);
                } else if (penType == DrawModel.DrawLine.PenType.liuyePen) {
                liuyePenBtn.setSelected(true);
                } else if (penType == DrawModel.DrawLine.PenType.straightLinePen) {
                straightLinePenBtn.setSelected(true);
                } else if (penType == DrawModel.DrawLine.PenType.blurPen) {
                blurPenBtn.setSelected(true);
                } else if (penType == DrawModel.DrawLine.PenType.waterColorPen) {
                waterColorPenBtn.setSelected(true);
                } else if (penType == DrawModel.DrawLine.PenType.crayonPen) {
                crayonPenBtn.setSelected(true);
                } else if (penType == DrawModel.DrawLine.PenType.fountainPen) {
                fountainPenBtn.setSelected(true);
            }
            }
            penChooseBtn.setSelected(true);
            eraserBtn.setSelected(false);
        }
    }

    /**
     * Shows only the popup with the given id and hides the rest; any popup other than "more" also
     * resets the "more" icon.
     */
    private void showPopupLayout(int layoutId) {
        if(R.id.viewGroup_more!=layoutId){
            img_more.setImageResource(R.drawable.palette_more);
        }
        for (int i = 0; i < allPoplayout.size(); i++) {
            View layout = allPoplayout.get(i);
            if (layout.getId() == layoutId) {
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only if a popup with this id is visible; used to make the toolbar buttons toggle their
     * popups.
     */
    private boolean isPopupLayoutShow(int layoutId){
        for (int i = 0; i < allPoplayout.size(); i++) {
            View layout = allPoplayout.get(i);
            if (layout.getId() == layoutId&&layout.getVisibility()==View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if any popup is visible; the long press does not start picking while one is.
     */
    private boolean isPopupLayoutShow(){
        for (int i = 0; i < allPoplayout.size(); i++) {
            View layout = allPoplayout.get(i);
            if (layout.getVisibility()==View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hides every popup and restores the normal "more" icon if that popup was open.
     */
    private void hideAllSecondLayout() {
        if(viewGroup_more.getVisibility()==View.VISIBLE){
            img_more.setImageResource(R.drawable.palette_more);
        }
        for (int i = 0; i < allPoplayout.size(); i++) {
            View layout = allPoplayout.get(i);
            layout.setVisibility(View.GONE);
        }
    }


    /**
     * The eraser has its own width and opacity, loaded into the bars here, and its opacity bar is
     * turned off.
     */
    private void onEraserBtnClick() {
        drawSeekBar_penOpacity.isCanDo(false);
        textureDrawView.selectPenType(DrawModel.DrawLine.PenType.eraser);
        hideAllSecondLayout();
            setEraserSeekBarProgress();
        penChooseBtn.setSelected(false);
        eraserBtn.setSelected(true);
    }

    /**
     * Each pen button selects its type, loads that pen's stored width and opacity into the bars
     * and shows its icon on the pen button.
     */
    private void onPencilBtnClick() {
        textureDrawView.selectPenType(DrawModel.DrawLine.PenType.Pencil);
        hideAllSecondLayout();
        setPenSeekBarProgress();
        penChooseBtn.setImageResource(R.drawable.pencil_sel);
    }

    private void onLiuyePenBtnClick() {
        textureDrawView.selectPenType(DrawModel.DrawLine.PenType.liuyePen);
        hideAllSecondLayout();
        setPenSeekBarProgress();
        penChooseBtn.setImageResource(R.drawable.liuyebi_sel);
    }

    private void onBlurPenBtnClick() {
        textureDrawView.selectPenType(DrawModel.DrawLine.PenType.blurPen);
        hideAllSecondLayout();
        setPenSeekBarProgress();
        penChooseBtn.setImageResource(R.drawable.mohubi_sel);
    }

    private void onStraightLinePenBtnClick() {
        textureDrawView.selectPenType(DrawModel.DrawLine.PenType.straightLinePen);
        hideAllSecondLayout();
        setPenSeekBarProgress();
        penChooseBtn.setImageResource(R.drawable.zhixianbi_sel);
    }

    private void onWaterColorPenBtnClick() {
        textureDrawView.selectPenType(DrawModel.DrawLine.PenType.waterColorPen);
        hideAllSecondLayout();
        setPenSeekBarProgress();
        penChooseBtn.setImageResource(R.drawable.shuicaibi_sel);//水彩笔态
    }

    private void onCrayonPenBtnClick() {
        textureDrawView.selectPenType(DrawModel.DrawLine.PenType.crayonPen);
        hideAllSecondLayout();
        setPenSeekBarProgress();
        penChooseBtn.setImageResource(R.drawable.labi_sel);
    }

    private void onFountainPenBtnClick() {
        textureDrawView.selectPenType(DrawModel.DrawLine.PenType.fountainPen);
        hideAllSecondLayout();
        setPenSeekBarProgress();
        penChooseBtn.setImageResource(R.drawable.gangbi_sel);
    }



    /**
     * Undo shows the progress dialog before asking the draw view to undo; redo only refreshes the
     * buttons.
     */
    private void onUndoBtnClick() {
        showLoadDraftAndBaseImgDialog();
        textureDrawView.undo();


    }

    private void onRedoBtnClick() {
        textureDrawView.redo();
        checkRedoUndoBtnState();
    }

    /**
     * Bar values are twice the dp width, so the pixel width is dip2px(value / 2); bar value 10
     * gives 5dp.
     */
    private float getPenWidth(int width) {
        return DensityUtil.dip2px(width / 2.0f);
    }

    /**
     * Converts the stored pixel width back to bar units, twice its dp value, and loads the stored
     * opacity.
     */
    private void setPenSeekBarProgress() {
        drawSeekBar_with.setProgress(DensityUtil.px2dip(this, textureDrawView.getPenWidth() * 2.0f));
        drawSeekBar_penOpacity.setProgress(textureDrawView.getPenOpacity());
    }

    private void setEraserSeekBarProgress() {
        drawSeekBar_with.setProgress(DensityUtil.px2dip(this, textureDrawView.getEraserWidth() * 2.0f));
        drawSeekBar_penOpacity.setProgress(textureDrawView.getEraserOpacity());
    }

    /**
     * Opens the colour popup and refreshes the memory swatches from penMemoryColors each time.
     */
    private void onPaletteBtnClick() {
        drawSeekBar_penOpacity.isCanDo(true);
        if (isPopupLayoutShow(R.id.color_rects_layout)) {
            hideAllSecondLayout();
        } else {
            showPopupLayout(R.id.color_rects_layout);
            showMemoryColor(penMemoryColors);
        }
    }


    /**
     * Asks before clearing; only the confirm button clears the drawing and refreshes undo/redo and
     * the stroke count.
     */
    private void onDeleteBtnClick() {
        //清空前提示用户是否确认删除
        hideAllSecondLayout();
        dismissClearCanvasHitDialog();
        HitDialog dialog=new HitDialog(this);
        clearCanvasHitDialog=dialog;
        dialog.init("取消", new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissClearCanvasHitDialog();
            }
        }, "确定", new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissClearCanvasHitDialog();
                textureDrawView.clearDrawData();
                checkRedoUndoBtnState();
            }
        },  "清空后无法恢复，是否清空画布内容？");
        dialog.show();
    }

    /**
     * Returns the canvas to its default scale and position.
     */
    private void onZoomToOriginBtnClick() {
        hideAllSecondLayout();
        textureDrawView.resetCanvasScaleAndPos();
    }

    /**
     * The fill screen is launched with the same data model switched to fill mode; onActivityResult
     * copies the draft id it returns.
     */
    private void onDrawColorBtnClick() {
        hideAllSecondLayout();
        mDataModel.setPageType(PageType.PAGE_TYPE_FILLCOLOR.ordinal());
        ActivityJumpHelper.goToDrawActivityForResult(this, mDataModel,DRAW_COLOR_ACTI_REQUEST_CODE);
    }


    private void onPreviewBtnClick() {
        hideAllSecondLayout();
        startPreviewAnim(true);
    }

    /**
     * Slides the top and bottom bars out of view for preview or back in, over 300 ms, with the
     * preview button disabled until the animation ends.
     */
    private void startPreviewAnim(boolean isPreview) {
        previewBtn.setEnabled(false);
        if(isPreview) {
            maskView.setVisibility(View.VISIBLE);
        }
        // The mask is marked selected only when the preview animation ends, so onMaskViewClick
        // ignores taps until the bars are fully out.
        maskView.setSelected(false);
        ObjectAnimator objectAnimatorTop;
        ObjectAnimator objectAnimatorBottom;
        if (isPreview) {
            objectAnimatorTop = ObjectAnimator.ofFloat(topLayout, "translationY", 0, -topLayout.getHeight());
            objectAnimatorBottom = ObjectAnimator.ofFloat(bottomLayout, "translationY", 0, bottomLayout.getHeight());
        } else {
            objectAnimatorTop = ObjectAnimator.ofFloat(topLayout, "translationY", -topLayout.getHeight(), 0);
            objectAnimatorBottom = ObjectAnimator.ofFloat(bottomLayout, "translationY", bottomLayout.getHeight(), 0);
        }
        objectAnimatorTop.setDuration(300);
        objectAnimatorBottom.setDuration(300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimatorTop, objectAnimatorBottom);
        animatorSet.setDuration(300);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // Restoring hides the mask only after the bars are back, so the canvas stays covered
            // during the slide.
            @Override
            public void onAnimationEnd(Animator animation) {
                if(!isPreview) {
                    maskView.setVisibility(View.GONE);
                    maskView.setSelected(false);
                }else{
                    maskView.setSelected(true);
                }
                previewBtn.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        });
        animatorSet.start();
        // Line mode fades the line art and fill mode fades the base image over the same 300 ms, to
        // show the drawing alone during preview.
        if (mPageType == PageType.PAGE_TYPE_DRAWLINE) {
            textureDrawView.showOrHideOutLineImg(!isPreview, 300, 0, 255);
        } else if (mPageType == PageType.PAGE_TYPE_FILLCOLOR) {
            textureDrawView.showOrHideBaseImg(!isPreview, 300, 0, TextureDrawView.getBaseImgBmMaxOpacity());
        }
    }

    /**
     * Leaves preview only once the preview animation has finished.
     */
    private void onMaskViewClick() {
        if(maskView.isSelected()){
            startPreviewAnim(false);
        }
    }

    /**
     * Accepts only the codes 1, 3, 4 and 5; anything else shows a toast and leaves the canvas as
     * it is.
     */
    private void setCanvasType(int canvasType) {
        if (canvasType != 1&&canvasType != 3&&canvasType != 4&&canvasType != 5) {
            ToastUtil.showMessage("没有画布尺寸类型" + canvasType);
        } else {
            if (mCanvasType != canvasType) {
                // The first valid code, with mCanvasType still 0, sizes the canvas without
                // clearing; later changes clear the drawing.
                if (mCanvasType == 0) {
                    mCanvasType = canvasType;
                    setCanvasSize(mCanvasType, false);
                } else {
                    mCanvasType = canvasType;
                    setCanvasSize(mCanvasType, true);
                }
            }
        }

    }

    /**
     * Fits the largest rectangle of the chosen ratio into the screen and centres the drawing area
     * in it. On a 1080×1920 screen, 3:4 gives 1080×1440, 4:3 gives 1080×810, 9:16 gives 1080×1920
     * and 1:1 gives 1080×1080.
     */
    private void setCanvasSize(int canvasType, boolean clearData) {
        // The bars are measured, but the sizing below uses only the screen size.
        topLayout.measure(0, 0);
        bottomLayout.measure(0, 0);
        int maxHeight = screenHeight;
        int maxWidth = screenWidth;
        int targetWidth;
        int targetHeight;
        if (canvasType==1) {
            targetHeight = Math.min(maxHeight, maxWidth);
            targetWidth = targetHeight;
        } else if (canvasType==3) {
            // Compares the height and width available per ratio unit; the smaller one limits the
            // canvas. For 1080×1920 at 3:4, 480 per unit of height exceeds 360 per unit of width,
            // so the width is the limit.
            if (maxHeight/4f > maxWidth/3f) {
                targetWidth = maxWidth;
                targetHeight = (int)(maxWidth / 3f * 4);
            } else {
                targetHeight = maxHeight;
                targetWidth = (int)(maxHeight / 4f * 3);
            }
        } else if (canvasType==4) {
            if (maxHeight/3f > maxWidth/4f) {
                targetWidth = maxWidth;
                targetHeight = (int)(maxWidth / 4f * 3);
            } else {
                targetHeight = maxHeight;
                targetWidth = (int)(maxHeight / 3f * 4);
            }
        } else {
            if (maxHeight/16f > maxWidth/9f) {
                targetWidth = maxWidth;
                targetHeight = (int)(maxWidth / 9f * 16);
            } else {
                targetHeight = maxHeight;
                targetWidth = (int)(maxHeight / 16f * 9);
            }
        }
        // The layout params are cast to FrameLayout's, so drawLayout must sit in a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) drawLayout.getLayoutParams();
        lp.width = targetWidth;
        lp.height = targetHeight;
        lp.gravity=Gravity.CENTER;
        drawLayout.setLayoutParams(lp);
        textureDrawView.resetCanvasScaleAndPos();
        // The view transform is reset in every case, while the strokes are cleared only when
        // asked, since they would not fit the new ratio.
        if(clearData) {
            textureDrawView.clearDrawData();
        }

    }

    /**
     * Toggles the size popup and marks the button for the current ratio.
     */
    private void onCanvasSizeBtnClick() {
        if(isPopupLayoutShow(R.id.palette_canvassize_layout)){
            hideAllSecondLayout();
        }else {
            showPopupLayout(R.id.palette_canvassize_layout);
            canvasSize11Btn.setSelected(false);
            canvasSize43Btn.setSelected(false);
            canvasSize34Btn.setSelected(false);
            canvassize_9_16.setSelected(false);
            if (mCanvasType==1) {
                canvasSize11Btn.setSelected(true);
            } else if (mCanvasType==4) {
                canvasSize43Btn.setSelected(true);
            } else if (mCanvasType==3) {
                canvasSize34Btn.setSelected(true);
            }else if (mCanvasType==5) {
                canvassize_9_16.setSelected(true);
            }
        }
    }

    /**
     * An empty canvas changes at once; otherwise a confirmation dialog is shown, because the
     * change clears the drawing. The three handlers below follow the same rule.
     */
    private void onCanvasSize11BtnClick() {
        hideAllSecondLayout();
        if(mCanvasType !=1){
            if(textureDrawView.isEmpty()){
                setCanvasType(1);
            }else{
                showChangeCanvasSizeHitDialog(1);
            }
        }
    }

    private void onCanvasSize43BtnClick() {
        hideAllSecondLayout();
        if (mCanvasType !=4) {
            if(textureDrawView.isEmpty()){
                setCanvasType(4);
            }else{
                showChangeCanvasSizeHitDialog(4);
            }
        }
    }

    private void onCanvasSize34BtnClick() {
        hideAllSecondLayout();
        if (mCanvasType !=3) {
            if(textureDrawView.isEmpty()){
                setCanvasType(3);
            }else{
                showChangeCanvasSizeHitDialog(3);
            }
        }
    }

    private void onCanvasSize916BtnClick() {
        hideAllSecondLayout();
        if (mCanvasType !=5) {
            if(textureDrawView.isEmpty()){
                setCanvasType(5);
            }else{
                showChangeCanvasSizeHitDialog(5);
            }
        }
    }

    /**
     * Confirming applies the ratio through setCanvasType, which clears the data since a ratio was
     * already set.
     */
    private void showChangeCanvasSizeHitDialog(final int canvasType){
        dismissChangeCanvasSizeHitDialog();
        HitDialog dialog= new HitDialog(this);
        changeCanvasSizeHitDialog=dialog;
        dialog.init("取消", new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissChangeCanvasSizeHitDialog();
            }
        }, "确定", new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissChangeCanvasSizeHitDialog();
                setCanvasType(canvasType);
            }
        },  "改变画布大小将会清除所有数据，确定改变?");
        dialog.show();
    }


    /**
     * Builds line art from the given bitmap on a new thread with OpenCV, then swaps the base image
     * out and the line art in over one second on the UI thread.
     */
    private void showOutLineImg(final Bitmap originBm) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                Bitmap outLineBm = Bitmap.createBitmap(originBm.getWidth(), originBm.getHeight(), Bitmap.Config.ARGB_8888);
                // The ARGB_8888 pixels are copied straight into a four-channel byte matrix, so the
                // bitmap must have that config; loadBaseImg converts when needed.
                org.bytedeco.javacpp.opencv_core.Mat mat =new org.bytedeco.javacpp.opencv_core.Mat(originBm.getHeight(), originBm.getWidth(), org.bytedeco.javacpp.opencv_core.CV_8UC4);
                originBm.copyPixelsToBuffer(mat.getByteBuffer());
                org.bytedeco.javacpp.opencv_core.Mat matGray = new org.bytedeco.javacpp.opencv_core.Mat(originBm.getHeight(), originBm.getWidth(), org.bytedeco.javacpp.opencv_core.CV_8UC1);
                org.bytedeco.javacpp.opencv_imgproc.cvtColor(mat, matGray, org.bytedeco.javacpp.opencv_imgproc.COLOR_RGBA2GRAY);
                // A 3×3 morphological gradient makes edges bright and flat areas dark; truncating
                // at 80 caps edge strength, and inverting turns it into dark lines on white. A
                // flat area goes 0, 0, 255, and a strong edge goes 200, 80, 175.
                org.bytedeco.javacpp.opencv_core.Mat kernel = org.bytedeco.javacpp.opencv_imgproc.getStructuringElement(0, new org.bytedeco.javacpp.opencv_core.Size(3, 3),new org.bytedeco.javacpp.opencv_core.Point(0, 0));
                org.bytedeco.javacpp.opencv_imgproc.morphologyEx(matGray, matGray, org.bytedeco.javacpp.opencv_imgproc.MORPH_GRADIENT, kernel);
                org.bytedeco.javacpp.opencv_imgproc.threshold(matGray, matGray, 80, 80, org.bytedeco.javacpp.opencv_imgproc.THRESH_TRUNC);
                org.bytedeco.javacpp.opencv_core.bitwise_not(matGray, matGray);
                org.bytedeco.javacpp.opencv_imgproc.cvtColor(matGray, mat, org.bytedeco.javacpp.opencv_imgproc.COLOR_GRAY2RGBA);
                outLineBm.copyPixelsFromBuffer(mat.getByteBuffer());
                textureDrawView.setOutLineImgBm(outLineBm);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textureDrawView.showOrHideBaseImg(false, 1000, 0, 255);
                        textureDrawView.showOrHideOutLineImg(true,1000, 0, 255);
                    }
                });
            }
        });
        thread.start();
    }


    /**
     * Loads the base image with Glide into baseImgView; the listener hands the bitmap to the draw
     * view and starts line-art generation, or shows the retry dialog on failure.
     */
    private void loadBaseImg(String baseImgUrl) {
        Glide.with(this).load(baseImgUrl).asBitmap().listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                // A failed load still counts as finished, so the progress dialog can close and the
                // retry dialog takes over.
                hasLoadBaseImg=true;
                if(hasLoadBaseImg&&hasLoadDrfat){
                    dismissLoadBaseImgAndDraftDailog();
                }
                showLoadingBaseImgFailDialog();
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap bitmap, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // Copies to ARGB_8888 when needed, because showOutLineImg copies the pixels into a
                // four-channel matrix.
                if(bitmap.getConfig()!= Bitmap.Config.ARGB_8888){
                    bitmap=bitmap.copy(Bitmap.Config.ARGB_8888,true);
                }
                hasLoadBaseImg=true;
                if(hasLoadBaseImg&&hasLoadDrfat){
                    dismissLoadBaseImgAndDraftDailog();
                }
                // The image view only serves as Glide's target; it is removed from the layout once
                // the draw view has the bitmap.
                ViewGroup parent = (ViewGroup)baseImgView.getParent();
                parent.removeView(baseImgView);
                // The line art is built from the bitmap returned by setBaseImgBm.
                Bitmap outLineBm = textureDrawView.setBaseImgBm(bitmap);
                textureDrawView.requestDraw();
                showOutLineImg(outLineBm);//在子线程中生成线稿图
                return false;
            }
        }).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(baseImgView);
    }

    /**
     * The retry dialog cannot be cancelled by back or by tapping outside; exit closes the screen,
     * retry resets the flag and loads again behind a new progress dialog.
     */
    private void showLoadingBaseImgFailDialog(){
        dismissLoadBaseImgFailDialog();
        HitDialog dialog= new HitDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        loadBaseImgFailDialog =dialog;
        dialog.init("退出", new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissLoadBaseImgFailDialog();
                finish();
            }
        }, "重试", new OnClickListener() {
            @Override
            public void onClick(View view) {
                hasLoadBaseImg=false;
                dismissLoadBaseImgFailDialog();
                showLoadDraftAndBaseImgDialog();
                loadBaseImg(mDataModel.getBaseImgUrl());
            }
        },  "底图加载失败，是否重试？");
        dialog.show();
    }


    /**
     * Recently used colours, oldest first and without duplicates, capped at 12.
     */
    List<Integer> penMemoryColors=new ArrayList<>();
    /**
     * Moves a known colour to the end instead of adding it twice, then drops the oldest entries
     * beyond 12. Adding B to [A, B, C] gives [A, C, B].
     */
    private void addPenMemoryColor(int color) {
        try {
            // indexOf takes the colour as an object, while remove gets an int, so it removes by
            // position.
            int postion = penMemoryColors.indexOf(color);
            if (postion >= 0) {
                penMemoryColors.remove(postion);
            }
        } catch (Exception e) {
        }
        penMemoryColors.add(color) ;
        while(penMemoryColors.size()>12){
            penMemoryColors.remove(0);
        }
    }

    /**
     * Maps a swatch view id to its colour, filled in initData.
     */
    SparseIntArray basicColors=new SparseIntArray();

    /**
     * Switches to the pen tool if needed and sets the colour, adding it to the memory colours.
     */
    private void basicColorBtnClick(int id) {
        hideAllSecondLayout();
        if (!penChooseBtn.isSelected()) {
            onPenChooseBtnClick();
        }
        int color = basicColors.get(id);
        setPenColor(color, true);
    }

    /**
     * Reuses a remembered colour without reordering the memory list.
     */
    private void memoryColorBtnClick(Integer colorInteger) {
        hideAllSecondLayout();
        if (colorInteger != null) {
            if (!penChooseBtn.isSelected()) {
                onPenChooseBtnClick();
            }
            int color = colorInteger;
            setPenColor(color, false);
        }
    }

    /**
     * Reapplies the opacity read before the change, so a new colour leaves the current opacity as
     * it was.
     */
    private void setPenColor(int color, boolean addToMemory) {
        int oldOpacity=textureDrawView.getPenOpacity();
        textureDrawView.setPenColor(color);
        textureDrawView.setPenOpacity(oldOpacity);
        setPenColorRectColor(color);
        if (addToMemory) {
            addPenMemoryColor(color);
        }
    }

    /**
     * The colour preview uses the colour with the pen's current opacity as its alpha;
     * penColorRect's background must be a ColorDrawable.
     */
    private void setPenColorRectColor(int color) {
        ColorDrawable colorDrawable = (ColorDrawable) penColorRect.getBackground();
        colorDrawable.setColor(color);
        colorDrawable.setAlpha(textureDrawView.getPenOpacity());
    }

    /**
     * Fills the slots in reverse, so the newest colour is in the first slot; with [A, B, C], slot
     * 0 gets C, slot 1 gets B and slot 2 gets A.
     */
    private void showMemoryColor(List<Integer> colorList) {
        for (int i = 0; i < colorList.size(); i++) {
            GradientDrawable d = (GradientDrawable) memoryColorRectList.get(colorList.size() - i-1).getBackground();
            d.setColor(colorList.get(i));
            memoryColorRectList.get(colorList.size() - i-1).setTag(colorList.get(i));
            memoryColorRectList.get(colorList.size() - i-1).setVisibility(View.VISIBLE);
        }
        // Unused slots are cleared, hidden and tagged null; the fixed 12 must match the slot count
        // built in findViews.
        for (int m=colorList.size();m<12;m++){
            GradientDrawable d = (GradientDrawable) memoryColorRectList.get(m).getBackground();
            d.setColor(0);
            memoryColorRectList.get(m).setTag(null);
            memoryColorRectList.get(m).setVisibility(View.GONE);
        }
    }

    /**
     * Adds rows to the panel until it matches the draw view's layer count, then slides it in.
     */
    private void onLayerBtnClick() {
        hideAllSecondLayout();

        if (textureDrawView.getLayerCount() > layerManagerView.getLayerCount()) {
            for (int i = layerManagerView.getLayerCount(); i < textureDrawView.getLayerCount(); i++) {
                layerManagerView.addLayer();
            }
        }

        layerManagerViewAnim(true);
    }

    /**
     * Any running slide is cancelled, so the new one starts from where the panel currently is.
     */
    private void layerManagerViewAnim(boolean isOpen){
        if (layerManagerViewAnim != null) {
            layerManagerViewAnim.cancel();
        }
            if(isOpen){
                layerManagerView.setVisibility(View.VISIBLE);
                // Opening slides from the current X until the panel's right edge meets the screen
                // edge.
                layerManagerViewAnim = ObjectAnimator.ofFloat(layerManagerView, "X", layerManagerView.getX(), screenWidth - layerManagerView.getMeasuredWidth());
            }else{
                // Closing slides off the right edge, then hides the panel and clears the field,
                // which dispatchTouchEvent checks to avoid starting a second close.
                layerManagerViewAnim = ObjectAnimator.ofFloat(layerManagerView, "X", layerManagerView.getX(), screenWidth);
                layerManagerViewAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        layerManagerView.setVisibility(View.INVISIBLE);
                        layerManagerViewAnim = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }
            layerManagerViewAnim.setDuration(300);
            layerManagerViewAnim.start();
    }


    /**
     * Opens the colour panel with the pen colour, minus its alpha, as both the old and the new
     * colour.
     */
    private void onColorPanBtnClick() {
        hideAllSecondLayout();
        colorPanelLayout.setVisibility(View.VISIBLE);
        int currColor = textureDrawView.getCurrPenColor();
        int colorRgb = Color.rgb(Color.red(currColor), Color.green(currColor), Color.blue(currColor));
        colorPickerView.setOldColor(colorRgb);
        colorPickerView.setColor(colorRgb);
    }

    /**
     * Applies the picked colour as the pen colour, switching from the eraser first if needed, and
     * adds it to the memory colours.
     */
    private void onColorPanelOkBtnClick() {
        colorPanelLayout.setVisibility(View.GONE);
        if(!penChooseBtn.isSelected()) {
            onPenChooseBtnClick();
        }
            int color = colorPickerView.getColor();
            setPenColor(color, true);

    }

    private void onColorPanelCancelBtnClick() {
        colorPanelLayout.setVisibility(View.GONE);
    }

    /**
     * With a logged-in user whose membership value is below 1, three pens are disabled and the
     * offer to become a member is shown; with no user, all pens are enabled.
     */
    private void setVipState(){
        if(GlobleData.G_User!=null) {
            if (GlobleData.G_User.getIsHuiyuan() < 1) {
                fountainPenBtn.setEnabled(false);
                waterColorPenBtn.setEnabled(false);
                crayonPenBtn.setEnabled(false);
                gainVipLayout.setVisibility(View.VISIBLE);
            } else {
                fountainPenBtn.setEnabled(true);
                waterColorPenBtn.setEnabled(true);
                crayonPenBtn.setEnabled(true);
                gainVipLayout.setVisibility(View.GONE);
            }
        }else{
            fountainPenBtn.setEnabled(true);
            waterColorPenBtn.setEnabled(true);
            crayonPenBtn.setEnabled(true);
            gainVipLayout.setVisibility(View.GONE);
        }
    }

    private void onGainVipBtnClick(){
        ActsUtils.startVIPMembersAct(this,false);
    }

    /**
     * The membership state is checked again on return, for example after the membership screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setVipState();
    }

    /**
     * Line and free sessions with unsaved, non-empty changes ask whether to save first; saving
     * finishes the screen only if the draft is saved to an existing draft and succeeds.
     */
    @Override
    public void onBackPressed() {
        if (textureDrawView.isHasChangeData() && !textureDrawView.isEmpty() &&
                (mPageType == PageType.PAGE_TYPE_DRAWLINE || mPageType == PageType.PAGE_TYPE_FREECREATE)) {
            HitDialog dialog=new HitDialog(this);
            exitSaveHitDialog=dialog;
            dialog.init("不保存", new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissExitSaveHitDialog();
                    DrawActivity.super.onBackPressed();
                }
            }, "  保存  ", new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissExitSaveHitDialog();
                    save(true);
                }
            },  "是否保存当前内容到草稿箱？",screenWidth*2);
            dialog.show();
        }else{
            // Fill mode returns its data model so the caller can take the draft id without
            // requesting it again.
            if (mPageType == PageType.PAGE_TYPE_FILLCOLOR) {
                Intent intent=new Intent();
                intent.putExtra("ActivityDataModel",mDataModel);//返回草稿箱数据，不再返回重新请求数据
                setResult(Activity.RESULT_OK, intent);
            }
            super.onBackPressed();
        }
    }

    /**
     * Same rule as onBackPressed, but leaves through finish.
     */
    private void onBackBtnClick() {
        if (textureDrawView.isHasChangeData() && !textureDrawView.isEmpty() &&
                (mPageType == PageType.PAGE_TYPE_DRAWLINE || mPageType == PageType.PAGE_TYPE_FREECREATE)) {
            HitDialog dialog=new HitDialog(this);
            exitSaveHitDialog=dialog;
            dialog.init("不保存", new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissExitSaveHitDialog();
                    finish();
                }
            }, "  保存  ", new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissExitSaveHitDialog();
                    save(true);
                }
            },  "是否保存当前内容到草稿箱？",screenWidth*2);
            dialog.show();
        }else{
            if (mPageType == PageType.PAGE_TYPE_FILLCOLOR) {
                Intent intent=new Intent();
                intent.putExtra("ActivityDataModel",mDataModel);//返回草稿箱数据，不再返回重新请求数据
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
        }
    }

    static final int DRAW_COLOR_ACTI_REQUEST_CODE = 1;
    /**
     * Saves the release image on a background thread behind the progress dialog, then opens the
     * release screen with the canvas size, ratio, lesson and image path.
     */
    private void onSubmitBtnClick() {
        hideAllSecondLayout();
        DrawModel.DrawData drawData = textureDrawView.getmDrawData();
        if (drawData != null) {

            // Publishing needs at least five strokes in total; 3 outline and 1 colour stroke, 4 in
            // all, shows a toast and stops.
            if (drawData.getOutLinesCount() + drawData.getColorLinesCount() < 5) {
                ToastUtil.showMessage("你画的笔数太少，画画一定要认真哦");
                return;
            } else {
                textureDrawView.setBaseImgUrl(mDataModel.getBaseImgUrl());
                textureDrawView.setCanvasRateType(mCanvasType);
                final Intent intent = new Intent(this, ReleaseActivity.class);
                intent.putExtra("publishType", 2);
                intent.putExtra("labelString",mDataModel.labelString);
                intent.putExtra("lessonId",mDataModel.lessonId);
                intent.putExtra("mSurfaceWidth",textureDrawView.getCanvasWidth());
                intent.putExtra("mSurfaceHeight",textureDrawView.getCanvasHeight());
                // Fill mode marks the work as not original and free creation as original; line
                // mode has its submit button hidden.
                if (mPageType == PageType.PAGE_TYPE_FILLCOLOR) {
                    intent.putExtra("isOriginal", false);
                } else if (mPageType == PageType.PAGE_TYPE_FREECREATE) {
                    intent.putExtra("isOriginal", true);
                }
                intent.putExtra("canvasType", mCanvasType);
                showLoadDraftAndBaseImgDialog();
                FaceApplication.executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // saveImage returns an empty path if writing fails, and the release screen
                        // is opened with it anyway.
                        intent.putExtra("path", saveImage(textureDrawView.getImgForRelease()));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadBaseImgAndDraftDailog();
                                startActivity(intent);
                            }
                        });
                    }
                });

            }
        }
    }


    /**
     * Uses the default file name.
     */
    public String saveImage(Bitmap bitmap) {
        return saveImage(bitmap,null);
    }

    /**
     * 保存图片
     *
     * @param bitmap 要保存的bitmap
     * @param name   要保存的name
     */
    public String saveImage(Bitmap bitmap, String name) {
        // Writes the bitmap as PNG into the app folder on external storage, replacing any file of
        // the same name, and returns the absolute path, or an empty string if any step throws.
        String aboslutePath = "";
        File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/fenghuiTuya/");
        if (!path.exists()) {
            path.mkdirs();
        }
        String imgName;
        // With no name, "draw.png" is used, so each release overwrites the previous image.
        if(TextUtils.isEmpty(name)){
            imgName="draw.png";
        }else{
            imgName=name;
        }
        File imageFile = new File(path, imgName);
        FileOutputStream fOut = null;
        try {
            if (imageFile.exists()) {
                imageFile.delete();
            }
            imageFile.createNewFile();
            fOut = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            aboslutePath = imageFile.getAbsolutePath();
        } catch (Exception e) {
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                }
            }
        }
        return aboslutePath;
    }



    /**
     * Set when a draft save fails; while it is true, finish and onDestroy keep the auto-save
     * files, so the strokes can still be recovered.
     */
    boolean isSaveFail = false;

    /**
     * Picks the save target from the draft id: -2 saves to the cloud, -1 creates a new local draft
     * named by the current time, and any other id overwrites that draft. Only the overwrite path
     * finishes the screen on success when bFinish is set.
     */
    private void save(final boolean bFinish) {
        // The change flag is cleared before the upload, so leaving afterwards does not ask to save
        // again.
        if (mDataModel.getDraftId() == -2) {
            textureDrawView.setHasChangeData(false);
            if (NetWorkConnectUtil.isNetworkConnected(getApplicationContext())) {//有网络时保存至云端
                showLoadDraftAndBaseImgDialog();
                FaceApplication.executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        final String coverPath = saveImage(textureDrawView.getImgForRelease(),"cacheCover.png");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (uploadDrawDataUtils == null) {
                                    uploadDrawDataUtils = new UploadDrawDataUtils(DrawActivity.this);
                                }
                                uploadDrawDataUtils.upLoadDrawData(textureDrawView.getmDrawData(), mDataModel, coverPath);
                                dismissLoadBaseImgAndDraftDailog();
                            }
                        });
                    }
                });
            } else {
                // Without a network the user can save locally, which creates a new draft, or try
                // again, which calls save and checks the network once more.
                new AlertDialog.Builder(this,R.style.Theme_AppCompat_Light_Dialog_Alert).setTitle("温馨提示").setMessage("检测当前无网络，是否继续保存至云草稿？")
                        .setPositiveButton("本地保存", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                showSaveDialog();
                            }
                        }).setNegativeButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        save(false);
                    }
                }).create().show();
            }
            return;
        } else if (mDataModel.getDraftId() == -1) {
            showSaveDialog();
        } else {
            // The overwrite path passes null as the draft title and keeps the existing id.
            dismissSavingDialog();
            ProgressDialog loadDataHit=new ProgressDialog(this);
            savingDailog=loadDataHit;
            loadDataHit.init("正在保存草稿",screenWidth);
            loadDataHit.show();
            // The listener may be called from a worker thread, so the results are handled on the
            // UI thread, where the new id is stored and the failure flag set or cleared.
            textureDrawView.saveToDrafts(new TextureDrawView.SaveToDraftEventListener() {
                @Override
                public void onSaveBegin() {
                }

                @Override
                public void onSaveFail(final int failCode) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isSaveFail = true;
                            dismissSavingDialog();
                            ToastUtil.showMessage("草稿保存失败 1000" + failCode);
                        }
                    });
                }

                @Override
                public void onSaveSuccess(final int draftId) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isSaveFail = false;
                            mDataModel.setDraftId(draftId);
                            dismissSavingDialog();
                            ToastUtil.showMessage("草稿保存成功");
                            if (bFinish) {
                                finish();
                            }
                        }
                    });
                }
            },  null, mDataModel.getBaseImgUrl(), mCanvasType, mDataModel.getDraftId(), mDataModel.lessonId);
        }
    }

    /**
     * Creates a new draft titled with the current time, formatted as year/month/day and
     * hours:minutes; if formatting throws, the milliseconds since the epoch are used instead.
     */
    private void showSaveDialog() {
        dismissSaveHitDialog();
        String time=System.currentTimeMillis()+"草稿";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yy/MM/dd  HH:mm");
            time=formatter.format(new Date())+"草稿";
        }catch (Exception e){}
        ProgressDialog progressDialog=new ProgressDialog(this);
        savingDailog=progressDialog;
        progressDialog.init("正在保存到草稿箱",screenWidth);
        progressDialog.show();
        textureDrawView.saveToDrafts(new TextureDrawView.SaveToDraftEventListener() {
            @Override
            public void onSaveBegin() {
            }

            @Override
            public void onSaveFail(final int failCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isSaveFail = true;
                        dismissSavingDialog();
                        ToastUtil.showMessage("草稿保存失败 1000" + failCode);
                    }
                });
            }

            @Override
            public void onSaveSuccess(final int draftId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isSaveFail = false;
                        mDataModel.setDraftId(draftId);
                        dismissSavingDialog();
                        ToastUtil.showMessage("草稿保存成功");
                    }
                });
            }
        },  time, mDataModel.getBaseImgUrl(), mCanvasType, mDataModel.getDraftId(), mDataModel.lessonId);
    }

    /**
     * Refreshes the stroke count and turns the undo and redo buttons on or off from the draw view,
     * also marking them selected to show which are active.
     */
    private void checkRedoUndoBtnState() {
        setLinesNum();
        if (textureDrawView.checkRedoEnable()) {
            redoBtn.setEnabled(true);
            redoBtn.setSelected(true);
        } else {
            redoBtn.setEnabled(false);
            redoBtn.setSelected(false);
        }
        if (textureDrawView.checkUndoEnable()) {
            undoBtn.setEnabled(true);
            undoBtn.setSelected(true);
        } else {
            undoBtn.setEnabled(false);
            undoBtn.setSelected(false);
        }
    }

    /**
     * Only the fill screen's result is handled: its draft id is copied, so a later save here
     * targets the same draft.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode ==DRAW_COLOR_ACTI_REQUEST_CODE&&resultCode==Activity.RESULT_OK&&data!=null){
            DrawActivityDataModel dataModel=data.getParcelableExtra("ActivityDataModel");
            if(dataModel!=null){
                mDataModel.setDraftId(dataModel.getDraftId());
            }
        }
    }
}
