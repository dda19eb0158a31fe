package com.prirorio.face;

import android.os.Bundle;

/**
 * Base of the screens that keep the normal status bar above their content (no translucent bar,
 * no top spacer).
 */
public abstract class BaseNormalActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useTranslucentStatusBar = false;
        super.onCreate(savedInstanceState);
    }
}
