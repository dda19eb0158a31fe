/*
 * Wraps four social-login SDKs (QQ, Tencent Weibo, Sina Weibo, Renren) behind one object. The
 * constructor builds each client from Common's constants, each login method starts that SDK's flow
 * and reports through a small listener interface, and each get...UserInfo method fetches a profile
 * and caches its nickname in the private "nicks" SharedPreferences under a platform-prefixed key.
 * isOauthed reloads the token fields from each SDK's stored state, and getLoginedUserNickname
 * builds its cache key from those fields, so a fresh instance needs isOauthed or a login first.
 * Login methods cast the held context to Activity, so it must be one.
 */
package android.tools.socialshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.renn.rennsdk.AccessToken;
import com.renn.rennsdk.RennClient;
import com.renn.rennsdk.RennExecutor;
import com.renn.rennsdk.RennResponse;
import com.renn.rennsdk.exception.RennException;
import com.renn.rennsdk.param.GetUserParam;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.LogoutAPI;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.weibo.sdk.android.api.UserAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {
	// sina
	private WeiboAuth.AuthInfo mAuthInfo;

	// 获取授权令牌
	private Oauth2AccessToken mAccessToken;

	// 获取SSO授权请求类
	private SsoHandler mSsoHandler;

	// QQ
	private QQToken mQQToken;
	/**
	 * mTencent runs the QQ login and session checks; mQQAuth supplies the token after login and
	 * performs logout.
	 */
	private QQAuth mQQAuth;
	private Tencent mTencent;

	// 腾讯微博
	private WeiboToken mQQWeiboToken;

	// 人人网
	private AccessToken mRennToken;

	/* 微博认证授权回调类 */
	private WeiboAuth weiboAuth;

	/**
	 * Used for toasts, preferences and the Activity casts in the login flows; replaced through
	 * setContext.
	 */
	private Context mContext;

	/**
	 * Obtained once from RennClient.getInstance in initRenren and reused by every Renren method.
	 */
	private RennClient renrenClient;

	/**
	 * initQQ and initRenren call getApplicationContext on the context, so it must not be null
	 * here.
	 */
	public LoginHelper(Context context) {
		this.mContext = context;
		initQQ();
		initSina();
		initRenren();
	}

	/**
	 * Only the Sina objects are rebuilt, because WeiboAuth is built from the context itself while
	 * the QQ and Renren clients were built from the application context; a null context leaves the
	 * old Sina objects in place.
	 */
	public void setContext(Context context) {
		this.mContext = context;
		if (mContext != null) {
			initSina();
		}
	}
	
	// qq
	public interface QQLoginListener {
		public void onCompete(QQToken mToken);

		public void onCancel();

		public void onError();
	}

	/**
	 * Requests the "all" scope; on success the token is read from mQQAuth rather than parsed from
	 * the response object.
	 */
	public void qqLoginin(final QQLoginListener qqLoginListener) {

		mTencent.login((Activity) mContext, "all", new IUiListener() {

			@Override
			public void onCancel() {
				if (qqLoginListener != null) {
					qqLoginListener.onCancel();
				}
			}

			@Override
			public void onComplete(Object response) {
				mQQToken = mQQAuth.getQQToken();
				if (qqLoginListener != null) {
					qqLoginListener.onCompete(mQQToken);
				}
			}

			@Override
			public void onError(UiError e) {
				// The failure toast is shown before the listener hears of the error.
				Toast.makeText(mContext, "登录失败：" + e.errorMessage,
						Toast.LENGTH_LONG).show();
				if (qqLoginListener != null) {
					qqLoginListener.onError();
				}
			}
		});

	}

	/**
	 * Acts only when a valid session exists; otherwise, or if logout throws, the listener is never
	 * called.
	 */
	public void qqLoginout(QQLoginListener qqLoginListener) {
		if (mQQAuth != null) {
			if (mQQAuth.isSessionValid()) {
				try {
					mQQAuth.logout(mContext);
					mQQToken = null;
					Toast.makeText(mContext, "注销成功", Toast.LENGTH_SHORT).show();
					if (qqLoginListener != null) {
						// A null token tells the listener that the user is now logged out.
						qqLoginListener.onCompete(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}
	
	public interface QQUserInfoListener {
		public void onComplete(String jsonStr);

		public void onCancel();

		public void onError();
	}

	/**
	 * listener is called without a null check here, so callers must pass one. The nickname is
	 * cached as "QQ_" + openId, e.g. open id "X1" gives key "QQ_X1".
	 */
	public void getQQUserInfo(final QQToken qqtoken,final QQUserInfoListener listener) {
		UserInfo userInfo = new UserInfo(mContext, qqtoken);
		userInfo.getUserInfo(new IUiListener() {

			@Override
			public void onCancel() {
				listener.onCancel();
			}

			@Override
			public void onComplete(Object response) {
				try {
					// A malformed response only skips caching; onComplete below still receives the
					// raw string.
					JSONObject jsonObj = new JSONObject(response.toString());
					SharedPreferences sp = mContext.getSharedPreferences(
							"nicks", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("QQ_" + qqtoken.getOpenId(),
							jsonObj.getString("nickname"));
					editor.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				listener.onComplete(response.toString());
			}

			@Override
			public void onError(UiError error) {
				listener.onError();
			}
		});
	}
	
	/**
	 * Both QQ objects use the same app id and the application context, so they do not hold on to
	 * an Activity.
	 */
	private void initQQ() {
		this.mQQAuth = QQAuth.createInstance(Common.QZoneAppId,
				mContext.getApplicationContext());
		this.mTencent = Tencent.createInstance(Common.QZoneAppId,
				mContext.getApplicationContext());
	}

	public interface QQWeiboLoginListener {
		public void onError();

		public void onCompete(WeiboToken mToken, String name);
	}

	/**
	 * Registers an auth listener, then starts auth; if the Tencent Weibo app is missing or too
	 * old, the flow moves to the TXWeiboAuthrize activity, which gets the same listener through a
	 * static setter.
	 */
	public void qqweiboLoginin(final QQWeiboLoginListener qqweiboListener) {
		final Context appContext = mContext.getApplicationContext();
		try {
			// Long.valueOf throws for a non-numeric id; the catch below only logs it, and no
			// listener callback runs.
			AuthHelper.register(mContext,
					Long.valueOf(Common.qqWeiboAppId),
					Common.qqWeiboAppSecret, new OnAuthListener() {

						// 如果授权失败，err则返回相关的错误提示信息
						@Override
						public void onAuthFail(int result, String err) {
							Toast.makeText(mContext, "登录失败：" + err,
									Toast.LENGTH_SHORT).show();
							// Each callback unregisters, so the registration ends with whichever
							// outcome arrives first.
							AuthHelper.unregister(mContext);
							if (qqweiboListener != null) {
								qqweiboListener.onError();
							}
						}

						// 授权成功返回相应的授权信息
						@Override
						public void onAuthPassed(String name, WeiboToken token) {
							// These keys are what isOauthed reads back. REFRESH_TOKEN is stored
							// empty, and AUTHORIZETIME is in seconds: 123456789 ms divided by 1000
							// stores "123456".
							Util.saveSharePersistent(appContext, "ACCESS_TOKEN",
									token.accessToken);
							Util.saveSharePersistent(appContext, "EXPIRES_IN",
									token.expiresIn + "");
							Util.saveSharePersistent(appContext, "OPEN_ID",
									token.openID);
							Util.saveSharePersistent(appContext, "REFRESH_TOKEN",
									"");
							Util.saveSharePersistent(appContext, "CLIENT_ID",
									Common.qqWeiboAppId);
							Util.saveSharePersistent(appContext, "AUTHORIZETIME",
									String.valueOf(System.currentTimeMillis() / 1000l));
							AuthHelper.unregister(mContext);
							mQQWeiboToken = token;
							if (qqweiboListener != null) {
								qqweiboListener.onCompete(mQQWeiboToken, name);
							}
						}

						@Override
						public void onWeiBoNotInstalled() {
							AuthHelper.unregister(mContext);
							Intent intent = new Intent(mContext,
									TXWeiboAuthrize.class);
							// The listener has to be set before startActivity so the new activity
							// can report the result.
							TXWeiboAuthrize.setListener(qqweiboListener);
							mContext.startActivity(intent);
						}

						@Override
						public void onWeiboVersionMisMatch() {
							AuthHelper.unregister(mContext);
							Intent intent = new Intent(mContext,
									TXWeiboAuthrize.class);
							TXWeiboAuthrize.setListener(qqweiboListener);
							mContext.startActivity(intent);
						}

					});
			AuthHelper.auth(mContext, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wipes all values Util stored and reports success without contacting the server; the listener
	 * gets a null token and a null name.
	 */
	public void qqweiboLoginout(QQWeiboLoginListener qqweiboListener) {
		Util.clearSharePersistent(mContext);
		mQQWeiboToken = null;

		Toast.makeText(mContext, "注销成功", Toast.LENGTH_SHORT).show();
		if (qqweiboListener != null) {
			qqweiboListener.onCompete(mQQWeiboToken, null);
		}
	}

	public interface QQWeiboInfoListener {

		public void onComplete(JSONObject jsonObject);

		public void onError();
	}

	/**
	 * The nickname is read from data.nick and cached as "QQWeibo_" + openID. A null or failed
	 * result goes to onError, but a JSON error still calls onComplete with the object.
	 */
	public void getQQWeiboUserInfo(final WeiboToken token,
			final QQWeiboInfoListener qqweiboListener) {
		// 微博对象
		AccountModel account = new AccountModel(token.accessToken);
		// 微博接口对象
		UserAPI userAPI = new UserAPI(account);
		// 获取用户信息
		userAPI.getUserInfo(mContext, "json", new HttpCallback() {

			@Override
			public void onResult(Object object) {
				ModelResult result = (ModelResult) object;
				if (result != null && result.isSuccess()) {
					JSONObject jsonObj = (JSONObject) result.getObj();
					try {
						String nick = jsonObj.getJSONObject("data").getString(
								"nick");
						String openId = token.openID;
						SharedPreferences sp = mContext.getSharedPreferences(
								"nicks", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("QQWeibo_" + openId, nick);
						editor.commit();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (qqweiboListener != null) {
						qqweiboListener.onComplete(jsonObj);
					}
				} else if (qqweiboListener != null) {
					qqweiboListener.onError();
				}
			}

		}, null, 4);
	}

	private void weixinLoginin(Context context) {

	}

	private void weixinLoginout(Context context) {

	}

	// sina
	public interface SinaLoginListener {
		public void onCompete(Oauth2AccessToken accessToken);

		public void onError();

		public void onCancel();
	}

	/**
	 * The SsoHandler is kept in a field so getmSsoHandler can return it to callers; it is built
	 * from the weiboAuth that initSina prepared for the current context.
	 */
	public void sinaLoginin(final SinaLoginListener sinaLoginListener) {
		try {
			// SSO 授权, 仅客户端
			mSsoHandler = new SsoHandler((Activity) mContext, weiboAuth);
			mSsoHandler.authorize(new WeiboAuthListener() {

				@Override
				public void onComplete(Bundle values) {
					// 从 Bundle 中解析 Token
					mAccessToken = Oauth2AccessToken.parseAccessToken(values);
					// When the parsed token is not valid, only a toast appears and the listener is
					// not called.
					if (mAccessToken.isSessionValid()) {
						// 保存 Token 到 SharedPreferences
						AccessTokenKeeper.writeAccessToken(mContext,
								mAccessToken);
						if (sinaLoginListener != null) {
							sinaLoginListener.onCompete(mAccessToken);
						}
					} else {
						Toast.makeText(mContext,
								"登录失败：" + "session is not valid",
								Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void onWeiboException(WeiboException e) {
					Toast.makeText(mContext, "登录失败：" + e.getMessage(),
							Toast.LENGTH_LONG).show();
					if (sinaLoginListener != null) {
						sinaLoginListener.onError();
					}
				}

				@Override
				public void onCancel() {
					if (sinaLoginListener != null) {
						sinaLoginListener.onCancel();
					}
				}
			});
		} catch (Exception e) {
			// Failures while setting up, such as a ClassCastException when mContext is not an
			// Activity, end up only as a toast.
			Toast.makeText(mContext, "错误：" + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * Does nothing without a valid stored token. A server reply whose "result" is "true" clears
	 * the saved token and reports null; any other value, or unparsable JSON, reports onError; an
	 * empty reply triggers no callback.
	 */
	public void sinaLoginout(final SinaLoginListener sinaLoginListener) {
		if (mAccessToken != null) {
			if (mAccessToken.isSessionValid()) {
				LogoutAPI mLogoutAPI = new LogoutAPI(mAccessToken);
				mLogoutAPI.logout(new RequestListener() {

					@Override
					public void onComplete(String response) {
						if (!TextUtils.isEmpty(response)) {
							try {
								JSONObject obj = new JSONObject(response);
								String value = obj.getString("result");

								if ("true".equalsIgnoreCase(value)) {
									AccessTokenKeeper.clear(mContext);
									mAccessToken = null;
									if (sinaLoginListener != null) {
										sinaLoginListener.onCompete(null);
									}
								} else {
									Toast.makeText(
											mContext,
											"注销失败：error_code:"
													+ obj.getString("error_code"),
											Toast.LENGTH_LONG).show();
									if (sinaLoginListener != null) {
										sinaLoginListener.onError();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(mContext,
										"注销失败：" + e.getMessage(),
										Toast.LENGTH_LONG).show();
								if (sinaLoginListener != null) {
									sinaLoginListener.onError();
								}
							}
						}
					}

					@Override
					public void onWeiboException(WeiboException e) {
						Toast.makeText(mContext, "注销失败：" + e.getMessage(),
								Toast.LENGTH_LONG).show();
						if (sinaLoginListener != null) {
							sinaLoginListener.onError();
						}
					}
				});
			}

		}
	}

	/**
	 * Rebuilt on every setContext with a non-null context, so sinaLoginin always uses the latest
	 * context.
	 */
	private void initSina() {
		mAuthInfo = new WeiboAuth.AuthInfo(mContext, Common.SinaWeiboAppId,
				Common.SinaREDIRECT_URL, Common.SinaSCOPE);
		weiboAuth = new WeiboAuth(mContext, mAuthInfo);
	}
	
	public interface SinaUserInfoListener {
		public void onComplete(String response);
		
		public void onError(WeiboException exception);
	}
	
	/**
	 * The token's uid must be numeric for Long.valueOf; the screen_name is cached as "Sina_" +
	 * uid, and a parse failure still passes the raw response to onComplete.
	 */
	public void getSinaUserInfo(final Oauth2AccessToken accessToken, final SinaUserInfoListener listener) {
		UsersAPI usersAPI = new UsersAPI(accessToken);
		usersAPI.show(Long.valueOf(accessToken.getUid()), new RequestListener() {

			@Override
			public void onComplete(String response) {
				try {
					JSONObject jsonObj = new JSONObject(response);
					SharedPreferences sp = mContext.getSharedPreferences(
							"nicks", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("Sina_" + accessToken.getUid(),
							jsonObj.getString("screen_name"));
					editor.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (listener != null) {
					listener.onComplete(response);
				}
			}

			@Override
			public void onWeiboException(WeiboException exception) {
				if (listener != null) {
					listener.onError(exception);
				}
			}
		});

	}

	public interface RenrenLoginListener {

		public void onCompete(AccessToken rennToken, String userId);

		public void onCancel();
	}

	/**
	 * The login listener is set before login starts, so success and cancel both reach it; if the
	 * client returns no token after success, the caller gets no callback at all.
	 */
	public void renrenLoginin(final RenrenLoginListener renrenLoginListener) {
		renrenClient.setLoginListener(new RennClient.LoginListener() {

			@Override
			public void onLoginSuccess() {
				mRennToken = renrenClient.getAccessToken();
				String userId = String.valueOf(renrenClient.getUid());
				if (mRennToken != null) {
					if (renrenLoginListener != null) {
						renrenLoginListener.onCompete(mRennToken, userId);
					}

				}
			}

			@Override
			public void onLoginCanceled() {
				if (renrenLoginListener != null) {
					renrenLoginListener.onCancel();
				}

			}
		});

		renrenClient.login((Activity) mContext);
	}

	/**
	 * Logout happens only on this device, so the listener always receives null for both token and
	 * user id.
	 */
	public void renrenLoginout(RenrenLoginListener renrenLoginListener) {
		renrenClient.logout();
		if (mContext != null)
			Toast.makeText(mContext, "注销成功", Toast.LENGTH_SHORT).show();
		mRennToken = null;
		if (renrenLoginListener != null) {
			renrenLoginListener.onCompete(null, null);
		}
	}
	
	public interface RenrenUserInfoListener {

		public void onError(String errorMessage);

		public void onComplete(JSONObject jsonObj);

	}

	/**
	 * userId must be numeric. Unlike the other profile methods, onComplete runs only when the
	 * response has a "name" field, so a JSON error leaves the listener without a callback, and so
	 * does a RennException thrown while sending.
	 */
	public void getRenrenUserInfo(final String userId,
			final RenrenUserInfoListener listener) {
		GetUserParam param = new GetUserParam();
		param.setUserId(Long.valueOf(userId));
		try {
			renrenClient.getRennService().sendAsynRequest(param,
					new RennExecutor.CallBack() {

						@Override
						public void onSuccess(RennResponse response) {
							try {
								JSONObject jsonObj = response
										.getResponseObject();
								SharedPreferences sp = mContext
										.getSharedPreferences("nicks",
												Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("Renren_" + userId,
										jsonObj.getString("name"));
								editor.commit();

								if (listener != null) {
									listener.onComplete(jsonObj);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailed(String errorCode, String errorMessage) {
							if (listener != null) {
								listener.onError(errorMessage);
							}

						}
					});
		} catch (RennException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The null check means a second call keeps the first client and its settings; the scope is one
	 * space-separated string of permissions.
	 */
	private void initRenren() {
		if (renrenClient == null) {
			renrenClient = RennClient.getInstance(mContext
					.getApplicationContext());
			renrenClient.init(Common.renrenAppId, Common.renrenAppKey,
					Common.renrenSecret);
			// 设定permission。
			renrenClient
					.setScope("read_user_blog read_user_photo read_user_status read_user_album read_user_comment read_user_share "
							+ "publish_blog publish_share send_notification photo_upload status_update create_album publish_comment publish_feed");
			renrenClient.setTokenType("bearer");

		}

	}

	/**
	 * Each case reloads the matching token field from that SDK's state or clears it. A null
	 * context, or a medium without a case, returns false and leaves the fields unchanged.
	 */
	public boolean isOauthed(SHARE_MEDIA name) {
		boolean oauthed = false;
		if (mContext != null) {
			switch (name) {
			case QQ:
				if (mTencent.isSessionValid()) {
					if (mTencent.getOpenId() != null) {
						mQQToken = mTencent.getQQToken();
						oauthed = true;
					} else {
						mQQToken = null;
					}
				} else {
					mQQToken = null;
				}
				break;
			case qqWeibo:
				// Any non-empty stored ACCESS_TOKEN counts as authorized; EXPIRES_IN is parsed
				// with Long.valueOf but not checked against AUTHORIZETIME.
				Context appContext = mContext.getApplicationContext();
				String tokenStr = Util.getSharePersistent(appContext,
						"ACCESS_TOKEN");
				if (tokenStr != null && !"".equals(tokenStr)) {
					mQQWeiboToken = new WeiboToken();
					mQQWeiboToken.accessToken = tokenStr;
					mQQWeiboToken.expiresIn = Long.valueOf(Util
							.getSharePersistent(appContext, "EXPIRES_IN"));
					mQQWeiboToken.openID = Util.getSharePersistent(appContext,
							"OPEN_ID");
					mQQWeiboToken.refreshToken = Util.getSharePersistent(
							appContext, "REFRESH_TOKEN");
					oauthed = true;
				} else {
					mQQWeiboToken = null;
				}
				break;
			case SinaWeibo:
				Oauth2AccessToken accessToken = AccessTokenKeeper
						.readAccessToken(mContext);
				if (accessToken != null) {
					if (accessToken.isSessionValid()) {
						mAccessToken = accessToken;
						oauthed = true;
					} else {
						mAccessToken = null;
					}
				} else {
					mAccessToken = null;
				}
				break;
			case Renren:
				if (renrenClient.isLogin()) {
					mRennToken = renrenClient.getAccessToken();

					oauthed = true;
				} else {
					mRennToken = null;
				}
				break;
			default:
				break;
			}
		}

		return oauthed;
	}

	/**
	 * Reads the cache written by the get...UserInfo methods, using the current token fields; for
	 * example a Sina uid of 42 looks up "Sina_42". A missing token or an unfetched profile gives
	 * null.
	 */
	public String getLoginedUserNickname(SHARE_MEDIA name) {
		if (mContext == null) {
			return null;
		} else {
			SharedPreferences sp = mContext.getSharedPreferences("nicks",
					Context.MODE_PRIVATE);
			String nickname = null;
			switch (name) {
			case QQ:
				if (mQQToken != null) {
					nickname = sp.getString("QQ_" + mQQToken.getOpenId(), null);
				}
				break;
			case qqWeibo:
				if (mQQWeiboToken != null) {
					// If nothing is cached under the open id, the value stored by the Tencent
					// Weibo SDK under "NAME" is used instead.
					nickname = sp.getString("QQWeibo_" + mQQWeiboToken.openID,
							null);
					if (nickname == null) {
						nickname = Util.getSharePersistent(mContext, "NAME");
					}
				}
				break;
			case SinaWeibo:
				if (mAccessToken != null) {
					nickname = sp.getString("Sina_" + mAccessToken.getUid(), null);
				}
				break;
			case Renren:
				if (renrenClient != null) {
					// Renren takes the uid from the client instead of mRennToken, so it does not
					// depend on isOauthed having run.
					nickname = sp.getString("Renren_" + renrenClient.getUid(), null);
				}
				break;
			default:
				break;
			}
			return nickname;
		}
	}

	public WeiboToken getmQQWeiboToken() {
		return mQQWeiboToken;
	}

	public QQAuth getmQQAuth() {
		return mQQAuth;
	}

	public Tencent getmTencent() {
		return mTencent;
	}

	public RennClient getRenrenClient() {
		return renrenClient;
	}

	/**
	 * Null until sinaLoginin has run at least once.
	 */
	public SsoHandler getmSsoHandler() {
		return mSsoHandler;
	}

}
