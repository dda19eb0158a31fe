package com.prirorio.face.ui.fragment;

/**
 * The "me" tab. attentionChange is set when the current user followed or unfollowed someone, so
 * the tab reloads its counts when it shows again.
 */
public class MineFragment {
    public static boolean attentionChange = false;
}
