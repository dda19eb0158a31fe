/*
 * Starts a ThreeDPreviewVideoView on the "videoPath" extra and ties playback to the activity's
 * lifecycle: onPause pauses it and onResume starts it again. Tapping anywhere on the root view
 * closes the screen.
 */
package com.prirorio.face;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.prirorio.face.customviews.ThreeDPreviewVideoView;

/**
 * Plays an action's preview clip (the "videoPath" extra) over and over; a tap closes it.
 */
public class ThreeDVideoPreviewActivity extends Activity {

    private ThreeDPreviewVideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_three_d_video_preview);
        videoView = (ThreeDPreviewVideoView) findViewById(R.id.three_d_preview_video);
        String videoPath = getIntent().getStringExtra("videoPath");
        // Without a path nothing is loaded and the view is left empty.
        if (videoPath != null) {
            videoView.setVideoURI(Uri.parse(videoPath));
            videoView.start();
        }
        findViewById(R.id.three_d_preview_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate on first launch, and resumes playback when the screen
        // returns to the front.
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }
}
