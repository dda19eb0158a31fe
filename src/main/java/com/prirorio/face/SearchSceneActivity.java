/*
 * Runs the search screen. On creation it fetches up to six hot keywords over HTTP, and a Handler
 * turns the keyword count into one or two rows of tappable tiles inside search_area. A search
 * starts when the user presses Enter with non-blank text or taps a tile. Either way the tile rows
 * are hidden and requestData hands the query to the ContentView, whose listener keeps the
 * seachCount label current. The activity also registers with GlobleEventObserver between onCreate
 * and onDestroy, so it can flip a scene's added-background flag in the results already loaded.
 */
package com.prirorio.face;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirorio.face.common.Conf;
import com.prirorio.face.common.FHAPI;
import com.prirorio.face.common.GlobleEventObserver;
import com.prirorio.face.common.RTValues;
import com.prirorio.face.model.FHAllScenes;
import com.prirorio.face.model.FHKeyWords;
import com.prirorio.face.model.FHScene;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.MyShareHelper;
import com.prirorio.face.view.ContentView;
import com.prirorio.face.view.ContentView.requestListener;
import com.prirorio.interf.GlobleEventListenr;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.platformtools.Log;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Random;

import org.apache.http.Header;

/**
 * 搜索界面
 */
public class SearchSceneActivity extends Activity implements GlobleEventListenr {
	private ContentView contentview;
	TextView seachCount;
	SearchView searchView;
	LinearLayout search_area;
	private EditText edit_searchcontent;
	private LinearLayout layout1 = null;
	private LinearLayout layout2 = null;
	private InputMethodManager imm = null;
	private TextView tv_cancel;
	/**
	 * Filled by the keyword onSuccess callback before the handler message is sent;
	 * dinaymicLoadLayout indexes it from 0 to n-1, so n must not exceed its length.
	 */
	FHKeyWords.KeyWords[] kws = null;
	String lastKeyword="";
	/**
	 * Created in a field initializer while the activity is constructed on the UI thread, so its
	 * messages run there and may touch views.
	 */
	private MyHandler handler=new MyHandler(this);
	/**
	 * Replaced on every initHotLayout call and cancelled and nulled in onDestroy.
	 */
	AsyncHttpClient client ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_scene);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		contentview = (ContentView) findViewById(R.id.layout_content);
		contentview.setVisibility(View.GONE);
		seachCount = (TextView) findViewById(R.id.seach_count);
		search_area = (LinearLayout) findViewById(R.id.layout_main);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		edit_searchcontent = (EditText) findViewById(R.id.edit_searchcontent);
		edit_searchcontent.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_UP of Enter is handled, so one key press starts one search rather
				// than two (down and up); returning false lets the event continue normally.
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_UP) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							SearchSceneActivity.this.getCurrentFocus()
									.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// Blank or whitespace-only input shows a toast instead of searching; layout1
					// and layout2 are null until the keyword rows have been built, hence the
					// checks.
					if (!"".equals(edit_searchcontent.getText().toString().trim())) {
							if (layout1 != null) {
								layout1.setVisibility(View.GONE);
							}
							if (layout2 != null) {
								layout2.setVisibility(View.GONE);
							}
							requestData(edit_searchcontent.getText().toString()
									.trim());
					} else {
						Toast.makeText(SearchSceneActivity.this, "请输入关键词", Toast.LENGTH_LONG)
								.show();
					}
				}
				return false;
			}
		});
		
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// ContentView reports begin, success with a total count, or failure; e.g. a count of 12
		// shows the label with 12 inserted between its text parts.
		contentview.setListener(new requestListener() {

			@Override
			public void success(int count) {
				seachCount.setText("累计搜索到" + count + "条" + "结果");

			}

			@Override
			public void fail() {
				seachCount.setText("搜索失败");

			}

			@Override
			public void begin() {
				seachCount.setText("正在搜索...");

			}

		});
		initHotLayout();
		GlobleEventObserver.addUser(this);
	}

	/**
	 * 
	 * 初始化获取服务端数据
	 */
	public void initHotLayout() {

		Log.d("SearchSceneActivity", "==============initHotLayout");
		try {
			// Cancels any earlier keyword request tied to this context before replacing the
			// client, so only the newest response can reach the handler.
			if(client!=null){
				client.cancelRequests(this, true);
			}
			client=new AsyncHttpClient();
			client.get(this, "http://api.comicapp.example/index.php/getSearchKeywords?num=6", new BaseJsonHttpResponseHandler<FHKeyWords>() {

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable,
						String rawJsonData, FHKeyWords errorResponse) {
					Log.d("SearchSceneActivity", "==============onFailure");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
						FHKeyWords response) {
					Log.d("SearchSceneActivity", "==============onSuccess");
					// A null response means parseResponse failed to deserialize, so no layout
					// message is sent.
					if (response != null) {
						kws = response.getKeywords();
						Message msg = Message.obtain();
						Log.d("SearchSceneActivity","========="+"onSuccess"+ kws.length+"");

						// The keyword count travels as an Integer in msg.obj with what = 1, the
						// only code MyHandler acts on.
						msg.obj = kws.length;
						msg.what = 1;
						handler.sendMessage(msg);

					}
				}

				@Override
				protected FHKeyWords parseResponse(String rawJsonData, boolean isFailure)
						throws Throwable {
					// Deserialization errors are printed and swallowed; returning null routes the
					// outcome to onSuccess's null check.
					FHKeyWords kws = null;
					try {
						Log.d("SearchSceneActivity", "==============parseResponse"
								+ rawJsonData);
						kws = JSonHelper.DeserializeJsonToObject(
								FHKeyWords.class, rawJsonData);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return kws;
				}

			});
		} catch (Exception e) {
		}
	}

	/**
	 * 
	 * 动态加载线性布局
	 */
	public void dinaymicLoadLayout(int n) {

		// Builds one row when n <= 3, otherwise two rows of three slots. Each row is padded with
		// empty weighted views so tiles keep equal widths. Example: n = 5 gives a full first row,
		// and a second row of 2 tiles plus 1 blank. The rows are inserted at child indexes 2 and 3
		// of search_area, so it must already hold at least two children. Any exception abandons
		// the build silently.
		try {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// 设置控件的外边距
			lp.setMargins(20, 20, 20, 20);
			lp.gravity = Gravity.CENTER;

			// Every tile and spacer shares this one params object with width 0. Setting weight 1
			// on it after the first setLayoutParams still applies to all of them, splitting the
			// row width equally.
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			if (n <= 3) {
				layout1 = new LinearLayout(this);
				layout1.setOrientation(LinearLayout.HORIZONTAL);
				// 设置线性布局的排列,从左往右线性排列
				layout1.setLayoutParams(lp);
				for (int i = 0; i < n; i++) {
					// Picks a value from 0 to 6 that getImageId turns into a background drawable
					// name.
					String state = String.valueOf(new Random().nextInt(7));
					final TextView tv = new TextView(this);
					tv.setLayoutParams(para);
					tv.setText(kws[i].getW());
					para.weight = 1;
					tv.setGravity(Gravity.CENTER);
					tv.setBackgroundResource(getImageId(state));
					// Tapping a tile searches its own text, hides the row and closes the keyboard.
					tv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							requestData(tv.getText().toString());
							layout1.setVisibility(View.GONE);
							hideInput();
						}
					});

					layout1.addView(tv, i);
				}
				// Pads the single row up to three slots; nothing is added when n is 3.
				for (int i = n; i < 3; i++) {
					View view = new View(this);
					view.setLayoutParams(para);
					para.weight = 1;
					layout1.addView(view, i);
				}
				search_area.addView(layout1, 2);

			} else {
				layout1 = new LinearLayout(this);
				layout1.setOrientation(LinearLayout.HORIZONTAL);
				// 设置线性布局的排列,从左往右线性排列
				layout1.setLayoutParams(lp);
				for (int i = 0; i < 3; i++) {
					String state = String.valueOf(new Random().nextInt(7));
					final TextView tv = new TextView(this);
					tv.setLayoutParams(para);
					tv.setText(kws[i].getW());
					para.weight = 1;
					tv.setBackgroundResource(getImageId(state));
					tv.setGravity(Gravity.CENTER);
					// In the two-row branch each tile hides both rows, since layout2 is created
					// just below, before any tap can occur.
					tv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							requestData(tv.getText().toString());
							layout1.setVisibility(View.GONE);
							layout2.setVisibility(View.GONE);
							hideInput();
						}
					});

					layout1.addView(tv, i);
				}
				search_area.addView(layout1, 2);

				layout2 = new LinearLayout(this);
				layout2.setLayoutParams(lp);
				layout2.setOrientation(LinearLayout.HORIZONTAL);

				// Fills the second row from keyword index 3; with n above 6 it holds more than
				// three tiles and the padding loop adds none.
				for (int i = 3; i < n; i++) {
					String state = String.valueOf(new Random().nextInt(7));
					final TextView tv = new TextView(this);
					tv.setLayoutParams(para);
					tv.setText(kws[i].getW());
					tv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							requestData(tv.getText().toString());
							layout1.setVisibility(View.GONE);
							layout2.setVisibility(View.GONE);
							hideInput();
						}
					});

					para.weight = 1;
					tv.setBackgroundResource(getImageId(state));
					tv.setGravity(Gravity.CENTER);
					layout2.addView(tv, i - 3);

				}
				for (int i = n; i < 6; i++) {
					View view = new View(this);
					view.setLayoutParams(para);
					para.weight = 1;
					layout2.addView(view, i - 3);
				}
				search_area.addView(layout2, 3);

			}
		} catch (Exception e) {
		}

	}

	/**
	 * 反射机制获取image id
	 * 
	 * @param state
	 */
	public int getImageId(String state) {
		// Resolves the drawable named hot0 followed by state through reflection on the drawable
		// resource class; on any failure, such as a missing field, it returns hot01.
		int img=R.drawable.hot01;
		try {
			Class cls = R.drawable.class;
			Field field=cls.getDeclaredField("hot0" + state);
			img = field.getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return img;
	}

	/**
	 * 
	 * 收起键盘
	 */
	public void hideInput() {
		// Uses the window token of whichever view currently has focus, the same way the Enter
		// handler does.
		imm.hideSoftInputFromWindow(
				SearchSceneActivity.this.getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onDestroy() {
		
		// Cancels in-flight keyword requests for this context with interruption allowed before the
		// activity goes away; any error here is only printed.
		try{
			if(client!=null){
				client.cancelRequests(this, true);
				client = null;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		GlobleEventObserver.removeUser(this);
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Always asks for page 1 with 10 items. ContentView is told to advance the pageNo parameter in
	 * steps of 10 results and to parse replies as FHAllScenes. RTValues.gLoginUser must be set
	 * before a search runs.
	 */
	private void requestData(String query_str){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("query_str", query_str);
		params.put("userid", RTValues.gLoginUser.getId());
		params.put("pageNo", "1");
		params.put("pageSize", "10");
		params.put("size", String.valueOf(Conf.ImageSize));
		contentview.beginRequest(
				FHAPI.GetComicList_API,
				params, "pageNo", 10, FHAllScenes.class);
		// The results view is made visible only after the request has been started.
		contentview.setSecondType(1);
		contentview.setVisibility(View.VISIBLE);
	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intentResult) {
		try {
			// Passes activity results to the Sina SSO handler so an authorization started from
			// this screen can complete; failures are printed and the base class is still called.
			SsoHandler mSsoHandler = MyShareHelper.getInstance(this)
					.getSinaSsoHandler();
			if (mSsoHandler != null && intentResult != null) {
				mSsoHandler.authorizeCallBack(requestCode, resultCode,
						intentResult);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, intentResult);
	}

	@Override
	public void OnMainRoleChanged() {
	}

	/**
	 * Updates only the first scene whose id matches and refreshes the list once; it returns early
	 * when no results are loaded yet.
	 */
	@Override
	public void OnSouchangChangeListener(boolean bIsAddedBg, int sceneId) {
		FHAllScenes mAllscenes = (FHAllScenes)contentview.getContentData();
		if(mAllscenes == null || mAllscenes.getBacks() == null) return;
		for(FHScene s : mAllscenes.getBacks()){
			if(s.getId() == sceneId){
				s.setIs_added_background(bIsAddedBg?1:0);
				contentview.NotifyDataSetChanged();
				break;
			}
		} 
	}
	
	/**
	 * Holds the activity weakly so a message still queued after the activity is destroyed neither
	 * keeps it alive nor builds views on it.
	 */
	private static class MyHandler extends Handler{
		WeakReference<SearchSceneActivity> activity ;
		public MyHandler(SearchSceneActivity activity){
			this.activity=new WeakReference<SearchSceneActivity>(activity);
		}
		
		@Override
		 public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				//更新数据
				if(activity.get() != null) {
					int n=(Integer) msg.obj;
					activity.get().dinaymicLoadLayout(n);
				}
				break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
		
	}
}
