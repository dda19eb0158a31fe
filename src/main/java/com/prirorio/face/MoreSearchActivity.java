/*
 * Lists every work or every user that matches a search text, twenty to a page, and takes both the
 * mode and the text from the launching intent. findViews picks one of two adapters by the mode,
 * and initData builds the request for that same mode, so the mode must be read before either runs.
 * Each pull from the list's end calls initData again, which asks for page pageNo and appends what
 * comes back. pageNo advances only after a page arrives, so a failed pull asks for the same page
 * next time.
 */
package com.prirorio.face;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.adapter.SearchAdapter;
import com.prirorio.face.adapter.SearchUserAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.JsonRequest;
import com.prirorio.face.httpRequest.SearchAction;
import com.prirorio.face.model.FenghuiGetSearchResult;
import com.prirorio.face.model.SearchModel;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.ToastUtil;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * All the works ("isVideo") or all the users that match the search page's "content", a page at a
 * time: pulling up loads the next page.
 */
public class MoreSearchActivity extends BaseActivity {

    private static final int PAGE_SIZE = 20;

    private PullToRefreshListView listView;
    private SearchAdapter videoAdapter;
    private SearchUserAdapter userAdapter;
    private boolean isVideo;
    private String content;
    /**
     * The next page to ask for, counting from 1; after two successful loads it is 3.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_search);
        // Defaults to works when the extra is absent.
        isVideo = getIntent().getBooleanExtra("isVideo", true);
        content = getIntent().getStringExtra("content");
        findViews();
        bindListener();
        initData();
    }

    @Override
    public void findViews() {
        ((TextView) findViewById(R.id.more_search_title)).setText(isVideo ? R.string.search_more_video : R.string.search_more_user);
        listView = (PullToRefreshListView) findViewById(R.id.more_search_list);
        // Only pulling from the bottom is offered, so a pull always loads a further page and never
        // reloads from the top.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        if (isVideo) {
            videoAdapter = new SearchAdapter(this, null, DialogUtil.createDialog(this));
            listView.setAdapter(videoAdapter);
        } else {
            userAdapter = new SearchUserAdapter(this);
            listView.setAdapter(userAdapter);
        }
    }

    @Override
    public void bindListener() {
        findViewById(R.id.more_search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                initData();
            }
        });
    }

    /**
     * Loads the next page.
     */
    @Override
    public void initData() {
        HttpRequesInterface answer = new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                // The pull indicator is stopped on both outcomes, before the answer is checked.
                listView.onRefreshComplete();
                // An empty answer counts as a failure: the toast is shown and pageNo is left
                // unchanged.
                if (obj == null) {
                    onFail();
                    return;
                }
                if (isVideo) {
                    // Pages are appended to what the adapter already holds, not swapped in for it.
                    videoAdapter.addData((FenghuiGetSearchResult) obj);
                } else {
                    userAdapter.addData(((SearchModel.Search) obj).getUsers());
                }
                pageNo++;
            }

            @Override
            public void onFail() {
                listView.onRefreshComplete();
                ToastUtil.showMessage(R.string.load_failed_tips);
            }
        };
        if (isVideo) {
            // The works search takes its values by position, in this order: text, user id, page,
            // page size.
            ArrayList<String> value = new ArrayList<String>();
            value.add(content);
            value.add(GlobleData.G_User.getId());
            value.add(String.valueOf(pageNo));
            value.add(String.valueOf(PAGE_SIZE));
            SearchAction.getVideoSearch(this, value, answer);
        } else {
            String text;
            try {
                // A null text is sent as an empty query, and if encoding throws, the query becomes
                // empty rather than failing the load.
                text = URLEncoder.encode(content == null ? "" : content, "UTF-8");
            } catch (Exception e) {
                text = "";
            }
            JsonRequest.get(this, API.API_GetUserSearch + text + "&userId=" + GlobleData.G_User.getId() + "&pageNo=" + pageNo
                    + "&pageSize=" + PAGE_SIZE, SearchModel.Search.class, answer);
        }
    }
}
