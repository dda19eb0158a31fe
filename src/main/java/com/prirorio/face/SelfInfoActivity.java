/*
 * Fills an edit form from the static user the centre sets, then on save posts nick, sex, address
 * and introduction for GlobleData.G_User's id and waits behind a loading dialog. The reply is
 * parsed into FenghuiResultBase for success and failure alike; only status 1 copies the new values
 * into user, copies nick and sex into G_User, rewrites the last-login file and finishes with
 * RESULT_OK. Any other outcome shows a toast and keeps the screen open so the user can retry.
 */
package com.prirorio.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.model.FenghuiUser;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.ToastUtil;

import org.apache.http.Header;

/**
 * Edits the signed-in user's own profile: nick, sex, address and self-introduction, under the
 * avatar. The user centre hands the user over in {@link #user}. Saving sends the fields with
 * API_UpDataUserInfo; on success the user and the current user take them, and the result carries
 * nick, addr, sex (男 or 女), write and avatar back to the centre.
 */
public class SelfInfoActivity extends Activity implements View.OnClickListener {

    /** The user to edit, set by the user centre before it opens this screen. */
    public static FenghuiUser.User user;

    private EditText nick;
    private EditText addr;
    private EditText write;
    private RadioButton male;
    private RadioButton female;
    private DialogUtil.MyAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_self_info);
        // Without a user set beforehand there is nothing to edit, so the screen closes before any
        // view is read.
        if (user == null) {
            finish();
            return;
        }
        ImageView avatar = (ImageView) findViewById(R.id.self_avatar);
        nick = (EditText) findViewById(R.id.self_nick);
        addr = (EditText) findViewById(R.id.self_addr);
        write = (EditText) findViewById(R.id.self_write);
        male = (RadioButton) findViewById(R.id.self_male);
        female = (RadioButton) findViewById(R.id.self_female);
        findViewById(R.id.self_back).setOnClickListener(this);
        findViewById(R.id.self_save).setOnClickListener(this);

        // A "headurl" extra, when present, wins over the user's stored avatar for the picture
        // shown.
        String head = getIntent().hasExtra("headurl") ? getIntent().getStringExtra("headurl") : user.getAvatar();
        ImageLoader.getInstance().displayImage(head, avatar, FaceApplication.headOptions);
        nick.setText(user.getNick());
        addr.setText(user.getAddr());
        write.setText(user.getInstruction());
        (user.getSex() == 1 ? female : male).setChecked(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.self_back:
                finish();
                break;
            case R.id.self_save:
                save();
                break;
        }
    }

    private void save() {
        // Read once here and captured as finals, so the callback stores exactly what was sent even
        // if the fields change during the request.
        final String newNick = nick.getText().toString().trim();
        final String newAddr = addr.getText().toString().trim();
        final String newWrite = write.getText().toString().trim();
        // Sex is sent as 1 for female and 0 otherwise, the same coding the form uses when it
        // loads.
        final int newSex = female.isChecked() ? 1 : 0;
        // One dialog is made lazily and reused by later saves.
        if (dialog == null) {
            dialog = DialogUtil.createDialog(this);
        }
        dialog.setText("保存中...");
        dialog.show();
        RequestParams params = new RequestParams();
        // The id sent is the current user's, not the id of the user object being edited.
        params.put("userId", GlobleData.G_User.getId());
        params.put("nick", newNick);
        params.put("sex", String.valueOf(newSex));
        params.put("addr", newAddr);
        params.put("instruction", newWrite);
        HttpUtil.post(API.API_UpDataUserInfo, params, new BaseJsonHttpResponseHandler<FenghuiResultBase>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String raw, FenghuiResultBase result) {
                DialogUtil.dismissLoadingDialog(dialog);
                // A null result (an unparseable body) or any status other than 1 counts as
                // failure; the server's msg is shown when there is one, else a fixed save-failed
                // text.
                if (result == null || result.getStatus() != 1) {
                    ToastUtil.showToastMessage(getApplicationContext(),
                            result != null && result.getMsg() != null ? result.getMsg() : "保存失败");
                    return;
                }
                user.setNick(newNick);
                user.setSex(newSex);
                user.setAddr(newAddr);
                user.setInstruction(newWrite);
                // Only nick and sex are mirrored into the current user before it is saved to the
                // last-login file; the address and introduction change only on the edited user.
                GlobleData.G_User.setNick(newNick);
                GlobleData.G_User.setSex(newSex);
                JSonHelper.SaveToFile(SDCardUtil.getLastLoginFile(), GlobleData.G_User);
                Intent data = new Intent();
                data.putExtra("nick", newNick);
                data.putExtra("addr", newAddr);
                // The centre gets sex as text, not as the 0/1 code.
                data.putExtra("sex", newSex == 1 ? "女" : "男");
                data.putExtra("write", newWrite);
                data.putExtra("avatar", user.getAvatar());
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String raw,
                    FenghuiResultBase result) {
                DialogUtil.dismissLoadingDialog(dialog);
                ToastUtil.showToastMessage(getApplicationContext(), "保存失败");
            }

            @Override
            protected FenghuiResultBase parseResponse(String raw, boolean isFailure) {
                // Used for both success and failure bodies, so onFailure's result is parsed the
                // same way.
                return JSonHelper.DeserializeJsonToObject(FenghuiResultBase.class, raw);
            }
        }, this);
    }

    @Override
    protected void onDestroy() {
        // Closes the loading dialog if the screen goes away while a save is still running.
        DialogUtil.dismissLoadingDialog(dialog);
        super.onDestroy();
    }
}
