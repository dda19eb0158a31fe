package com.prirorio.face;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prirorio.face.fragments.DyniamicFragment;

/**
 * The dynamics feed ("type" 0), or the works of a topic ("type" 1 with its "content", as
 * "#topic#"), in DyniamicFragment.
 */
public class DyniamicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dyniamic);
        findViews();
        bindListener();
        initData();
    }

    @Override
    public void findViews() {
        String content = getIntent().getStringExtra("content");
        ((TextView) findViewById(R.id.dyniamic_title)).setText(content == null ? getString(R.string.dyniamic_title) : content);
    }

    @Override
    public void bindListener() {
        findViewById(R.id.dyniamic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        DyniamicFragment fragment = new DyniamicFragment();
        Bundle args = new Bundle();
        args.putInt("type", getIntent().getIntExtra("type", 0));
        args.putString("content", getIntent().getStringExtra("content"));
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.dyniamic_content, fragment).commit();
    }
}
