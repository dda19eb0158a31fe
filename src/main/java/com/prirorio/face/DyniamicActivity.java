/*
 * Chooses the title and the content fragment from the intent's "type" and "content", then hands
 * both values on to that fragment as its arguments.
 */
package com.prirorio.face;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.prirorio.face.childfragment.HomeAllFragment;
import com.prirorio.face.fragments.DyniamicFragment;

/**
 * The dynamics feed ("type" 0), the works of a topic ("type" 1 with its "content", as
 * "#topic#") or the new users' works ("type" 3), in DyniamicFragment; all videos ("type" 2, the
 * discover tab's 视频专区) in HomeAllFragment.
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
        // The title comes from "content" when it is set. Without it, type 2 and type 3 have fixed
        // titles, and every other type, including a missing one (read as 0), uses the string
        // resource.
        String content = getIntent().getStringExtra("content");
        int type = getIntent().getIntExtra("type", 0);
        ((TextView) findViewById(R.id.dyniamic_title)).setText(content != null ? content
                : type == 2 ? "视频专区" : type == 3 ? "新人作品" : getString(R.string.dyniamic_title));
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
        // Only type 2 uses HomeAllFragment. Every other type, including a missing one, uses
        // DyniamicFragment.
        Fragment fragment = getIntent().getIntExtra("type", 0) == 2 ? new HomeAllFragment() : new DyniamicFragment();
        Bundle args = new Bundle();
        // The fragment receives the same type and content the activity read. Content may be null
        // when the intent does not carry it.
        args.putInt("type", getIntent().getIntExtra("type", 0));
        args.putString("content", getIntent().getStringExtra("content"));
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.dyniamic_content, fragment).commit();
    }
}
