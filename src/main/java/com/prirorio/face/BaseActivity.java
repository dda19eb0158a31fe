package com.prirorio.face;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

/**
 * Base of the app's screens. Each screen finds its views, binds its listeners and loads its data
 * when it is ready to. The status bar is translucent unless a screen clears
 * useTranslucentStatusBar before calling super.onCreate.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected boolean useTranslucentStatusBar = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useTranslucentStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public abstract void findViews();

    public abstract void initData();

    public abstract void bindListener();
}
