/*
 * Base for guide screens that fixes onCreate's order: full-window size, then the subclass layout,
 * then findViews, bindListener and initData; back is swallowed.
 */
package com.prirorio.face;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

public abstract class  GuideBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT ,  ViewGroup.LayoutParams.MATCH_PARENT );
        // Must come before findViews, since view lookups need the layout set.
        setContentActivityView();
        findViews();
        bindListener();
        initData();
    }

    public abstract void setContentActivityView();
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){

            return true;
        }else{
            return super.onKeyDown(keyCode,event);
        }

    }

}
