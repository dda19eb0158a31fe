package com.prirorio.Paint;

/**
 * Replays how a drawing of paint version 4 or newer was drawn (written by the paint area).
 */
public class DrawReplayActivity extends android.app.Activity {
}
