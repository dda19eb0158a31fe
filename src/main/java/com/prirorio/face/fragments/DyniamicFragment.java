/*
 * Drives a paged, pull-to-refresh list filled either from a JSON feed fetched over HTTP or from a
 * topic search, and swaps in a tip panel when a first page is empty or fails. onCreateView runs
 * findViews, initData and bindListener in that order: findViews reads the type and adds the topic
 * header for type 1, initData picks the URL and starts the first load, and bindListener routes
 * pulls to the same loaders. getDynamicData and search share pagerNo as the next page to request.
 * onResume reloads the user's cartoons when static flags on two other activities are set.
 */
package com.prirorio.face.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.MakeCompleteActivity;
import com.prirorio.face.PalyerVideoActivity;
import com.prirorio.face.R;
import com.prirorio.face.adapter.DynamicListViewAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.GetGambit;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.SearchAction;
import com.prirorio.face.model.FenghuiGambit;
import com.prirorio.face.model.FenghuiGambits;
import com.prirorio.face.model.FenghuiGetSearchResult;
import com.prirorio.face.model.FenghuiPublics;
import com.prirorio.face.umeng_analytics.UmengAnalytics;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.ImageLoadUtils;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.Uitl;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Shows a pull-to-refresh list in one of four modes: a user's cartoons when "isUserCenter" is
 * set, the dynamic feed for type 0, search results for a topic for type 1, or the new users' works
 * for type 3.
 */
public class DyniamicFragment extends Fragment{
	private PullToRefreshListView dynamicListView;
	private RelativeLayout title;
	private DynamicListViewAdapter dynamicAdapter;
	private Button tixingButton;
	private RelativeLayout dynamicTixing;
	private TextView tixingText;;
	/**
	 * pagerNo starts at 1 and pagerSize stays 10; userId and type keep these defaults when no
	 * arguments bundle is passed.
	 */
	private int pagerNo = 1,pagerSize = 10,userId = 1,type = 0;//type是需要设置的请求数据分类
	/**
	 * isUserCenter and isSelf are read from arguments in initData; together they pick the cartoon
	 * URL and decide whether the empty-state button is shown.
	 */
	private boolean isUserCenter,isSelf,isHasMaked,isLike;
	private TextView gambitName;
	private TextView gambitIntro;
	private ImageView gambitImage;
	/**
	 * Topic text from the arguments for type 1; every "#" is removed for the topic lookup and
	 * encoded as "%23" for the search.
	 */
	private String content;
	/** The feed of type 0, the dynamics, or of type 3, the new users' works; the user's id follows. */
	private String dynamicUrl;
	/**
	 * Created lazily by the first first-page load and then reused; first loads show it and hide it
	 * on each of their completion paths, and onDestroy dismisses it.
	 */
	private DialogUtil.MyAlertDialog alertDialog;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dynamic,null,false);

		// Order matters: findViews sets type and content before initData uses content for the type
		// 1 search, and bindListener's pull handlers read the dynamicUrl that initData assigns.
		findViews(view);
		initData();
		bindListener();
		return view;
	}

	@Override
	public void onDestroy() {
		// Both the shared loading dialog and the adapter's own dialog are closed before the
		// fragment is destroyed.
		if(alertDialog != null){
			alertDialog.dismiss();
		}
		if(dynamicAdapter != null){
			dynamicAdapter.dismissDialog();
		}
		super.onDestroy();
	}

	public void findViews(View view) {
		dynamicListView = (PullToRefreshListView) view.findViewById(R.id.dynamic_list);
		dynamicListView.getRefreshableView().setSelector(R.drawable.adapter_view_item);
		// BOTH enables pull-down, which reloads page 1 and replaces rows, and pull-up, which
		// requests pagerNo and appends.
		dynamicListView.setMode(PullToRefreshBase.Mode.BOTH);
		title = (RelativeLayout) view.findViewById(R.id.rl_scenelist_top);
		dynamicTixing = (RelativeLayout) view.findViewById(R.id.dynamic_tixing);
		tixingText = (TextView) view.findViewById(R.id.text_tixing);
		tixingButton = (Button) view.findViewById(R.id.tixing_but);

		Bundle bundle = getArguments();
		if(bundle != null){
			type = bundle.getInt("type", 0);
		}
		// Only type 1 gets a header row; its name shows the raw content until getGambit replaces
		// it.
		if(type == 1){
			content = bundle.getString("content");
			ListView listView = dynamicListView.getRefreshableView();
			View headView = LayoutInflater.from(getActivity()).inflate(R.layout.gambit_item_layout,null,false);
			TextView gambitText = (TextView) headView.findViewById(R.id.gambit_text);
			gambitName = (TextView) headView.findViewById(R.id.gambit_name);
			gambitIntro = (TextView) headView.findViewById(R.id.gambit_intro);
			gambitImage = (ImageView) headView.findViewById(R.id.gambit_image);
			gambitText.setVisibility(View.GONE);
			gambitIntro.setVisibility(View.VISIBLE);
			gambitName.setText(content);
			listView.addHeaderView(headView);
			getGambit();
		}
	}

	public void getGambit(){
		// The topic path is API.gambit plus content with all "#" removed, e.g. "#cats#" becomes
		// "cats"; header fields change only when a topic comes back, and the image loads only for
		// a non-empty icon.
		GetGambit.getGambit(API.gambit + content.replaceAll("#",""), getActivity(), new HttpRequesInterface() {
			@Override
			public void onSuccess(Object obj) {
				if(obj != null) {
					FenghuiGambit fenghuiGambit = (FenghuiGambit) obj;
					FenghuiGambits.Gambit gambit = fenghuiGambit.getTopic();
					if (gambit != null) {
						gambitName.setText(gambit.getContent());
						gambitIntro.setText(gambit.getPyContent());
						if (!TextUtils.isEmpty(gambit.getIcon())) {
							ImageLoadUtils.showDefaultThumImg(getActivity(), gambit.getIcon(), gambitImage);
						}
					}
				}
			}

			@Override
			public void onFinish() {

			}

			// On failure the header keeps the raw content set in findViews.
			@Override
			public void onFail() {

			}
		});
	}

	public void initData() {
		Bundle bundle = getArguments();
		// The adapter is built before the flags are read so user-center settings can be applied to
		// it; for types 0 and 3 it is attached only when a first page with rows arrives.
		dynamicAdapter = new DynamicListViewAdapter(getActivity());
		if(bundle != null){
			type = getArguments().getInt("type", 0);
			isUserCenter = bundle.getBoolean("isUserCenter");
			userId = bundle.getInt("userId");
			isSelf = bundle.getBoolean("isSelf");
			if(isUserCenter){
				title.setVisibility(View.GONE);
				dynamicAdapter.setIsUserCenter(true);
				dynamicAdapter.setIsSelf(isSelf);
			}
		}
		if(isUserCenter){
			// The id is concatenated straight from GlobleData.G_User, so a signed-in user must
			// exist or getId throws.
			getDynamicData(API.API_Cartoon + "&userId=" + userId + "&visitorId=" + GlobleData.G_User.getId(), true, false);
		}else {
			// Type 3 uses the new-report URL; other types use the dynamic URL ending in
			// "&userId=", with the user id appended on each call.
			dynamicUrl = type == 3 ? API.API_new_report : API.API_Dynamic + "&userId=";
			// Types other than 0, 1 and 3 start no load here.
			if(type == 0 || type == 3){
				getDynamicData(dynamicUrl + GlobleData.G_User.getId(), true, false);
			}else if(type == 1) {
				dynamicListView.setAdapter(dynamicAdapter);
				search(content, false, true);
			}
		}
	}

	public void bindListener() {
		dynamicListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (isUserCenter) {
					getDynamicData(API.API_Cartoon + "&userId=" + userId + "&visitorId=" + GlobleData.G_User.getId(), false, true);
				} else {
					if(type == 0 || type == 3) {
						getDynamicData(dynamicUrl + GlobleData.G_User.getId(), false, true);
					}else {
						// search takes (content, isPullDown, isFirst), unlike getDynamicData's
						// (url, isFirst, isPopDown), so true here means a pull-down refresh.
						search(content,true,false);
					}
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (isUserCenter) {
					getDynamicData(API.API_Cartoon + "&userId=" + userId + "&visitorId=" + GlobleData.G_User.getId(), false, false);
				} else {
					if(type == 0 || type == 3) {
						getDynamicData(dynamicUrl + GlobleData.G_User.getId(), false, false);
					}else {
						search(content,false,false);
					}
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// Redraws rows so changes made while the fragment was paused appear.
		dynamicAdapter.notifyDataSetChanged();
		//从编辑界面跳转回来的时候
		if(isUserCenter && isSelf){
			// isPublic is not cleared here, so every resume reloads page 1 while it stays true.
			if(MakeCompleteActivity.isPublic){
				getDynamicData(API.API_Cartoon + "&userId=" + userId + "&visitorId=" + GlobleData.G_User.getId(), true, false);
			}
		}
		if(isSelf){
			// The flag is cleared after the reload so the next resume does not repeat it; this
			// check needs only isSelf, not isUserCenter.
			if(PalyerVideoActivity.videoCarIsDelete){
				getDynamicData(API.API_Cartoon + "&userId=" + userId + "&visitorId=" + GlobleData.G_User.getId(), true, false);
				PalyerVideoActivity.videoCarIsDelete = false;
			}
		}
	}

	private void search(String content,final boolean isPullDown,final boolean isFirst){
		// Only the first load uses the dialog; refreshes rely on the list's pull indicator, which
		// the callbacks complete.
		if(isFirst){
			if(alertDialog == null){
				alertDialog = DialogUtil.createDialog(getActivity());
			}
			if(alertDialog != null){
				alertDialog.show();
			}
		}
		// Unlike getDynamicData, pagerNo is not reset on a first load. Trace: first load requests
		// page 1 and success sets pagerNo to 2; a pull-up then requests 2 and leaves 3.
		int pageNoTmp = pagerNo;
		if (isPullDown) {
			pageNoTmp = 1;
		}
		// SearchAction reads these by position: encoded content, user id, page number, page size.
		ArrayList<String> value = new ArrayList<String>();
		value.add(content.replaceAll("#", "%23"));
		value.add(GlobleData.G_User.getId());
		value.add(String.valueOf(pageNoTmp));
		value.add(String.valueOf(pagerSize));
		SearchAction.getVideoSearch(getActivity(), value, new HttpRequesInterface() {
			@Override
			public void onSuccess(Object obj) {
				if (obj != null) {
					FenghuiGetSearchResult ret = (FenghuiGetSearchResult) obj;
					// Rows change only when the page is non-empty or when appending, so an empty
					// first page or refresh keeps current rows and pagerNo, while an empty pull-up
					// page is still passed to addData and advances pagerNo.
					if ((ret.getSearch() != null && 0 != ret.getSearch().size()) || (!isFirst && !isPullDown)) {
						//如果是第一次加载或者是下拉刷新
						if (isFirst || isPullDown) {
							dynamicAdapter.setData(ret.getSearch());
							pagerNo = 2;
						} else {//上拉加载更多
							dynamicAdapter.addData(ret.getSearch());
							pagerNo++;
						}
					}
				} else {
					// Only pull-up failures toast; first loads and pull-downs fail silently.
					if (!isFirst && !isPullDown) {
						Toast.makeText(getActivity(), "加载数据失败", Toast.LENGTH_LONG).show();
					}
				}
				// The first load closes the dialog it opened; refreshes close the pull indicator
				// instead.
				if (isFirst) {
					if(alertDialog != null) {
						alertDialog.hide();
					}
				} else {
					dynamicListView.onRefreshComplete();
				}
			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onFail() {
				if (!isFirst && !isPullDown) {
					Toast.makeText(getActivity(), "加载数据失败", Toast.LENGTH_LONG).show();
				}
				if (isFirst) {
					if(alertDialog != null) {
						alertDialog.hide();
					}
				} else {
					dynamicListView.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * 获取分享 抽成一个函数
	 * @param dynamicUrl
	 * @param isFirst
	 * @param isPopDown
     */
	public void getDynamicData(String dynamicUrl,final boolean isFirst,final boolean isPopDown){
		if(isFirst){
			if(alertDialog == null){
				alertDialog = DialogUtil.createDialog(getActivity());
			}
			if(alertDialog != null){
				alertDialog.show();
			}
			// Resetting here makes retries and onResume reloads start again at page 1.
			pagerNo = 1;
		}
		int tempPageNo = pagerNo;
		//如果是刷新
		if(isPopDown){
			tempPageNo = 1;
		}
		String ver = Uitl.getVersionName(getActivity());
		// E.g. first load builds url + "&pageNo=1&pageSize=10&ver=" + the app's version name.
		HttpUtil.get(dynamicUrl + "&pageNo=" + tempPageNo + "&pageSize=" + pagerSize + "&ver=" + ver, new BaseJsonHttpResponseHandler<FenghuiPublics>() {
			@Override
			protected FenghuiPublics parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				FenghuiPublics publics;
				try {
					// A parse exception yields a null response, which onSuccess handles in its
					// null branch.
					publics = JSonHelper.DeserializeJsonToObject(FenghuiPublics.class, rawJsonData);
				}catch (Exception e){
					e.printStackTrace();
					publics = null;
				}
				return publics;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FenghuiPublics response) {
				if(response != null){
					if(isFirst){
						// A first page checks cartoons in user-center mode and the dynamic list
						// otherwise; null or empty shows the tip panel and hides the list.
						if(isUserCenter){
							if(response.getCartoons() == null || response.getCartoons().size() == 0){
								dynamicTixing.setVisibility(View.VISIBLE);
								tixingText.setText("暂无漫绘作品");
								dynamicListView.setVisibility(View.GONE);
								// Only the owner sees the button, and its click only reports an
								// analytics event.
								if(isSelf){
									tixingButton.setVisibility(View.VISIBLE);
									tixingButton.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											UmengAnalytics.makeVideoClick(getActivity());
										}
									});
								}else {
									tixingButton.setVisibility(View.GONE);

								}
							}else {
								dynamicAdapter.setData(response.getCartoons());
								dynamicTixing.setVisibility(View.GONE);
								dynamicListView.setVisibility(View.VISIBLE);
								dynamicListView.setAdapter(dynamicAdapter);
							}
						}else {
							if(response.getDynamic() == null || response.getDynamic().size() == 0){
								dynamicTixing.setVisibility(View.VISIBLE);
								tixingText.setText("暂无动态");
								dynamicListView.setVisibility(View.GONE);
								tixingButton.setVisibility(View.GONE);
							}else {
								dynamicTixing.setVisibility(View.GONE);
								dynamicListView.setVisibility(View.VISIBLE);
								dynamicAdapter.setData(response.getDynamic());
								dynamicListView.setAdapter(dynamicAdapter);
							}
						}
						// After any non-null first page pagerNo goes from 1 to 2, whether or not
						// rows came.
						pagerNo ++;
						if(alertDialog != null) {
							alertDialog.hide();
						}
					}else {
						dynamicListView.onRefreshComplete();
						if(isPopDown){
							// Pull-down replaces rows with page 1, possibly null, and the next
							// pull-up asks for page 2.
							pagerNo = 2;
							if(isUserCenter){
								dynamicAdapter.setData(response.getCartoons());
							}else {
								dynamicAdapter.setData(response.getDynamic());
							}
							dynamicAdapter.notifyDataSetChanged();
						}else {
							if(isUserCenter){
								if(response.getCartoons() != null){
									dynamicAdapter.addData(response.getCartoons());
								}
							}else {
								if(response.getDynamic() != null){
									dynamicAdapter.addData(response.getDynamic());
								}
							}
							// Advances after every non-null pull-up response, even when its list
							// was null and nothing was appended.
							pagerNo++;
						}
					}
				}else{
					// With a null response in user-center mode, the tip text and button keep
					// whatever state they last had.
					if(isFirst){
						if(alertDialog != null) {
							alertDialog.hide();
						}
						if(isUserCenter){
							dynamicTixing.setVisibility(View.VISIBLE);
							dynamicListView.setVisibility(View.GONE);
						}else {
							dynamicTixing.setVisibility(View.VISIBLE);
							dynamicListView.setVisibility(View.GONE);
							tixingText.setText("暂无动态");
							tixingButton.setVisibility(View.GONE);
						}
					}else {
						dynamicListView.onRefreshComplete();
					}
				}
			}

			@Override
			@SuppressLint("ResourceAsColor")
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FenghuiPublics errorResponse) {
				// A failed first load turns the tip button into a reload button; clicking it hides
				// the panel and restarts a first load.
				if(isFirst){
					if(alertDialog != null) {
						alertDialog.hide();
					}
					dynamicTixing.setVisibility(View.VISIBLE);
					tixingText.setText(R.string.network_wron);
					dynamicListView.setVisibility(View.GONE);
					tixingButton.setVisibility(View.VISIBLE);
					tixingButton.setBackgroundResource(R.drawable.select_reload);
					tixingButton.setText(R.string.network_wron_but);
					tixingButton.setTextColor(tixingButton.getResources().getColor(R.color.time_text_color));
					tixingButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dynamicTixing.setVisibility(View.GONE);
							pagerNo = 1;
							if(isUserCenter){
								getDynamicData(API.API_Cartoon + "&userId=" + userId + "&visitorId=" + GlobleData.G_User.getId(), true, false);
							}else {
								// dynamicUrl here is this method's parameter, which shadows the
								// field, so the retry reuses the exact URL of the failed call.
								getDynamicData(dynamicUrl, true, false);
							}
						}
					});
				}else {
					// A failed refresh only closes the indicator and leaves current rows.
					dynamicListView.onRefreshComplete();
				}
			}
		}, getActivity());
	}
}
