/*
 * Shows a preview of either a GIF or a video, using a path, size and type passed in an "args"
 * bundle, inside an area as wide as the screen and three quarters of the screen width high.
 * onCreate reads the bundle, shows one of the two views and starts it; for a GIF the view is first
 * fitted with resizeView. The tailor button sends the same values to an editor screen, and a
 * successful result from it is passed back to this screen's caller before this screen closes. The
 * video position is kept across pause and resume in videoPlayPosition.
 */
package com.prirorio.face;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.prirorio.face.common.GlobleData;
import com.prirorio.face.customviews.GifView;
import com.prirorio.face.customviews.TopBarView;
import com.prirorio.face.model.Point;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class NewPeviewGifAndVideoActivity extends BaseActivity {

    public static final String DATAPATH = "datapath";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String TYPE = "type";
    public static final int TYPE_GIF = 1;
    public static final int TYPE_VIDEO = 2;
    private GifView gifView;
    private VideoView videoView;
    private RelativeLayout parentLayout;
    /**
     * Milliseconds into the video, saved by onPause; zero means there is nothing to resume.
     */
    private int videoPlayPosition = 0;
    /**
     * Set only for the video type and stays null for GIFs, so onResume never restarts playback on
     * a GIF screen.
     */
    private String videoPath;
    private boolean bJustUpload;
    private View view_top;
    private TopBarView topBar;
    private TextView tailorbtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_peview_gif_and_video);
        parentLayout = (RelativeLayout) findViewById(R.id.preview_framelayout);
        videoView = (VideoView) findViewById(R.id.preview_videoview);
        gifView = (GifView) findViewById(R.id.preview_gif);
        tailorbtn = (TextView) findViewById(R.id.tailorbtn);


        ViewGroup.LayoutParams parentLayoutLp = parentLayout.getLayoutParams();
        parentLayoutLp.width = GlobleData.screenWidth;
        // Example: a screen width of 1080 gives 1080 / 4 * 3 = 810 pixels. The parameters are
        // changed in place before the first layout.
        parentLayoutLp.height = (int) ((GlobleData.screenWidth / 4f) * 3);

        view_top = findViewById(R.id.view_top);
        ImmersedStatusbarUtils.initAfterSetContentView(this,view_top);
        topBar = (TopBarView) findViewById(R.id.topbar);
        initTopBar();


        // The caller must put the values in a bundle under "args". A missing int key reads as 0,
        // and type 0 matches neither TYPE_GIF nor TYPE_VIDEO, so neither view is started.
        Bundle bundle = getIntent().getBundleExtra("args");
        final int type = bundle.getInt(TYPE);
        final String datapath = bundle.getString(DATAPATH);
        final int width = bundle.getInt(WIDTH);
        final int height = bundle.getInt(HEIGHT);
        bJustUpload = bundle.getBoolean("justupload",false);

        tailorbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewPeviewGifAndVideoActivity.this,GifAndVideoEditActivity.class);
                intent.putExtra(TYPE, type);
                intent.putExtra(DATAPATH, datapath);
                intent.putExtra(WIDTH, width);
                intent.putExtra(HEIGHT,height);
                intent.putExtra("justupload",bJustUpload);
                intent.putExtra("maxLengthMS", SceneListActivity.getLeftMillisecondExceptCurSel());
                // The editor gets the same extras this screen received, with the time left in the
                // scene list as its longest cut; its result is passed on in onActivityResult.
                NewPeviewGifAndVideoActivity.this.startActivityForResult(intent, 2111);

            }
        });

        if (type == TYPE_GIF) {
            gifView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            resizeGifViewAndPlayGif(datapath, width, height);
        } else if (type == TYPE_VIDEO) {
            gifView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            // Kept so that onResume can reopen the same file after onPause has stopped playback.
            videoPath = datapath;
            resizeVideoViewAndPlayVideo(datapath, width, height);
        }


    }

    private void initTopBar() {
        topBar.setLeftIcon(View.VISIBLE, R.drawable.selector_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewPeviewGifAndVideoActivity.this.finish();
            }
        });
        topBar.setTitle("");

        topBar.setRightText(View.GONE, null, null);
        topBar.setRightIcon(View.GONE, 0, null);
    }

    @Override
    public void findViews() {

    }

    @Override
    public void bindListener() {

    }

    @Override
    public void initData() {

    }

    private void resizeGifViewAndPlayGif(final String gifPath, final int gifWidth, final int gifHeight) {
        Point size = resizeView(gifView, gifWidth, gifHeight);
        // resizeView returns the width and height it wrote into the layout, so the GifView gets
        // the same dimensions as its layout.
        gifView.setShowDimension((int) size.x, (int) size.y);
        try {
            playGif(gifPath);
        } catch (FileNotFoundException e) {
            // The screen stays open; only the toast reports the missing file.
            ToastUtil.showMessage("gif图片不存在");
        }
    }

    private void playGif(String gifPath) throws FileNotFoundException {
        File file = new File(gifPath);
        // The open stream is handed to the GifView; this method does not close it.
        FileInputStream fis = new FileInputStream(file);
        gifView.setGifImage(fis);
        gifView.showAnimation();
    }

    private void resizeVideoViewAndPlayVideo(final String videopath, final int videoWidth, final int videoHeight) {
        playVideo(videopath);
    }

    // Fits the view into a screen-wide 4:3 area, keeping the content's aspect ratio.
    private Point resizeView(View view, int width, int height) {

        int toWidth;
        int toHeight;
        // Example with a 1080-pixel screen: 1920x1080 gives 1.78, which is at least 1.33, so the
        // view becomes 1080 wide and 1080/1920*1080 = 607 high. 480x640 gives 0.75, so the view
        // becomes 810 high and 810/640*480 = 607 wide.
        float vf = 1f * width / height;
        if (vf >= 4f / 3) {
            toWidth = GlobleData.screenWidth;
            toHeight = (int) ((1f * toWidth / width) * height);
        } else {
            toHeight = (int) ((GlobleData.screenWidth / 4f) * 3);
            toWidth = (int) ((1f * toHeight / height) * width);
        }

        // Calling setLayoutParams asks for a new layout, so the new size also applies if the view
        // has already been laid out.
        ViewGroup.LayoutParams viewLp = view.getLayoutParams();
        viewLp.width = toWidth;
        viewLp.height = toHeight;
        view.setLayoutParams(viewLp);

        Point size = new Point(0f, 0f);
        size.x = viewLp.width;
        size.y = viewLp.height;
        return size;
    }

    /**
     * 播放视频
     */
    private void playVideo(String videopath) {
        //设置播放视频的视图
        videoView.setVideoPath(videopath);
        // Seeks only when onPause saved a position, so the first play starts at the beginning and
        // a resumed play continues where it stopped.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (videoPlayPosition != 0) {
                    videoView.seekTo(videoPlayPosition);
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastUtil.showMessage("视频不能播放");
                NewPeviewGifAndVideoActivity.this.finish();
                // Returning true marks the error as handled, so VideoView shows no default error
                // dialog before this screen closes.
                return true;
            }
        });

        // start may come before preparation; VideoView begins playing once it is prepared.
        videoView.start();
    }

    @Override
    public void onPause() {
        // Only a playing video saves its position. A paused video or a GIF screen resets the
        // position to zero, so onResume then does nothing.
        if (videoView.isPlaying()) {
            videoPlayPosition = videoView.getCurrentPosition();
            // stopPlayback releases the player, which is why onResume must call playVideo again
            // with the path.
            videoView.stopPlayback();
        } else {
            videoPlayPosition = 0;
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        // Skipped on the first resume after onCreate, because the position is still zero and
        // onCreate has already started the video.
        if (videoPath != null && videoPlayPosition != 0) {
            playVideo(videoPath);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Runs for both types; the GifView is found in onCreate even when it is hidden.
        gifView.release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor's result intent is forwarded unchanged. A cancel from the editor leaves this
        // preview open, and the back icon finishes without a result, so the caller sees a cancel.
        if (requestCode == 2111 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
