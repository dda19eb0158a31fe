/*
 * Loads the ranking for the "userId" extra with one GET request and hands the returned rank list
 * to a SearchUserAdapter. findViews must run before initData because the request callback fills
 * the adapter created there.
 */
package com.prirorio.face;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.prirorio.face.adapter.SearchUserAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.JsonRequest;
import com.prirorio.face.model.FenghuiRankResult;
import com.prirorio.face.utils.ToastUtil;

/**
 * The rank list of the topic page, seen by the user "userId": the users in rank order; a tap opens
 * a user's page.
 */
public class RankingActivity extends BaseActivity {

    private ListView listView;
    private SearchUserAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);
        findViews();
        bindListener();
        initData();
    }

    @Override
    public void findViews() {
        listView = (ListView) findViewById(R.id.ranking_list);
        adapter = new SearchUserAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void bindListener() {
        findViewById(R.id.ranking_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // The user id is appended straight to the API_Rank path. A null parsed result leaves the
        // list empty with no message; only a failed request shows the load-failed toast.
        JsonRequest.get(this, API.API_Rank + getIntent().getStringExtra("userId"), FenghuiRankResult.class, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    adapter.setData(((FenghuiRankResult) obj).getRank());
                }
            }

            @Override
            public void onFail() {
                ToastUtil.showMessage(R.string.load_failed_tips);
            }
        });
    }
}
