package com.prirorio.face;

import com.fasterxml.jackson.databind.JsonNode;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;

/**
 * 热度值: the current user's heat, level and the heat of the next level, and where the heat came
 * from.
 */
public class TheHeatValueActivity extends ProfileListActivity {

    @Override
    protected String title() {
        return "热度值";
    }

    @Override
    protected String url() {
        return API.getDegree + GlobleData.G_User.getId();
    }

    @Override
    protected void show(JsonNode answer) {
        header.setText("LV." + answer.path("level").asInt() + "  热度 " + answer.path("heatValue").asInt()
                + "/" + answer.path("nextLevelValue").asInt());
        for (JsonNode record : answer.path("records")) {
            addRow(record.path("content").asText(), "+" + record.path("value").asInt() + "  " + record.path("createTime").asText());
        }
    }
}
