package com.prirorio.face;

import android.content.Intent;

/**
 * Base of the screens that share to Sina Weibo from a share panel: the Weibo sign-in answers
 * through onActivityResult, which reaches the screen as for any other result.
 */
public abstract class SinaShareActivityBase extends BaseActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
