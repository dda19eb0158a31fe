/*
 * Shows a paged grid of downloadable items for one category fetched from a server. Each item is
 * merged with its local download record, and a tap either returns the item's file path, pauses a
 * download, resumes one, or opens a lock dialog for purchase. Pages go from loadDataFromNet into
 * itemSourceList, pass through checkState to copy cached status and progress and flag version
 * changes, and then reach SceneAdapter. The network callbacks, the broadcast receiver and the
 * click listeners all share that list, the baseCaches snapshot and the user in GlobleData. The
 * receiver is registered in onResume and unregistered in onPause, so download broadcasts patch
 * rows only while the screen is in the foreground.
 */
package com.prirorio.face;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.prirorio.face.adapter.SceneAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.FileItem;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.PayForSource;
import com.prirorio.face.model.CategoryItemSource;
import com.prirorio.face.model.CategoryItemSourceResult;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.model.GetCategorySourceAction;
import com.prirorio.face.model.GetUserBalanceResult;
import com.prirorio.face.scenedownload.BaseCache;
import com.prirorio.face.scenedownload.SceneDownloadService;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SpecialActivity extends BaseActivity {
	private DialogUtil.MyAlertDialog alertDialog;
	/**
	 * Items from every loaded page, in order. A first-page load replaces it with a new empty list,
	 * and it is handed to the adapter through setData.
	 */
	private List<CategoryItemSource> itemSourceList;
	private PullToRefreshGridView mGridView;

	/**
	 * Next page to request, starting at 1. It advances only when a response carries a non-null
	 * item list, so a failed page is asked for again on the next pull-up.
	 */
	private int pageNo = 1;
	private int pageSize = 12;
	private View mNoNetContent;
	private SceneAdapter sceneAdapter;
	private BroadcastReceiver downloadReceiver;
	/**
	 * Snapshot of local download records, reloaded from specialDownModel in onResume, on pull-down
	 * and in updataCache. checkState reads it to restore each item's status and progress.
	 */
	private List<BaseCache> baseCaches;
	/**
	 * Items of the latest page response, held before they are appended to itemSourceList.
	 */
	private ArrayList<CategoryItemSource> tempThreeDResource;
	/**
	 * Lock dialog currently shown, kept so LockClickListener can dismiss it when a button is
	 * pressed.
	 */
	private Dialog lockDialog;
	private TextView mTvNoNetTips;
	private ImageView mIvNoNetTips;
	private Button mBtReLoad;
	private Activity mActivity;
	private View view_top;
	private TextView mTvTitle;
	/**
	 * Raw balance text from the last balance response, parsed into the shared user's coin count.
	 */
	private String leaveCion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		alertDialog = DialogUtil.createDialog(mActivity);
		setContentView(R.layout.activity_special);
		Intent intent = getIntent();
		if (intent != null) {
			String userId = GlobleData.G_User.getId();
			// When the shared user id is "-1" and the launching intent has a userId extra, that id
			// is adopted first, because the balance and list URLs embed GlobleData.G_User.getId().
			if ("-1".equals(userId) && intent.hasExtra("userId")) {
				GlobleData.G_User.setId(intent.getStringExtra("userId"));
			}
		}
		// Views must be found before listeners are bound and before initData, which touches
		// mGridView and the tip views.
		findViews();
		bindListener();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the cache snapshot and reapplies it to items already loaded, so status changes
		// made while paused show up. itemSourceList stays null until the first load starts, hence
		// the guard.
		baseCaches = FaceApplication.specialDownModel.list();
		if (itemSourceList != null) {
			checkState((ArrayList<CategoryItemSource>) itemSourceList);
			sceneAdapter.setData(itemSourceList, "");
		}
		// onPause unregisters the receiver and nulls this field, so each resume registers a new
		// one.
		if (downloadReceiver == null) {
			setBroadcastReceiver();
		}
	}

	@Override
	public void bindListener() {
		this.findViewById(R.id.titile_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// Pulling down reloads from page 1 with a fresh cache snapshot, and pulling up appends the
		// next page. Without network, the refresh indicator is closed and a toast shown 500 ms
		// later through a Handler.
		mGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						if (NetWorkConnectUtil.isNetworkConnected(mActivity)) {
							baseCaches = FaceApplication.specialDownModel.list();
							loadDataFromNet(true);
						} else {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									mGridView.onRefreshComplete();
									ToastUtil.showMessage("网络异常~");
								}
							}, 500);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						if (NetWorkConnectUtil.isNetworkConnected(mActivity)) {
							loadDataFromNet(false);
						} else {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									mGridView.onRefreshComplete();
									ToastUtil.showMessage("网络异常~");
								}
							}, 500);
						}
					}
				});
		// The reload button on the empty-state panel shows the loading dialog, which dimiss closes
		// when the request returns.
		mBtReLoad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetWorkConnectUtil.isNetworkConnected(mActivity)) {
					alertDialog.show();
					loadDataFromNet(true);
				} else {
					ToastUtil.showMessage("网络出现异常");
				}
			}
		});
	}

	@Override
	public void findViews() {
		mNoNetContent = findViewById(R.id.hisplay_tips);
		mIvNoNetTips = (ImageView)findViewById(R.id.iamge_tixing);
		mTvNoNetTips = (TextView) findViewById(R.id.text_tixing);
		mBtReLoad = (Button) findViewById(R.id.tixing_but);

		view_top = findViewById(R.id.view_top);
		ImmersedStatusbarUtils.initAfterSetContentView(this,view_top);
		mTvTitle = (TextView) findViewById(R.id.title_text);
		mTvTitle.setText("前景动效");
		mGridView = (PullToRefreshGridView) findViewById(R.id.gridView);
		// BOTH enables the pull-down and pull-up handlers bound in bindListener.
		mGridView.setMode(PullToRefreshBase.Mode.BOTH);
		sceneAdapter = new SceneAdapter(mActivity);

		// Item taps go to checkStateFromIsBug. The row reload and update buttons go to
		// startDownLoad with update status 3 and 2.
		sceneAdapter.setOnItemCheckedListener(onItemCheckedListener);
		sceneAdapter.setOnReloadClickListener(reloadClickListener);
		sceneAdapter.setOnUpdateClickListener(updateClickListener);
		mGridView.setAdapter(sceneAdapter);
	}

	private void noNetTips() {
		mTvNoNetTips.setText(R.string.no_net_tips);
		mIvNoNetTips.setImageResource(R.drawable.no_net_pic);
	}

	private void noDataTips() {
		mTvNoNetTips.setText(R.string.no_data_tips);
		mIvNoNetTips.setImageResource(R.drawable.empty);
	}

	/**
	 * Fetches the user's coin balance and stores it in the shared user, where checkStateFromIsBug
	 * compares it against an item's price to pick a lock dialog. onFailure does nothing, so the
	 * previous balance stays.
	 */
	public void getLeavePrice() {
		HttpUtil.get(API.API_getUserBalance + "&userId=" + GlobleData.G_User.getId(), new BaseJsonHttpResponseHandler<GetUserBalanceResult>() {

			@Override
			public void onSuccess(int i, Header[] headers, String s, GetUserBalanceResult getUserBalanceResult) {
				if (getUserBalanceResult != null) {
					leaveCion = getUserBalanceResult.getUserBalance().getFhCoin();
					// Empty text is skipped. A non-numeric value would make parseInt throw
					// NumberFormatException inside the callback.
					if (!TextUtils.isEmpty(leaveCion)) {
						GlobleData.G_User.setFhIcon(Integer.parseInt(leaveCion));
					}
				}


			}

			@Override
			public void onFailure(int i, Header[] headers, Throwable throwable, String s, GetUserBalanceResult getUserBalanceResult) {

			}

			@Override
			protected GetUserBalanceResult parseResponse(String s, boolean b) throws Throwable {
				// Converts the raw body through JSonHelper. onSuccess receives this result, which
				// may be null.
				return JSonHelper.DeserializeJsonToObject(GetUserBalanceResult.class, s);
			}
		}, this);

	}


	@Override
	public void initData() {
		//获取剩余风惠币
		getLeavePrice();
		// The balance request is sent whatever the connectivity. The list loads only with network;
		// otherwise the no-network panel replaces the grid.
		if (NetWorkConnectUtil.isNetworkConnected(mActivity)) {
			alertDialog.show();
			loadDataFromNet(true);
		} else {
			noNetTips();
			mGridView.setVisibility(View.GONE);
			mNoNetContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * With isFirst true it restarts at page 1 with an empty list; with false it appends to the
	 * current list. Example: after two full pages of 12, pageNo is 3, so a pull-up asks for
	 * pageNo=3&pageSize=12.
	 */
	private void loadDataFromNet(final boolean isFirst) {
		if (isFirst) {
			pageNo = 1;
			itemSourceList = new ArrayList<CategoryItemSource>();
		}

		// The category id 13 is fixed in the query, and the user id is read at call time.
		String urlAll = API.API_SPECIAL + "&categoryId=13&userId="
				+ GlobleData.G_User.getId() + "&pageNo=" + pageNo + "&pageSize="
				+ pageSize;
		GetCategorySourceAction.getCategorySourceAction(mActivity, urlAll,
				new HttpRequesInterface() {

					@Override
					public void onFail() {
						dimiss(false);
						// After a failure the empty panel appears only if nothing is loaded yet.
						// An existing grid stays visible after a failed pull-up.
						if (itemSourceList == null || itemSourceList.size() == 0) {
							noDataTips();
							mGridView.setVisibility(View.GONE);
							mNoNetContent.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onSuccess(Object result) {
						if (result != null) {
							CategoryItemSourceResult itemResult = (CategoryItemSourceResult) result;
							tempThreeDResource = itemResult.getThreeDResource();
							if (tempThreeDResource != null) {
								pageNo++;
								// A new page is merged with the cache before it joins
								// itemSourceList, so earlier pages are not scanned again.
								checkState(tempThreeDResource);
								itemSourceList.addAll(tempThreeDResource);
							}
							mGridView.setVisibility(View.VISIBLE);
							mNoNetContent.setVisibility(View.GONE);
							sceneAdapter.setData(itemSourceList, "");
						}
						// Closes the dialog and refresh indicator without the failure toast, even
						// when result was null.
						dimiss(true);
						// A successful response that leaves the list empty also ends on the
						// no-data panel.
						if (itemSourceList == null
								|| itemSourceList.size() == 0) {
							noDataTips();
							mGridView.setVisibility(View.GONE);
							mNoNetContent.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	/**
	 * Shared end of every list request. It toasts only on failure, then closes both the loading
	 * dialog and the pull-to-refresh indicator.
	 */
	private void dimiss(boolean isSuccess) {
		if (!isSuccess) {
			ToastUtil.showMessage("数据加载失败~");
		}
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		if (mGridView != null) {
			mGridView.onRefreshComplete();
		}
	}

	/**
	 * For each item it finds the cache record whose id equals the item's numeric id as text. It
	 * copies that record's state and progress and checks versions, and the first matching record
	 * wins. It returns early when either list is null or empty, leaving server values untouched.
	 * Cost is items times records.
	 */
	private void checkState(ArrayList<CategoryItemSource> tempThreeDResource) {
		if (baseCaches == null || baseCaches.size() == 0
				|| tempThreeDResource == null || tempThreeDResource.size() == 0) {
			return;
		}
		int sizeOfServer = tempThreeDResource.size();
		int sizeOfCache = baseCaches.size();
		CategoryItemSource categoryItemSource = null;
		BaseCache baseCache = null;
		for (int index = 0; index < sizeOfServer; index++) {
			categoryItemSource = tempThreeDResource.get(index);
			if (categoryItemSource == null) {
				continue;
			}
			for (int i = 0; i < sizeOfCache; i++) {
				baseCache = baseCaches.get(i);
				if (baseCache != null
						&& (categoryItemSource.getId() + "").equals(baseCache
								.getId())) {
					categoryItemSource.setCurrentStatus(baseCache.getState());
					categoryItemSource.setProgress(baseCache.getProgress());
					checkIsShouldUpdate(categoryItemSource, baseCache);
					break;
				}
			}
		}
	}

	/**
	 * 判断是否应该更新
	 */
	private void checkIsShouldUpdate(CategoryItemSource categoryItemSource,
									 BaseCache baseCache) {
		// Acts only when the server version differs from the cached one. The record is then
		// rewritten with server metadata, progress 0 and the server version, and saved. Because
		// the version is set on the same object, a later pass over this snapshot finds the
		// versions equal and changes nothing.
		if (categoryItemSource == null || baseCache == null) {
			return;
		}
		int serverVersion = categoryItemSource.getVersion();
		int loaclVersion = baseCache.getVersion();
		if (serverVersion != loaclVersion) {
			int currUpdateStatus = baseCache.getUpState();
			int currentStatus = baseCache.getState();
			// Example: a record in state 2 gets update status 1. States 1, 3, 4 and 5 get 3,
			// unless the record's update status is already 2, which is kept. Any other state gets
			// 4. The item and the record receive the same value, except the kept 2, which is
			// copied only to the item.
			switch (currentStatus) {
				case 2:
					categoryItemSource.setUpStatus(1);
					baseCache.setUpState(1);
					break;
				case 1:
				case 3:
				case 4:
				case 5:
					if (2 != currUpdateStatus) {
						categoryItemSource.setUpStatus(3);
						baseCache.setUpState(3);
					} else {
						categoryItemSource.setUpStatus(currUpdateStatus);
					}
					break;
				default:
					categoryItemSource.setUpStatus(4);
					baseCache.setUpState(4);
					break;
			}
			baseCache.setProgress(0);
			baseCache.setVersion(categoryItemSource.getVersion());
			baseCache.setZipUrl(categoryItemSource.getZipPath());
			baseCache.setImg(categoryItemSource.getIcon());
			baseCache.setTitle(categoryItemSource.getTitle());
			baseCache.setItemId(categoryItemSource.getId() + "");
			baseCache.setUserId(GlobleData.G_User.getId());
			FaceApplication.specialDownModel.updateOrInsert(baseCache);
		}
	}

	/**
	 * 点击当前的状态
	 */
	SceneAdapter.OnItemCheckedListener onItemCheckedListener = new SceneAdapter.OnItemCheckedListener() {

		@Override
		public void onItemCheckedListener(CategoryItemSource categoryItemSource) {
			if (sceneAdapter!=null){
				checkStateFromIsBug(categoryItemSource);
			}
		}
	};

	/**
	 * Picks an action from the item's current status: 2 returns its file to the caller, 1 and 3
	 * pause, 4 and 5 resume, and anything else opens a lock dialog. Direct access needs isBuy
	 * equal to 1 or isHuiyuan at least 1. Otherwise the dialog type comes from the price compared
	 * with the stored coin balance.
	 */
	public void checkStateFromIsBug(CategoryItemSource categoryItemSource) {
		int isBuy = categoryItemSource.getIsBuy();
		int price = categoryItemSource.getPrice();
		int userRank = GlobleData.G_User.getFhIcon();
		categoryItemSource.getUpStatus();
		int currentStatus = categoryItemSource.getCurrentStatus();
		int isHuiyuan = categoryItemSource.getIsHuiyuan();
		switch (currentStatus) {
			case 2:
				// The cache record is needed to build the path. A missing record or file item
				// stops with a toast instead of returning an incomplete path.
				if (1 == isBuy || 1 <= isHuiyuan) {
					BaseCache cache = FaceApplication.specialDownModel
							.getById(categoryItemSource.getId() + "");
					if (cache == null) {
						// 文件缺失
						ToastUtil.showMessage("文件被损坏");
						return;
					}
					FileItem fileItem = cache.getFileItem();
					if (fileItem == null) {
						// 文件缺失
						ToastUtil.showMessage("文件被损坏");
						return;
					}
					Intent intent = new Intent();
					String path = "special" + File.separator
							+ categoryItemSource.getId()
							+ File.separator + fileItem.getId() + File.separator
							+ fileItem.getEntry();
					intent.putExtra("pathAndName",
							path + "&" + fileItem.getAssetname());
					// The path goes back to the activity that started this one for a result, and
					// this screen closes.
					setResult(RESULT_OK, intent);
					finish();
				} else {
					// Dialog type 1 when the price is 0, type 3 when the price exceeds the
					// balance, otherwise type 2. Example: price 30 with balance 20 gives 3, which
					// opens the shop; with balance 50 it gives 2, a purchase. isLoaded is true
					// here, so paying only records the unlock.
					if (1 == isBuy || 0 == price) {
						lockDialog = DialogUtil.showLockDialog(mActivity,
								categoryItemSource, 1, new LockClickListener(1,
										categoryItemSource, true));
					} else if (price > userRank) {
						lockDialog = DialogUtil.showLockDialog(mActivity,
								categoryItemSource, 3, new LockClickListener(3,
										categoryItemSource, true));
					} else {
						lockDialog = DialogUtil.showLockDialog(mActivity,
								categoryItemSource, 2, new LockClickListener(2,
										categoryItemSource, true));
					}
				}
				break;
			case 1:
			case 3:
				// Status 4 is set at once and the grid redrawn, and a pause broadcast carrying the
				// item id goes out. This activity's own receiver also gets that action and sets
				// status 4 again.
				categoryItemSource.setCurrentStatus(4);
				Intent intent = new Intent("com.fenghui.download.pause");
				intent.putExtra("scene_download_flag", false);
				intent.putExtra("scene_item_id",
						categoryItemSource.getId() + "");
				Log.i("test", "发送暂停广播");

				mActivity.sendBroadcast(intent);
				sceneAdapter.setData(itemSourceList, "");
				break;
			case 4:
			case 5:
				// Resuming keeps the item's current update status. Unpaid items get the same
				// dialog choice as status 2 but with isLoaded false, so payment is followed by a
				// download.
				if (1 == isBuy || 1 <= isHuiyuan) {
					startDownLoad(categoryItemSource, categoryItemSource.getUpStatus());
				} else {
					if (1 == isBuy || 0 == price) {
						lockDialog = DialogUtil.showLockDialog(mActivity,
								categoryItemSource, 1, new LockClickListener(1,
										categoryItemSource, false));
					} else if (price > userRank) {
						lockDialog = DialogUtil.showLockDialog(mActivity,
								categoryItemSource, 3, new LockClickListener(3,
										categoryItemSource, false));
					} else {
						lockDialog = DialogUtil.showLockDialog(mActivity,
								categoryItemSource, 2, new LockClickListener(2,
										categoryItemSource, false));
					}
				}
				break;
			default:
				// For items with no local download state: bought items get type 5 and free items
				// type 1, both ending in a download. Member items get type 7; the rest get 3 or 2
				// by price against balance. Here the free check runs before the member check.
				if (1 == isBuy) {
					lockDialog = DialogUtil.showLockDialog(mActivity,
							categoryItemSource, 5, new LockClickListener(5,
									categoryItemSource, false));
				} else {
					if (0 == price) {
						lockDialog = DialogUtil.showLockDialog(mActivity,
								categoryItemSource, 1, new LockClickListener(1,
										categoryItemSource, false));
					} else if (1 <= isHuiyuan) {
						lockDialog = DialogUtil.showLockDialog(mActivity,
								categoryItemSource, 7, new LockClickListener(7,
										categoryItemSource, false));
					} else if (price > userRank) {
						lockDialog = DialogUtil.showLockDialog(mActivity,
								categoryItemSource, 3, new LockClickListener(3,
										categoryItemSource, false));
					} else {
						lockDialog = DialogUtil.showLockDialog(mActivity,
								categoryItemSource, 2, new LockClickListener(2,
										categoryItemSource, false));
					}
				}
				break;
		}
	}

	/**
	 * Holds the dialog type and the item for one lock dialog. isLoaded tells payForSource whether
	 * to record the unlock only (true) or to start a download after paying (false).
	 */
	class LockClickListener implements View.OnClickListener {
		int status;
		CategoryItemSource categoryItemSource;
		boolean isLoaded = false;

		public LockClickListener(int status,
								 CategoryItemSource categoryItemSource, boolean isLoaded) {
			this.status = status;
			this.categoryItemSource = categoryItemSource;
			this.isLoaded = isLoaded;
		}

		@Override
		public void onClick(View v) {
			// The dialog is closed before any action, so it does not stay open over the shop
			// screen or the purchase.
			if (lockDialog != null) {
				lockDialog.dismiss();
			}
			// Types 1 and 2 pay. Type 3 opens the shop on page index 1. Type 4 downloads as update
			// status 2, and types 5 and 7 use the item's own update status. Any other value only
			// dismisses the dialog.
			switch (status) {
				case 1:
				case 2:
					payForSource(categoryItemSource,
							categoryItemSource.getUpStatus(), isLoaded);
					break;
				case 3:
					Intent intent = new Intent(mActivity,
							NewShopActivity.class);
					intent.putExtra("select_page", 1);
					startActivity(intent);
					break;
				case 4:
					startDownLoad(categoryItemSource, 2);
					break;
				case 5:
				case 7:
					startDownLoad(categoryItemSource,
							categoryItemSource.getUpStatus());
					break;
			}
		}
	}

	/**
	 * 开始下载
	 */
	private void startDownLoad(final CategoryItemSource categoryItemSource,
							   int updateStatus) {
		// Stops without network. Off Wi-Fi it shows a data warning but carries on.
		if (!NetWorkConnectUtil.isNetworkConnected(mActivity)) {
			ToastUtil.showMessage("网络连接失败\n请检查您的网络设置");
			return;
		}

		if (!NetWorkConnectUtil.isWifiConnected(mActivity)) {
			ToastUtil.showMessage("非WiFi环境，请注意流量");
		}
		// Status 3 is set on the item and in the local store before the service starts. A second
		// tap therefore falls into the pause branch instead of starting another download.
		categoryItemSource.setUpStatus(updateStatus);
		categoryItemSource.setCurrentStatus(3);
		FaceApplication.specialDownModel.updateStatus(
				categoryItemSource.getId() + "", 3);

		// The service gets all item metadata as extras. scene_id and scene_item_id both carry the
		// id as a string, and the receiver below matches broadcasts by scene_id.
		Intent service = new Intent(mActivity, SceneDownloadService.class);
		service.putExtra("scene_download_flag", false);
		service.putExtra("scene_update_status", updateStatus);
		service.putExtra("scene_id",
				categoryItemSource.getId() + "");
		service.putExtra("scene_title",
				categoryItemSource.getTitle());
		service.putExtra("scene_img",
				categoryItemSource.getIcon());
		service.putExtra("scene_flag",
				categoryItemSource.getIsThreeD());
		service.putExtra("scene_zip_url",
				categoryItemSource.getZipPath());
		service.putExtra("scene_category_id",
				categoryItemSource.getCategoryId() + "");
		service.putExtra("scene_category_name",
				categoryItemSource.getCategoryName());
		service.putExtra("scene_version",
				categoryItemSource.getVersion());
		service.putExtra("scene_item_id",
				categoryItemSource.getId() + "");
		service.putExtra("scene_user_id",
				GlobleData.G_User.getId());
		mActivity.startService(service);
		sceneAdapter.setData(itemSourceList, "");
	}

	SceneAdapter.ReloadClickListener reloadClickListener = new SceneAdapter.ReloadClickListener() {
		@Override
		public void onReload(CategoryItemSource categoryItemSource) {
			if (!NetWorkConnectUtil.isNetworkConnected(mActivity)) {
				ToastUtil.showMessage("网络出现异常~");
				return;
			}
			if (categoryItemSource == null) {
				ToastUtil.showMessage("数据异常~");
				return;
			}
			// A retry passes update status 3, while the update button passes 2.
			startDownLoad(categoryItemSource, 3);
		}
	};

	SceneAdapter.UpdateClickListener updateClickListener = new SceneAdapter.UpdateClickListener() {
		@Override
		public void onUpdate(CategoryItemSource categoryItemSource) {
			if (!NetWorkConnectUtil.isNetworkConnected(mActivity)) {
				ToastUtil.showMessage("网络出现异常~");
				return;
			}
			if (categoryItemSource == null) {
				ToastUtil.showMessage("数据异常~");
				return;
			}
			startDownLoad(categoryItemSource, 2);
		}
	};

	/**
	 * Buys the item on the server. Statuses 1 and 25 count as success, and the returned coin
	 * balance replaces the stored one. With isUnlock true the item is added locally through
	 * insertNewItem and the grid redrawn; otherwise the download starts with the given update
	 * status.
	 */
	public void payForSource(final CategoryItemSource categoryItemSource,
							 final int updateStatus, final boolean isUnlock) {

		if (!NetWorkConnectUtil.isNetworkConnected(mActivity)) {
			ToastUtil.showMessage("网络出现异常~");
			return;
		}
		// The loading dialog stays up until the callback. onFail and every onSuccess branch close
		// it.
		showDialog();
		PayForSource.payForSource(mActivity, categoryItemSource.getId() + "",
				"", new HttpRequesInterface() {

					@Override
					public void onFail() {
						dimissDialog();
						ToastUtil.showMessage("购买失败");
					}

					@Override
					public void onSuccess(Object result) {
						if (result != null) {
							FenghuiResultBase fenghuiResultBase = (FenghuiResultBase) result;
							if (fenghuiResultBase.getStatus() == 1
									|| fenghuiResultBase.getStatus() == 25) {
								ToastUtil.showMessage("购买成功");
								categoryItemSource.setIsBuy(1);
								GlobleData.G_User.setFhIcon(fenghuiResultBase.getFhCoin());
								if (isUnlock) {
									boolean insertOperatorFlag = FaceApplication.specialDownModel
											.insertNewItem(categoryItemSource);
									if (insertOperatorFlag) {
										categoryItemSource.setIsBuy(1);
										sceneAdapter.setData(itemSourceList, "");
									} else {
										ToastUtil.showMessage("解锁失败");
									}
								} else {
									startDownLoad(categoryItemSource,
											updateStatus);
								}
							} else {
								ToastUtil.showMessage("购买失败"
										+ fenghuiResultBase.getMsg());
							}
						} else {
							ToastUtil.showMessage("购买失败");
						}
						dimissDialog();
					}

				});
	}

	/**
	 * Recreates the loading dialog if the field is null, then shows it.
	 */
	private void showDialog() {
		if (alertDialog == null) {
			alertDialog = DialogUtil.createDialog(mActivity);
		}
		if (alertDialog != null) {
			alertDialog.show();
		}
	}

	private void dimissDialog() {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}

	// 添加广播接收器
	private void setBroadcastReceiver() {
		// Listens for the download lifecycle actions plus connectivity changes. Each broadcast is
		// matched to an item by its scene_id extra.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.fenghui.download.start");
		intentFilter.addAction("com.fenghui.download.update");
		intentFilter.addAction("com.fenghui.download.pause");
		intentFilter.addAction("com.fenghui.download.completed");
		intentFilter.addAction("com.fenghui.download.error");
		intentFilter.addAction("com.fenghui.download.start.arr.have.net");
		intentFilter.addAction("com.fenghui.download.clear");
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

		downloadReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// This action rereads the whole cache and reapplies it to the list rather than
				// updating one row.
				if (action.equals("com.fenghui.download.start.arr.have.net")) {
					updataCache();
					return;
				}
				String id = intent
						.getStringExtra("scene_id");
				String clear_current = null;
				int isForce = 0;
				CategoryItemSource categoryItemSource = null;
				if (itemSourceList != null) {
					// The scan continues after a match, so with duplicate ids the last one wins. A
					// broadcast whose scene_id matches no loaded item returns just below.
					for (int i = 0; i < itemSourceList.size(); i++) {
						if (("" + itemSourceList.get(i).getId()).equals(id)) {
							categoryItemSource = itemSourceList.get(i);
						}
					}
					if (categoryItemSource == null) {
						return;
					}
					// An update arriving after a pause is ignored, so it cannot switch a paused
					// item back to status 1.
					if (action.equals("com.fenghui.download.update")
							&& (categoryItemSource.getCurrentStatus() == 4)) {
						return;
					}
					if (action.equals("com.fenghui.download.update")
							|| action.equals("com.fenghui.download.start")) {
						categoryItemSource.setCurrentStatus(1);
					} else if (action.equals("com.fenghui.download.pause")) {
						categoryItemSource.setCurrentStatus(4);
					} else if (action.equals("com.fenghui.download.error")) {
						categoryItemSource.setCurrentStatus(5);
					} else if (action.equals("com.fenghui.download.completed")) {
						// Completion sets status 2 and progress 100, then redraws the whole grid
						// through the adapter instead of patching the row.
						categoryItemSource.setCurrentStatus(2);
						categoryItemSource.setProgress(100);
						ToastUtil.showMessage("下载完成");
						sceneAdapter.notifyDataSetChanged();
						return;
					}
				} else {
					return;
				}

				// Other actions patch the visible row in place. The child index is the list
				// position minus the first visible position; for example, position 14 with first
				// visible 12 is child 2. A row scrolled out of view gives null and is left alone;
				// its model status is already set for the next redraw.
				View item = null;
				int firstPosition = mGridView.getRefreshableView()
						.getFirstVisiblePosition();
				for (int i = firstPosition; i < itemSourceList.size(); i++) {
					CategoryItemSource categoryItem = itemSourceList.get(i);
					if ((categoryItem.getId() + "").equals(id)) {
						item = mGridView.getRefreshableView().getChildAt(
								i - firstPosition);
						break;
					}
				}
				if (item == null) {
					return;
				}
				TextView mTvProgress = (TextView) item
						.findViewById(R.id.tv_progress);
				ImageView mIvLoadIcon = (ImageView) item
						.findViewById(R.id.iv_download);
				ImageView mIvLockIcon = (ImageView) item
						.findViewById(R.id.iv_lock_icon);
				RelativeLayout mRlLoadContent = (RelativeLayout) item
						.findViewById(R.id.rl_load_content);
				if (action.equals("com.fenghui.download.start")) {
					categoryItemSource.setCurrentStatus(1);
					mTvProgress.setText("下载中..."
							+ categoryItemSource.getProgress() + "%");
					mTvProgress.setVisibility(View.VISIBLE);
					mIvLoadIcon.setVisibility(View.GONE);
				} else if (action.equals("com.fenghui.download.update")) {
					categoryItemSource.setCurrentStatus(1);
					int percent = intent.getIntExtra("percent", 0);
					intent.getLongExtra("downloadSpeed", 0);
					mTvProgress.setVisibility(View.VISIBLE);
					mIvLoadIcon.setVisibility(View.GONE);
					mIvLockIcon.setVisibility(View.GONE);
					categoryItemSource.setProgress(percent);
					mTvProgress.setText("下载中..." + percent + "%");
				} else if (action.equals("com.fenghui.download.pause")) {
					categoryItemSource.setCurrentStatus(4);
					mTvProgress.setVisibility(View.VISIBLE);
					mIvLoadIcon.setVisibility(View.GONE);
					mIvLockIcon.setVisibility(View.GONE);
					mTvProgress.setText("暂停");
				} else if (action.equals("com.fenghui.download.completed")) {
					categoryItemSource.setCurrentStatus(2);
					mRlLoadContent.setVisibility(View.GONE);
				} else if (action.equals("com.fenghui.download.error")) {
					categoryItemSource.setCurrentStatus(5);
					mTvProgress.setVisibility(View.VISIBLE);
					mIvLoadIcon.setVisibility(View.GONE);
					mIvLockIcon.setVisibility(View.GONE);
					mTvProgress.setText("下载失败");
				} else if ("com.fenghui.download.clear".equals(action)) {
					if (isForce != 0 && !clear_current.equals("")) {
						return;
					}
				}
			}
		};
		mActivity.registerReceiver(downloadReceiver, intentFilter);
	}

	/**
	 * Rereads the cache and reapplies it, the same refresh onResume does. The cast holds because
	 * itemSourceList is created as an ArrayList.
	 */
	private void updataCache() {
		baseCaches = FaceApplication.specialDownModel.list();
		checkState((ArrayList<CategoryItemSource>) itemSourceList);
		sceneAdapter.setData(itemSourceList, "");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregisters the receiver and clears the field so onResume registers a fresh one.
		// Broadcasts sent while paused are missed here, and onResume's checkState restores state
		// from the cache.
		if (downloadReceiver != null) {
			mActivity.unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
	}
}
