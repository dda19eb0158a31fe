package com.prirorio.face.base.baseFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.R;
import com.prirorio.face.utils.FileUtil;

/**
 * Base of the home and messages feed pages: a pull-to-refresh list over a tip for a failed or
 * empty load. The page's cached JSON (getCacheJsonFileFlag) is read into cacheJson and shown at
 * once (preLoadLocalData); the first load from the server (onForceLoad) comes when the page first
 * becomes visible (or when it is created visible, as a pager's first page is). Pulling down calls onRefresh, pulling up onLoadMore; a tap on the tip loads
 * again.
 */
public abstract class BaseHomeFragment extends BaseFragment {

    protected String cacheJson;
    private PullToRefreshListView refreshListView;
    private TextView tipsView;
    private boolean viewCreated;
    private boolean loaded;
    private boolean firstLoaded;

    /**
     * The name of the file the page's last answer is cached in.
     */
    protected abstract String getCacheJsonFileFlag();

    /**
     * Sets the list up (mode, adapter); runs once the view exists, before the cache is shown.
     */
    protected abstract void initFragmentData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_home, container, false);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.base_home_list);
        tipsView = (TextView) view.findViewById(R.id.base_home_tips);
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                onRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                onLoadMore();
            }
        });
        initFragmentData();
        preLoadLocalData();
        if (!isEmptyJson()) {
            loadSuccess();
        }
        viewCreated = true;
        if (getUserVisibleHint()) {
            forceLoadOnce();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && viewCreated) {
            forceLoadOnce();
        }
    }

    private void forceLoadOnce() {
        if (!loaded) {
            loaded = true;
            onForceLoad();
        }
    }

    /**
     * Reads the cached answer into cacheJson; a page then shows what it holds.
     */
    public void preLoadLocalData() {
        cacheJson = FileUtil.getDataFromDisk(getCacheJsonFileFlag());
    }

    /**
     * The first load from the server, when the page first shows: firstLoad, unless the page
     * loads in its own way.
     */
    public void onForceLoad() {
        firstLoad();
    }

    /**
     * Loads the first page, with the loading dialog, if it was not loaded yet.
     */
    public void firstLoad() {
        if (!firstLoaded) {
            firstLoaded = true;
            reload();
        }
    }

    private void reload() {
        showDialog();
        onRefresh();
    }

    public void onRefresh() {
    }

    public void onLoadMore() {
    }

    protected PullToRefreshListView getRefreshListView() {
        return refreshListView;
    }

    public void refreshComplete() {
        if (refreshListView != null) {
            refreshListView.onRefreshComplete();
        }
    }

    /**
     * True when no answer of this page has been cached.
     */
    public boolean isEmptyJson() {
        return TextUtils.isEmpty(cacheJson);
    }

    public void loadSuccess() {
        showTips(0);
    }

    public void loadFailedTips() {
        showTips(R.string.home_load_failed);
    }

    public void noDataTips() {
        showTips(R.string.home_no_data);
    }

    private void showTips(int text) {
        if (tipsView == null) {
            return;
        }
        if (text == 0) {
            tipsView.setVisibility(View.GONE);
            refreshListView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setText(text);
            tipsView.setVisibility(View.VISIBLE);
            refreshListView.setVisibility(View.GONE);
        }
    }
}
