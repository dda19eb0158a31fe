/*
 * Sends an application to found a club, with a name and a description in the shared two-field
 * form. Only the name is required; an empty description is sent as an empty string.
 */
package com.prirorio.face;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.prirorio.face.common.API;
import com.prirorio.face.utils.ToastUtil;

/**
 * Applies to found a club: its name and what it is about.
 */
public class LeagueApplyActivity extends FormActivity {

    @Override
    protected String title() {
        return "创建社团";
    }

    @Override
    protected String[] hints() {
        return new String[]{"社团名称", "社团简介"};
    }

    @Override
    protected String url() {
        return API.API_CreateClubApply;
    }

    @Override
    protected RequestParams params(String name, String content) {
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showMessage("社团名称不能为空");
            return null;
        }
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("content", content);
        return params;
    }
}
