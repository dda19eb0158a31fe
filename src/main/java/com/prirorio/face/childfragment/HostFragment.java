package com.prirorio.face.childfragment;

import android.support.v4.app.Fragment;

/**
 * The host page of the make screens' guides: the name of the preference file in which each
 * first-use guide stores that it has been seen.
 */
public class HostFragment extends Fragment {
    public static final String guide = "guide";
}
