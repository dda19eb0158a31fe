/*
 * Full-screen guide shown over the make screen. Tapping the image closes it and stores false under
 * NomalFragment.makeGuide in the HostFragment.guide preferences; back does nothing.
 */
package com.prirorio.face;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prirorio.face.childfragment.HostFragment;
import com.prirorio.face.fragments.NomalFragment;
import com.prirorio.face.utils.SharePreferenceUtils;

public class GuideMakeActivity extends BaseActivity {
    ImageView knowImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_make_activity);
        // Forces the window to full size, which the layout alone may not do if the theme sizes the
        // window smaller.
        getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT ,  ViewGroup.LayoutParams.MATCH_PARENT );
        findViews();
        bindListener();
    }

    @Override
    public void bindListener() {

        knowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideMakeActivity.this.finish();
                // Written after finish() in the same click handler, so it still runs.
                SharePreferenceUtils.setSharePreference(GuideMakeActivity.this, HostFragment.guide,NomalFragment.makeGuide,false);

            }
        });
    }

    @Override
    public void findViews() {
        // The spacer is optional in the layout; it shows only on API 19 and later and is removed
        // below that.
        View mTopView = findViewById(R.id.view_top);
        if(mTopView!=null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mTopView.setVisibility(View.VISIBLE);
            } else {
                mTopView.setVisibility(View.GONE);
            }
        }
        // This image is the only dismiss control.
        knowImage = (ImageView)findViewById(R.id.midel_image3);
    }

    @Override
    public void initData() {

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back means the guide ends only through the image tap.
        if(keyCode==KeyEvent.KEYCODE_BACK){

            return true;
        }else{
            return super.onKeyDown(keyCode,event);
        }

    }
}
