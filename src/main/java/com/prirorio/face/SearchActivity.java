/*
 * Runs a keyword search in one of two modes, chosen once in findViews from the isClub intent
 * extra. Club mode pages club results into a pull-to-refresh list. The default mode sends one
 * request for users and videos, fills a grid and a list, and offers type-ahead rows that open
 * MoreSearchActivity. onCreate reads an optional prefilled query, binds views and listeners, then
 * fetches suggested labels from the server and lays them out as tappable chips in searchEar.
 * curContent holds the last submitted query and pageNo the next page to load; history is kept in
 * the prefer_search preferences as a count under search_list plus one Status_i string per entry.
 */
package com.prirorio.face;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.adapter.ClubsAdapter;
import com.prirorio.face.adapter.SearchAdapter;
import com.prirorio.face.adapter.SearchUserAdapter;
import com.prirorio.face.adapter.SearchVideoAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.customviews.MyListView;
import com.prirorio.face.httpRequest.GetClubs;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.SearchAction;
import com.prirorio.face.httpRequest.SearchUserAndVideoAction;
import com.prirorio.face.model.FenghuiClubs;
import com.prirorio.face.model.FenghuiGetSearchResult;
import com.prirorio.face.model.FenghuiSearchLable;
import com.prirorio.face.model.SearchModel;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;
import com.prirorio.face.utils.Uitls;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * search,搜索界面
 */
public class SearchActivity extends SinaShareActivityBase implements
		View.OnClickListener {
	/**
	 * Pull-to-refresh result list; findViews gives it a ClubsAdapter in club mode and a
	 * SearchAdapter otherwise, and keeps it hidden until a search shows it.
	 */
	private PullToRefreshListView listView;
	private EditText searchEditText;
	private ImageView searchBack;
	private ImageView searchClose;
	/**
	 * Container for the suggested labels, shown while the field is empty and hidden as soon as
	 * text or a search replaces it.
	 */
	private LinearLayout searchEar;
	private RelativeLayout searchUser;
	private RelativeLayout searchVideo;
	/**
	 * Suggested labels from the server, assigned in getData's success callback before
	 * initSearchLableEar reads them.
	 */
	private List<String> list;
	private SharedPreferences prefer_search;
	/**
	 * Intent extra key whose value, if present, is put into the search field when the screen
	 * opens.
	 */
	public static final String SEARCH_CONTENT = "search_content";
	/**
	 * In-memory copy of the saved history, created lazily by whichever history method runs first.
	 */
	private List<String> history_list;
	/**
	 * Set true when a label is tapped and reset to false when the field becomes empty.
	 */
	private boolean isSearch = false;
	private TextView searchText;
	private LinearLayout search;
	private TextView searchVideoText;
	private TextView searchUserText;
	private TextView searchHisplayText;
	private RelativeLayout searchHisplay;
	private RelativeLayout moreVideo;
	private RelativeLayout moreUser;
	private LinearLayout searchVideoResult;
	private LinearLayout searchResult;
	private MyListView searchVideoList;
	private GridView searchUserGrid;
	private LinearLayout seatchUserResult;
	private SearchUserAdapter searchUserAdapter;
	private SearchVideoAdapter searchVideoAdapter;
	/**
	 * Loading dialog created in findViews; it is shown only for a first search and hidden or
	 * dismissed when that request returns.
	 */
	private DialogUtil.MyAlertDialog alertDialog;
	/**
	 * Notice area shown instead of results when a search returns nothing or fails.
	 */
	private RelativeLayout tixingLayout;
	private TextView tixingText;
	/**
	 * Next page to request; searchClub resets it to 1 for a first load or pull-down, and the list
	 * search sets it to 2 after loading page 1.
	 */
	private int pageNo = 1;
	private int pageSize = 20;
	private SearchAdapter adapter;
	private Intent preIntent;
	/**
	 * Last submitted query, reused by pull-to-refresh and by the more rows, so it can differ from
	 * what is currently typed.
	 */
	private String curContent;
	private View view_top;
	private ClubsAdapter clubsAdapter;
	/**
	 * Read from the intent in findViews; every later branch between club and default behaviour
	 * tests this flag.
	 */
	private boolean isClub;
	private TextView clubText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// curContent must be read before bindListener, which copies it into the field.
		preIntent = getIntent();
		curContent = preIntent.getStringExtra(SEARCH_CONTENT);
		setContentView(R.layout.activity_search);
		// Private preferences file that holds the search history keys.
		prefer_search = getSharedPreferences("prefer_search", MODE_PRIVATE);
		// findViews must run first: it sets isClub and the view fields that bindListener and
		// checkSearchContent use. initData comes last so the labels arrive after the views exist.
		findViews();
		bindListener();
		initData();
	}

	@Override
	public void bindListener() {
		searchBack.setOnClickListener(this);
		searchText.setOnClickListener(this);
		searchClose.setOnClickListener(this);
		searchVideo.setOnClickListener(this);
		searchUser.setOnClickListener(this);
		moreVideo.setOnClickListener(this);
		moreUser.setOnClickListener(this);
		if (!TextUtils.isEmpty(curContent)) {
			searchEditText.setText(curContent);
		}
		// The text watcher is attached only below, so the prefilled text set above fires no
		// callback; this call sets the matching initial visibility by hand.
		checkSearchContent(searchEditText.getText().toString());
		/**
		 * 编辑监听，处理 Enter事件
		 */
		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 修改回车键功能
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction()) == KeyEvent.ACTION_UP) {
					searchClose.setVisibility(View.VISIBLE);
					searchEar.setVisibility(View.GONE);
					curContent = typedQuery();
					search.setVisibility(View.GONE);
					searchText.setText("取消");
					// Club mode shows the list and loads the first page; the default mode runs the
					// combined user-and-video search.
					if (isClub) {
						listView.setVisibility(View.VISIBLE);
						searchClub(curContent, true, false);
					} else {
						search(curContent);
					}
					return true;
				}
				return false;
			}
		});
		/** 文本变化监听 */
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				checkSearchContent(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
	}
	/**
	 * Non-empty text hides the labels and shows the close button; in the default mode it also
	 * fills and shows the three type-ahead rows with the text. Empty text restores the labels,
	 * hides the type-ahead rows and, in club mode, the club list and its header. Either way
	 * earlier results and the notice are hidden, so any edit clears the previous result view.
	 */
	private void checkSearchContent(String text){
		if(!TextUtils.isEmpty(text)){
			searchEar.setVisibility(View.GONE);
			searchClose.setVisibility(View.VISIBLE);
			if(!isClub){
				searchVideoText.setText("搜视频：" + text);
				searchUserText.setText("搜用户：" + text);
				searchHisplayText.setText("搜番剧：" + text);
				search.setVisibility(View.VISIBLE);
			}
		}else{
			if(isClub){
				clubText.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
			}
			searchEar.setVisibility(View.VISIBLE);
			search.setVisibility(View.GONE);
			 searchResult.setVisibility(View.GONE);
			isSearch = false;
		}
		searchResult.setVisibility(View.GONE);
		tixingLayout.setVisibility(View.GONE);
	}

	/**
	 * Combined user-and-video search for the default mode, built from the API base, the current
	 * user's id and the URL-encoded content.
	 */
	public void search(String content) {
		final String searchUrl = API.search + GlobleData.G_User.getId()
				+ "&content=" + android.net.Uri.encode(content);
		// If the final URL does not parse, the user gets a toast and nothing else changes: the
		// keyboard stays open and no dialog or request starts.
		try {
			// The content is encoded into the URL; URI.create checks what is left.
			URI.create(searchUrl);
		} catch (Exception e) {
			e.printStackTrace();

			ToastUtil.showToastMessage(this, "请不要输入特殊字符");

			return;
		}
		// The keyboard and the type-ahead rows are hidden only once the URL is known to be valid.
		closeImm();
		search.setVisibility(View.GONE);
		if (alertDialog != null) {
			alertDialog.show();
		}
		SearchUserAndVideoAction.serchUserAndVideoAction(this, searchUrl,
				new HttpRequesInterface() {

					@Override
					public void onSuccess(Object object) {
						// The dialog is hidden on success and failure alike, before any result is
						// inspected.
						if (alertDialog != null) {
							alertDialog.hide();
						}
						if (object != null) {
							SearchModel searchModel = (SearchModel) object;
							if (searchModel.getSearch() != null) {
								// Each section is shown only when its list is non-null. For
								// example, users present and videos null shows the user grid and
								// hides the video section; both null shows the notice instead.
								if (searchModel.getSearch().getUsers() == null
										&& searchModel.getSearch().getVideos() == null) {
									tixingLayout.setVisibility(View.VISIBLE);
									searchResult.setVisibility(View.GONE);
									tixingText.setText("暂无相关信息");
								} else {
									tixingLayout.setVisibility(View.GONE);
									searchResult.setVisibility(View.VISIBLE);
									if (searchModel.getSearch().getUsers() != null) {
										seatchUserResult
												.setVisibility(View.VISIBLE);
										searchUserAdapter
												.setData(searchModel
														.getSearch().getUsers());
									} else {
										seatchUserResult
												.setVisibility(View.GONE);
									}

									if (searchModel.getSearch().getVideos() != null) {
										searchVideoResult
												.setVisibility(View.VISIBLE);
										searchVideoAdapter
												.setData(searchModel
														.getSearch()
														.getVideos());
									} else {
										searchVideoResult
												.setVisibility(View.GONE);
									}
								}
							} else {
								tixingLayout.setVisibility(View.VISIBLE);
								tixingText.setText("暂无相关信息");
							}
						} else {
							tixingLayout.setVisibility(View.VISIBLE);
							tixingText.setText("暂无相关信息");
						}

					}

					@Override
					public void onFail() {
						if (alertDialog != null) {
							alertDialog.hide();
						}
						// Failure leaves the previous visibility as it was and only reports it in
						// a toast.
						ToastUtil.showToastMessage(SearchActivity.this,
								"搜索失败");
					}
				});
	}

	/**
	 * Fetches the suggested labels; club mode and default mode use different endpoints, each with
	 * the app version appended as ver.
	 */
	public void getData() {
		String ver = Uitl.getVersionName(this);
		String url = null;
		if (isClub) {
			url = API.API_SearchClubLabel + "&ver=" + ver;
		} else {
			url = API.API_SearchLabel + "&ver=" + ver;
		}

		HttpUtil.get(url, new BaseJsonHttpResponseHandler<FenghuiSearchLable>() {

			@Override
			protected FenghuiSearchLable parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				// Any deserialization error is swallowed and yields null, which onSuccess then
				// skips, so bad JSON leaves the label area empty.
				FenghuiSearchLable Results = null;

				try {
					Results = JSonHelper.DeserializeJsonToObject(
							FenghuiSearchLable.class, rawJsonData);

				} catch (Exception e) {

				}

				return Results;
			}

			// A failed request leaves list unset and the label area empty, with nothing shown to
			// the user.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					String rawJsonData, FenghuiSearchLable errorResponse) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					FenghuiSearchLable response) {
				if (response != null) {
					// list must be set before initSearchLableEar runs, since that method iterates
					// it.
					list = response.getSearchLabel();
					initSearchLableEar();

				}
			}

		}, this);
	}

	@Override
	protected void onDestroy() {
		// Both dialogs are closed before super.onDestroy so no dialog window outlives the
		// activity.
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		if (adapter != null) {
			adapter.dismissDialog();
		}
		super.onDestroy();
	}

	@Override
	public void findViews() {
		Intent intent = getIntent();
		// isClub keeps its default of false unless the extra is present.
		if (intent.hasExtra("isClub")) {
			isClub = intent.getBooleanExtra("isClub", false);
		}
		view_top = this.findViewById(R.id.view_top);
		ImmersedStatusbarUtils.initAfterSetContentView(this, view_top);
		searchVideo = (RelativeLayout) findViewById(R.id.search_video);
		searchUser = (RelativeLayout) findViewById(R.id.search_user);
		searchHisplay = (RelativeLayout) findViewById(R.id.search_hisplay);
		searchClose = (ImageView) findViewById(R.id.search_close);
		searchEar = (LinearLayout) findViewById(R.id.search_ear);
		searchBack = (ImageView) findViewById(R.id.search_back);
		searchEditText = (EditText) findViewById(R.id.search_editText);
		searchText = (TextView) findViewById(R.id.search_text);
		tixingLayout = (RelativeLayout) findViewById(R.id.tixing_layout);
		tixingText = (TextView) findViewById(R.id.text_tixing);
		// Sets the default notice text that the search methods show whenever they reveal the
		// notice.
		tixingText.setText("暂无相关信息");
		listView = (PullToRefreshListView) findViewById(R.id.search_list);

		listView.setVisibility(View.GONE);
		search = (LinearLayout) findViewById(R.id.search);
		searchVideoText = (TextView) findViewById(R.id.search_video_text);
		searchUserText = (TextView) findViewById(R.id.search_user_text);
		searchHisplayText = (TextView) findViewById(R.id.search_hisplay_text);
		searchResult = (LinearLayout) findViewById(R.id.search_result);
		searchResult.setVisibility(View.GONE);
		searchVideoResult = (LinearLayout) findViewById(R.id.search_video_result);
		seatchUserResult = (LinearLayout) findViewById(R.id.search_user_result);
		moreUser = (RelativeLayout) findViewById(R.id.more_user);
		moreVideo = (RelativeLayout) findViewById(R.id.more_video);
		searchUserGrid = (GridView) findViewById(R.id.search_user_grid);
		searchVideoList = (MyListView) findViewById(R.id.search_video_list);
		// The dialog is created before the adapters because SearchAdapter takes it in its
		// constructor.
		alertDialog = DialogUtil.createDialog(this);
		if (isClub) {
			// clubText is looked up only in club mode and stays null otherwise, which is why
			// onClick checks it for null.
			clubText = (TextView) findViewById(R.id.search_club_text);
			searchVideoList.setVisibility(View.GONE);
			searchUserGrid.setVisibility(View.GONE);
			searchVideo.setVisibility(View.GONE);
			moreVideo.setVisibility(View.GONE);
			searchUser.setVisibility(View.GONE);
			seatchUserResult.setVisibility(View.GONE);
			search.setVisibility(View.GONE);
			clubsAdapter = new ClubsAdapter(this, true);
			listView.setAdapter(clubsAdapter);
		} else {
			searchUserAdapter = new SearchUserAdapter(this);
			searchUserGrid.setAdapter(searchUserAdapter);

			searchVideoAdapter = new SearchVideoAdapter(this);
			searchVideoList.setAdapter(searchVideoAdapter);

			adapter = new SearchAdapter(this, null, alertDialog);
			listView.setAdapter(adapter);
		}

		// Pull-down reloads page 1 of curContent and pull-up appends the next page, for either
		// mode. Note the flag order differs: searchClub takes (isFirst, isDown) while the list
		// search takes (isPullDown, isFirst).
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (isClub) {
					searchClub(curContent, false, true);
				} else {
					search(curContent, true, false);
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (isClub) {
					searchClub(curContent, false, false);
				} else {
					search(curContent, false, false);
				}
			}
		});
	}

	// 初始化推荐搜索界面
	@SuppressLint("InflateParams")
	public void initSearchLableEar() {
		// Default mode lays labels out as wrapping rows. width accumulates a 5 dp margin plus each
		// label's measured width; a new row is inflated whenever width is 0.
		if (!isClub) {
			int width = 0;
			LinearLayout layout = null;
			for (int i = 0; i < list.size(); i++) {
				if (width == 0) {
					layout = (LinearLayout) LayoutInflater.from(this).inflate(
							R.layout.search_item, null);
					searchEar.addView(layout);
				}
				final int margetWidth = Uitls.dip2px(this, 5);
				width = width + margetWidth;
				// This local named search shadows the field of the same name inside the loop.
				RelativeLayout search = (RelativeLayout) LayoutInflater.from(this)
						.inflate(R.layout.search_text, null);
				TextView text = (TextView) search
						.findViewById(R.id.search_text_lable);
				text.setText(list.get(i));
				search.measure(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				width = width + search.getMeasuredWidth();
				text.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						TextView tv = (TextView) v;
						String keyWord = tv.getText().toString().trim();
						searchEditText.setText(keyWord);
						searchText.setText("取消");
						isSearch = true;
						searchClose.setVisibility(View.VISIBLE);
						searchEar.setVisibility(View.GONE);
						// The field keeps the label as shown, but '#' is removed from the query
						// that is sent and stored in curContent.
						keyWord = keyWord.replaceAll("#", "");
						curContent = keyWord;
						if (isClub) {
							listView.setVisibility(View.VISIBLE);
							searchClub(keyWord, true, false);
						} else {
							search(keyWord);
						}
					}
				});

				// 当前行放不下时换行，重新处理该标签
				if (width < GlobleData.screenWidth || layout.getChildCount() == 0) {
					layout.addView(search);
				} else {
					width = 0;
					i--;
				}
			}
		} else {
			// Clearing first keeps repeated calls from stacking copies of the club layout.
			searchEar.removeAllViews();
			final View view = LayoutInflater.from(this).inflate(
					R.layout.club_search_layout, null, false);
			TextView word1 = (TextView) view.findViewById(R.id.word1);
			TextView word2 = (TextView) view.findViewById(R.id.word2);
			TextView word3 = (TextView) view.findViewById(R.id.word3);
			TextView word4 = (TextView) view.findViewById(R.id.word4);
			TextView word5 = (TextView) view.findViewById(R.id.word5);
			TextView word6 = (TextView) view.findViewById(R.id.word6);
			TextView word7 = (TextView) view.findViewById(R.id.word7);
			TextView word8 = (TextView) view.findViewById(R.id.word8);
			TextView word9 = (TextView) view.findViewById(R.id.word9);
			TextView word10 = (TextView) view.findViewById(R.id.word10);
			TextView word11 = (TextView) view.findViewById(R.id.word11);
			TextView[] words = { word1, word2, word3, word4, word5, word6,
					word7, word8, word9, word10, word11 };
			View.OnClickListener worldOnclikListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView tv = (TextView) v;
					String keyWord = tv.getText().toString().trim();
					searchEditText.setText(keyWord);
					searchText.setText("取消");
					isSearch = true;
					searchClose.setVisibility(View.VISIBLE);
					searchEar.setVisibility(View.GONE);
					curContent = keyWord;
					if(isClub){
						listView.setVisibility(View.VISIBLE);
						searchClub(keyWord, true, false);
					}else{
						search(keyWord);
					}
				}
			};
			int i = 0;
			// Fills at most the eleven fixed slots; labels beyond the eleventh are not shown.
			for (i = 0; i < list.size() && i < words.length; i++) {
				words[i].setOnClickListener(worldOnclikListener);
				words[i].setText(list.get(i));
			}
			// Slots past the label count are hidden; with seven labels, word8 to word11 are gone.
			for (int j = 0; j < words.length; j++) {
				if (j >= list.size()) {
					words[j].setVisibility(View.GONE);
				}
			}
			searchEar.addView(view);
		}
	}

	// 初始化推荐搜索界面
	public void initSearchEar() {
		int searchTextNum = 4;
		// Dividing by 4.00 keeps the fraction so ceil counts a partial row; ten labels give three
		// rows.
		final int size = (int) Math.ceil((list.size() / 4.00)); // 固定每行四个搜索
		for (int i = 0; i < size; i++) {

			View searchView = LayoutInflater.from(this).inflate(
					R.layout.search_item_layout, null);
			TextView searchItemText1 = (TextView) searchView
					.findViewById(R.id.search_1);
			TextView searchItemText2 = (TextView) searchView
					.findViewById(R.id.search_2);
			TextView searchItemText3 = (TextView) searchView
					.findViewById(R.id.search_3);
			TextView searchItemText4 = (TextView) searchView
					.findViewById(R.id.search_4);
			TextView items[] = { searchItemText1, searchItemText2,
					searchItemText3, searchItemText4, };
			for (int j = 0; j < searchTextNum; j++) {
				// pos indexes list row by row; in the third row of ten labels, pos 8 and 9 are
				// filled while 10 and 11 are hidden.
				final int pos = i * searchTextNum + j;
				if (list.size() >= pos + 1) {

					items[j].setText(list.get(pos));
					items[j].setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							TextView tv = (TextView) v;
							String keyWord = tv.getText().toString().trim();
							searchEditText.setText(keyWord);
							searchText.setText("取消");
							isSearch = true;
							searchClose.setVisibility(View.VISIBLE);
							searchEar.setVisibility(View.GONE);
							search(keyWord);
						}
					});
				} else {
					items[j].setVisibility(View.GONE);
				}
			}

			searchEar.addView(searchView);

		}

	}

	@Override
	public void initData() {
		getData();
	}

	/**
	 * Paged club search. isFirst shows the dialog and loads page 1; isDown reloads page 1 after a
	 * pull-down; both false appends the next page.
	 */
	private void searchClub(String cName, final boolean isFirst,
			final boolean isDown) {
		if (isFirst && alertDialog != null) {
			alertDialog.show();
		}
		if (isDown || isFirst) {
			pageNo = 1;
		}
		String url = API.API_GetClubSearch + android.net.Uri.encode(cName) + "&pageNo=" + pageNo
				+ "&pageSize=" + pageSize;
		GetClubs.getClub(this, url, new HttpRequesInterface() {
			@Override
			public void onSuccess(Object object) {
				// A first load closes the dialog, while refresh-driven loads must end the list's
				// refresh animation instead.
				if (isFirst) {
					if (alertDialog != null) {
						alertDialog.dismiss();
					}
				} else {
					listView.onRefreshComplete();
				}
				if (object != null) {
					FenghuiClubs fenghui = (FenghuiClubs) object;

					clubText.setVisibility(View.VISIBLE);
					// A pull-up appends whatever arrives; a first load or pull-down replaces the
					// rows, or shows the notice when the page is empty.
					if (!isDown && !isFirst) {
						clubsAdapter.addClubs(fenghui.getClubRows());
					} else {
						if (fenghui.getClubRows() != null
								&& fenghui.getClubRows().size() > 0) {

							clubsAdapter.setClubs(fenghui.getClubRows());

						} else {
							listView.setVisibility(View.GONE);
							tixingLayout.setVisibility(View.VISIBLE);
							clubText.setVisibility(View.GONE);
						}
					}
					// pageNo advances after every non-null response, even an empty one; a first
					// load of page 1 leaves it at 2, and the next pull-up requests page 2 and
					// leaves it at 3.
					pageNo++;
				} else {
					listView.setVisibility(View.GONE);
					tixingLayout.setVisibility(View.VISIBLE);
					clubText.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFail() {
				if (isFirst) {
					if (alertDialog != null) {
						alertDialog.dismiss();
					}
				} else {
					listView.onRefreshComplete();
				}
				// A failed pull-up keeps the rows already shown; a failed first load or pull-down
				// replaces the list with the notice. Every failure shows a toast.
				if (isFirst || isDown) {
					listView.setVisibility(View.GONE);
					tixingLayout.setVisibility(View.VISIBLE);
					clubText.setVisibility(View.GONE);
				}
				ToastUtil.showToastMessage(SearchActivity.this, "搜索社团失败");
			}
		});
	}

	/**
	 * Paged video search for the list. A pull-down requests page 1 through pageNoTmp, leaving
	 * pageNo untouched until a response succeeds.
	 */
	private void search(String content, final boolean isPullDown,
			final boolean isFirst) {
		if (isFirst && alertDialog != null) {
			alertDialog.show();
		}
		int pageNoTmp = pageNo;
		if (isPullDown) {
			pageNoTmp = 1;
		}
		// Request values are passed in this order: content, user id, page number, page size.
		ArrayList<String> value = new ArrayList<String>();
		value.add(content);
		value.add(GlobleData.G_User.getId());
		value.add(String.valueOf(pageNoTmp));
		value.add(String.valueOf(pageSize));
		SearchAction.getVideoSearch(this, value, new HttpRequesInterface() {
			@Override
			public void onSuccess(Object object) {
				if (object != null) {
					FenghuiGetSearchResult ret = (FenghuiGetSearchResult) object;
					// A pull-up accepts even an empty page and appends it; a first load or
					// pull-down needs at least one result, or else the notice is shown.
					if ((ret.getSearch() != null && ret.getSearch().size() != 0)
							|| (!isFirst && !isPullDown)) {
						if (isFirst || isPullDown) {
							adapter.setData(ret);
							// After page 1 is loaded the next page is 2; appended pages simply
							// advance the counter.
							pageNo = 2;
						} else {
							adapter.addData(ret);
							pageNo++;
						}
						listView.setVisibility(View.VISIBLE);
						tixingLayout.setVisibility(View.GONE);
						searchEar.setVisibility(View.GONE);
						// The list is scrolled back to the top after every accepted result,
						// appended pages included.
						listView.getRefreshableView()
								.setSelection(0);
					} else {
						// 搜索初始数据为空
						listView.setVisibility(View.GONE);
						searchEar.setVisibility(View.GONE);
						tixingLayout.setVisibility(View.VISIBLE);
					}

				} else {
					// A null result replaces the list with the notice for a first load or
					// pull-down, while a pull-up only reports a toast and keeps its rows.
					if (isFirst || isPullDown) {
						// 搜索初始数据为空
						listView.setVisibility(View.GONE);
						tixingLayout.setVisibility(View.VISIBLE);
						searchEar.setVisibility(View.GONE);
					} else {
						Toast.makeText(SearchActivity.this, "加载数据失败",
								Toast.LENGTH_LONG).show();
					}
				}
				// The dialog belongs to first loads; pull-down and pull-up loads end the refresh
				// animation instead.
				if (isFirst) {
					if (alertDialog != null) {
						alertDialog.hide();
					}
				} else {
					listView.onRefreshComplete();
				}
			}

			@Override
			public void onFail() {
				// A failed first load or pull-down shows the notice; a failed pull-up keeps the
				// current rows and shows a toast.
				if (isFirst || isPullDown) {
					// 搜索初始数据为空
					tixingLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					searchEar.setVisibility(View.GONE);
				} else {
					Toast.makeText(SearchActivity.this, "加载数据失败",
							Toast.LENGTH_LONG).show();
				}
				if (isFirst) {
					if (alertDialog != null) {
						alertDialog.hide();
					}
				} else {
					listView.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * 关闭键盘事件
	 */
	private void closeImm() {

		// Hides the soft keyboard using the search field's window token.
		InputMethodManager imm = (InputMethodManager) searchEditText
				.getContext().getSystemService(
						INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
	}

	/**
	 * The text typed in the field, trimmed. '#' is removed because the query goes into a URL,
	 * where '#' would start a fragment.
	 */
	private String typedQuery() {
		return searchEditText.getText().toString().trim().replaceAll("#", "");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_back:
			// Both the back arrow and the text beside the field close the screen.
			SearchActivity.this.finish();
			break;
		case R.id.search_text:
			SearchActivity.this.finish();
			break;
		case R.id.search_close:
			// Returns to the label view and hides every result area, header and notice.
			searchEar.setVisibility(View.VISIBLE);

			if (clubText != null) {
				clubText.setVisibility(View.GONE);
			}
			search.setVisibility(View.GONE);
			searchClose.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			searchResult.setVisibility(View.GONE);
			if (tixingLayout.getVisibility() == View.VISIBLE) {
				tixingLayout.setVisibility(View.GONE);
			}
			// Clearing the text fires the watcher, whose empty branch also resets isSearch and
			// hides the club list.
			searchEditText.setText("");
			break;
		// The more rows pass the last submitted query, curContent. The type-ahead rows pass the
		// text currently typed in the field.
		case R.id.search_video:
		case R.id.more_video:
			Intent intent = new Intent(this, MoreSearchActivity.class);
			intent.putExtra("isVideo", true);
			// For example, after searching "xyz" and then typing "abc", the type-ahead row sends
			// "abc" while the more row sends "xyz".
			intent.putExtra("content", view.getId() == R.id.search_video ? typedQuery() : curContent);
			startActivity(intent);
			break;
		case R.id.search_user:
		case R.id.more_user:
			Intent intent2 = new Intent(this, MoreSearchActivity.class);
			// Same as the video case, but with isVideo false.
			intent2.putExtra("isVideo", false);
			intent2.putExtra("content", view.getId() == R.id.search_user ? typedQuery() : curContent);
			startActivity(intent2);
			break;

		default:
			break;
		}
	}

	// 删除history
	public void delete_history_search(int positon) {

		if (history_list == null) {
			history_list = new ArrayList<String>();
		}
		history_list.remove(positon);
		SharedPreferences.Editor editor = prefer_search.edit();
		// Keys at or past the new count stay in the file, but readers stop at the count, so they
		// are never read.
		editor.putInt("search_list", history_list.size());

		if (editor != null) {
			for (int i = 0; i < history_list.size(); i++) {
				editor.remove("Status_" + i);
				editor.putString("Status_" + i, history_list.get(i));
			}
			editor.commit();
		}

	}

	// 清空history
	private void clear_history_search() {
		if (history_list == null) {
			history_list = new ArrayList<String>();
		}
		SharedPreferences.Editor editor = prefer_search.edit();
		editor.putInt("search_list", 0);

		if (editor != null) {
			for (int i = 0; i < history_list.size(); i++) {
				editor.remove("Status_" + i);
				// Passing null to putString removes the key, as the SharedPreferences API defines.
				editor.putString("Status_" + i, null);
			}
			editor.commit();
		}

		history_list.clear();

	}

	/**
	 * A new query goes to the front and a repeated one keeps its place; from [b,a], saving a
	 * changes nothing, while saving c gives [c,b,a]. Every entry is then rewritten under the new
	 * count.
	 */
	private void save_history_search(String str) {
		if (history_list == null) {
			history_list = new ArrayList<String>();
		}
		if (!history_list.contains(str)) {
			history_list.add(0, str);
		}
		SharedPreferences.Editor editor = prefer_search.edit();
		editor.putInt("search_list", history_list.size());

		if (editor != null) {
			for (int i = 0; i < history_list.size(); i++) {
				editor.remove("Status_" + i);
				editor.putString("Status_" + i, history_list.get(i));
			}
			editor.commit();
		}

	}

	// 获取history
	public void have_history_search() {
		if (history_list == null) {
			history_list = new ArrayList<String>();
		}
		history_list.clear();
		int num = prefer_search.getInt("search_list", 0);
		for (int i = 0; i < num; i++) {
			history_list.add(prefer_search.getString("Status_" + i, null));
		}

	}

}
