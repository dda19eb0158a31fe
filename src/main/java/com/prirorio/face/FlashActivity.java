/*
 * Shows a full-screen splash for two seconds, then opens the welcome screen and closes itself; the
 * delayed step is cancelled if the page is destroyed first.
 */
package com.prirorio.face;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

/**
 * The splash: the start picture for a moment, then the welcome screen, which goes on to the main
 * screen.
 */
public class FlashActivity extends BaseActivity {

    private static final long SHOW_MILLIS = 2000;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs, so it is already false while the base class creates the
        // page.
        useTranslucentStatusBar = false;
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_flash);
        initData();
    }

    @Override
    public void initData() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(FlashActivity.this, WelcomActivity.class));
                finish();
            }
        }, SHOW_MILLIS);
    }

    @Override
    public void findViews() {
    }

    @Override
    public void bindListener() {
    }

    @Override
    protected void onDestroy() {
        // Drops the pending two-second step, so leaving the splash early, for example with Back,
        // does not still launch the welcome screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
