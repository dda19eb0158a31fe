package com.prirorio.face;

/**
 * Finishing a made work: its title, labels and publishing (written by the make area).
 */
public class MakeCompleteActivity extends android.app.Activity {
}
