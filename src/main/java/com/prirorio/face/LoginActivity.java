/*
 * Signs the user in with a QQ, WeChat or Sina Weibo account, then either hands that account back
 * or logs in to the server with it. Each provider's flow ends in signedIn with the same five
 * values: type, avatar, nickname, openid and sex code. The authorize flag, read once in onCreate,
 * decides whether signedIn returns them as the activity result or passes them to serverLogin.
 * WeChat's flow is split: weixinLogin only sends the request, and the answer arrives later through
 * onNewIntent and onResp, so wxApi must be created and registered in onCreate first.
 */
package com.prirorio.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.tools.socialshare.Common;
import android.tools.socialshare.LoginHelper;
import android.view.View;
import android.view.Window;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.FenghuiLoginResult;
import com.prirorio.face.sns.QQLoginUtil;
import com.prirorio.face.utils.DataSaveUtil;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The sign-in screen: QQ, WeChat or Sina Weibo. Opened with {@link AuthorizeActivity#AUTHORIZE} it
 * returns the outside account (type, figureurl, nickName, openid, sex) to the caller; opened by
 * itself it signs in to the server with API_Login, makes the user the current one and keeps it as
 * the last login.
 */
public class LoginActivity extends Activity implements View.OnClickListener, IWXAPIEventHandler {

    /** The login types (srcType) of the outside accounts, as RTValues.loginType numbers them. */
    public static final int TYPE_SINA = 1;
    public static final int TYPE_QQ = 4;
    public static final int TYPE_WEIXIN = 5;

    /**
     * Set from the starting intent in onCreate and not changed later; signedIn uses it to choose
     * between returning the account and logging in to the server.
     */
    private boolean authorize;
    private QQLoginUtil qqLoginUtil;
    private LoginHelper loginHelper;
    private IWXAPI wxApi;
    /**
     * Created by the first serverLogin and reused after that; until then it is null, and onDestroy
     * still passes it to dismissLoadingDialog.
     */
    private DialogUtil.MyAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Android window needs this feature requested before setContentView adds the content,
        // so these two calls cannot swap.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        authorize = getIntent().getBooleanExtra(AuthorizeActivity.AUTHORIZE, false);
        findViewById(R.id.login_back).setOnClickListener(this);
        findViewById(R.id.login_qq).setOnClickListener(this);
        findViewById(R.id.login_wechat).setOnClickListener(this);
        findViewById(R.id.login_sina).setOnClickListener(this);
        qqLoginUtil = new QQLoginUtil(this);
        loginHelper = new LoginHelper(this);
        // wxApi is created and registered with the app id here because both weixinLogin's sendReq
        // and onNewIntent's handleIntent depend on it.
        wxApi = WXAPIFactory.createWXAPI(this, Common.weixinAppId);
        wxApi.registerApp(Common.weixinAppId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // After setIntent, getIntent returns this newer intent, but authorize keeps the value read
        // from the first one.
        setIntent(intent);
        // WeChat brings its sign-in answer back to this screen.
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_back:
                finish();
                break;
            case R.id.login_qq:
                qqLogin();
                break;
            case R.id.login_wechat:
                weixinLogin();
                break;
            case R.id.login_sina:
                sinaLogin();
                break;
        }
    }

    /**
     * QQ sign-in takes two steps: QQLogin authorizes, then getUserInfo fetches the profile. The
     * first step's map is ignored, and errors or cancels from either step go to the shared failed
     * listener, so both steps show the same toasts.
     */
    private void qqLogin() {
        // Only this listener's onError and onCancel are called below, which is why its onComplete
        // is empty.
        final QQLoginUtil.LoginListener failed = new QQLoginUtil.LoginListener() {
            @Override
            public void onComplete(HashMap<String, String> map) {
            }

            @Override
            public void onError() {
                ToastUtil.showToastMessage(LoginActivity.this, "登录失败");
            }

            @Override
            public void onCancel() {
                ToastUtil.showToastMessage(LoginActivity.this, "取消登录");
            }
        };
        qqLoginUtil.QQLogin(new QQLoginUtil.LoginListener() {
            @Override
            public void onComplete(HashMap<String, String> ignored) {
                qqLoginUtil.getUserInfo(new QQLoginUtil.LoginListener() {
                    @Override
                    public void onComplete(HashMap<String, String> map) {
                        // The profile map gives figureurl, nickname, openid and sex; the sex text
                        // is turned into a code, so "女" becomes "1" and "男" becomes "0".
                        signedIn(TYPE_QQ, map.get("figureurl"), map.get("nickname"), map.get("openid"),
                                sexCode(map.get("sex")));
                    }

                    @Override
                    public void onError() {
                        failed.onError();
                    }

                    @Override
                    public void onCancel() {
                        failed.onCancel();
                    }
                });
            }

            @Override
            public void onError() {
                failed.onError();
            }

            @Override
            public void onCancel() {
                failed.onCancel();
            }
        });
    }

    /**
     * Sina sign-in also takes two steps: authorization gives a token, then the user info is
     * fetched with it. The uid comes from the token, not from the profile JSON.
     */
    private void sinaLogin() {
        loginHelper.sinaLoginin(new LoginHelper.SinaLoginListener() {
            @Override
            public void onCompete(final Oauth2AccessToken token) {
                loginHelper.getSinaUserInfo(token, new LoginHelper.SinaUserInfoListener() {
                    @Override
                    public void onComplete(String response) {
                        try {
                            // optString returns an empty string for a missing key, so absent
                            // fields are passed on as empty strings. A body that is not JSON
                            // throws and ends in the failure toast below.
                            JSONObject user = new JSONObject(response);
                            signedIn(TYPE_SINA, user.optString("profile_image_url"), user.optString("screen_name"),
                                    token.getUid(), sexCode(user.optString("gender")));
                        } catch (Exception e) {
                            ToastUtil.showToastMessage(LoginActivity.this, "获取用户信息失败");
                        }
                    }

                    @Override
                    public void onError(WeiboException exception) {
                        ToastUtil.showToastMessage(LoginActivity.this, "获取用户信息失败");
                    }
                });
            }

            @Override
            public void onError() {
            }

            @Override
            public void onCancel() {
                ToastUtil.showToastMessage(LoginActivity.this, "取消登录");
            }
        });
    }

    /**
     * The WeChat app must be installed. This method only sends the request; the result comes back
     * later through onNewIntent into onResp.
     */
    private void weixinLogin() {
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.showToastMessage(this, "请先安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        // The current time in milliseconds gives each request a different transaction string.
        req.transaction = "login" + System.currentTimeMillis();
        wxApi.sendReq(req);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Only sign-in responses are handled. errCode 0 is success and -2 is the user cancelling, as
     * the WeChat SDK numbers them; any other code counts as a failure.
     */
    @Override
    public void onResp(BaseResp resp) {
        if (!(resp instanceof SendAuth.Resp)) {
            return;
        }
        switch (resp.errCode) {
            case 0:
                // WeChat gives only an openId here, so empty avatar and nickname and sex "0" go
                // along with it.
                signedIn(TYPE_WEIXIN, "", "", resp.openId, "0");
                break;
            case -2:
                ToastUtil.showToastMessage(this, "取消登录");
                break;
            default:
                ToastUtil.showToastMessage(this, "登录失败");
                break;
        }
    }

    /**
     * The user model's sex code: "1" for a woman (女 or f), else "0".
     */
    private static String sexCode(String sex) {
        // The literal comes first in each equals, so a null sex gives "0" with no exception. A
        // code that is already "1" stays "1"; for example "f" gives "1" and "m" gives "0".
        return "女".equals(sex) || "f".equals(sex) || "1".equals(sex) ? "1" : "0";
    }

    /**
     * The common end of all three sign-in flows.
     */
    private void signedIn(int type, String avatar, String nick, String openid, String sex) {
        if (authorize) {
            Intent data = new Intent();
            data.putExtra("type", type);
            data.putExtra("figureurl", avatar);
            data.putExtra("nickName", nick);
            data.putExtra("openid", openid);
            data.putExtra("sex", sex);
            // The result with its extras is set before finish so the caller receives it. The
            // return skips the server login.
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        serverLogin(type, avatar, nick, openid, sex);
    }

    /**
     * Sends the outside account to the server: srcType is the login type, and srcId is the
     * account's openid or uid.
     */
    private void serverLogin(int type, String avatar, String nick, String srcId, String sex) {
        if (dialog == null) {
            dialog = DialogUtil.createDialog(this);
        }
        // The same dialog shows "登录中..." on every attempt.
        dialog.setText("登录中...");
        dialog.show();
        RequestParams p = new RequestParams();
        p.add("srcType", String.valueOf(type));
        p.add("avatar", avatar);
        p.add("nick", nick);
        p.add("sex", sex);
        p.add("srcId", srcId);
        p.add("deviceType", "1");
        // With no stored device token, an empty string is sent and the request still goes out.
        p.add("deviceToken", getApplicationContext().getSharedPreferences("umeng_push", MODE_PRIVATE).getString("deviceToken", ""));
        p.add("ver", Uitl.getVersionName(getApplicationContext()));
        HttpUtil.post(API.API_Login, p, new BaseJsonHttpResponseHandler<FenghuiLoginResult>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String raw, FenghuiLoginResult result) {
                DialogUtil.dismissLoadingDialog(dialog);
                // Success needs status 1 and a user. Otherwise the server's msg is shown when
                // present, else a generic failure, and the screen stays open so the user can try
                // again.
                if (result == null || result.getStatus() != 1 || result.getUser() == null) {
                    ToastUtil.showToastMessage(getApplicationContext(),
                            result != null && result.getMsg() != null ? result.getMsg() : "登录失败");
                    return;
                }
                // The user is first made current, then written to the last-login file, then the
                // logged-in flag is set; after that the screen closes with RESULT_OK and no data.
                GlobleData.G_User = result.getUser();
                JSonHelper.SaveToFile(SDCardUtil.getLastLoginFile(), GlobleData.G_User);
                DataSaveUtil.saveHasLogin(getApplicationContext(), true);
                ToastUtil.showToastMessage(getApplicationContext(), "登录成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String raw,
                    FenghuiLoginResult result) {
                DialogUtil.dismissLoadingDialog(dialog);
                ToastUtil.showToastMessage(getApplicationContext(), "登录失败");
            }

            @Override
            protected FenghuiLoginResult parseResponse(String raw, boolean isFailure) {
                // Success and failure bodies are parsed the same way, since isFailure is not
                // checked.
                return JSonHelper.DeserializeJsonToObject(FenghuiLoginResult.class, raw);
            }
        }, this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes away so it does not outlive the screen.
        DialogUtil.dismissLoadingDialog(dialog);
        super.onDestroy();
    }
}
