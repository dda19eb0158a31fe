/*
 * Requests the episodes of the "storyId" extra (0 when absent), fills a WorksAdapter with them,
 * and routes each tap through pick. Whether the screen was started for a result decides what a tap
 * does: it either returns the episode id to the caller and closes, or opens the player for that
 * episode and stays underneath.
 */
package com.prirorio.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prirorio.face.adapter.WorksAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.JsonRequest;
import com.prirorio.face.model.DynamicInfo;
import com.prirorio.face.model.DynamicItemStatus;
import com.prirorio.face.model.FenghuiStoryVideos;
import com.prirorio.face.utils.ToastUtil;

import java.util.ArrayList;

/**
 * All the episodes of a story ("storyId"). Opened for a result (from a player), a tap hands the
 * episode's id back as "videoId"; otherwise it opens the episode.
 */
public class StoryListAllActivity extends Activity {

    private final ArrayList<DynamicItemStatus> episodes = new ArrayList<DynamicItemStatus>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_list_all);
        ((TextView) findViewById(R.id.navigation_title)).setText("全部剧集");
        findViewById(R.id.navigation_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The anonymous subclass redirects the adapter's open action to pick.
        final WorksAdapter adapter = new WorksAdapter(this) {
            @Override
            protected void onOpen(DynamicInfo status) {
                pick(status);
            }
        };
        ListView list = (ListView) findViewById(R.id.story_list);
        list.setAdapter(adapter);
        int storyId = getIntent().getIntExtra("storyId", 0);
        JsonRequest.get(this, API.API_getNewStoryVideos + storyId, FenghuiStoryVideos.class, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                FenghuiStoryVideos result = (FenghuiStoryVideos) obj;
                if (result != null && result.getStatuss() != null) {
                    // Cleared before refilling, so a repeated successful load replaces the
                    // episodes rather than appending to them.
                    episodes.clear();
                    episodes.addAll(result.getStatuss());
                    adapter.setData(episodes);
                } else {
                    ToastUtil.showMessage("获取数据失败~~");
                }
            }

            @Override
            public void onFail() {
                ToastUtil.showMessage("获取数据失败~~");
            }
        });
    }

    private void pick(DynamicInfo episode) {
        String id = episode.getId();
        // getCallingActivity is non-null only when the screen was started with
        // startActivityForResult.
        if (getCallingActivity() != null) {
            // Here the id goes back as a String extra, while the player launch below passes it as
            // an int.
            setResult(RESULT_OK, new Intent().putExtra("videoId", id));
            finish();
        } else {
            Intent intent = new Intent(this, PalyerVideoActivity.class);
            // Integer.parseInt throws NumberFormatException if the id is not a decimal number.
            intent.putExtra("videoId", Integer.parseInt(id));
            intent.putExtra("isStory", true);
            startActivity(intent);
        }
    }
}
