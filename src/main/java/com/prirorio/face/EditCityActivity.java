/*
 * Screen for typing a city. Its click handler either closes with no result set, or hands back the
 * typed text as the "city" extra with result code 1, which EditInfoActivity reads in
 * onActivityResult.
 */
package com.prirorio.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class EditCityActivity extends Activity {
    private EditText et_city;
    /**
     * Must equal EditInfoActivity's CITY_RESULTCODE, because the caller decides which field to
     * update from this code alone.
     */
    private int resultCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_city);
        et_city = (EditText) findViewById(R.id.et_eidtcity_city);
    }

    /* 点击事件 */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.editcity_back: // 返回
                finish();
                break;
            case R.id.btn_city_complete: // 完成
                Intent intent = new Intent(EditCityActivity.this, EditInfoActivity.class);
                String city = et_city.getText().toString();
                intent.putExtra("city", city);
                setResult(resultCode, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
