/*
 * Lists the hot topics fetched in one request and opens a topic's works when it is tapped.
 * onCreate wires the back button and an empty string adapter, then the request callback refills
 * both the topics field and the adapter from the same result. Because of this, row n on screen is
 * always topics.get(n), which the click listener relies on. A null result, a result without a
 * topic list, or a failed request shows a toast and leaves the list as it was.
 */
package com.prirorio.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prirorio.face.common.API;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.JsonRequest;
import com.prirorio.face.model.FenghuiGambits;
import com.prirorio.face.utils.ToastUtil;

import java.util.ArrayList;

/**
 * All the topics ("more" of the discover tab's hot topics); a tap opens the topic's works.
 */
public class TopicsListActivity extends Activity {

    /**
     * Topics in the adapter's row order; the click listener indexes into this by row position, so
     * it must be refilled together with the adapter.
     */
    private final ArrayList<FenghuiGambits.Gambit> topics = new ArrayList<FenghuiGambits.Gambit>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topics_list);
        ((TextView) findViewById(R.id.navigation_title)).setText("热门话题");
        findViewById(R.id.navigation_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView list = (ListView) findViewById(R.id.topics_list);
        // Rows are plain strings built from each topic; the adapter stays empty until the request
        // answers.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The works screen gets the topic text under "content", type 1 and from_topic_flag
                // set.
                Intent intent = new Intent(TopicsListActivity.this, DyniamicActivity.class);
                intent.putExtra("content", topics.get(position).getContent());
                intent.putExtra("type", 1);
                intent.putExtra("from_topic_flag", true);
                startActivity(intent);
            }
        });
        // Asks for page 1 with a page size of 1000, so at most 1000 topics are shown and there is
        // no further paging.
        JsonRequest.get(this, API.gambitNames + "&pageNo=1&pageSize=1000", FenghuiGambits.class, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                FenghuiGambits result = (FenghuiGambits) obj;
                if (result == null || result.getTopic() == null) {
                    ToastUtil.showMessage("获取话题失败");
                    return;
                }
                // Clears before adding so a repeated answer replaces rather than appends; topics
                // and adapter are rebuilt in the same order to keep positions aligned.
                topics.clear();
                topics.addAll(result.getTopic());
                adapter.clear();
                for (FenghuiGambits.Gambit topic : topics) {
                    // For example, a topic "cats" with 12 works shows as "cats  12" followed by
                    // the works suffix.
                    adapter.add(topic.getContent() + "  " + topic.getWorksCount() + "个作品");
                }
            }

            @Override
            public void onFail() {
                ToastUtil.showMessage("获取话题失败");
            }
        });
    }
}
