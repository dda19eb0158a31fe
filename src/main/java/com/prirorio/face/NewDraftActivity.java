/*
 * Shows video drafts and drawing drafts as two swipeable pages under a tab bar. Each page is a
 * DraftFragment that its isDraw argument tells which kind to list. Tabs and pager stay in step
 * both ways: tapping a tab moves the pager, and every page change, by swipe or by tap, marks the
 * tabs again through selectTab.
 */
package com.prirorio.face;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.prirorio.face.fragments.DraftFragment;

/** The user's drafts: video drafts and drawing drafts, one DraftFragment page each. */
public class NewDraftActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager pager;
    private TextView videoTab;
    private TextView drawTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_draft_activity);
        findViews();
        initData();
        bindListener();
    }

    @Override
    public void findViews() {
        pager = (ViewPager) findViewById(R.id.draft_pager);
        videoTab = (TextView) findViewById(R.id.draft_tab_video);
        drawTab = (TextView) findViewById(R.id.draft_tab_draw);
    }

    @Override
    public void initData() {
        // Page 0 is video and page 1 is drawing. The tab click handler, selectTab and the isDraw
        // argument all rely on this order.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                DraftFragment fragment = new DraftFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isDraw", position == 1);
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        // Marks the first tab by hand, because the pager starts on page 0 and the page-change
        // listener is attached only afterwards, in bindListener.
        selectTab(0);
    }

    @Override
    public void bindListener() {
        findViewById(R.id.draft_back).setOnClickListener(this);
        videoTab.setOnClickListener(this);
        drawTab.setOnClickListener(this);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    private void selectTab(int position) {
        // For position 0 or 1 exactly one tab ends up selected.
        videoTab.setSelected(position == 0);
        drawTab.setSelected(position == 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.draft_back:
                finish();
                break;
            case R.id.draft_tab_video:
                pager.setCurrentItem(0);
                break;
            case R.id.draft_tab_draw:
                pager.setCurrentItem(1);
                break;
        }
    }
}
