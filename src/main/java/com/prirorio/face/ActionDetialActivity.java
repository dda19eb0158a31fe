/*
 * Shows one downloadable action resource and lets the user buy, download or update it. onCreate
 * finds views, binds listeners and calls initData, which loads the user's bought actions and
 * requests the resource detail. On success, checkState merges the local download state into the
 * resource and sets the button, then getLeavePrice fetches the coin balance to choose between
 * buying and recharging. Clicks on the button pay, update or start ActionDownloadService. A
 * broadcast receiver registered in onResume moves the shared categoryItemSource between status
 * codes and redraws progress as the service reports.
 */
package com.prirorio.face;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirorio.face.adapter.ActionDetialAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.customviews.ThreeDPreviewVideoView;
import com.prirorio.face.httpRequest.GetSourceDetial;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.PayForSource;
import com.prirorio.face.model.CategoryItemSource;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.model.GetUserBalanceResult;
import com.prirorio.face.model.SourceDetial;
import com.prirorio.face.model.SourceItme;
import com.prirorio.face.scenedownload.ActionDownloadService;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.TextSpan;
import com.prirorio.face.utils.ToastUtil;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Acts as its own click listener; the fields below are shared by the detail callback, balance
 * callback, state check, broadcast receiver and click handler.
 */
public class ActionDetialActivity extends BaseActivity implements View.OnClickListener {
	private TextView progressText, userNameText, titleText, actionName,
			needFHBText, myFHBText;
	private ImageView back, downImage;
	private LinearLayout downLayoutLin;
	private FrameLayout downLayout;
	private View view;
	private View view_top ;
	private GridView gridView;
	private ActionDetialAdapter adapter;
	private ThreeDPreviewVideoView previewVideoView;
	/**
	 * Locally tracked action downloads; checkState copies status and progress from the entry whose
	 * id matches the loaded resource.
	 */
	private List<CategoryItemSource> baseCaches;
	private ProgressBar progressBar;
	private BroadcastReceiver downloadReceiver;
	private ConnectivityManager connectivityManager;

	/**
	 * Set by checkState when the server version is newer than the cached one; it makes the
	 * download button delete the cached entry and download again instead of paying.
	 */
	private boolean isNeedUpData = false;
	/**
	 * Resource detail from the server, null until getActionDetial succeeds; onClick reads it
	 * without a null check, which is why the button starts disabled.
	 */
	private CategoryItemSource categoryItemSource;
	/**
	 * Actions recorded as bought by the current user; stays null when initData had to create the
	 * per-user table, so hasBuyAndDown then returns false.
	 */
	private List<CategoryItemSource> userHaveActions;
	private DialogUtil.MyAlertDialog alertDialog;
	private boolean isBuyAndDownAction = false;
	/**
	 * Set by getLeavePrice: true only when an unbought resource's price is at most the parsed
	 * balance; stays false if the balance request fails.
	 */
	private boolean isCanPay;
	/**
	 * Raw balance string, kept so the detail callback can show it if the balance arrived first.
	 */
	private String leaveCion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action_detial_activity_layout);
		findViews();
		bindListener();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume so the next checkState sees downloads that progressed while
		// another screen was in front.
		baseCaches = FaceApplication.sceneDownModel.actionList();
		// The null check keeps later resumes from registering a second receiver; onDestroy
		// unregisters it and clears the field.
		if (downloadReceiver == null) {
			setBroadcastReceiver();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
	}

	/**
	 * Runs at the end of every checkState, so categoryItemSource is already set when the callback
	 * reads it.
	 */
	public void getLeavePrice() {
		HttpUtil.get(API.API_getUserBalance + "&userId=" + GlobleData.G_User.getId(),
				new BaseJsonHttpResponseHandler<GetUserBalanceResult>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse,
							GetUserBalanceResult getUserBalanceResult) {
						if (getUserBalanceResult != null) {
							leaveCion = getUserBalanceResult.getUserBalance()
									.getFhCoin();
							// The balance stays 0 when it is missing or not an integer; for
							// example "12.5" fails parseInt, so any positive price then shows
							// recharge.
							int money = 0;
							if (leaveCion != null) {
								myFHBText.setText("我的锋绘币：" + leaveCion);
								try {
									money = Integer.parseInt(leaveCion);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// Only unbought resources get the buy or recharge image; for example
							// price 30 with balance 20 gives recharge and isCanPay false, and
							// price 20 with balance 20 gives buy.
							if (categoryItemSource.getIsBuy() == 0) {
								if (categoryItemSource.getPrice() > money) {
									downImage.setImageResource(R.drawable.chongzhi);
									isCanPay = false;
								} else {
									downImage.setImageResource(R.drawable.goumai);
									isCanPay = true;
								}
							}

						}

					}

					// On failure the image and isCanPay keep their previous values.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							GetUserBalanceResult getUserBalanceResult) {
					}

					@Override
					protected GetUserBalanceResult parseResponse(
							String rawJsonData, boolean isFailure)
							throws Throwable {
						return JSonHelper.DeserializeJsonToObject(
								GetUserBalanceResult.class, rawJsonData);
					}
				}, this);
	}

	@Override
	public void bindListener() {
		back.setOnClickListener(this);
		downImage.setOnClickListener(this);
		// Selecting an item marks it selected, redraws the grid and plays its video in the
		// preview; items whose video is null are ignored.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				SourceItme item = (SourceItme) parent.getAdapter().getItem(position);
				if (item == null || item.getVideo() == null) {
					return;
				}
				adapter.reSet();
				item.setIsSelect(true);
				adapter.notifyDataSetChanged();
				// The video was checked for null above but may still be empty, so playback starts
				// only for a non-empty address.
				if (!TextUtils.isEmpty(item.getVideo())) {
					previewVideoView.setVideoURI(Uri.parse(item.getVideo()));
					previewVideoView.start();
				}
			}

		});
	}

	@Override
	public void findViews() {
		view_top = findViewById(R.id.view_top);
		// Needs the view tree from setContentView, so this runs only after onCreate has set the
		// layout.
		ImmersedStatusbarUtils.initAfterSetContentView(this, view_top);
		view = findViewById(R.id.root);
		downLayoutLin = (LinearLayout) findViewById(R.id.down_layout_lin);
		back = (ImageView) findViewById(R.id.titile_back);
		titleText = (TextView) findViewById(R.id.title_text);
		userNameText = (TextView) findViewById(R.id.upLoader);
		needFHBText = (TextView) findViewById(R.id.need_fhb);
		myFHBText = (TextView) findViewById(R.id.my_fhb);
		gridView = (GridView) findViewById(R.id.action_grid);
		downImage = (ImageView) findViewById(R.id.down_image);
		// Enabled only once getActionDetial has a resource, because onClick dereferences
		// categoryItemSource.
		downImage.setEnabled(false);
		progressBar = (ProgressBar) findViewById(R.id.down_progress);
		progressText = (TextView) findViewById(R.id.progress_text);
		previewVideoView = (ThreeDPreviewVideoView) findViewById(R.id.pre_layout);
		actionName = (TextView) findViewById(R.id.action_name);
		adapter = new ActionDetialAdapter(this);
		gridView.setAdapter(adapter);
		titleText.setText("");

	}

	@Override
	public void initData() {
		// Falls back to -1 when the intent has no id, and the request is still sent with that
		// value.
		long actionId = getIntent().getLongExtra("id", -1);
		// Bought actions are read only if the per-user table exists; otherwise the table is
		// created and userHaveActions is left null.
		if (FaceApplication.sceneDownModel
				.isExitTable(GlobleData.G_User.getId())) {
			userHaveActions = FaceApplication.sceneDownModel
					.getBuyActions(GlobleData.G_User.getId());
		} else {
			FaceApplication.sceneDownModel.caterTable(GlobleData.G_User.getId());
		}
		getActionDetial(actionId);

	}

	/**
	 * Compares the loaded resource's id with each bought action, returning false for a null or
	 * empty list.
	 */
	public boolean hasBuyAndDown() {
		if (userHaveActions != null && userHaveActions.size() > 0) {
			for (int i = 0; i < userHaveActions.size(); i++) {
				if (categoryItemSource.getId() == userHaveActions.get(i)
						.getId()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The dialog is created once and reused; the second check covers createDialog returning null.
	 */
	private void showDialog() {
		if (alertDialog == null) {
			alertDialog = DialogUtil.createDialog(ActionDetialActivity.this);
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

	/**
	 * Appends the user id and platform=1 to the detail address and keeps the dialog up until a
	 * callback arrives. On success, state is merged by checkState before the views are filled, and
	 * each null along the way shows the same failure toast.
	 */
	public void getActionDetial(long actionId) {
		String URl = API.API_GET_CATEGROY_SOURCE_DETIAL + actionId
				+ "&userId=" + GlobleData.G_User.getId() + "&platform=1";
		showDialog();
		GetSourceDetial.getSourceDetial(this, URl,
				new HttpRequesInterface() {
					@Override
					public void onSuccess(Object o) {
						dimissDialog();
						if (o != null) {
							SourceDetial detial = (SourceDetial) o;
							categoryItemSource = detial
									.getThreeDResourceDetail();
							if (categoryItemSource != null) {
								checkState(categoryItemSource);
								actionName.setText(categoryItemSource
										.getTitle());
								userNameText.setText("上传者："
										+ categoryItemSource.getUserName());
								TextSpan ts = new TextSpan(ActionDetialActivity.this, needFHBText);
								ts.setContent("" + categoryItemSource.getPrice(), null);
								if (leaveCion != null) {
									myFHBText.setText("我的锋绘币：" + leaveCion);
								}
								titleText.setText(categoryItemSource.getTitle());
								ArrayList<SourceItme> items = categoryItemSource
										.getItem();
								// Enabled even when the item list is null, because the button
								// needs only the resource itself.
								downImage.setEnabled(true);
								if (items != null) {
									adapter.setData(items);
								} else {
									ToastUtil.showMessage("获取数据失败~");
								}
							} else {
								ToastUtil.showMessage("获取数据失败~");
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
	 * Pays for the given ids; a status of 1 or 25 counts as success and hands off to downAction,
	 * and any other status shows the server message.
	 */
	public void payForSource(String sourceIds, String moiveId) {
		showDialog();
		PayForSource.payForSource(this, sourceIds, moiveId,
				new HttpRequesInterface() {

					@Override
					public void onSuccess(Object o) {
						dimissDialog();
						if (o != null) {

							FenghuiResultBase result = (FenghuiResultBase) o;
							if (result.getStatus() == 1
									|| result.getStatus() == 25) {
								ToastUtil.showMessage("购买成功，正在准备...");
								// downAction branches on the current status, so a resource already
								// downloaded (2) is only recorded as bought and is not downloaded
								// again.
								downAction();
							} else {
								dimissDialog();
								ToastUtil.showMessage("购买失败"
										+ result.getMsg());
							}

						} else {
							dimissDialog();
							ToastUtil.showMessage("购买失败");
						}
					}

					@Override
					public void onFail() {
						dimissDialog();
						ToastUtil.showMessage("购买失败");
					}
				});
	}

 
	/**
	 * Copies status and progress from the cached entry whose id matches, comparing ids as strings,
	 * then sets the button and progress views by status. Without a matching entry, the status set
	 * by the server object is used.
	 */
	private void checkState(CategoryItemSource page) {
		if (baseCaches != null) {
			if (page != null) {
				for (int n = 0, b = baseCaches.size(); n < b; n++) {
					CategoryItemSource pageTem = baseCaches.get(n);
					if (pageTem == null)
						continue;
					if (("" + page.getId()).equals("" + pageTem.getId())) {
						page.setCurrentStatus(pageTem.getState());// 设置状态
						page.setProgress(pageTem.getProgress());// 设置进度
						// For example, a server version of 3 against a cached 2 keeps the cached
						// order and sets the update flag; equal versions clear the flag.
						if (page.getVersion() > pageTem.getVersion()) {
							page.setOrder_by(pageTem.getOrder_by());
							isNeedUpData = true;
						} else {
							isNeedUpData = false;
						}
						break;
					}
				}

				// Codes as used by the receiver: 1 downloading, 2 complete, 3 waiting, 4 paused
				// (views left as they are), 5 error; any other value shows the download button.
				if (view != null) {

					int statu = page.getCurrentStatus();
					switch (statu) {
					case 1:
						downImage.setVisibility(View.GONE);
						downLayoutLin.setVisibility(View.VISIBLE);
						progressText.setText("下载中..."
								+ categoryItemSource.getProgress() + "%");
						break;
					case 2:
						downLayoutLin.setVisibility(View.GONE);
						downImage.setVisibility(View.VISIBLE);
						// The downloaded image is shown only for a bought resource, and it is
						// replaced by the update image when a newer version exists.
						if (hasBuyAndDown() && hasTheFile(categoryItemSource)) {
							downImage.setImageResource(R.drawable.download_btn2);
							if (isNeedUpData) {
								downImage.setImageResource(R.drawable.updata_laod);
							}
						}
						break;
					case 3:
						downImage.setVisibility(View.GONE);
						downLayoutLin.setVisibility(View.VISIBLE);
						progressText.setText("等待中...");
						break;
					case 4:
						break;
					case 5:
						downImage.setVisibility(View.GONE);
						downLayoutLin.setVisibility(View.VISIBLE);
						progressText.setText("下载中错误");
						break;
					default:
						downImage.setVisibility(View.VISIBLE);
						downLayoutLin.setVisibility(View.GONE);
						break;
					}

				}
			}

		}
		// Called even when baseCaches is null, so the balance and the buy or recharge image are
		// refreshed after every state check.
		getLeavePrice();

	}

	/**
	 * 总是返回 true，文件是否存在不影响结果
	 * */
	public boolean hasTheFile(CategoryItemSource page) {

		if (page == null) {

		} else {
			String actionPath = page.getLocalPath() + File.separatorChar
					+ page.getId();
			File file = new File(actionPath);
			if (file.exists()) {
			}
		}

		return true;
	}

	/**
	 * Used when the service reports a restart with network available, so state is taken from the
	 * refreshed cache.
	 */
	private void updataCache() {
		baseCaches = FaceApplication.sceneDownModel.actionList();
		if (categoryItemSource == null) {
			return;
		}
		checkState(categoryItemSource);
	}

	// 注册广播接收下载状态
	private void setBroadcastReceiver() {
		// Handles download broadcasts only for intents whose type extra is "action"; an intent
		// without that extra is ignored.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fenghui.download.start");
		filter.addAction("com.fenghui.download.update");
		filter.addAction("com.fenghui.download.pause");
		filter.addAction("com.fenghui.download.completed");
		filter.addAction("com.fenghui.download.error");
		filter.addAction("com.fenghui.download.start.arr.have.net");
		filter.addAction("com.fenghui.download.clear");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		downloadReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				String type = intent.getStringExtra("type");
				if (type != null && type.equals("action")) {
					if (action.equals("com.fenghui.download.start.arr.have.net")) {
						updataCache();
					} else {
						String actionId = intent.getStringExtra("action_id");
						int percent;
						int ExitTask = 0;
						String clear_current = null;
						long downloadSpeed;
						// Only broadcasts for this screen's resource are applied, with ids
						// compared as strings because the extra is a String.
						if (categoryItemSource != null) {
							if (("" + categoryItemSource.getId())
									.equals(actionId)) {
								// An update that arrives while paused (4) is dropped, so a late
								// progress message cannot switch a paused download back to
								// downloading.
								if (action.equals("com.fenghui.download.update")
										&& categoryItemSource
												.getCurrentStatus() == 4)
									;
								else {
									if (action.equals("com.fenghui.download.update")
											|| action
													.equals("com.fenghui.download.start")) {
										categoryItemSource
												.setCurrentStatus(1);
									} else if (action
											.equals("com.fenghui.download.pause")) {
										categoryItemSource
												.setCurrentStatus(4);
									} else if (action
											.equals("com.fenghui.download.error")) {
										categoryItemSource
												.setCurrentStatus(5);
									} else if (action
											.equals("com.fenghui.download.completed")) {
										// Completion records the purchase locally when it is not
										// yet recorded and the per-user table exists, so later
										// loads of the bought list include it.
										categoryItemSource
												.setCurrentStatus(2);
										categoryItemSource.setProgress(100);
										if (!hasBuyAndDown()) {
											if (FaceApplication.sceneDownModel
													.isExitTable(GlobleData.G_User
															.getId())) {
												FaceApplication.sceneDownModel
														.insertBuyAction(
																GlobleData.G_User
																		.getId(),
																categoryItemSource
																		.getId());
											}
										}

										ToastUtil.showMessage("下载完成");
									}
								}

								// After the status switch, the matching broadcast also redraws the
								// progress row and the button.
								if (categoryItemSource != null && view != null) {
									if (action.equals("com.fenghui.download.start")) {
										categoryItemSource
												.setCurrentStatus(1);
										progressText.setText("下载中..."
												+ categoryItemSource
														.getProgress() + "%");
										downLayoutLin.setVisibility(View.VISIBLE);
										progressBar.setProgress(categoryItemSource
												.getProgress());
										downImage
												.setVisibility(View.GONE);
									} else if (action
											.equals("com.fenghui.download.update")
											&& categoryItemSource.getCurrentStatus() != 4) {
										categoryItemSource
												.setCurrentStatus(1);
										// The service's percent is stored on the resource so a
										// later start broadcast shows the same value; for example,
										// 42 sets both the bar and the text to 42.
										percent = intent.getIntExtra("percent",
												0);
										downloadSpeed = intent.getLongExtra(
												"downloadSpeed", 0);
										downLayoutLin.setVisibility(View.VISIBLE);
										downImage.setVisibility(View.GONE);
										categoryItemSource.setProgress(percent);
										progressText.setText("下载中..." + percent
												+ "%");
										progressBar.setProgress(percent);
									} else if (action
											.equals("com.fenghui.download.pause")) {
									} else if (action
											.equals("com.fenghui.download.completed")) {
										categoryItemSource
												.setCurrentStatus(2);
										downLayoutLin.setVisibility(View.GONE);
										downImage.setVisibility(View.VISIBLE);
										downImage
												.setImageResource(R.drawable.download_btn2);

									} else if (action
											.equals("com.fenghui.download.error")) {
										downLayoutLin.setVisibility(View.VISIBLE);
										downImage.setVisibility(View.GONE);
										progressText.setText("重新下载");
										categoryItemSource
												.setCurrentStatus(5);
										// The error status is also persisted, so a later cache
										// reload restores it through checkState.
										FaceApplication.sceneDownModel
												.actionUpdateOrInsert(categoryItemSource);
									} else if (action
											.equals("com.fenghui.download.clear")) {
										if (ExitTask != 0
												&& !clear_current.equals("")) {
										}
									}
								}
							}
						}

					}
				}

			}
		};
		registerReceiver(downloadReceiver, filter);

	}

	/**
	 * Status 1 or 3 does nothing, and status 2 records the purchase and shows completion. Any
	 * other status checks the network, marks the resource waiting (3) in memory and in the local
	 * model, then starts ActionDownloadService with the resource fields as extras.
	 */
	public void downAction() {
		if (categoryItemSource == null) {
			ToastUtil.showMessage("暂无数据");
			return;
		}
		int status = categoryItemSource.getCurrentStatus();
		switch (status) {
		case 1:
			break;
		case 2:
			if (!hasBuyAndDown()) {
				if (FaceApplication.sceneDownModel
						.isExitTable(GlobleData.G_User.getId())) {
					FaceApplication.sceneDownModel.insertBuyAction(
							GlobleData.G_User.getId(), categoryItemSource
									.getId());
				}
			}
			categoryItemSource
					.setCurrentStatus(2);
			downLayoutLin.setVisibility(View.GONE);
			downImage.setVisibility(View.VISIBLE);
			downImage.setImageResource(R.drawable.download_btn2);
			ToastUtil.showMessage("已下载完成");
			break;
		case 3:
			break;
		default:
			// With no network nothing changes and the status stays as it was; a connection other
			// than WiFi only triggers a warning, and the download still starts.
			if (!NetWorkConnectUtil.isNetworkConnected(ActionDetialActivity.this)) {
				ToastUtil.showMessage("网络连接失败\n请检查您的网络设置");
			} else {
				if (!NetWorkConnectUtil
						.isWifiConnected(ActionDetialActivity.this)) {
					ToastUtil.showMessage("非WiFi环境，请注意流量");
				}
				categoryItemSource
						.setOrder_by(categoryItemSource.getId());
				categoryItemSource
						.setCurrentStatus(3);
				// Waiting is saved before the service starts, so a cache reload in the meantime
				// shows status 3 instead of the old state.
				FaceApplication.sceneDownModel
						.updateActionStatus(categoryItemSource
								.getId()
								+ "",
								3);
				Intent service = new Intent(ActionDetialActivity.this,
						ActionDownloadService.class);
				service.putExtra("action_id", categoryItemSource.getId()
						+ "");
				service.putExtra("action_title",
						categoryItemSource.getTitle());
				service.putExtra("action_img",
						categoryItemSource.getIcon());
				service.putExtra("action_flag",
						categoryItemSource.getIsThreeD());
				service.putExtra("action_zip_url",
						categoryItemSource.getZipPath());
				service.putExtra("action_version",
						categoryItemSource.getVersion());
				service.putExtra("action_type",
						categoryItemSource.getActionType());
				service.putExtra("face_type",
						categoryItemSource.getFaceType());
				service.putExtra("action_category_name",
						categoryItemSource.getCategoryName());
				startService(service);
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.progress_text:
			downAction();
			break;
		case R.id.down_image:
			// The update path deletes the cached entry and resets the status to 0 so downAction
			// takes its default branch and downloads again; if the delete returns -1, nothing
			// happens.
			if (isNeedUpData) {//更新
				if (FaceApplication.sceneDownModel.deleteAction(""
						+ categoryItemSource.getId()) != -1) {//先删除
					categoryItemSource
							.setCurrentStatus(0);
					downAction();//下载重新。
				}
				return;
			}
			// For an unbought resource, a user whose getIsHuiyuan is 0 pays when isCanPay is set
			// and is otherwise sent to the shop with type 1. Any other value skips payment and
			// downloads directly.
			if (categoryItemSource.getIsBuy() == 0) {
				if (GlobleData.G_User.getIsHuiyuan() == 0) {
					if (isCanPay) {
						payForSource("" + categoryItemSource.getId(), "");
					} else {
						Intent shop = new Intent(ActionDetialActivity.this, NewShopActivity.class);
						shop.putExtra("type", 1);
						startActivity(shop);
					}
					return;
				}
				downAction();
			} else {
				//点击已购买
				downAction();
			}
			break;
		case R.id.titile_back:
			finish();
			break;
		default:
			break;
		}
	}

}
