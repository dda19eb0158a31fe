/*
 * Signs the user in through Sina Weibo or QQ. A tap starts that platform's login through the
 * shared LoginHelper. On success it fetches the profile and maps it into a SinaUser inside a
 * SinaToken. saveSinaInfo then records the login type and current user in RTValues, and
 * MainActivity is opened. The analytics session follows the activity's pause and resume, and the
 * helper's resources are released in onDestroy.
 */
package com.prirorio.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.tools.socialshare.LoginHelper;
import android.tools.socialshare.SHARE_MEDIA;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prirorio.face.common.RTValues;
import com.prirorio.face.model.LoginInfo;
import com.prirorio.face.model.SinaToken;
import com.prirorio.face.model.SinaUser;
import com.prirorio.face.utils.MyShareHelper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.auth.QQToken;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class OtherAcountLoginActivity extends Activity implements View.OnClickListener{


	private LinearLayout layout_sinalogin;//新浪微博登录布局
	private LinearLayout layout_qqlogin;//qq登录布局
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_count_login);
		findView();
		bindListener();
	}

	public void findView(){
		layout_sinalogin = (LinearLayout)findViewById(R.id.layout_sinalogin);
		layout_qqlogin = (LinearLayout)findViewById(R.id.layout_qqlogin);
	}
	public void bindListener(){
		layout_sinalogin.setOnClickListener(this);
		layout_qqlogin.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_sinalogin:
			startSinaLogin();
			break;
		case R.id.layout_qqlogin:
			startQQlogin();
			break;
		}
		
	}
	private void startSinaLogin(){
		try {
			MyShareHelper.getInstance(this).getLoginHelper().sinaLoginin(new LoginHelper.SinaLoginListener() {
				
				@Override
				public void onError() {
					
					Toast.makeText(OtherAcountLoginActivity.this, "登录失败 ", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onCompete(Oauth2AccessToken token) {
					MobclickAgent.onEvent(OtherAcountLoginActivity.this, "login_sina");
					
					// Token and uid are copied into finals so the nested profile callback can put
					// them on the token it builds.
					final String access_key = token.getToken();
					final String userId = token.getUid();
					final SinaToken mToken = new SinaToken();
					mToken.setAccess_key(access_key);
					mToken.setUid(userId);
					MyShareHelper.getInstance(OtherAcountLoginActivity.this).getLoginHelper().getSinaUserInfo(token, new LoginHelper.SinaUserInfoListener() {
						
						@Override
						public void onError(WeiboException e) {
							Toast.makeText(OtherAcountLoginActivity.this, "获取用户信息失败"+e.getMessage(), Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onComplete(String value) {
							SinaUser user = new SinaUser();
							try {
								JSONObject jsonObj = new JSONObject(value);
								// 取出用户信息
								String sexStr = (String) jsonObj.get("gender");
								if (TextUtils.isEmpty(sexStr)) {
									user.setGender(1);
								} else {
									if (sexStr.equals("m")) {
										user.setGender(1);
									} else if (sexStr.equals("f")) {
										user.setGender(0);
									} else {
										user.setGender(1);
									}
								}
								user.setId(userId);
								user.setProfile_image_url(jsonObj
										.getString("profile_image_url"));
								user.setScreen_name(jsonObj
										.getString("screen_name"));
								SinaToken stoken = new SinaToken();
								stoken.setUser(user);
								stoken.setAccess_key(access_key);
								stoken.setUid(userId);
								// Sina tokens carry an empty openid, while the QQ path puts the
								// openid in both uid and openid.
								stoken.setOpenid("");
								saveSinaInfo(stoken, SHARE_MEDIA.SinaWeibo);
								navigateToMainActivity(stoken, SHARE_MEDIA.SinaWeibo);
							} catch (Exception ex) {
								// A parse error or a missing key shows a generic failure, and the
								// user stays on this screen.
								Toast.makeText(OtherAcountLoginActivity.this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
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
	 * Maps the platform to loginType 1 to 4; any other platform keeps the previous value. The
	 * token becomes the current user, and any exception is ignored.
	 */
	private void saveSinaInfo(SinaToken token,SHARE_MEDIA platform) {
		try {

			if (platform == SHARE_MEDIA.SinaWeibo)
				RTValues.loginType = 1;
			else if (platform == SHARE_MEDIA.qqWeibo)
				RTValues.loginType = 2;
			else if (platform == SHARE_MEDIA.Renren)
				RTValues.loginType = 3;
			else if (platform == SHARE_MEDIA.QQ)
				RTValues.loginType = 4;
			LoginInfo loginType = new LoginInfo();
			loginType.setType(RTValues.loginType);
			loginType.setUid(token.getUid());
			RTValues.MCurUser = token;
		} catch (Exception ex) {

		}
	}
	
	private void startQQlogin(){
		try {
			MyShareHelper.getInstance(this).getLoginHelper().qqLoginin(new LoginHelper.QQLoginListener() {
				
				@Override
				public void onError() {
					
				}
				
				@Override
				public void onCompete(QQToken token) {
					MobclickAgent.onEvent(OtherAcountLoginActivity.this, "login_qq");
					final String access_key = token.getAccessToken();
					// For QQ, the openid serves as the user id.
					final String userId = token.getOpenId();
					final SinaToken sToken = new SinaToken();
					sToken.setAccess_key(access_key);
					sToken.setUid(userId);
					MyShareHelper.getInstance(OtherAcountLoginActivity.this).getLoginHelper().getQQUserInfo(token, new LoginHelper.QQUserInfoListener() {
						
						@Override
						public void onError() {
							Toast.makeText(OtherAcountLoginActivity.this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
						}
						@Override
						public void onCancel() {
							Toast.makeText(OtherAcountLoginActivity.this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
						}		
						@Override
						public void onComplete(String value) {
							SinaUser user = new SinaUser();
							try {
								
									JSONObject jsonObj = new JSONObject(value);
									// Gender "男" maps to 1 and "女" to 0; an empty or any other
									// value maps to 1. getString throws when a key is missing, and
									// the catch below handles it.
									String gender = jsonObj.getString("gender");
									if (TextUtils.isEmpty(gender)) {
										user.setGender(1);
									} else {
										if(gender.equals("男")){
											user.setGender(1);
										}else if(gender.equals("女")){
											user.setGender(0);
										}else {
											user.setGender(1);
										}
									}
									user.setId(userId);
									// The avatar is read from figureurl_qq_2.
									user.setProfile_image_url(jsonObj.getString("figureurl_qq_2"));
									user.setScreen_name(jsonObj.getString("nickname"));
									SinaToken token = new SinaToken();
									token.setUser(user);
									token.setAccess_key(access_key);
									token.setUid(userId);
									token.setOpenid(userId);
									saveSinaInfo(token,SHARE_MEDIA.QQ);
									navigateToMainActivity(token, SHARE_MEDIA.QQ);
									
							} catch (Exception e) {
								Toast.makeText(OtherAcountLoginActivity.this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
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
	 * Both arguments are ignored. This activity is not finished, so pressing back from
	 * MainActivity returns here.
	 */
	private void navigateToMainActivity(SinaToken user,SHARE_MEDIA platform) {
		startActivity(new Intent(this,MainActivity.class));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The analytics session is paused and resumed together with the activity.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onDestroy() {
		// Releases the shared helper's resources when this screen goes away.
		MyShareHelper.releaseSources();
		super.onDestroy();
	}

}
