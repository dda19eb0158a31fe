package com.prirorio.face;

import android.content.Intent;

import com.fasterxml.jackson.databind.JsonNode;
import com.prirorio.face.common.API;

/**
 * 作品: the works of the user named by "userId" (videos and stories). A user on the blacklist
 * ("isBlack") shows none. Going back hands the counts (duandongmanCount, storyCount) to the user
 * centre.
 */
public class MyProjectsActivity extends ProfileListActivity {

    private int videoCount;
    private int storyCount;

    @Override
    protected String title() {
        return "作品";
    }

    @Override
    protected String url() {
        return API.API_Person_Story_New + getIntent().getIntExtra("userId", 0);
    }

    @Override
    protected void load() {
        if (getIntent().getBooleanExtra("isBlack", false)) {
            empty.setText("已拉黑，看不到TA的作品");
            empty.setVisibility(android.view.View.VISIBLE);
            return;
        }
        super.load();
    }

    @Override
    protected void show(JsonNode answer) {
        videoCount = 0;
        storyCount = 0;
        for (JsonNode work : answer.path("storys")) {
            boolean story = work.path("type").asInt() == 2;
            videoCount += story ? 0 : 1;
            storyCount += story ? 1 : 0;
            addRow(work.path("title").asText(), story ? "故事" : "短动漫");
        }
        header.setText("短动漫 " + videoCount + "  故事 " + storyCount);
        setResult(RESULT_OK, new Intent().putExtra("duandongmanCount", videoCount).putExtra("storyCount", storyCount));
    }
}
