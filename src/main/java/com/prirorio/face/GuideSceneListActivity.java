/*
 * Scene-list guide filling the window; a tap on its view stores false under "SECENELIST", opens
 * MakeVideoActivity and closes the guide, while back is ignored.
 */
package com.prirorio.face;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.prirorio.face.utils.SharePreferenceUtils;
import com.prirorio.face.utils.Uitls;

// 场景页引导
public class GuideSceneListActivity extends BaseActivity {
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_secen_list_activity);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        findViews();
        bindListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the tap is the only way forward.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void bindListener() {

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written before navigating, so the flag is saved even though the activity
                // finishes right after.
                SharePreferenceUtils.setSharePreference(GuideSceneListActivity.this, "SECENELIST", "SECENELIST", false);
                // The make screen opens in place of the guide.
                Intent IntentMake = new Intent(GuideSceneListActivity.this,
                        MakeVideoActivity.class);
                startActivity(IntentMake);
                // finish removes the guide from the back stack, so back from MakeVideoActivity
                // does not return to it.
                finish();
            }
        });


    }

    @Override
    public void findViews() {
        // Spacer is shown on API 19+ and removed on older releases; skipped if absent.
        View mTopView = findViewById(R.id.view_top);
        if (mTopView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mTopView.setVisibility(View.VISIBLE);
            } else {
                mTopView.setVisibility(View.GONE);
            }
        }
        view = findViewById(R.id.view);
        Uitls.setViewSize1(view);
    }

    @Override
    public void initData() {

    }
}
