package com.prirorio.face.fragments;

import android.support.v4.app.Fragment;

/**
 * A dynamics page of a pager.
 */
public class NewDyniamicFragment extends Fragment {

    /**
     * Loads the page's first answer when it is chosen.
     */
    public void firstRequstData() {
    }
}
