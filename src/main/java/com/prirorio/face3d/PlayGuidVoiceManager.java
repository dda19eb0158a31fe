/*
 * Plays tutorial voice clips through a single MediaPlayer that is stopped, released and replaced
 * for every new clip. addVoiceRes registers a raw resource per guide step. Clips are then played
 * one at a time by step, from an absolute file path, or in order by playMultiVoice, which moves to
 * the next step from each clip's completion callback. StopVoice drops the pending sequence and
 * stops the current clip, and OnDestroy stops and releases the player.
 */
package com.prirorio.face3d;

import android.media.MediaPlayer;

import com.prirorio.face.FaceApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class PlayGuidVoiceManager {
    public HashMap<NewUserGuideDialog.GuideType_,Integer> guideVoiceResMap = new HashMap<>();
    MediaPlayer mediaPlayer;
    NewUserGuideDialog.GuideType_ curGuideType;

    /**
     * A later registration for the same step replaces the earlier one.
     */
    public void addVoiceRes(NewUserGuideDialog.GuideType_ guideType,int voiceResId){
        if(!guideVoiceResMap.containsKey(guideType)){
            guideVoiceResMap.put(guideType,voiceResId);
        }
        else{
            guideVoiceResMap.remove(guideType);
            guideVoiceResMap.put(guideType,voiceResId);
        }
    }

    /**
     * stop is only called while playing, and an IllegalStateException from it is ignored. release
     * then frees the player before a new one is created.
     */
    private void stopForeVoice(){
        if(mediaPlayer != null){
            if (mediaPlayer.isPlaying()) {
                try {
                    mediaPlayer.stop();
                }
                catch (IllegalStateException e){

                }
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * The new player is assigned before setDataSource, so if an IOException is printed,
     * mediaPlayer holds that unprepared player until the next stopForeVoice releases it.
     */
    public void PlayVoice(String musicAbsolutePath) {
        stopForeVoice();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(musicAbsolutePath);
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public interface MultiGuideVoicePlayEndListener{
        public void onMultiGuideVoicePlayEnd();
    }

    ArrayList<NewUserGuideDialog.GuideType_> curMultiGuideTypes;
    /**
     * Consumes the caller's list by removing its head on each call. Steps with no registered voice
     * are skipped at once by recursion. For example, with [A,B,C] and only B registered, A is
     * skipped and B plays. When B completes, C is skipped, the list is empty, and the listener
     * fires. A null or empty list fires the listener immediately.
     */
    public void playMultiVoice(ArrayList<NewUserGuideDialog.GuideType_> guideTypes,final MultiGuideVoicePlayEndListener listener) {
        curMultiGuideTypes = guideTypes;

        if(curMultiGuideTypes == null || curMultiGuideTypes.size() == 0){
            if(listener != null){
                listener.onMultiGuideVoicePlayEnd();
            }
            return;
        }

        final NewUserGuideDialog.GuideType_ guideType = curMultiGuideTypes.get(0);
        curMultiGuideTypes.remove(0);
        final SingleGuideVoicePlayEndListener singleGuideVoicePlayEndListener = new SingleGuideVoicePlayEndListener() {
            @Override
            public void onSingleGuidePlayEnd(NewUserGuideDialog.GuideType_ guideType) {
                // The field is read when the clip completes, not the list captured at the start,
                // so a StopVoice that nulled it ends the chain by firing the end listener.
                playMultiVoice(curMultiGuideTypes,listener);
            }
        };

        if(!PlayVoice(guideType,singleGuideVoicePlayEndListener)){
            //没有找到这个样例，直接找下一个
            playMultiVoice(curMultiGuideTypes,listener);
        }

    }

    public interface SingleGuideVoicePlayEndListener{
        public void onSingleGuidePlayEnd(NewUserGuideDialog.GuideType_ guideType);
    }

    /**
     * Returns false and leaves the current player untouched when the step has no voice. Otherwise
     * it replaces the player with one created from the raw resource in the application context,
     * and reports the step to the listener on completion.
     */
    public boolean PlayVoice(final NewUserGuideDialog.GuideType_ guideType, final SingleGuideVoicePlayEndListener listener) {
        if(!guideVoiceResMap.containsKey(guideType)){
            return false;
        }

        curGuideType = guideType;

        stopForeVoice();

        mediaPlayer = MediaPlayer.create(FaceApplication.getApplication(), guideVoiceResMap.get(guideType));
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if(listener != null){
                    listener.onSingleGuidePlayEnd(guideType);
                }
            }
        });
        mediaPlayer.start();

        return true;
    }

    public boolean IsPlaying() {
        return false;
    }

    /**
     * The sequence list is cleared in place, which also empties the list the caller passed to
     * playMultiVoice. The player is stopped but not released; the next PlayVoice releases it.
     */
    public void StopVoice() {
        try{
            if(this.curMultiGuideTypes != null){
                curMultiGuideTypes.clear();
                curMultiGuideTypes = null;
            }

            if(this.mediaPlayer != null && this.mediaPlayer.isPlaying()){
                this.mediaPlayer.stop();
            }
        }
        catch(IllegalStateException e){

        }

    }

    public void resumeVoice() {

    }

    public void OnDestroy() {
        try {
            this.curGuideType = null;
            if(mediaPlayer != null){
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            }
        }
        catch (IllegalStateException e){
        }
    }
}
