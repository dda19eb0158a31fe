/*
 * A static explanation page whose only behaviour is the back button.
 */
package com.prirorio.face;

import android.os.Bundle;
import android.view.View;

/**
 * What the user's number on the user page is: the page that explains it.
 */
public class FenghuiNameIntroActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenghui_name_intro);
        findViews();
        bindListener();
        initData();
    }

    /**
     * The layout needs no view references, so this stays empty.
     */
    @Override
    public void findViews() {
    }

    @Override
    public void bindListener() {
        findViewById(R.id.name_intro_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The page shows only fixed layout content, so there is nothing to load.
     */
    @Override
    public void initData() {
    }
}
