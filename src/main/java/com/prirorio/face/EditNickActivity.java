/*
 * Screen for typing a nickname. Tapping complete returns the text as the "nick" extra with result
 * code 3 for EditInfoActivity, and the back button closes the screen with no result set.
 */
package com.prirorio.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class EditNickActivity extends Activity {
    private EditText et_nick;
    /**
     * Matches EditInfoActivity's NICK_RESULTCODE, which is the only way the caller knows to update
     * the nickname.
     */
    private int resultCode = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_nick);
        et_nick = (EditText) findViewById(R.id.et_eidtcity_city);
    }

    /* 点击事件 */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn_city_complete: // 完成
                Intent intent = new Intent(EditNickActivity.this, EditInfoActivity.class);
                String nick = et_nick.getText().toString();
                intent.putExtra("nick", nick);
                setResult(resultCode, intent);
                finish();
                break;
            case R.id.editnick_back: // 返回
                finish();
                break;
        }

    }
}
