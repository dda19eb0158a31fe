/*
 * Shows a replay of a drawing. onCreate downloads the stroke data, read parses it and loaded keeps
 * it, and start begins playback only once the view has its size and the data is in, so whichever
 * of the two arrives last triggers it. start sizes the layers, counts points to set the frame
 * count and scales the drawing to the view's width. The play button then pauses, resumes or
 * restarts the replay, and its label tracks which of these states it is in.
 */
package com.prirorio.Paint;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.prirorio.Paint.DrawModel.DrawModel;
import com.prirorio.Paint.PaintCustomView.TextureDrawReplayView;
import com.prirorio.Paint.PaintCustomView.listenters.PlayDrawProcessListener;
import com.prirorio.Paint.PaintCustomView.listenters.TextureDrawViewEventListener;
import com.prirorio.face.R;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.ToastUtil;

import org.apache.http.Header;

/**
 * 绘画过程: replays a published drawing line by line. Opened with the drawing's stroke data
 * ("fileUrl", a DrawModel message), its author ("name") and its canvas ("width", "height",
 * "canvasType"). The replay can be paused and played again from the start once it has ended.
 */
public class DrawReplayActivity extends Activity implements View.OnClickListener {

    /** Points drawn a frame. */
    private static final int PLAY_SPEED = 4;

    protected TextureDrawReplayView replayView;
    private TextView playBtn;
    private TextView progress;
    /**
     * Set by loaded; until then start does nothing.
     */
    private DrawModel.DrawData drawData;
    /**
     * Set to true on a size change of the view and never reset.
     */
    private boolean sized;
    /**
     * True between the end of a replay and the next start, so a tap on the button replays instead
     * of pausing.
     */
    private boolean ended;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_replay);
        ((TextView) findViewById(R.id.replay_name)).setText(getIntent().getStringExtra("name"));
        replayView = (TextureDrawReplayView) findViewById(R.id.replay_view);
        playBtn = (TextView) findViewById(R.id.replay_play);
        progress = (TextView) findViewById(R.id.replay_progress);
        findViewById(R.id.replay_back).setOnClickListener(this);
        playBtn.setOnClickListener(this);
        // The view only plays strokes back; the user cannot draw on it.
        replayView.setCanDraw(false);
        replayView.setPageType(DrawActivity.PageType.PAGE_TYPE_FREECREATE);
        replayView.setEventListener(new TextureDrawViewEventListener() {
            @Override
            public void onSizeChanged(boolean isfirstChange, int w, int h) {
                sized = true;
                // Each size change calls start again, which restarts the replay from the first
                // stroke.
                start();
            }

            @Override
            public void onRestoreComplete(final DrawModel.DrawData result) {
                // Hands the result to loaded on the UI thread, since loaded sets the view's data
                // and starts playback, which updates the button and progress text.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loaded(result);
                    }
                });
            }

            @Override
            public void onRestoreFail(int failCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showMessage("绘画过程读取失败");
                    }
                });
            }

            @Override
            public void onOneLineAdd() {
            }

            @Override
            public void onRestoreDraftDrawComplete() {
            }

            @Override
            public void onWriteLineToCacheFail() {
            }
        });
        HttpUtil.get(getIntent().getStringExtra("fileUrl"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                read(body);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                ToastUtil.showMessage("绘画过程下载失败");
            }
        }, this);
    }

    /**
     * Reads the downloaded stroke data.
     */
    protected void read(byte[] body) {
        try {
            // A parse failure of any type ends in the same read-failure toast and leaves the data
            // unset, so no replay starts.
            loaded(DrawModel.DrawData.parseFrom(body));
        } catch (Exception e) {
            ToastUtil.showMessage("绘画过程读取失败");
        }
    }

    protected void loaded(DrawModel.DrawData data) {
        drawData = data;
        replayView.setDrawData(data);
        start();
    }

    private void start() {
        if (!sized || drawData == null) {
            return;
        }
        // Adds layers one at a time, each at the current end, until there are as many as the
        // drawing has and at least one; a repeated start adds none.
        while (replayView.getLayerCount() < Math.max(1, drawData.getLayerCount())) {
            replayView.addLayer(replayView.getLayerCount());
        }
        int points = 0;
        for (DrawModel.DrawLine line : drawData.getOutLinesList()) {
            points += line.getPtsCount();
        }
        for (DrawModel.DrawLine line : drawData.getColorLinesList()) {
            points += line.getPtsCount();
        }
        // Scale maps drawing coordinates to the view: a drawing 720 wide shown in a 1080-wide view
        // plays at 1.5, and a width of 0 or less falls back to 1.
        int width = drawData.getCanvasWidth() > 0 ? drawData.getCanvasWidth() : getIntent().getIntExtra("width", replayView.getWidth());
        float scale = width > 0 ? replayView.getWidth() * 1f / width : 1f;
        ended = false;
        playBtn.setText("暂停");
        replayView.setPlayDrawProcess(true);
        // The frame count is the total points divided by PLAY_SPEED, at least one: 1000 points
        // make 250 frames, and 3 points make one.
        replayView.playDrawProcess(scale, PLAY_SPEED, Math.max(1, points / PLAY_SPEED), new PlayDrawProcessListener() {
            @Override
            public void onSetCurrentLayer(int layerIndex) {
            }

            @Override
            public void onOneFramePlayed(int currFrameNum, int totalFrameCount) {
                // Percent of frames played, capped at 100: frame 50 of 250 shows 20%.
                progress.setText(Math.min(100, currFrameNum * 100 / Math.max(1, totalFrameCount)) + "%");
            }

            @Override
            public void onDrawProcessPlayComplete() {
                ended = true;
                progress.setText("100%");
                playBtn.setText("重播");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.replay_back) {
            finish();
        } else if (v.getId() == R.id.replay_play) {
            // If the replay has neither ended nor is playing, as before the data arrives, a tap
            // does nothing.
            if (ended) {
                start();
            } else if (replayView.isPlayingDrawProcess()) {
                // The label is the only record of the pause state: the pause label means it is
                // playing, so the tap pauses; any other label resumes.
                if ("暂停".contentEquals(playBtn.getText())) {
                    replayView.pauseDrawProcess();
                    playBtn.setText("播放");
                } else {
                    replayView.resumeDrawProcess();
                    playBtn.setText("暂停");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops playback before the activity is torn down.
        replayView.stopDrawProcess();
        super.onDestroy();
    }
}
