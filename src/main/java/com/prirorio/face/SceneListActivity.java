/*
 * Shows the ordered list of recorded scene clips in a draggable grid. It tracks how much of a
 * ten-minute total budget the clips use, saves the list as a JSON draft, and merges the clips into
 * one mp4 before opening the dubbing screen. The clip list and the current selection are static
 * fields, so they outlive any one activity instance and the static time helpers read them
 * directly. onCreate must call findViews before bindListener and initData, because those two use
 * the views it looks up. onResume, onNewIntent and onActivityResult all use the adapter that
 * initData creates. The isSave flag decides whether leaving clears the list at once or first asks
 * for confirmation.
 */
package com.prirorio.face;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorio.face.adapter.Adapter_SceneList;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.customviews.DragGridView;
import com.prirorio.face.model.FenghuiLoginResult;
import com.prirorio.face.model.FenghuiPostVideoResult;
import com.prirorio.face.model.SecentListFile;
import com.prirorio.face.umeng_analytics.UmengAnalytics;
import com.prirorio.face.utils.DensityUtil;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.SharePreferenceUtils;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.VideoRecorderUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 *
 * 镜头列表
 */
public class SceneListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Currently selected clip, shared statically; getLeftMillisecondExceptCurSel leaves it out of
     * its sum by equals(), and every exit path sets it back to null.
     */
    public static FenghuiPostVideoResult curSelFenghuiPostVideoResult;
    public static int oldType = 3;
    /**
     * Shared static clip list; initData hands this same instance to the adapter, so in-place
     * changes (swaps, set, clear) show up after notifyDataSetChanged, while reassigning the field
     * does not reach an adapter that already exists.
     */
    public static ArrayList<FenghuiPostVideoResult> videoList = new ArrayList<FenghuiPostVideoResult>();
    /**
     * Set true by the draft-save click before saveDrafts runs, and set back to false there if the
     * write fails; while true, back and the back button clear the list and finish without asking.
     */
    private boolean isSave = false;
    private boolean isNewUser = true;
    public static final String SECENELIST = "SECENELIST";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static flag that is true from here until onDestroy, so other code can check whether an
        // instance of this screen is alive.
        existInstance = true;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_scene_list);

        // When the preference stored under SECENELIST reads true, the guide screen is started on
        // top of this one.
        isNewUser = SharePreferenceUtils.getSharePreference(this, SECENELIST,
                SECENELIST);
        if (isNewUser) {
            final Intent intent = new Intent(this, GuideSceneListActivity.class);
            startActivity(intent);
        }

        // Restores the global screen size and user before findViews runs, because findViews sizes
        // the buttons from GlobleData.screenWidth.
        if (savedInstanceState != null) {
            final String saveVideos = savedInstanceState.getString("saveVideos");
            GlobleData.screenHeight = savedInstanceState.getInt("H");
            GlobleData.screenWidth = savedInstanceState.getInt("W");
            final String userData = savedInstanceState.getString("userData");
            GlobleData.G_User = JSonHelper.DeserializeJsonToObject(FenghuiLoginResult.FenghuiLoginResult_User.class,
                    userData);

            if (!TextUtils.isEmpty(saveVideos)) {
                // The saved copy is used only when the static list is empty, so a list that is
                // still in memory takes priority over the bundle.
                if (videoList == null || videoList.size() == 0) {
                    videoList = (ArrayList<FenghuiPostVideoResult>) JSonHelper
                            .readJsonToList(saveVideos, FenghuiPostVideoResult.class);
                }
            }
            // The project id comes from saved state on recreation and otherwise from the launching
            // intent's "videoPrjId" extra.
            videoPrjId = savedInstanceState.getString("videoPrjId");
        } else {
            videoPrjId = getIntent().getStringExtra("videoPrjId");
        }
        findViews();
        bindListener();
        initData();
    }

    private String videoPrjId;

    public String getVideoPrjId() {
        return videoPrjId;
    }

    /**
     * Creates the progress dialog only once. Because it is cancelable, dismissing it with back
     * fires the listener, which cancels any running merge. Each call resets the text to
     * "processing" before showing.
     */
    public void showDialog() {
        if (alertDialog == null) {
            alertDialog = DialogUtil.createNormalDialog(this);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(true);
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (videoRecorderUtil != null) {
                        videoRecorderUtil.cancel();
                    }
                }
            });
        }
        if (alertDialog != null) {
            alertDialog.setText("处理中");
            alertDialog.show();

        }

    }

    public void disMissDialog() {

        if (alertDialog != null) {
            alertDialog.dismiss();
        }

    }

    private View view_top;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
        }
    }

    /**
     * 设置剩余时长
     */
    public void setLeavTime() {
        // TIME is the fixed "10:00" limit; the remaining part comes from leaveVideoLength, for
        // example "视频总时长10:00/剩余08:29".
        leaveTime.setText("视频总时长" + TIME + "/剩余" + leaveVideoLength());
    }

    /**
     * Sums every clip's length in milliseconds and subtracts that from 600000. For clips of 250000
     * and 400000 ms it returns -50000, and meryVideo refuses to merge on any negative result.
     */
    public static int getLeftMillisend() {
        int left = 0;

        if (videoList != null) {
            for (int i = 0; i < videoList.size(); i++) {
                left = left + videoList.get(i).getStoryboard().getVideoLengthMilli();
            }
        }
        return 10 * 60 * 1000 - left;
    }

    /**
     * 获取剩余时间（不算当前选中的）
     *
     * @return
     */
    public static int getLeftMillisecondExceptCurSel() {
        // Same sum as getLeftMillisend, but skips the selected clip, so it gives the budget that
        // is left for that clip. With nothing selected, equals(null) fails for each clip and all
        // of them are counted.
        int left = 0;
        if (videoList != null) {
            for (int i = 0; i < videoList.size(); i++) {
                if (!videoList.get(i).equals(curSelFenghuiPostVideoResult)) {
                    left = left + videoList.get(i).getStoryboard().getVideoLengthMilli();
                }
            }
        }
        return 10 * 60 * 1000 - left;
    }

    /**
     * Float version in seconds; for a total of 90500 ms it returns 600 - 90.5 = 509.5.
     */
    public static float getLeftSecond() {
        int left = 0;

        if (videoList != null) {
            for (int i = 0; i < videoList.size(); i++) {
                left = left + videoList.get(i).getStoryboard().getVideoLengthMilli();
            }
        }
        float leftSec = left / 1000f;

        return 10 * 60 - leftSec;
    }

    /**
     * 视频总时长剩余多长
     */
    public String leaveVideoLength() {
        // Clamps a negative remainder to 0 and formats it as zero-padded mm:ss. The cast applies
        // before the division, so 509.5 becomes 509, which gives minute 8 and second 29, or
        // "08:29".
        float left = getLeftSecond();
        if (left < 0) {
            left = 0;
        }
        int minute = (int) left / 60;
        int second = (int) left % 60;
        String minuteStr = minute + "";
        String secondStr = second + "";
        if (minute < 10) {
            minuteStr = "0" + minute;
        }
        if (second < 10) {
            secondStr = "0" + second;
        }
        return minuteStr + ":" + secondStr;
    }

    @Override
    protected void onResume() {

        // Refreshes the grid and the remaining-time label each time the screen returns, since the
        // static list can change while it is hidden.
        adapter.notifyDataSetChanged();
        leaveTime.setText("视频总时长" + TIME + "/剩余" + leaveVideoLength());

        // Without a project id from the intent or the bundle, the first clip whose storyboard
        // carries a non-empty id supplies it.
        if (videoPrjId == null && !videoList.isEmpty()) {
            for (int i = 0; i < videoList.size(); i++) {
                if (!TextUtils.isEmpty(videoList.get(i).getStoryboard().getVideoPrjId())) {
                    videoPrjId = videoList.get(i).getStoryboard().getVideoPrjId();
                    break;
                }
            }
        }
        super.onResume();
    }

    private DragGridView gv_scenelist;
    private TextView iv_scenelist_save;
    private TextView iv_scenelist_preview;

    private ImageView scene_back;
    private DialogUtil.MyNormalAlertDialog alertDialog;

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed and dropped before the window is destroyed, and existInstance
        // is cleared so the static flag shows that no instance is alive.
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        existInstance = false;
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void bindListener() {
        iv_scenelist_preview.setOnClickListener(this);
        iv_scenelist_save.setOnClickListener(this);
        scene_back.setOnClickListener(this);

    }

    @Override
    protected void onNewIntent(Intent intent) {

        // Only refreshes the grid; the new intent's extras are not read, so videoPrjId keeps its
        // earlier value.
        adapter.notifyDataSetChanged();
        super.onNewIntent(intent);
    }

    private TextView leaveTime;

    @Override
    public void findViews() {
        view_top = findViewById(R.id.view_top);
        // Lets the status-bar helper adjust the top spacer view after the layout has been
        // inflated.
        ImmersedStatusbarUtils.initAfterSetContentView(this, view_top);
        scene_back = (ImageView) this.findViewById(R.id.scene_back);
        gv_scenelist = (DragGridView) this.findViewById(R.id.gv_scenelist);
        iv_scenelist_save = (TextView) this.findViewById(R.id.iv_scenelist_save);
        iv_scenelist_preview = (TextView) this
                .findViewById(R.id.iv_scenelist_preview);
        // Each button takes half the screen width, less 1.5dp, with its height scaled by 98/359.
        // At a width of 1080 with dip2px(1.5) = 3, wid is 538.5 and the height is
        // (int)(538.5*98/359) = 147; the preview button copies this height.
        float wid = (GlobleData.screenWidth * 1.0f - DensityUtil.dip2px(1.5f)) / 2.0f;
        ViewGroup.LayoutParams lp = iv_scenelist_save.getLayoutParams();
        lp.height = (int) (wid * 98 * 1.0f / 359);
        ViewGroup.LayoutParams lp2 = iv_scenelist_preview.getLayoutParams();
        lp2.height = lp.height;
        leaveTime = (TextView) this.findViewById(R.id.leaveTime);

    }

    private int videoId;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the screen size, the user JSON, the list JSON and the project id under the same
        // keys that onCreate reads back.
        super.onSaveInstanceState(outState);
        outState.putInt("W", GlobleData.screenWidth);
        outState.putInt("H", GlobleData.screenHeight);
        final String userData = JSonHelper.SerializeToJson(GlobleData.G_User);
        outState.putString("userData", userData);
        if (videoList != null) {
            final String saveVideos = JSonHelper.SerializeToJson(videoList);
            outState.putString("saveVideos", saveVideos);
        }
        outState.putString("videoPrjId", videoPrjId);

    }

    private Adapter_SceneList adapter;
    private ArrayList<String> urls = new ArrayList<String>();

    @Override
    public void initData() {
        adapter = new Adapter_SceneList(SceneListActivity.this, videoList,
                gv_scenelist);
        gv_scenelist.setAdapter(adapter);
        // Moves the dragged item from index from to index to by swapping neighbours, which shifts
        // the items in between by one place. For example, [A,B,C,D] from 0 to 2 becomes [B,A,C,D]
        // and then [B,C,A,D].
        gv_scenelist.setOnChangeListener(new DragGridView.OnChanageListener() {
            @Override
            public void onChange(int from, int to) {

                final FenghuiPostVideoResult temp = videoList.get(from);
                // 直接交互item
                if (from < to) {
                    for (int i = from; i < to; i++) {
                        Collections.swap(videoList, i, i + 1);
                    }
                } else if (from > to) {
                    for (int i = from; i > to; i--) {
                        Collections.swap(videoList, i, i - 1);
                    }
                }
                // After the swaps temp already sits at index to, so this set keeps the same order;
                // the grid is then redrawn with delete mode turned off.
                videoList.set(to, temp);

                adapter.notifyDataSetChanged();
                adapter.setShowDelete(false);
            }
        });
    }

    private AlertDialog exitDialog;
    public static boolean existInstance = false;

    public void gaveUpSvae() {

    }

    @Override
    public void onBackPressed() {
        // After a draft save the list and selection are cleared and the screen closes straight
        // away; otherwise a confirm dialog, built once and reused, is shown.
        if (isSave) {
            isSave = false;
            videoList.clear();
            curSelFenghuiPostVideoResult = null;
            finish();
        } else {

            if (exitDialog == null) {
                final AlertDialog.Builder buidler = new AlertDialog.Builder(this);
                buidler.setMessage("动画还未发布呢，是否放弃本次编辑？").setTitle("提示")
                        .setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Giving up clears only the selection and finishes; the static
                                // list itself is left as it is.
                                curSelFenghuiPostVideoResult = null;
                                gaveUpSvae();
                                finish();
                            }

                        }).setNegativeButton("取消", null);
                exitDialog = buidler.create();
            }
            exitDialog.show();
        }
    }

    /**
     * Needs a non-empty list. Uses the first clip's image as the draft icon, status 0, the current
     * time in milliseconds and the summed length string, and tags the draft with the project id.
     */
    public void saveDrafts() {
        if (videoList != null && videoList.size() > 0) {
            final SecentListFile secentListFile = new SecentListFile();
            secentListFile.setDraftIcon(videoList.get(0).getStoryboard().getImg());
            secentListFile.setStatue(0);
            secentListFile.setTime(System.currentTimeMillis() + "");
            secentListFile.setVideoLength(getVideoLength() + "");
            // 保存草稿
            secentListFile.setVideoPrjId(videoPrjId);
            // 如果草稿文件不存在，就创建它
            final File f = new File(SDCardUtil.getVideoDraftsFolder() + "/"
                    + videoPrjId + "/draft");
            // Creates an empty "draft" marker file under the project folder; if that cannot be
            // done, the IOException is only printed and saving continues.
            if (!f.exists()) {
                try {
                    f.createNewFile();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }

            // 将所有镜头标记为已保存
            for (int i = 0; i < videoList.size(); i++) {
                videoList.get(i).setIsSave(1);
            }
            secentListFile.setSecnetList(videoList);
            // This local holds the write result and is not the isSave field. The field is set by
            // onClick and cleared here when the write fails.
            final boolean isSave = JSonHelper.SaveToFile(
                    SDCardUtil.getDraftsFile() + "/" + videoPrjId, secentListFile);
            if (isSave) {
                ToastUtil.showToastMessage(SceneListActivity.this, "保存成功");
            } else {
                SceneListActivity.this.isSave = false;
                ToastUtil.showToastMessage(SceneListActivity.this, "保存失败");
            }
        } else {
            ToastUtil.showToastMessage(SceneListActivity.this, "镜头列表暂无镜头");
        }
    }

    /**
     * Adds up each storyboard's length string: it is parsed as an int first, then as a float, and
     * 2 is added when both fail. For "3", "2.5" and "abc" the total is 7.5, returned as "7.5".
     */
    private String getSaveVideoLength(ArrayList<FenghuiPostVideoResult> videoList) {
        float totalLength = 0;
        if (videoList != null) {
            for (int i = 0; i < videoList.size(); i++) {
                try {
                    totalLength += Integer.parseInt(videoList.get(i).getStoryboard().getVideoLength());
                } catch (final Exception e) {

                    try {
                        totalLength += Float.parseFloat(videoList.get(i).getStoryboard().getVideoLength());
                    } catch (final Exception e1) {
                        totalLength += 2;
                    }

                }
            }
        }
        return totalLength + "";
    }

    /**
     * Same parsing and fallback as getSaveVideoLength, applied to the static list; saveDrafts
     * stores its result as the draft length.
     */
    private String getVideoLength() {
        float totalLength = 0;
        if (videoList != null) {
            for (int i = 0; i < videoList.size(); i++) {
                try {
                    totalLength += Integer.parseInt(videoList.get(i).getStoryboard().getVideoLength());
                } catch (final Exception e) {

                    try {
                        totalLength += Float.parseFloat(videoList.get(i).getStoryboard().getVideoLength());
                    } catch (final Exception e1) {
                        totalLength += 2;
                    }

                }
            }
        }
        return totalLength + "";
    }

    private VideoRecorderUtil videoRecorderUtil;
    private final static String TIME = "10:00";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Same two paths as onBackPressed, with a confirm dialog that has no title.
            case R.id.scene_back:
                if (isSave) {
                    isSave = false;
                    videoList.clear();
                    curSelFenghuiPostVideoResult = null;
                    finish();
                } else {

                    if (exitDialog == null) {
                        final AlertDialog.Builder buidler = new AlertDialog.Builder(this);
                        buidler.setMessage("动画还未发布呢，是否放弃本次编辑？")
                                .setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        curSelFenghuiPostVideoResult = null;
                                        gaveUpSvae();
                                        finish();
                                    }

                                }).setNegativeButton("取消", null);
                        exitDialog = buidler.create();
                    }
                    exitDialog.show();

                }
                break;
            case R.id.save_drafts:
                isSave = true;
                saveDrafts();
                break;

            // The preview-id button records an analytics event and saves a draft, while the
            // save-id button below starts the merge.
            case R.id.iv_scenelist_preview:
                UmengAnalytics.clickEventAnalytic(this, "2d_save_draft");

                isSave = true;
                saveDrafts();
                break;
            case R.id.iv_scenelist_save:
                UmengAnalytics.clickEventAnalytic(this, "face3_click_pre_recored");
                meryVideo();
                break;
        }
    }

    /**
     * Stops with a toast when the list is empty or longer than ten minutes. Otherwise it shows the
     * progress dialog, cancels any earlier merge and starts a new one into
     * "<drafts>/<videoPrjId>_/combineVideo.mp4".
     */
    public void meryVideo() {
        if (videoList != null && videoList.size() > 0) {
            if (getLeftMillisend() < 0) {
                ToastUtil.showMessage("视频总时长超过十分钟!");
                return;
            }

            showDialog();
            if (videoRecorderUtil != null) {
                videoRecorderUtil.cancel();
            }

            // The sum of every clip's frame count is passed as the last argument to mergVideo.
            int totalFrameCount = 0;
            for (int i = 0; i < videoList.size(); i++) {
                totalFrameCount += videoList.get(i).getStoryboard().getVideoFrameCount();
            }
            final File sceneVideoFile = new File(SDCardUtil.getVideoDraftsFolder() + "/" + videoPrjId + "_/" + "combineVideo.mp4");
            // Creates the output folder if it is missing, before the merge writes the file.
            if (!sceneVideoFile.getParentFile().exists()) {
                sceneVideoFile.getParentFile().mkdirs();
            }
            videoRecorderUtil = new VideoRecorderUtil();
            videoRecorderUtil.mergVideo(sceneVideoFile, videoList,
                    new VideoRecorderUtil.EventListener() {

                        @Override
                        public void onUpdate(final int persent) {
                            // Each callback sends its UI work through runOnUiThread, so the dialog
                            // and toasts are updated on the main thread whichever thread the
                            // listener is called on.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (alertDialog != null) {
                                        alertDialog.setText("已完成" + persent + "%");
                                    }

                                }
                            });
                        }

                        @Override
                        public void onComplete() {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // On success the dialog closes, and the dubbing screen opens
                                    // with the merged file path, videoId, the 2D flag and the
                                    // project id.
                                    disMissDialog();
                                    ToastUtil.showMessage("视频合成成功");
                                    final Intent intenDub = new Intent(SceneListActivity.this,
                                            VideoDubActivity.class);
                                    intenDub.putExtra("path",
                                            sceneVideoFile.getAbsolutePath());
                                    intenDub.putExtra("id", videoId);
                                    intenDub.putExtra("is2D", true);
                                    intenDub.putExtra("videoPrjId", videoPrjId);
                                    startActivity(intenDub);
                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Also reached when the progress dialog is dismissed, since
                                    // its dismiss listener cancels the merge.
                                    disMissDialog();
                                    ToastUtil.showMessage("已取消");
                                }
                            });
                        }
                    }, totalFrameCount);

        } else {
            ToastUtil.showMessage("镜头列表为空");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes the grid only when the launched screen reports RESULT_OK; the request code and
        // result data are not inspected.
        if (resultCode == RESULT_OK) {
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
