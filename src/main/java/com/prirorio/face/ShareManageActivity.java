/*
 * Lets the user bind or unbind three sharing platforms and shows the nickname of each bound
 * account. Platform index 0 to 2 links the parallel arrays flatform_sm, btns and tvNames. Each
 * button's view id is overwritten with its index, so a click maps straight to a platform. onResume
 * redraws every row from the login helper's OAuth state. A click logs out and resets the row when
 * the platform is authorized; otherwise it logs in and then fetches the user's profile to fill in
 * the nickname.
 */
package com.prirorio.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.tools.socialshare.LoginHelper.QQWeiboInfoListener;
import android.tools.socialshare.LoginHelper.QQWeiboLoginListener;
import android.tools.socialshare.LoginHelper.RenrenLoginListener;
import android.tools.socialshare.LoginHelper.RenrenUserInfoListener;
import android.tools.socialshare.LoginHelper.SinaLoginListener;
import android.tools.socialshare.LoginHelper.SinaUserInfoListener;
import android.tools.socialshare.SHARE_MEDIA;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.prirorio.face.utils.MyShareHelper;
import com.renn.rennsdk.AccessToken;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;

import org.json.JSONException;
import org.json.JSONObject;

// 分享设置 分享管理
public class ShareManageActivity extends Activity {
	private TextView btn_sinabind, btn_qqbind, btn_renrenbind;
	/**
	 * Platform keys in the same index order as flatform_sm.
	 */
	String[] flatformStr = { "sina", "tencent", "renren" };
	/**
	 * This order, SinaWeibo, qqWeibo, Renren, must match the order of tvNames and btns built in
	 * onCreate.
	 */
	SHARE_MEDIA[] flatform_sm = { SHARE_MEDIA.SinaWeibo, SHARE_MEDIA.qqWeibo,
			SHARE_MEDIA.Renren };
	private TextView tv_qqname, tv_sinaname, tv_renrenname;

	private TextView[] tvNames;
	private TextView[] btns;

	private static final String ActivityName = "ShareManageActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_manage);
		findView();

		// Built after findView so the arrays hold the found views rather than nulls, and before
		// bindListener, which iterates btns.
		tvNames = new TextView[] { tv_sinaname, tv_qqname, tv_renrenname };
		btns = new TextView[] { btn_sinabind, btn_qqbind, btn_renrenbind };
		bindListener();
	}

	public void findView() {
		tv_qqname = (TextView) findViewById(R.id.tv_qqname);
		tv_sinaname = (TextView) findViewById(R.id.tv_sinaname);
		tv_renrenname = (TextView) findViewById(R.id.tv_renrenname);
		btn_sinabind = (TextView) this.findViewById(R.id.btn_sinabind);
		btn_qqbind = (TextView) this.findViewById(R.id.btn_qqbind);
		btn_renrenbind = (TextView) this.findViewById(R.id.btn_renrenbind);
	}

	public void bindListener() {

		OnClickListener l = new OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				toggleAuth(id);
			}
		};
		// Replaces each button's layout id with its index 0 to 2; onClick reads that id back as
		// the platform index. After this, the original ids no longer find these buttons.
		for (int i = 0; i < btns.length; i++) {
			btns[i].setId(i);
			btns[i].setOnClickListener(l);
		}
		findViewById(R.id.iv_share_manage_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	/**
	 * 获取分享平台绑定的账号信息
	 * 
	 * @param flat
	 */
	public void getAccountInfo(int flat) {
		// A label is written only for a non-empty nickname, shown in parentheses. Otherwise it
		// keeps the blank text that checkLoginState set just before.
		String nickName = MyShareHelper.getInstance(this).getShareHelper()
				.getLoginHelper().getLoginedUserNickname(flatform_sm[flat]);
		if (!TextUtils.isEmpty(nickName)) {
			tvNames[flat].setText("(" + nickName + ")");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intentResult) {
		try {
			// The SSO handler comes from the share helper's login helper, the same helper that
			// started the Sina login in toggleAuth.
			SsoHandler mSsoHandler = MyShareHelper.getInstance(this)
					.getShareHelper().getLoginHelper().getmSsoHandler();
			if (mSsoHandler != null && intentResult != null) {
				mSsoHandler.authorizeCallBack(requestCode, resultCode,
						intentResult);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, intentResult);
	}

	/**
	 * 
	 * 绑定/解绑
	 * 
	 * @param flat
	 */
	private void toggleAuth(final int flat) {
		// The current OAuth state of the clicked platform decides the action: authorized means
		// unbind, anything else means bind.
		if (MyShareHelper.getInstance(ShareManageActivity.this).getShareHelper()
				.getLoginHelper().isOauthed(flatform_sm[flat])) {

			switch (flatform_sm[flat]) {

			case SinaWeibo:
				MyShareHelper.getInstance(this).getLoginHelper()
						.sinaLoginout(new SinaLoginListener() {

							@Override
							public void onCancel() {
								// 取消
							}

							@Override
							public void onError() {

							}

							@Override
							public void onCompete(Oauth2AccessToken token) {
								// 解绑成功
								try {
									// On logout success the Sina row returns to the bind look with
									// its nickname cleared; cancel and error leave the row
									// unchanged.
									btn_sinabind
											.setBackgroundResource(R.drawable.btn_bind_selector);
									btn_sinabind.setText("绑定");
									tvNames[flat].setText("");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

				break;
			case qqWeibo:
				MyShareHelper.getInstance(this).getLoginHelper()
						.qqweiboLoginout(new QQWeiboLoginListener() {

							@Override
							public void onError() {
							}

							@Override
							public void onCompete(WeiboToken token, String value) {
								btn_qqbind
										.setBackgroundResource(R.drawable.btn_bind_selector);
								btn_qqbind.setText("绑定");
								tvNames[flat].setText("");
							}
						});
				break;
			case Renren:
				MyShareHelper.getInstance(this).getLoginHelper()
						.renrenLoginout(new RenrenLoginListener() {

							@Override
							public void onCancel() {
							}

							@Override
							public void onCompete(AccessToken token, String uid) {
								// For Renren the button is reached through btns[flat], the same
								// view as btn_renrenbind when flat is 2.
								btns[flat]
										.setBackgroundResource(R.drawable.btn_bind_selector);
								btns[flat].setText("绑定");
								tvNames[flat].setText("");
							}
						});

				break;
			default:

			}

		} else {
			switch (flatform_sm[flat]) {
			case SinaWeibo:

				try {
					MyShareHelper.getInstance(ShareManageActivity.this)
							.getLoginHelper()
							.sinaLoginin(new SinaLoginListener() {

								@Override
								public void onCancel() {
									// 取消绑定

								}

								@Override
								public void onError() {

								}

								@Override
								public void onCompete(Oauth2AccessToken token) {

									// The label is cleared first, then the nickname is requested
									// with the new token and filled in from the screen_name field
									// of the returned JSON text.
									tvNames[flat].setText("");

									// 绑定成功获取用户昵称
									MyShareHelper
											.getInstance(
													ShareManageActivity.this)
											.getLoginHelper()
											.getSinaUserInfo(
													token,
													new SinaUserInfoListener() {

														@Override
														public void onError(
																WeiboException e) {

														}

														@Override
														public void onComplete(
																String value) {
															try {
																JSONObject jsonObj = new JSONObject(
																		value);
																// A missing screen_name field throws JSONException,
																// which is printed, leaving the label blank.
																tvNames[flat]
																		.setText(jsonObj
																				.getString("screen_name"));
															} catch (JSONException e) {
																e.printStackTrace();
															}
														}
													});

								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case qqWeibo:
				MyShareHelper.getInstance(this).getLoginHelper()
						.qqweiboLoginin(new QQWeiboLoginListener() {

							@Override
							public void onError() {

							}

							@Override
							public void onCompete(WeiboToken token, String value) {
								// QQ Weibo login returns a token that is passed on to fetch the
								// user info.
								tvNames[flat].setText("");

								MyShareHelper
										.getInstance(ShareManageActivity.this)
										.getLoginHelper()
										.getQQWeiboUserInfo(
												token,
												new QQWeiboInfoListener() {

													@Override
													public void onError() {

													}

													@Override
													public void onComplete(
															JSONObject value) {
														try {
															JSONObject dataObj;
															// The QQ nickname is read from the nick field nested
															// inside the data object.
															dataObj = value
																	.getJSONObject("data");
															tvNames[flat]
																	.setText(dataObj
																			.getString("nick"));
														} catch (JSONException e) {
															e.printStackTrace();
														}

													}
												});
							}
						});
				break;
			case Renren:
				MyShareHelper.getInstance(this).getLoginHelper()
						.renrenLoginin(new RenrenLoginListener() {

							@Override
							public void onCancel() {
								// 取消绑定

							}

							@Override
							public void onCompete(AccessToken token, String uid) {
								// Renren user info is looked up by the uid returned at login, not
								// by the token, and the nickname is read from the name field.
								tvNames[flat].setText("");

								MyShareHelper
										.getInstance(ShareManageActivity.this)
										.getLoginHelper()
										.getRenrenUserInfo(
												uid,
												new RenrenUserInfoListener() {

													@Override
													public void onError(
															String value) {

													}

													@Override
													public void onComplete(
															JSONObject jsonObject) {
														try {
															tvNames[flat]
																	.setText(jsonObject
																			.getString("name"));
														} catch (JSONException e) {
															e.printStackTrace();
														}

													}
												});
							}
						});
				break;
			default:
			}

		}

	}

	/**
	 * Runs from onResume, so every row also reflects binding changes made while this screen was
	 * paused.
	 */
	private void initShareAccountData() {
		for (int i = 0; i < flatform_sm.length; i++) {
			checkLoginState(i);
		}
	}

	/**
	 * 检测是否登录，false显示绑定状态，true显示绑定信息
	 * 
	 * @param flat
	 */
	private void checkLoginState(int flat) {
		// Authorized rows get the unbind background and text, with the label cleared before
		// getAccountInfo may fill it; all other rows are reset to the bind state.
		if (MyShareHelper.getInstance(this).getLoginHelper()
				.isOauthed(flatform_sm[flat])) {
			btns[flat].setBackgroundResource(R.drawable.btn_cancelbind_selector);
			btns[flat].setText("解绑");
			tvNames[flat].setText("");
			// 获取该渠道的名称用于显示
			getAccountInfo(flat);

		} else {
			btns[flat].setBackgroundResource(R.drawable.btn_bind_selector);
			btns[flat].setText("绑定");
			tvNames[flat].setText("");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initShareAccountData();
	}

	@Override
	protected void onDestroy() {
		// Releases MyShareHelper's resources when this screen is destroyed.
		MyShareHelper.releaseSources();
		super.onDestroy();
	}

}
