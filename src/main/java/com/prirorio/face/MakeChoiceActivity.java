/*
 * Menu screen offering three ways to create content, a video, a drawing or a greeting scene, plus
 * an exit button. It starts SceneDownloadService on creation and again on every resume with flags
 * asking it to look for new and updated scenes. On a first visit it also opens
 * MakeChooseGuideActivity, whose button clears the flag that triggers it. Each choice launches its
 * activity and finishes this one, and the overridden finish plays the same exit animation on every
 * path.
 */
package com.prirorio.face;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.fragments.NewUserCenter;
import com.prirorio.face.scenedownload.SceneDownloadService;
import com.prirorio.face.umeng_analytics.UmengAnalytics;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.SharePreferenceUtils;
import com.prirorio.face3d.MakeSceneActivity;

import java.io.File;

public class MakeChoiceActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout choiceLayout;
    private Button makeVideoBut;
    private Button drawBut;
    private Button zhufuBut;
    private ImageView cancel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.make_choice_activity);
        Intent intent=new Intent(this, SceneDownloadService.class);
        startService(intent);
        findViews();
        bindListener();
        gotoMakeChooseGuideActivity();
    }

    /**
     * 首次进入时打开制作引导页
     */
    private void gotoMakeChooseGuideActivity(){
        // The guide opens while the stored MakeChooseGuide flag is true; the guide's own button
        // writes false, so later visits skip it.
        if (SharePreferenceUtils.getSharePreference(this, MakeChooseGuideActivity.MakeChooseGuide, MakeChooseGuideActivity.MakeChooseGuide)) {
            Intent intent2 = new Intent(this, MakeChooseGuideActivity.class);
            startActivity(intent2);
        }
    }

    @Override
    public void bindListener() {
        makeVideoBut.setOnClickListener(this);
        drawBut.setOnClickListener(this);
        cancel.setOnClickListener(this);
        zhufuBut.setOnClickListener(this);

    }


    @Override
    public void findViews() {
        choiceLayout = (RelativeLayout) findViewById(R.id.choice_layout);
        makeVideoBut = (Button) findViewById(R.id.make_Video);
        drawBut = (Button) findViewById(R.id.make_draw);
        zhufuBut = (Button) findViewById(R.id.zhufu);
        cancel = (ImageView) findViewById(R.id.exit);
        // The background reuses the bitmap held statically by MainActivity.
        choiceLayout.setBackgroundDrawable(new BitmapDrawable(MainActivity.bgBitmap));
    }

    @Override
    public void initData() {

    }

    /**
     * 删除已下载的场景视频
     */

    private void clearDownLoadVideo() {


        String path = SDCardUtil.getVideoFolder();
        if (path != null) {
            File file = new File(path);
            if (file != null && file.exists()) {
                // listFiles gives null when the path is not a directory or cannot be read, in
                // which case the loop is skipped.
                File[] pathFiles = file.listFiles();
                if (pathFiles != null) {
                    for (File files : pathFiles) {
                        // Only plain files are removed; subfolders and their contents stay in
                        // place.
                        if (files.isFile()) {// 判断是文件还是文件夹
                            try {
                                files.delete();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Buttons disabled by a tap are re-enabled here, so returning to this screen makes them
        // usable again.
        drawBut.setEnabled(true);
        makeVideoBut.setEnabled(true);
        Intent intent=new Intent(this, SceneDownloadService.class);
        //通知SceneDownloadService检查是否有可下载的场景
        intent.putExtra("scene_download_flag",true);
        //通知SceneDownloadService检查是否有可更新的场景
        intent.putExtra("is_check_update",true);
        // The same service is started with both flags on every resume; the service itself decides
        // what to download or update.
        startService(intent);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit:
                finish();
                break;
            case R.id.make_Video:
                UmengAnalytics.clickEventAnalytic(this,"makevideo_button_click");
                // Disabling before starting the next screen keeps a double tap from launching it
                // twice.
                makeVideoBut.setEnabled(false);
                // Downloaded scene videos are deleted before each new video project starts.
                clearDownLoadVideo();
                Intent intentEdit = new Intent(this, MakeVideoActivity.class);
                NewUserCenter.isChange=true;
                startActivity(intentEdit);
                finish();
                break;
            case R.id.make_draw:
                drawBut.setEnabled(false);
                Intent intent = new Intent(this, PaintPhotoListActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.zhufu:
                Intent intentNew = new Intent(this, MakeSceneActivity.class);
                // Needs GlobleData.G_User to be set, since its id is read below; the scene screen
                // also gets the API endpoints, page 1 and the drafts folder as extras.
                intentNew.putExtra("url", API.getMovieId);
                intentNew.putExtra("userId", GlobleData.G_User.getId());
                intentNew.putExtra("apiUrlEquip", API.API_GET_CATEGROY_SOURCE);
                intentNew.putExtra("apiUrl", API.API_GET_CATEGORY);
                intentNew.putExtra("pageIndex", 1);
                intentNew.putExtra("draftFolder", SDCardUtil.getDraftsFile());
                startActivity(intentNew);
                finish();
                break;
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so every exit, including those that follow launching another
        // screen, uses the hold and zoom-exit animation.
        overridePendingTransition(R.anim.hold_alpha, R.anim.zoom_exit);

    }


}
