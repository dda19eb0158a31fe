package com.prirorio.face;

import android.app.Activity;

/**
 * A user's page, opened with the user's "userId" (and "user" when known).
 */
public class MemberCenterActivity extends Activity {
}
