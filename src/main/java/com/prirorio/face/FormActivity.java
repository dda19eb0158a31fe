package com.prirorio.face;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.JsonRequest;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.utils.ToastUtil;

/**
 * The club screens that send one short form (a title, up to two text fields, a send button): what
 * they send, where, and what an empty field says. A sent form closes with RESULT_OK.
 */
public abstract class FormActivity extends Activity {

    protected EditText first;
    protected EditText second;

    protected abstract String title();

    /** The hints of the fields; a null second hint hides the second field. */
    protected abstract String[] hints();

    protected abstract String url();

    /** The request's parameters besides userId, or null (and a toast) when the form is not ready. */
    protected abstract RequestParams params(String first, String second);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);
        ((TextView) findViewById(R.id.navigation_title)).setText(title());
        first = (EditText) findViewById(R.id.form_first);
        second = (EditText) findViewById(R.id.form_second);
        first.setHint(hints()[0]);
        if (hints()[1] == null) {
            second.setVisibility(View.GONE);
        } else {
            second.setHint(hints()[1]);
        }
        findViewById(R.id.navigation_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.navigation_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        RequestParams params = params(first.getText().toString().trim(), second.getText().toString().trim());
        if (params == null) {
            return;
        }
        params.put("userId", GlobleData.G_User.getId());
        JsonRequest.post(this, url(), params, FenghuiResultBase.class, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                FenghuiResultBase result = (FenghuiResultBase) obj;
                if (result != null && result.getStatus() == 1) {
                    ToastUtil.showMessage("发送成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.showMessage("发送失败" + (result == null || TextUtils.isEmpty(result.getMsg()) ? "" : result.getMsg()));
                }
            }

            @Override
            public void onFail() {
                ToastUtil.showMessage("发送失败");
            }
        });
    }
}
