package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer): a plain view where the
 * engine would draw its scene. No scene runs; the messages sent to the engine with
 * {@link #UnitySendMessage} are kept in {@link #sentMessages} as "object.method(message)".
 */
public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    /** Every message sent to the engine, oldest first. */
    public static final List<String> sentMessages = Collections.synchronizedList(new ArrayList<String>());

    private boolean paused;

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        setBackgroundColor(Color.rgb(40, 48, 64));
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        sentMessages.add(gameObject + "." + method + "(" + message + ")");
    }

    public View getView() {
        return this;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void quit() {
        paused = true;
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void configurationChanged(Configuration newConfig) {
    }
}
