/*
 * Posts text to the club given by the "clubId" extra through the shared form with one visible
 * field; empty text is refused with a toast.
 */
package com.prirorio.face;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.prirorio.face.common.API;
import com.prirorio.face.utils.ToastUtil;

/**
 * Writes a post in a club ("clubId").
 */
public class LeaguePostSubject extends FormActivity {

    @Override
    protected String title() {
        return "发帖";
    }

    @Override
    protected String[] hints() {
        return new String[]{"说点什么吧", null};
    }

    @Override
    protected String url() {
        return API.API_addArticle;
    }

    @Override
    protected RequestParams params(String content, String unused) {
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showMessage("内容不能为空");
            return null;
        }
        RequestParams params = new RequestParams();
        // Without the extra, the post is sent for club 0.
        params.put("clubId", getIntent().getIntExtra("clubId", 0));
        params.put("content", content);
        return params;
    }
}
