/*
 * Hosts a three-tab search screen; each tab is a CategorySearchFragment told apart by search_flag
 * 1, 2 or 3, with the start tab and query in its arguments. The query and start tab come from the
 * intent, or from saved state after recreation. Tab clicks, swipes and Enter in the search box all
 * run through the same steps. chooseCurrentPage moves the pager, and choseSelect recolours labels
 * and underlines and records pre_position. loadSelectFragment then calls onRefreshData on the
 * fragment at pre_position with the current searchContent. The first load happens in onResume,
 * once per instance.
 */
package com.prirorio.face;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prirorio.face.adapter.HistoryAdapter;
import com.prirorio.face.adapter.ViewPagerAdapter;
import com.prirorio.face.common.OnRefreshDataListener;
import com.prirorio.face.customviews.MyListView;
import com.prirorio.face.fragments.CategorySearchFragment;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索分类
 *
 */
public class CategorySearchActivity extends BaseActivity {

	private Activity mActivity;
	private Intent preIntent;
	private ViewPager viewPager;
	private List<Fragment> fragment_list;
	private ViewPagerAdapter search_adapter;
	private FragmentManager manager;
	private TextView tv_production, tv_hisplay, tv_user, search_text;
	/**
	 * category_text and tabs_view are indexed by page position 0 to 2, in the same order as
	 * fragment_list.
	 */
	private TextView[] category_text;
	private View tab_1, tab_2, tab_3;
	private ScrollView scroll_content;
	private View[] tabs_view;
	/**
	 * Page currently highlighted; loadSelectFragment decides which fragment to refresh from it.
	 */
	private int pre_position = 0;

	private HistoryAdapter historyAdapter;
	private MyListView history_listview;
	private List<String> list;
	private TextView tv_clear_all;
	private TextView tv_watch_all;

	private ImageView search_close;
	private EditText search_content;
	private String searchContent;
	/**
	 * Page to open first, read from the intent or saved state.
	 */
	private int searchPosition;

	/**
	 * These keys serve both the intent extras and the saved instance state.
	 */
	public static final String CATEGORY_SEARCH_CONTENT = "categroy_search_content";
	public static final String CATEGORY_SEARCH_POSITION = "category_search_position";

	/**
	 * Each listener field holds the same object as the fragment beside it, reached through
	 * OnRefreshDataListener.
	 */
	private OnRefreshDataListener productionListener;
	private CategorySearchFragment productionFragment;
	private OnRefreshDataListener hisplayListener;
	private CategorySearchFragment hisplayFragment;
	private OnRefreshDataListener userListener;
	private CategorySearchFragment userFragment;

	/**
	 * Values passed as search_flag, telling the three fragments apart.
	 */
	private int FLAG_PRODUCTION = 1;
	private int FLAG_HISPLAY = 2;
	private int FLAG_USER = 3;

	private View view_top;
	/**
	 * Keeps initData to the first onResume of this instance.
	 */
	private boolean isLoaded = false;

	private InputMethodManager inputMethodManager;

	public static String regx = "!|！|@|◎|#|＃|(\\$)|￥|%|％|(\\^)|……|(\\&)|※|(\\*)|×|(\\()|（|(\\))|）|_|——|(\\+)|＋|(\\|)|§ ";

	public static boolean hasCrossScriptRisk(String value) {
		return false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(CATEGORY_SEARCH_CONTENT, searchContent);
		// Saves the page last shown under the position key, so a recreated screen opens on that
		// tab rather than the original start tab.
		outState.putInt(CATEGORY_SEARCH_POSITION, pre_position);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;

		setContentView(R.layout.activity_category_search);
		manager = getSupportFragmentManager();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (savedInstanceState == null) {
			preIntent = mActivity.getIntent();
			searchContent = preIntent.getStringExtra(CATEGORY_SEARCH_CONTENT);
			searchPosition = preIntent.getIntExtra(CATEGORY_SEARCH_POSITION, 0);
		} else {
			searchContent = savedInstanceState.getString(CATEGORY_SEARCH_CONTENT);
			searchPosition = savedInstanceState.getInt(CATEGORY_SEARCH_POSITION, 0);
		}

		findViews();
		bindListener();
	}

	@Override
	public void findViews() {

		view_top = findViewById(R.id.view_top);
		ImmersedStatusbarUtils.initAfterSetContentView(this, view_top);

		/** 初始化viewPager */
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// With three pages, a limit of 3 keeps every fragment alive while swiping.
		viewPager.setOffscreenPageLimit(3);
		tv_production = (TextView) findViewById(R.id.tv_production);
		tv_hisplay = (TextView) findViewById(R.id.tv_hisplay);
		tv_user = (TextView) findViewById(R.id.tv_user);

		tab_1 = findViewById(R.id.tab_1);
		tab_2 = findViewById(R.id.tab_2);
		tab_3 = findViewById(R.id.tab_3);

		search_content = (EditText) findViewById(R.id.search_editText);
		search_content.setText(searchContent);
		search_text = (TextView) findViewById(R.id.search_text);
		search_close = (ImageView) findViewById(R.id.search_close);

		// All three fragments get the same start position and query and differ only in
		// search_flag.
		productionFragment = new CategorySearchFragment();
		productionListener = productionFragment;
		Bundle bundle_production = new Bundle();
		bundle_production.putInt("search_flag", FLAG_PRODUCTION);
		bundle_production.putInt("current_select_position", searchPosition);
		bundle_production.putString("search_content", searchContent);
		productionFragment.setArguments(bundle_production);

		hisplayFragment = new CategorySearchFragment();
		hisplayListener = hisplayFragment;
		Bundle bundle_hisplay = new Bundle();
		bundle_hisplay.putInt("search_flag", FLAG_HISPLAY);
		bundle_hisplay.putInt("current_select_position", searchPosition);
		bundle_hisplay.putString("search_content", searchContent);
		hisplayFragment.setArguments(bundle_hisplay);

		userFragment = new CategorySearchFragment();
		userListener = userFragment;
		Bundle bundle_user = new Bundle();
		bundle_user.putInt("search_flag", FLAG_USER);
		bundle_user.putInt("current_select_position", searchPosition);
		bundle_user.putString("search_content", searchContent);
		userFragment.setArguments(bundle_user);

		fragment_list = new ArrayList<Fragment>();
		fragment_list.add(productionFragment);
		fragment_list.add(hisplayFragment);
		fragment_list.add(userFragment);

		// Arrays sized from fragment_list (3) and filled by hand in the same order as the pages.
		category_text = new TextView[fragment_list.size()];
		category_text[0] = tv_production;
		category_text[1] = tv_hisplay;
		category_text[2] = tv_user;

		tabs_view = new View[fragment_list.size()];
		tabs_view[0] = tab_1;
		tabs_view[1] = tab_2;
		tabs_view[2] = tab_3;

		search_adapter = new ViewPagerAdapter(manager, fragment_list);
		viewPager.setAdapter(search_adapter);
		viewPager.setOnPageChangeListener(onPageChangeListener);

	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.search_text:
				// 关闭页面
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.search_close:
				// 清空关键字
				search_content.setText("");
				// Setting the text to "" fires afterTextChanged, which then closes the screen.
				searchContent = "";
				break;

			case R.id.tv_production:
				chooseCurrentPage(0);

				break;

			case R.id.tv_hisplay:
				chooseCurrentPage(1);
				break;

			case R.id.tv_user:
				chooseCurrentPage(2);
				break;
			}
		}
	};

	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			choseSelect(position);
			loadSelectFragment();
		}

		@Override
		public void onPageScrolled(int position, float poffset, int poffsetpx) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/** 添加监听器 */
	@Override
	public void bindListener() {
		tv_production.setOnClickListener(clickListener);
		tv_hisplay.setOnClickListener(clickListener);
		tv_user.setOnClickListener(clickListener);
		search_text.setOnClickListener(clickListener);
		search_close.setOnClickListener(clickListener);
		search_content.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Only ACTION_UP acts, so one Enter press searches once; true is returned only for
				// that event.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					String content = search_content.getText().toString();
					if (!NetWorkConnectUtil.isNetworkConnected(mActivity)) {
						ToastUtil.showMessage("网络出现异常~~");
					} else {
						if (TextUtils.isEmpty(content)) {
							ToastUtil.showMessage("请输入要搜索的内容~~");
						} else {
							if (hasCrossScriptRisk(content)) {
								ToastUtil.showMessage("搜索内容含有非法字符");
							} else {
								searchContent = content;
								// Selecting the page already shown fires no onPageSelected, so the
								// load is called directly here.
								chooseCurrentPage(pre_position);
								loadSelectFragment();
							}
						}
					}
					handled = true;
				}
				return handled;
			}
		});
		search_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Any edit that leaves the box empty closes the screen, including the close
				// button's clear.
				if (editable.length() == 0) {
					finish();
				}
			};
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// onResume runs on every return to the screen; the flag keeps initData to the first time.
		if (!isLoaded) {
			initData();
			isLoaded = true;
		}

	}

	@Override
	public void initData() {

		// 获取焦点位置
		chooseCurrentPage(searchPosition);
		// The page already current fires no onPageSelected, and the pages have their views only
		// after the first layout: the chosen page loads then.
		viewPager.post(new Runnable() {
			@Override
			public void run() {
				// Reads the pager's actual item, so a start position the pager clamped still maps
				// to a valid tab index.
				choseSelect(viewPager.getCurrentItem());
				loadSelectFragment();
			}
		});

	}

	/** 选中定位 */
	private void chooseCurrentPage(int position) {
		if (viewPager != null) {
			// Each page change hides the keyboard first.
			hideSoftKeyboard();
			viewPager.setCurrentItem(position);
		}
	}

	private void choseSelect(int position) {
		// 选中滑动
		// pre_position still holds the previous tab here and is overwritten at the end of this
		// method.
		category_text[pre_position].setTextColor(getResources().getColor(
				R.color.black));
		// Example: moving from 0 to 2 turns label 0 black and its underline transparent, turns
		// label 2 blue with line_bg, and sets pre_position to 2; if position equals pre_position,
		// the same tab is reset and then re-highlighted.
		TextView item = category_text[position];
		item.setTextColor(getResources().getColor(R.color.blue));

		tabs_view[pre_position].setBackgroundColor(getResources().getColor(
				R.color.transparent_bg));
		tabs_view[position].setBackgroundResource(R.drawable.line_bg);

		pre_position = position;
	}

	private void loadSelectFragment() {
		// Indexes outside 0 to 2 refresh nothing.
		switch (pre_position) {
		case 0:
			if (productionListener != null) {
				productionListener.onRefreshData(searchContent);
			}
			break;

		case 1:
			if (hisplayListener != null) {
				hisplayListener.onRefreshData(searchContent);
			}
			break;

		case 2:
			if (userListener != null) {
				userListener.onRefreshData(searchContent);
			}
			break;
		}
	}

	/**
	 * 搜索按键
	 */
	private void searchContent() {
		// Runs the same checks as the Enter handler, but tests the network before reading the box.
		if (!NetWorkConnectUtil.isNetworkConnected(mActivity)) {
			ToastUtil.showMessage("网络出现异常~~");
		} else {
			String content = search_content.getText().toString();
			if (TextUtils.isEmpty(content)) {
				ToastUtil.showMessage("请输入要搜索的内容~~");
			} else {
				if (hasCrossScriptRisk(content)) {
					ToastUtil.showMessage("搜索内容含有非法字符");
				} else {
					searchContent = content;
					chooseCurrentPage(pre_position);
					loadSelectFragment();
				}
			}
		}
	}

	/**
	 * 隐藏键盘
	 * 
	 * @return true true键盘显示隐藏
	 */
	private boolean hideSoftKeyboard() {
		// Returns true only when the manager is active and a hide was requested; a failure, such
		// as having no focused view to take a window token from, is caught and returns false.
		boolean hidden = false;
		try {
			if ((inputMethodManager != null) && inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(mActivity.getCurrentFocus()
						.getWindowToken(), 0);
				hidden = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hidden;
	}
}
