package com.prirorio.face;

import com.fasterxml.jackson.databind.JsonNode;
import com.prirorio.face.common.API;

/**
 * 勋章墙: the medals of the user named by "userId", each lit when the user has it.
 */
public class MedalWallActivity extends ProfileListActivity {

    @Override
    protected String title() {
        return "勋章墙";
    }

    @Override
    protected String url() {
        return API.medals + getIntent().getIntExtra("userId", 0);
    }

    @Override
    protected void show(JsonNode answer) {
        int got = 0;
        for (JsonNode medal : answer.path("medals")) {
            boolean has = medal.path("get").asBoolean();
            got += has ? 1 : 0;
            addRow(medal.path("name").asText(), (has ? "已获得  " : "未获得  ") + medal.path("des").asText());
        }
        header.setText("已获得 " + got + " 枚勋章");
    }
}
