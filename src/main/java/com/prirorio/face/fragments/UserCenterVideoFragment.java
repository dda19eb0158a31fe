/*
 * Shows one user's short cartoons (page 0) and stories (page 1) in a ViewPager with two tab labels
 * and an underline that moves between the two halves of the screen. The tab labels carry counts.
 * The counts start from the fragment arguments, and broadcasts can change them; the receiver is
 * registered in onAttach and unregistered in onDetach. A tab click moves the pager, and the
 * page-change listener then updates the tab selection and the underline. Selecting page 1 also
 * calls the story fragment's firstLoad. onDestroy writes the current counts back into the
 * arguments so the next build starts from them.
 */
package com.prirorio.face.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirorio.face.R;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;

import java.util.ArrayList;
import java.util.List;

public class UserCenterVideoFragment extends  Fragment implements View.OnClickListener {
	/**
	 * Broadcast actions the receiver listens for; senders attach a boolean "isself" and an int
	 * "count" extra.
	 */
	public static String stroyCountChange="StroyCountChange";
	public static String duandongmanCountChange="DuandongmanCountChange";
	private View view;
	private TextView gushijiView	;
	private TextView duandongmanView;
	private View underline;
	private ViewPager viewpager;
	private int userId;
	private int storyCount;
	private int cartoonCount;
	private boolean isSelf;
	/**
	 * Pager pages in order: index 0 is the cartoon fragment and index 1 is the story fragment.
	 * onPageSelected and onClick depend on this order.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private ViewPagerAdapter viewpagerAdapter;
	private  DuandongmanFragment userCartoonFragment;
	private StoryFragment userStoryFragment;
	public int getCartoonCount() {
		return cartoonCount;
	}
	public int getStoryCount() {
		return storyCount;
	}
	/**
	 * Broadcasts whose "isself" is missing or false are ignored. A missing "count" sets the count
	 * to 0. When the label view does not exist yet, only the field is updated, and onDestroy saves
	 * it into the arguments.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(stroyCountChange)){
				boolean isself = intent.getBooleanExtra("isself", false);
				if(isself){
					storyCount=intent.getIntExtra("count", 0);
					if(gushijiView!=null){
						gushijiView.setText("故事集("+storyCount+")");
					}
				}
			}else if(intent.getAction().equals(duandongmanCountChange)){
				boolean isself = intent.getBooleanExtra("isself", false);
				if(isself){
					cartoonCount=intent.getIntExtra("count", 0);
					if(duandongmanView!=null){
						duandongmanView.setText("短动漫("+cartoonCount+")");
					}
				}
			}
		}
	};
	@Override
	public void onAttach(Activity activity) {
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(stroyCountChange);
        intentFilter.addAction(duandongmanCountChange);
		// Every attach registers the receiver once, so onDetach must unregister it once to keep
		// the pair balanced.
		getActivity().registerReceiver(receiver, intentFilter);
		super.onAttach(activity);
	}
	/**
	 * The pages die with the child manager when this fragment is removed, so the next attach
	 * builds the view and pages anew; the arguments keep the latest counts for it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		view = null;
		fragments.clear();
		getArguments().putInt("storyCount", storyCount);
		getArguments().putInt("cartoonCount", cartoonCount);
	}
	@Override
	public void onDetach() {
		getActivity().unregisterReceiver(receiver);
		super.onDetach();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached, so views, the pager adapter and the two child fragments are
		// built once until onDestroy drops them. Rebuilding them would add two more entries to fragments.
		if(view==null){
			view = inflater.inflate(R.layout.fragment_user_center_video, null,false);
			findViews(view);
			initData();
			bindListener();
		}
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void findViews(View view){
		underline = view.findViewById(R.id.underline);
		viewpager = (ViewPager)view.findViewById(R.id.viewpager);
		gushijiView = (TextView)view.findViewById(R.id.gushiji);
		duandongmanView = (TextView)view.findViewById(R.id.duandongman);
		// Shows the fields' current values, which are 0 on a first build; initData resets the
		// labels after reading the arguments. The cartoon tab starts selected to match page 0.
		duandongmanView.setText("短动漫("+cartoonCount+")");
		gushijiView.setText("故事集("+storyCount+")");
		duandongmanView.setSelected(true);
		initUnderLine();
	}
	private void initUnderLine() {
		ViewGroup.LayoutParams underLineLp = underline.getLayoutParams();
		// The underline covers one tab. For example, with screenWidth 1080 it is 540 wide, and
		// selectButton puts it at x 540 for stories or at x 0 for cartoons.
		underLineLp.width = GlobleData.screenWidth/2;
	}
	public void initData(){
		// Requires non-null arguments; the int keys default to 0 when absent.
		Bundle bundle = getArguments();
		isSelf = bundle.getBoolean("isSelf");
		userId =bundle.getInt("userId",0);
		storyCount =bundle.getInt("storyCount",0);
		cartoonCount =bundle.getInt("cartoonCount",0);
		duandongmanView.setText("短动漫("+cartoonCount+")");
		gushijiView.setText("故事集("+storyCount+")");
		// Both pages are added before the adapter is set, so the pager sees a count of 2 from the
		// start.
		userCartoonFragment = getDuandongmanFragment();
		fragments.add(userCartoonFragment);
		// The story list URL is API_Person_Story with userId appended; for example, userId 42
		// gives API_Person_Story + "42".
		userStoryFragment = StoryFragment.getStoryFragment(API.API_Person_Story + userId, true,isSelf);
		fragments.add(userStoryFragment);

		// The child manager makes the pages belong to this fragment rather than to the activity.
		viewpagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
		viewpager.setAdapter(viewpagerAdapter);
	}
	/**
	 * witch is a view id; ids other than the two tabs change nothing.
	 */
	private void selectButton(int witch) {
		if (witch == R.id.gushiji) {
			gushijiView.setSelected(true);
			duandongmanView.setSelected(false);
			underline.setX(GlobleData.screenWidth / 2);
		} else if (witch == R.id.duandongman) {
			gushijiView.setSelected(false);
			duandongmanView.setSelected(true);
			underline.setX(0);
		}
	}
	/**
	 * Returns the prebuilt instances from fragments instead of creating pages, so getItem gives
	 * the same object for a position every time.
	 */
	class ViewPagerAdapter extends FragmentStatePagerAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		// The pages' state names them in a child manager that dies with this fragment, so none is kept.
		@Override
		public Parcelable saveState() {
			return null;
		}
	}
	public void bindListener(){
		gushijiView.setOnClickListener(this);
		duandongmanView.setOnClickListener(this);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// firstLoad runs on every selection of page 1, not just the first.
				if (position == 0) {
					selectButton(R.id.duandongman);
				} else if (position == 1) {
					selectButton(R.id.gushiji);
				}
				if (position == 1){
					userStoryFragment.firstLoad();}
			}

			@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
		});
	}

	/**
	 * Must run after initData has read isSelf and userId, because it copies them into the child's
	 * arguments.
	 */
	public DuandongmanFragment getDuandongmanFragment() {
		DuandongmanFragment duandongmanFragment = new DuandongmanFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isSelf", isSelf);
		bundle.putInt("userId", userId);
		duandongmanFragment.setArguments(bundle);
		return duandongmanFragment;
	}

	@Override
	public void onClick(View v) {
		// Only the pager is moved here; the tab highlight follows through onPageSelected.
		switch (v.getId()) {
		case R.id.duandongman:
			viewpager.setCurrentItem(0, true);
			break;
		case R.id.gushiji:
			viewpager.setCurrentItem(1, true);
			break;

		default:
			break;
		}
	}
}
