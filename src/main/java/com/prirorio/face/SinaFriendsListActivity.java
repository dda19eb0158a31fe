/*
 * Lists the Weibo accounts the signed-in user follows and posts invitation statuses that mention
 * the accounts the user checks. getSinaFriendlist fetches pages of 20 through
 * friendships/friends.json and appends them to frendList, which SinaAdapter renders. Paging state
 * lives in cursor, hasLoadAll and isLoading and is shared between the pull-to-refresh and
 * last-item callbacks, so only one load runs at a time and paging stops at the end. list_users
 * holds the checked users and is shared with the adapter to redraw checkboxes. invitation packs
 * mentions into 140-character statuses, schedules them two seconds apart on the client from the
 * latest fetch, then closes the screen.
 */
package com.prirorio.face;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.prirorio.face.model.SinaFriendsList;
import com.prirorio.face.model.SinaToken;
import com.prirorio.face.model.SinaUser;
import com.prirorio.face.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SinaFriendsListActivity extends Activity {

	private View iv_sinafriendlist_back;
	private PullToRefreshAdapterViewBase<ListView> lv_sinafriendlist;
	private TextView tv_invitation;
	private SinaAdapter adapter = null;
	private AsyncHttpClient client = null;
	private AlertDialog alertDialog;
	/**
	 * Set when a page comes back short, empty or with next_cursor 0; blocks further last-item
	 * loads until a refresh resets it.
	 */
	private boolean hasLoadAll = false;
	/**
	 * True from the start of a request until onFinish, which runs after either success or failure.
	 */
	private boolean isLoading = false;
	/**
	 * Paging position sent as the cursor parameter: 0 for the first page, afterwards the server's
	 * next_cursor.
	 */
	private int cursor = 0;
	private String invitationText = "邀请(0)";
	SinaFriendsList frendList = new SinaFriendsList();
	/**
	 * Users the user has checked; this same list object is given to SinaAdapter, which derives
	 * each row's checkbox from it.
	 */
	private List<SinaUser> list_users = new ArrayList<SinaUser>();
	/**
	 * Screen names of every loaded user, filled alongside frendList and cleared on refresh.
	 */
	private List<String> list_name = new ArrayList<String>();
	/**
	 * Read by every request and cleared in onDestroy; set before each launch, or taken from
	 * RTValues.MCurUser in onCreate.
	 */
	public static SinaToken sinaToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opened without a token from the find-friends page, the signed-in Sina account's is used.
		if (sinaToken == null) {
			sinaToken = com.prirorio.face.common.RTValues.MCurUser;
		}
		// Without a token or its user no request can be built, so the screen closes before
		// inflating any layout.
		if (sinaToken == null || sinaToken.getUser() == null) {
			Toast.makeText(this, "请先登录新浪微博", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		setContentView(R.layout.activity_sina_friends_list);
		findView();
		bindListener();
		initData();
	}

	public void findView() {
		iv_sinafriendlist_back = findViewById(R.id.iv_sinafriendlist_back);
		lv_sinafriendlist = (PullToRefreshAdapterViewBase<ListView>) findViewById(R.id.lv_sinafriendlist);
		tv_invitation = (TextView) findViewById(R.id.tv_invitation);
	}

	public void initData() {
		getSinaFriendlist(true, true);
	}

	public void bindListener() {
		iv_sinafriendlist_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_invitation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (list_users.isEmpty()) {
					Toast.makeText(SinaFriendsListActivity.this, "请勾选你要邀请的好友", Toast.LENGTH_LONG).show();
				} else {
					invitation(list_users);
				}
			}
		});

		lv_sinafriendlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (adapter != null) {
					SinaAdapter.ViewHolder holder = (SinaAdapter.ViewHolder) view.getTag();
					// getItem returns null, so the row's SinaUser is read from the tag that
					// getView sets on every bind.
					SinaUser user = (SinaUser) view.getTag(R.id.action_panel);
					holder.cb_item_sinafriendlist.toggle();
					if (holder.cb_item_sinafriendlist.isChecked()) {
						list_users.add(user);
					} else {
						// Removes the same object the adapter stored from frendList, so the
						// equality check matches it.
						list_users.remove(user);
					}
					tv_invitation.setText("邀请(" + list_users.size() + ")");
				}
			}
		});

		lv_sinafriendlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A refresh requested while a load runs is ignored and its indicator closed.
				if(!isLoading){
					getSinaFriendlist(true, false);
				} else {
					lv_sinafriendlist.post(new Runnable() {

						@Override
						public void run() {
							lv_sinafriendlist.onRefreshComplete();
						}
					});
				}
			}

		});

		lv_sinafriendlist.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (!hasLoadAll && !isLoading) {
					getSinaFriendlist(false, false);
				}
			}

		});
	}
	
	/**
	 * Created once and reused; only the first load shows it.
	 */
	private void showAlertDialog() {
		if (alertDialog == null) {
			alertDialog = Utils.createProcessingDialog(SinaFriendsListActivity.this);
		}
		alertDialog.show();
	}

	private void dismissAlertDialog() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}

	public void invitation(List<SinaUser> list) {
		String shareWord = "我正在玩画趣，可以做头像，又可以做漫画的神器，邀请你一起来玩，赶紧来试试吧！http://a.example/x1   ";
		List<String> list_status = new ArrayList<String>();
		List<String> list_users = new ArrayList<String>();
		// This local list of "@name " strings hides the field of checked users inside this method.
		for (int i = 0; i < list.size(); i++) {
			list_users.add("@" + list.get(i).getScreen_name() + " ");
		}
		// 按微博140字限制把@的好友分成多条微博
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list_users.size(); i++) {
			// Before appending a mention, if the share text plus the gathered mentions plus this
			// one would exceed 140 characters, the gathered batch becomes its own status and a new
			// batch starts. Example: with a 100-character share text and 30 characters gathered, a
			// 12-character mention makes 142, so the batch is flushed first.
			if (list_users.get(i).length() + shareWord.length() + sb.toString().length() > 140) {
				list_status.add(shareWord + sb.toString());
				sb = new StringBuilder();
			}
			sb.append(list_users.get(i));
		}
		// Flushes the last batch; an empty selection never reaches here because the invite click
		// handler stops it.
		if (sb.length() > 0) {
			list_status.add(shareWord + sb.toString());
		}
		
		for (int i = 0; i < list_status.size(); i ++) {
			final RequestParams params = new RequestParams();
			params.put("access_token", sinaToken.getAccess_key());
			params.put("status", list_status.get(i));
			params.put("url", "http://images.example/app_shareimg/app1.jpg");
			final String url = "https://api.weibo.com/2/statuses/upload_url_text.json";
			// client is the one created by the latest getSinaFriendlist call. The posts are queued
			// on the main thread with delays of 0, 2000, 4000 ms and so on, and still run after
			// finish().
			if (client != null) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						client.post(url, params, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								Toast.makeText(SinaFriendsListActivity.this, error.toString(), Toast.LENGTH_LONG).show();
							}
						});
					}
				}, i * 2000);
				
			}
		}
		// The toast and finish happen at once, before any post completes; only failures report
		// back, each as a toast.
		Toast.makeText(getApplicationContext(), "邀请已发出...", Toast.LENGTH_LONG).show();
		finish();
	}

	public static class SinaAdapter extends BaseAdapter {

		private Context context;
		private SinaFriendsList mList;
		private List<SinaUser> mUsers;

		public SinaAdapter(Context context, SinaFriendsList list,
				List<SinaUser> users) {
			this.context = context;
			this.mList = list;
			this.mUsers = users;
		}

		@Override
		public int getCount() {
			// Counts frendList's users, which getSinaFriendlist appends to in place, so
			// notifyDataSetChanged is enough after each page.
			return mList.getUsers().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder = null;
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_sinafriendlist, null);
				mHolder.iv_item_sinafriendlist_headpic = (ImageView) convertView
						.findViewById(R.id.iv_item_sinafriendlist_headpic);
				mHolder.tv_item_sinafriendlist_nickname = (TextView) convertView
						.findViewById(R.id.tv_item_sinafriendlist_nickname);
				mHolder.cb_item_sinafriendlist = (CheckBox) convertView
						.findViewById(R.id.cb_item_sinafriendlist);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			SinaUser user = mList.getUsers().get(position);
			// A second tag, keyed by R.id.action_panel, carries the bound user to the click
			// listener, while the plain tag stays the ViewHolder.
			convertView.setTag(R.id.action_panel, user);
			ImageLoader.getInstance().displayImage(
					user.getProfile_image_url(),
					mHolder.iv_item_sinafriendlist_headpic);
			mHolder.tv_item_sinafriendlist_nickname.setText(user
					.getScreen_name());
			// The checkbox is rebuilt from the selection list on every bind, so a recycled row
			// never shows another row's check.
			mHolder.cb_item_sinafriendlist.setChecked(mUsers.contains(user));

			return convertView;
		}

		public class ViewHolder {
			ImageView iv_item_sinafriendlist_headpic;
			TextView tv_item_sinafriendlist_nickname;
			CheckBox cb_item_sinafriendlist;
		}
	}

	public void getSinaFriendlist(final boolean isRefresh, final boolean isFirstLoad) {
		// A refresh resets the selection, the label, the loaded users and the paging before asking
		// for the first page; isFirstLoad only adds the blocking dialog.
		if (isRefresh) {
			if (isFirstLoad) {
				showAlertDialog();
			}
			list_name.clear();
			list_users.clear();
			tv_invitation.setText(invitationText);
			frendList.getUsers().clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			hasLoadAll = false;
			cursor = 0;
		}
		isLoading = true;

		String url = "https://api.weibo.com/2/friendships/friends.json";
		// A new client for each request; invitation later posts through the latest one.
		client = new AsyncHttpClient();
		RequestParams param = new RequestParams();
		param.put("access_token", sinaToken.getAccess_key());
		param.put("screen_name", sinaToken.getUser().getScreen_name());
		param.put("count", 20);
		param.put("cursor", cursor);
		client.get(SinaFriendsListActivity.this, url, param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String result = new String(responseBody);
						try {
							JSONObject jsonObj = new JSONObject(result);
							JSONArray infos = jsonObj.getJSONArray("users");
							// A page shorter than the requested 20 means there is nothing more to
							// fetch.
							if (infos == null || infos.length() < 20) {
								hasLoadAll = true;
							}
							// An empty page returns before next_cursor is read; the no-follows
							// toast appears only while no page has built the adapter yet.
							if (infos == null || infos.length() == 0) {
								if (adapter ==null) {
									Toast.makeText(SinaFriendsListActivity.this, "您没有关注任何人！", Toast.LENGTH_LONG).show();
								}
								return;
							}
							// next_cursor 0 also marks the end. Example: a page of 20 users with
							// next_cursor 20 makes the next last-item scroll request cursor 20.
							cursor = jsonObj.getInt("next_cursor");
							if (cursor == 0) {
								hasLoadAll = true;
							}
							for (int i = 0; i < infos.length(); i++) {
								JSONObject info = infos.getJSONObject(i);
								String headUrl = info.getString("avatar_large");
								String uid = info.getString("id");
								String nick = info.getString("screen_name");
								String gender = info.getString("gender");
								// Gender "m" maps to 1, any other value to 0.
								int user_gender = gender.equals("m") ? 1 : 0;
								list_name.add(nick);
								SinaUser user = new SinaUser();
								user.setGender(user_gender);
								user.setProfile_image_url(headUrl);
								user.setScreen_name(nick);
								user.setId(uid);
								frendList.getUsers().add(user);
							}
							// The adapter is created on the first non-empty page; later pages only
							// notify it.
							if (adapter == null) {
								adapter = new SinaAdapter(
										SinaFriendsListActivity.this, frendList,
										list_users);
								lv_sinafriendlist.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Toast.makeText(SinaFriendsListActivity.this, "获取关注好友失败!",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFinish() {
						// The pull indicator and the first-load dialog are closed only for refresh
						// loads, while isLoading is cleared after every load.
						if (isRefresh) {
							if (isFirstLoad) {
								dismissAlertDialog();
							}
							lv_sinafriendlist.onRefreshComplete();
						}
						isLoading = false;
						super.onFinish();
					}

				});
	}
	
	@Override
	protected void onDestroy() {
		// Clears the static token so the next launch takes a fresh one from its caller or from
		// RTValues.MCurUser.
		sinaToken = null;
		dismissAlertDialog();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// Umeng analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

}
