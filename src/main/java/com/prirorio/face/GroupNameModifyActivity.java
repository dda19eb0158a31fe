/*
 * Adds a short impression tag to the club in the "clubId" extra, using the shared one-field form;
 * the text must be non-empty and at most 10 characters.
 */
package com.prirorio.face;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.prirorio.face.common.API;
import com.prirorio.face.utils.ToastUtil;

/**
 * Adds an impression tag to a club ("clubId"): one short name.
 */
public class GroupNameModifyActivity extends FormActivity {

    @Override
    protected String title() {
        return "添加印象";
    }

    @Override
    protected String[] hints() {
        return new String[]{"最多10个字", null};
    }

    @Override
    protected String url() {
        return API.addImpress;
    }

    @Override
    protected RequestParams params(String content, String unused) {
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showMessage("印象不能为空");
            return null;
        }
        // The length counts UTF-16 chars, so ten Chinese characters pass and an eleventh is
        // refused with a toast.
        if (content.length() > 10) {
            ToastUtil.showMessage("印象最多10个字");
            return null;
        }
        RequestParams params = new RequestParams();
        // An intent without "clubId" sends 0.
        params.put("clubId", getIntent().getIntExtra("clubId", 0));
        params.put("content", content);
        return params;
    }
}
