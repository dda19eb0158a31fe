/*
 * Wraps a pull-to-refresh list or grid that fetches paged JSON over HTTP and switches between a
 * loading dialog, the list and a failure text. A caller starts it with beginRequest, giving the
 * URL, query parameters, the page-number field, the page size and the result class. Each answer is
 * merged into one shared response object. ChangeState then calls setContent, which builds an
 * adapter by type on page 1 and only notifies it on later pages. Scrolling to the last item or
 * tapping the footer loads the next page, and pulling down calls refreshData. requestSeq drops
 * answers from superseded requests, and ifNoData decides whether a state change affects the whole
 * view or only the footer.
 */
package com.prirorio.face.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.R;
import com.prirorio.face.SpecialActivity;
import com.prirorio.face.SpecialLinkActivity;
import com.prirorio.face.UserCenterActivity;
import com.prirorio.face.adapter.AdapterMayKnow;
import com.prirorio.face.adapter.Adapter_CardList;
import com.prirorio.face.adapter.Adapter_RoleFriend;
import com.prirorio.face.adapter.ContentAdapter;
import com.prirorio.face.adapter.GridContentAdapter;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.FHAllScenes;
import com.prirorio.face.model.FHCardsResult;
import com.prirorio.face.model.FHSpecial;
import com.prirorio.face.model.FHUsersResult;
import com.prirorio.face.utils.FileHelper;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.Util;
import com.prirorio.face.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.tencent.mm.sdk.platformtools.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.Header;

/**
 * 可以自动 加载 的 内容框 ， 针对listview和gridview来封装 ，既有listviewAdapter 、 gridviewAdapter内部自定义
 * 再加上 listviewFooter
 */
public class ContentView extends FrameLayout {
	
	/**
	 * 加载 状态 加载中
	 */
	public static final int STATE_LOADING = 1;
	/**
	 * 加载 状态 加载完成
	 */
	public static final int STATE_LOADING_COMPLETE = 2;
	/**
	 * 加载 状态 加载失败
	 */
	public static final int STATE_LOADING_FAILED = 3;
	
	/**
	 * 刷新完成 后 的回调接口
	 */
	public interface requestListener {
		/**
		 * Called just before the HTTP call is sent, after the query string has been built.
		 */
		void begin();

		/**
		 * For FHAllScenes the count is the total number of backs gathered so far, for
		 * FHUsersResult it is the merged response's getCount(), and for FHCardsResult it stays 0.
		 */
		void success(int count);

		/**
		 * Only called when bHasCache is false; with cached data a failure is silent.
		 */
		void fail();
	}

	/**
	 * 刷新完成 后 的回调接口
	 */
	private requestListener listener;


	/**
	 * Read from the content_type XML attribute in the two-argument constructor, and used by
	 * onFinishInflate and setContent. 2 means a grid, 4 turns off scroll paging, 1 and 10 use
	 * ContentAdapter, and 7 is served only by setContent(Object).
	 */
	private int type;// 内容布局 样式

	/**
	 * Read only for types 1 and 10, where it picks ContentAdapter mode 1 or 2. Type 1 with
	 * secondType 1 also enables the cache file and the header banner.
	 */
	private int secondType;// 内容二级布局样式

	public int getSecondType() {
		return secondType;
	}

	public void setSecondType(int secondType) {
		this.secondType = secondType;
	}

	/**
	 * Gate for beginRequest, which returns at once while this is true.
	 */
	private boolean ifLoading = false;
	public boolean isIfLoading() {
		return ifLoading;
	}

	public void setIfLoading(boolean ifLoading) {
		this.ifLoading = ifLoading;

		// Clearing the flag also ends the pull-to-refresh animation, so finished requests go
		// through this setter instead of writing the field directly.
		if (!ifLoading) {
			listview.onRefreshComplete();
		}
	}
	
	private BeforeTryAgainListener beforeTryAgainListener;

	public BeforeTryAgainListener getBeforeTryAgainListener() {
		return beforeTryAgainListener;
	}

	public void setBeforeTryAgainListener(BeforeTryAgainListener beforeTryAgainListener) {
		this.beforeTryAgainListener = beforeTryAgainListener;
	}

	/**
	 * 当前 状态
	 */
	private int state = STATE_LOADING_FAILED;// 默认加载失败

	/**
	 * 请求链接
	 */
	private String url;

	/**
	 * 请求参数
	 */
	private HashMap<String, String> params;

	/**
	 * 页数
	 */
	private int curPage = 1;


	/**
	 * 每页 大小
	 */
	private int pageSize = 0;

	/**
	 * 数字域， 拼装 链接时需要用到
	 */
	private String numField;

	/**
	 * response 类
	 */
	private Class<?> dataClass;

	/**
	 * 请求的到的response对象， 根据type转换成想应的类型
	 */
	private Object response;

	/**
	 * 是否首次加载
	 */
	private boolean ifNoData = true;

	/**
	 * 是否请求过所有数据
	 */
	private boolean hasLoadAll = false;

	/**
	 * Cast to the grid or list subtype according to type, so the inflated layout must match the
	 * content_type attribute.
	 */
	private PullToRefreshAdapterViewBase<?> listview;
	/**
	 * Shows the paging state once the first page has been displayed.
	 */
	private ListFooter listfooter;

	/**
	 * 内容 展示 UI
	 */
	private BaseAdapter adapter;

	/**
	 * 加载 失败 UI
	 */
	private View failView;

	/**
	 * Inflated and added as a list header only once, on the first answer that carries a special.
	 */
	private ImageView fragment_main_headerview;// 顶部广告位

	@Override
	protected void onFinishInflate() {
		// Runs after the constructor, so type is already known here.
		listview = (PullToRefreshAdapterViewBase<?>) findViewById(R.id.content_listview);

		// Inflated without a parent, so the grid case sets layout params on it explicitly.
		listfooter = (ListFooter) LayoutInflater.from(getContext()).inflate(R.layout.footer_layout,
				null);
		listfooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Manual retry of the next page; beginRequest ignores it while loading or once
				// every page has been loaded.
				beginRequest();
			}
		});

		// Stays hidden until ChangeState shows it after the first successful page.
		listview.setVisibility(View.GONE);
		
		if(type == 2){//列表
			// Screen width minus a 15dp margin on each side, e.g. 1080 px at density 3 gives 1080
			// - 45*2 = 990.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					GlobleData.screenWidth 	- Util.Dp2Px(getContext(), 15) * 2 , AbsListView.LayoutParams.WRAP_CONTENT);
			listfooter.setLayoutParams(lp);
			
			PullToRefreshGridView refreshListView = (PullToRefreshGridView) listview;
			refreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<GridView> refreshView) {
							refreshData();
						}
					});
		}else{
			PullToRefreshListView refreshListView = (PullToRefreshListView) listview;
			refreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							refreshData();
							// Only the list variant also runs OtherWork on a pull.
							OtherWork();
						}
					});
		}

		// Type 4 never loads further pages on scroll.
		if(type!=4){
			listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
				@Override
				public void onLastItemVisible() {//滚至底部 ， 刷新前 会自动执行这个
					// Loads the next page only when the footer reports IDLE and no request is
					// marked as loading.
					if (listfooter != null && listfooter.getState() == ListFooter.IDLE
							&& state != STATE_LOADING) {
						beginRequest();
					}
				}
			});
		}

		// The whole view is clickable so that tapping the failure text retries; the click does
		// nothing unless the state is STATE_LOADING_FAILED.
		setClickable(true);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (state == STATE_LOADING_FAILED) {

					if(beforeTryAgainListener!=null){
						// ifNoData distinguishes a failed first load (full failure view) from a
						// failed later page (footer only).
						if(ifNoData){
							beforeTryAgainListener.firstTryAgain();
						}else{
							beforeTryAgainListener.notFirstTryAgain();
						}
					}
					
					OtherWork();
					beginRequest();
				}
			}
		});

		failView = findViewById(R.id.content_fail_text);
		
		super.onFinishInflate();
	}

	

	public void OtherWork(){
		// Assumes the context is an Activity. In the user center it asks for the count only when
		// that count is neither fetched nor being fetched.
		Activity activity = (Activity) getContext();
		if(activity instanceof UserCenterActivity){//用户中心，其他的相关的工作
			UserCenterActivity ucActivity = (UserCenterActivity)activity;
			if(!ucActivity.isbGetCountSuccess() && !ucActivity.isbGettingCount()){
				ucActivity.getUserCountInfo();
			}
		}
	}
	
	public void onDestroy() {
	}

	@Override
	protected void onDetachedFromWindow() {
		// Dismisses the dialog and cancels the pending request, so no dialog outlives the view and
		// no callback from the cancelled request reaches it.
		dissmissLoadingDialog();
		cancelRequest();
		super.onDetachedFromWindow();
	}

	public void addHeaderView(View headerView) {
		// Works only with a list type, since the refreshable view is cast to ListView.
		ListView actualListView = (ListView) listview.getRefreshableView();
		actualListView.addHeaderView(headerView);
	}

	/**
	 * Bound to the thread that constructs the view; NotifyDataSetChanged posts through it so the
	 * adapter is notified on that thread.
	 */
	private Handler handler = new Handler();

	public ContentView(Context context) {
		super(context);

	}

	public ContentView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.content_type);

		// Index 0 is the first attribute of the content_type styleable. When it is missing, only a
		// toast is shown and type keeps its default of 0.
		int value = ta.getInt(0, -1);

		if (value == -1) {
			Toast.makeText(context, "ContentView控件XML中必须设置content_type属性",
					Toast.LENGTH_LONG).show();

		} else {
			type = value;
		}

		ta.recycle();
	}

	public ContentView(Context context, AttributeSet attrs, int defStyle) {
		// This constructor does not read content_type, so type stays 0 unless setType is called
		// before inflation finishes.
		super(context, attrs, defStyle);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
    public Object getContentData (){
    	Object result = null;
    	// Returns the ContentAdapter data only for types 1 and 10, and null before the first page.
    	if(adapter != null && ( type == 1 || type == 10)){
    		ContentAdapter CAdapter = (ContentAdapter)adapter;
    		result = CAdapter.getmData();
    	}
    	return result;
    }
	
	public void NotifyDataSetChanged(){
		if(adapter!=null){
			handler.post(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	public int getState() {
		return state;
	}

	/**
	 * Before any page has been shown (ifNoData), the state switches the whole view between the
	 * dialog, the list and the failure text. Afterwards only the footer reflects it. onSuccess
	 * calls this while ifNoData is still true, so the first page swaps the list in.
	 */
	public void ChangeState(int state) {
		this.state = state;

		if (ifNoData) {
			switch (state) {
			case STATE_LOADING:
				listview.setVisibility(View.GONE);
				failView.setVisibility(View.GONE);
				showLoadingDialog();
				break;
			case STATE_LOADING_COMPLETE:
				// The adapter is built before the list is made visible.
				setContent();
				listview.setVisibility(View.VISIBLE);
				failView.setVisibility(View.GONE);
				dissmissLoadingDialog();
				break;
			case STATE_LOADING_FAILED:
				listview.setVisibility(View.GONE);
				failView.setVisibility(View.VISIBLE);
				dissmissLoadingDialog();
				break;
			}
		} else {
			switch (state) {
			case STATE_LOADING:
				listfooter.loadBegin();
				break;
			case STATE_LOADING_COMPLETE:
				listfooter.loadComplete();
				setContent();
				break;
			case STATE_LOADING_FAILED:
				listfooter.loadFailed();
				break;
			}
		}
	}

	// -----------------------------------------------------------------------------------//
	private AlertDialog loadingDialog;

	private void dissmissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			// Clearing the field lets the next showLoadingDialog create a new dialog.
			loadingDialog = null;
		}
	}

	private void showLoadingDialog() {
		Context context = getContext();
		// Reuses an existing dialog rather than stacking a second one.
		if (context != null && loadingDialog == null) {
			loadingDialog = Utils.createProcessingDialog(context);
		}
		loadingDialog.show();
	}


	public void setContent() {//根据数据 切换 显示效果 
		// Page 1 builds a new adapter over response. On later pages the new items were already
		// appended into the same response object, so a notify is enough.
		if (response == null)
			return;
		if (curPage == 1) {//缺省 的效果
			if (type == 1 ||type ==10) {//首页推荐
				// Any secondType other than 1 or 2 leaves the adapter unchanged.
				if(secondType ==1){
					adapter = new ContentAdapter(getContext(),
							(FHAllScenes) response, 1);
					listview.setAdapter(adapter);
				}else if(secondType ==2){
					adapter = new ContentAdapter(getContext(),
							(FHAllScenes) response, 2);
					listview.setAdapter(adapter);
				}
			} else if (type == 2) {//首页列表
				adapter = new GridContentAdapter(getContext(),
						(FHAllScenes) response);
				((GridContentAdapter)adapter).setmFooterView(listfooter);
				listview.setAdapter(adapter);
			}else if(type == 3){//卡片推荐
				adapter = new Adapter_CardList(getContext(), (FHCardsResult)response,1);
				listview.setAdapter(adapter);
			}else if(type == 4){//好友推荐
				adapter = new AdapterMayKnow(getContext(),(FHUsersResult) response);
				listview.setAdapter(adapter);
			}else if(type == 5){//卡片列表
				adapter = new  Adapter_CardList(getContext(), (FHCardsResult)response,2);
				listview.setAdapter(adapter);
			}else if(type == 6){//好友列表
				adapter = new AdapterMayKnow(getContext(),(FHUsersResult) response);
				listview.setAdapter(adapter);
			}

		} else {
				adapter.notifyDataSetChanged();
		}

	}
	
	public void setContent(Object response) {//根据数据 切换 显示效果 
		// Only type 7 is handled; the list is shown as given, with no paging or state change.
		if(type == 7){//好友列表
			adapter = new Adapter_RoleFriend(getContext(),(ArrayList) response);
			listview.setAdapter(adapter);
		}
	}

	// ---------------------------------------------------------------------------------//
	private AsyncHttpClient client;

	/** Numbers the requests; only the latest one's answer is shown. */
	private int requestSeq = 0;

	/**
	 * 取消请求
	 */
	private void cancelRequest() {
		if (client != null) {
			// Passing true also interrupts requests that are already running; the client is
			// dropped so a new one is fetched for the next request.
			client.cancelRequests(getContext(), true);
			client = null;
		}
	}

	/**
	 * 获取 本地 缓存 数据
	 * 
	 * @param cachPath
	 *            缓存 路径
	 * @param c
	 *            数据类
	 * @return 本地 缓存 数据
	 */
	public <T> T beginLocalRequest(String cachPath, Class<T> c) {
		T result = null;
		// A cache hit is shown as loaded and clears ifNoData, so later failures only touch the
		// footer. curPage stays 1, so the next network answer replaces this data.
		result = JSonHelper.LoadFromFile(cachPath, c);
		if (result != null) {
			response = result;
			ChangeState(STATE_LOADING_COMPLETE);
			ifNoData = false;
		}
		return null;
	}
	
	/**
	 * 刷新数据
	 */
	public void refreshData() {
		// Resets paging and passes ifRefresh so hasLoadAll cannot block it. The null URL keeps the
		// stored URL, parameters and class.
		curPage = 1;
		response = null;
		hasLoadAll = false;
		// A next-page request still in flight must not block the refresh; its answer is ignored.
		ifLoading = false;
		beginRequest(null, null, null, pageSize, dataClass, false,true);
	}

	
	private void beginRequest() {
		// Loads the next page with the stored URL, page size and class.
		beginRequest(null, null, null, pageSize, dataClass);
	}

	/**
	 * 开始 请求数据
	 * 
	 * @param urlStr
	 *            请求链接
	 * @param paramsMap
	 *            请求参数
	 * @param numFieldStr
	 *            数字域， 拼装 链接时需要 用到
	 * @param pagesize
	 *            页面大小
	 * @param c
	 *            数据类 类型，
	 */
	public <T> void beginRequest(String urlStr,
			HashMap<String, String> paramsMap, String numFieldStr, int pagesize,
			Class<T> c) {
		beginRequest(urlStr, paramsMap, numFieldStr, pagesize, c, false);
	}

	/**
	 * 开始 请求数据
	 * 
	 * @param urlStr
	 *            请求链接
	 * @param paramsMap
	 *            请求参数
	 * @param numFieldStr
	 *            数字域， 拼装 链接时需要 用到
	 * @param pagesize
	 *            页面大小
	 * @param c
	 *            数据类 类型，
	 * @param bHasCache 是否 已有 本地 缓存 数据
	 */
	public <T> void beginRequest(String urlStr,
			HashMap<String, String> paramsMap, String numFieldStr, int pagesize,
			final Class<T> c,final boolean bHasCache) {
		beginRequest(urlStr,
				paramsMap, numFieldStr, pagesize,
				c,bHasCache, false);
	}
	
	/**
	 * 开始 请求数据
	 * 
	 * @param urlStr
	 *            请求链接
	 * @param paramsMap
	 *            请求参数
	 * @param numFieldStr
	 *            数字域， 拼装 链接时需要 用到
	 * @param pagesize
	 *            页面大小
	 * @param c
	 *            数据类 类型，
	 * @param bHasCache 是否 已有 本地 缓存 数据
	 * @param ifRefresh 是否是刷新 操作
	 */
	public <T> void beginRequest(String urlStr,
			HashMap<String, String> paramsMap, String numFieldStr, int pagesize,
			final Class<T> c,final boolean bHasCache,boolean ifRefresh) {

		try {

			// A new URL resets all paging state; a null URL continues with the previous settings.
			if (urlStr != null) {
				hasLoadAll =false;
				response = null;
				curPage = 1;
				adapter = null;
				this.url = urlStr;
				params = paramsMap;
				this.numField = numFieldStr;
				this.dataClass = c;
			}

			 // Stops when no URL was ever given, when every page is loaded (unless refreshing), or
			 // while a request is in flight.
			 if (url == null || (!ifRefresh && hasLoadAll) || ifLoading) {
				 return ;
			 }

			setIfLoading(true);
			// With cached data on screen the view is left as it is: no dialog and no failure view.
			if (!bHasCache) {
				ChangeState(STATE_LOADING);
			}

			pageSize = pagesize;

			// For example, parameters {size=20, page=0} with numField "page" at curPage 3 give
			// "?size=20&page=3", or the pairs in the other order, since HashMap iteration order is
			// unspecified.
			StringBuilder sb = new StringBuilder();
			sb.append(url).append("?");
			// params must be non-null once a URL is set; otherwise the exception is caught below
			// and the view shows the failed state.
			Set<String> keys = params.keySet();
			Iterator<String> itor = keys.iterator();
			while (itor.hasNext()) {
				String key = itor.next();
				sb.append(key).append("=");
				
				if(key.equals(numField)){// 页码 参数 用当前页数
					sb.append(curPage);
				}else {
					sb.append(params.get(key));
				}
				
				if (itor.hasNext()) {
					sb.append("&");
				}
			}

			if (listener != null) {
				listener.begin();
			}
			// refreshData and every new request bump requestSeq, so callbacks of older requests
			// return early.
			final int seq = ++requestSeq;
			// Kept so that cancelRequest can cancel it.
			client = HttpUtil.getClient();
			client.get(getContext(), sb.toString(), new BaseJsonHttpResponseHandler<T>() {
				@Override
				protected T parseResponse(String rawData, boolean isFailure)
						throws Throwable {
					T o = null;
					// Parse errors are printed and yield null, which onSuccess skips.
					try {
						o = JSonHelper
								.DeserializeJsonToObject(c, rawData);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return o;
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, String rawData, T errorResponse) {
					// A stale answer leaves ifLoading alone; refreshData has already cleared it
					// for the newer request.
					if (seq != requestSeq) return;
					if (!bHasCache) {
						ChangeState(STATE_LOADING_FAILED);
						if (listener != null) {
							listener.fail();
						}
					}
					setIfLoading(false);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String rawData, T response) {
					if (seq != requestSeq) return;
					if (response != null) {

						int resultCount = 0;

						// In every branch, a page shorter than pageSize marks the end. For
						// example, with pageSize 20 and 13 cards returned, hasLoadAll becomes true
						// and scrolling stops loading.
						if (c.equals(FHCardsResult.class)) {
							FHCardsResult result = (FHCardsResult) response;
							// 更新 数据
							if (result == null || result.getCards() == null 
									|| result.getCards().size() < pageSize) {
								hasLoadAll = true;
							}
							// The first page is kept as the shared object; later pages are
							// appended into its list, which the adapter already holds.
							if (ContentView.this.response == null) {
								ContentView.this.response = response;
							} else {
								try{
										((FHCardsResult) ContentView.this.response)
												.getCards().addAll(result.getCards());
									
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						}else if(c.equals(FHAllScenes.class)){
							FHAllScenes result = (FHAllScenes) response;
							// 更新 数据
							if (result == null || result.getBacks() == null 
									|| result.getBacks().size() < pageSize) {
								hasLoadAll = true;
							}
							
							if(curPage == 1){//首次加载时 ， 保存 新数据
								if(type == 1 && secondType == 1){//首页 推荐
								    // The home feed's raw JSON replaces the cache file on disk,
								    // the same kind of file beginLocalRequest can load later.
								    File file = new File(SDCardUtil.getComicData());
								    if(file != null){
								    	Util.DeleteFile(file);
								    }
									FileHelper.saveDataToFile(SDCardUtil.getComicData(),rawData);
								}
								ContentView.this.response = response;
								setContent();
								
							}else{
								try{
									// For example, with 50 held items and pageSize 20, the first
									// 20 are overwritten by the new page. With 15 held items,
									// which is at most 20, the list is replaced wholesale.
									if(bHasCache){// 已有缓存时 用新数据 替换 前一页
										if(((FHAllScenes) ContentView.this.response).getBacks().size() <= pageSize){
											((FHAllScenes) ContentView.this.response).getBacks().clear();
											((FHAllScenes) ContentView.this.response).getBacks().addAll(result.getBacks());
										}else{
											for(int i = 0; i < pageSize; i++){
												((FHAllScenes) ContentView.this.response).getBacks()
														.set(i, result.getBacks().get(i));
											}
										}
										setContent();
									}else{
										((FHAllScenes) ContentView.this.response).getBacks().addAll(result.getBacks());
									}
								}catch(Exception e){
									e.printStackTrace();
								}
							}
							if((FHAllScenes)ContentView.this.response!=null){
								// Total number of items gathered across pages, not just this page.
								resultCount = ((FHAllScenes) ContentView.this.response).getBacks().size();
							}
							
							if(type == 1 && secondType == 1){//首页 推荐 ， 获取头部 广告位 
					             ArrayList<FHSpecial> specials = result.getSpecial();
					             ListView listView = (ListView)listview.getRefreshableView();
					             if(specials!=null && specials.size() >= 1){
					            	 // The header is added once and kept hidden until its image
					            	 // arrives.
					            	 if(fragment_main_headerview == null){
					            		 fragment_main_headerview = (ImageView)LayoutInflater.from(getContext())
													.inflate(R.layout.fragment_main_headview, null);
					            		 listView.addHeaderView(fragment_main_headerview);
					            		 fragment_main_headerview.setVisibility(View.GONE);
					            	 }
					            	final  FHSpecial special = specials.get(0);
						            fragment_main_headerview.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											// Special type 0 opens SpecialActivity with every
											// field; any other type opens SpecialLinkActivity with
											// only the link and the name.
											if(special.getSpecialType() ==0){//跳转活动页面
												Intent intent = new Intent(getContext(),
														SpecialActivity.class);
												intent.putExtra("special_id", special.getId());
												intent.putExtra("special_img", special.getImg());
												intent.putExtra("special_name", special.getName());
												intent.putExtra("special_intro", special.getIntro());
												intent.putExtra("special_link", special.getLink());
												intent.putExtra("special_type", special.getSpecialType());
												getContext().startActivity(intent);
											}else{
												Intent intent = new Intent(getContext(),
														SpecialLinkActivity.class);
												intent.putExtra("linkurl", special.getLink());
												intent.putExtra("title", special.getName());
												getContext().startActivity(intent);
											}
										}
									});
						            // The banner is loaded only when img is set and banner starts
						            // with "http"; otherwise the header is removed.
						            if(special.getImg()!=null && special.getBanner()!=null && special.getBanner().startsWith("http")){
						            	ImageLoader.getInstance().loadImage(special.getBanner(), new ImageLoadingListener() {
											@Override
											public void onLoadingStarted(String imageUri, View view) {
												
											}
											@Override
											public void onLoadingFailed(String imageUri, View view,
													FailReason failReason) {
												
											}
											@Override
											public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
												if(loadedImage != null){
													int w = loadedImage.getWidth();
													int h = loadedImage.getHeight();
													ViewGroup.LayoutParams vlp = fragment_main_headerview.getLayoutParams();
													vlp.width = GlobleData.screenWidth- Util.Dp2Px(getContext(), 15) * 2;
													// Height keeps the image's aspect ratio against the
													// full screen width. For example, a 750x300 image on
													// a 1080 px screen gives 1080/750*300 = 432.
													vlp.height = (int) ((GlobleData.screenWidth *1.0f/w)*h);
													fragment_main_headerview.setImageBitmap(loadedImage);
													fragment_main_headerview.setVisibility(View.VISIBLE);
												}
											}
											@Override
											public void onLoadingCancelled(String imageUri, View view) {
												
											}
										});
						            }else{
						            	try{
				            				// Removal sits in a try block because the header may
				            				// never have been added.
				            				listView.removeHeaderView(fragment_main_headerview);
				            			}catch(Exception e){
				            				e.printStackTrace();
				            			}
						            }
					             }else{
					            	 try{
					            			listView.removeHeaderView(fragment_main_headerview);
					            	 }catch(Exception e){
					            		 e.printStackTrace();
					            	 }
					             }
							}
						}else if (c.equals(FHUsersResult.class)) {
							FHUsersResult result = (FHUsersResult) response;
							// 更新 数据
							if (result == null || result.getUsers() == null 
									|| result.getUsers().size() < pageSize) {
								hasLoadAll = true;
							}
							if (ContentView.this.response == null) {
								ContentView.this.response = response;
							} else {
								try{
										((FHUsersResult) ContentView.this.response)
												.getUsers().addAll(result.getUsers());
									
								}catch(Exception e){
									e.printStackTrace();
								}
							}
							if((FHUsersResult)ContentView.this.response!=null){
								// Uses the count the server reports rather than the number of
								// merged users.
								resultCount = ((FHUsersResult) ContentView.this.response).getCount();
							}
						}
					

						// Order matters here. The state change runs while curPage still names the
						// page just received, so setContent picks new-adapter or notify correctly.
						// Only then do the page number advance and ifNoData clear.
						ChangeState(STATE_LOADING_COMPLETE);
						curPage++;
						ifNoData = false;
						Log.i("Test_page_no", new StringBuilder().append(curPage).toString());
						if (listener != null) {
							listener.success(resultCount);
						}
						// Cleared last, which also stops the pull-to-refresh animation.
						setIfLoading(false);
					}
				}
			});
		} catch (Exception e) {
			// Exceptions while building the request end loading and, without a cache, show the
			// failed state.
			e.printStackTrace();
			setIfLoading(false);
			if (!bHasCache) {
				ChangeState(STATE_LOADING_FAILED);
			}
		}

	}

	public requestListener getListener() {
		return listener;
	}

	public void setListener(requestListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Called on a tap retry before the request starts: firstTryAgain when nothing has been shown
	 * yet, notFirstTryAgain otherwise.
	 */
	public interface BeforeTryAgainListener{
		public void firstTryAgain();
		public void notFirstTryAgain();
	}

}
