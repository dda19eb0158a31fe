package com.prirorio.face;

/**
 * The works of a topic (type 1, content), the video zone (2) or the reports (3) (written by the
 * social area).
 */
public class DyniamicActivity extends android.app.Activity {
}
