/*
 * Shows a one-time guide screen whose button marks the guide as seen, opens MakeChoiceActivity and
 * closes itself. The layout comes from setContentActivityView, and findViews must assign button
 * before bindListener attaches the click handler to it.
 */
package com.prirorio.face;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prirorio.face.utils.SharePreferenceUtils;

public class MainActivityGuide extends GuideBaseActivity {
    public static String MAINGUIDE="MainActivityGuide";
    ImageView button;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void bindListener() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores false for the MAINGUIDE key so the guide is recorded as seen before
                // leaving.
                SharePreferenceUtils.setSharePreference(MainActivityGuide.this,MAINGUIDE,MAINGUIDE,false);
                Intent intent=new Intent(MainActivityGuide.this,MakeChoiceActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void findViews() {
        button=(ImageView) findViewById(R.id.button);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setContentActivityView() {
        setContentView(R.layout.activity_main_activity_guide);
    }
}
