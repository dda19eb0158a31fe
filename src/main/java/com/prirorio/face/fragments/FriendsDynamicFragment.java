/*
 * Shows a paged feed of friends' dynamic posts in a pull-to-refresh list. Inherited hooks from
 * BaseHomeFragment drive it: preLoadLocalData, onRefresh, onLoadMore and the cached JSON in
 * cacheJson. A first-page request resets paging, and a successful first page is written to the
 * cache file. The current user id is saved in the "preference_user_flag" preferences at the same
 * time, so cached content is shown or kept only while the same user is logged in. Becoming visible
 * or refreshing resets the stored "friendsDynamic" count to 0, posts a FriendDynamicEvent and asks
 * the server to clear the messages.
 */
package com.prirorio.face.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.R;
import com.prirorio.face.adapter.FriendDynamicAdapter;
import com.prirorio.face.base.baseFragment.BaseHomeFragment;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.ClearNewMsg;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.model.FriendDynamicEvent;
import com.prirorio.face.model.FriendDynamicInfo;
import com.prirorio.face.model.FriendsDynamicResult;
import com.prirorio.face.model.GetFrendsDynamicResultAction;
import com.prirorio.face.utils.FileUtil;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.SharePreferenceUtils;
import com.prirorio.face.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：朋友动态界面
 */
public class FriendsDynamicFragment extends BaseHomeFragment {

    /**
     * Created in initFragmentData only when the base class supplies a list view, which is why
     * every later use checks it for null.
     */
    private FriendDynamicAdapter frendDynamicAdapter;

    /**
     * Holds all items loaded so far across pages. A first-page load replaces it with a new list,
     * and each later page is appended to it.
     */
    private List<FriendDynamicInfo> infoList;
    /**
     * Next page number to request. It is reset to 1 on a first-page load and increased after each
     * page whose list is non-null. Example: after the cache preload pagerNo is 2, after a refresh
     * plus one load-more it is 3.
     */
    private int pagerNo = 1;
    private int pagerSize = 10;

    private SharedPreferences sharedPreferences;
    /**
     * Id of the user whose first page was last cached. It is "-1" when nothing is stored.
     */
    private String flagUserId;
    private PullToRefreshListView mListView;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            checkDynamicCount();
        }
    }

    private void checkDynamicCount() {
        // The preference key is the user id plus "amout", so user "42" uses "42amout". The count
        // is zeroed locally at once, before the server call in clearMsg answers.
        SharePreferenceUtils.setAmoutSharePreference(mActivity, GlobleData.G_User.getId() + "amout", "friendsDynamic", 0);
        EventBus.getDefault().post(new FriendDynamicEvent("success"));
        clearMsg();
        
    }

    private void clearMsg() {
        ClearNewMsg.clearMsg(mActivity, 13, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object object) {
                if (object != null) {
                    FenghuiResultBase result = (FenghuiResultBase) object;
                    if (result.getStatus() == 1) {
                        // The count is zeroed again only when the server reports status 1. On
                        // failure, the local zero written earlier stands.
                        SharePreferenceUtils.setAmoutSharePreference(mActivity, GlobleData.G_User.getId() + "amout", "friendsDynamic", 0);
                    }
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    protected String getCacheJsonFileFlag() {
        // The same name is passed to FileUtil.cacheResult when a fresh first page is saved.
        return "friend_dynamic.json";
    }

    @Override
    protected void initFragmentData() {
        // Reads the owner of the current cache, written on each successful first-page load.
        sharedPreferences = mActivity.getSharedPreferences("preference_user_flag", Context.MODE_PRIVATE);
        flagUserId = sharedPreferences.getString("userId", "-1");
        mListView = getRefreshListView();

        if (mListView != null) {
            // BOTH enables pulling from the start and from the end of the list.
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
            frendDynamicAdapter = new FriendDynamicAdapter(mActivity);
            mListView.setAdapter(frendDynamicAdapter);
        }
    }

    @Override
    public void preLoadLocalData() {
        super.preLoadLocalData();

        String userId = GlobleData.G_User.getId();
        // The cache is used only when it belongs to the logged-in user, so another account's saved
        // feed is never shown.
        if (!TextUtils.isEmpty(userId) && userId.equals(flagUserId)) {
            FriendsDynamicResult result = JSonHelper.DeserializeJsonToObject(FriendsDynamicResult.class, cacheJson);
            if (result != null) {
                List<FriendDynamicInfo> list = result.getFriendMsg();
                if (list != null) {
                    if (infoList == null) {
                        infoList = new ArrayList<>();
                    }
                    infoList.addAll(list);
                    // The cached items count as page 1, so a following load-more asks for page 2.
                    pagerNo += 1;
                }
                if (frendDynamicAdapter != null) {
                    frendDynamicAdapter.setData(infoList);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        checkDynamicCount();
        loadDataFromNet(true);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        loadDataFromNet(false);
    }

    private void loadDataFromNet(final boolean isFirst) {
        // A first load starts over: page 1 and a fresh list, which the adapter receives on
        // success.
        if (isFirst) {
            pagerNo = 1;
            infoList = new ArrayList<>();
        }
        String url = API.API_GET_FRIENDS_DYNAMIC;
        // userId is added only for a real id. Example: user "42" gives the base URL plus
        // "&userId=42&pageNo=1&pageSize=10".
        if (GlobleData.G_User != null && !TextUtils.isEmpty(GlobleData.G_User.getId()) && !"-1".equals(GlobleData.G_User.getId())) {
            url += "&userId=" + GlobleData.G_User.getId();
        }
        url += "&pageNo=" + pagerNo;
        url += "&pageSize=" + pagerSize;
        GetFrendsDynamicResultAction.getFrendsDynamicResultAction(mActivity, url, new HttpRequesInterface() {
            @Override
            public void onFail() {
                dimissDialog();
                refreshComplete();
                if (isFirst) {
                    // A failed first page goes through checkFailedState, which may keep cached
                    // content visible. A failed later page only shows a toast.
                    checkFailedState(0);

                } else {
                    ToastUtil.showMessage(R.string.load_failed_tips);
                }
            }

            @Override
            public void onSuccess(Object object) {

                dimissDialog();
                refreshComplete();
                if (object != null) {
                    FriendsDynamicResult result = (FriendsDynamicResult) object;
                    // Only the first page is cached, so the cache file holds at most one page of
                    // results.
                    if (isFirst) {
                        String json = JSonHelper.SerializeToJson(result);
                        if (!TextUtils.isEmpty(json)) {
                            if (sharedPreferences != null) {
                                SharedPreferences.Editor edit = sharedPreferences.edit();
                                if (edit != null) {
                                    // The owner id is stored along with the cache so that
                                    // preLoadLocalData and checkFailedState can match it to the
                                    // current user.
                                    edit.putString("userId", GlobleData.G_User.getId()).commit();
                                    flagUserId = GlobleData.G_User.getId();
                                }
                            }

                            FileUtil.cacheResult(getCacheJsonFileFlag(), json.toString());
                        }
                    }

                    if (infoList == null) {
                        infoList = new ArrayList<>();
                    }

                    List<FriendDynamicInfo> list = result.getFriendMsg();
                    if (list != null) {
                        infoList.addAll(list);
                        // An empty but non-null list still advances the page. Example: page 3
                        // returns no items, so pagerNo becomes 4.
                        pagerNo += 1;
                    }

                    if (frendDynamicAdapter != null) {
                        frendDynamicAdapter.setData(infoList);
                    }

                }

                // This also covers a null response. Nothing loaded on a first load means "no
                // data", and on a later load it means a failure toast.
                if (infoList == null || infoList.size() == 0) {
                    if (isFirst) {
                        checkFailedState(1);

                    } else {
                        ToastUtil.showMessage(R.string.load_failed_tips);
                    }
                }
            }
        });
    }

    /**
     * State 0 comes from a failed request and state 1 from a successful but empty response.
     */
    private void checkFailedState(int state) {
        String userId = GlobleData.G_User.getId();
        // A non-empty cache owned by the current user wins over both error views, so cached
        // content stays on screen.
        if (!isEmptyJson() && !TextUtils.isEmpty(userId) && userId.equals(flagUserId)) {
            loadSuccess();
        } else {
            switch (state) {
                case 0:
                    loadFailedTips();
                    break;
                case 1:
                    noDataTips();
                    break;
            }
        }

        // This toast is shown only when the request failed (state 0), including after loadSuccess.
        if (state == 0) {
            ToastUtil.showMessage(R.string.load_failed_tips);
        }
    }
}
