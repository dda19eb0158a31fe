package com.prirorio.face.fragments;

import android.support.v4.app.Fragment;

/**
 * A page of the notifications-and-mail tab: the user's mail ("isMaile") or notifications.
 */
public class MailFragment extends Fragment {

    /**
     * Loads the page's first answer when it is chosen.
     */
    public void firstRequstData() {
    }
}
