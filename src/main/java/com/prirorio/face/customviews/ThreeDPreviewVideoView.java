package com.prirorio.face.customviews;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The preview of a 3D action: a VideoView that plays the action's clip over and over.
 */
public class ThreeDPreviewVideoView extends VideoView {

    public ThreeDPreviewVideoView(Context context) {
        this(context, null);
    }

    public ThreeDPreviewVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
    }
}
