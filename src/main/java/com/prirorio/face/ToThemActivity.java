/*
 * Lists the user's followed series in a pull-to-refresh list with paging and a total count, and a
 * long press unfollows one. initData shows the dialog and loads page 1. Pull-down reloads from
 * page 1 and replaces the list; pull-up fetches the next page only while the last response
 * reported more. Each successful response advances currentPageNo, stores nextpage and count, and
 * passes the items to showCollectViews, which refills the adapter. Unfollowing removes the series
 * from that list and lowers the count, never below zero.
 */
package com.prirorio.face;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.adapter.ToThemAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.CollectVideo;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.model.GetSerieCollectResultAction;
import com.prirorio.face.model.SerieCollectItem;
import com.prirorio.face.model.SerieCollectResult;
import com.prirorio.face.model.Series;
import com.prirorio.face.utils.ActionSheetDialog;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @类描述：我的追番
 */
public class ToThemActivity extends BaseActivity {
	private Activity mActivity ;
	private View view_top;
	private TextView mTvTitle;
	private TextView tv_cache_num;//剧集个数
	private PullToRefreshListView mPullToRefreshListView;
	//提示组件
	private DialogUtil.MyAlertDialog alertDialog;
	private ToThemAdapter hisPlayAllAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mActivity = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_them);
		// findViews creates the list view, adapter and dialog that bindListener and initData use,
		// so it runs first.
		findViews();
		bindListener();
		initData();

	}
	
	@Override
	public void bindListener() {
		// 监听下拉刷新加载
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refrashData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (nextpage) {
					refrashData(false);
				}else {
					//没有数据
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							dimissDialog();
							ToastUtil.showMessage("没有更多了~~");
						}
					}, 300);
				}
			}
		});
	}

	@Override
	public void findViews() {
		view_top = findViewById(R.id.view_top);
		ImmersedStatusbarUtils.initAfterSetContentView(this,view_top);
		tv_cache_num = (TextView) findViewById(R.id.tv_cache_num);
		// Uses mActivity, which onCreate sets before findViews runs.
		alertDialog =DialogUtil.createDialog(mActivity);
		findViewById(R.id.titile_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTvTitle = ((TextView) findViewById(R.id.title_text));
		mTvTitle.setText("我的追番");
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.all_hisplay_listView);
		// BOTH enables the pull-down and pull-up callbacks wired in bindListener.
		mPullToRefreshListView.setMode( PullToRefreshBase.Mode.BOTH);
		//初始化适配器
		hisPlayAllAdapter = new ToThemAdapter(mActivity);
		hisPlayAllAdapter.setOnItemLongClickListener(onItemLongClickListener);
		mPullToRefreshListView.setAdapter(hisPlayAllAdapter);

	}
	//长按事件
	ToThemAdapter.OnItemLongClickListener onItemLongClickListener = new ToThemAdapter.OnItemLongClickListener() {

		@Override
		public void onItemLongClick(final Series series) {
			// The sheet cannot be cancelled by touching outside it. Its single item calls
			// disCollect with the long-pressed series.
			new ActionSheetDialog(mActivity)
					.builder()
					.setCancelable(false)
					.addSheetItem("取消追番", ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									disCollect(series);
								}
							}).show();

		}
	};
	//适配器数据
	private List<Series> seriesList;
	/**
	 * Next page to request. It starts at 1 and becomes pageNo + 1 after each non-null response.
	 */
	private int currentPageNo = 1;
	private int pageSize = 12;
	/**
	 * False until a response reports another page, so a pull-up before the first load only shows
	 * the toast.
	 */
	private boolean nextpage =false;
	@Override
	public void initData() {
		alertDialog.show();
		getDataFromNet(true);

	}
	private void getDataFromNet(final boolean isFirst) {

		// A first load (initial or pull-down) starts again from page 1; the list is replaced once the result arrives.
		final int pageNo = isFirst ? 1 : currentPageNo;
		String url = API.API_get_series_collect + GlobleData.G_User.getId() ;
		url+= "&pageNo="+pageNo+"&pageSize="+pageSize;
		GetSerieCollectResultAction.getSeridCollectResultAction(mActivity, url, new HttpRequesInterface() {

			@Override
			public void onSuccess(Object obj) {
				SerieCollectResult t = (SerieCollectResult) obj;
				if (t != null) {
					// For example, loading page 2 sets it to 3, and a first load resets it to 2.
					currentPageNo = pageNo + 1;
					nextpage = t.isNextpage();
					showCollectViews(isFirst, t.getCollects());
					// The server's total, not the number of items held in seriesList.
					count = t.getCount();
					tv_cache_num.setText(""+count);
				}
				// Runs whether or not the result is null, ending both the dialog and the refresh
				// spinner.
				dimissDialog();

			}

			@Override
			public void onFail() {
				dimissDialog();
				ToastUtil.showMessage("获取数据失败~");
			}
		});



	}

	private void refrashData(final boolean isFirst){
		// When offline, the refresh state still ends and no request is made.
		if(NetWorkConnectUtil.isNetworkConnected(mActivity)) {
			getDataFromNet(isFirst);
		}else {
			dimissDialog();
			ToastUtil.showMessage("网络出现异常~~");
		}
	}

	private void dimissDialog() {
		if(alertDialog!=null){
			alertDialog.dismiss();
		}
		if(mPullToRefreshListView!=null){
			mPullToRefreshListView.onRefreshComplete();

		}

	}


	private int count = 0;
	private void showCollectViews(boolean isFirst,List<SerieCollectItem> serieCollectItems){
		if(seriesList==null){
			seriesList=new ArrayList<Series>();
		}
		// A first load starts a fresh list so earlier pages are dropped; later loads append to the
		// existing one.
		if(isFirst){
			seriesList = new ArrayList<Series>();
		}
		if(serieCollectItems!=null){
			for(SerieCollectItem item:serieCollectItems){
				// Null items are skipped; each kept item adds its getFanju() series.
				if(item!=null)
					seriesList.add(item.getFanju());
			}
			hisPlayAllAdapter.setData(seriesList);
		}

	}
	private void disCollect(final Series series){
		if(NetWorkConnectUtil.isNetworkConnected(mActivity)) {
			if(series==null||TextUtils.isEmpty(series.getId())){
				ToastUtil.showMessage("获取数据失败~~");
				return;
			}
			alertDialog.show();
			// Integer.parseInt throws if the series id is not numeric; the empty case was already
			// handled above.
			CollectVideo.collectVideo(3,false,this,Integer.parseInt(series.getId()), new HttpRequesInterface() {
				@Override
				public void onSuccess(Object t) {
					alertDialog.dismiss();
					if(alertDialog!=null){
						alertDialog.dismiss();
					}
					if (t != null) {
						FenghuiResultBase result = (FenghuiResultBase)t;
						// Status 1 means the unfollow succeeded. The series is removed from
						// seriesList via List.remove(Object) and count goes down by one, clamped
						// so that 0 stays 0.
						if(result.getStatus()==1){
							seriesList.remove(series);
							hisPlayAllAdapter.setData(seriesList);
							count--;
							if(count<0){
								count = 0;
							}
							tv_cache_num.setText(""+count);
						}else{
							ToastUtil.showMessage(result.getMsg());
						}
					}else{
						ToastUtil.showMessage("请求失败~");
					}
				}

				@Override
				public void onFail() {
					alertDialog.dismiss();
						ToastUtil.showMessage("请求失败~");
				}
			});
		}else {
			ToastUtil.showMessage("网络出现异常~~");
		}
	}

}
