/*
 * Builds on BaseHomeFragment, which supplies the pull-to-refresh list, the cached JSON and the
 * dialog and tip helpers, and which calls initFragmentData, preLoadLocalData, onRefresh and
 * onLoadMore. On start the cached first page is shown, then a look=0 request fetches the unseen
 * count. A pull down reloads page 1 with look=1, rewrites the cache and zeroes the count; a pull
 * up appends page pageNo. Both paths write the count through setNewCount, which stores it and
 * posts a HomeDynamicEvent for the tab.
 */
package com.prirorio.face.fragments;

import android.text.TextUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.R;
import com.prirorio.face.adapter.HomeAllAdapter;
import com.prirorio.face.base.baseFragment.BaseHomeFragment;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.GetHomeAllAction;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.HomeAllVideos;
import com.prirorio.face.model.HomeDynamicEvent;
import com.prirorio.face.utils.FileUtil;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.SharePreferenceUtils;
import com.prirorio.face.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * The home pager's third page: the new works of the users the current user follows, newest
 * first, a page at a time. While the page is not looked at, the count of works not seen yet is
 * kept under the user's id + "amout" as "dynmic" and shows on the home tab; looking at the page
 * (its first load or a pull down) marks them seen and clears the count.
 */
public class HomeDynamicFragment extends BaseHomeFragment {

    /**
     * Rows asked for per page; sent as pageSize in every request.
     */
    private static final int PAGE_SIZE = 10;

    private HomeAllAdapter adapter;
    /**
     * Next page to ask for on a pull up, always one past the page last loaded. For example, after
     * page 1 it is 2.
     */
    private int pageNo = 1;

    @Override
    protected String getCacheJsonFileFlag() {
        // The file name includes the user id, so one user's cached page is not shown to another.
        return "home_dynamic_" + GlobleData.G_User.getId() + ".json";
    }

    @Override
    protected void initFragmentData() {
        PullToRefreshListView listView = getRefreshListView();
        // BOTH enables the pull down (onRefresh) and the pull up (onLoadMore).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new HomeAllAdapter(mActivity);
        listView.setAdapter(adapter);
        // Uses the look=0 request, so asking for the count does not mark any works seen.
        checkNewCount();
    }

    @Override
    public void preLoadLocalData() {
        super.preLoadLocalData();
        // cacheJson was filled by super.preLoadLocalData. A missing or unreadable cache leaves the
        // list empty until the first load.
        HomeAllVideos cached = JSonHelper.DeserializeJsonToObject(HomeAllVideos.class, cacheJson);
        if (cached != null) {
            adapter.setData(cached);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        load(true);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        load(false);
    }

    private String url(int page, boolean look) {
        // look is sent as 1 or 0, and only load sends 1.
        return API.API_Dynamic_New + "&userId=" + GlobleData.G_User.getId() + "&pageNo=" + page + "&pageSize=" + PAGE_SIZE
                + "&look=" + (look ? 1 : 0);
    }

    /**
     * Asks, without marking anything seen, how many new works wait, and shows the count.
     */
    private void checkNewCount() {
        GetHomeAllAction.getHomAction(mActivity, url(1, false), new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    setNewCount(((HomeAllVideos) obj).getNewCount());
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    private void setNewCount(int count) {
        // The answer can arrive after the fragment has left its activity; then nothing is stored
        // or posted.
        if (mActivity == null) {
            return;
        }
        SharePreferenceUtils.setAmoutSharePreference(mActivity, GlobleData.G_User.getId() + "amout", "dynmic", count);
        EventBus.getDefault().post(new HomeDynamicEvent());
    }

    private void load(final boolean first) {
        // A refresh always starts from page 1. A load-more uses pageNo, which only changes when
        // the answer succeeds, so a failed page is asked for again next time.
        final int page = first ? 1 : pageNo;
        GetHomeAllAction.getHomAction(mActivity, url(page, true), new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                dimissDialog();
                refreshComplete();
                if (obj == null) {
                    // A null answer goes through the failure path, which dismisses the dialog and
                    // ends the refresh again before showing the toast.
                    onFail();
                    return;
                }
                HomeAllVideos videos = (HomeAllVideos) obj;
                if (first) {
                    adapter.setData(videos);
                    // Only the first page is cached, and only when serializing gives text.
                    // cacheJson is updated too, so it matches the file.
                    String json = JSonHelper.SerializeToJson(videos);
                    if (!TextUtils.isEmpty(json)) {
                        FileUtil.cacheResult(getCacheJsonFileFlag(), json);
                        cacheJson = json;
                    }
                    // Loading page 1 with look=1 marks the new works seen, so the stored count
                    // drops to 0.
                    setNewCount(0);
                } else {
                    adapter.addData(videos);
                }
                // Set from the page just asked for. For example, loading page 2 sets pageNo to 3,
                // and a refresh resets it to 2.
                pageNo = page + 1;
                if (adapter.getCount() == 0) {
                    noDataTips();
                } else {
                    loadSuccess();
                }
            }

            @Override
            public void onFail() {
                dimissDialog();
                refreshComplete();
                // The failed-load tip replaces the list only when a refresh fails with nothing
                // shown. Otherwise the old rows stay and only the toast appears.
                if (first && adapter.getCount() == 0) {
                    loadFailedTips();
                }
                ToastUtil.showMessage(R.string.load_failed_tips);
            }
        });
    }
}
