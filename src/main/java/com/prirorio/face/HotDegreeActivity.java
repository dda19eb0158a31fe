/*
 * Lists today's tasks with the heat each gives and whether it is done, under a done/total header.
 * With 2 of 5 done it reads "今日已完成 2/5", and a missing quests array gives 0/0. The title depends
 * on the "isTask" extra.
 */
package com.prirorio.face;

import com.fasterxml.jackson.databind.JsonNode;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;

/**
 * 每日任务 (opened with isTask) or 热度: today's tasks, the heat each gives and whether it is done.
 */
public class HotDegreeActivity extends ProfileListActivity {

    @Override
    protected String title() {
        return getIntent().getBooleanExtra("isTask", false) ? "每日任务" : "热度";
    }

    @Override
    protected String url() {
        return API.getTask + GlobleData.G_User.getId();
    }

    @Override
    protected void show(JsonNode answer) {
        int done = 0;
        for (JsonNode quest : answer.path("quests")) {
            boolean finished = quest.path("done").asBoolean();
            done += finished ? 1 : 0;
            addRow(quest.path("name").asText(), "热度 +" + quest.path("value").asInt() + (finished ? "  已完成" : "  未完成"));
        }
        header.setText("今日已完成 " + done + "/" + answer.path("quests").size());
    }
}
