package com.prirorio.face;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prirorio.face.common.GlobleData;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;

/**
 * Shown over the build-a-face screen when a locked face part is tapped. Locked parts are for VIP
 * members: unlocking asks a guest to sign in, lets a VIP member use the part, and otherwise keeps
 * it locked.
 */
public class UnLockFaceCompentDialogActivity extends Activity implements View.OnClickListener {

    private TextView tipText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_face_compent);
        tipText = (TextView) findViewById(R.id.unlock_tip);
        findViewById(R.id.unlock_ok).setOnClickListener(this);
        findViewById(R.id.unlock_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.unlock_ok:
                if (!Uitl.adjustHasLogin(this)) {
                    return;
                }
                if (GlobleData.G_User.getVip() == 1) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    tipText.setText(R.string.unlock_face_need_vip);
                    ToastUtil.showToastMessage(this, getString(R.string.unlock_face_need_vip));
                }
                break;
            case R.id.unlock_cancel:
                finish();
                break;
            default:
                break;
        }
    }
}
