/*
 * Drives the 3D movie-making screen. It places the Unity player's view in a container sized from
 * the screen's aspect rates. Taps on its buttons become string messages sent through
 * SendMsgToUnityHelper, and public callbacks update the Android views, mostly by posting work with
 * runOnUiThread. A first-run guide, gated by the "guide" flag in the "faceguide" preferences,
 * chains hint dialogs and voice clips as the user adds an actor, acts, adds words and generates
 * the video. Video export runs noticeBeginRecordVideo, then recordOneFrame once per frame on a
 * thread with a current GL context, then recordVideoEnd or noticeCancelRecordVideo; all of these
 * share one encoder held in fields.
 */
package com.prirorio.face3d;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.FindViewActivity;
import com.prirorio.face.PlayerListsActivity;
import com.prirorio.face.R;
import com.prirorio.face.SetActionActivity;
import com.prirorio.face.VideoDubActivity;
import com.prirorio.face.customviews.CustomProgressDialog;
import com.prirorio.face.umeng_analytics.UmengAnalytics;
import com.prirorio.face.utils.DensityUtil;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.ToastUtil;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.StatedFragment;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.avcodec;
import org.bytedeco.javacpp.opencv_core;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameRecorder;
import org.bytedeco.javacv.OpenCVFrameConverter;

/**
 * Fragment hosted by MakeSceneActivity, which the code casts getActivity() to in several places.
 * When newInstance got no player, the host must also be a UnityPlayerActivity. Its fields survive
 * recreation through the base class's onSaveState and onRestoreState.
 */
public class MakeVideoFragment extends StatedFragment implements View.OnClickListener {
    FrameLayout unityViewContainer;
    View unityView;
    View zhezhao;
    View controlLayout;
    LongClickImageView moveLeft;
    LongClickImageView moveRight;
    LongClickImageView moveUp;
    LongClickImageView moveDown;
    LongClickImageView moveForward;
    LongClickImageView moveFaraway;
    
    LongClickImageView caLeft;
    LongClickImageView caRight;
    LongClickImageView caUp;
    LongClickImageView caDown;
    LongClickImageView caFaraway;
    LongClickImageView caClose;
    
    TextView cameraPosFixed;
    TextView cameraPosFollowed;
    TextView cameraPosManual;
    
    View controlCamemaWhenActionLayout;
    View cameraSelLayout;
    View controlCameraLayout;
    View make_video_top_bar;
    View edit_clip_topbar;
    ProgressBar recordVideoPb;
    View rotateLayout;
    View movePathLayout;
    ImageView rotateIconBtn;
    ImageView rotateCancelBtn;
    ImageView rotateMakeSureBtn;
    ImageView headArrowView;
    View headArrowLayout;
    ImageView specialEffects;
    ImageView selectScene;
    ImageView selectActor;
    ImageView actionBtn;
    ImageView adjustCamera;
    ImageView addWordsBtn;
    ImageView cameraEffects;
    ImageView movePathOkBtn;
    ImageView deleteActorIcon;
    TextView nextStep;
    TextView totalTime;
    TextView clipIndex;
    ImageView toLastFrame;
    ImageView saveToDraft;
    ImageView recordingFlag;
    View editCameraOk;
    View editCameraCancel;
    View actorInitPos;// 给选中演员加一个initAction的位置的view
    View actorMovePathTo;// 给选中演员加一个位置的view
    ImageView backTv;
    
    ViewGroup rootView;
    
    /**
     * Filled by getViewSize once layout has run. They stay 0 until then, so a slide animation
     * started earlier moves from or to 0 rather than the real size.
     */
    int controlCameraLayoutHeight;
    int edit_clip_topbarHeight;
    int controlCamemaWhenActionLayoutWidth;
    /**
     * Original x of the action-time camera panel, the position startCameraManualAnim slides it
     * back to.
     */
    float controlCamemaWhenActionLayoutOldX;
    /**
     * Kept so the bounce can be cancelled by stopHeadArrowAnim or replaced by a new
     * startHeadArrowAnim.
     */
    ObjectAnimator headArrowAnim;
    
    Activity acti;
    
    /**
     * True while the camera-type panel is fading. toggleCameraSelLayoutVisible and cameraPosSel
     * ignore taps until onAnimationEnd or onAnimationCancel clears it, so two fades never overlap.
     */
    boolean isCameraPosAnim = false;
    
    /**
     * Request codes passed to startActivityForResult. onActivityResult forwards a result to Unity
     * only for the scene, action and special-effect codes.
     */
    public static int RequestCode_SceneActivity = 1;
    public static int RequestCode_CameraPosActivity = 2;
    public static int RequestCode_SelectActionActivity = 3;
    public static int RequestCode_ActorActivity = 4;
    public static int RequestCode_SelectSpecialActivity = 5;
    
    /**
     * Saved and restored under the key "moiveId", and sent to the action and actor screens and to
     * VideoDubActivity.
     */
    private long moiveId;
    private String userId;
    
    public void setMovieId(long moiveId) {
        this.moiveId = moiveId;
    }
    
    /**
     * Folder for the exported file. recordOneFrame appends "/3d.mp4" to it, so it must be set
     * before the first frame of a recording.
     */
    private String videoFilePath;
    private String videoPath;
    /**
     * Direct buffer of width*height*4 bytes that glReadPixels fills with one RGBA frame; for
     * 1280x720 that is 3,686,400 bytes. It is created on the first frame and dropped by endRecord.
     */
    ByteBuffer byteBuffer;
    
    public void setVideoFilePath(String videoFilePath) {
        this.videoFilePath = videoFilePath;
    }
    
    public void setUserId(String userId) {
        this.userId = userId;
    }
    
    /**
     * The player given here is used by addUnityPlayerView. A fragment the system recreates through
     * its no-argument constructor has a null player, and addUnityPlayerView then takes the host
     * activity's mUnityPlayer instead.
     */
    public static MakeVideoFragment newInstance(UnityPlayer unityPlayer) {
        MakeVideoFragment fmg = new MakeVideoFragment();
        fmg.mUnityPlayer = unityPlayer;
        return fmg;
    }
    
    /**
     * These four keys match the ones read back in onRestoreState and onCreateView, so a rename
     * must change all three places.
     */
    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        outState.putLong("moiveId", moiveId);
        outState.putString("userId", userId);
        outState.putString("videoFilePath", videoFilePath);
        outState.putString("videoPath", videoPath);
    }
    
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        moiveId = savedInstanceState.getLong("moiveId");
        userId = savedInstanceState.getString("userId");
        videoFilePath = savedInstanceState.getString("videoFilePath");
        videoPath = savedInstanceState.getString("videoPath");
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    /**
     * Set in onCreateView. addUnityPlayerView and updateData do nothing before that, because the
     * container and the other views have not been found yet.
     */
    private boolean bInit = false;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bInit = true;
        // Restores the same fields as onRestoreState, so they are already available while the
        // views below are set up.
        if (savedInstanceState != null) {
            moiveId = savedInstanceState.getLong("moiveId");
            userId = savedInstanceState.getString("userId");
            videoFilePath = savedInstanceState.getString("videoFilePath");
            videoPath = savedInstanceState.getString("videoPath");
        }
        rootView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_make_video, null);
        acti = getActivity();
        // Order matters here. findViews must run before guideType2View, which stores the view
        // references, and before addUnityPlayerView, which adds the Unity view to
        // unityViewContainer and shows zhezhao.
        findViews();
        guideType2View();// 引导型view
        // Whatever getIntentData returns goes to updateData, which forwards an actor path only if
        // one is set.
        addUnityPlayerView(((MakeSceneActivity) getActivity()).getIntentData());
        bindListener();
        getViewSize();
        return rootView;
    }
    
    /**
     * Maps each guide step to the view its dialog targets. A null value means the step has no
     * target and its dialog only closes or chains on.
     */
    private HashMap<NewUserGuideDialog.GuideType_, View> type2ViewMap = new HashMap<NewUserGuideDialog.GuideType_, View>();
    
    /**
     * Builds the guide tables: the target view for each step and, through playGuidVoiceManager,
     * the sound resource each step plays. EndAction and EndActionAgain share one clip, and several
     * steps share one target, such as actionBtn for starting and ending an action.
     */
    private void guideType2View() {
        type2ViewMap.put(NewUserGuideDialog.GuideType_.GUIDE_TYPE_Woshifumo, null);
        type2ViewMap.put(NewUserGuideDialog.GuideType_.GUIDE_TYPE_Welcome, null);
        type2ViewMap.put(NewUserGuideDialog.GuideType_.GUIDE_TYPE_AddActor, selectActor);
        type2ViewMap.put(NewUserGuideDialog.GuideType_.GUIDE_TYPE_AfterSelectActor, null);
        type2ViewMap.put(NewUserGuideDialog.GuideType_.GUIDE_TYPE_AddAction, actorInitPos);
        type2ViewMap.put(NewUserGuideDialog.GuideType_.GUIDE_TYPE_SetMovePath, actorMovePathTo);
        type2ViewMap.put(NewUserGuideDialog.GuideType_.GUIDE_TYPE_SetMovePathOk, movePathOkBtn);
        type2ViewMap.put(NewUserGuideDialog.GuideType_.GUIDE_TYPE_Action, actionBtn);
        type2ViewMap.put(NewUserGuideDialog.GuideType_.GUIDE_TYPE_EndAction, actionBtn);
        type2ViewMap.put(NewUserGuideDialog.GuideType_.GUIDE_TYPE_AfterAction, null);
        type2ViewMap.put(NewUserGuideDialog.GuideType_.GUIDE_TYPE_LetSayWords, null);
        type2ViewMap.put(NewUserGuideDialog.GuideType_.GUIDE_TYPE_AddWords, addWordsBtn);
        type2ViewMap.put(NewUserGuideDialog.GuideType_.GUIDE_TYPE_ActionAgain, actionBtn);
        type2ViewMap.put(NewUserGuideDialog.GuideType_.GUIDE_TYPE_EndActionAgain, actionBtn);
        type2ViewMap.put(NewUserGuideDialog.GuideType_.GUIDE_TYPE_VideoComplete, null);
        type2ViewMap.put(NewUserGuideDialog.GuideType_.GUIDE_TYPE_GenerateVideo, nextStep);
        playGuidVoiceManager.addVoiceRes(NewUserGuideDialog.GuideType_.GUIDE_TYPE_Woshifumo, R.raw.woshifumo);
        playGuidVoiceManager.addVoiceRes(NewUserGuideDialog.GuideType_.GUIDE_TYPE_Welcome, R.raw.welcome);
        playGuidVoiceManager.addVoiceRes(NewUserGuideDialog.GuideType_.GUIDE_TYPE_AddActor, R.raw.add_actor);
        playGuidVoiceManager.addVoiceRes(NewUserGuideDialog.GuideType_.GUIDE_TYPE_AfterSelectActor,
                R.raw.after_select_actor);
        playGuidVoiceManager.addVoiceRes(NewUserGuideDialog.GuideType_.GUIDE_TYPE_AddAction, R.raw.add_action);
        playGuidVoiceManager.addVoiceRes(NewUserGuideDialog.GuideType_.GUIDE_TYPE_SetMovePath, R.raw.set_move_path);
        playGuidVoiceManager.addVoiceRes(NewUserGuideDialog.GuideType_.GUIDE_TYPE_SetMovePathOk, R.raw.set_move_path_ok);
        playGuidVoiceManager.addVoiceRes(NewUserGuideDialog.GuideType_.GUIDE_TYPE_Action, R.raw.action);
        playGuidVoiceManager.addVoiceRes(NewUserGuideDialog.GuideType_.GUIDE_TYPE_EndAction, R.raw.endaction);
        playGuidVoiceManager.addVoiceRes(NewUserGuideDialog.GuideType_.GUIDE_TYPE_AfterAction, R.raw.after_action);
        playGuidVoiceManager.addVoiceRes(NewUserGuideDialog.GuideType_.GUIDE_TYPE_LetSayWords, R.raw.let_say_words);
        playGuidVoiceManager.addVoiceRes(NewUserGuideDialog.GuideType_.GUIDE_TYPE_AddWords, R.raw.add_words);
        playGuidVoiceManager.addVoiceRes(NewUserGuideDialog.GuideType_.GUIDE_TYPE_ActionAgain, R.raw.action_again);
        playGuidVoiceManager.addVoiceRes(NewUserGuideDialog.GuideType_.GUIDE_TYPE_EndActionAgain, R.raw.endaction);
        playGuidVoiceManager.addVoiceRes(NewUserGuideDialog.GuideType_.GUIDE_TYPE_VideoComplete, R.raw.video_complete);
        playGuidVoiceManager.addVoiceRes(NewUserGuideDialog.GuideType_.GUIDE_TYPE_GenerateVideo, R.raw.generate_video);
    }
    
    /**
     * Last step passed to showGuideDialog, or null before any step. noticeStartAction and
     * noticeStopAction advance the guide only when it is set, and compare its ordinal to pick the
     * next step.
     */
    private NewUserGuideDialog.GuideType_ curGuideType;
    
    /**
     * Shows one guide step unless the guide is finished. A step with a target view gets a dialog
     * whose first button performs that view's click through onClick. A step without a target gets
     * a dialog whose first button closes it and, for four of the steps, opens the next one. In
     * both cases the second button goes to passGuide, and the back button is hidden while the step
     * is up.
     */
    public void showGuideDialog(final NewUserGuideDialog.GuideType_ guide_type) {
        SharedPreferences sp = acti.getSharedPreferences("faceguide", Context.MODE_PRIVATE);
        boolean finishGuide = sp.getBoolean("guide", false);
        // Once the flag is set nothing is shown or played, and curGuideType keeps its last value.
        if (finishGuide) {
            return;
        }
        View view = type2ViewMap.get(guide_type);
        curGuideType = guide_type;
        Log.d("UnityEx", curGuideType.toString());
        backTv.setVisibility(View.INVISIBLE);
        // The target is passed to the host's showGuideDialog. The forwarded click goes through
        // onClick, which also disables the view for 100 ms.
        if (view != null) {
            ((MakeSceneActivity) acti).showGuideDialog(view, guide_type,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MakeVideoFragment.this.onClick(view);
                            ((MakeSceneActivity) acti).dismissGuideDialog();
                            backTv.setVisibility(View.VISIBLE);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            passGuide();
                        }
                    });
        } else {
            ((MakeSceneActivity) acti).showGuideDialog(null, guide_type, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MakeSceneActivity) acti).dismissGuideDialog();
                    backTv.setVisibility(View.VISIBLE);
                    if (guide_type.equals(NewUserGuideDialog.GuideType_.GUIDE_TYPE_AfterSelectActor)) {
                        showGuideDialog(NewUserGuideDialog.GuideType_.GUIDE_TYPE_AddAction);
                    } else if (guide_type.equals(NewUserGuideDialog.GuideType_.GUIDE_TYPE_AfterAction)) {
                        showGuideDialog(NewUserGuideDialog.GuideType_.GUIDE_TYPE_AddWords);
                    } else if (guide_type.equals(NewUserGuideDialog.GuideType_.GUIDE_TYPE_VideoComplete)) {
                        showGuideDialog(NewUserGuideDialog.GuideType_.GUIDE_TYPE_GenerateVideo);
                    } else if (guide_type.equals(NewUserGuideDialog.GuideType_.GUIDE_TYPE_Woshifumo)) {
                        showGuideDialog(NewUserGuideDialog.GuideType_.GUIDE_TYPE_AddActor);
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    passGuide();
                }
            });
        }
        // Woshifumo plays its own clip and then the Welcome clip, and opens the AddActor step when
        // both have ended. Every other step plays its own clip with no end listener.
        if (playGuidVoiceManager != null) {
            if (curGuideType.equals(NewUserGuideDialog.GuideType_.GUIDE_TYPE_Woshifumo)) {
                ArrayList<NewUserGuideDialog.GuideType_> list = new ArrayList<NewUserGuideDialog.GuideType_>();
                list.add(NewUserGuideDialog.GuideType_.GUIDE_TYPE_Woshifumo);
                list.add(NewUserGuideDialog.GuideType_.GUIDE_TYPE_Welcome);
                playGuidVoiceManager
                        .playMultiVoice(list, new PlayGuidVoiceManager.MultiGuideVoicePlayEndListener() {
                            @Override
                            public void onMultiGuideVoicePlayEnd() {
                                showGuideDialog(NewUserGuideDialog.GuideType_.GUIDE_TYPE_AddActor);
                            }
                        });
            } else {
                playGuidVoiceManager.PlayVoice(curGuideType, null);
            }
        }
        // Reaching GenerateVideo marks the guide finished. The flag is written after that step's
        // dialog is shown, so the last step still appears, and every later call returns at the
        // top.
        if (guide_type == NewUserGuideDialog.GuideType_.GUIDE_TYPE_GenerateVideo) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("guide", true);
            editor.commit();
        }
    }
    
    private Dialog exitNewUserGuideDialog;

    /**
     * Asks for confirmation before leaving the guide. Confirming writes the same "guide" flag as
     * finishing the guide, stops any voice, closes the guide dialog and shows the back button
     * again. Cancelling only closes this dialog.
     */
    private void passGuide() {
        // Closing the previous instance first keeps repeated requests from stacking dialogs.
        if (exitNewUserGuideDialog != null) {
            exitNewUserGuideDialog.dismiss();
        }
        exitNewUserGuideDialog = DialogUtil.createTwoButtonDialog(acti, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitNewUserGuideDialog.dismiss();
                exitNewUserGuideDialog = null;
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = acti.getSharedPreferences("faceguide", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("guide", true);
                editor.commit();
                if (playGuidVoiceManager != null) {
                    playGuidVoiceManager.StopVoice();
                }
                ((MakeSceneActivity) acti).dismissGuideDialog();
                backTv.setVisibility(View.VISIBLE);
                exitNewUserGuideDialog.dismiss();
                exitNewUserGuideDialog = null;
            }
        }, "取消", "确定", "是否退出新手引导", GlobleData.screenWidth / 4 * 3);
        exitNewUserGuideDialog.show();
    }

    /**
     * Every tap target routes to this fragment's onClick. The move and camera arrow buttons are
     * not bound; longPressCameraMoveBtnRunnable polls their pressed state instead. actorInitPos
     * and actorMovePathTo are not bound either and reach onClick only through the guide dialog.
     */
    private void bindListener() {
        specialEffects.setOnClickListener(this);
        make_video_top_bar.setOnClickListener(this);
        toLastFrame.setOnClickListener(this);
        saveToDraft.setOnClickListener(this);
        editCameraOk.setOnClickListener(this);
        editCameraCancel.setOnClickListener(this);
        rotateCancelBtn.setOnClickListener(this);
        rotateMakeSureBtn.setOnClickListener(this);
        movePathOkBtn.setOnClickListener(this);
        backTv.setOnClickListener(this);
        selectScene.setOnClickListener(this);
        actionBtn.setOnClickListener(this);
        adjustCamera.setOnClickListener(this);
        selectActor.setOnClickListener(this);
        addWordsBtn.setOnClickListener(this);
        nextStep.setOnClickListener(this);
        cameraEffects.setOnClickListener(this);
        cameraPosFixed.setOnClickListener(this);
        cameraPosFollowed.setOnClickListener(this);
        cameraPosManual.setOnClickListener(this);
    }
    
    /**
     * Each read is posted to its own view, so it runs after that view has been laid out and has a
     * real size. Read earlier, getHeight and getWidth would give 0.
     */
    private void getViewSize() {
        controlCameraLayout.post(new Runnable() {
            @Override
            public void run() {
                controlCameraLayoutHeight = controlCameraLayout.getHeight();
            }
        });
        edit_clip_topbar.post(new Runnable() {
            @Override
            public void run() {
                edit_clip_topbarHeight = edit_clip_topbar.getHeight();
            }
        });
        controlCamemaWhenActionLayout.post(new Runnable() {
            @Override
            public void run() {
                controlCamemaWhenActionLayoutWidth = controlCamemaWhenActionLayout.getWidth();
                controlCamemaWhenActionLayoutOldX = controlCamemaWhenActionLayout.getX();
            }
        });
    }
    
    /**
     * Finds every view by name through Util.getViewId and hides the panels that only appear on
     * demand. It also gives the Unity container, its outer container and zhezhao the same width
     * and height.
     */
    private void findViews() {
        actionBtn = (ImageView) rootView.findViewById(Util.getViewId("action", acti));
        saveToDraft = (ImageView) rootView.findViewById(Util.getViewId("saveToDraft", acti));
        selectScene = (ImageView) rootView.findViewById(Util.getViewId("selectScene", acti));
        recordVideoPb = (ProgressBar) rootView.findViewById(Util.getViewId("recordVideoProgress", acti));
        selectActor = (ImageView) rootView.findViewById(Util.getViewId("selectActor", acti));
        
        addWordsBtn = (ImageView) rootView.findViewById(Util.getViewId("addWords", acti));
        adjustCamera = (ImageView) rootView.findViewById(Util.getViewId("adjustCamera", acti));
        
        controlLayout = rootView.findViewById(Util.getViewId("controlLayout", acti));
        controlCameraLayout = rootView.findViewById(Util.getViewId("controlCameraLayout", acti));
        
        moveLeft = (LongClickImageView) rootView.findViewById(Util.getViewId("moveLeft", acti));
        moveRight = (LongClickImageView) rootView.findViewById(Util.getViewId("moveRight", acti));
        moveUp = (LongClickImageView) rootView.findViewById(Util.getViewId("moveUp", acti));
        moveDown = (LongClickImageView) rootView.findViewById(Util.getViewId("moveDown", acti));
        moveForward = (LongClickImageView) rootView.findViewById(Util.getViewId("moveForward", acti));
        moveFaraway = (LongClickImageView) rootView.findViewById(Util.getViewId("moveFaraway", acti));
        
        rotateLayout = rootView.findViewById(Util.getViewId("rotate_layout", acti));
        rotateLayout.setVisibility(View.GONE);
        movePathLayout = rootView.findViewById(Util.getViewId("movepath_layout", acti));
        movePathLayout.setVisibility(View.GONE);
        // The name "makeSure" is also looked up below for the rotate button. Searching inside
        // movePathLayout pins this one to the move-path panel.
        movePathOkBtn = (ImageView) movePathLayout.findViewById(Util.getViewId("makeSure", acti));
        rotateCancelBtn = (ImageView) rootView.findViewById(Util.getViewId("cancel", acti));
        rotateIconBtn = (ImageView) rootView.findViewById(Util.getViewId("rotateIcon", acti));
        rotateMakeSureBtn = (ImageView) rootView.findViewById(Util.getViewId("makeSure", acti));
        headArrowView = (ImageView) rootView.findViewById(Util.getViewId("headArrow", acti));
        headArrowLayout = rootView.findViewById(Util.getViewId("headArrowLayout", acti));
        nextStep = (TextView) rootView.findViewById(Util.getViewId("nextStep", acti));
        totalTime = (TextView) rootView.findViewById(Util.getViewId("totalTime", acti));
        clipIndex = (TextView) rootView.findViewById(Util.getViewId("clipIndex", acti));
        make_video_top_bar = rootView.findViewById(Util.getViewId("make_video_top_bar", acti));
        deleteActorIcon = (ImageView) rootView.findViewById(Util.getViewId("deleteActorIcon", acti));
        
        toLastFrame = (ImageView) rootView.findViewById(Util.getViewId("toLastFrame", acti));
        recordingFlag = (ImageView) rootView.findViewById(Util.getViewId("recordingFlag", acti));
        
        edit_clip_topbar = rootView.findViewById(Util.getViewId("edit_clip_topbar", acti));
        // The top bar starts invisible with its title hidden; startShowCameraPanelAnim shows it
        // together with the camera panel.
        edit_clip_topbar.setVisibility(View.INVISIBLE);
        edit_clip_topbar.findViewById(Util.getViewId("title", acti)).setVisibility(View.GONE);
        
        specialEffects = (ImageView) rootView.findViewById(Util.getViewId("specialEffects", acti));
        // ok and back are searched inside the top bar, so these come from that bar. backTv below
        // is looked up by the same name "back" from the root view.
        editCameraOk = edit_clip_topbar.findViewById(Util.getViewId("ok", acti));
        editCameraCancel = edit_clip_topbar.findViewById(Util.getViewId("back", acti));
        
        cameraEffects = (ImageView) rootView.findViewById(Util.getViewId("cameraEffects", acti));
        cameraSelLayout = rootView.findViewById(Util.getViewId("cameraSelLayout", acti));
        cameraSelLayout.setVisibility(View.GONE);
        cameraPosFixed = (TextView) cameraSelLayout.findViewById(Util.getViewId("cameraPosFixed", acti));
        cameraPosFollowed = (TextView) cameraSelLayout.findViewById(Util.getViewId("cameraPosFollowed", acti));
        cameraPosManual = (TextView) cameraSelLayout.findViewById(Util.getViewId("cameraPosManual", acti));
        
        controlCamemaWhenActionLayout = rootView.findViewById(Util.getViewId("controlCamemaWhenActionLayout", acti));
        // INVISIBLE rather than GONE keeps the panel laid out, so getViewSize can read its width
        // and x before the panel is first shown.
        controlCamemaWhenActionLayout.setVisibility(View.INVISIBLE);
        caLeft = (LongClickImageView) controlCamemaWhenActionLayout.findViewById(Util.getViewId("caLeft", acti));
        caUp = (LongClickImageView) controlCamemaWhenActionLayout.findViewById(Util.getViewId("caUp", acti));
        caDown = (LongClickImageView) controlCamemaWhenActionLayout.findViewById(Util.getViewId("caDown", acti));
        caRight = (LongClickImageView) controlCamemaWhenActionLayout.findViewById(Util.getViewId("caRight", acti));
        caFaraway = (LongClickImageView) controlCamemaWhenActionLayout.findViewById(Util.getViewId("caFaraway", acti));
        caClose = (LongClickImageView) controlCamemaWhenActionLayout.findViewById(Util.getViewId("caClose", acti));
        
        unityViewContainer = (FrameLayout) rootView.findViewById(Util.getViewId("unityViewContainer", acti));
        // The height keeps the screen's aspect rates. With a width of 1080 and rates of 16 and 9,
        // 1080 / 16 * 9 = 607.5, which is cast down to 607.
        int width = GlobleData.screenWidth;
        int height = (int) (width * 1.0f / GlobleData.screenWidthRate * GlobleData.screenHeightRate);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        unityViewContainer.setLayoutParams(layoutParams);
        View bigContainer = rootView.findViewById(Util.getViewId("bigContainer", acti));
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(width, height);
        bigContainer.setLayoutParams(layoutParams1);
        zhezhao = rootView.findViewById(Util.getViewId("zhezhao", acti));
        RelativeLayout.LayoutParams zhezhaolp = new RelativeLayout.LayoutParams(width, height);
        zhezhao.setLayoutParams(zhezhaolp);
        actorInitPos = rootView.findViewById(Util.getViewId("actorInitPos", acti));
        // Both views start disabled, so they take no touches of their own. A forwarded guide click
        // runs their onClick branch anyway, and onClick's 100 ms re-enable leaves them enabled
        // afterwards.
        actorInitPos.setEnabled(false);
        actorMovePathTo = rootView.findViewById(Util.getViewId("actorMovePathTo", acti));
        actorMovePathTo.setEnabled(false);
        backTv = (ImageView) rootView.findViewById(Util.getViewId("back", acti));
    }
    
    /**
     * The dialog gets two thirds of the screen width, the container's top in window coordinates
     * and the container's height. Its callback opens the ActionAgain guide step.
     */
    public void showAddWordsDialog(final int wordsTextPos, final String wordsText) {
        acti.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AddWordsDialog dialog = new AddWordsDialog(acti);
                int[] location = new int[2];
                unityViewContainer.getLocationInWindow(location);// 获取在当前窗口内的绝对坐标
                dialog.init(GlobleData.screenWidth / 3 * 2, wordsTextPos, wordsText, location[1],
                        unityViewContainer.getHeight(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showGuideDialog(NewUserGuideDialog.GuideType_.GUIDE_TYPE_ActionAgain);
                            }
                        });
                dialog.show();
            }
        });
    }
    
    /**
     * Holds the one framebuffer name generated per recording; glGenFramebuffers fills slot 0.
     */
    int[] frameBufferIds = new int[1];
    
    /**
     * Encodes one rendered frame. The first call after endRecord sets up the buffer, the image,
     * the converter and an MP4 encoder from this call's width, height and frameRate, so later
     * calls must pass the same size. Each call attaches textureId to the framebuffer, reads its
     * pixels, flips them upright, records them and posts progress to the dialog. GLES20 calls act
     * on the calling thread's current context, so this must run where textureId is valid.
     */
    public void recordOneFrame(int textureId, int width, int height, int progress, int frameRate) {
        if (recorder == null) {
            recordFailed = false;
            byteBuffer = ByteBuffer.allocateDirect(width * height * 4);
            byteBuffer.order(ByteOrder.nativeOrder());
            byteBuffer.position(0);
            toIplImage = new OpenCVFrameConverter.ToIplImage();
            // An 8-bit depth with 4 channels matches the 4 RGBA bytes per pixel that glReadPixels
            // writes.
            iplImage = opencv_core.IplImage.create(width, height, 8, 4);
            // The file is always 3d.mp4 inside videoFilePath: "/a/b" gives "/a/b/3d.mp4".
            // videoPath is saved with the state and later passed to VideoDubActivity.
            videoPath = videoFilePath + "/3d.mp4";
            File f = new File(videoPath);
            // The last argument is the audio channel count; 0 makes a video-only file.
            recorder = new FFmpegFrameRecorder(f, width, height, 0);
            recorder.setFormat("mp4");
            recorder.setFrameRate(frameRate);
            recorder.setVideoCodec(avcodec.AV_CODEC_ID_H264);
            recorder.setVideoOption("preset", "ultrafast");
            recorder.setVideoOption("tune", "film");
            recorder.setVideoOption("crf", "28.0");
            recorder.setVideoOption("level", "3.2");
            recorder.setVideoOption("merange", "32");
            // keyint=1 and min-keyint=1 make every frame a keyframe.
            recorder.setVideoOption("x264opts", "keyint=1:min-keyint=1");
            recorder.setVideoOption("ref", "6");
            recorder.setVideoOption("me", "tesa");
            recorder.setVideoOption("subme", "9");
            recorder.setVideoOption("profile", "main");
            
            try {
                // A failed start marks the recording as failed, and later frames are skipped.
                recorder.start();// 开始写入视频文件头
            } catch (FrameRecorder.Exception e) {
                e.printStackTrace();
                recordFailed = true;
            }
            // One framebuffer name is created per recording and stored in frameBufferIds[0]. Every frame
            // reuses it to attach the source texture.
            GLES20.glGenFramebuffers(1, frameBufferIds, 0);
        }
        // The recorder stays set after a failed start, so setup is not retried. Every frame until
        // endRecord returns here.
        if (recordFailed) {
            return;
        }
        // clear() resets the position to 0, so each frame is written from the start of the buffer.
        byteBuffer.clear();
        // 将纹理挂到帧缓冲上读出像素
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferIds[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
        // glReadPixels reads the color attachment of the bound framebuffer, which is the texture
        // just attached. Its rows start at the bottom of the image.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, byteBuffer);
        // Binding 0 restores the default framebuffer, so later rendering is not redirected into
        // the texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        iplImage.imageData(new BytePointer(byteBuffer));
        // Flip code 0 mirrors around the horizontal axis. This turns the bottom-up GL rows into
        // top-down order.
        opencv_core.cvFlip(iplImage, iplImage, 0);
        Frame frame = toIplImage.convert(iplImage);
        
        // A failed frame is only logged. That frame is dropped and the recording goes on.
        try {
            recorder.record(frame);
        } catch (FrameRecorder.Exception e) {
            e.printStackTrace();
        }
        
        // The dialog is updated only while it is showing. Progress that arrives after the dialog
        // is cancelled or cleared is dropped.
        final int prog = progress;
        acti.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setProgress(prog);
                }
            }
        });
    }
    
    /**
     * Reuses an existing dialog and resets its progress to 0 every time it is shown.
     */
    private void showDialog() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(acti);
            progressDialog.setWordText("正在生成视频，请稍等一下哦");
        }
        progressDialog.show();
        progressDialog.setProgress(0);
    }
    
    public void noticeBeginRecordVideo() {
        acti.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog();
            }
        });
    }
    
    /**
     * Frees the recording resources in order: the image, the converter, the pixel buffer, then the
     * encoder. The buffer is released by reflectively calling a no-argument method named free on
     * java.nio.DirectByteBuffer. Any failure there is logged and shown as a toast, and the field
     * is cleared either way. A failed stop marks the recording failed. With recorder back to null,
     * the next recordOneFrame sets up a new recording.
     */
    private void endRecord() {
        if (iplImage != null) {
            iplImage.release();
            iplImage = null;
        }
        toIplImage = null;
        if (byteBuffer != null) {
            try {
                Class<?> clazz = Class.forName("java.nio.DirectByteBuffer");
                Method method = clazz.getDeclaredMethod("free");
                method.invoke(byteBuffer);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                ToastUtil.showMessage("ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                ToastUtil.showMessage("NoSuchMethodException");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                ToastUtil.showMessage("NoSuchMethodException");
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                ToastUtil.showMessage("InvocationTargetException");
            }
            byteBuffer = null;
        }
        if (recorder != null) {
            try {
                recorder.stop();
                recorder.release();
            } catch (FrameRecorder.Exception e) {
                e.printStackTrace();
                recordFailed = true;
            }
            recorder = null;
        }
    }
    
    /**
     * Reads recordFailed after endRecord, so a failed stop also counts, and copies it before
     * posting so the UI sees that value. On success it opens VideoDubActivity with the file path
     * and the movie id, which is sent both as a long and as a string.
     */
    public void recordVideoEnd() {
        endRecord();
        final boolean failed = recordFailed;
        acti.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null)
                    progressDialog.dismiss();
                progressDialog = null;
                
                if (failed) {
                    ToastUtil.showMessage("生成视频失败");
                    return;
                }
                Intent intent = new Intent(getActivity(), VideoDubActivity.class);
                intent.putExtra("path", videoPath);
                intent.putExtra("id", moiveId);
                intent.putExtra("isUnityMake", true);
                intent.putExtra("videoPrjId", String.valueOf(moiveId));
                startActivity(intent);
            }
        });
    }
    
    /**
     * Releases the encoder like recordVideoEnd but opens nothing. It only closes the progress
     * dialog and shows a toast.
     */
    public void noticeCancelRecordVideo() {
        endRecord();
        acti.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null)
                    progressDialog.dismiss();
                progressDialog = null;
                ToastUtil.showMessage("已取消生成视频");
            }
        });
    }
    
    /**
     * Slides the camera panel up from below by its own height and the top bar down from above, or
     * the reverse, both over 300 ms. Showing makes both visible when the slide starts. Hiding
     * makes them GONE when the slide ends or is cancelled, shows adjustCamera again, and sends
     * Unity "setCameraComplete" with "ok" or "cancel" according to isOk.
     */
    private void startShowCameraPanelAnim(final boolean isShow, final boolean isOk) {
        ObjectAnimator showCameraLayoutAnim = null;
        if (isShow) {
            showCameraLayoutAnim = ObjectAnimator.ofFloat(controlCameraLayout, "Y", controlCameraLayoutHeight, 0);
        } else {
            showCameraLayoutAnim = ObjectAnimator.ofFloat(controlCameraLayout, "Y", 0, controlCameraLayoutHeight);
        }
        showCameraLayoutAnim.setDuration(300);
        showCameraLayoutAnim.addListener(new Animator.AnimatorListener() {
            
            @Override
            public void onAnimationStart(Animator animation) {
                if (isShow) {
                    controlCameraLayout.setVisibility(View.VISIBLE);
                    edit_clip_topbar.setVisibility(View.VISIBLE);
                }
            }
            
            @Override
            public void onAnimationRepeat(Animator animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isShow) {
                    controlCameraLayout.setVisibility(View.GONE);
                    edit_clip_topbar.setVisibility(View.GONE);
                    adjustCamera.setVisibility(View.VISIBLE);
                    if (isOk) {
                        SendMsgToUnityHelper.sendMsg("setCameraComplete", "ok");
                    } else {
                        SendMsgToUnityHelper.sendMsg("setCameraComplete", "cancel");
                    }
                }
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
                if (!isShow) {
                    controlCameraLayout.setVisibility(View.GONE);
                    edit_clip_topbar.setVisibility(View.GONE);
                    adjustCamera.setVisibility(View.VISIBLE);
                    if (isOk) {
                        SendMsgToUnityHelper.sendMsg("setCameraComplete", "ok");
                    } else {
                        SendMsgToUnityHelper.sendMsg("setCameraComplete", "cancel");
                    }
                }
            }
        });
        showCameraLayoutAnim.start();
        
        // This animation has no listener; the camera panel's listener above sets the top bar's
        // visibility.
        ObjectAnimator showCameraTopLayoutAnim = null;
        if (isShow) {
            showCameraTopLayoutAnim = ObjectAnimator.ofFloat(edit_clip_topbar, "Y", -edit_clip_topbarHeight, 0);
        } else {
            showCameraTopLayoutAnim = ObjectAnimator.ofFloat(edit_clip_topbar, "Y", 0, -edit_clip_topbarHeight);
        }
        showCameraTopLayoutAnim.setDuration(300);
        showCameraTopLayoutAnim.start();
    }
    
    /**
     * Logs an analytics event for the close button, then asks for confirmation on the UI thread.
     */
    public void goBack() {
        UmengAnalytics.clickEventAnalytic(getActivity(), "3d_close");
        acti.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAskExitDialog();
            }
        });
    }
    
    /**
     * Both floats are cast down to ints for the bar, while the label keeps one decimal. A
     * recordTime of 12.7 with a total of 30.0 gives progress 12 of max 30 and the text "12.7s".
     */
    public void noticeUpdateProgess(final float recordTime, final float recordTotalTime) {
        acti.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recordVideoPb.setMax((int) recordTotalTime);
                recordVideoPb.setProgress((int) recordTime);
                totalTime.setText(decimalFormat.format(recordTime) + "s");
            }
        });
    }
    
    /**
     * Opens the action picker for a result. A RESULT_OK reply comes back to onActivityResult and
     * is sent to Unity as "chooseAction".
     */
    public void selectAction(String actorName, String faceActionName, String actionPath) {
        Intent intent = new Intent(acti, SetActionActivity.class);
        intent.putExtra("movieId", moiveId);
        intent.putExtra("userId", userId);
        intent.putExtra("actorName", actorName);
        intent.putExtra("faceActionName", faceActionName);
        intent.putExtra("actionPath", actionPath);
        startActivityForResult(intent, RequestCode_SelectActionActivity);
    }
    
    /**
     * Places the rotate controls over a point whose origin is the bottom left of the Unity view.
     * With a 600-pixel-high container, y = 100 gives posy = 500. A panel measured 80 by 60 then
     * sits at x - 40 and y 440, clamped so it stays inside the container.
     */
    public void beginRotateMode(final float x, final float y) {
        acti.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                movePathLayout.setVisibility(View.GONE);
                adjustCamera.setVisibility(View.GONE);
                rotateLayout.setVisibility(View.VISIBLE);
                float posx = x;
                float posy = unityViewContainer.getHeight() - y;// 原点在左上角
                // measure(0, 0) passes an unspecified spec, which gives the panel's natural size
                // even before it has been laid out.
                rotateLayout.measure(0, 0);
                posx = posx - rotateLayout.getMeasuredWidth() / 2;// 贴到中间
                posy = posy - rotateLayout.getMeasuredHeight();// 图标下沿
                posx = Math.max(0, posx);
                posy = Math.max(0, posy);
                posx = Math.min(posx, unityViewContainer.getWidth() - rotateLayout.getMeasuredWidth());
                posy = Math.min(posy, unityViewContainer.getHeight() - rotateLayout.getMeasuredHeight());
                rotateLayout.setX(posx);
                rotateLayout.setY(posy);
            }
        });
    }
    
    /**
     * Uses the same placement and clamping as beginRotateMode for the move-path panel, and hides
     * the rotate panel instead.
     */
    public void beginMovePathMove(final float x, final float y) {
        acti.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rotateLayout.setVisibility(View.GONE);
                adjustCamera.setVisibility(View.GONE);
                movePathLayout.setVisibility(View.VISIBLE);
                float posx = x;
                float posy = unityViewContainer.getHeight() - y;// 原点在左上角
                movePathLayout.measure(0, 0);
                posx = posx - movePathLayout.getMeasuredWidth() / 2;// 贴到中间
                posy = posy - movePathLayout.getMeasuredHeight();// 图标下沿
                posx = Math.max(0, posx);
                posy = Math.max(0, posy);
                posx = Math.min(posx, unityViewContainer.getWidth() - movePathLayout.getMeasuredWidth());
                posy = Math.min(posy, unityViewContainer.getHeight() - movePathLayout.getMeasuredHeight());
                movePathLayout.setX(posx);
                movePathLayout.setY(posy);
            }
        });
    }
    
    /**
     * Puts the arrow above the given point with the same flip as beginRotateMode, but without
     * clamping. The bounce starts only when the layout goes from GONE to VISIBLE, so repeated
     * calls just move the arrow.
     */
    public void showHeadArrow(final float x, final float y, boolean is3d) {
        acti.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                movePathLayout.setVisibility(View.GONE);
                rotateLayout.setVisibility(View.GONE);
                if (headArrowLayout.getVisibility() == View.GONE) {
                    headArrowLayout.setVisibility(View.VISIBLE);
                    // 同时开始从上到下的循环动画
                    startHeadArrowAnim();
                }
                float posx = x;
                float posy = unityViewContainer.getHeight() - y;// 原点在左上角
                headArrowLayout.measure(0, 0);
                posx = posx - headArrowLayout.getMeasuredWidth() / 2;// 贴到中间
                posy = posy - headArrowLayout.getMeasuredHeight();// 图标下沿
                headArrowLayout.setX(posx);
                headArrowLayout.setY(posy);
            }
        });
    }
    
    private Dialog exitMakeVideoDialog;

    /**
     * Confirming clears the host's current 3D video save path, then finishes the activity.
     * Cancelling only closes the dialog.
     */
    private void showAskExitDialog() {
        if (exitMakeVideoDialog != null) {
            exitMakeVideoDialog.dismiss();
        }
        exitMakeVideoDialog = DialogUtil.createTwoButtonDialog(acti, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitMakeVideoDialog.dismiss();
                exitMakeVideoDialog = null;
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitMakeVideoDialog.dismiss();
                exitMakeVideoDialog = null;
                ((MakeSceneActivity) acti).noticeChangeCur3DVideoSavePath("");// 清除路径
                acti.finish();
            }
        }, "取消", "退出", "是否退出视频的制作", GlobleData.screenWidth / 3 * 2);
        exitMakeVideoDialog.show();
    }
    
    /**
     * Acts only while the arrow is visible, so the bounce is stopped once.
     */
    public void hideHeadArrow() {
        acti.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (headArrowLayout.getVisibility() == View.VISIBLE) {
                    headArrowLayout.setVisibility(View.GONE);
                    stopHeadArrowAnim();
                }
            }
        });
    }
    
    /**
     * Bounces the arrow by animating its absolute Y through 0, -3 dp, 0, +3 dp and back to 0. Each
     * cycle takes 800 ms, runs linearly and repeats forever. A running bounce is cancelled first,
     * so two animations never drive the view at once.
     */
    private void startHeadArrowAnim() {
        acti.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (headArrowAnim != null && headArrowAnim.isRunning()) {
                    headArrowAnim.cancel();
                }
                headArrowAnim = ObjectAnimator.ofFloat(headArrowView, "Y",
                        0, DensityUtil.dip2px(-3),
                        0, DensityUtil.dip2px(3), 0);
                headArrowAnim.setDuration(800);
                headArrowAnim.setRepeatCount(ObjectAnimator.INFINITE);
                headArrowAnim.setInterpolator(new LinearInterpolator());
                headArrowAnim.start();
            }
        });
    }
    
    /**
     * headArrowAnim is cleared only when it was running.
     */
    private void stopHeadArrowAnim() {
        if (headArrowAnim != null && headArrowAnim.isRunning()) {
            headArrowAnim.cancel();
            headArrowAnim = null;
        }
    }
    
    /**
     * updateToLastFrame controls whether toLastFrame visibility is updated. Index 0 hides it because there is no
     * earlier clip to delete.
     */
    public void setClipIndex(final int index, final boolean updateToLastFrame) {
        acti.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clipIndex.setText(index + "");
                if (updateToLastFrame) {
                    if (index == 0) {
                        toLastFrame.setVisibility(View.GONE);
                    } else {
                        toLastFrame.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
    
    public void showToastHint(final String hitWords) {
        acti.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showMessage(hitWords);
            }
        });
    }
    
    /**
     * Only a failure is reported; a successful load shows nothing.
     */
    public void loadSceneComplete(final boolean success) {
        acti.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!success) {
                    ToastUtil.showMessage("加载场景失败");
                }
            }
        });
    }
    
    /**
     * Refilled on each call with the icon's current bounds.
     */
    RectF deleteAcotorViewRect = new RectF();
    
    /**
     * Drives the delete-actor drop target. While dragging (isDelete false), the icon shows and
     * grows to 1.5x, selected, when the point lies inside it. On release (isDelete true), a point
     * inside sends "deleteActor", and the icon is hidden and reset either way. The hit box is
     * built from getX, getY and the measured size, so it is in the icon's parent coordinates and
     * does not grow with the scale.
     */
    public void showDeleteActorIcon(final boolean isDelete, final float posX, final float posY) {
        acti.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                float x = deleteActorIcon.getX();
                float y = deleteActorIcon.getY();
                float w = deleteActorIcon.getMeasuredWidth();
                float h = deleteActorIcon.getMeasuredHeight();
                deleteAcotorViewRect.set(x, y, x + w, y + h);
                
                if (!isDelete) {
                    deleteActorIcon.setVisibility(View.VISIBLE);
                    if (deleteAcotorViewRect.contains(posX, posY)) {
                        deleteActorIcon.setScaleX(1.5f);
                        deleteActorIcon.setScaleY(1.5f);
                        deleteActorIcon.setSelected(true);
                    } else {
                        deleteActorIcon.setScaleX(1);
                        deleteActorIcon.setScaleY(1);
                        deleteActorIcon.setSelected(false);
                    }
                } else {
                    if (deleteAcotorViewRect.contains(posX, posY)) {
                        // 通知Unity删除演员
                        SendMsgToUnityHelper.sendMsg("deleteActor");
                    }
                    deleteActorIcon.setVisibility(View.GONE);
                    deleteActorIcon.setScaleX(1);
                    deleteActorIcon.setScaleY(1);
                    deleteActorIcon.setSelected(false);
                }
            }
        });
    }
    
    /**
     * Hides every overlay above the actor at once. The arrow bounce is not stopped here;
     * startHeadArrowAnim cancels it when showHeadArrow brings the arrow back.
     */
    public void hideHeadTop() {
        acti.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                deleteActorIcon.setVisibility(View.GONE);
                headArrowLayout.setVisibility(View.GONE);
                rotateLayout.setVisibility(View.GONE);
                movePathLayout.setVisibility(View.GONE);
            }
        });
    }
    
    /**
     * A result is expected to carry data. Each request code forwards a single extra to Unity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes send nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RequestCode_SceneActivity) {
                SendMsgToUnityHelper.sendMsg("chooseScene", data.getStringExtra("pathAndType"));
            } else if (requestCode == RequestCode_SelectActionActivity) {
                SendMsgToUnityHelper.sendMsg("chooseAction", data.getStringExtra("pathAndNameAndisMoveAction"));
            } else if (requestCode == RequestCode_SelectSpecialActivity) {
                SendMsgToUnityHelper.sendMsg("chooseSpecial", data.getStringExtra("pathAndName"));
            }
        }
    }
    
    UnityPlayer mUnityPlayer;
    
    /**
     * A view can have only one parent, so the Unity view is detached from any previous parent
     * before it is added to this fragment's container. zhezhao stays visible from the
     * "switchFragment" message with "1" until Unity calls switchFragmentComplete.
     */
    public void addUnityPlayerView(MakeSceneActivity.IntentData intentData) {
        if (bInit) {
            if (mUnityPlayer == null) {
                mUnityPlayer = ((UnityPlayerActivity) acti).mUnityPlayer;
            }
            unityView = mUnityPlayer.getView();
            if (unityView.getParent() != null) {
                ((ViewGroup) unityView.getParent()).removeView(unityView);
            }
            unityView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            unityViewContainer.addView(unityView);
            zhezhao.setVisibility(View.VISIBLE);
            SendMsgToUnityHelper.sendMsg("switchFragment", "1");
            updateData(intentData);
        }
    }
    
    /**
     * Ends the wait started in addUnityPlayerView by hiding zhezhao.
     */
    public void switchFragmentComplete() {
        acti.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                zhezhao.setVisibility(View.GONE);
            }
        });
    }
    
    /**
     * Clearing actorPath after sending means the actor goes to Unity once, even if the same data
     * object is passed again.
     */
    public void updateData(MakeSceneActivity.IntentData intentData) {
        if (bInit && intentData != null && intentData.actorPath != null) {
            SendMsgToUnityHelper.sendMsg("chooseActor", intentData.actorPath);
            intentData.actorPath = null;// 清除
        }
    }
    
    /**
     * Stops an action in progress, closes the progress dialog, hides the delete icon and stops
     * voices. The move loop is stopped in two ways: removeCallbacks drops a pending run, and the
     * flag keeps a run already executing from posting itself again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (actionBtn.isSelected()) {
            SendMsgToUnityHelper.sendMsg("stopAction");
        }
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        moveCameraFlag = false;
        deleteActorIcon.setVisibility(View.GONE);
        handler.removeCallbacks(longPressCameraMoveBtnRunnable);
        if (playGuidVoiceManager != null) {
            playGuidVoiceManager.StopVoice();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        SendMsgToUnityHelper.sendMsg("getVideoInfo");// 获取影片的一些信息
        moveCameraFlag = true;
        handler.postDelayed(longPressCameraMoveBtnRunnable, 33);
        if (playGuidVoiceManager != null) {
            playGuidVoiceManager.resumeVoice();
        }
    }
    
    public void showCameraAdajust(final boolean show) {
        acti.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    adjustCamera.setVisibility(View.VISIBLE);
                } else {
                    adjustCamera.setVisibility(View.GONE);
                }
            }
        });
    }
    
    /**
     * Stops the action button animation and closes any exit dialogs that are still open.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playGuidVoiceManager != null) {
            playGuidVoiceManager.OnDestroy();
        }
        toggleOnOffActionAnim(false);
        if (exitNewUserGuideDialog != null) {
            exitNewUserGuideDialog.dismiss();
        }
        if (exitMakeVideoDialog != null) {
            exitMakeVideoDialog.dismiss();
        }
    }
    
    /**
     * Reply to the "getCurrentScenePath" message sent when selectScene is tapped. It opens the
     * scene picker for a result, which onActivityResult sends back to Unity as "chooseScene".
     */
    public void getCurrentScenePath(final String scenePath) {
        acti.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                Intent i = new Intent(acti, FindViewActivity.class);// 场景
                i.putExtra("scenePath", scenePath);
                MakeVideoFragment.this.startActivityForResult(i, RequestCode_SceneActivity);
            }
        });
    }
    
    /**
     * Reply to the "getCurrentAllActorPath" message sent when selectActor is tapped. The actor
     * list opens with startActivity, so no result comes back to this fragment.
     */
    public void getCurrentAllActorPath(final String allActorsPath) {
        Intent i = new Intent(acti, PlayerListsActivity.class);// 演员
        i.putExtra("movieId", moiveId);
        i.putExtra("allActorsPath", allActorsPath);
        i.putExtra("isMakingSelf", false);
        i.putExtra("userId", userId);
        startActivity(i);
    }
    
    /**
     * Resets the controls once Unity reports the action has stopped: the button is deselected, its
     * animation stops, and deleting the last clip is offered again. The next guide step depends on
     * the declaration order of GuideType_: a current step declared after AfterAction leads to
     * VideoComplete, and any other leads to AfterAction.
     */
    public void noticeStopAction() {
        acti.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toggleOnOffActionAnim(false);// 暂停动画
                actionBtn.setSelected(false);
                recordingFlag.setVisibility(View.GONE);
                toLastFrame.setVisibility(View.VISIBLE);
                if (curGuideType != null) {
                    if (curGuideType.ordinal() > NewUserGuideDialog.GuideType_.GUIDE_TYPE_AfterAction.ordinal()) {
                        showGuideDialog(NewUserGuideDialog.GuideType_.GUIDE_TYPE_VideoComplete);
                    } else {
                        showGuideDialog(NewUserGuideDialog.GuideType_.GUIDE_TYPE_AfterAction);
                    }
                }
            }
        });
    }
    
    /**
     * Only an AnimationDrawable that is the current state of a StateListDrawable is started or
     * stopped. The current state follows the view's selected state, so the selection must be set
     * before this is called.
     */
    private void toggleOnOffActionAnim(boolean on) {
        if (actionBtn == null) {
            return;
        }
        if (actionBtn.getDrawable() != null) {
            if (actionBtn.getDrawable() instanceof StateListDrawable) {
                StateListDrawable stDrawable = (StateListDrawable) actionBtn.getDrawable();// 获取当前图片状态
                Drawable drawable = stDrawable.getCurrent();
                if (drawable != null && drawable instanceof AnimationDrawable) {
                    if (on) {
                        ((AnimationDrawable) drawable).start();
                    } else {
                        ((AnimationDrawable) drawable).stop();
                    }
                }
            }
        }
    }
    
    /**
     * Selecting the button before calling toggleOnOffActionAnim makes the animated state current,
     * so that is the drawable started. For the guide, a current step declared after EndAction
     * leads to EndActionAgain, and any other leads to EndAction.
     */
    private void noticeStartAction() {
        acti.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                actionBtn.setSelected(true);
                toggleOnOffActionAnim(true);// 开启动画
                recordingFlag.setVisibility(View.VISIBLE);// 开始录制的标记
                toLastFrame.setVisibility(View.GONE);// 录制状态不可点击
                if (curGuideType != null) {
                    if (curGuideType.ordinal() > NewUserGuideDialog.GuideType_.GUIDE_TYPE_EndAction.ordinal()) {
                        showGuideDialog(NewUserGuideDialog.GuideType_.GUIDE_TYPE_EndActionAgain);
                    } else {
                        showGuideDialog(NewUserGuideDialog.GuideType_.GUIDE_TYPE_EndAction);
                    }
                }
            }
        });
    }
    
    /**
     * The selected state of actionBtn serves as the acting flag. Only noticeStartAction and
     * noticeStopAction change it, not the tap on the button.
     */
    private boolean isAction() {
        return actionBtn.isSelected();
    }
    
    /**
     * Handles every bound view and forwarded guide clicks. Most branches do nothing while an
     * action runs; only the back button and the action button work then.
     */
    @Override
    public void onClick(final View v) {
        // Disables the tapped view for 100 ms, so a quick double tap sends one message.
        v.setEnabled(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setEnabled(true);
            }
        }, 100);
        if (v.equals(specialEffects)) {
            if (!isAction()) {
                Intent intent = new Intent(acti, com.prirorio.face.SpecialActivity.class);
                intent.putExtra("userId", userId);
                startActivityForResult(intent, RequestCode_SelectSpecialActivity);
            }
        }
        // 编辑片段的退出
        else if (v.equals(make_video_top_bar)) {
            if (!isAction()) {
                ((MakeSceneActivity) acti).switchFragment(2);
            }
        }
        // 删除上一帧
        else if (v.equals(toLastFrame)) {
            if (!isAction()) {
                SendMsgToUnityHelper.sendMsg("deleteLastClip");
            }
        }
        // 取消镜头的移动
        else if (v.equals(editCameraCancel)) {
            if (!isAction()) {
                startShowCameraPanelAnim(false, false);
            }
        }
        // 确认镜头的移动
        else if (v.equals(editCameraOk)) {
            if (!isAction()) {
                startShowCameraPanelAnim(false, true);
            }
        }
        // 模型旋转模式
        else if (v.equals(rotateCancelBtn)) {
            if (!isAction()) {
                SendMsgToUnityHelper.sendMsg("ratateEnd", "cancel");
            }
        }
        // 模型旋转模式
        else if (v.equals(rotateMakeSureBtn)) {
            if (!isAction()) {
                SendMsgToUnityHelper.sendMsg("ratateEnd", "ok");
            }
        }
        // 走位结束
        else if (v.equals(movePathOkBtn)) {
            if (!isAction()) {
                SendMsgToUnityHelper.sendMsg("movePathEnd");
            }
        }
        // 退出
        else if (v.equals(backTv)) {
            goBack();
        }
        // 选择场景
        else if (v.equals(selectScene)) {
            if (!isAction()) {
                SendMsgToUnityHelper.sendMsg("getCurrentScenePath");
            }
        }
        // 制作表演
        else if (v.equals(actionBtn)) {
            // The tap only sends the request. The button's state changes when Unity answers
            // through noticeStartAction or noticeStopAction.
            if (actionBtn.isSelected()) {
                SendMsgToUnityHelper.sendMsg("stopAction");
            } else {
                SendMsgToUnityHelper.sendMsg("beginAction");
            }
        }
        // 镜头调整
        else if (v.equals(adjustCamera)) {
            // "2" switches Unity to camera control. adjustCamera stays hidden until the panel is
            // hidden again by ok or cancel.
            if (!isAction()) {
                SendMsgToUnityHelper.sendMsg("changeControlType", "2");
                adjustCamera.setVisibility(View.GONE);
                startShowCameraPanelAnim(true, false);
            }
        }
        // 选择演员
        else if (v.equals(selectActor)) {
            if (!isAction()) {
                SendMsgToUnityHelper.sendMsg("getCurrentAllActorPath");
            }
        }
        // 添加台词
        else if (v.equals(addWordsBtn)) {
            if (!isAction()) {
                SendMsgToUnityHelper.sendMsg("getWordsPos");
            }
        }
        // 开始录制
        else if (v.equals(nextStep)) {
            if (!isAction()) {
                UmengAnalytics.clickEventAnalytic(getActivity(), "3d_next");
                SendMsgToUnityHelper.sendMsg("recordVideo");
            }
        }
        // 打开镜头选择界面
        else if (v.equals(cameraEffects)) {
            if (!isAction()) {
                toggleCameraSelLayoutVisible();
            }
        }
        // 选择镜头模式
        else if (v.equals(cameraPosFixed) || v.equals(cameraPosFollowed) || v.equals(cameraPosManual)) {
            if (!isAction()) {
                cameraPosSel(v);
            }
        }
        // 草稿箱
        else if (v.equals(saveToDraft)) {
            if (!isAction()) {
                SendMsgToUnityHelper.sendMsg("saveToDraft");
            }
        }
        // 引导上给演员加一个initAction
        else if (v.equals(actorInitPos)) {
            if (!isAction()) {
                SendMsgToUnityHelper.sendMsg("addActionForSelectActor");
            }
        }
        // 引导上给演员加一个move
        else if (v.equals(actorMovePathTo)) {
            if (!isAction()) {
                // The view's position is sent as "x&y" with y flipped to a bottom-left origin. An
                // x of 120 and a y of 200 in a 600-pixel-high container send "120&400".
                int xPos = (int) actorMovePathTo.getX();
                int yPos = (int) (unityViewContainer.getHeight() - actorMovePathTo.getY());
                SendMsgToUnityHelper.sendMsg("setMovePathForSelectActor", xPos + "&" + yPos);
            }
        }
    }
    
    /**
     * Hides the panel if it is shown. Otherwise it asks Unity for the current type, which
     * getCameraType answers, and fades the panel in. Passing 0 as the type means the fade-out
     * sends no choice.
     */
    private void toggleCameraSelLayoutVisible() {
        if (!isCameraPosAnim) {
            isCameraPosAnim = true;
            if (cameraSelLayout.getVisibility() == View.VISIBLE) {
                startCameraEffectsAnim(false, 0);
            } else {
                SendMsgToUnityHelper.sendMsg("getCameraType");
                startCameraEffectsAnim(true, 0);
            }
        }
    }
    
    /**
     * Marks the tapped option, fades the panel out and sends the matching type to Unity when the
     * fade ends. Choosing manual slides in the action-time camera controls; any other choice
     * slides them out if they are showing.
     */
    private void cameraPosSel(View selPosView) {
        if (!isCameraPosAnim) {
            cameraPosFixed.setSelected(false);
            cameraPosFollowed.setSelected(false);
            cameraPosManual.setSelected(false);
            selPosView.setSelected(true);
            // Starts as the fixed type, so a view that matches none of the three options counts as
            // fixed.
            int cameraType = TypeDefine_.CameraType_.CameraTypeFix;
            if (selPosView.equals(cameraPosFixed)) {
                cameraType = TypeDefine_.CameraType_.CameraTypeFix;
            } else if (selPosView.equals(cameraPosFollowed)) {
                cameraType = TypeDefine_.CameraType_.CameraTypeFollow;
            } else if (selPosView.equals(cameraPosManual)) {
                cameraType = TypeDefine_.CameraType_.CameraTypePro;
            }
            isCameraPosAnim = true;
            startCameraEffectsAnim(false, cameraType);
            if (selPosView.equals(cameraPosManual)) {
                if (controlCamemaWhenActionLayout.getVisibility() != View.VISIBLE) {
                    startCameraManualAnim(true);
                }
            } else {
                if (controlCamemaWhenActionLayout.getVisibility() == View.VISIBLE) {
                    startCameraManualAnim(false);
                }
            }
        }
    }
    
    /**
     * Fades the camera-type panel in or out over 300 ms, making it visible when a fade-in starts
     * and GONE when a fade-out ends. After a fade-out, a nonzero cameraType is sent as
     * "chooseCameraType". isCameraPosAnim is cleared on both end and cancel.
     */
    private void startCameraEffectsAnim(final boolean isShow, final int cameraType) {
        ObjectAnimator anim = null;
        if (isShow) {
            anim = ObjectAnimator.ofFloat(cameraSelLayout, "alpha", 0, 1);
        } else {
            anim = ObjectAnimator.ofFloat(cameraSelLayout, "alpha", 1, 0);
        }
        anim.setDuration(300);
        anim.addListener(new Animator.AnimatorListener() {
            
            @Override
            public void onAnimationStart(Animator animation) {
                if (isShow) {
                    cameraSelLayout.setVisibility(View.VISIBLE);
                }
            }
            
            @Override
            public void onAnimationRepeat(Animator animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isShow) {
                    if (cameraType != 0) {
                        SendMsgToUnityHelper.sendMsg("chooseCameraType", cameraType + "");
                    }
                    cameraSelLayout.setVisibility(View.GONE);
                }
                isCameraPosAnim = false;
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
                if (!isShow) {
                    if (cameraType != 0) {
                        SendMsgToUnityHelper.sendMsg("chooseCameraType", cameraType + "");
                    }
                    cameraSelLayout.setVisibility(View.GONE);
                }
                isCameraPosAnim = false;
            }
        });
        anim.start();
    }
    
    /**
     * Slides the action-time controls in from x = -width, just past the left edge, to their saved
     * x, or back out, over 300 ms. They become visible when sliding in starts and GONE when
     * sliding out ends.
     */
    private void startCameraManualAnim(final boolean isShow) {
        ObjectAnimator anim = null;
        if (isShow) {
            anim = ObjectAnimator.ofFloat(controlCamemaWhenActionLayout, "X",
                    -controlCamemaWhenActionLayoutWidth, controlCamemaWhenActionLayoutOldX);
        } else {
            anim = ObjectAnimator.ofFloat(controlCamemaWhenActionLayout, "X",
                    controlCamemaWhenActionLayoutOldX, -controlCamemaWhenActionLayoutWidth);
        }
        anim.setDuration(300);
        anim.addListener(new Animator.AnimatorListener() {
            
            @Override
            public void onAnimationStart(Animator animation) {
                if (isShow) {
                    controlCamemaWhenActionLayout.setVisibility(View.VISIBLE);
                }
            }
            
            @Override
            public void onAnimationRepeat(Animator animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isShow) {
                    controlCamemaWhenActionLayout.setVisibility(View.GONE);
                }
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
                if (!isShow) {
                    controlCamemaWhenActionLayout.setVisibility(View.GONE);
                }
            }
        });
        anim.start();
    }
    
    /**
     * Bound to the looper of the thread that creates the fragment. The 100 ms re-enable and the 33
     * ms move loop both run there.
     */
    Handler handler = new Handler();
    /**
     * Lets the move loop keep posting itself; onPause sets it to false and onResume to true.
     */
    boolean moveCameraFlag = true;
    
    /**
     * Reply to the "getCameraType" message. It clears all three options and selects the one
     * matching the type, or none for an unknown value.
     */
    public void getCameraType(final int cameraType) {
        acti.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cameraPosFixed.setSelected(false);
                cameraPosFollowed.setSelected(false);
                cameraPosManual.setSelected(false);
                if (cameraType == TypeDefine_.CameraType_.CameraTypeFix) {
                    cameraPosFixed.setSelected(true);
                } else if (cameraType == TypeDefine_.CameraType_.CameraTypeFollow) {
                    cameraPosFollowed.setSelected(true);
                } else if (cameraType == TypeDefine_.CameraType_.CameraTypePro) {
                    cameraPosManual.setSelected(true);
                }
            }
        });
    }
    
    /**
     * Reused by the move loop for each message.
     */
    StringBuilder sb = new StringBuilder();
    /**
     * Each run builds one message from every arrow held down, one code plus a comma per button;
     * holding left and up gives "l,u,". The scene move buttons count only when not acting, while
     * the action-time camera buttons always count, so the same code can appear twice. Nothing is
     * sent when no button is held. The run posts itself again after 33 ms while moveCameraFlag is
     * set.
     */
    Runnable longPressCameraMoveBtnRunnable = new Runnable() {
        @Override
        public void run() {
            sb.delete(0, sb.length());
            sb.delete(0, sb.length());
            if (!isAction()) {
                if (moveLeft.isPressed()) {
                    sb.append("l,");
                }
                if (moveRight.isPressed()) {
                    sb.append("r,");
                }
                if (moveUp.isPressed()) {
                    sb.append("u,");
                }
                if (moveDown.isPressed()) {
                    sb.append("b,");
                }
                if (moveFaraway.isPressed()) {
                    sb.append("f,");
                }
                if (moveForward.isPressed()) {
                    sb.append("c,");
                }
            }
            if (caLeft.isPressed()) {
                sb.append("l,");
            }
            if (caRight.isPressed()) {
                sb.append("r,");
            }
            if (caUp.isPressed()) {
                sb.append("u,");
            }
            if (caDown.isPressed()) {
                sb.append("b,");
            }
            if (caFaraway.isPressed()) {
                sb.append("f,");
            }
            if (caClose.isPressed()) {
                sb.append("c,");
            }
            if (sb.length() != 0) {
                SendMsgToUnityHelper.sendMsg("cameraMove", sb.toString());
            }
            if (moveCameraFlag) {
                handler.postDelayed(this, 33);
            }
        }
    };
    
    /**
     * Opens the actor options dialog at two thirds of the screen width, passing the follow and
     * move-action flags.
     */
    public void showActorOptView(boolean isFollow, boolean hasMoveAction) {
        final boolean follow = isFollow;
        final boolean hasAction = hasMoveAction;
        acti.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActorOptDialog dialog = new ActorOptDialog(acti);
                dialog.init(GlobleData.screenWidth / 3 * 2, follow, hasAction);
                dialog.show();
            }
        });
    }
    
    /**
     * Shows the camera-type button only in 3D; otherwise it is hidden but still takes space. Both
     * camera panels are hidden at once, without animation.
     */
    public void resetCameraPos(final boolean is3d) {
        acti.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (is3d) {
                    cameraEffects.setVisibility(View.VISIBLE);
                } else {
                    cameraEffects.setVisibility(View.INVISIBLE);
                }
                cameraSelLayout.setVisibility(View.GONE);
                controlCamemaWhenActionLayout.setVisibility(View.GONE);
            }
        });
    }
    
    /**
     * True until the "guide" flag is set, either by reaching GenerateVideo or by confirming in
     * passGuide.
     */
    public boolean isInGuideMode() {
        SharedPreferences sp = acti.getSharedPreferences("faceguide", Context.MODE_PRIVATE);
        boolean finishGuide = sp.getBoolean("guide", false);
        return !finishGuide;
    }
    
    /**
     * 播放风趣的引导语意,
     */
    public void playIntrestingVoice(String path) {
        if (isInGuideMode()) {// 引导模式内不播发这个音
            return;
        }
        // path must be non-null. "actors/a/b.txt" becomes "/actors/a/b.txt" and is cut after its
        // last slash to "/actors/a/". The file looked for is then the root folder plus
        // "/face3d/actors/a/Human_welcom.mp3". A trailing slash is dropped first, so "x/y/"
        // resolves to "/x/".
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        
        path = path.substring(0, path.lastIndexOf("/") + 1);
        String voiceFilePath = SDCardUtil.getRootFolder() + "/face3d" + path + "Human_welcom.mp3";
        Log.d("UnityEx", voiceFilePath);
        File voiceFile = new File(voiceFilePath);
        // Plays only when the file exists; a missing clip stays silent.
        if (voiceFile.exists()) {
            playGuidVoiceManager.PlayVoice(voiceFilePath);// 播放语音
        }
    }
    
    /**
     * Encoder state shared by recordOneFrame and endRecord. A non-null recorder means a recording
     * is open, and recordFailed is reset only when the next recording is set up.
     */
    OpenCVFrameConverter.ToIplImage toIplImage = null;
    opencv_core.IplImage iplImage = null;
    FFmpegFrameRecorder recorder = null;
    boolean recordFailed = false;
    CustomProgressDialog progressDialog;
    /**
     * "###0.0" always prints one decimal and at least one integer digit: 12.34 gives "12.3" and
     * 0.5 gives "0.5".
     */
    DecimalFormat decimalFormat = new DecimalFormat("###0.0");
    /**
     * Created with the fragment, so guideType2View can register sounds before any guide step runs.
     */
    private PlayGuidVoiceManager playGuidVoiceManager = new PlayGuidVoiceManager();
    
    /**
     * Releases a direct buffer's native memory by reflection: it calls the buffer's public
     * cleaner() method, then clean() on the result. A buffer that is not direct is left alone.
     */
    public static final class DirectByteBufferCleaner {
        private DirectByteBufferCleaner() {
        }
        
        public static void clean(ByteBuffer byteBuffer) {
            if (byteBuffer.isDirect()) {
                try {
                    Object cleaner = invoke(byteBuffer, "cleaner");
                    invoke(cleaner, "clean");
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (FrameRecorder.Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        /**
         * Looks up a public no-argument method by name and calls it inside
         * AccessController.doPrivileged. An exception thrown by the call is printed and returned
         * as the result instead of being thrown. A NoSuchMethodException from the lookup goes to
         * the caller.
         */
        private static Object invoke(final Object target, String methodName) throws FrameRecorder.Exception, NoSuchMethodException {
            final Method method = target.getClass().getMethod(methodName);
            
            return AccessController.doPrivileged( new PrivilegedAction<Object>() {
                @Override
                public Object run() {
                    try {
                        return method.invoke(target);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        return e;
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        return e;
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                        return e;
                    }
                }
            });
        }
    }
}
