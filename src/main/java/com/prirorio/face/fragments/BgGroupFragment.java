/*
 * Lists background groups in a pull-to-refresh list, fetched page by page from API.moreBgGroup and
 * held in a BgGroupAdapter. onCreateView builds the view once: findViews attaches the adapter,
 * initData runs the first load and bindListener maps pull-down to reload and pull-up to append.
 * All three load through getMoreBgData, which shares pageNO across calls. openFragment replaces
 * this screen with a browse-mode BgFragment for one group and puts it on the back stack.
 */
package com.prirorio.face.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.MoreBgActivity;
import com.prirorio.face.R;
import com.prirorio.face.adapter.BgGroupAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.httpRequest.GetMoreBgAction;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.MoreBg;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.ToastUtil;

public class BgGroupFragment extends Fragment implements View.OnClickListener{
    private View rootView;

    private PullToRefreshListView pullToRefreshListView;
    private BgGroupAdapter adapter;
    /**
     * Next page to fetch. It resets to 1 for a first load or pull-down and advances only after a
     * non-null result.
     */
    private int pageNO = 1;
    private int pageSize = 10;
    private DialogUtil.MyAlertDialog alertDialog;
    private String currenBgCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // rootView is reused across view recreation so the first load runs once; a reused view is
        // detached from its old parent before it is returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bg_categer_fragment_layout, null);
            findViews(rootView);
            initData();
            bindListener();
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    private void initData() {
        getMoreBgData(API.moreBgGroup, false, true);
    }

    /**
     * isPullUp comes before isFirst in the argument list. Any call that is not a pull-up restarts
     * at page 1; success then leaves pageNO at 2, and each successful pull-up adds one.
     */
    public void getMoreBgData(String url, final boolean isPullUp,final boolean isFirst) {
        if (isFirst) {
            if (alertDialog == null) {
                alertDialog = DialogUtil.createDialog(getActivity());
            }
            if (alertDialog != null) {
                alertDialog.show();
            }
            pageNO = 1;
        }
        if (!isPullUp) {
            pageNO = 1;
        }
        // url must end with the page parameter name, because pageNO is appended right after it.
        // Example: page 1 gives url + "1&pageSize=10".
        url = url + pageNO + "&pageSize=" + pageSize;
        GetMoreBgAction.getMoreBgAction(getActivity(), url, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                if (isFirst) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                } else {
                    pullToRefreshListView.onRefreshComplete();
                }
                if (obj != null) {
                    // The adapter null check guards only pull results; a first load uses the
                    // adapter directly, which findViews has already created.
                    if (!isFirst) {
                        if (adapter != null) {
                            if (isPullUp) {
                                MoreBg moreBg = (MoreBg) obj;
                                adapter.addData(moreBg.getBackImgGroups());
                                pageNO++;
                            } else {
                                MoreBg moreBg = (MoreBg) obj;
                                adapter.setData(moreBg.getBackImgGroups());
                                pageNO = 2;
                            }
                        }
                    } else {
                        MoreBg moreBg = (MoreBg) obj;
                        adapter.setData(moreBg.getBackImgGroups());
                        pageNO++;
                    }
                } else {
                    // A null result shows the failure toast and leaves pageNO unchanged.
                    ToastUtil.showToastMessage(getActivity(),
                            "加载数据失败");
                }
            }

            @Override
            public void onFail() {
                if (isFirst) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                } else {
                    pullToRefreshListView.onRefreshComplete();
                }
                ToastUtil.showToastMessage(getActivity(),
                        "加载数据失败");
            }
        });
    }

    private void bindListener() {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                getMoreBgData(API.moreBgGroup, false, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                getMoreBgData(API.moreBgGroup, true,false);
            }
        });
    }

    private void findViews(View view) {
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.more_bg_list);
        adapter = new BgGroupAdapter(getActivity());
        pullToRefreshListView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:
                break;
        }
    }


    /**
     * Needs a MoreBgActivity host, since the cast throws otherwise. Sets its title to bgType and
     * its static groupId, then replaces bg_content with a BgFragment in fragmentType 0, so a group
     * id of zero or more loads through getBgData. The back stack entry lets back return here,
     * where the cached rootView reappears without a reload.
     */
    public void openFragment(String bgType, int groupId){
        MoreBgActivity bgActivity = (MoreBgActivity) getActivity();
        FragmentTransaction transaction = bgActivity.getSupportFragmentManager().beginTransaction();
        bgActivity.setTitle(bgType);
        BgFragment bgFrament = new BgFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragmentType",0);
        MoreBgActivity.groupId = groupId;
        bundle.putInt("groupId",groupId);
        bgFrament.setArguments(bundle);
        transaction.replace(R.id.bg_content,bgFrament,"bgFragment");
        transaction.addToBackStack("bgFragment");
        transaction.commit();
    }


}
