/*
 * Shows the signed-in user's collected items as a list that reloads from page 1 on pull-down and
 * fetches the next page on pull-up. Results are merged into collectionItemList and passed whole to
 * MyCollectionAdapter. Every load outcome ends through dimiss, which hides the dialog and the pull
 * indicator. The adapter reports a tap on an item's more action through dealMoreListener, which
 * offers one action sheet entry to remove the item from the collection. On success the item is
 * dropped from the local list without a refetch.
 */
package com.prirorio.face;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.adapter.MyCollectionAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.CollectVideo;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.CollectionItem;
import com.prirorio.face.model.CollectionResult;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.model.GetCollectionAction;
import com.prirorio.face.utils.ActionSheetDialog;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseActivity {
	private Activity mActivity;
	private View viewTop;
	private ImageView ivTopBg;
	private TextView mTvTitle;
	DialogUtil.MyAlertDialog alertDialog;
	PullToRefreshListView listView;
	MyCollectionAdapter myCollectionAdapter;
	private List<CollectionItem> collectionItemList = new ArrayList<CollectionItem>();
	/**
	 * This is the next page for a pull-up, set only after a load returns a non-null result.
	 */
	int pagerNo = 1;
	int pagerSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// It is set before findViews, which hands it to the adapter.
		mActivity = this;
		setContentView(R.layout.collect_activity_layout);
		alertDialog = DialogUtil.createDialog(this);
		findViews();
		bindListener();
		initData();
	}

	@Override
	public void bindListener() {

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadDataFromNet(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadDataFromNet(false);
			}
		});
	}

	@Override
	public void findViews() {
		viewTop = findViewById(R.id.navigation_view_top);
		ivTopBg = (ImageView) this.findViewById(R.id.navigation_top_bg);
		if (viewTop != null) {
			// The top views are shown only from KitKat up and hidden below it.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				viewTop.setVisibility(View.VISIBLE);
				ivTopBg.setVisibility(View.VISIBLE);
			} else {
				viewTop.setVisibility(View.GONE);
				ivTopBg.setVisibility(View.GONE);
			}
		}
		mTvTitle = (TextView) this.findViewById(R.id.navigation_title);
		mTvTitle.setText("我的收藏");

		findViewById(R.id.navigation_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		listView = (PullToRefreshListView) findViewById(R.id.collcet_list);
		// BOTH enables pull-down and pull-up, which call loadDataFromNet(true) and
		// loadDataFromNet(false).
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.getRefreshableView().setFooterDividersEnabled(false);

		myCollectionAdapter = new MyCollectionAdapter(mActivity);
		myCollectionAdapter.setDealMoreListener(dealMoreListener);
		listView.setAdapter(myCollectionAdapter);
	}

	@Override
	public void initData() {
		alertDialog.show();
		loadDataFromNet(true);
	}

	/**
	 * true restarts at page 1; the list is replaced once the result arrives. false appends to the
	 * list already held. After the first load pagerNo is 2, so a pull-up asks for page 2.
	 */
	private void loadDataFromNet(final boolean isFirst) {
		final int pageNo = isFirst ? 1 : pagerNo;

		// GlobleData.G_User must be set before this runs, as its id goes right after the base url.
		String url = API.API_user_collection + GlobleData.G_User.getId() + "&pageNo=" + pageNo + "&pageSize="
				+ pagerSize;
		Log.e("Tanbo", "Tanbo收藏URL:" + url);
		GetCollectionAction.getCollectionAction(mActivity, url, new HttpRequesInterface() {

			@Override
			public void onSuccess(Object obj) {
				if (obj != null) {
					CollectionResult collectionResult = (CollectionResult) obj;
					Log.e("kemo", "Tanboresult：" + collectionResult);
					if (collectionResult != null) {
						ArrayList<CollectionItem> itemlist = collectionResult.getCollects();
						// A missing list counts as empty, so a first load with no items still
						// clears the old ones.
						if (itemlist == null) {
							itemlist = new ArrayList<CollectionItem>();
						}
						if (isFirst) {
							collectionItemList = new ArrayList<CollectionItem>();
						}
						collectionItemList.addAll(itemlist);
						myCollectionAdapter.setData(collectionItemList);
						// pagerNo is derived from the page just asked for, not incremented. An
						// empty page 3 still moves it to 4, and a failed pull-up leaves it
						// unchanged so the next pull retries the same page.
						pagerNo = pageNo + 1;
					}
				}

				// This runs for null results too, so the dialog and pull indicator close on every
				// successful reply.
				dimiss();
			}

			@Override
			public void onFail() {
				dimiss();
				ToastUtil.showMessage("获取数据失败~~");
			}
		});
	}

	private void dimiss() {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}

		if (listView != null) {
			listView.onRefreshComplete();
		}
	}

	/**
	 * This is created with the instance, before onCreate, so it is already set when findViews
	 * gives it to the adapter.
	 */
	MyCollectionAdapter.DealMoreListener dealMoreListener = new MyCollectionAdapter.DealMoreListener() {

		@Override
		public void onDealMore(final CollectionItem collectionItem) {
			new ActionSheetDialog(mActivity).builder().setCancelable(false).addSheetItem("取消收藏",
					ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							String videoId = collectionItem.getId();
							// An empty id skips the request; any other id must parse as a decimal
							// int.
							if (!TextUtils.isEmpty(videoId)) {
								cancelCollectVideo(4, Integer.parseInt(videoId),
										collectionItem);
							}
						}
					}).show();
		}
	};

	/**
	 * 取消收藏
	 */
	public void cancelCollectVideo(int targetType, int targetValue, final CollectionItem collectionItem) {
		if (alertDialog == null) {
			alertDialog = DialogUtil.createDialog(mActivity);
		}
		if (alertDialog != null) {
			alertDialog.show();
		}
		CollectVideo.collectVideoNew(targetType, false, mActivity, targetValue, new HttpRequesInterface() {

			@Override
			public void onSuccess(Object obj) {
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
				if (obj != null) {
					FenghuiResultBase base = (FenghuiResultBase) obj;
					// Only status 1 counts as removed. The item is then taken out of the local
					// list and the adapter is refreshed from it, without reloading the page.
					if (base.getStatus() == 1) {
						ToastUtil.showToastMessage(mActivity, "取消收藏成功");
						// remove drops the first element equal to the item the adapter passed in.
						collectionItemList.remove(collectionItem);
						myCollectionAdapter.setData(collectionItemList);
					} else {
						ToastUtil.showToastMessage(mActivity, "取消收藏失败" + base.getMsg());
					}
				} else {
					ToastUtil.showToastMessage(mActivity, "取消收藏失败");
				}
			}

			@Override
			public void onFail() {
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
				ToastUtil.showToastMessage(mActivity, "取消收藏失败");
			}
		});
	}
}
