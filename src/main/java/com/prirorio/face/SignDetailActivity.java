/*
 * Fills the ProfileListActivity template: title and url give the heading and the request, and show
 * writes the streak into the header and one row per sign-in day. When the "sign_flag" extra is
 * false or absent, initData shows the action button before the base load; a tap signs in and, on
 * success, hides the button, posts a SignEvent and reloads the list.
 */
package com.prirorio.face;

import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.SignAction;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.model.SignEvent;
import com.prirorio.face.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 签到: the days the current user signed in and the run of days in a row. Opened with sign_flag
 * false (not signed today) it offers the sign-in, which tells the user centre by a SignEvent.
 */
public class SignDetailActivity extends ProfileListActivity {

    @Override
    protected String title() {
        return "每日签到";
    }

    @Override
    protected String url() {
        return API.API_SIGN_DETAIL + "&userId=" + GlobleData.G_User.getId();
    }

    @Override
    public void initData() {
        // Runs before super.initData so the button is set up before the base load starts.
        if (!getIntent().getBooleanExtra("sign_flag", false)) {
            action.setText("签到");
            action.setVisibility(View.VISIBLE);
        }
        super.initData();
    }

    @Override
    protected void show(JsonNode answer) {
        // Jackson's path returns a missing node for an absent field, which reads as 0 and iterates
        // as empty, so a partial reply shows a streak of 0 and no rows rather than throwing.
        header.setText("已连续签到 " + answer.path("continuous").asInt() + " 天");
        for (JsonNode sign : answer.path("signs")) {
            addRow(sign.path("date").asText(), "热度 +" + sign.path("value").asInt());
        }
    }

    @Override
    protected void onAction() {
        // Disabled while the request runs so taps cannot send it twice; every failure path enables
        // it again.
        action.setEnabled(false);
        SignAction.signAction(this, 1, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                FenghuiResultBase result = (FenghuiResultBase) obj;
                // Status 23 takes the same path as 1, differing only in the toast, so the button
                // is hidden either way.
                if (result != null && (result.getStatus() == 1 || result.getStatus() == 23)) {
                    ToastUtil.showMessage(result.getStatus() == 1 ? "签到成功" : "今天已签到");
                    action.setVisibility(View.GONE);
                    EventBus.getDefault().post(new SignEvent("success"));
                    load();
                } else {
                    action.setEnabled(true);
                    ToastUtil.showMessage("签到失败");
                }
            }

            @Override
            public void onFail() {
                action.setEnabled(true);
                ToastUtil.showMessage("签到失败");
            }
        });
    }
}
