/*
 * A two-page picker for background music: a ViewPager shows a BgMusicFragment seeded with the
 * incoming currentMusicPath and a MoreMusicFragment, and the inner adapter supplies those pages
 * and keeps the tab labels and underlines matched to the current page. Tapping the music_more view
 * confirms the choice. If the first page's adapter has a selected model, its begin/end range is
 * cut out of the MP3 on a worker thread into the project's draft folder, and the new path goes to
 * the listener picked in initData. Otherwise the fragment's own selection, or null, goes straight
 * to that listener. The progress dialog, fenge and tailorThread are shared by the UI thread and
 * the worker, and cancelling the dialog reaches the running cut through fenge.
 */
package com.prirorio.face;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorio.face.adapter.BgMusicAdapter;
import com.prirorio.face.fragments.BgMusicFragment;
import com.prirorio.face.fragments.MoreMusicFragment;
import com.prirorio.face.model.BgMusics;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.Mp3Fenge;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FrameGrabber;

public class BackGroundMusicActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Built once in initData with exactly two entries: index 0 is the BgMusicFragment and index 1
     * the MoreMusicFragment. tailorMusic and onPageSelected cast by these indexes, so the order
     * must not change.
     */
    private List<Fragment> fragments;
    private BgMusicViewPagerAdapter viewPagerAdapter;
    private ImageView back;
    private TextView more;
    private ViewPager bgMusicViewPager;
    private View bgLine;
    private TextView bgMusicText;
    private View moreLine;
    private TextView moreText;
    private View view_top;
    private DialogUtil.MyAlertDialog alertDialog;
    /**
     * The Mp3Fenge of the latest cut; the dialog's cancel listener calls cancel on whatever is
     * stored here.
     */
    private Mp3Fenge fenge;
    /**
     * The worker of the latest cut. isAlive is checked so a second tap can't start a second cut
     * while one is running.
     */
    private Thread tailorThread;
    /**
     * Also the output file name: voiceId 42 gives ".../recordVoiceFiles/42.mp3".
     */
    private long voiceId; // 音乐ID
    /**
     * Names the per-project folder under the drafts folder that receives the cut file.
     */
    private String videoPrjId; // 工程ID
    private DubPreviewActivity.BgMusicClickListner musicListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bg_music_activity_layout);
        // findViews must run first, because initData and bindListener use the view fields it
        // fills.
        findViews();
        initData();
        bindListener();
    }

    @Override
    public void bindListener() {
        back.setOnClickListener(this);
        more.setOnClickListener(this);
    }

    @Override
    public void findViews() {
        view_top = findViewById(R.id.view_top);
        ImmersedStatusbarUtils.initAfterSetContentView(BackGroundMusicActivity.this, view_top);
        back = (ImageView) findViewById(R.id.music_back);
        more = (TextView) findViewById(R.id.music_more);
        bgMusicViewPager = (ViewPager) findViewById(R.id.bg_music_viewpager);
        bgLine = findViewById(R.id.line_bg);
        moreLine = findViewById(R.id.line_more);
        bgMusicText = (TextView) findViewById(R.id.text_bg_music);
        moreText = (TextView) findViewById(R.id.more_bg_music);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String currentMusicPath = intent.getStringExtra("currentMusicPath");
        // Falls back to 0 when the extra is missing, so the cut file would then be named 0.mp3.
        voiceId = intent.getLongExtra("voiceId", 0);
        videoPrjId = intent.getStringExtra("videoPrjId");
        // VideoDubActivity sends a voiceId; DubPreviewActivity sends none and takes the music itself.
        musicListener = intent.hasExtra("voiceId") ? VideoDubActivity.bgMusicClickListener : DubPreviewActivity.bgMusicClickListener;

        fragments = new ArrayList<>();
        // Page order here fixes which index each fragment has; see the fragments field.
        fragments.add(getBgMusicFramentInstance(currentMusicPath));
        fragments.add(new MoreMusicFragment());
        viewPagerAdapter = new BgMusicViewPagerAdapter(getSupportFragmentManager());
        bgMusicViewPager.setAdapter(viewPagerAdapter);
        // One adapter object serves as page source, page-change listener and tab-label click
        // listener, so page switches and tab highlighting are handled in one place.
        bgMusicViewPager.setOnPageChangeListener(viewPagerAdapter);
        moreText.setOnClickListener(viewPagerAdapter);
        bgMusicText.setOnClickListener(viewPagerAdapter);
    }

    /**
     * The path goes through setArguments rather than a constructor, so the framework keeps it when
     * it re-creates the fragment.
     */
    public Fragment getBgMusicFramentInstance(String currentMusicPath) {
        Fragment fragment = new BgMusicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("currentMusicPath", currentMusicPath);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // music_back leaves with RESULT_CANCELED; music_more starts the confirm path in
        // tailorMusic.
        switch (v.getId()) {
            case R.id.music_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.music_more:
                tailorMusic();
                break;
        }
    }

    private void tailorMusic() {
        if (fragments == null || fragments.size() == 0)
            return;
        final BgMusicFragment bgMusicFragment = (BgMusicFragment) fragments.get(0);
        // The cut runs only when the first page's adapter exists and has a selected model. Every
        // other case takes the else branch, which hands over the fragment's own selection uncut.
        if (bgMusicFragment.getBgMusicAdapter() != null && bgMusicFragment.getBgMusicAdapter().getCurSelectMusicModel() != null) {
            BgMusicAdapter bgMusicAdapter = bgMusicFragment.getBgMusicAdapter();
            // The toast asks for at least two seconds. With beginTime 1000 and endTime 2500, the
            // difference is 1500 < 2000, so only the toast is shown and nothing is cut.
            if (bgMusicAdapter.getCurSelectMusicModel().endTime - bgMusicAdapter.getCurSelectMusicModel().beginTime < 2000) {
                ToastUtil.showMessage("音乐长度至少为2秒");
            } else {
                // The dialog is shown before the file check, so the missing-file branch below has
                // to dismiss it again.
                showPocessDialog();
                final BgMusics.BgMusicModel bgMusicModel = bgMusicAdapter.getCurSelectMusicModel();
                final File file = new File(bgMusicModel.path);
                if (file.exists()) {
                    if (tailorThread != null && tailorThread.isAlive()) {
                        ToastUtil.showMessage("正在处理音乐，请稍候");
                    } else {
                        // Assigned before the worker starts, so the dialog's cancel listener
                        // reaches the job that is currently running.
                        final Mp3Fenge currentFenge = new Mp3Fenge(file);
                        fenge = currentFenge;
                        tailorThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Output folder is drafts/<videoPrjId>/recordVoiceFiles/, created
                                // on demand.
                                String path = SDCardUtil.getVideoDraftsFolder() + File.separatorChar + videoPrjId
                                        + File.separatorChar + "recordVoiceFiles" + File.separatorChar;
                                File pathFile = new File(path);
                                if (!pathFile.exists()) {
                                    pathFile.mkdirs();
                                }
                                String fileName = path + voiceId + ".mp3";
                                final File bgFile = new File(fileName);
                                // Any earlier cut for the same voiceId is replaced. If
                                // createNewFile fails it is only logged, and the bgFile.exists
                                // check below then sends the job to tailorFailed.
                                if (bgFile.exists()) {
                                    bgFile.delete();
                                }
                                try {
                                    bgFile.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // The grabber is opened only to read the source's total length; it
                                // is stopped and released right after.
                                FFmpegFrameGrabber fFmpegFrameGrabber = new FFmpegFrameGrabber(file);
                                try {
                                    fFmpegFrameGrabber.start();
                                } catch (FrameGrabber.Exception e) {
                                    e.printStackTrace();
                                    try {
                                        fFmpegFrameGrabber.release();
                                    } catch (FrameGrabber.Exception e1) {
                                        e1.printStackTrace();
                                    }
                                    tailorFailed();
                                    return;
                                }
                                // JavaCV reports the length in microseconds, so dividing by 1000
                                // gives milliseconds: 185,000,000 µs becomes 185000.
                                final int allTime = (int) (fFmpegFrameGrabber.getLengthInTime() / 1000);
                                try {
                                    fFmpegFrameGrabber.stop();
                                    fFmpegFrameGrabber.release();
                                } catch (FrameGrabber.Exception e) {
                                    e.printStackTrace();
                                }

                                if (bgFile.exists()) {
                                    // The cut gets the output file, the selected begin and end,
                                    // and the total length, and returns one of three status codes
                                    // that are handled below.
                                    int result = currentFenge.generateNewMp3ByTime(bgFile, bgMusicModel.beginTime, bgMusicModel.endTime, allTime);
                                    if (result == Mp3Fenge.WORK_BAD) {
                                        tailorFailed();
                                    } else if (result == Mp3Fenge.WORK_FINE) {
                                        // Listener, fragment and activity calls must run on the UI
                                        // thread. The model's path is switched to the cut file
                                        // before the listener receives it, then playback stops and
                                        // the screen closes with RESULT_OK.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                bgMusicModel.setPath(bgFile.getPath());
                                                musicListener.musicClick(bgMusicModel);
                                                bgMusicFragment.stopPlay();
                                                dismissProcessDialog();
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        });
                                    } else if (result == Mp3Fenge.WORK_CANCEL) {
                                        // A cancel comes from the dialog's cancel listener, and
                                        // cancelling already closed that dialog, so only the toast
                                        // is left to show.
                                        ToastUtil.showMessage("取消裁剪音乐");
                                    }
                                } else {
                                    tailorFailed();
                                }
                            }
                        });
                        tailorThread.start();
                    }
                } else {
                    // No cut was started, so the dialog opened above is closed here.
                    dismissProcessDialog();
                    ToastUtil.showMessage("音乐文件不存在");
                }
            }
        } else {
            // Uncut path: the fragment's selection, if any, is handed over as is and the screen
            // closes with RESULT_OK.
            if (((BgMusicFragment) fragments.get(0)).getCurSelectMusicModel() != null) {
                musicListener.musicClick(((BgMusicFragment) fragments.get(0)).getCurSelectMusicModel());
                ((BgMusicFragment) fragments.get(0)).stopPlay();
                setResult(RESULT_OK);
            } else {
                // Nothing selected: the listener still hears about it, receiving null, and the
                // screen closes with RESULT_CANCELED.
                musicListener.musicClick(null);
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }

    private void showPocessDialog() {
        // Any earlier dialog is closed first, so alertDialog refers to the only one on screen.
        dismissProcessDialog();
        alertDialog = DialogUtil.createDialog(this);
        alertDialog.setText("正在处理音乐");
        alertDialog.setCanceledOnTouchOutside(false);
        // The back key can cancel the dialog but a touch outside cannot; cancelling is what stops
        // the cut through fenge.
        alertDialog.setCancelable(true);
        alertDialog.show();
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (fenge != null) {
                    fenge.cancel();
                }
            }
        });
    }

    /** From the cutting thread: says the cut failed and closes the progress dialog. */
    private void tailorFailed() {
        // Callers run on the worker thread, so the dismissal is posted to the UI thread.
        ToastUtil.showMessage("裁剪音乐失败，请重试");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProcessDialog();
            }
        });
    }

    private void dismissProcessDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            // Cleared after dismissing, so repeated calls, including from onDestroy, do nothing
            // more.
            alertDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog still open when the activity ends, so no dialog window outlives it.
        dismissProcessDialog();
        super.onDestroy();
    }

    /**
     * Shares the outer fragments list instead of creating pages itself.
     */
    class BgMusicViewPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener, View.OnClickListener {

        public BgMusicViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in initData, so the casts elsewhere act on the fragments
            // actually shown.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Both tabs are greyed first, then only the selected tab gets its red text and visible
            // underline.
            reset();
            if (position == 0) {
                ((BgMusicFragment) fragments.get(position)).onRefrsh();
                bgLine.setVisibility(View.VISIBLE);
                ((MoreMusicFragment) fragments.get(1)).stopPlay();
                bgMusicText.setTextColor(getResources().getColor(R.color.text_red));
            } else {
                moreLine.setVisibility(View.VISIBLE);
                ((BgMusicFragment) fragments.get(0)).stopPlay();
                moreText.setTextColor(getResources().getColor(R.color.text_red));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onClick(View v) {
            // A tab-label click only changes the page; onPageSelected then updates the
            // highlighting.
            switch (v.getId()) {
                case R.id.text_bg_music:
                    bgMusicViewPager.setCurrentItem(0);
                    break;
                case R.id.more_bg_music:
                    bgMusicViewPager.setCurrentItem(1);
                    break;
            }
        }
    }

    /**
     * Puts both tabs in the unselected look: underlines hidden, text grey.
     */
    public void reset() {
        bgLine.setVisibility(View.INVISIBLE);
        moreLine.setVisibility(View.INVISIBLE);
        bgMusicText.setTextColor(getResources().getColor(R.color.text_gray));
        moreText.setTextColor(getResources().getColor(R.color.text_gray));
    }
}
