/*
 * Shows the actors recorded for one movie in a grid, works out which of them still need
 * downloading and hands them to ActionDownloadService one at a time. onCreate runs findViews,
 * bindListener and initData in that order, because findViews copies intent extras into the static
 * fields that initData reads. checkState fills a download queue and downPlayer starts its next
 * entry; the broadcast receiver calls downPlayer again on each completed or error event, so the
 * queue advances as downloads finish. Tapping a downloaded or self-made actor opens
 * MakeSceneActivity with a path to that actor and finishes this screen. The static seletList,
 * allActorsPath and isMakingSelf carry state across instances of this screen.
 */
package com.prirorio.face;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.adapter.PlayerListAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.CategoryItemSource;
import com.prirorio.face.model.CategoryItemSourceResult;
import com.prirorio.face.model.GetCategorySourceAction;
import com.prirorio.face.model.LocalPlayerModel;
import com.prirorio.face.model.SourceItme;
import com.prirorio.face.scenedownload.ActionDownloadService;
import com.prirorio.face.utils.ActionSheetDialog;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.FileUtil;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.SharePreferenceUtils;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face3d.MakeSceneActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Handles clicks for two views: the title back button and the actor library entry.
 */
public class PlayerListsActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Key under which PlayerLibsActivity's result intent carries a serialized CategoryItemSource;
	 * onActivityResult reads it back.
	 */
	public static final String PLAYER_LIST_INFO = "player_list_info";
	/**
	 * Used both to start PlayerLibsActivity and to recognise its result in onActivityResult.
	 */
	public static final int REQUEST_CODE_PLAYER_LIST = 1212;

	private Activity mActivity;
	private PlayerListAdapter adapter;
	private ImageView titleBack;
	private TextView titleText;
	private GridView gridView;
	private ConnectivityManager connectivityManager;
	private DialogUtil.MyAlertDialog alertDialog;
	private BroadcastReceiver downloadReceiver;
	/**
	 * Read from the "movieId" extra, default 0; turned into a string to key the movie table and
	 * the server URL.
	 */
	private long movieId;
	private String userId;
	/**
	 * Static, so it keeps its last value after this screen finishes; it is overwritten only when
	 * an intent carries "allActorsPath".
	 */
	public static String allActorsPath;
	/**
	 * Also static and overwritten only when the intent has the extra, so an earlier value carries
	 * over. It decides whether the grid shows seletList or baseCaches.
	 */
	public static boolean isMakingSelf = false;

	/**
	 * Shared actor selection for the current movie; initPlayer appends to it, while getPlayerDatas
	 * replaces the reference.
	 */
	public static ArrayList<CategoryItemSource> seletList = new ArrayList<CategoryItemSource>();

	/**
	 * Downloaded players and face models of the current user, rebuilt as a new list by
	 * updateLocalData.
	 */
	private ArrayList<CategoryItemSource> baseCaches = new ArrayList<CategoryItemSource>();
	/**
	 * Download queue filled by checkState; downNum is the index of the next entry downPlayer will
	 * start.
	 */
	private ArrayList<CategoryItemSource> needDownPlayers = new ArrayList<CategoryItemSource>();

	private int downNum = 0;

	/**
	 * Face models of the current user, appended to baseCaches in updateLocalData.
	 */
	ArrayList<CategoryItemSource> categoryItemSources = new ArrayList<CategoryItemSource>();

	/** 引导页布局 */
	private LinearLayout mLlGuidContent;

	/** 演员库 */
	private LinearLayout playerLibs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to run before setContentView, so these calls keep
		// this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.playerlist_activity_layout);
		mActivity = this;
		findViews();
		bindListener();
		initData();
	}

	/**
	 * 读取本地已下载演员的 json.txt 描述
	 */
	public LocalPlayerModel getLocalPlayerData(long playerId) {
		// Reads <download root>/face3d/player/<playerId>/json.txt; e.g. playerId 42 reads
		// .../face3d/player/42/json.txt. It returns null when the player folder or its parent
		// folder is absent.
		String localPath = FaceApplication.download_selected_sdcard
				+ "/face3d/player";
		if (localPath != null) {
			File actionRootFile = new File(localPath);
			if (actionRootFile.exists()) {
				File playerFile = new File(actionRootFile, "" + playerId);
				if (playerFile.exists()) {
					File jsonFile = new File(playerFile, "json.txt");
					return JSonHelper.LoadFromFile(jsonFile.getAbsolutePath(),
							LocalPlayerModel.class);
				}
			}
		}
		return null;
	}

	/**
	 * A grid tap takes the adapter item at that position and sends it to clickItem, the same
	 * handler used by the adapter's check callback.
	 */
	@Override
	public void bindListener() {
		titleBack.setOnClickListener(this);
		playerLibs.setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				CategoryItemSource categoryItemSource = adapter
						.getItem(position);
				clickItem(categoryItemSource);

			}
		});
	}

	/**
	 * Returns at once with a message when there is no network; without WiFi it only warns and goes
	 * on. Status 3 is written to the item and the database before the service starts, and upStatus
	 * is both stored on the item and passed on as "player_update_status".
	 */
	private void startDownLoad(CategoryItemSource categoryItemSource,
			int upStatus) {
		if (!NetWorkConnectUtil.isNetworkConnected(PlayerListsActivity.this)) {
			ToastUtil.showMessage("网络连接失败\n请检查您的网络设置");
			return;
		}
		if (!NetWorkConnectUtil.isWifiConnected(PlayerListsActivity.this)) {
			ToastUtil.showMessage("非WiFi环境，请注意流量");
		}

		categoryItemSource.setCurrentStatus(3);
		categoryItemSource.setUpStatus(upStatus);
		FaceApplication.sceneDownModel.updatePlayerLoadStatus(
				categoryItemSource.getId() + "",
				3);
		// The extras below are the keys the download service is started with; "isPlayerDown" marks
		// this as a player download.
		Intent it = new Intent(PlayerListsActivity.this,
				ActionDownloadService.class);
		it.putExtra("isPlayerDown", true);
		it.putExtra("action_id", categoryItemSource.getId() + "");
		
		it.putExtra("action_title",
				categoryItemSource.getTitle());
		it.putExtra("action_img", categoryItemSource.getIcon());
		it.putExtra("action_flag",
				categoryItemSource.getIsThreeD());
		it.putExtra("action_zip_url",
				categoryItemSource.getZipPath());
		it.putExtra("action_type",
				categoryItemSource.getActionType());

		it.putExtra("face_type",
				categoryItemSource.getFaceType());
		it.putExtra("action_category_name",
				categoryItemSource.getCategoryName());
		it.putExtra("action_version",
				categoryItemSource.getVersion());

		it.putExtra("player_update_status", upStatus);
		it.putExtra("player_item_id", categoryItemSource.getId()
				+ "");
		it.putExtra("player_user_id", GlobleData.G_User.getId()
				+ "");
		it.putExtra("player_user_name",
				categoryItemSource.getUserName());
		it.putExtra("player_size",
				categoryItemSource.getSize());
		startService(it);
		adapter.notifyDataSetChanged();
	}

	/**
	 * If the global user id is "-1" and the intent carries "userId", that id is set on the global
	 * user. The movie table is created when missing, because recordPlayer inserts only when the
	 * table exists. The guide overlay is shown while the "player_guide"/"isNew" preference is
	 * true.
	 */
	@Override
	public void findViews() {
		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent.
		movieId = intent.getLongExtra("movieId", 0);
		userId = GlobleData.G_User.getId();
		if ("-1".equals(userId)) {
			if (intent.hasExtra("userId")) {
				GlobleData.G_User.setId(intent.getStringExtra("userId"));
			}
		}
		if (intent.hasExtra("allActorsPath")) {
			allActorsPath = intent.getStringExtra("allActorsPath");
		}
		if (intent.hasExtra("isMakingSelf")) {
			isMakingSelf = intent.getBooleanExtra("isMakingSelf", false);
		}
		if (!FaceApplication.sceneDownModel.isExitMovieTable(movieId + "")) {
			FaceApplication.sceneDownModel.caterMovieTable(movieId + "");
		}
		mLlGuidContent = (LinearLayout) findViewById(R.id.ll_guid_content);
		titleBack = (ImageView) findViewById(R.id.titile_back);
		titleText = (TextView) findViewById(R.id.title_text);
		titleBack.setImageResource(R.drawable.player_list_close);
		playerLibs = (LinearLayout) findViewById(R.id.player_libs_layout);
		titleText.setText("演员列表");
		gridView = (GridView) findViewById(R.id.player_list);
		
		if (SharePreferenceUtils.getBooleanFromSharePreference(this, "player_guide", "isNew")) {
			mLlGuidContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The adapter starts out bound to baseCaches, which is still empty until onResume loads it. In
	 * self-making mode the local data is loaded first so checkState can match seletList against
	 * it, then the selection is saved, shown and its downloads start.
	 */
	@Override
	public void initData() {
		adapter = new PlayerListAdapter(this);
		adapter.setOnDeleteClickListener(onDeleteClickListener);
		adapter.setOnCheckedListener(onCheckedListener);
		adapter.setAllActorsPath(allActorsPath);
		gridView.setAdapter(adapter);
		adapter.setData(baseCaches);
		if (isMakingSelf) {
			updateLocalData();
			recordPlayer(seletList);
			adapter.setData(seletList);
			checkState(seletList);
			downPlayer();
		}
	}

	/**
	 * Loads the players saved for this movie, appends them to seletList, queues and starts their
	 * downloads, then shows them. A missing table or a null list only shows a hint message.
	 */
	public void initPlayer() {
		// 获取本地的演员
		if (FaceApplication.sceneDownModel.isExitMovieTable(movieId + "")) {
			ArrayList<CategoryItemSource> playerList = FaceApplication.sceneDownModel
					.getMoviePlayers(movieId + "");
			if (playerList != null) {
				seletList.addAll(playerList);
				checkState(playerList);
				downPlayer();
				adapter.setData(playerList);
			} else {
				ToastUtil.showMessage("亲，你还没有添加演员，赶快去演员库添加吧");
			}
		} else {
			ToastUtil.showMessage("亲，你还没有添加演员，赶快去演员库添加吧");
		}
	}

	/**
	 * 添加到数据库
	 * 
	 * @param dataList
	 */
	public void recordPlayer(final ArrayList<CategoryItemSource> dataList) {
		// Returns on a null list; otherwise each item is inserted on a background thread, and the
		// table's existence is checked again for every item.
		if (dataList == null) {
			return;
		}
		new Thread() {
			public void run() {
				super.run();
				for (int i = 0; i < dataList.size(); i++) {
					CategoryItemSource item = dataList.get(i);
					if (FaceApplication.sceneDownModel
							.isExitMovieTable(movieId + "")) {
						FaceApplication.sceneDownModel.insertMoviePlayer(
								movieId + "", item);
					}
				}
			}
		}.start();
	}

	private void showDialog() {
		// The dialog is created once and reused on later calls.
		if (alertDialog == null) {
			alertDialog = DialogUtil.createDialog(mActivity);
		}
		if (alertDialog != null) {
			alertDialog.show();
		}
	}

	/**
	 * Does nothing if showDialog never created the dialog.
	 */
	private void dimissDialog() {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}

	/**
	 * Builds the URL as API_getSourceByMoiveId + movieId + "&userId=" + user id; e.g. movie 7 and
	 * user "15" end in "7&userId=15". Both callbacks dismiss the dialog first. A non-empty result
	 * replaces seletList and is queued, started and shown.
	 */
	public void getPlayerDatas() {
		String url = API.API_getSourceByMoiveId + movieId + "&userId="
				+ GlobleData.G_User.getId();
		GetCategorySourceAction.getCategorySourceAction(this, url,
				new HttpRequesInterface() {

					@Override
					public void onSuccess(Object object) {
						dimissDialog();
						if (object != null) {
							CategoryItemSourceResult result = (CategoryItemSourceResult) object;
							ArrayList<CategoryItemSource> dataList = result
									.getThreeDResource();
							if (dataList == null || dataList.size() == 0) {
								ToastUtil.showMessage("亲，你还没有添加演员，赶快去演员库添加吧");
							} else {
								seletList = dataList;
								checkState(dataList);
								downPlayer();
								adapter.setData(dataList);
							}
						} else {
							ToastUtil.showMessage("获取数据失败~");
						}
					}

					@Override
					public void onFail() {
						dimissDialog();
						ToastUtil.showMessage("获取数据失败~");
					}
				});
	}

	/**
	 * Returns early when there is no user or the id is "-1" or empty, so no data is loaded and no
	 * receiver is registered. The receiver is registered only once, and onDestroy removes it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (GlobleData.G_User == null
				|| "-1".equals(GlobleData.G_User.getId())
				|| TextUtils.isEmpty(GlobleData.G_User.getId())) {
			return;
		}
		updateLocalData();
		if (!isMakingSelf) {
			adapter.setData(baseCaches);
		}
		if (downloadReceiver == null) {
			setBroadcastReceiver();
		}
	}

	/**
	 * A null player list becomes an empty list, so addAll and reverse always have a list to work
	 * on. The reverse puts the last records first: players [A, B] plus faces [C] become [C, B, A].
	 * baseCaches gets a new reference here, so callers must bind it to the adapter again.
	 */
	private void updateLocalData() {
		baseCaches = FaceApplication.sceneDownModel
				.listPlayerByUserId(GlobleData.G_User.getId());
		categoryItemSources = FaceApplication.sceneDownModel
				.getFaceModels(GlobleData.G_User.getId());
		if (baseCaches == null) {
			baseCaches = new ArrayList<CategoryItemSource>();
		}
		if (categoryItemSources != null) {
			baseCaches.addAll(categoryItemSources);
		}
		Collections.reverse(baseCaches);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field is cleared after unregistering so the receiver is not unregistered twice.
		if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
	}

	/**
	 * Resets the queue and its index before each rebuild, so downPlayer starts again from the
	 * front of the new queue.
	 */
	private void checkState(ArrayList<CategoryItemSource> dataList) {
		needDownPlayers.clear();
		downNum = 0;
		// With no local records, every item whose isMaked is 0 is queued. This branch reads
		// dataList without a null check, and each caller passes a non-null list.
		if (baseCaches == null || baseCaches.size() == 0) {
			for (int i = 0; i < dataList.size(); i++) {
				CategoryItemSource item = dataList.get(i);
				if (item.getIsMaked() == 0) {
					needDownPlayers.add(item);
				}
			}
		} else {
			if (dataList == null || dataList.size() == 0) {
				return;
			}
			int dataSize = dataList.size();
			int cacheSize = baseCaches.size();
			// A record whose folder localPath/id is missing is reset to status 0 in memory and in
			// the database, so the copy below treats it as not downloaded.
			for (int i = 0; i < cacheSize; i++) {
				CategoryItemSource cache = baseCaches.get(i);
				String filePath = cache.getLocalPath() + File.separatorChar
						+ cache.getId();
				File file = new File(filePath);
				if (file == null || !file.exists()) {
					cache.setCurrentStatus(0);
					cache.setState(0);
					FaceApplication.sceneDownModel.updatePlayerStatus(cache.getId()+"", 0);
				}
			}
			// Copies zip path, local path, progress and the record's state (as currentStatus) onto
			// the item with the same id, compared as strings. Items whose isMaked is 1 are
			// skipped.
			for (int i = 0; i < dataSize; i++) {
				CategoryItemSource item = dataList.get(i);
				if (item != null && item.getIsMaked() != 1) {// 不是自制场景的演员
					for (int j = 0; j < cacheSize; j++) {
						CategoryItemSource cache = baseCaches.get(j);
						if (cache != null
								&& ((item.getId() + "").equals(cache.getId() + ""))) {
							item.setZipPath(cache.getZipPath());
							item.setLocalPath(cache.getLocalPath());
							item.setCurrentStatus(cache.getState());
							item.setProgress(cache.getProgress());
							break;
						}
					}
				}
			}
			// Queues every item that is not self-made and whose status is neither 2 nor 1; e.g. an
			// item matched to a record with state 2 is left out.
			for (int i = 0; i < dataSize; i++) {
				CategoryItemSource item = dataList.get(i);
				if (item != null && item.getIsMaked() != 1 && (item.getCurrentStatus() != 2
						&& item.getCurrentStatus() != 1)) {
					needDownPlayers.add(item);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Each call starts at most one download, the entry at downNum. Entries with status 2 are
	 * skipped through a recursive call. With no network it returns without advancing downNum, so a
	 * later call retries the same entry. Example: queue [A(2), B(0)] with downNum 0 skips A,
	 * starts B and leaves downNum at 2.
	 */
	public void downPlayer() {
		if (needDownPlayers.size() > downNum) {
			CategoryItemSource category = needDownPlayers.get(downNum);
			int status = category.getCurrentStatus();
			switch (status) {
			case 2:
				downNum++;
				downPlayer();
				break;
			default:
				if (!NetWorkConnectUtil
						.isNetworkConnected(PlayerListsActivity.this)) {
					ToastUtil.showMessage("网络连接失败\n请检查您的网络设置");
					return;
				}
				if (!NetWorkConnectUtil
						.isWifiConnected(PlayerListsActivity.this)) {
					ToastUtil.showMessage("非WiFi环境，请注意流量");
				}
				// Marked 3 and downNum advanced before the service starts, so a completed or error
				// broadcast that calls this again moves on to the next entry.
				category.setCurrentStatus(3);
				FaceApplication.sceneDownModel.updatePlayerStatus(
						category.getId() + "",
						3);
				downNum++;
				Intent it = new Intent(PlayerListsActivity.this,
						ActionDownloadService.class);
				it.putExtra("isPlayerDown", true);
				it.putExtra("action_id", category.getId() + "");
				it.putExtra("action_title",
						category.getTitle());
				it.putExtra("action_img",
						category.getIcon());
				it.putExtra("action_flag",
						category.getIsThreeD());
				it.putExtra("action_zip_url",
						category.getZipPath());
				it.putExtra("action_type",
						category.getActionType());

				it.putExtra("face_type",
						category.getFaceType());
				it.putExtra("action_category_name",
						category.getCategoryName());
				startService(it);

				break;
			}
		}
	}

	/**
	 * The system back action does the same as the title back button.
	 */
	@Override
	public void onBackPressed() {
		onClick(titleBack);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titile_back:
			// In self-making mode MakeSceneActivity is reopened on page 1 before this screen
			// finishes.
			if (isMakingSelf) {
				Intent itent = new Intent(PlayerListsActivity.this,
						MakeSceneActivity.class);
				itent.putExtra("pageIndex", 1);
				startActivity(itent);
			}
			// overridePendingTransition(0, 0) turns off the transition animation when this screen
			// closes.
			overridePendingTransition(0, 0);
			finish();
			break;
		case R.id.player_libs_layout:
			Intent intent = new Intent(this, PlayerLibsActivity.class);
			intent.putExtra("movieId", movieId);
			intent.putExtra("allActorsPath", allActorsPath);
			// PlayerLibsActivity's static flag is cleared before it starts, so that screen does
			// not run in self-making mode.
			PlayerLibsActivity.isMakingSelf = false;
			startActivityForResult(intent, REQUEST_CODE_PLAYER_LIST);
			// The guide preference is cleared so the overlay stays hidden on later visits, and the
			// overlay is hidden now.
			if (SharePreferenceUtils.getBooleanFromSharePreference(this,
					"player_guide", "isNew")) {
				SharePreferenceUtils.addSharePreference(this, "player_guide",
						"isNew", false);
			}
			mLlGuidContent.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result for this request code, with RESULT_OK and non-null data, is handled;
		// setDate acts on the chosen actor.
		if (requestCode == REQUEST_CODE_PLAYER_LIST && resultCode == RESULT_OK
				&& data != null) {
			CategoryItemSource categoryItemSource = (CategoryItemSource) data
					.getSerializableExtra(PLAYER_LIST_INFO);
			setDate(categoryItemSource);
		}
	}

	/**
	 * Follows the same branches as clickItem. An official actor with state 2 opens the scene maker
	 * with "player/<id>/<item id>/<entry>"; e.g. id 42 and item id 3 give "player/42/3/" followed
	 * by the entry. If json.txt is missing or has no items, nothing happens. An actor that is not
	 * downloaded starts downloading unless its status is 1. A self-made actor passes its local
	 * path directly.
	 */
	private void setDate(CategoryItemSource categoryItemSource) {
		if (categoryItemSource != null) {
			if (categoryItemSource.isSign()) {
				ToastUtil.showMessage("该演员已经就位~");
				return;
			}
			if (categoryItemSource != null
					&& categoryItemSource.getIsMaked() == 0) {// 官方的
				if (categoryItemSource != null
						&& categoryItemSource.getState() == 2) {
					if (categoryItemSource != null) {
						LocalPlayerModel localPlayerModel = getLocalPlayerData(categoryItemSource
								.getId());
						if (localPlayerModel != null
								&& localPlayerModel.getItem() != null
								&& localPlayerModel.getItem().size() > 0) {
							SourceItme sourceItme = localPlayerModel.getItem()
									.get(0);
							if (sourceItme != null) {
								Intent intent = new Intent(
										PlayerListsActivity.this,
										MakeSceneActivity.class);
								StringBuilder builder = new StringBuilder();
								builder.append("player/")
										.append(categoryItemSource.getId())
										.append("/").append(sourceItme.getId())
										.append("/")
										.append(sourceItme.getEntry());
								String path = builder.toString();
								intent.putExtra("actorPath",
										path);
								intent.putExtra("pageIndex", 1);
								startActivity(intent);
								overridePendingTransition(0, 0);
								finish();
							}
						}
					}
				} else {
					if (categoryItemSource.getCurrentStatus() != 1) {
						startDownLoad(categoryItemSource,
								categoryItemSource.getUpStatus());
					}
				}
			} else {// 自制的
				if (categoryItemSource != null) {
					Intent intent = new Intent(PlayerListsActivity.this,
							MakeSceneActivity.class);
					String path = categoryItemSource.getLocalPath();
					intent.putExtra("actorPath", path);
					intent.putExtra("pageIndex", 1);
					startActivity(intent);
					overridePendingTransition(0, 0);
					finish();
				}
			}
		}
	}

	/**
	 * The back key is consumed here with the same effect as the title back button; other keys go
	 * to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isMakingSelf) {
				Intent itent = new Intent(PlayerListsActivity.this,
						MakeSceneActivity.class);
				itent.putExtra("pageIndex", 1);
				startActivity(itent);
			}
			overridePendingTransition(0, 0);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * In self-making mode the grid shows seletList, so only a refresh is needed; otherwise the
	 * rebuilt baseCaches is bound again.
	 */
	private void updataCache() {
		updateLocalData();
		if (isMakingSelf) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.setData(baseCaches);
		}
	}

	/**
	 * Listens for the download service's start, update, pause, completed, error and clear events,
	 * plus connectivity changes.
	 */
	private void setBroadcastReceiver() {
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
			public void onReceive(Context context, Intent intent) {
				int clear_num = 0;
				String clear_current = null;
				String action = intent.getAction();
				String type = intent.getStringExtra("type");
				// Only intents whose "type" extra is "action" are handled.
				if (type == null || !type.equals("action")) {
					return;
				}
				// This event only reloads local records into the grid.
				if (action.equals("com.fenghui.download.start.arr.have.net")) {
					updataCache();
					return;
				}

				String id = intent.getStringExtra("action_id");
				// Completed and error events first start the next queued download, then update the
				// item.
				if (action.equals("com.fenghui.download.completed")
						|| action.equals("com.fenghui.download.error")) {
					downPlayer();
				}
				CategoryItemSource cache = null;
				// The grid shows seletList when making one's own scene, baseCaches otherwise.
				ArrayList<CategoryItemSource> shown = isMakingSelf ? seletList : baseCaches;
				// 中间过程是的数据
				if (shown != null) {
					// Searches the shown list by id compared as strings; when ids repeat, the last
					// match is kept.
					for (int i = 0; i < shown.size(); i++) {
						if ((shown.get(i).getId() + "").equals(id)) {
							cache = shown.get(i);
						}
					}
				} else {
					return;
				}
				// Update events for an item in status 4 are ignored, so a late progress event does
				// not undo a pause.
				if (cache == null
						|| (action.equals("com.fenghui.download.update") && cache.getCurrentStatus() == 4)) {
					return;
				}

				// Statuses set here: start and update give 1, pause gives 4, error gives 5. A
				// completed event sets state 2 and progress 100, refreshes the whole grid and
				// returns.
				if (action.equals("com.fenghui.download.update")
						|| action.equals("com.fenghui.download.start")) {
					cache.setCurrentStatus(1);
				} else if (action.equals("com.fenghui.download.pause")) {
					cache.setCurrentStatus(4);
				} else if (action.equals("com.fenghui.download.error")) {
					cache.setCurrentStatus(5);
				} else if (action.equals("com.fenghui.download.completed")) {
					cache.setState(2);
					cache.setProgress(100);
					adapter.notifyDataSetChanged();
					return;
				}

				// 获取屏幕上显示的项item
				int firstVisiblePosition = gridView.getFirstVisiblePosition();

				// 获取可见的View ---开始/暂停布局
				View pauseBtnGroup = null;

				ProgressBar progressBar = null;
				TextView textProgress = null;
				RelativeLayout mRlLoadContent = null;

				// getChildAt takes an index among visible children, so the list position is
				// shifted by the first visible one; e.g. first visible 6 and item at 8 give child
				// 2. An item off screen has no child view, and the method returns below.
				for (int i = firstVisiblePosition; i < shown.size(); i++) {
					CategoryItemSource cacheNew = shown.get(i);
					if ((cacheNew.getId() + "").equals(id)) {
						cache = cacheNew;
						pauseBtnGroup = gridView.getChildAt(i
								- firstVisiblePosition);
						break;
					}
				}

				if (cache == null || pauseBtnGroup == null) {
					return;
				}
				progressBar = (ProgressBar) pauseBtnGroup
						.findViewById(R.id.down_progress);
				textProgress = (TextView) pauseBtnGroup
						.findViewById(R.id.progress_text);
				mRlLoadContent = (RelativeLayout) pauseBtnGroup
						.findViewById(R.id.down_layout);

				if (action.equals("com.fenghui.download.start")) {// 刚开始下载
					cache.setCurrentStatus(1);
					mRlLoadContent.setVisibility(View.VISIBLE);
					textProgress.setVisibility(View.GONE);
					progressBar.setProgress(cache.getProgress());
				} else if (action.equals("com.fenghui.download.update")) {// 正在下载
					cache.setCurrentStatus(1);
					// "percent" defaults to 0 when the extra is absent; it updates both the item
					// and the progress bar.
					int percent = intent.getIntExtra("percent", 0);
					long downloadSpeed = intent.getLongExtra("downloadSpeed", 0);
					mRlLoadContent.setVisibility(View.VISIBLE);
					cache.setProgress(percent);
					progressBar.setProgress(percent);
				} else if (action.equals("com.fenghui.download.pause")) {// 暂停下载
				} else if (action.equals("com.fenghui.download.completed")) {// 下载完成
					cache.setState(2);
					mRlLoadContent.setVisibility(View.GONE);
				} else if (action.equals("com.fenghui.download.error")) {// 下载错误
					cache.setCurrentStatus(5);
					mRlLoadContent.setVisibility(View.VISIBLE);
					textProgress.setVisibility(View.VISIBLE);
					textProgress.setText("重新下载");
				} else if (action.equals("com.fenghui.download.clear")) {
					if (clear_num == 0 || clear_current.equals("")) {
						return;
					}
				}
			}
		};
		registerReceiver(downloadReceiver, filter);
	}

	/**
	 * Refuses actors with isSign set. An official actor gets a delete broadcast for the downloader
	 * and its player record removed; a self-made one goes through deleteMove. The item leaves
	 * baseCaches and the grid at once, while its folder localPath/id is deleted on a background
	 * thread.
	 */
	private void deleteCache(final CategoryItemSource cache) {
		if (cache.isSign()) {
			ToastUtil.showMessage("该演员正在使用，无法删除");
			return;
		}
		if (cache.getIsMaked() == 0) {
			Intent intent = new Intent("com.fenghui.download.delete");
			intent.putExtra("player_download_flag", true);
			intent.putExtra("action_id", cache.getId() + "");
			Log.i("test", "发送暂停广播");
			mActivity.sendBroadcast(intent);
			FaceApplication.sceneDownModel.deletePlayer(cache.getId() + "");
		} else {
			FaceApplication.sceneDownModel.deleteMove(cache.getId() + "");
		}

		baseCaches.remove(cache);
		adapter.setData(baseCaches);
		new Thread() {
			public void run() {
				FileUtil.deleteDownloadFiles(cache.getLocalPath()
						+ File.separator + cache.getId());
			};
		}.start();
	}

	/**
	 * Deletion runs only after the single non-cancelable "删除" item in the action sheet is tapped;
	 * a null item opens no sheet.
	 */
	PlayerListAdapter.OnDeleteClickListener onDeleteClickListener = new PlayerListAdapter.OnDeleteClickListener() {
		@Override
		public void onDelte(final CategoryItemSource cache) {
			if (cache != null) {
				new ActionSheetDialog(mActivity)
						.builder()
						.setCancelable(false)
						.addSheetItem("删除",
								ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {

									@Override
									public void onClick(int which) {
										deleteCache(cache);
									}
								}).show();
			}
		}
	};

	/*
	 * 点击演员：已下载则进入场景制作，未下载则开始下载
	 */
	private void clickItem(CategoryItemSource categoryItemSource) {
		// Actors with isSign set only get a message. The branches match setDate: downloaded
		// official actors and self-made actors open MakeSceneActivity on page 1 and finish this
		// screen.
		if (categoryItemSource != null) {
			if (categoryItemSource.isSign()) {
				ToastUtil.showMessage("该演员已经就位~");
				return;
			}
			if (categoryItemSource != null
					&& categoryItemSource.getIsMaked() == 0) {// 官方的
				if (categoryItemSource != null
						&& categoryItemSource.getState() == 2) {
					if (categoryItemSource != null) {
						LocalPlayerModel localPlayerModel = getLocalPlayerData(categoryItemSource
								.getId());
						if (localPlayerModel != null
								&& localPlayerModel.getItem() != null
								&& localPlayerModel.getItem().size() > 0) {
							SourceItme sourceItme = localPlayerModel.getItem()
									.get(0);
							if (sourceItme != null) {
								Intent intent = new Intent(
										PlayerListsActivity.this,
										MakeSceneActivity.class);
								StringBuilder builder = new StringBuilder();
								builder.append("player/")
										.append(categoryItemSource.getId())
										.append("/").append(sourceItme.getId())
										.append("/")
										.append(sourceItme.getEntry());
								String path = builder.toString();
								intent.putExtra("actorPath",
										path);
								intent.putExtra("pageIndex", 1);
								startActivity(intent);
								overridePendingTransition(0, 0);
								finish();
							}
						}
					}
				} else {
					if (categoryItemSource.getCurrentStatus() != 1) {
						startDownLoad(categoryItemSource,
								categoryItemSource.getUpStatus());
					}
				}
			} else {// 自制的
				if (categoryItemSource != null) {
					Intent intent = new Intent(PlayerListsActivity.this,
							MakeSceneActivity.class);
					String path = categoryItemSource.getLocalPath();
					intent.putExtra("actorPath", path);
					intent.putExtra("pageIndex", 1);
					startActivity(intent);
					overridePendingTransition(0, 0);
					finish();
				}
			}
		}
	}

	/**
	 * The adapter's check callback is handled exactly like a grid tap.
	 */
	PlayerListAdapter.OnCheckedListener onCheckedListener = new PlayerListAdapter.OnCheckedListener() {
		@Override
		public void onChecked(CategoryItemSource categoryItemSource) {
			clickItem(categoryItemSource);
		}
	};

}
