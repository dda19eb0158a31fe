package com.prirorio.face.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prirorio.face.R;

/**
 * The preview window of the make screen, DialogUtil.PreVideoDialog: plays a shot before it is
 * saved, image-mode frames as they are drawn (10 a second) or the chosen clip with its subtitles
 * over it. Clicks on its close button cancel the playback, dismiss it and are passed on to the
 * listener.
 */
public class MakePreVideoDialog extends Dialog {
    private final android.widget.ImageView frameView;
    private final android.widget.VideoView videoView;
    private final TextView wordView;
    private final android.text.TextPaint textPaint;
    private final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
    private boolean playing;
    private android.graphics.Bitmap frame;

    public MakePreVideoDialog(Context context, final View.OnClickListener listener, android.text.TextPaint textPaint) {
        super(context, R.style.LoadingDialogStyle);
        setContentView(R.layout.m2_pre_video_dialog);
        this.textPaint = textPaint;
        frameView = (android.widget.ImageView) findViewById(R.id.pre_video_frame);
        videoView = (android.widget.VideoView) findViewById(R.id.pre_video_video);
        wordView = (TextView) findViewById(R.id.pre_video_word);
        findViewById(R.id.pre_video_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPlayVideo();
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /** Clears what an earlier preview left on screen. */
    public void reset() {
        playing = false;
        handler.removeCallbacksAndMessages(null);
        frameView.setImageBitmap(null);
        frameView.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
        wordView.setText("");
    }

    public void startPlay() {
        playing = true;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Stops the clip and the subtitles. */
    public void cancelPlayVideo() {
        playing = false;
        handler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
    }

    /** Draws one image-mode frame: background and foreground under the lens matrix, then the word. */
    public void preview(com.prirorio.face.MakeVideoActivity.ImgModeData data, android.text.TextPaint paint) {
        if (!playing) {
            return;
        }
        if (frame == null) {
            frame = android.graphics.Bitmap.createBitmap(640, 360, android.graphics.Bitmap.Config.ARGB_8888);
        }
        android.graphics.Canvas canvas = new android.graphics.Canvas(frame);
        canvas.drawColor(android.graphics.Color.BLACK);
        canvas.save();
        canvas.setMatrix(data.matrix);
        android.graphics.Rect dest = new android.graphics.Rect(0, 0, frame.getWidth(), frame.getHeight());
        if (data.bgBitmap != null) {
            canvas.drawBitmap(data.bgBitmap, null, dest, null);
        }
        if (data.bm != null) {
            canvas.drawBitmap(data.bm, null, dest, null);
        }
        canvas.restore();
        android.text.TextPaint p = paint != null ? paint : textPaint;
        if (p != null && data.word != null) {
            canvas.drawText(data.word, frame.getWidth() / 2, frame.getHeight() - 20, p);
        }
        frameView.setImageBitmap(frame);
        frameView.invalidate();
    }

    /** Plays the clip and shows each subtitle for its length in seconds. */
    public void preview(com.prirorio.face.MakeVideoActivity.VideoModeData data) {
        if (!playing) {
            return;
        }
        frameView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoPath(data.videoPath);
        videoView.start();
        long at = 0;
        if (data.wordList != null) {
            for (final com.prirorio.face.model.Srt srt : data.wordList) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        wordView.setText(srt.getW());
                    }
                }, at);
                at += (long) (srt.getLen() * 1000);
            }
        }
    }

    public String getWord() {
        return wordView.getText().toString();
    }
}
