/*
 * Lists a user's cartoon works in a pull-to-refresh grid, loaded page by page from API.API_Cartoon
 * using the userId and isSelf arguments. getDynamicData builds every request and handles three
 * modes. The first load shows a loading dialog, sets up the empty or error panels and attaches the
 * grid. A pull-down reloads page 1 and replaces the data, and a pull-up appends the next page. The
 * pagerNo field is shared by these calls and by the retry button. After each non-null response the
 * total count is broadcast, and onResume reloads the list when PalyerVideoActivity flags a
 * deletion.
 */
package com.prirorio.face.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.prirorio.face.MakeVideoActivity;
import com.prirorio.face.PalyerVideoActivity;
import com.prirorio.face.R;
import com.prirorio.face.adapter.DuandongmanAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.FenghuiPublics;
import com.prirorio.face.umeng_analytics.UmengAnalytics;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.Uitl;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

/*
 * 个人作品 短动漫
 */
public class DuandongmanFragment extends Fragment{

	private DuandongmanAdapter adapter;
	/**
	 * Next page to request. The first load resets it to 1, a pull-down sets it to 2, and it goes
	 * up by one after each first load and pull-up that succeed.
	 */
	private int pagerNo = 1;
	private int pagerSize = 10;
	private int duandongmanCount;
	/**
	 * Stays 1, and isSelf stays false, when the fragment has no arguments.
	 */
	private int userId = 1;
	private boolean isSelf;
	private boolean isLike;
	private PullToRefreshGridView gridView;
	private RelativeLayout dynamicTixing;
	private TextView tixingText;
	private Button tixingButton;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_duandongman, null, false);
		findViews(view);
		initData();
		bindListener();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void findViews(View view) {
		gridView = (PullToRefreshGridView) view.findViewById(R.id.grid_view);
		gridView.getRefreshableView().setSelector(R.drawable.adapter_view_item);
		// BOTH turns on pull-down and pull-up, which call onPullDownToRefresh and
		// onPullUpToRefresh below.
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		dynamicTixing = (RelativeLayout) view.findViewById(R.id.dynamic_tixing);
		tixingText = (TextView) view.findViewById(R.id.text_tixing);
		tixingButton = (Button) view.findViewById(R.id.tixing_but);
	}

	public void initData() {
		Bundle bundle = getArguments();
		adapter = new DuandongmanAdapter(getActivity());
		if(bundle != null){
			userId = bundle.getInt("userId");
			isSelf = bundle.getBoolean("isSelf");
		}
		// GlobleData.G_User must already be set, since its id goes into every request URL.
		getDynamicData(API.API_Cartoon+"&userId="+userId+"&visitorId="+GlobleData.G_User.getId(), true, false);
		
		
	}

	public void bindListener() {
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				getDynamicData(API.API_Cartoon+"&userId="+userId+"&visitorId="+GlobleData.G_User.getId(), false, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				getDynamicData(API.API_Cartoon+"&userId="+userId+"&visitorId="+GlobleData.G_User.getId(), false, false);
			}
			
			
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if(PalyerVideoActivity.videoCarIsDelete){
			// The flag is reset before the request, so each deletion causes only one pull-down
			// style reload.
			PalyerVideoActivity.videoCarIsDelete = false;
			getDynamicData(API.API_Cartoon+"&userId="+userId+"&visitorId="+GlobleData.G_User.getId(), false, true);
		}
	}

	/**
	 * Example trace: the first load sends pageNo=1, and success sets pagerNo to 2. A pull-up then
	 * sends pageNo=2 and sets pagerNo to 3. A pull-down sends pageNo=1 and sets pagerNo back to 2.
	 * A failure leaves pagerNo as it was, so the next pull-up asks for the same page again.
	 */
	public void getDynamicData(String dynamicUrl, boolean isFirst, final boolean isPopDown) {
		DialogUtil.MyAlertDialog dialog = null;
		if (isFirst) {
			dialog = DialogUtil.showLoadingDialog(DuandongmanFragment.this.getActivity());
			pagerNo = 1;
		}
		final DialogUtil.MyAlertDialog dialogFinal = dialog;
		final boolean isFirstFinal = isFirst;
		// A pull-down always asks for page 1, whatever pagerNo holds.
		final int tempPageNo = isPopDown ? 1 : pagerNo;
		String ver = Uitl.getVersionName(getActivity());

		// With pagerNo 3 on a pull-up, this appends "&pageNo=3&pageSize=10&ver=" followed by the
		// app's version name.
		HttpUtil.get(dynamicUrl + "&pageNo=" + tempPageNo + "&pageSize=" + pagerSize + "&ver=" + ver, new BaseJsonHttpResponseHandler<FenghuiPublics>() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, FenghuiPublics errorResponse) {
				DialogUtil.dismissLoadingDialog(dialogFinal);

				// A failure on the first load swaps the grid for an error panel with a reload
				// button. Later failures only end the refresh animation and keep the items already
				// shown.
				if (isFirstFinal) {
					dynamicTixing.setVisibility(View.VISIBLE);
					tixingText.setText(R.string.network_wron);

					gridView.setVisibility(View.GONE);
					tixingButton.setVisibility(View.VISIBLE);
					tixingButton.setBackgroundResource(R.drawable.select_reload);
					tixingButton.setText(R.string.network_wron_but);
					tixingButton.setTextColor(tixingButton.getResources().getColor(R.color.time_text_color));
					tixingButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dynamicTixing.setVisibility(View.GONE);
							// Retrying repeats a full first load, so the loading dialog shows
							// again.
							pagerNo = 1;
							getDynamicData(API.API_Cartoon+"&userId="+userId+"&visitorId="+GlobleData.G_User.getId(), true, false);
						}
					});

				} else {
					gridView.onRefreshComplete();
				}
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawResponse, FenghuiPublics response) {
				DialogUtil.dismissLoadingDialog(dialogFinal);
				if (response != null) {
					if (isFirstFinal) {

						// The adapter is attached to the grid only here. An empty first load hides
						// the grid and never attaches the adapter.
						if(response.getCartoons() != null && response.getCartoons().size() != 0){
							adapter.addData(response.getCartoons());
							dynamicTixing.setVisibility(View.GONE);
							gridView.setVisibility(View.VISIBLE);
							gridView.setAdapter(adapter);
						}else{
							dynamicTixing.setVisibility(View.VISIBLE);
							tixingText.setText("暂无锋绘作品");
							gridView.setVisibility(View.GONE);
							// Only the owner gets a button that opens MakeVideoActivity and sets
							// NewUserCenter.isChange.
							if(isSelf){
								tixingButton.setVisibility(View.VISIBLE);
								tixingButton.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										UmengAnalytics.makeVideoClick(getActivity());
										Intent intentEdit = new Intent(getActivity(),MakeVideoActivity.class);
										NewUserCenter.isChange = true;
										startActivity(intentEdit);
									}
								});
							}else{
								tixingButton.setVisibility(View.GONE);
							}
						}
						// Incremented even when the first page came back empty.
						pagerNo++;
						
					} else {
						gridView.onRefreshComplete();
						if (isPopDown) {
							pagerNo = 2;
							adapter.clearData();
							adapter.addData(response.getCartoons());
							adapter.notifyDataSetChanged();
						} else {
							// A null list skips the append, but pagerNo still goes up.
							if(response.getCartoons() != null){
								adapter.addData(response.getCartoons());
								adapter.notifyDataSetChanged();
							}
							pagerNo++;
						}
					}
				// Sent for every non-null response in every mode, so the count can change on a
				// refresh.
				duandongmanCount = response.getCount();
				sendDuandongmanCountChangeBroadcast(duandongmanCount);
				} else {
					// A null response, such as a parse failure, shows the panel on a first load
					// without changing its text or button.
					if (isFirstFinal) {
						dynamicTixing.setVisibility(View.VISIBLE);
						gridView.setVisibility(View.GONE);
					} else {
						gridView.onRefreshComplete();
					}
					
				}
			}

			@Override
			protected FenghuiPublics parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
				FenghuiPublics response = null;
				try {
					response = JSonHelper.DeserializeJsonToObject(FenghuiPublics.class, rawJsonData);
				} catch (Exception e) {
					e.printStackTrace();
					response = null;
				}
				return response;
			}
			
		}, getActivity());
		

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Nothing is sent when the fragment is no longer attached to an activity.
	 */
	private void sendDuandongmanCountChangeBroadcast(int count) {
		if (getActivity() == null) {
			return;
		}
		// An intent with only an action and the "isself" and "count" extras, received by anything
		// registered for UserCenterVideoFragment.duandongmanCountChange.
		Intent intent = new Intent();
		intent.setAction(UserCenterVideoFragment.duandongmanCountChange);
		intent.putExtra("isself", isSelf);
		intent.putExtra("count", count);
		//发广播通知作品数量变化
		getActivity().sendBroadcast(intent);
	}
	
	
}
