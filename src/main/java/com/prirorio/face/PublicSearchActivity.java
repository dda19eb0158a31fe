package com.prirorio.face;

/**
 * The search screen; "select_position" picks the tab it opens on.
 */
public class PublicSearchActivity extends BaseActivity {

    @Override
    public void findViews() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void bindListener() {
    }
}
