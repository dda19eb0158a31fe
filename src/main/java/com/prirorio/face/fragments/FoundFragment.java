/*
 * Builds a discovery screen: a pull-to-refresh list topped by a header of entry tiles and a topic
 * header, filled with topics read from a disk cache and then from the network. initData must run
 * initView first, because loading data needs the adapter and the tip views it creates. Each
 * network result is written back to the same cache file and to cacheJson. checkFailedState reads
 * cacheJson to choose between a tip screen (failed or no data) and hiding the tips. One shared
 * click listener sends every tile and button to its activity, and onResume refreshes the club
 * badge from shared preferences.
 */
package com.prirorio.face.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.ActiveActivity;
import com.prirorio.face.AppAndGameActivity;
import com.prirorio.face.DyniamicActivity;
import com.prirorio.face.NewShopActivity;
import com.prirorio.face.PublicSearchActivity;
import com.prirorio.face.R;
import com.prirorio.face.TeamActivity;
import com.prirorio.face.TopicsListActivity;
import com.prirorio.face.adapter.FoundTopsAdapter;
import com.prirorio.face.base.baseFragment.BaseFragment;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.GetTopicsAction;
import com.prirorio.face.model.Topic;
import com.prirorio.face.model.TopicsResult;
import com.prirorio.face.umeng_analytics.UmengAnalytics;
import com.prirorio.face.utils.FileUtil;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.SharePreferenceUtils;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;

import java.util.ArrayList;

public class FoundFragment extends BaseFragment {
	
	@Bind(R.id.search_text)
	TextView mTvSearch;
	@Bind(R.id.view_top)
	View topView;
	@Bind(R.id.serach_frame)
	FrameLayout serach_frame;	
	@Bind(R.id.hot_topic_header)
	RelativeLayout rl_topic_mo;	
	/**
	 * Inflated from a second list header in initView rather than bound by id, so it is only set
	 * after initView runs.
	 */
	private RelativeLayout topicLayout;
	@Bind(R.id.top_listview)
	PullToRefreshListView mListView;
	private RelativeLayout tixing_layout;		// 没有网络的布局
	private ImageView mIvNoNetTips;			// 没有网络的图片
	private TextView mTvNoNetTips;				// 没有网络的文字
	private Button mBtReLoad;					// 重新加载按钮
	/**
	 * The entry tiles. It is added as the first list header, so it sits at adapter position 0.
	 */
	private View headerView;
	private RelativeLayout shopLayout;
	private RelativeLayout grameLayout;
	private RelativeLayout appLayout;
	private RelativeLayout teamLayout;
	private RelativeLayout animeLayout;
	private RelativeLayout videoLayout;	
	private RelativeLayout reportLayout;
	private FoundTopsAdapter foundTopsAdapter;
	/**
	 * Holds the cached or fetched topics; it can become null when a cached result has no topic
	 * list.
	 */
	private ArrayList<Topic> hotTopList = new ArrayList<>();
	private TextView clubCountTv;
	private ImageView clubNew; 
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_found;
	}

	@Override
	protected void initData() {
		// Kept for hideSoftKeyboard; if it is null, that method does nothing.
		inputMethodManager = ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE));
		// Must precede preLoadLocalData, which calls foundTopsAdapter.setData and may show tips
		// through tixing_layout.
		initView();
		preLoadLocalData();	
		// Offline, only the cached topics (if any) are shown and no request is made.
		if (NetWorkConnectUtil.isNetworkConnected( mActivity )) {
			showDialog();
			loadTopicsFromNet();
		}
	}

	private void initView() {
		// 判断版本
		if (topView != null) {
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){//4.4版本以上
				topView.setVisibility(View.VISIBLE);
			}else{
				topView.setVisibility(View.GONE);
			}
		}
		initHeaderView();
		// Only pull-down refresh is enabled, which matches the empty onPullUpToRefresh below.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.getRefreshableView().addHeaderView(headerView);
		//添加分割
		View header = LayoutInflater.from(mActivity).inflate(R.layout.item_hot_topic_header, null);
		topicLayout = ButterKnife.findById(header, R.id.rl_topic_more);
		mListView.getRefreshableView().addHeaderView(header);//添加到列表头	
		
		// 初始化没有网络或者加载失败的视图
		View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.tixing_layout, null);
		tixing_layout = ButterKnife.findById(emptyView, R.id.tixing_layout);
		// Kept hidden until one of the tip methods makes it visible.
		tixing_layout.setVisibility(View.INVISIBLE);
		mIvNoNetTips = ButterKnife.findById(emptyView, R.id.iamge_tixing);
		mTvNoNetTips = ButterKnife.findById(emptyView, R.id.text_tixing);
		mBtReLoad = ButterKnife.findById(emptyView, R.id.tixing_but);
		
		// The list shows emptyView only while the adapter has no rows, so the tips appear only
		// when there are no topics.
		mListView.setEmptyView(emptyView);	// 设置空的Listview
		foundTopsAdapter = new FoundTopsAdapter(mActivity);
		mListView.setAdapter(foundTopsAdapter);
		initListeners();
	}

	private void initHeaderView() {
		headerView = LayoutInflater.from(mActivity).inflate(R.layout.item_found_header, null);
		shopLayout = ButterKnife.findById(headerView, R.id.shop_layout);
		grameLayout = ButterKnife.findById(headerView, R.id.game_layout);
		appLayout = ButterKnife.findById(headerView, R.id.app_layout);
		teamLayout = ButterKnife.findById(headerView, R.id.team_layout);
		animeLayout = ButterKnife.findById(headerView, R.id.anime_layout);
		videoLayout = ButterKnife.findById(headerView, R.id.video_layout);
		reportLayout = ButterKnife.findById(headerView, R.id.report_layout);
		clubCountTv=ButterKnife.findById(headerView, R.id.club_num);
		clubNew=ButterKnife.findById(headerView, R.id.club_new);
	}
	
 
	/**
	 * 先加载本地数据
	 */
	private void preLoadLocalData() {
		// cacheJson is set even when the file is empty, so isEmptyJson reflects the disk cache
		// before any network reply arrives.
		String json = FileUtil.getDataFromDisk("found_page.json");
		cacheJson = json;
		if (!TextUtils.isEmpty(json)) {
			TopicsResult TopicsResult = JSonHelper.DeserializeJsonToObject(
					TopicsResult.class, json);
			// If the JSON cannot be deserialized, nothing is shown. If it parses but has no topic
			// list, the no-network tip is shown instead.
			if (TopicsResult != null) {
				hotTopList = TopicsResult.getTopic();
				if (hotTopList != null) {
					foundTopsAdapter.setData(hotTopList );
				} else {
					noNetTips();
				}
			}
		}
	}
	 
	/**
	 * noNetTips and loadFailedTips differ only in their text. noDataTips uses a different image
	 * and hides the reload button, since retrying would not help.
	 */
	private void noNetTips() {
		tixing_layout.setVisibility(View.VISIBLE);
		mTvNoNetTips.setText(mActivity.getResources().getString(R.string.no_net_tips));
		mIvNoNetTips.setImageResource(R.drawable.no_net_pic);
		mBtReLoad.setVisibility(View.VISIBLE);
	}
	private void loadFailedTips() {
		tixing_layout.setVisibility(View.VISIBLE);
		mTvNoNetTips.setText(mActivity.getResources().getString(R.string.load_failed_tips));
		mIvNoNetTips.setImageResource(R.drawable.no_net_pic);
		mBtReLoad.setVisibility(View.VISIBLE);
	}
	private void noDataTips() {
		tixing_layout.setVisibility(View.VISIBLE);
		mTvNoNetTips.setText(mActivity.getResources().getString(R.string.no_data_tips));
		mIvNoNetTips.setImageResource(R.drawable.empty);
		mBtReLoad.setVisibility(View.GONE);
	}
	@Override
	public void onResume() {
		super.onResume();
		checkState();
	}

	/**
	 * 状态检查，未读消息的数量
	 */
	private void checkState() {
		// Both counts come from preferences named by the current user's id plus "amout".
		int dynmic = SharePreferenceUtils.getAmoutSharePreference(getActivity(), GlobleData.G_User.getId()+"amout", "dynmic");
		int club = SharePreferenceUtils.getAmoutSharePreference(getActivity(), GlobleData.G_User.getId()+"amout", "club");
		setMsmCount(dynmic, club);
	}
	/**
	 * clubCountTv is null until initHeaderView runs, hence the check. A clubCount of 3 shows the
	 * badge, and 0 or below hides it.
	 */
	public  void setMsmCount(int dynamicCount, int clubCount) {
		if (clubCountTv != null) {
			if (clubCount > 0) {
				clubCountTv.setVisibility(View.VISIBLE);
			} else {
				clubCountTv.setVisibility(View.GONE);
			}
		}
	}
	private void initListeners() {
		mTvSearch.setOnClickListener(clickListener);
		serach_frame.setOnClickListener(clickListener);
		shopLayout.setOnClickListener(clickListener);
		grameLayout.setOnClickListener(clickListener);
		appLayout.setOnClickListener(clickListener);
		teamLayout.setOnClickListener(clickListener);
		animeLayout.setOnClickListener(clickListener);
		videoLayout.setOnClickListener(clickListener);
		rl_topic_mo.setOnClickListener(clickListener);
		reportLayout.setOnClickListener(clickListener);
		topicLayout.setOnClickListener(clickListener);
		mBtReLoad.setOnClickListener(clickListener);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// When online, the request's callbacks end the refresh themselves through
				// onRefreshComplete.
				if (NetWorkConnectUtil.isNetworkConnected(mActivity)) { 	// 如果有网络
					loadTopicsFromNet();
				} else {
					ToastUtil.showMessage("网络异常~");
					// 延长可显示消失刷新布局的时间
					new Handler().postDelayed(new Runnable(){
			            public void run() {
			            	mListView.onRefreshComplete();
			            }
			         }, 500);
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				float y = headerView.getY();
				Log.e("=============", "y="+y);
				
				// firstVisibleItem counts the two headers. For example, a value of 2 means both
				// headers have scrolled off, so the pinned topic bar is shown; at 0 or 1 it is
				// hidden.
				if (firstVisibleItem > 1) {
					rl_topic_mo.setVisibility(View.VISIBLE);
				} else {
					rl_topic_mo.setVisibility(View.GONE);
				}
			}
		});
	}
	
	  
	/**
	 * One listener shared by every clickable view, which branches on the clicked view's id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_text:
				hideSoftKeyboard();	
				break;
			case R.id.serach_frame:		// 全网搜索
				UmengAnalytics.clickEventAnalytic(mActivity, "found_search_click");
				mActivity.startActivity(new Intent(mActivity,PublicSearchActivity.class));
				mActivity.overridePendingTransition(R.anim.enter_alpha, R.anim.hold_alpha);
				break;
			case R.id.video_layout: // 视频专区
			    UmengAnalytics.clickEventAnalytic(mActivity, "found_all_works_click");
				Intent videoIntent = new Intent(getActivity(),DyniamicActivity.class);
				videoIntent.putExtra("type", 2);
				startActivity(videoIntent);
				break;
			// Falls through, so the pinned bar and the "more" row in the list header both open the
			// topic list.
			case R.id.hot_topic_header:  // 标题栏的更多按钮
			case R.id.rl_topic_more: // 下方的更多按钮
				if (NetWorkConnectUtil.isNetworkConnected(mActivity)) {    
				 UmengAnalytics.clickEventAnalytic(getActivity(), "found_hot_topic_more_click");
				 mActivity.startActivity(new Intent(mActivity,
							TopicsListActivity.class));
				} else{
					ToastUtil.showMessage("网络出现异常~~");
				}
				break;
			case R.id.shop_layout: // 跳转到商城
				UmengAnalytics.clickEventAnalytic(mActivity, "shop_click");
				Intent intent=new Intent(getActivity(),NewShopActivity.class);
				startActivity(intent);
				break;
			case R.id.team_layout:
				// Stores isFirst as false under "CLUB_NEW" and hides both club badges before
				// opening the team screen.
				SharePreferenceUtils.addSharePreference(getActivity(), "CLUB_NEW", "isFirst", false);
				Intent intentTeam=new Intent(getActivity(),TeamActivity.class);
				UmengAnalytics.clickEventAnalytic(mActivity, "team_click");
				clubNew.setVisibility(View.GONE);
				clubCountTv.setVisibility(View.GONE);
				startActivity(intentTeam);
				break;
			case R.id.report_layout:
				if (NetWorkConnectUtil.isNetworkConnected(mActivity)) {    
					UmengAnalytics.clickEventAnalytic(getActivity(), "found_person_report_click");
					Intent topicIntent = new Intent(mActivity, DyniamicActivity.class);
					topicIntent.putExtra("type", 3);
					topicIntent.putExtra("from_topic_flag", false);
					mActivity.startActivity(topicIntent);
				} else {
					ToastUtil.showMessage("网络出现异常~~");
				}
				break;
			case R.id.app_layout: // 跳转到应用集合
				Intent intentApp=new Intent(getActivity(),AppAndGameActivity.class);
				UmengAnalytics.clickEventAnalytic(mActivity, "app_click");
				intentApp.putExtra("isGame", false);
				startActivity(intentApp);
				break;
			case R.id.anime_layout: // 跳转动漫城
				UmengAnalytics.clickEventAnalytic(mActivity, "gogo_shope_click_count");
				// Opens only for a logged-in user. It reuses the intent variable declared in the
				// shop case, since all switch cases share one scope, and builds the URL as
				// API.animWeb followed by the user id.
				if(Uitl.adjustHasLogin(mActivity)){
					   intent = new Intent(getActivity(), ActiveActivity.class);
					     intent.putExtra("adsType", 1);
					     intent.putExtra("url",  API.animWeb
					    		 + GlobleData.G_User.getId());
					     intent.putExtra("name", "GOGO商城");		    
						 startActivity(intent);
				}
				
				break;
			case R.id.game_layout: // 跳转到游戏集合
				Intent intentGame=new Intent(getActivity(),AppAndGameActivity.class);
				intentGame.putExtra("isGame", true);
				UmengAnalytics.clickEventAnalytic(mActivity, "game_click");
				startActivity(intentGame);
				break;			
			case R.id.tixing_but:
				// Retry from the tip screen, using the same loading dialog as the first load in
				// initData.
				if (NetWorkConnectUtil.isNetworkConnected(mActivity)) {
					showDialog();
					loadTopicsFromNet();
				} else {
					ToastUtil.showMessage("网络出现异常");
				}
				break;
			default:
				break;
			}
		}
	};
	
	private InputMethodManager inputMethodManager;
	/**
	 * Returns true only when a hide request was made. If nothing has focus, getCurrentFocus
	 * returns null and the resulting exception is caught, so the method returns false.
	 */
	private boolean hideSoftKeyboard() {
		boolean isCloase = false;
		try {
			if (inputMethodManager != null && inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
				isCloase = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isCloase;
	}

	/**
	 * 请求话题
	 */
	
	private void loadTopicsFromNet() {
		GetTopicsAction.getTopicsAction(mActivity,API.getFoundPageTops ,
				new HttpRequesInterface() {

					@Override
					public void onFail() {
						// On failure, state 0 shows the load-failed tip only when there is no
						// cache, and checkFailedState always shows a toast for state 0.
						dimissDialog();
						mListView.onRefreshComplete();
						checkFailedState(0);
					}

					@Override
					public void onSuccess(Object obj) {
						if (obj != null) {
							TopicsResult result = (TopicsResult) obj;
							if (result != null) {
								// 把话题保存在本地
								String jsonStr = JSonHelper
										.SerializeToJson(result);
								if (!TextUtils.isEmpty(jsonStr)) {
									FileUtil.cacheResult(
											"found_page.json",
											jsonStr.toString());
									cacheJson = jsonStr;
								}
								ArrayList<Topic> topic = result.getTopic();
								// A null topic list keeps the previous hotTopList, which is then
								// passed to the adapter again.
								if (topic!=null) {
									hotTopList = new ArrayList<Topic>();
									hotTopList.addAll(topic);
								} 
								foundTopsAdapter.setData(hotTopList );
							}
						}
						// An empty result reports state 1, the no-data case.
						if ( hotTopList == null
								|| hotTopList.size() == 0) {
							checkFailedState(1);
						}
						dimissDialog();
						mListView.onRefreshComplete();
					}
				});
	}	
	
	private void checkFailedState(int state) {
		// With no cached JSON, state 0 shows the load-failed tip and state 1 the no-data tip; any
		// other state changes nothing. With a cache, the tips are hidden because the cached topics
		// are shown.
		if (isEmptyJson()) {
			switch (state) {
			case 0:
				loadFailedTips();
				break;
			case 1:
				noDataTips();
				break;
			default:
				break;
			}
		} else {
			loadSuccess();
		}
		if (state == 0) {
			ToastUtil.showMessage( R.string.load_failed_tips);
		}
	}
	/**
	 * The last JSON read from disk or written after a successful request. Empty means no topics
	 * have been cached.
	 */
	public String cacheJson;
	public boolean isEmptyJson() {
		return TextUtils.isEmpty(cacheJson);
	}

	/**
	 * 请求成功
	 */
	private void loadSuccess() {
		// GONE rather than INVISIBLE, so the tip view takes no space once topics are available.
		tixing_layout.setVisibility(View.GONE);
	}
}
