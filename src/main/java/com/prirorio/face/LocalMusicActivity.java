/*
 * Lets the user pick an MP3 from the device's media library, trims the chosen range on a worker
 * thread and hands the result back to the caller. On creation the views are looked up, then
 * GetMusicTask queries MediaStore in the background and installs a BgMusicAdapter on the list.
 * Tapping the right top-bar icon runs tailorMusic, which reads the selection from the adapter,
 * measures the source with FFmpegFrameGrabber and passes everything to Mp3Fenge. The fenge field
 * is shared between the worker and the progress dialog, whose cancel listener forwards the cancel
 * to it; success stores the trimmed model in the static field and finishes with RESULT_OK.
 */
package com.prirorio.face;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.prirorio.face.adapter.BgMusicAdapter;
import com.prirorio.face.customviews.TopBarView;
import com.prirorio.face.model.BgMusics;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.Mp3Fenge;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FrameGrabber;

public class LocalMusicActivity extends BaseActivity {
    /**
     * 顶部
     */
    private TopBarView topBarView;
    /**
     * 本地音乐列表
     */
    private ListView listView;

    /**
     * 选中的音乐
     */
    public static BgMusics.BgMusicModel bgMusicModel;
    /**
     * Created by GetMusicTask once the query finishes, so it is null until then; tailorMusic and
     * onPause both check for that before using it.
     */
    private BgMusicAdapter bgMusicAdapter;

    private DialogUtil.MyAlertDialog alertDialog;


    private View view_top;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_music_activity_layout);
        // findViews must run before initData, because the task's onPostExecute sets the new
        // adapter on listView.
        findViews();
        bindListener();
        initData();
    }

    /**
     * Worker running the current cut; tailorMusic checks isAlive on it so that only one cut runs
     * at a time.
     */
    private Thread tailorThread;
    /**
     * Cutter for the current run, read by the dialog's cancel listener on the UI thread while the
     * worker thread is using it.
     */
    private Mp3Fenge fenge;
    /**
     * 生成过程进度条
     */
    private void showPocessDialog() {
        // Any dialog still open is dismissed first, so repeated taps do not stack windows that
        // nothing would close afterwards.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        alertDialog = DialogUtil.createDialog(this);
        alertDialog.setText("正在处理音乐");
        alertDialog.setCanceledOnTouchOutside(false);
        // Back can cancel the dialog but a touch outside cannot; cancelling triggers the listener
        // set below.
        alertDialog.setCancelable(true);
        alertDialog.show();
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (fenge != null) {
                    // Forwards the cancel to the cutter currently in use; before the first cut
                    // fenge is null and nothing happens.
                    fenge.cancel();
                }
            }
        });
    }

    /**
     * 取消进度条
     */
    private void dismissProcessDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            // Clearing the field makes later calls, such as the one in onDestroy, do nothing.
            alertDialog = null;
        }
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void findViews() {
        view_top = findViewById(R.id.view_top);
        ImmersedStatusbarUtils.initAfterSetContentView(this,view_top);
        topBarView = (TopBarView) findViewById(R.id.topbar);
        topBarView.setTitle("选择音乐");
        //设置 左侧 按钮样式 显示 ICON 无，图片 R.drawable.selector_back
        topBarView.setLeftIcon(0, R.drawable.selector_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //设置右侧按钮
        topBarView.setRightIcon(0, R.drawable.local_music_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tailorMusic();
            }
        });
        listView = (ListView) findViewById(R.id.listview);
    }

    /**
     * 裁剪音乐
     */
    private void tailorMusic() {
        if (bgMusicAdapter != null && bgMusicAdapter.getCurSelectMusicModel() != null) {
            // Times are compared in milliseconds: a selection from 10000 to 11500 gives 1500,
            // which is below 2000, so it is rejected with a toast and no dialog is shown.
            if (bgMusicAdapter.getCurSelectMusicModel().endTime - bgMusicAdapter.getCurSelectMusicModel().beginTime < 2 * 1000) {
                ToastUtil.showMessage("音乐长度至少为2秒");
            } else {
                // The dialog goes up before the file and thread checks; the missing-file branch
                // below closes it again.
                showPocessDialog();
                final BgMusics.BgMusicModel musicModel = bgMusicAdapter.getCurSelectMusicModel();

                final File file = new File(musicModel.path);
                if (file.exists()) {
                    if (tailorThread != null && tailorThread.isAlive()) {
                        ToastUtil.showMessage("正在处理音乐，请稍候");
                    } else {
                        // A new cutter is made for each run from the source file and kept in the
                        // field so the dialog can cancel it.
                        fenge = new Mp3Fenge(file);
                        tailorThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Fixed output name under the root folder: any earlier cut is
                                // deleted and replaced, so only the latest result exists on disk.
                                final File file1 = new File(SDCardUtil.getRootFolder() + "/tailorMusic.mp3");
                                if (file1.exists()) {
                                    file1.delete();
                                }
                                try {
                                    // A failure here is only logged; the exists check further down
                                    // then routes the run to the failure toast.
                                    file1.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(file);
                                try {
                                    grabber.start();
                                } catch (FrameGrabber.Exception e) {
                                    e.printStackTrace();
                                }
                                // getLengthInTime reports microseconds, so dividing by 1000 gives
                                // milliseconds like beginTime and endTime; a 180-second track
                                // gives 180000000 / 1000 = 180000.
                                int allTime = (int) (grabber.getLengthInTime() / 1000);
                                try {
                                    // The grabber is only needed for the length, so it is stopped
                                    // and released before the cut begins.
                                    grabber.stop();
                                    grabber.release();
                                } catch (FrameGrabber.Exception e) {
                                    e.printStackTrace();
                                }
                                if (file1.exists()) {
                                    // Runs on this worker and returns one of the Mp3Fenge status
                                    // codes handled in the branches below.
                                    int result = fenge.generateNewMp3ByTime(file1, musicModel.beginTime, musicModel.endTime, allTime);
                                    if (result == Mp3Fenge.WORK_FINE) {
                                        // UI changes go through runOnUiThread because this code
                                        // runs on the worker thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The selected model is published in the static
                                                // field with its path pointing at the trimmed file,
                                                // before RESULT_OK is set and the activity finishes.
                                                bgMusicModel = bgMusicAdapter.getCurSelectMusicModel();
                                                bgMusicModel.setPath(file1.getPath());
                                                dismissProcessDialog();
                                                LocalMusicActivity.this.setResult(RESULT_OK);
                                                LocalMusicActivity.this.finish();
                                            }
                                        });
                                    }else if(result== Mp3Fenge.WORK_BAD){
                                        ToastUtil.showMessage("裁剪音乐失败，请重试");
                                        dismissProcessDialog();
                                    }else if(result== Mp3Fenge.WORK_CANCEL){
                                        ToastUtil.showMessage("取消裁剪音乐");
                                    }
                                } else {
                                    // Reached when the output file could not be created.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showMessage("裁剪音乐失败，请重试");
                                            dismissProcessDialog();
                                        }
                                    });
                                }
                            }
                        });
                        tailorThread.start();
                    }
                } else {
                    // The dialog shown above is closed because no work will start.
                    dismissProcessDialog();
                    ToastUtil.showMessage("音乐文件不存在");
                }


            }
        } else {
            ToastUtil.showMessage("请选择一首音乐");
        }
    }

    @Override
    protected void onPause() {
        // Stops any preview playback in the adapter when the screen leaves the foreground; the
        // adapter may not exist yet if the query has not finished.
        if (bgMusicAdapter != null) {
            bgMusicAdapter.stopPlay();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Closing the dialog here keeps its window from outliving the activity.
        dismissProcessDialog();
        super.onDestroy();
    }

    @Override
    public void initData() {
        GetMusicTask getMusicTask = new GetMusicTask(this);
        getMusicTask.execute();
    }

    /**
     * 获取手机上音乐进行显示
     */
    static class GetMusicTask extends AsyncTask<Void, Void, BgMusics> {
        /**
         * Held weakly so a pending query does not keep a finished activity in memory; each use
         * calls get() again because it may have turned null.
         */
        WeakReference<LocalMusicActivity> localMusicActivityWeakReference;


        public GetMusicTask(LocalMusicActivity localMusicActivity) {
            super();
            localMusicActivityWeakReference = new WeakReference<LocalMusicActivity>(localMusicActivity);
        }

        @Override
        protected BgMusics doInBackground(Void... params) {
            BgMusics bgMusics = new BgMusics();
            // If the activity is already gone the task returns an empty list.
            if (localMusicActivityWeakReference.get() != null) {
                ContentResolver resolver = localMusicActivityWeakReference.get().getContentResolver();
                // LIKE '%.mp3' keeps only rows whose display name ends in .mp3.
                String selection = MediaStore.Audio.Media.DISPLAY_NAME + " like '"
                        + "%" + ".mp3" + "'";
                // Rows come newest-modified first because of the DATE_MODIFIED desc order.
                Cursor cursor = resolver.query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATE_MODIFIED},
                        selection, null, MediaStore.Audio.Media.DATE_MODIFIED + " desc");

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        // MediaStore durations are in milliseconds, the same unit as the trim
                        // range checked in tailorMusic.
                        int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                        // Each entry is built with 0 and the track's duration as its two numeric
                        // arguments.
                        BgMusics.BgMusicModel bgMusicModel = new BgMusics.BgMusicModel(displayName, path, 0, duration);
                        bgMusics.getMusics().add(bgMusicModel);
                    }
                    cursor.close();
                }
            }
            return bgMusics;
        }

        @Override
        protected void onPostExecute(BgMusics bgMusics) {
            // The adapter is wired only if the task was not cancelled and the activity still
            // exists; otherwise the loaded list is dropped.
            if (!isCancelled() && localMusicActivityWeakReference.get() != null) {
                localMusicActivityWeakReference.get().bgMusicAdapter = new BgMusicAdapter(localMusicActivityWeakReference.get(), null, null, null, 2, bgMusics);
                localMusicActivityWeakReference.get().bgMusicAdapter.setListView(localMusicActivityWeakReference.get().listView);
                localMusicActivityWeakReference.get().listView.setAdapter(localMusicActivityWeakReference.get().bgMusicAdapter);
            }
            super.onPostExecute(bgMusics);
        }
    }


}
