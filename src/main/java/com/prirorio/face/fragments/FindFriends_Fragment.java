/*
 * Builds the screen of ways to find friends: a search button, a sliding-menu button, and rows that
 * open the may-know list, the phone contacts, a Sina Weibo login leading to a friend list, a QQ
 * invite share and a webpage share through weixinShareWebpage. onCreateView inflates the layout,
 * initView finds the views and sizes the search image, and bindListener attaches a click handler
 * to each. The sliding menu must be supplied through newInstance, because the sliding button calls
 * it directly. Login and share results arrive in SDK callbacks, and the Weibo path passes its
 * result to SinaFriendsListActivity through a static field.
 */
package com.prirorio.face.fragments;

import Model.ShareMediaWebpage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.tools.socialshare.LoginHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prirorio.face.MayKnownActivity;
import com.prirorio.face.R;
import com.prirorio.face.SearchFriendActivity;
import com.prirorio.face.SinaFriendsListActivity;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.SinaToken;
import com.prirorio.face.model.SinaUser;
import com.prirorio.face.utils.ContactsActivity;
import com.prirorio.face.utils.MyShareHelper;
import com.prirorio.face.utils.Util;
import com.prirorio.face.view.SlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class FindFriends_Fragment extends Fragment{

	private View kenengrenshiLayout;
	private View shoujiLayout;
	private View weiboLayout;
	private View qqLayout;
	private View weixinLayout;
	private View iv_main_sliding;
	
	private ImageView et_findfragment_search;
	
	/**
	 * Set only through setmSlidingMenu; the sliding button dereferences it on click.
	 */
	private SlidingMenu mSlidingMenu;
	
	public void setmSlidingMenu(SlidingMenu mSlidingMenu){
		this.mSlidingMenu = mSlidingMenu;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_findfriends, container, false );
		initView(view);
		bindListener();
		return view;
	}
	
	
	public static FindFriends_Fragment newInstance(SlidingMenu slidingMenu){
		FindFriends_Fragment findffriendsFragment = new FindFriends_Fragment();
		findffriendsFragment.setmSlidingMenu(slidingMenu);
		return findffriendsFragment;
	}
	
	private void initView(View view) {
		kenengrenshiLayout = view.findViewById(R.id.kenengrenshiLayout);
		shoujiLayout = view.findViewById(R.id.shoujiLayout);
		weiboLayout = view.findViewById(R.id.weiboLayout);
		qqLayout = view.findViewById(R.id.qqLayout);
		weixinLayout = view.findViewById(R.id.weixinLayout);
		iv_main_sliding = view.findViewById(R.id.mf_sliding);
		et_findfragment_search = (ImageView) view.findViewById(R.id.tv_findfragment_search);
				
		// The height set below is 47/660 of the width left after 24dp. For example, a 1080-pixel
		// screen with Dp2Px returning 72 gives (1080 - 72) * 47 / 660 = 71.78, truncated to 71
		// pixels.
		et_findfragment_search.measure(0, 0);
		// The cast requires the image's parent to be a LinearLayout, and the height is written
		// straight into the existing params object.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)et_findfragment_search.getLayoutParams();
		linearParams.height = (int)((GlobleData.screenWidth-Util.Dp2Px(getActivity(), 24.0f))*47/660f);
	}
	
	public void bindListener(){
		et_findfragment_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),SearchFriendActivity.class));
			}
		});
		iv_main_sliding.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSlidingMenu.showRightView(false);
			}
		});
		kenengrenshiLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), MayKnownActivity.class));
			}
		});
		
		shoujiLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), ContactsActivity.class));
			}
		});
		
		weiboLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startSinaLogin();
			}
		});
		
		qqLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends a fixed app name, link, title, summary and icon; the last argument 2
				// reaches shareToQQText as its ext_int.
				shareToQQText("画趣","http://www.facemaker.example/","来自画趣的邀请","我正在玩画趣，可以做头像，又可以做漫画的神器，邀请你一起来玩，赶紧来试试吧！","http://img.facemaker.example/imgs/icon.png",2);
			}
		});
		
		weixinLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The share waits for the icon to load; on failure or cancel the listener does
				// nothing, so no share starts.
				ImageLoader.getInstance().loadImage("http://img.facemaker.example/imgs/icon.png", new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						
						ShareMediaWebpage sm = new ShareMediaWebpage();
						sm.setTitle("来自画趣的邀请");
						sm.setUrl("http://www.facemaker.example");
						// The loaded icon is scaled to a 100 by 100 thumbnail without filtering
						// before it is attached to the share.
						Bitmap smallBm = Bitmap.createScaledBitmap(loadedImage, 100, 100, false);
						sm.setThumb(smallBm);
						sm.setDescription("我正在玩画趣，可以做头像，又可以做漫画的神器，邀请你一起来玩，赶紧来试试吧！");
						MyShareHelper.getInstance(getActivity()).getShareHelper().weixinShareWebpage(false, sm);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
				
			}
		});
	}
	
	public void startSinaLogin() {
		try {
			// The outer try only prints exceptions thrown while this call runs; errors and cancels
			// reported to the listener are ignored.
			MyShareHelper.getInstance(getActivity()).getShareHelper().getLoginHelper().sinaLoginin(new LoginHelper.SinaLoginListener() {

				@Override
				public void onError() {
				}

				@Override
				public void onCompete(Oauth2AccessToken token) {
					// Once a token arrives, an analytics event is recorded, and the token's uid
					// and access key are kept in finals for the nested user-info callback.
					MobclickAgent.onEvent(getActivity(), "login_sina");
					final String access_key = token.getToken();
					final String userId = token.getUid();
					SinaToken sToken = new SinaToken();
					sToken.setAccess_key(access_key);
					sToken.setUid(userId);
					MyShareHelper.getInstance(getActivity()).getLoginHelper().getSinaUserInfo(token, new LoginHelper.SinaUserInfoListener() {

						@Override
						public void onError(WeiboException e) {
							
						}

						@Override
						public void onComplete(String value) {
							SinaUser user = new SinaUser();
							try {
								// getString throws when a key is missing, which lands in the empty
								// catch, so no activity starts in that case.
								JSONObject obj = new JSONObject(value);
								// Gender maps to 0 only for "f"; "m", an empty value and any other
								// value map to 1, so "n" gives 1.
								String sexStr = obj.getString("gender");
								if (TextUtils.isEmpty(sexStr)) {
									user.setGender(1);
								} else if (sexStr.equals("m")) {
									user.setGender(1);
								} else if (sexStr.equals("f")) {
									user.setGender(0);
								} else {
									user.setGender(1);
								}
								user.setId(userId);
								user.setProfile_image_url(obj.getString("profile_image_url"));
								user.setScreen_name(obj.getString("screen_name"));
								SinaToken token = new SinaToken();
								token.setUser(user);
								token.setAccess_key(access_key);
								token.setUid(userId);
								token.setOpenid("");
								// The token is handed over through a static field, which must be
								// set before the activity is started.
								SinaFriendsListActivity.sinaToken = token;
								startActivity(new Intent(getActivity(), SinaFriendsListActivity.class));
							} catch (Exception e) {
							}
						}

					});
				}

				@Override
				public void onCancel() {
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * 分享链接到QQ，ext_int 作为 cflag 参数传入
	 */
	public void shareToQQText(String appName, String targetUrl, String title,
			String summury, String imageUrl, int ext_int) {
		// Fills a default-type share bundle from the arguments. A new QQAuth and QQShare are
		// created on each call, using the app id string passed to createInstance.
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
				QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summury);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL,
				targetUrl);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, ext_int);
		QQShare shareQQ = new QQShare(getActivity(), QQAuth.createInstance(
				"YOUR_QQ_APP_ID", getActivity()).getQQToken());
		shareQQ.shareToQQ(getActivity(), params, new IUiListener() {
			@Override
			public void onCancel() {
			}

			@Override
			public void onComplete(Object response) {
			}

			@Override
			public void onError(UiError uiError) {
				// Only errors give feedback: the SDK's error message is shown as a short toast,
				// while completion and cancel do nothing.
				Toast.makeText(getActivity(), uiError.errorMessage,
						Toast.LENGTH_SHORT).show();
			}
		});
	}
	
}
