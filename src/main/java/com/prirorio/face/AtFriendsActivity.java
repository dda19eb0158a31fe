package com.prirorio.face;

/**
 * Picks friends to mention in a comment; it answers with the mentioned names ("lastAtNames").
 */
public class AtFriendsActivity extends BaseActivity {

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
