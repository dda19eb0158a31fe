/*
 * Hosts the shared Unity player view in a 16:9 box above a drag-sortable grid of clips that Unity
 * reports. onCreateView finds the views, moves the Unity view into its container under an overlay,
 * tells Unity to switch with "switchFragment" "2", and asks for the clip list 500 ms later. Unity
 * answers through public methods such as getClipList, switchFragmentComplete, replayEnd and
 * setCurSelClip, which post their UI work with runOnUiThread. Taps on clips, play, back and ok
 * send messages back to Unity. The adapter is only created by the first getClipList, so every
 * handler checks it for null.
 */
package com.prirorio.face3d;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirorio.face.R;
import com.prirorio.face.utils.ToastUtil;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.StatedFragment;
import com.unity3d.player.UnityPlayer;

public class EditClipFragment extends StatedFragment implements
        android.view.View.OnClickListener {

    /**
     * Set in onCreateView and used by every callback to reach the UI thread; it is null until the
     * view is created.
     */
    Activity acti;
    View unityContailerLayout;
    ViewGroup unityContainer;
    /**
     * Overlay shown while Unity switches scenes; switchFragmentComplete hides it.
     */
    View zhezhao;
    ViewGroup rootView;
    ImageView back;
    ImageView ok;
    TextView totalClip;
    DragSortGridView clipGridView;
    /**
     * Stays null until the first getClipList call builds it.
     */
    ClipListAdapter clipListAdapter;
    ImageView play;
    View defaultImg;
    View unityView;
    Handler handler = new Handler();
    /**
     * Set in onCreateView before addUnityPlayerView runs, so the Unity view is only attached once
     * the container views exist.
     */
    boolean bInit = false;
    UnityPlayer mUnityPlayer;
    /**
     * The player is kept in a plain field, not in the arguments Bundle, so a recreated fragment
     * has none and addUnityPlayerView falls back to the activity's player.
     */
    public static EditClipFragment newInstance(UnityPlayer mUnityPlayer) {
        EditClipFragment f = new EditClipFragment();
        f.mUnityPlayer = mUnityPlayer;
        return f;
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);

    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must be set before addUnityPlayerView, which does nothing while it is false.
        bInit = true;
        acti = getActivity();
        rootView = (ViewGroup) LayoutInflater.from(acti).inflate(
                R.layout.fragment_edit_clip, null);
        // Order matters: addUnityPlayerView needs unityContainer and zhezhao, and setListener
        // needs back, ok, play and clipGridView, all of which findViews assigns.
        findViews();
        addUnityPlayerView();
        setListener();
        return rootView;
    }

    private void findViews() {
        unityContailerLayout = rootView.findViewById(Util.getViewId("unityContailerLayout", acti));
        unityContainer = (ViewGroup) rootView.findViewById(Util
                .getViewId("unityContainer", acti));
        // 设置和屏幕宽高比一样
        DisplayMetrics dm = new DisplayMetrics();
        acti.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels; // 屏幕宽度

        // Height is width divided by 16 and multiplied by 9; for a 1080 px wide screen, 1080 / 16
        // * 9 = 607.5, which the cast truncates to 607.
        int height = (int) (width * 1.0f / GlobleData.screenWidthRate * GlobleData.screenHeightRate); // 容器高度
        // LinearLayout params, so the parent of unityContailerLayout has to be a LinearLayout.
        LinearLayout.LayoutParams unityViewLp = new LinearLayout.LayoutParams(width, height);
        unityContailerLayout.setLayoutParams(unityViewLp);

        zhezhao = rootView.findViewById(Util.getViewId("zhezhao", acti));
        back = (ImageView) rootView.findViewById(Util.getViewId("back", acti));
        ok = (ImageView) rootView.findViewById(Util.getViewId("ok", acti));
        totalClip = (TextView) rootView.findViewById(Util.getViewId("totalClip", acti));
        clipGridView = (DragSortGridView) rootView.findViewById(Util.getViewId("clipGridView", acti));
        clipGridView.setAppearingDrawable(android.R.color.transparent);
        clipGridView.setDisappearingDrawable(android.R.color.transparent);
        clipGridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去除点击选中背景
        clipGridView.setOverScrollMode(View.OVER_SCROLL_NEVER); // 去除上下的滚动弹性
        play = (ImageView) rootView.findViewById(Util.getViewId("play", acti));
        defaultImg = rootView.findViewById(Util.getViewId("defaultImg", acti));
    }

    public void setListener() {
        back.setOnClickListener(this);
        ok.setOnClickListener(this);
        play.setOnClickListener(this);
        clipGridView
                .setDragSortGridViewEventListener(new DragSortGridView.DragSortGridViewEventListener() {
                    @Override
                    public void onOutSideClick() {
                        // A tap outside the items hides the delete icons that a long press showed.
                        if (clipListAdapter != null) {
                            clipListAdapter.setDeleteIconVisible(false);
                            clipListAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onItemLongClick() {
                        if (clipListAdapter != null) {
                            clipListAdapter.setDeleteIconVisible(true);
                            clipListAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onItemClick(View itemView) {
                        // Only item views tagged under R.string.tag carry a clip; taps on any
                        // other view are ignored.
                        if (clipListAdapter != null&&itemView.getTag(R.string.tag)!=null) {
                            SimpleClipInfoList.SimpleClipInfo sci = (SimpleClipInfoList.SimpleClipInfo) itemView
                                    .getTag(R.string.tag);
                            // Marks the clip as selected locally, then asks Unity to load that
                            // clip's frame by name.
                            clipListAdapter.curSelSci = sci;
                            clipListAdapter.notifyDataSetChanged();
                            UnityPlayer.UnitySendMessage("androidListener",
                                    "loadFrameByClipName", sci.clipName);
                        }
                    }
                });
    }

    /** 将unity视图添加到容器 */
    public void addUnityPlayerView() {
        if (bInit) {
            if (mUnityPlayer == null)
                mUnityPlayer = ((UnityPlayerActivity) acti).mUnityPlayer;
            unityView = mUnityPlayer.getView();
            // A view can have only one parent, so it is detached from its previous container
            // first; adding it while it is still attached would throw IllegalStateException.
            if (unityView.getParent() != null)
                ((ViewGroup) unityView.getParent()).removeView(unityView);

            unityView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)); // 注意，此处是对FrameLayout.LayoutParams在进行操作
            unityContainer.addView(unityView);
            // The overlay stays up until Unity calls switchFragmentComplete.
            zhezhao.setVisibility(View.VISIBLE);
            SendMsgToUnityHelper.sendMsg("switchFragment", "2");
            // The clip list is requested 500 ms after the switch message; the reply comes back
            // through getClipList.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SendMsgToUnityHelper.sendMsg("getClipList");
                }
            }, 500);
        }

    }

    /** 切换fragment完成 */
    public void switchFragmentComplete() {
        // Posted to the UI thread because the view may only be changed there.
        acti.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                zhezhao.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 获取分镜信息
     *
     * @param clipJsonStr
     */
    public void getClipList(String clipJsonStr) {
        // The JSON is parsed on the calling thread; only the view updates are posted to the UI
        // thread.
        final SimpleClipInfoList clipInfoList = JSonHelper
                .DeserializeJsonToObject(SimpleClipInfoList.class, clipJsonStr);
        acti.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With 3 clips the label reads "共3个镜头".
                totalClip.setText("共" + clipInfoList.getSimpleClipInfoList().size()
                        + "个镜头");

                // The first list creates and attaches the adapter; later lists replace its data
                // and refresh it.
                if (clipListAdapter == null) {
                    clipListAdapter = new ClipListAdapter(acti, clipInfoList);
                    clipGridView.setAdapter(clipListAdapter);

                } else {
                    clipListAdapter.setmClipInfoList(clipInfoList);
                    clipListAdapter.notifyDataSetChanged();
                }

                // An empty list shows the defaultImg placeholder in place of the grid content.
                if (clipInfoList.getSimpleClipInfoList().size() == 0) {
                    defaultImg.setVisibility(View.VISIBLE);
                } else {
                    defaultImg.setVisibility(View.GONE);
                }
            }
        });

    }

    /** 回播完成 */
    public void replayEnd() {
        // Undoes what the play click did: the play button comes back and long press is allowed
        // again.
        acti.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                play.setVisibility(View.VISIBLE);
                clipGridView.setCanLongClick(true);
            }
        });
    }

    /**
     * 显示提示
     *
     * @param hitWords
     */
    public void showToastHint(final String hitWords) {
        // The hint is shown on the UI thread, so this method can be called from any thread.
        acti.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showMessage(hitWords);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 编辑分镜完成
     */
    public void editClipEnd() {
        ((MakeSceneActivity) acti).switchFragment(1);
    }

    @Override
    public void onClick(final View v) {
        // The tapped view is disabled for 100 ms to swallow repeated taps.
        v.setEnabled(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setEnabled(true);
            }
        }, 100);
        // Back and ok both send "editClipEnd", differing only in the argument "0" or "1".
        if (v.equals(back)) {
            SendMsgToUnityHelper.sendMsg("editClipEnd", "0");

        } else if (v.equals(ok)) {
            SendMsgToUnityHelper.sendMsg("editClipEnd", "1");
        } else if (v.equals(play)) {// 镜头回播
            // Replay needs an adapter with at least one clip and a selected clip; otherwise the
            // click does nothing more.
            if (clipListAdapter == null
                    || clipListAdapter.getCount() == 0
                    || clipListAdapter.getCurSelSci() == null) {
                return;
            }
            // During replay the play button is hidden, drag-sort mode is left and long press is
            // blocked until replayEnd restores them.
            play.setVisibility(View.GONE);
            if(clipListAdapter != null && clipGridView.mDragSortEnabled){
                clipGridView.mDragSortEnabled = false;
                clipListAdapter.setDeleteIconVisible(false);
                clipListAdapter.notifyDataSetChanged();
            }
            clipGridView.setCanLongClick(false);
            SendMsgToUnityHelper.sendMsg("replay", clipListAdapter
                    .getCurSelSci().clipName);
        }
    }


    /**
     * 返回事件
     */
    public void goBack() {
        // A back press first leaves drag-sort mode; only outside that mode does it end editing
        // with "0", like the back button.
        acti.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (clipGridView.ismDragSortEnabled()) {
                    clipGridView.setmDragSortEnabled(false);
                    if (clipListAdapter != null) {
                        clipListAdapter.setDeleteIconVisible(false);
                        clipListAdapter.notifyDataSetChanged();
                    }

                } else {
                    SendMsgToUnityHelper.sendMsg("editClipEnd","0");
                }
            }
        });
    }

    /**
     * 设置当前选中镜头
     *
     * @param clipName
     */
    public void setCurSelClip(final String clipName) {
        acti.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Calls made before the first clip list arrives, or with a null name, are dropped.
                if (clipListAdapter != null && clipName != null)
                    clipListAdapter.setCurSelClipInfoByName(clipName);
            }
        });
    }
}
