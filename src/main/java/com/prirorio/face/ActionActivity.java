/*
 * Shows action packs in one of two modes chosen by the "isSetAction" extra. In the online mode it
 * pages packs from the server into a pull-to-refresh list, starts or pauses downloads through
 * ActionDownloadService, and updates rows from download broadcasts. In the set mode it shows the
 * locally cached packs in a drag-sort list that can be reordered, removed and saved. baseCaches
 * holds the cache read from FaceApplication.sceneDownModel and backs the set-mode list, while
 * tempThreeDResource collects every online item loaded so far and is where broadcasts look items
 * up by id. Saving the order runs on a background thread, which reports back by posting "sort" on
 * EventBus.
 */
package com.prirorio.face;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.adapter.ActionAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.customviews.draglistview.DragSortController;
import com.prirorio.face.customviews.draglistview.DragSortListView;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.CategoryItemSource;
import com.prirorio.face.model.CategoryItemSourceResult;
import com.prirorio.face.model.CategoryResult;
import com.prirorio.face.model.GetCategoryResultAction;
import com.prirorio.face.model.GetCategorySourceAction;
import com.prirorio.face.scenedownload.ActionDownloadService;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 动作包页面
 * 
 */
public class ActionActivity extends BaseActivity implements View.OnClickListener {

	private View view_top;
	private TextView title;
	private ImageView back;
	/** 布局管理 **/
	private DragSortListView listView;
	/**
	 * Online list, shown only when isSetAction is false.
	 */
	private PullToRefreshListView onNetActionListView;
	/**
	 * One controller serves as both float view manager and touch listener, and onClick changes its
	 * handle id and remove flag when sorting starts or ends.
	 */
	private DragSortController mController;
	/** 适配器 **/
	private ActionAdapter adapter;
	/** 编辑按钮 **/
	private TextView titleRight;
	/** 是否处于编辑状态 **/
	private boolean isSort;
	/** 动作包资源 **/
	private ArrayList<CategoryItemSource> categoryItemSources;
	/**
	 * Mirrors what the online adapter shows: cleared on a first load or pull-down, appended on
	 * pull-up. Download broadcasts and updataCache only reach items held here.
	 */
	private ArrayList<CategoryItemSource> tempThreeDResource = new ArrayList<>();

	/** 被选择时的电影id **/
	private long movieId;
	/** 是否是选择动作包 **/
	private boolean isSetAction;
	/** 配音的id **/
	private String playerId;

	/** 动作包的缓存 **/
	private ArrayList<CategoryItemSource> baseCaches;
	/**
	 * Next page for a pull-up; set to the requested page plus one after each non-null response.
	 */
	private int pageNo = 1;
	/**
	 * Page size sent with every request.
	 */
	private int pageSize = 10;
	/**
	 * Hint text, made visible only in set mode.
	 */
	private TextView tipText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before findViews because findViews and bindListener branch on
		// isSetAction. Registering with EventBus lets onEventMain receive "sort".
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action_activity_layout);
		EventBus.getDefault().register(this);
		Intent intent = getIntent();
		/** 获取电影的id **/
		movieId = intent.getLongExtra("movieId", 0);
		/** 是否为编辑动作包 **/
		isSetAction = intent.getBooleanExtra("isSetAction", false);
		/** 获取配音的id **/
		if (intent.hasExtra("playerId")) {
			playerId = intent.getStringExtra("playerId");
		}

		// Order matters: bindListener and initData both use the views that findViews looks up.
		findViews();
		bindListener();
		initData();
	}

	/**
	 * 读取缓存并注册下载广播
	 */
	@Override
	protected void onResume() {
		// The cache is re-read on every resume so checkState compares against current download
		// states. The null check keeps the receiver from being registered twice.
		super.onResume();
		/** 如果不是设置的动作包则需要 **/
		if (!isSetAction) {
			/** 读取缓存并设置广播 **/
			baseCaches = FaceApplication.sceneDownModel.actionList();
			if (downloadReceiver == null) {
				setBroadcastReceiver();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Only online mode creates the receiver, so only that mode unregisters it. Clearing the
		// field lets a later setBroadcastReceiver call register again.
		super.onDestroy();
		/** 解注册广播 **/
		if (!isSetAction) {
			if (downloadReceiver != null) {
				unregisterReceiver(downloadReceiver);
				downloadReceiver = null;
			}
		}
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(String event) {
		// UpDataSortRunnable posts "sort" from a worker thread, and ThreadMode.MAIN delivers it on
		// the UI thread where the dialog may be dismissed. The "action" string posted by onClick
		// is ignored here.
		if (event.equals("sort")) {
			dimissDialog();
		}
	}

	/**
	 * 监听器
	 */
	@Override
	public void bindListener() {
		// The drop and remove listeners are attached in both modes, but they only act on
		// baseCaches, which only the set-mode list shows.
		listView.setDropListener(onDrop);
		listView.setRemoveListener(onRemove);
		back.setOnClickListener(this);

		/** 置动作的点击监听器 **/
		if (isSetAction) {
			titleRight.setOnClickListener(this);
		} else {
			/** 添加下拉刷新和上拉加载更多 **/
			onNetActionListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// isDown true: reload page 1 and replace the adapter data.
							getAcitonDatas(false, true);
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// isDown false: ask for pageNo and append the results.
							getAcitonDatas(false, false);
						}

					});
		}
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void findViews() {
		view_top = findViewById(R.id.view_top);
		// Must run after setContentView, which onCreate calls before findViews.
		ImmersedStatusbarUtils.initAfterSetContentView(this, view_top);
		listView = (DragSortListView) findViewById(R.id.action_listview);
		onNetActionListView = (PullToRefreshListView) findViewById(R.id.on_net_action_listview);
		listView.setDragEnabled(true);
		mController = buildController(listView);
		listView.setFloatViewManager(mController);
		listView.setOnTouchListener(mController);
		title = (TextView) findViewById(R.id.title_text);
		tipText = (TextView) findViewById(R.id.action_text_tip);
		title.setText("动作包");
		back = (ImageView) findViewById(R.id.titile_back);
		if (isSetAction) {
			listView.setVisibility(View.VISIBLE);
			onNetActionListView.setVisibility(View.GONE);
			titleRight = (TextView) findViewById(R.id.title_right_text);
			titleRight.setText("排序");
			titleRight.setVisibility(View.VISIBLE);
			tipText.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.GONE);
			onNetActionListView.setVisibility(View.VISIBLE);
			// BOTH enables pull-down and pull-up, which drive the two callbacks set in
			// bindListener.
			onNetActionListView.setMode(PullToRefreshBase.Mode.BOTH);
		}

	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		// Online mode fetches page 1 behind the dialog. Set mode sorts the cache before handing it
		// to the adapter, so the rows follow the stored order_by.
		adapter = new ActionAdapter(this);
		if (!isSetAction) {
			onNetActionListView.setAdapter(adapter);
			adapter.setOnDownListener(onDownListener);
			/** 获取网络上动作包的数据 **/
			getAcitonDatas(true, false);
		} else {
			listView.setAdapter(adapter);
			/** 获取动作包的缓存数据的缓存 **/
			baseCaches = FaceApplication.sceneDownModel.actionList();
			sort();
			adapter.setIsSetAction(true);
			/** 获取动作包的缓存数据的缓存 **/
			adapter.setData(baseCaches);
		}
	}

	public void sort() {
		// Sorts ascending by order_by and skips lists that are null or have fewer than two items.
		// For example, orders 3,1,2 become 1,2,3.
		if (baseCaches != null && baseCaches.size() > 1) {
			Collections.sort(baseCaches, new Comparator<CategoryItemSource>() {

				@Override
				public int compare(CategoryItemSource lhs,
						CategoryItemSource rhs) {
					return Long.valueOf(lhs.getOrder_by()).compareTo(
							Long.valueOf(rhs.getOrder_by()));
				}
			});
		}
	}

	/**
	 * Created on first use and reused, so showDialog and dimissDialog act on the same dialog.
	 */
	private DialogUtil.MyAlertDialog alertDialog;

	/**
	 * 展示对话框
	 */
	private void showDialog() {
		if (alertDialog == null) {
			alertDialog = DialogUtil.createDialog(this);
		}
		if (alertDialog != null) {
			alertDialog.show();
		}
	}

	/**
	 * dismiss对话框
	 */
	private void dimissDialog() {
		// Does nothing if showDialog was never called.
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}

	/**
	 * 获取动作包的分类
	 */
	public void getActionCategory() {
		// Requests the category list. A failure, a null result, or an empty three-D list closes
		// the dialog and shows a toast.
		showDialog();
		// 请求动作包的分类
		String url = API.API_GET_CATEGORY + "&useType=" + 3;
		GetCategoryResultAction.getCategoryResultAction(this, url,
				new HttpRequesInterface() {

					@Override
					public void onFail() {
						/** 请求数据失败 **/
						dimissDialog();
						ToastUtil.showMessage("获取数据失败~");
					}

					@Override
					public void onSuccess(Object obj) {
						/** 请求数据成功 **/
						if (obj != null) {
							CategoryResult result = (CategoryResult) obj;
							if (result.getThreeDCategory() == null
									|| result.getThreeDCategory().size() <= 0) {
								dimissDialog();
								ToastUtil.showMessage("获取数据失败~");
								return;
							}
						} else {
							dimissDialog();
							ToastUtil.showMessage("获取数据失败~");
						}
					}

				});
	}

	/** 获取动作包的数据 **/
	public void getAcitonDatas(final boolean isFirst, final boolean isDown) {
		// A first load or a pull-down restarts at page 1. pageNo only advances on a non-null
		// response, so a failed pull-up asks for the same page again.
		if (isFirst)
			showDialog();
		final int requestPageNo = isFirst || isDown ? 1 : pageNo;
		// Combines the fixed category, current user, movie, requested page, page size and playerId
		// into the query string.
		String url = API.API_GET_CATEGROY_SOURCE + "&categoryId=" + 8
				+ "&userId=" + GlobleData.G_User.getId() + "&movieId="
				+ movieId + "&pageNo=" + requestPageNo + "&pageSize=" + pageSize
				+ "&platform=1&resourceId=" + playerId;
		GetCategorySourceAction.getCategorySourceAction(this, url,
				new HttpRequesInterface() {

					@Override
					public void onFail() {
						/** 请求数据失败 **/
						if (isFirst)
							dimissDialog();
						else
							onNetActionListView.onRefreshComplete();
						ToastUtil.showMessage("获取数据失败~");
					}

					@Override
					public void onSuccess(Object obj) {
						/** 请求数据成功 **/
						if (isFirst)
							dimissDialog();
						else
							onNetActionListView.onRefreshComplete();
						if (obj != null) {
							// Example: after pages 1 and 2 load, pageNo is 3. A pull-up asks for
							// 3, while a pull-down asks for 1 and leaves pageNo at 2.
							pageNo = requestPageNo + 1;
							CategoryItemSourceResult result = (CategoryItemSourceResult) obj;
							categoryItemSources = result.getThreeDResource();

							if (categoryItemSources != null) {
								// Copies cached download state and progress onto the new items
								// before they reach the adapter, so packs already downloading show
								// as such.
								checkState(categoryItemSources);
								// Replacing data also clears tempThreeDResource, which keeps it
								// matching the adapter before the new items are added.
								if (isDown || isFirst) {

									tempThreeDResource.clear();
									adapter.setData(categoryItemSources);
								} else {
									adapter.addData(categoryItemSources);
								}
								tempThreeDResource.addAll(categoryItemSources);
							} else {
								ToastUtil.showMessage("没有更多数据");
							}

						} else {
							ToastUtil.showMessage("获取数据失败");
						}
					}

				});
	}

	/**
	 * 制作一个拖拽动作包的控制器
	 *
	 * @param dslv
	 * @return
	 */
	public DragSortController buildController(DragSortListView dslv) {
		// Drags start from the row view with id drag_image, and click removals come from
		// click_remove. Both removing and sorting are enabled.
		DragSortController controller = new DragSortController(dslv);
		controller.setDragHandleId(R.id.drag_image);
		controller.setClickRemoveId(R.id.click_remove);
		controller.setRemoveEnabled(true);
		controller.setSortEnabled(true);
		controller.setDragInitMode(0);
		controller.setRemoveMode(0);
		return controller;

	}

	/**
	 * 置动作包的排序事件的监听
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// A drop back onto the same position changes nothing.
			if (from != to) {
				setOder_by(from, to);
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * 设置排序顺寻
	 *
	 * @param from
	 *            移动的时候移出分类的pos
	 * @param to
	 *            移动到新的分类的pos
	 */
	public void setOder_by(int from, int to) {
		// The moved item takes the target's order_by, every item from the target toward the old
		// slot shifts by one, and sort then rebuilds the list order. Example: with orders 1,2,3,4,
		// moving index 3 to 1 gives the item 2 and turns indices 1 and 2 into 3 and 4. Sorting
		// then puts the item at index 1.
		CategoryItemSource item = baseCaches.get(from);
		CategoryItemSource toItem = baseCaches.get(to);
		if (from > to) {
			item.setOrder_by(toItem.getOrder_by());
			for (int i = to; i < from; i++) {
				baseCaches.get(i).setOrder_by(
						baseCaches.get(i).getOrder_by() + 1);
			}
		} else if (from < to) {
			item.setOrder_by(toItem.getOrder_by());
			// Mirror case: moving index 0 to 2 on 1,2,3,4 gives the item 3 and turns indices 2 and
			// 1 into 2 and 1, so after sorting the item sits at index 2.
			for (int i = to; i > from; i--) {
				baseCaches.get(i).setOrder_by(
						baseCaches.get(i).getOrder_by() - 1);
			}
		}
		sort();
	}

	/**
	 * 移除动作包
	 */
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			// The entry is deleted from the store by its id string before it leaves baseCaches.
			// The list is then refreshed.
			CategoryItemSource item = baseCaches.get(which);
			FaceApplication.sceneDownModel.deleteAction(item.getId() + "");
			baseCaches.remove(which);
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * 下载监听
	 */
	private BroadcastReceiver downloadReceiver;
	/** 网络监听管理类 **/
	private ConnectivityManager connectivityManager;

	/**
	 * 初始化广播
	 */
	private void setBroadcastReceiver() {
		// The handled actions are the download events plus CONNECTIVITY_ACTION. An intent without
		// a "type" extra of "action" fails the first check in onReceive.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fenghui.download.start");
		filter.addAction("com.fenghui.download.update");
		filter.addAction("com.fenghui.download.pause");
		filter.addAction("com.fenghui.download.completed");
		filter.addAction("com.fenghui.download.error");
		filter.addAction("com.fenghui.download.start.arr.have.net");
		filter.addAction("com.fenghui.download.clear");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		downloadReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				String type = intent.getStringExtra("type");
				if (type != null && type.equals("action")) {
					// The network-available signal re-reads the cache and merges its states into
					// every loaded item.
					if (action.equals("com.fenghui.download.start.arr.have.net")) {
						updataCache();
					} else {
						String id = intent.getStringExtra("action_id");
						CategoryItemSource item = null;
						if (tempThreeDResource != null) {
							// The loop does not break, so if an id appears twice the last match is
							// kept.
							for (int i = 0; i < tempThreeDResource.size(); i++) {
								String tempId = tempThreeDResource.get(i)
										.getId()
										+ "";
								if (tempId.equals(id)) {
									item = tempThreeDResource.get(i);
								}
							}
							if (item != null) {
								// An update for an item already at status 4 is dropped, so the
								// paused state set by onDownListener is not overwritten.
								if (!action.equals("com.fenghui.download.update")
										|| item.getCurrentStatus() != 4) {

									// The model status is set first, so rows scrolled off screen
									// show the right state when they are rebound.
									if (action
											.equals("com.fenghui.download.update")
											|| action
													.equals("com.fenghui.download.start")) {
										item.setCurrentStatus(1);
									} else if (action
											.equals("com.fenghui.download.pause")) {
										item.setCurrentStatus(4);
									} else if (action
											.equals("com.fenghui.download.error")) {
										item.setCurrentStatus(5);
									} else if (action
											.equals("com.fenghui.download.completed")) {
										// Completion marks the item done, records the pack for the
										// user when their table exists, and redraws the whole
										// list. It then returns before the per-row view code.
										item.setCurrentStatus(2);
										item.setProgress(100);
										if (FaceApplication.sceneDownModel
												.isExitTable(GlobleData.G_User
														.getId())) {
											FaceApplication.sceneDownModel
													.insertBuyAction(
															GlobleData.G_User
																	.getId(),
															item.getId());
										}
										ToastUtil.showMessage("下载完成");
										adapter.notifyDataSetChanged();
										return;
									}
									/** 获取当前正在显示的第一个item **/
									View v = null;
									// A list child index counts only visible rows plus headers.
									// Example: first visible position 5, item index 7, one header
									// gives child 1 + (7 - 5) = 3.
									int pos = onNetActionListView
											.getRefreshableView()
											.getFirstVisiblePosition();
									for (int i = pos; i < tempThreeDResource
											.size(); i++) {
										item = tempThreeDResource.get(i);
										if ((item.getId() + "").equals(id)) {
											v = onNetActionListView
													.getRefreshableView()
													.getChildAt(onNetActionListView
															.getRefreshableView()
															.getHeaderViewsCount()
															+ (i - pos));
											break;
										}
									}
									// A row that is not on screen has no child view, so only the
									// model change made above remains.
									if (item == null || v == null)
										return;
									/** 获取需要更新的控件 **/
									TextView mTvProgress = (TextView) v
											.findViewById(R.id.progress_text);
									TextView priceText = (TextView) v
											.findViewById(R.id.price_text);
									ImageView mIvLoadIcon = (ImageView) v
											.findViewById(R.id.down_action);
									ProgressBar progressBar = (ProgressBar) v
											.findViewById(R.id.down_progress);
									LinearLayout mRlLoadContent = (LinearLayout) v
											.findViewById(R.id.down_layout);

									if (action.equals("com.fenghui.download.start")) {
										item.setCurrentStatus(1);
										mTvProgress.setText("下载中..."
												+ item.getProgress() + "%");
										mRlLoadContent.setVisibility(View.VISIBLE);
										progressBar.setProgress(item
												.getProgress());
										mIvLoadIcon.setVisibility(View.GONE);
										priceText.setVisibility(View.GONE);
									} else if (action
											.equals("com.fenghui.download.update")) {
										item.setCurrentStatus(1);
										int percent = intent.getIntExtra(
												"percent", 0);
										// Progress comes from the "percent" extra and defaults to
										// 0 when it is missing.
										intent.getLongExtra("downloadSpeed", 0);
										mRlLoadContent.setVisibility(View.VISIBLE);
										mIvLoadIcon.setVisibility(View.GONE);
										priceText.setVisibility(View.GONE);
										item.setProgress(percent);
										mTvProgress.setText("下载中..." + percent
												+ "%");
										progressBar.setProgress(percent);
									} else if (action
											.equals("com.fenghui.download.pause")) {
										/** 暂停时不更新界面 **/
									} else if (action
											.equals("com.fenghui.download.completed")) {
										item.setCurrentStatus(2);
										mRlLoadContent.setVisibility(View.GONE);
										mIvLoadIcon.setVisibility(View.VISIBLE);
										priceText.setVisibility(View.VISIBLE);
										mIvLoadIcon
												.setImageResource(R.drawable.download_btn2);
									} else if (action
											.equals("com.fenghui.download.error")) {
										// An error is also written to the store, so a reload shows
										// the failed state.
										item.setCurrentStatus(5);
										mRlLoadContent.setVisibility(View.VISIBLE);
										mIvLoadIcon.setVisibility(View.GONE);
										priceText.setVisibility(View.GONE);
										mTvProgress.setText("下载失败");
										FaceApplication.sceneDownModel
												.actionUpdateOrInsert(item);
									}
								}
							}
						}
					}
				}

			}
		};

		// On API 33 and later the receiver is registered as not exported, so other apps cannot
		// deliver the download actions, while system broadcasts such as CONNECTIVITY_ACTION still
		// arrive.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(downloadReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(downloadReceiver, filter);
		}
	}

	/**
	 * 更新缓存
	 */
	private void updataCache() {
		// Merges the new cache into all loaded items, not only the last page.
		baseCaches = FaceApplication.sceneDownModel.actionList();
		checkState(tempThreeDResource);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 检查资源的状态
	 *
	 * @param threeDResource
	 */
	private void checkState(ArrayList<CategoryItemSource> threeDResource) {
		// Returns early when either list is empty. Otherwise each item is matched against the
		// cache by id compared as text, and the first match supplies status and progress.
		if (baseCaches == null || baseCaches.size() == 0)
			return;
		if (threeDResource == null || threeDResource.size() == 0)
			return;
		int size = threeDResource.size();
		int length = baseCaches.size();
		for (int i = 0; i < size; i++) {
			CategoryItemSource item = threeDResource.get(i);
			if (item == null) {
				continue;
			}
			for (int j = 0; j < length; j++) {
				CategoryItemSource cache = baseCaches.get(j);
				if (cache == null) {
					continue;
				}
				if ((item.getId() + "").equals(cache.getId() + "")) {
					item.setCurrentStatus(cache.getState());
					item.setProgress(cache.getProgress());
					break;
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Status 1 or 3 pauses by setting 4 and broadcasting the id. Status 2 only shows a toast. Any
	 * other status checks the network, warns but continues off WiFi, marks the item 3 both in
	 * memory and in the store, and starts the download service with the pack's details.
	 */
	private ActionAdapter.OnDownListener onDownListener = new ActionAdapter.OnDownListener() {
		@Override
		public void onDownListener(CategoryItemSource item) {
			/** 根据下载的状态进行操作 **/
			if (adapter != null) {
				int state = item.getCurrentStatus();
				if (1 == state || 3 == state) {
					/** 暂停由开始变为暂停 **/
					item.setCurrentStatus(4);
					Intent mIntent = new Intent("com.fenghui.download.pause");
					mIntent.putExtra(ActionDownloadService.ACTION_ID, item.getId() + "");
					Log.i("test", "发送暂停广播");
					sendBroadcast(mIntent);
				} else if (2 == state) {
					/** 下载完成 **/
					ToastUtil.showMessage("已下载完成");
				} else {
					/** 下载开始 **/
					/** 没网 **/
					if (!NetWorkConnectUtil.isNetworkConnected(ActionActivity.this)) {
						ToastUtil.showMessage("网络连接失败\n请检查您的网络设置");
						return;
					}
					/** 没有WiFi网络 **/
					if (!NetWorkConnectUtil.isWifiConnected(ActionActivity.this)) {
						ToastUtil.showMessage("非WiFi环境，请注意流量");
					}

					item.setCurrentStatus(3);
					FaceApplication.sceneDownModel.updateActionStatus(item
							.getId() + "", 3);
					Intent intent = new Intent(ActionActivity.this,
							ActionDownloadService.class);
					intent.putExtra("action_id", item.getId() + "");
					intent.putExtra("action_title", item.getTitle());
					intent.putExtra("action_img", item.getIcon());
					intent.putExtra("action_flag", item.getIsThreeD());
					intent.putExtra("action_zip_url", item.getZipPath());
					intent.putExtra("action_category_name",
							item.getCategoryName());
					startService(intent);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * 布局管理的点击事件的监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titile_back:
			// Posts "action" on EventBus before finishing.
			EventBus.getDefault().post("action");
			finish();
			break;

		case R.id.title_right_text:
			/** 编辑按钮的监听 **/
			if (!isSort) {
				listView.setDragEnabled(true);
				titleRight.setText("完成");
				isSort = true;
				adapter.setIsDrag(isSort);
				mController.setDragHandleId(R.id.drag_image);
				mController.setRemoveEnabled(false);
			} else {

				titleRight.setText("排序");
				isSort = false;
				mController.setRemoveEnabled(true);
				mController.setDragHandleId(-1);
				adapter.setIsDrag(isSort);
				upDataSort();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 更新排序
	 */
	public void upDataSort() {
		// The dialog opened here is closed by onEventMain once the runnable posts "sort".
		showDialog();
		new Thread(new UpDataSortRunnable(this)).start();
	}

	/**
	 * Static, holding only a WeakReference, so the worker thread does not keep a finished activity
	 * alive.
	 */
	static class UpDataSortRunnable implements Runnable {
		WeakReference<ActionActivity> weakReference;

		public UpDataSortRunnable(ActionActivity actionActivity) {
			weakReference = new WeakReference<ActionActivity>(actionActivity);
		}

		public ActionActivity getActivity() {
			return weakReference.get();
		}

		@Override
		public void run() {
			// Renumbers order_by to each item's list index and saves every item. Example: orders
			// 1,3,4,2 after sorting become 0,1,2,3.
			if (getActivity() != null) {
				if (getActivity().baseCaches != null) {
					for (int i = 0; i < getActivity().baseCaches.size(); i++) {
						getActivity().baseCaches.get(i).setOrder_by(i);
						FaceApplication.sceneDownModel
								.actionUpdateOrder(getActivity().baseCaches
										.get(i));
					}
				}
			}
			// Posted even when the activity has been collected.
			EventBus.getDefault().post("sort");
		}
	}
}
