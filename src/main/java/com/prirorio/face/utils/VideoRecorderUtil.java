package com.prirorio.face.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.model.FenghuiPostVideoResult;

import org.bytedeco.javacpp.avcodec;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

/**
 * The FFmpeg steps of a made video (through javacv): joining the shots of a scene list into one
 * video, and mixing the dubbing (the recorded voice as WAV, the music as mp3) into a video with
 * a cover picture. The shots are 640x360 mp4 at 10 frames a second.
 */
public class VideoRecorderUtil {

    /** Progress of a join, in percent, then its end. Called on the worker thread. */
    public interface EventListener {
        void onUpdate(int persent);

        void onComplete();

        void onCancel();
    }

    /** Progress of a mix, in percent, and its end with the made video's path. */
    public interface VideoRecorderListener {
        void onBegin();

        void onPublishProgress(int progress);

        void onComplete(String videoUrl);

        void onError();
    }

    private volatile boolean cancel;

    public void cancel() {
        cancel = true;
    }

    /**
     * Joins the shots' videos (secenPath) in list order into out on a worker thread. totalFrameCount
     * is the sum of the shots' frames, against which progress is counted.
     */
    public void mergVideo(final File out, final ArrayList<FenghuiPostVideoResult> shots, final EventListener listener, final int totalFrameCount) {
        cancel = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                FFmpegFrameRecorder recorder = null;
                FFmpegFrameGrabber grabber = null;
                int done = 0;
                try {
                    for (FenghuiPostVideoResult shot : shots) {
                        grabber = new FFmpegFrameGrabber(shot.getSecenPath());
                        grabber.start();
                        if (recorder == null) {
                            recorder = newRecorder(out.getAbsolutePath(), grabber.getImageWidth(), grabber.getImageHeight(), 0);
                            recorder.setFrameRate(grabber.getFrameRate() > 0 ? grabber.getFrameRate() : 10);
                            recorder.start();
                        }
                        Frame frame;
                        while ((frame = grabber.grabImage()) != null) {
                            if (cancel) {
                                grabber.stop();
                                recorder.stop();
                                out.delete();
                                listener.onCancel();
                                return;
                            }
                            recorder.record(frame);
                            done++;
                            if (totalFrameCount > 0) {
                                listener.onUpdate(Math.min(100, done * 100 / totalFrameCount));
                            }
                        }
                        grabber.stop();
                    }
                    if (recorder != null) {
                        recorder.stop();
                    }
                    listener.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        if (grabber != null) grabber.release();
                        if (recorder != null) recorder.release();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    listener.onCancel();
                }
            }
        }).start();
    }

    /**
     * Writes video with its pictures and the voice (wav) and music (mp3) mixed as its sound into
     * out, and its first picture into cover. Either sound may be null. Runs on the caller's thread.
     */
    public void combineVideo(boolean is2D, File cover, File video, File out, File wav, File mp3, VideoRecorderListener listener) {
        cancel = false;
        listener.onBegin();
        FFmpegFrameGrabber videoGrabber = null;
        FFmpegFrameGrabber[] sounds = new FFmpegFrameGrabber[2];
        FFmpegFrameRecorder recorder = null;
        FFmpegFrameRecorder toPcm = null;
        FFmpegFrameGrabber samples = null;
        File pcm = null;
        try {
            videoGrabber = new FFmpegFrameGrabber(video);
            videoGrabber.start();
            File[] soundFiles = {wav, mp3};
            int channels = 0;
            for (int i = 0; i < 2; i++) {
                if (soundFiles[i] != null && soundFiles[i].exists()) {
                    sounds[i] = new FFmpegFrameGrabber(soundFiles[i]);
                    sounds[i].start();
                    channels = Math.max(channels, sounds[i].getAudioChannels());
                }
            }
            recorder = newRecorder(out.getAbsolutePath(), videoGrabber.getImageWidth(), videoGrabber.getImageHeight(), channels);
            recorder.setFrameRate(videoGrabber.getFrameRate() > 0 ? videoGrabber.getFrameRate() : 10);
            recorder.start();
            int total = Math.max(1, videoGrabber.getLengthInFrames());
            int done = 0;
            long lengthUs = videoGrabber.getLengthInTime();
            Frame frame;
            boolean coverSaved = false;
            while ((frame = videoGrabber.grabImage()) != null) {
                if (cancel) {
                    listener.onError();
                    return;
                }
                if (!coverSaved) {
                    coverSaved = saveCover(frame, cover);
                }
                recorder.record(frame);
                done++;
                listener.onPublishProgress(Math.min(99, done * 100 / total));
            }
            // The voice and the music play together: each, up to the video's length, is turned
            // into 16-bit samples at the recorder's rate and channels (a WAV beside out), and
            // their samples are added, held within 16 bits.
            short[] mixed = new short[(int) (lengthUs * 44100 / 1000000) * channels];
            pcm = new File(out.getParent(), "mix.wav");
            for (FFmpegFrameGrabber sound : sounds) {
                if (sound == null) {
                    continue;
                }
                toPcm = new FFmpegFrameRecorder(pcm, channels);
                toPcm.setFormat("wav");
                toPcm.setAudioCodec(avcodec.AV_CODEC_ID_PCM_S16LE);
                toPcm.setSampleRate(44100);
                toPcm.start();
                Frame s;
                while ((s = sound.grabSamples()) != null && sound.getTimestamp() <= lengthUs) {
                    toPcm.record(s);
                }
                toPcm.stop();
                toPcm.release();
                samples = new FFmpegFrameGrabber(pcm);
                samples.start();
                int at = 0;
                while ((s = samples.grabSamples()) != null && at < mixed.length) {
                    ShortBuffer buffer = (ShortBuffer) s.samples[0];
                    for (; buffer.hasRemaining() && at < mixed.length; at++) {
                        mixed[at] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, mixed[at] + buffer.get()));
                    }
                }
                samples.release();
                pcm.delete();
            }
            if (channels > 0) {
                recorder.recordSamples(44100, channels, ShortBuffer.wrap(mixed));
            }
            recorder.stop();
            listener.onPublishProgress(100);
            listener.onComplete(out.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError();
        } finally {
            try {
                if (videoGrabber != null) videoGrabber.release();
                for (FFmpegFrameGrabber sound : sounds) {
                    if (sound != null) sound.release();
                }
                if (recorder != null) recorder.release();
                if (toPcm != null) toPcm.release();
                if (samples != null) samples.release();
                if (pcm != null) pcm.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Writes the picture (the grabber's 8-bit BGR) as a JPEG. */
    private static boolean saveCover(Frame frame, File cover) {
        OutputStream out = null;
        try {
            ByteBuffer bgr = (ByteBuffer) frame.image[0];
            int[] colors = new int[frame.imageWidth * frame.imageHeight];
            for (int y = 0; y < frame.imageHeight; y++) {
                for (int x = 0; x < frame.imageWidth; x++) {
                    int at = y * frame.imageStride + x * 3;
                    colors[y * frame.imageWidth + x] = Color.rgb(bgr.get(at + 2) & 0xff, bgr.get(at + 1) & 0xff, bgr.get(at) & 0xff);
                }
            }
            Bitmap image = Bitmap.createBitmap(colors, frame.imageWidth, frame.imageHeight, Bitmap.Config.ARGB_8888);
            out = new FileOutputStream(cover);
            return image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        } finally {
            Uitls.closeQuietly(out);
        }
    }

    private static FFmpegFrameRecorder newRecorder(String path, int w, int h, int channels) {
        FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(path, w, h, channels);
        recorder.setFormat("mp4");
        recorder.setVideoCodec(avcodec.AV_CODEC_ID_H264);
        recorder.setAudioCodec(avcodec.AV_CODEC_ID_AAC);
        recorder.setSampleRate(44100);
        recorder.setAudioBitrate(128 * 1000);
        recorder.setVideoOption("preset", "ultrafast");
        return recorder;
    }

    /**
     * Copies the 10-second silent mp3 of the assets (blank.mp3) to the audio folder once and
     * returns it; gaps between music clips are cut from it.
     */
    public static File copyBlankAudioToSDCard() {
        return copyAsset("blank.mp3");
    }

    static File copyAsset(String name) {
        File file = new File(SDCardUtil.getAudioFolder(), name);
        if (file.exists() && file.length() > 0) {
            return file;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = FaceApplication.getInstance().getAssets().open(name);
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }
}
