/*
 * Guide screen shown over the creation menu; its single button marks the guide as seen, opens
 * NewsYearCongratulationActivity and closes itself. findViews must assign zhufu before
 * bindListener attaches the handler.
 */
package com.prirorio.face;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.prirorio.face.utils.SharePreferenceUtils;

public class MakeChooseGuideActivity extends GuideBaseActivity {
    public static String MakeChooseGuide="MakeChooseGuideActivity";
    Button zhufu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void bindListener() {
        zhufu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writing false here is what stops MakeChoiceActivity from opening this guide
                // again on later visits.
                SharePreferenceUtils.setSharePreference(MakeChooseGuideActivity.this,MakeChooseGuide,MakeChooseGuide,false);
                Intent intent=new Intent(MakeChooseGuideActivity.this,NewsYearCongratulationActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void findViews() {
        zhufu=(Button) findViewById(R.id.zhufu);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setContentActivityView() {
        setContentView(R.layout.activity_make_choose_guide);
    }

}
