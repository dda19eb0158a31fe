/*
 * Fills the home topic list first from a cached JSON file and then from the network, flattening
 * each response into a list of groups for the adapter. The cache name hook, cacheJson, the list
 * view and the state helpers called here are inherited. preLoadLocalData shows cached groups,
 * onRefresh and onForceLoad trigger loads, and getData writes each non-empty result back to the
 * same file before showing it. checkFailedState chooses between a full-page tip and keeping cached
 * content.
 */
package com.prirorio.face.fragments;

import android.text.TextUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.R;
import com.prirorio.face.adapter.HomeDrawadapter;
import com.prirorio.face.base.baseFragment.BaseHomeFragment;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.SecondHostAction;
import com.prirorio.face.model.BaseUser;
import com.prirorio.face.model.FenghuiGroup;
import com.prirorio.face.model.FenghuiSecondHost;
import com.prirorio.face.utils.FileUtil;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页主题列表
 */

public class HomeDrawFragment extends BaseHomeFragment {

    private HomeDrawadapter homeDrawadapter;
    /**
     * Rebuilt by resetData per result in this order: rank list, drama stories, server groups, then
     * a locally built suggested-user group.
     */
    private List<FenghuiGroup> listDatas;
    private PullToRefreshListView homeDrawListView;


    @Override
    protected String getCacheJsonFileFlag() {
        // getData writes the cache under this same literal name, so both must change together.
        return "home_draw.json";
    }

    @Override
    public void preLoadLocalData() {
        super.preLoadLocalData();
        // cacheJson is read only after super.preLoadLocalData has run.
        FenghuiSecondHost fenghuiSecondHost = JSonHelper.DeserializeJsonToObject(FenghuiSecondHost.class, cacheJson);
        if (fenghuiSecondHost != null) {
            resetData(fenghuiSecondHost);

            // Only a non-empty result counts; an empty parse leaves the page to the network load.
            if (listDatas != null && listDatas.size() > 0) {

                // 本地预先加载数据时，不需要重新去获取数据,隐藏静态页
                loadSuccess();

                // 也不需要去更新数据到本地
                if (homeDrawadapter != null) {
                    homeDrawadapter.setData(listDatas);
                }
            }
        }
    }

    @Override
    protected void initFragmentData() {
        homeDrawListView = getRefreshListView();

        if (homeDrawListView != null) {

            // Pull from start only: refresh without paging.
            homeDrawListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            homeDrawadapter = new HomeDrawadapter(mActivity);
            homeDrawListView.setAdapter(homeDrawadapter);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        getData();
    }


    @Override
    public void onForceLoad() {
        super.onForceLoad();
        firstLoad();
    }


    public void getData() {

        StringBuffer sb = new StringBuffer();
        sb.append(API.API_HOME_HOT_NEW);

        // Without a signed-in user the id is left out and "&ver=" follows the API prefix directly.
        if (GlobleData.G_User != null) {
            sb.append(GlobleData.G_User.getId());
        }

        sb.append("&ver=");
        sb.append(Uitl.getVersionName(mActivity));

        SecondHostAction.getHostAction(getActivity(), sb.toString(), new HttpRequesInterface() {

            @Override
            public void onSuccess(Object obj) {

                // 刷新View的完成状态
                refreshComplete();

                if (obj != null) {

                    FenghuiSecondHost fenghuiSecondHost = (FenghuiSecondHost) obj;

                    resetData(fenghuiSecondHost);

                    // The cache is written only when groups exist, so an empty response never
                    // overwrites a good cache.
                    if (listDatas != null && listDatas.size() != 0) {

                        // 将数据该表为Json，写入本地
                        String jsonStr = JSonHelper.SerializeToJson(fenghuiSecondHost);
                        if(!TextUtils.isEmpty(jsonStr)){
                            FileUtil.cacheResult("home_draw.json", jsonStr.toString());
                        }

                        if (homeDrawadapter != null) {
                            homeDrawadapter.setData(listDatas);

                            // 更新数据成功，隐藏显示
                            loadSuccess();

                        }
                    } else {

                        // Tag 1 means the request succeeded but produced no groups.
                        checkFailedState(1);
                    }
                } else {

                    checkFailedState(1);
                }

            }

            @Override
            public void onFinish() {
                // The dialog is dismissed here rather than in onSuccess or onFail.
                dimissDialog();
            }

            @Override
            public void onFail() {
                refreshComplete();
                checkFailedState(0);
            }
        });
    }

    /**
     * Shows a full-page tip only when nothing is cached; otherwise it keeps the cached list
     * visible. The toast is shown only when the request failed (tag 0).
     */
    private void checkFailedState(int tag) {

        if (isEmptyJson()) {
            switch (tag) {

                case 0:
                    loadFailedTips();
                    break;
                case 1:
                    noDataTips();
                    break;
            }

        } else {
            loadSuccess();
        }
        // E.g. a failure with cached data keeps the list via loadSuccess and still shows the
        // toast.
        if (tag == 0) {
            ToastUtil.showMessage(R.string.load_failed_tips);
        }
    }

    private void resetData(FenghuiSecondHost fenghuiSecondHost) {

        // 数据首次下载，或者更新本次中没看的数据，重新读取显示出来
        listDatas = new ArrayList<>();

        if (fenghuiSecondHost != null) {
            FenghuiGroup rankM = fenghuiSecondHost.getRankList();

            if (rankM != null) {
                listDatas.add(rankM);
            }

            FenghuiGroup draScore = fenghuiSecondHost.getDramaStorys();
            if (draScore != null) {
                listDatas.add(draScore);
            }

            ArrayList<FenghuiGroup> fenghuiGroups = fenghuiSecondHost.getGroup();
            if (fenghuiGroups != null) {
                listDatas.addAll(fenghuiGroups);
            }

            ArrayList<BaseUser> sugarr = fenghuiSecondHost.getSuggestUser();
            // The locally built group wraps the suggested users as one more row; it is added
            // whenever the list is non-null, even if empty.
            if (sugarr != null) {
                FenghuiGroup userGroup = new FenghuiGroup();
                userGroup.setName("推荐用户");
                userGroup.setStyle(10);
                userGroup.setSuggestUsers(sugarr);
                listDatas.add(userGroup);
            }
        }
    }
}
