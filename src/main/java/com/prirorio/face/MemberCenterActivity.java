package com.prirorio.face;

import android.os.Bundle;
import android.widget.TextView;

/**
 * A user's page, opened with the user's id ("userId", an int).
 */
public class MemberCenterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        setContentView(view);
        view.setText(String.valueOf(getIntent().getIntExtra("userId", 0)));
    }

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
