/*
 * Activity that receives Yixin SDK callbacks. Incoming requests are ignored. Each response is
 * routed first by type, then by error code, to a long toast about a share or an authorization
 * result. The activity then finishes.
 */
package com.prirorio.face.yxapi;

import android.widget.Toast;

import im.yixin.sdk.api.BaseReq;
import im.yixin.sdk.api.BaseResp;
import im.yixin.sdk.api.BaseYXEntryActivity;
import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendAuthToYX;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;

public class YXEntryActivity extends BaseYXEntryActivity {
    @Override
    protected IYXAPI getIYXAPI() {
        // Uses the same id literal that AppRegister returns.
        return YXAPIFactory.createYXAPI(this,"YOUR_YIXIN_APP_ID");
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Type 1 is cast to a share-message response and type 2 to an auth response. Any other
        // type shows no toast but still reaches finish().
        switch (baseResp.getType()) {
        case 1: {
            SendMessageToYX.Resp sendMessageResp = (SendMessageToYX.Resp) baseResp;
            // Codes -3 and -1 both show the SDK's error text. Codes not listed here show nothing.
            switch (sendMessageResp.errCode) {
            case -3:
                Toast.makeText(this,
                        "分享失败：" + sendMessageResp.errStr,
                        Toast.LENGTH_LONG).show();
                break;
            case -1:
                Toast.makeText(this,
                        "分享失败：" + sendMessageResp.errStr,
                        Toast.LENGTH_LONG).show();
                break;
            case 0:
                Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
                break;
            case -2:
                Toast.makeText(this, "分享取消", Toast.LENGTH_LONG).show();
                break;
            }
            break;
        }
        case 2: {
            SendAuthToYX.Resp sendAuthResp = (SendAuthToYX.Resp) baseResp;
            // Codes -4 and -2 are both reported as a user refusal. Code 0 displays the returned
            // auth code.
            switch (sendAuthResp.errCode) {
            case -4:
                Toast.makeText(this, "用户拒绝", Toast.LENGTH_LONG).show();
                break;
            case -1:
                Toast.makeText(this, "失败", Toast.LENGTH_LONG).show();
                break;
            case -2:
                Toast.makeText(this, "用户拒绝", Toast.LENGTH_LONG).show();
                break;
            case 0:
                    Toast.makeText(this, "获取Code成功，code="+sendAuthResp.code, Toast.LENGTH_LONG).show();
                break;
            }
            break;
        }
        }
        // Runs after every response, so the activity closes whether or not a toast was shown.
        finish();
    }
}
