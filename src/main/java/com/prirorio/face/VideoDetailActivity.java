/*
 * Shows one series fetched from the server by the seriesId extra: cover, title, zone, type, follow
 * count, an expandable intro and an episode grid split into pages of PAGE_NUM. onCreate reads the
 * extras, then findViews, bindListener and initData run in that order. When the detail request
 * succeeds, initTopView and initEspiodTabs fill the page. Shared fields link the later actions:
 * isCollent and collectCount drive the follow toggle in toThem, current_tab_index tracks the
 * highlighted tab for setEpisode, and isSpread plus the two measured intro heights drive the
 * spread and fold animations. The cache button opens the download picker, and any RESULT_OK in
 * onActivityResult reloads everything.
 */
package com.prirorio.face;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.customviews.MyVideoGridView;
import com.prirorio.face.httpRequest.CollectVideo;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.Episode;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.model.GetVideoDetailAction;
import com.prirorio.face.model.Series;
import com.prirorio.face.model.VideoDetailResult;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;
import com.prirorio.face.utils.Uitls;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class VideoDetailActivity extends BaseActivity {
    private View view_top;
	/**
	 * Single 0-to-1 animator shared by spread and fold; each of them swaps in its own update
	 * listener before starting it.
	 */
	private ValueAnimator anim;
	/**
	 * Collapsed intro height, measured after layout plus 5dp; spread and fold animate between this
	 * and introDetailsHeight.
	 */
	private int introHight;
	private int introDetailsHeight;
	private LinearLayout ll_content;
	private ImageView item_iamge, select_image;
	private TextView tv_title, tv_update, tv_follow, tv_zone, tv_type, intro, tv_current_update;
	private ViewGroup.LayoutParams lp_intro_content;
	private ViewGroup layout_tab_ji, episode_grid;
	private LinearLayout bottom_content;
	private Activity mActivity;
	/**
	 * Zero-based index of the highlighted page tab; setEpisode reads it to un-highlight the
	 * previous tab.
	 */
	private int current_tab_index;
	private int PAGE_NUM = 12;
	private String seriesId;
	private RelativeLayout rl_intro_content;
	private DialogUtil.MyAlertDialog alertDialog;
	/**
	 * True once spread has started and false once fold has started, so the intro toggle picks the
	 * opposite action.
	 */
	private boolean isSpread = false;
	/**
	 * Mirrors the server's iscollect flag and is flipped only after a follow request succeeds.
	 */
	private boolean isCollent = false;
	private TextView tv_to_them, tv_cache;
	/**
	 * Follow count from the server, then adjusted by one locally after each successful toggle so
	 * no reload is needed.
	 */
	private int collectCount = 0;
	/**
	 * When set, going back also starts WelcomActivity.
	 */
	private boolean isFlashAd = false;
	private Intent preIntent;
	private TextView intro_details;
	private VideoDetailResult videoDetailResult;
    private TextView mTvTitle;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		mActivity = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_detail);
		preIntent = mActivity.getIntent();
		// The follow button runs Integer.parseInt on this value, so the extra is expected to hold
		// a decimal integer.
		seriesId = preIntent.getStringExtra("seriesId");
		isFlashAd = preIntent.getBooleanExtra("isFlashAd", false);
		alertDialog = DialogUtil.createDialog(mActivity);
		// findViews must come first: bindListener attaches to the views it finds, and the request
		// callbacks write into them.
		this.findViews();
		this.bindListener();
		this.initData();
	}

    @Override
	public void bindListener() {
		select_image.setOnClickListener(clickListener);
		tv_cache.setOnClickListener(clickListener);
		tv_to_them.setOnClickListener(clickListener);
	}

	@Override
	public void findViews() {
        view_top =  findViewById(R.id.view_top);
        ImmersedStatusbarUtils.initAfterSetContentView(this, view_top);
		// Listeners are attached later by spread or fold, not here.
		anim = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
		tv_to_them = (TextView) findViewById(R.id.tv_to_them);
		tv_cache = (TextView) findViewById(R.id.tv_cache);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		bottom_content = (LinearLayout) findViewById(R.id.bottom_content);
		item_iamge = (ImageView) findViewById(R.id.item_iamge);
		select_image = (ImageView) findViewById(R.id.select_image);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_update = (TextView) findViewById(R.id.tv_update);
		tv_follow = (TextView) findViewById(R.id.tv_follow);
		tv_zone = (TextView) findViewById(R.id.tv_zone);
		tv_type = (TextView) findViewById(R.id.tv_type);
		rl_intro_content = (RelativeLayout) findViewById(R.id.rl_intro_content);
		// Kept so the animation can change its height on every frame and reapply it.
		lp_intro_content = rl_intro_content.getLayoutParams();
		intro_details = (TextView) findViewById(R.id.intro_details);
		intro = (TextView) findViewById(R.id.intro);
		tv_current_update = (TextView) findViewById(R.id.tv_current_update);
		layout_tab_ji = (ViewGroup) findViewById(R.id.layout_tab_ji);
		episode_grid = (ViewGroup) findViewById(R.id.episode_grid);
		findViewById(R.id.titile_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

        mTvTitle = (TextView) findViewById(R.id.title_text);
        mTvTitle.setText("番剧详情");



        // Posted so the params exist after attachment. Both sizes scale with screen width, e.g. a
        // 375px screen gives width 375*4/15 = 100 and height 375*134/375 = 134.
        item_iamge.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = item_iamge.getLayoutParams();
                params.width = GlobleData.screenWidth * 4 / 15;
                params.height = GlobleData.screenWidth * 134 / 375;
                item_iamge.setLayoutParams(params);
            }
        });

	}

    /**
     * 初始化页面
     */
	@Override
	public void initData() {
		// seriesId is appended to the endpoint. The user id is added only when the user's source
		// type is not -1.
		String url = API.getSpiderVideoNew + seriesId;
		if(GlobleData.G_User.getSrcType() != -1){
			url += "&userid=" + GlobleData.G_User.getId();
		}
		// Shown before the request and dismissed in both callbacks.
		alertDialog.show();
		GetVideoDetailAction.getVideoDetailAction(mActivity,
				url, new HttpRequesInterface() {

					@Override
					public void onSuccess(Object obj) {
						VideoDetailResult videoResult = (VideoDetailResult) obj;
						if (videoResult != null) {
							// Any nonzero iscollect counts as followed. It is set before
							// initTopView, which passes isCollent to checkToThemState.
							isCollent = videoResult.getIscollect() == 0 ? false
									: true;
							// Kept for the cache button, which rejects clicks while this is still
							// null.
							videoDetailResult = videoResult;
							initTopView(videoResult.getComic());
							initEspiodTabs(videoResult);
							// Content and bottom bar are made visible only for a non-null result;
							// a null result only closes the dialog.
							ll_content.setVisibility(View.VISIBLE);
							bottom_content.setVisibility(View.VISIBLE);
						}
						alertDialog.dismiss();
					}

					@Override
					public void onFail() {
						// 网络失败了
						alertDialog.dismiss();
						ToastUtil.showMessage("获取数据失败~~");
					}
				});

	}

	@Override
	public void onBackPressed() {
		// super finishes this screen first, then WelcomActivity is started when the launch came
		// with isFlashAd.
		super.onBackPressed();
		if (isFlashAd) {
			Intent intent = new Intent(this, WelcomActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * 设置页面的顶部view 显示封面，封面地址，追番人数，简介等内容
	 * 
	 * @param series
	 *            series 漫画类
	 */
	private void initTopView(Series series) {
		if (series != null) {
			ImageLoader.getInstance().displayImage(series.getImg(), item_iamge,FaceApplication.roundedImageOptions);
			tv_title.setText(series.getTitle());
			tv_zone.setText("地区：" + series.getZone());
			tv_type.setText("类型：" + series.getLabel());
			intro.setText(series.getIntro());
			// Heights are zero until layout, so they are read in a posted Runnable.
			intro.post(new Runnable() {
				@Override
				public void run() {
					introHight = intro.getHeight()
							+ Uitls.dip2px(mActivity, 5);
				}
			});
			intro_details.setText(series.getIntro());
			// The full text is measured while still visible and then hidden. The expand arrow
			// appears only when it takes more than two lines and the intro is non-empty.
			intro_details.post(new Runnable() {
				@Override
				public void run() {
					introDetailsHeight = intro_details.getHeight();
					if(intro_details.getLineCount() > 2){
						select_image.setVisibility(View.VISIBLE);
					}else{
						select_image.setVisibility(View.GONE);
					}
					intro_details.setVisibility(View.GONE);
					if (TextUtils.isEmpty(series.getIntro())) {
						select_image.setVisibility(View.GONE);
					}
				}
			});
			if (TextUtils.isEmpty(series.getPubtime())) {
				tv_update.setText("暂无");
			} else {
				tv_update.setText(series.getPubtime());
			}
			// An empty or null count shows as 0; otherwise the string is parsed as an integer.
			String collect = series.getCollect();
			if (TextUtils.isEmpty(collect)) {
				collectCount = 0;
			} else {
				collectCount = Integer.parseInt(collect);
			}
			tv_follow.setText(collectCount + "人追");
			tv_current_update.setText(series.getCinfo());
			checkToThemState(isCollent);
		}
	}

	/**
	 * 判断视频状态 ，是否追番
	 * @param isCollect  是否收藏
	 */
	private void checkToThemState(boolean isCollect) {
		// Followed shows "追番中" in blue; not followed shows "追番" in gray.
		if (isCollect) {
			tv_to_them.setText("追番中");
			tv_to_them
			.setTextColor(getResources().getColor(R.color.text_blue));
		} else {
			tv_to_them.setText("追番");
			tv_to_them
			.setTextColor(Color.parseColor("#979797"));
		}
	}

	/**
	 * 初始化集数的tab 根据集数分页显示集数，集数分为12集数或12集内的
	 *
	 * @param videoResult 视频的详细视频内容
     */
	private void initEspiodTabs(VideoDetailResult videoResult) {
		if (videoResult != null) {
			ArrayList<Episode> episods = videoResult
					.getContents();
			if (episods != null) {
				// Cleared so a reload from onActivityResult does not duplicate tabs.
				layout_tab_ji.removeAllViews();
				int size = episods.size();
				// Ceiling division: 25 episodes give (24)/12+1 = 3 tabs labelled 1-12, 13-24 and
				// 25-25. An empty list gives (-1)/12+1 = 1, since Java truncates toward zero, so
				// it gets one hidden tab "1-0" and an empty grid.
				int tag_size = (size - 1) / PAGE_NUM + 1;
				// The tab bar is shown only when there are at least two pages.
				if (tag_size <= 1) {
					layout_tab_ji.setVisibility(View.GONE);
				} else {
					layout_tab_ji.setVisibility(View.VISIBLE);
				}
				for (int i = 1; i <= tag_size; i++) {
					TextView tab = new TextView(this);
					tab.setTextSize(14);
					tab.setTextColor(Color.parseColor("#979797"));
					int firstEpisode = (i - 1) * PAGE_NUM + 1;
					int lastEpisode = i * PAGE_NUM;
					// The last page is clamped to the real episode count.
					lastEpisode = lastEpisode > size ? size : lastEpisode;
					tab.setText(firstEpisode + "-" + lastEpisode);
					// Tabs are labelled from 1, but the listener gets the zero-based page index.
					tab.setOnClickListener(new TabListener(i - 1, videoResult));
					tab.setGravity(Gravity.CENTER);
					tab.setBackgroundResource(R.drawable.border_bottom_yellow_unselected);
					layout_tab_ji.addView(tab);
				}
				// Reset to 0 before setEpisode, so the un-highlight branch there is skipped on
				// first load.
				current_tab_index = 0;
				setEpisode(current_tab_index, videoResult);
				View current_view = layout_tab_ji
						.getChildAt(current_tab_index);
				if (current_view != null) {
					((TextView) current_view)
							.setTextColor(getResources().getColor(
									R.color.blue));
					((TextView) current_view)
							.setBackgroundResource(R.drawable.border_bottom_yellow);
				}
			}
		}
	}

	/**
	 * Opens the page it was built for, using the result captured when the tabs were created.
	 */
	class TabListener implements View.OnClickListener {
		int tab_index;
		VideoDetailResult result;

		public TabListener(int index, VideoDetailResult result) {
			this.tab_index = index;
			this.result = result;
		}

		@Override
		public void onClick(View v) {
			setEpisode(tab_index, result);
		}

	}

	/**
	 * 设置集数的布局，这里可以设置集数显示，设置每一集的click事件
	 * 
	 * @param index
	 * @param videoResult
	 */
	private void setEpisode(int index, VideoDetailResult videoResult) {
		// Inclusive bounds of the page: index 1 gives s=12 and e=23. With 20 episodes, e is
		// clamped to 19.
		int s = index * PAGE_NUM;
		int e = PAGE_NUM + index * PAGE_NUM - 1;
		if (e >= videoResult.getContents().size()) {
			e = videoResult.getContents().size() - 1;
		}
		ArrayList<Episode> series = videoResult.getContents();
		ArrayList<View> episods_view = new ArrayList<View>();
		for (int i = s; i <= e; i++) {
			Episode episode = series.get(i);
			TextView tv_episod = new TextView(this);
			tv_episod.setBackgroundResource(R.drawable.border_button_unselected);
			String episodstring = episode.getName();// 名字
			if (!TextUtils.isEmpty(episodstring)) {
				// The label is the second space-separated token if there is one, else the whole
				// first token; e.g. "A B C" shows "B".
				String[] arrays = episodstring.split(" ");
				if (arrays != null) {
					if (arrays.length > 1) {
						episodstring = arrays[1];
					} else {
						episodstring = arrays[0];
					}
				} else {
					episodstring = "";
				}
			} else {
				episodstring = "";
			}
			tv_episod.setText(episodstring);
			tv_episod.setTextColor(Color.parseColor("#979797"));
			tv_episod.setGravity(Gravity.CENTER);
			tv_episod.setSingleLine(true);
			tv_episod.setEllipsize(TextUtils.TruncateAt.END);
			// The tag is the absolute index into getContents(), not the position within the page.
			tv_episod.setTag(i);
			// The listener gets the full unsplit name plus the two ids, not the shortened label.
			tv_episod.setOnClickListener(new EpisodDetailClick(episode
					.getName(), episode.getZlistid(), episode.getZclistid()));
			episods_view.add(tv_episod);
		}

		// A new grid is built on every page change and replaces the old one in episode_grid.
		MyVideoGridView gridview = new MyVideoGridView(this, 4);
		gridview.fillViews(episods_view, 10, 0);
		episode_grid.removeAllViews();
		episode_grid.addView(gridview);

		((TextView) layout_tab_ji.getChildAt(index))
				.setTextColor(getResources().getColor(R.color.blue));
		((TextView) layout_tab_ji.getChildAt(index))
				.setBackgroundResource(R.drawable.border_bottom_yellow);
		// Only a different previous tab is un-highlighted, so clicking the current tab again keeps
		// it blue.
		if (current_tab_index != index) {
			((TextView) layout_tab_ji.getChildAt(current_tab_index))
					.setTextColor(Color.parseColor("#979797"));
			((TextView) layout_tab_ji.getChildAt(current_tab_index))
					.setBackgroundResource(R.drawable.border_bottom_yellow_unselected);
		}
		current_tab_index = index;
	}

    /**
     * 收藏或取消收藏
     *
     * @param torType 番剧的id
     * @param isAdd   当前是否已追番，已追番时发送取消追番请求
     */
	private void toThem(int torType, boolean isAdd) {
		// Nothing is sent and the dialog is not shown when Uitl.adjustHasLogin returns false.
		if (!Uitl.adjustHasLogin(mActivity)) {
			return;
		}
		alertDialog.show();
        //类型为3就是追番
		CollectVideo.collectVideo(3, !isAdd, this, torType,
				new HttpRequesInterface() {
					@Override
					public void onSuccess(Object obj) {
						alertDialog.dismiss();
						if (alertDialog != null) {
							alertDialog.dismiss();
						}
						if (obj != null) {
							FenghuiResultBase result = (FenghuiResultBase) obj;
							// Status 1 flips the local state to !isAdd and moves the count by one.
							// Any other status shows the server's message and leaves the state
							// unchanged.
							if (result.getStatus() == 1) {
								isCollent = isAdd ? false : true;
								checkToThemState(isCollent);
								if (isCollent) {
									ToastUtil.showMessage("追番成功");
									++collectCount;
									tv_follow.setText(collectCount + "人追");
								} else {
									ToastUtil.showMessage("取消追番成功");
									--collectCount;
									tv_follow.setText(collectCount + "人追");
								}
							} else {
								ToastUtil.showMessage(result.getMsg());
							}
						} else {
							ToastUtil.showMessage("请求失败~");
						}
					}

					@Override
					public void onFail() {
						alertDialog.dismiss();
						ToastUtil.showMessage("请求失败~");
					}
				});

	}

	/**
	 * Opens EpisodDetailActivity for one episode only when a network connection is reported,
	 * passing zlistid as series_id and zclistid as episod_id.
	 */
	class EpisodDetailClick implements View.OnClickListener {
		String episodName;
		String seriesId;
		String episodId;

		public EpisodDetailClick(String name, String seriesId, String episodId) {
			episodName = name;
			this.seriesId = seriesId;
			this.episodId = episodId;
		}

		@Override
		public void onClick(View v) {
			boolean isNetworkConnected = NetWorkConnectUtil
					.isNetworkConnected(mActivity);
			if (isNetworkConnected) {
				Intent i0 = new Intent();
				i0.setClass(mActivity, EpisodDetailActivity.class);
				i0.putExtra("episod_no", episodName);
				i0.putExtra("series_id", seriesId);
				i0.putExtra("episod_id", episodId);
				startActivity(i0);
			} else {
				ToastUtil.showMessage("网络出现异常~~");
			}
		}
	}

	/**
	 * Dispatches the intro arrow, cache and follow buttons by view id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.select_image:
                    //延时100毫秒后执行展开或收起
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (isSpread) {
								fold();
							} else {
								spread();
							}
						}
					}, 100);
					break;
				case R.id.tv_cache:
					if (videoDetailResult == null) {
						ToastUtil.showMessage("获取数据失败~~");
						return;
					}
					if (Uitl.adjustHasLogin(mActivity)) {
						// Leads to the download picker only for a logged-in user and a non-empty
						// episode list.
						if (videoDetailResult != null
								&& videoDetailResult.getContents() != null
								&& videoDetailResult.getContents().size() != 0) {
							Intent intent = new Intent();
							intent.setClass(mActivity,
									SelectDownloadSeriesActivity.class);
							// The whole result travels as an extra, so VideoDetailResult must be
							// Serializable or Parcelable for this overload to compile.
							intent.putExtra("series_flag", videoDetailResult);
							startActivity(intent);
						} else {
							ToastUtil.showMessage("暂时没有资源可缓存");
						}
					}
					break;
				case R.id.tv_to_them:
					// Passes the current follow state so toThem can request the opposite.
					toThem(Integer.parseInt(seriesId), isCollent);
					break;
			}
		}
	};

	/**
	 * Height grows from introHight to introDetailsHeight plus 5dp. E.g. 60, 180 and 10px for 5dp
	 * give 60+(180-60+10)*0.5 = 125 at the halfway frame and 190 at the end.
	 */
	private void spread() {
		try {
			if (anim != null) {
				// The listener from the previous fold is removed so both formulas don't set the
				// height.
				anim.removeAllUpdateListeners();
				anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						float cVal = (Float) valueAnimator.getAnimatedValue();
						lp_intro_content.height = (int) (introHight + (introDetailsHeight
										- introHight + Uitls
											.dip2px(mActivity, 5))
								* cVal);
						rl_intro_content.setLayoutParams(lp_intro_content);

					}
				});

				anim.setInterpolator(new AccelerateDecelerateInterpolator());// 起始快速，后来减速
				anim.start();
				// The flag and the text swap happen right after start, so the full text is visible
				// while the box grows.
				isSpread = true;
				intro.setVisibility(View.GONE);
				intro_details.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Height shrinks from introDetailsHeight to introHight. The short intro returns only on the
	 * final frame, and only if spread was not called in the meantime.
	 */
	private void fold() {
		try {
			if (anim != null) {
				anim.removeAllUpdateListeners();
				anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						float cVal = (Float) valueAnimator.getAnimatedValue();
						lp_intro_content.height = (int) (introDetailsHeight
								- (introDetailsHeight - introHight) * cVal);
						rl_intro_content.setLayoutParams(lp_intro_content);
						if (1 == cVal && !isSpread) {
							intro.setVisibility(View.VISIBLE);
							intro_details.setVisibility(View.GONE);
						}
					}
				});
				anim.setInterpolator(new AccelerateDecelerateInterpolator());// 起始快速，后来减速
				anim.start();
				// Set right after start; the final-frame check reads it to see whether spread was
				// called meanwhile.
				isSpread = false;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 返回成功结果时重新加载页面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code with RESULT_OK refetches the whole page through initData.
		if (resultCode == Activity.RESULT_OK) {
			initData();
		}
	}

}
