package com.prirorio.face;

import android.app.Activity;

/**
 * The page after a work is made: where it is shared and published.
 */
public class MakeCompleteActivity extends Activity {
}
