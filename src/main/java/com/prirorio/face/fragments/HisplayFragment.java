/*
 * Shows a list built from up to three sections of one server response, in a pull-to-refresh list
 * with a no-network panel. The first fetch runs once, the first time the fragment becomes visible.
 * After that, pulling down or pressing the reload button fetches again while a network is
 * available. Each response is turned into HisplayEntity items of types 0, 1 and 2 in a fixed order
 * and given to HisPlayAdapter. The view is inflated once and reused by later onCreateView calls.
 */
package com.prirorio.face.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.R;
import com.prirorio.face.adapter.HisPlayAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.AllSeriesResult;
import com.prirorio.face.model.GetHisPlayAction;
import com.prirorio.face.model.HisPlayResult;
import com.prirorio.face.model.HisplayEntity;
import com.prirorio.face.model.HomeNewResult;
import com.prirorio.face.model.RecommentSeriesResult;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HisplayFragment extends Fragment{
    private PullToRefreshListView hisPlayListView;
	private View hisPlayView = null;
	private HisPlayAdapter mAdapter;
	private int today;
	/**
	 * Replaced by a new list on every successful response.
	 */
	private List<HisplayEntity> hisplayEntityList = new ArrayList<>();
	private DialogUtil.MyAlertDialog alertDialog;
	private Activity mActivity;
	private Calendar cal = Calendar.getInstance();
	private View mNoNetContent;
	private TextView mTvNoNetTips;
	private Button mBtReLoad;

	/**
	 * Makes sure that becoming visible triggers loadData only once per fragment instance.
	 */
	private boolean isLoad = false;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The inflated view is kept in a field. On later calls it is first removed from its old
		// parent, since a view with a parent cannot be added to another container.
		if (hisPlayView == null){
			hisPlayView = inflater.inflate(R.layout.fragment_hisplay,null);
			mActivity = getActivity();
			initView(hisPlayView);//根据id找到对应的控件
			bentListeners();//为控件添加监听
		}else {
			ViewGroup parent = (ViewGroup) hisPlayView.getParent();
			if (parent != null) {
				parent.removeView(hisPlayView);
			}
		}

		return hisPlayView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {
			if (!isLoad){
				isLoad = true;
				loadData();
			}

		}
	}

	private void initView(View view) {
		today = cal.get(Calendar.DAY_OF_WEEK);
		/*无网络*/
		mNoNetContent = view.findViewById(R.id.hisplay_tips);
		mTvNoNetTips = (TextView)view.findViewById(R.id.text_tixing);
		mBtReLoad = (Button) view.findViewById(R.id.tixing_but);

		hisPlayListView = (PullToRefreshListView)view.findViewById(R.id.hisplay_listView);
		mAdapter = new HisPlayAdapter(mActivity);
		hisPlayListView.setAdapter(mAdapter);


		alertDialog = DialogUtil.createDialog(mActivity);

	}

	private void initNoNetTips() {
		mTvNoNetTips.setText(R.string.network_wron);
		mBtReLoad.setBackgroundResource(R.drawable.select_reload);
		mBtReLoad.setText(R.string.network_wron_but);

	}

	/**
	 * true shows the list and hides the no-network panel, and false does the opposite.
	 */
	private void switchState(boolean isConnectNet){
		if (isConnectNet){
			mNoNetContent.setVisibility(View.GONE);
			hisPlayListView.setVisibility(View.VISIBLE);
		}else {
			mNoNetContent.setVisibility(View.VISIBLE);
			hisPlayListView.setVisibility(View.GONE);

		}
	}

	/**
	 * 给控件添加监听器
	 */
	private void bentListeners() {
		hisPlayListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {

				if (NetWorkConnectUtil.isNetworkConnected(mActivity)){
					getDataFromNet();

				} else {
					// Offline pull: the refresh indicator is stopped after a 300 ms delay and an
					// error toast is shown.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							hisPlayListView.onRefreshComplete();
							ToastUtil.showMessage("网络出错！");
						}
					}, 300);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

		});

		mBtReLoad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The reload button fetches without the progress dialog. On success the list is
				// shown again through switchState(true).
				if (NetWorkConnectUtil.isNetworkConnected(mActivity)){
					hisplayEntityList.clear();

					getDataFromNet();

				} else {
					ToastUtil.showMessage("网络出错！");
				}
			}
		});

	}
	/**
	 * 从网络加载数据
	 */
	private void loadData() {

		boolean isNetConnect = NetWorkConnectUtil.isNetworkConnected(mActivity);
		if (isNetConnect) {
			// The progress dialog is shown only for this first load. Pull-to-refresh uses the
			// list's own indicator.
			alertDialog.show();
			getDataFromNet();

		} else {
			// An offline first load shows the no-network panel. isLoad is already true, so a retry
			// comes from the reload button or a pull.
			switchState(false);
		}

	}

	private void getDataFromNet(){

		String url = API.API_hisplay_new;
		GetHisPlayAction.getHisPlayAction(mActivity,url, new HttpRequesInterface() {
			@Override
			public void onFail() {
				// A failure dismisses the dialog, shows a failure toast and stops the refresh
				// indicator. The visible panel stays as it was.
				dismissDialog(false);

			}

			@Override
			public void onSuccess(Object object) {

				HisPlayResult mHisPlayResult = (HisPlayResult) object;
				if (mHisPlayResult != null) {
					// Sections are added in a fixed order and missing ones are skipped. Example:
					// no recommend part gives two items, type 1 then type 2.
					hisplayEntityList = new ArrayList<>();
					//加入今日推荐数据
					RecommentSeriesResult recommendList = mHisPlayResult.getRecommend();
					if (recommendList != null){
						HisplayEntity hisplayEntity = new HisplayEntity();
						hisplayEntity.setType(0);
						hisplayEntity.setTypeNamel(recommendList.getName());
						hisplayEntity.setIcon(recommendList.getIcon());
						hisplayEntity.setSeriesList(recommendList.getComics());
						hisplayEntityList.add(hisplayEntity);
					}
					//加入最新连载数据
					HomeNewResult newList = mHisPlayResult.getNews();
					if (newList != null){
						HisplayEntity hisplayEntity = new HisplayEntity();
						hisplayEntity.setType(1);
						hisplayEntity.setIcon(newList.getIcon());
						hisplayEntity.setTypeNamel(newList.getName());
						hisplayEntity.setSeriesList(newList.getComics());
						hisplayEntityList.add(hisplayEntity);
					}
					//加入全部数据
					AllSeriesResult allList = mHisPlayResult.getAll();
					if (allList != null){
						HisplayEntity hisplayEntity = new HisplayEntity();
						hisplayEntity.setType(2);
						hisplayEntity.setIcon(allList.getIcon());
						hisplayEntity.setTypeNamel(allList.getName());
						hisplayEntity.setSeriesList(allList.getComics());
						hisplayEntityList.add(hisplayEntity);
					}
					mAdapter.setData(hisplayEntityList);
					dismissDialog(true);
					// A successful response always switches to the list, which hides a no-network
					// panel shown earlier.
					switchState(true);

				}
			}

		});
	}

	/**
	 * The failure toast appears only when alertDialog exists. The refresh indicator is stopped in
	 * both cases.
	 */
	private void dismissDialog(boolean isSuccess) {

		if (alertDialog != null) {
			alertDialog.dismiss();
			if(!isSuccess){
				ToastUtil.showMessage("获取数据失败~");
			}
		}
		if (hisPlayListView != null) {
			hisPlayListView.onRefreshComplete();
		}

	}

}
