/*
 * Shows the logged-in user's nickname, signature and city, and opens a separate editor screen for
 * each. findView wires the three rows and the back button to onClick, initData fills the text
 * views from the global login user, and onClick starts the chosen editor with one shared request
 * code. onActivityResult tells the editors apart only by the result code they return. It copies
 * the new value into the text view and the user object, then saves the user locally and sends the
 * profile fields to the server.
 */
package com.prirorio.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirorio.face.common.FHUserManager;
import com.prirorio.face.common.RTValues;
import com.prirorio.face.model.FHUser;
import com.prirorio.face.view.RoleView;

public class EditInfoActivity extends Activity implements View.OnClickListener {

    private LinearLayout layout_edit_city, layout_edit_signture, layout_edit_nick;
    private FrameLayout fl_editinfo_back;
    private TextView tv_editinfo_signture, tv_editinfo_city, tv_editinfo_nick;
    private FHUser mUser = null;

    /**
     * All three editors are started with this one request code; EditCityActivity,
     * EditSigntureActivity and EditNickActivity return 1, 2 and 3, and these constants must stay
     * equal to those values.
     */
    private final int REQUESTCODE = 100;
    private final int CITY_RESULTCODE = 1;
    private final int SIGNTURE_RESULTCODE = 2;
    private final int NICK_RESULTCODE = 3;
    private RoleView mainrole;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        // findView must run before initData, because initData writes into the text views and the
        // role view that findView looks up.
        findView();
        initData();
    }

    /* 获取控件 */
    public void findView() {
        layout_edit_city = (LinearLayout) findViewById(R.id.layout_edit_city);
        layout_edit_signture = (LinearLayout) findViewById(R.id.layout_edit_signture);
        layout_edit_nick = (LinearLayout) findViewById(R.id.layout_edit_nick);
        fl_editinfo_back = (FrameLayout) findViewById(R.id.fl_editinfo_back);
        tv_editinfo_signture = (TextView) findViewById(R.id.tv_editinfo_signture);
        tv_editinfo_city = (TextView) findViewById(R.id.tv_editinfo_city);
        tv_editinfo_nick = (TextView) findViewById(R.id.tv_editinfo_nick);

        mainrole = (RoleView) findViewById(R.id.role_line_head);

        layout_edit_city.setOnClickListener(this);
        layout_edit_signture.setOnClickListener(this);
        fl_editinfo_back.setOnClickListener(this);
        layout_edit_nick.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        Class clazz = null;
        Intent intent = null;
        switch (v.getId()) {

            // 退出
            case R.id.fl_editinfo_back:
                finish();
                break;
            // 编辑昵称
            case R.id.layout_edit_nick:
                clazz = EditNickActivity.class;
                intent = new Intent(EditInfoActivity.this, clazz);
                startActivityForResult(intent, REQUESTCODE);
                break;

            case R.id.layout_edit_city:
                clazz = EditCityActivity.class;
                intent = new Intent(EditInfoActivity.this, clazz);
                startActivityForResult(intent, REQUESTCODE);
                break;

            case R.id.layout_edit_signture:
                clazz = EditSigntureActivity.class;
                intent = new Intent(this, clazz);
                startActivityForResult(intent, REQUESTCODE);
                break;
        }
    }

    private void initData() {
        // mUser refers to the same object as RTValues.gLoginUser, so the setters in
        // onActivityResult change the global login user directly.
        mUser = RTValues.gLoginUser;
        // Empty values are skipped, so the layout's own text stays visible; each getter must
        // return a non-null string, because equals is called on its result.
        if (!mUser.getSign().equals("")) {
            tv_editinfo_signture.setText(mUser.getSign());
        }
        if (!mUser.getCity().equals("")) {
            tv_editinfo_city.setText(mUser.getCity());
        }
        if (!mUser.getNick().equals("")) {
            tv_editinfo_nick.setText(mUser.getNick());
        }
        mainrole.setWholeBodyPhoto(RTValues.mainRole, this, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor (RESULT_CANCELED, null data) changes and uploads nothing.
        if (requestCode == REQUESTCODE && resultCode != RESULT_CANCELED) {
            // For example, coming back from EditSigntureActivity gives resultCode 2, so only the
            // "signture" extra is read and stored.
            if (resultCode == CITY_RESULTCODE) {
                String city = data.getStringExtra("city");
                tv_editinfo_city.setText(city);
                mUser.setCity(city);
            } else if (resultCode == SIGNTURE_RESULTCODE) {
                String signture = data.getStringExtra("signture");
                tv_editinfo_signture.setText(signture);
                mUser.setSign(signture);
            } else if (resultCode == NICK_RESULTCODE) {
                String nick = data.getStringExtra("nick");
                tv_editinfo_nick.setText(nick);
                mUser.setNick(nick);
            }
            // This runs for any result that is not cancelled. The user is first saved together
            // with the current login type, and then nick, sign, city and avatar id are sent with
            // null as the last argument.
            FHUserManager.getSharedManager().saveLoginUser(mUser, RTValues.loginType);
            FHUserManager.getSharedManager().updateUserInfo(mUser.getNick(), mUser.getSign(), mUser.getCity(),
                    mUser.getAvatarId(), null);
        }

    }
}
