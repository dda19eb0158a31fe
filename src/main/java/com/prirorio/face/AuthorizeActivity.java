/*
 * Signs the user in to the service on behalf of a calling app, whose icon and name arrive as
 * intent extras. initData chooses the route. A cached user from the last-login file is sent
 * straight to fenghuiLogin; otherwise LoginActivity is started for a result, and its extras go to
 * the same call. A successful reply fills the user views and starts a timer task that animates the
 * button text and, after 24 ticks, finishes with RESULT_OK. The loginBtn text also acts as state:
 * only the text "登录" lets a click restart the flow, and each failure path sets it back.
 */
package com.prirorio.face;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorio.face.common.API;
import com.prirorio.face.customviews.TopBarView;
import com.prirorio.face.model.FenghuiLoginResult;
import com.prirorio.face.utils.DataSaveUtil;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.ImageLoadUtils;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class AuthorizeActivity extends FragmentActivity implements View.OnClickListener{

    /**
     * Extra key, put as true on the intent that starts LoginActivity.
     */
    public static final String AUTHORIZE = "authorize";
    private TopBarView topBar;
    private ImageView appIcon;
    private TextView appName;
    private ImageView userHead;
    private TextView userName;
    private TextView loginBtn;
    /**
     * Request code for LoginActivity, matched again in onActivityResult.
     */
    private final int Login_Request = 1;
    /**
     * Holds the cached user first and is replaced by the server's user after a successful reply.
     */
    private FenghuiLoginResult.FenghuiLoginResult_User user;
    private Bitmap appIconBm;
    private String appNameStr;
    /**
     * One timer per activity; it is cancelled in onDestroy, and a cancelled Timer cannot schedule
     * again.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask;
    /**
     * Frames cycled one per tick; each is seven characters long, so the button width stays steady.
     */
    private String[] loginingText = new String[]{"即将登录   ","即将登录.  ","即将登录.. ","即将登录..."};
    /**
     * Handle of the login request in flight, or null when none is pending.
     */
    private RequestHandle requestHandle;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // requestWindowFeature must run before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_authorize);
        Bundle bundle = getIntent().getExtras();
        // Without extras, appIconBm and appNameStr stay null, and setData leaves the layout's own
        // icon and name.
        if (bundle != null) {
            appIconBm = bundle.getParcelable("icon");
            appNameStr = bundle.getString("appName");
        }

        // Views must be bound first, because initData may call fenghuiLogin, which writes to
        // loginBtn.
        initView();
        bindListener();
        initData();
    }


    /**
     * Returns null when there is no path, no file, or the file does not parse; callers treat null
     * as "must log in".
     */
    private FenghuiLoginResult.FenghuiLoginResult_User getLastLoginUser(){
        String filepath = SDCardUtil.getLastLoginFile();
        if (filepath != null){

            File file = new File(filepath);
            if (file.exists()){
                FenghuiLoginResult.FenghuiLoginResult_User loginResult_user = JSonHelper.LoadFromFile(filepath, FenghuiLoginResult.FenghuiLoginResult_User.class);
                if (loginResult_user != null){

                return loginResult_user;
            }
        }
        }
        return null;
    }


    private void initView(){
        topBar = (TopBarView) findViewById(R.id.topbar);
        appIcon = (ImageView) findViewById(R.id.logo);
        appName = (TextView) findViewById(R.id.app_name);
        userHead = (ImageView) findViewById(R.id.user_head);
        userName = (TextView) findViewById(R.id.user_name);
        loginBtn = (TextView) findViewById(R.id.login_btn);
        initTopBar();
    }

    private void initTopBar(){
        topBar.setLeftIcon(View.VISIBLE, R.drawable.selector_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        topBar.setTitle("锋绘授权");

        topBar.setRightIcon(View.GONE,0,null);

        topBar.setRightText(View.VISIBLE,"切换帐号", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the pending request and the countdown first, so an old reply or timer
                // cannot finish the activity behind the new login screen.
                cancleLastFenghuiLogin();
                cancelLastTask();
                toggleAccount();
            }
        });

    }

    private void toggleAccount(){
        showLoginDialog();
    }

    private void bindListener(){
        loginBtn.setOnClickListener(this);
    }

    private void initData(){
        // A cached user is used only when the saved flag is set and the file also yields a user.
        if (DataSaveUtil.readHasLogin(this)){
            user = getLastLoginUser();
            if (user == null){
                showLoginDialog();
            }else {
                // The cached profile is shown at once; the server's reply repaints it through
                // setData.
                fenghuiLogin(user.getSrcType(),user.getAvatar(),user.getNick(),user.getSrcId(),String.valueOf(user.getSex()));
                setData(user);
            }
        }else{
            showLoginDialog();
        }
    }


    private void showLoginDialog(){
        Intent loginIntent = new Intent(this,LoginActivity.class);
        loginIntent.putExtra(AUTHORIZE,true);
        startActivityForResult(loginIntent,Login_Request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Anything other than RESULT_OK, including a cancelled login, only resets the login button.
        if (resultCode == RESULT_OK){

            switch (requestCode){
                case Login_Request:
                        // The type defaults to 1 when LoginActivity returned no such extra.
                        fenghuiLogin(data.getIntExtra("type",1),data.getStringExtra("figureurl"),data.getStringExtra("nickName"),data.getStringExtra("openid"),data.getStringExtra("sex"));
                    break;
            }
        } else if (requestCode == Login_Request) {
            loginBtn.setText("登录");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setData(FenghuiLoginResult.FenghuiLoginResult_User user){
        ImageLoadUtils.showDefaultThumImg(this,user.getAvatar(),userHead);
        userName.setText(user.getNick());
        if (appIconBm != null)
            appIcon.setImageBitmap(appIconBm);

        if (!TextUtils.isEmpty(appNameStr))
            appName.setText(appNameStr);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_btn:
                TextView tv = (TextView) v;
                // Other texts ("获取信息中..." or a countdown frame) mean a request or countdown is
                // running, so the click is ignored.
                if (tv.getText().toString().equals("登录"))
                    initData();
                break;
        }
    }

    private void cancelLastTask(){
        // Cancelling only stops future runs; the field keeps the old task until replaced.
        if (timerTask != null)
            timerTask.cancel();
    }

    private void startTimerTask(final FenghuiLoginResult.FenghuiLoginResult_User user){
        // Cancels any earlier countdown so two tasks never write the button text at once.
        cancelLastTask();

        timerTask = new TimerTask() {

            private int count = 0;
            private int textIndex = 0;

            @Override
            public void run() {
                // TimerTask.run executes on the Timer's thread, so view updates are posted to the
                // UI thread.
                AuthorizeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // textIndex goes 0,1,2,3, then 4 % 4 = 0; after 24 ticks it has cycled six
                        // times.
                        loginBtn.setText(loginingText[textIndex++]);
                        count++;
                        textIndex = textIndex % loginingText.length;
                        // With a period of 250 ms starting at 0, tick 24 runs at 23 × 250 = 5750
                        // ms after the successful reply.
                        if (count == 24) {
                            setResult(RESULT_OK);
                            finish();
                            // cancel() here resolves to the enclosing TimerTask, so no further
                            // ticks run.
                            cancel();
                        }
                    }
                });
            }
        };


        timer.schedule(timerTask, 0, 250);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown and the request before the timer itself, so neither can reach views
        // of a destroyed activity.
        cancelLastTask();
        cancleLastFenghuiLogin();
        timer.cancel();
        super.onDestroy();
    }


    private void cancleLastFenghuiLogin(){
        if (requestHandle != null) {
            requestHandle.cancel(true);
            requestHandle = null;
        }
    }

    private void fenghuiLogin(int type,String avatar,String nick,String srcId,String sex){
        // Only one login request is kept in flight; a new call discards the previous one.
        cancleLastFenghuiLogin();
        final DialogUtil.MyAlertDialog dialog = DialogUtil.showLoadingDialog(this);
        loginBtn.setText("获取信息中...");
        RequestParams p = new RequestParams();
        p.add("srcType", String.valueOf(type));
        p.add("avatar", avatar);
        p.add("nick", nick);
        p.add("sex", sex);
        p.add("srcId", srcId);
        p.add("deviceType","1");
        // Sent as an empty string when no token has been stored.
        String deviceToken = getApplicationContext().getSharedPreferences("umeng_push",MODE_PRIVATE).getString("deviceToken","");
        p.add("deviceToken",deviceToken);
        String ver = Uitl.getVersionName(getApplicationContext());
        p.add("ver",ver);


       requestHandle =  HttpUtil.post(API.API_Login, p, new BaseJsonHttpResponseHandler<FenghuiLoginResult>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, FenghuiLoginResult fenghuiLoginResult) {
              DialogUtil.dismissLoadingDialog(dialog);
                ToastUtil.showToastMessage(getApplicationContext(), "登陆失败！！");
                loginBtn.setText("登录");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FenghuiLoginResult fenghuiLoginResult) {
                DialogUtil.dismissLoadingDialog(dialog);
                // A null here also covers JSON that parseResponse failed to read.
                if (fenghuiLoginResult == null || fenghuiLoginResult.getUser() == null){
                    ToastUtil.showToastMessage(getApplicationContext(), "登陆失败！！");
                    loginBtn.setText("登录");
                    return;
                }

                user = fenghuiLoginResult.getUser();

                setData(user);
                startTimerTask(user);


            }

            @Override
            public void onCancel() {
                // Cancelling through cancleLastFenghuiLogin still closes this request's loading
                // dialog.
                DialogUtil.dismissLoadingDialog(dialog);
                super.onCancel();
            }

            @Override
            protected FenghuiLoginResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Parse exceptions are swallowed and yield null, which onSuccess treats as a
                // failed login.
                FenghuiLoginResult result = null;
                try {
                    result = JSonHelper.DeserializeJsonToObject(FenghuiLoginResult.class, rawJsonData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        }, this);
    }

}
