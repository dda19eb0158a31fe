/*
 * Routes settings taps to other screens and handles sign-out. The signed-in test is a non-null
 * current user whose id is not "-1"; guests do not see the sign-out row. Sign-out asks for
 * confirmation first, then logs out of QQ, replaces GlobleData.G_User with a guest whose id is
 * "-1", deletes the last-login file and clears the saved login flag before returning RESULT_OK.
 */
package com.prirorio.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.FenghuiLoginResult;
import com.prirorio.face.sns.QQLoginUtil;
import com.prirorio.face.utils.DataSaveUtil;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.SDCardUtil;

import java.io.File;

/**
 * Settings, opened for a result by the user centres (request 1003): share binding, feedback, the
 * user agreement and the about page, and signing out. Signing out makes the current user a guest, forgets the saved login
 * and returns RESULT_OK, on which the centre restarts MainActivity.
 */
public class SetActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set);
        findViewById(R.id.set_back).setOnClickListener(this);
        findViewById(R.id.set_share_manage).setOnClickListener(this);
        findViewById(R.id.set_feedback).setOnClickListener(this);
        findViewById(R.id.set_agreement).setOnClickListener(this);
        findViewById(R.id.set_about).setOnClickListener(this);
        View logout = findViewById(R.id.set_logout);
        logout.setOnClickListener(this);
        // "-1" is the id logout gives the guest user, so the same test hides the row again after a
        // sign-out.
        boolean signedIn = GlobleData.G_User != null && !"-1".equals(GlobleData.G_User.getId());
        logout.setVisibility(signedIn ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_back:
                finish();
                break;
            case R.id.set_share_manage:
                startActivity(new Intent(this, ShareManageActivity.class));
                break;
            case R.id.set_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.set_agreement:
                openPage(API.userAgrermentUrl, "用户协议");
                break;
            case R.id.set_about:
                openPage(API.AboutApplyUrl, "关于我们");
                break;
            case R.id.set_logout:
                // The listener passed here is the one that runs logout; the dialog is three
                // quarters of the screen width, multiplied before the integer division, e.g. 1080
                // px gives 810.
                DialogUtil.createTwoButtonDialog(this, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logout();
                    }
                }, "取消", "退出", "确定退出当前账号？", getResources().getDisplayMetrics().widthPixels * 3 / 4).show();
                break;
        }
    }

    /**
     * Web pages open in ActiveActivity, which gets the address as "url" and the heading as "name".
     */
    private void openPage(String url, String name) {
        Intent intent = new Intent(this, ActiveActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    private void logout() {
        new QQLoginUtil(this).logOut();
        FenghuiLoginResult.FenghuiLoginResult_User guest = new FenghuiLoginResult.FenghuiLoginResult_User();
        // The guest id must stay "-1" to match the signed-in test in onCreate.
        guest.setId("-1");
        GlobleData.G_User = guest;
        String lastLogin = SDCardUtil.getLastLoginFile();
        // The path may be null, in which case there is no file to delete.
        if (lastLogin != null) {
            new File(lastLogin).delete();
        }
        DataSaveUtil.saveHasLogin(this, false);
        // The caller acts on RESULT_OK; the back button finishes without setting a result.
        setResult(RESULT_OK);
        finish();
    }
}
