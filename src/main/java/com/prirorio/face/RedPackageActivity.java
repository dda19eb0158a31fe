/*
 * Checks with a GET whether the signed-in user may take a red packet and, if so, lets them claim
 * it with a POST; both calls send GlobleData.G_User's id and decode into RedPacketResult. The take
 * button starts disabled and is enabled only when the status reply has status 1; a tap disables it
 * again before receive runs, and only a failed or empty claim reply turns it back on.
 */
package com.prirorio.face;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.JsonRequest;
import com.prirorio.face.model.RedPacketResult;
import com.prirorio.face.utils.ToastUtil;

/**
 * The red-packet event: shows whether the signed-in user can still take a packet, and takes one
 * through the server. "isDisplay" is set when the home tab opened it on its own as the event
 * started.
 */
public class RedPackageActivity extends BaseActivity {

    private TextView statusText;
    private TextView resultText;
    private Button takeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_package);
        findViews();
        bindListener();
        initData();
    }

    @Override
    public void findViews() {
        statusText = (TextView) findViewById(R.id.red_package_status);
        resultText = (TextView) findViewById(R.id.red_package_result);
        takeButton = (Button) findViewById(R.id.red_package_take);
        // Stays disabled until initData learns the user may take a packet, so no claim can be sent
        // before that.
        takeButton.setEnabled(false);
    }

    @Override
    public void bindListener() {
        findViewById(R.id.red_package_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        takeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the request so further taps cannot send a second claim while one
                // is pending.
                takeButton.setEnabled(false);
                receive();
            }
        });
    }

    /**
     * Asks whether the user can take a packet.
     */
    @Override
    public void initData() {
        JsonRequest.get(this, API.getRedPackageStatu + "&userId=" + GlobleData.G_User.getId(), RedPacketResult.class,
                new HttpRequesInterface() {
                    @Override
                    public void onSuccess(Object obj) {
                        RedPacketResult result = (RedPacketResult) obj;
                        if (result == null) {
                            statusText.setText(R.string.load_failed_tips);
                            return;
                        }
                        statusText.setText(result.getMsg());
                        // Any status other than 1 leaves the button disabled, with the server's
                        // message shown as the reason.
                        takeButton.setEnabled(result.getStatus() == 1);
                    }

                    @Override
                    public void onFail() {
                        statusText.setText(R.string.load_failed_tips);
                    }
                });
    }

    private void receive() {
        RequestParams params = new RequestParams("userId", GlobleData.G_User.getId());
        JsonRequest.post(this, API.receiveRedPackage, params, RedPacketResult.class, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                RedPacketResult result = (RedPacketResult) obj;
                if (result == null) {
                    ToastUtil.showMessage(R.string.load_failed_tips);
                    // A missing or failed reply re-enables the button so the user can retry.
                    takeButton.setEnabled(true);
                    return;
                }
                // On status 1 the amount is formatted into red_package_got; any other status shows
                // the server's message and leaves the button off, so a refused claim is not
                // retried from here.
                if (result.getStatus() == 1) {
                    resultText.setText(getString(R.string.red_package_got, result.getMoney()));
                } else {
                    resultText.setText(result.getMsg());
                }
            }

            @Override
            public void onFail() {
                ToastUtil.showMessage(R.string.load_failed_tips);
                takeButton.setEnabled(true);
            }
        });
    }
}
