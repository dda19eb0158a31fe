/*
 * Supplies a list of fragments to a ViewPager and also acts as the pager's page listener and the
 * click handler for the tab headers. The setters must run before use: setFragments before
 * getCount, setViewPager before onClick, and setLines and setTextViews before onPageSelected.
 * Selecting a page greys every tab, then highlights the selected one and logs an analytics event.
 * On pages 1 and 2 it also asks the fragment there to load its first data.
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
import com.prirorio.face.childfragment.HomeAllFragment;
import com.prirorio.face.fragments.MailFragment;
import com.prirorio.face.fragments.NewDyniamicFragment;
import com.prirorio.face.umeng_analytics.UmengAnalytics;

import java.util.List;

public class HomeFragmentViewPagerAdapter extends FragmentStatePagerAdapter
		implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private List<Fragment> fragments;
	private ViewPager viewPager;
	/**
	 * Indexed by page position. reSetLines walks lines.length and indexes textViews with the same
	 * counter, so textViews must be at least as long as lines.
	 */
	private View[] lines;
	private TextView[] textViews;
	private TextView[] textLines;

	private Context mContext;

	public void setTextViews(TextView[] textViews) {
		this.textViews = textViews;
	}

	public void setTextLines(TextView[] textLines) {
		this.textLines = textLines;
	}

	public void setContext(Context mContext) {
		this.mContext = mContext;
	}

	public HomeFragmentViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setFragments(List<Fragment> fragments) {
		this.fragments = fragments;
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// Pages within three of the current one stay attached, so with four or fewer pages no
		// fragment is destroyed when the user switches tabs.
		this.viewPager.setOffscreenPageLimit(3);
	}

	public void setLines(View[] lines) {
		this.lines = lines;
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
			UmengAnalytics.clickEventAnalytic(mContext,
					"home_draw_click_count");

		}
		if (position == 1) {
			UmengAnalytics.clickEventAnalytic(mContext, "home_hot_click");
			// firstRequstData runs on every selection of this page. The instanceof checks let
			// position 2 hold either HomeAllFragment or NewDyniamicFragment, and any other type is
			// skipped.
			Fragment fragment = fragments.get(position);
			if (fragment instanceof MailFragment) {
				MailFragment mf = (MailFragment) fragments.get(position);
				mf.firstRequstData();
			}
		} else if (position == 2) {
			UmengAnalytics.clickEventAnalytic(mContext,
					"home_attention_click");
			Fragment fragment = fragments.get(position);
			if (fragment instanceof HomeAllFragment) {
				HomeAllFragment hf = (HomeAllFragment) fragments.get(position);
				hf.firstRequstData();
			}else if(fragment instanceof NewDyniamicFragment){
				NewDyniamicFragment ndf = (NewDyniamicFragment) fragments.get(position);
				ndf.firstRequstData();
			}
		}

	}

	/**
	 * Does nothing unless exactly two text views were supplied. Position 1 turns both blue, and
	 * any position other than 0 or 1 gives black then blue.
	 */
	public void setTextLines(int pos) {
		if (textLines != null && textLines.length == 2) {
			if (pos == 0) {
				textLines[0].setTextColor(Color.parseColor("#"));
				textLines[1].setTextColor(mContext.getResources().getColor(
						R.color.black));

			} else if (1 == pos) {
				textLines[0].setTextColor(mContext.getResources().getColor(
						R.color.text_blue));
				textLines[1].setTextColor(mContext.getResources().getColor(
						R.color.text_blue));

			} else {
				textLines[0].setTextColor(mContext.getResources().getColor(
						R.color.black));
				textLines[1].setTextColor(mContext.getResources().getColor(
						R.color.text_blue));
			}
		}

	}

	/**
	 * Clears every indicator and greys every title, so onPageSelected can then highlight exactly
	 * one.
	 */
	public void reSetLines() {
		for (int i = 0; i < lines.length; i++) {
			lines[i].setVisibility(View.GONE);
			textViews[i].setTextColor(Color.parseColor("#909090"));
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onClick(View v) {
		// onPageSelected logs the event when the page changes, so a click only logs it here when
		// the target page is already showing.
		int current = viewPager.getCurrentItem();
		switch (v.getId()) {
		case R.id.hisplay_layout:
			// The indicator is shown before the page change. When the page really changes,
			// onPageSelected resets all indicators and highlights the new one.
			lines[0].setVisibility(View.VISIBLE);
			viewPager.setCurrentItem(0);

			// 友盟统计
			if (current == 0)
				UmengAnalytics.clickEventAnalytic(mContext,
						"home_draw_click_count");
			break;

		case R.id.host_layout:
			lines[1].setVisibility(View.VISIBLE);
			viewPager.setCurrentItem(1);

			if (current == 1)
				UmengAnalytics.clickEventAnalytic(mContext, "home_hot_click");
			break;

		case R.id.last_layout:
			lines[2].setVisibility(View.VISIBLE);
			viewPager.setCurrentItem(2);

			if (current == 2)
				UmengAnalytics
						.clickEventAnalytic(mContext, "home_attention_click");
			break;
			
		case R.id.mail:
			// Unlike the three header cases, these reset the indicators themselves and log no
			// event of their own.
			this.reSetLines();
			lines[0].setVisibility(View.VISIBLE);
			viewPager.setCurrentItem(0);
			break;
			
		case R.id.notify:
			this.reSetLines();
			lines[1].setVisibility(View.VISIBLE);
			viewPager.setCurrentItem(1);
			break;
		}
	}
}
