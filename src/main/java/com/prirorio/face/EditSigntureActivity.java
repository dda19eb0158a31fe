/*
 * Screen for typing a signature. Tapping complete returns the text as the "signture" extra with
 * result code 2 for EditInfoActivity, and the back button closes the screen with no result set.
 */
package com.prirorio.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class EditSigntureActivity extends Activity {
	private EditText et_signture;
    /**
     * Matches EditInfoActivity's SIGNTURE_RESULTCODE, which is the only way the caller knows to
     * update the signature.
     */
    private int resultCode = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_signture);
        et_signture = (EditText) findViewById(R.id.et_editsignture_signture);
	}
    /* 点击事件 */
	public void click(View view) {
		switch (view.getId()) {
            case R.id.editsignture_back: // 返回编辑资料界面
                finish();
                break;
            case R.id.btn_editsignture_complete: // 完成编辑
                Intent intent = new Intent(EditSigntureActivity.this, EditInfoActivity.class);
                String sig = et_signture.getText().toString();
                intent.putExtra("signture", sig);
                setResult(resultCode, intent);
                finish();
                break;
		}
		
	}
}
