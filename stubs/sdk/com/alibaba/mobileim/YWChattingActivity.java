package com.alibaba.mobileim;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Alibaba IM SDK's chat screen: it names the one chatted with; no message is
 * sent or received here.
 */
public class YWChattingActivity extends Activity {

    public static final String EXTRA_TARGET = "target";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("会话：" + getIntent().getStringExtra(EXTRA_TARGET));
        setContentView(text);
    }
}
