/*
 * Lists the current user's received gifts as name-and-count rows under a header with the summed
 * count. For gifts counted 3 and 2, the rows read "x3" and "x2" and the header shows 5. A missing
 * count reads as 0.
 */
package com.prirorio.face;

import com.fasterxml.jackson.databind.JsonNode;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;

/**
 * 礼品盒: the gifts the current user has received, each with its count.
 */
public class GiftsBoxActivity extends ProfileListActivity {

    @Override
    protected String title() {
        return "礼品盒";
    }

    @Override
    protected String url() {
        return API.API_getUserGifts + "&userId=" + GlobleData.G_User.getId();
    }

    @Override
    protected void show(JsonNode answer) {
        int total = 0;
        for (JsonNode gift : answer.path("gifts")) {
            total += gift.path("count").asInt();
            addRow(gift.path("name").asText(), "x" + gift.path("count").asInt());
        }
        header.setText("共收到 " + total + " 件礼物");
    }
}
