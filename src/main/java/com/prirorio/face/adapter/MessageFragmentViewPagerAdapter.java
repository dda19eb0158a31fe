/*
 * Two-tab counterpart of the home pager adapter: it supplies fragments, listens for page changes
 * and handles the two header clicks. Selecting page 0 hides the optional chat view and page 1
 * shows it, and each selection logs its own analytics event. reSetLines touches indexes 0 and 1
 * directly, so lines and textViews each need at least two entries before any page is selected.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.prirorio.face.R;
import com.prirorio.face.umeng_analytics.UmengAnalytics;

import java.util.List;

public class MessageFragmentViewPagerAdapter extends
		FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener,
		View.OnClickListener {
	private List<Fragment> fragments;
	private ViewPager viewPager;
	private View[] lines;
	private TextView[] textViews;
	/**
	 * Optional; each use checks for null, so the pager works without it.
	 */
	private TextView mTvChat;

	private Context mContext;

	public void setTextViews(TextView[] textViews) {
		this.textViews = textViews;
	}

	public void setContext(Context mContext) {
		this.mContext = mContext;
	}

	public MessageFragmentViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setFragments(List<Fragment> fragments) {
		this.fragments = fragments;
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// Pages within two of the current one stay attached, so both tabs keep their fragments
		// alive.
		this.viewPager.setOffscreenPageLimit(2);
	}

	public void setLines(View[] lines) {
		this.lines = lines;
	}
	
	public void setmTvChat(TextView tvChat){
		this.mTvChat = tvChat;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		this.reSetLines();
		lines[position].setVisibility(View.VISIBLE);
		textViews[position].setTextColor(Color.parseColor("#3cc4ff"));

		if (position == 0) {
			if (mTvChat != null) {
				mTvChat.setVisibility(View.GONE);
			}
			UmengAnalytics.clickEventAnalytic(mContext, "dynamic_click_count");
		}
		if (position == 1) {
			UmengAnalytics.clickEventAnalytic(mContext, "message_click_count");
			if (mTvChat != null) {
				mTvChat.setVisibility(View.VISIBLE);
			}
		}

	}

	public void reSetLines() {
		lines[0].setVisibility(View.GONE);
		lines[1].setVisibility(View.GONE);
		textViews[0].setTextColor(Color.parseColor("#909090"));
		textViews[1].setTextColor(Color.parseColor("#909090"));
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onClick(View v) {
		// Read before setCurrentItem, so it reflects the page shown when the tap happened. The
		// event is logged here only when the tapped tab is already showing; otherwise
		// onPageSelected logs it.
		int current = viewPager.getCurrentItem();
		switch (v.getId()) {
		case R.id.dynamic_layout:
			// Only this tab's line is shown here. The other line is cleared by onPageSelected when
			// the page actually changes.
			lines[0].setVisibility(View.VISIBLE);
			viewPager.setCurrentItem(0);

			// 友盟统计
			if (current == 0) {
				UmengAnalytics.clickEventAnalytic(mContext, "dynamic_click_count");
			}
			break;

		case R.id.message_layout:
			lines[1].setVisibility(View.VISIBLE);
			viewPager.setCurrentItem(1);

			if (current == 1) {
				UmengAnalytics
						.clickEventAnalytic(mContext, "message_click_count");
			}
			break;
		}
	}
}
