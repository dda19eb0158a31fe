package com.prirorio.face;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

/**
 * Shows the made clip (extra "path") in a dialog and plays it. "Use it" answers RESULT_OK,
 * closing it otherwise answers RESULT_CANCELED.
 */
public class PreVedioDialogActivity extends Activity implements View.OnClickListener {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_vedio_dialog);
        videoView = (VideoView) findViewById(R.id.pre_vedio_view);
        findViewById(R.id.pre_vedio_ok).setOnClickListener(this);
        findViewById(R.id.pre_vedio_cancel).setOnClickListener(this);
        String path = getIntent().getStringExtra("path");
        if (path != null) {
            videoView.setVideoPath(path);
            videoView.start();
        }
    }

    @Override
    public void onClick(View v) {
        videoView.stopPlayback();
        setResult(v.getId() == R.id.pre_vedio_ok ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
