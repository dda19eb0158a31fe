/*
 * Full-screen guide dismissed by tapping its main view, which stores 2 under key "MakeGuide" in
 * the "MakeGuide" preferences and returns RESULT_OK to the caller; back is consumed.
 */
package com.prirorio.face;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.prirorio.face.utils.SharePreferenceUtils;
import com.prirorio.face.utils.Uitls;

public class GuideMakeVideoActivity extends BaseActivity {
    private View view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_make_video_activity);
        getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT ,  ViewGroup.LayoutParams.MATCH_PARENT );
        findViews();
        bindListener();
    }

    @Override
    public void bindListener() {

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the boolean flags of the other guides, this one stores the int 2.
                SharePreferenceUtils.setSharePreference(GuideMakeVideoActivity.this,"MakeGuide","MakeGuide",2);
                // A caller that used startActivityForResult learns the guide was dismissed.
                setResult(RESULT_OK);
                GuideMakeVideoActivity.this.finish();

            }
        });
    }

    @Override
    public void findViews() {
        // Spacer visible only on API 19+; the null check allows layouts without it.
        View mTopView = findViewById(R.id.view_top);
        if(mTopView!=null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mTopView.setVisibility(View.VISIBLE);
            } else {
                mTopView.setVisibility(View.GONE);
            }
        }
        view =   findViewById(R.id.view);
        Uitls.setViewSize(view);
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed, so RESULT_OK is only ever set by the tap.
        if(keyCode==KeyEvent.KEYCODE_BACK){

            return true;
        }else{
            return super.onKeyDown(keyCode,event);
        }

    }
}
