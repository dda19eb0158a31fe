package com.prirorio.face;

/**
 * Replays how an older drawing was drawn (written by the paint area).
 */
public class PaintReplayActivity extends android.app.Activity {
}
