/*
 * Full-screen guide screen whose only exit is a tap on the layout, because the back key is
 * consumed. The tap closes it and stores false under DubPreviewActivity.audioGuide in the
 * HostFragment.guide preferences.
 */
package com.prirorio.face;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.prirorio.face.childfragment.HostFragment;
import com.prirorio.face.utils.SharePreferenceUtils;

public class GuideAudioAcivity extends BaseActivity {
    LinearLayout layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_audio_activity);
        findViews();
        bindListener();
    }

    @Override
    public void bindListener() {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity finishes before the flag is written; both happen in the same click.
                GuideAudioAcivity.this.finish();
                SharePreferenceUtils.setSharePreference(GuideAudioAcivity.this,HostFragment.guide, DubPreviewActivity.audioGuide,false);
            }
        });
    }

    @Override
    public void findViews() {
        layout = (LinearLayout)findViewById(R.id.layout);
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back, so the flag is set only by tapping.
        if(keyCode==KeyEvent.KEYCODE_BACK){

            return true;
        }else{
            return super.onKeyDown(keyCode,event);
        }

    }
}
