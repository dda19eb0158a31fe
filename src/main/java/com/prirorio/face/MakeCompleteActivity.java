package com.prirorio.face;

/**
 * Finishing a made work: its title, labels and publishing (written by the make area).
 */
public class MakeCompleteActivity extends android.app.Activity {

    /** Set when a made work was published, so the user's own works list loads again. */
    public static boolean isPublic = false;
}
