/*
 * Shows three TabFragments for one user in a pager, one each for works, fans and follows. Each
 * fragment reports back through onSendStatusWithFlag. Choosing a tab shows the bar's spinner, and
 * it hides again when the fragment whose type matches the current page reports.
 */
package com.prirorio.face;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirorio.face.fragments.TabFragment;
import com.prirorio.face.inter.OnSendStatusWithFlag;

/**
 * A user's works, fans and follows ("userId"), one tab each, opening on "fragmentType" (1 works,
 * 2 fans, 3 follows). The bar's spinner turns while the shown tab loads.
 */
public class FensiActivity extends BaseActivity implements OnSendStatusWithFlag {

    /**
     * Fixes the page order: index 0 is works, 1 is fans and 2 is follows. The tabs array and
     * fragments use the same indices.
     */
    private static final int[] TYPES = {TabFragment.PROJECT_TYPE, TabFragment.FANS_TYPE, TabFragment.ATTENTION_TYPE};

    private ViewPager pager;
    private TextView[] tabs;
    private ProgressBar loading;
    /**
     * Each fragment is created once here, and the adapter hands back these same instances for
     * their pages.
     */
    private final TabFragment[] fragments = new TabFragment[TYPES.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fensi);
        findViews();
        bindListener();
        initData();
    }

    @Override
    public void findViews() {
        pager = (ViewPager) findViewById(R.id.fensi_pager);
        loading = (ProgressBar) findViewById(R.id.fensi_loading);
        tabs = new TextView[]{(TextView) findViewById(R.id.fensi_tab_works), (TextView) findViewById(R.id.fensi_tab_fans),
                (TextView) findViewById(R.id.fensi_tab_follows)};
        // Without "userId" in the intent, every tab is given user 0.
        int userId = getIntent().getIntExtra("userId", 0);
        for (int i = 0; i < TYPES.length; i++) {
            TabFragment fragment = new TabFragment();
            Bundle args = new Bundle();
            args.putInt("fragmentType", TYPES[i]);
            args.putInt("userId", userId);
            fragment.setArguments(args);
            fragment.setOnSendStatusInterface(this);
            fragments[i] = fragment;
        }
        // With the limit equal to the page count, all three pages stay alive once created.
        pager.setOffscreenPageLimit(TYPES.length);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
    }

    @Override
    public void bindListener() {
        findViewById(R.id.fensi_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        for (int i = 0; i < tabs.length; i++) {
            final int page = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    @Override
    public void initData() {
        // A missing "fragmentType" opens the fans tab, at index 1. A value that matches none of
        // TYPES leaves page at 0, the works tab.
        int type = getIntent().getIntExtra("fragmentType", TabFragment.FANS_TYPE);
        int page = 0;
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i] == type) {
                page = i;
            }
        }
        pager.setCurrentItem(page);
        // select is called directly so the tabs and spinner are set even when setCurrentItem
        // reports no page change, as when page 0 is already current.
        select(page);
    }

    private void select(int page) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == page);
        }
        // Each tab change shows the spinner again, and only a matching report from a fragment
        // hides it.
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSendStatusWithFlag(int flag) {
        // The flag is compared with the shown page's type, so a report from another page loading
        // off screen does not hide the current tab's spinner.
        if (TYPES[pager.getCurrentItem()] == flag) {
            loading.setVisibility(View.GONE);
        }
    }
}
