/*
 * Loads scene material categories from the server, copies locally recorded download state onto
 * them, and shows each category as a grid row in a list. onCreate registers for EventBus download
 * events, and onCreateView builds the views and reads local items under "qingjing" before initData
 * starts the request. On success, checkComponeItems merges the local state and the adapter
 * receives the list with currentSceneCode. onMainEvent later patches the matching on-screen grid
 * cell in place. onDestroy unregisters and cancels any request still running.
 */
package com.prirorio.face.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.FaceApplication;
import com.prirorio.face.MakeVideoActivity;
import com.prirorio.face.R;
import com.prirorio.face.adapter.FaceAndActionAdapter;
import com.prirorio.face.adapter.MoreBgListViewAdapter;
import com.prirorio.face.customviews.MyGridView;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.MaterialAction;
import com.prirorio.face.model.FenghuiFaceComponentType;
import com.prirorio.face.utils.ToastUtil;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScenMakeVideoFragment extends Fragment {

    private RelativeLayout title;
    private ImageView reload;
    private ProgressBar loading;
    /**
     * Stays null until the first successful response, so onMainEvent ignores events that arrive
     * before any data is loaded.
     */
    ArrayList<FenghuiFaceComponentType> components;
    private PullToRefreshListView pullToRefreshListView;
    private MoreBgListViewAdapter adapter;
    private String currentSceneCode;
    /**
     * When true, initData keeps the code given to setCurrentSceneCode instead of reading the
     * arguments, then resets the flag so the next initData reads the arguments again.
     */
    private boolean isSave;

    /**
     * Locally stored items, read in onCreateView; checkComponeItems copies download state from
     * these onto fresh server items.
     */
    ArrayList<FenghuiFaceComponentType.FenghuiFaceComponentItem> componentItems;

    /**
     * Runs on the main thread because it changes views. It finds the category row holding an item
     * with the event's id, then the grid cell inside that row, and updates both the adapter item
     * and the cell. It returns without any change when the row or the cell is not currently laid
     * out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(FenghuiFaceComponentType.FenghuiFaceComponentItem packBagItem) {
        if (pullToRefreshListView == null || adapter == null || adapter.getCount() == 0 || components == null) {
            return;
        }
        View listViewItemView = null;
        int listViewFirstItemPostion = pullToRefreshListView.getRefreshableView().getFirstVisiblePosition();
        for (int n = 0; n < components.size(); n++) {
            ArrayList<FenghuiFaceComponentType.FenghuiFaceComponentItem> componentItems = components.get(n).getMtypes();
            if (componentItems == null) {
                continue;
            }
            for (int m = 0; m < componentItems.size(); m++) {
                FenghuiFaceComponentType.FenghuiFaceComponentItem item = componentItems.get(m);
                if (packBagItem.getId() == item.getId()) {
                    // ListView children exist only for visible rows, and header views come first.
                    // For example, n=5 with first visible position 3 and one header gives child 3.
                    // A row scrolled off screen yields null.
                    listViewItemView = pullToRefreshListView.getRefreshableView().getChildAt((n - listViewFirstItemPostion) + pullToRefreshListView.getRefreshableView().getHeaderViewsCount());
                    break;
                }
            }
            if (listViewItemView != null) {
                break;
            }
        }
        if (listViewItemView == null) {
            return;
        }
        MyGridView myGridView = (MyGridView) listViewItemView.findViewById(R.id.more_grid);
        FaceAndActionAdapter gridAdapter = (FaceAndActionAdapter) myGridView.getAdapter();
        if (myGridView == null || gridAdapter == null || gridAdapter.getCount() == 0) {
            return;
        }
        int packBagItemId = packBagItem.getId();
        // 找到该item
        View gridViewItemView = null;
        int gridViewFirstItemPostion = myGridView.getFirstVisiblePosition();
        for (int m = 0; m < gridAdapter.getCount(); m++) {
            FenghuiFaceComponentType.FenghuiFaceComponentItem packBag = gridAdapter.getItem(m);
            if (packBagItemId == packBag.getId()) {
                // status 2: download finished
                if (packBagItem.getDownStatus() == 2) {
                    if (getActivity() instanceof MakeVideoActivity) {
                        MakeVideoActivity parent = (MakeVideoActivity) getActivity();
                        int selectid = parent.getSelectId();
                        if (selectid == packBagItem.getId()) {
                            parent.setFornGroundFilepath(
                                    packBagItem.getLocalFilePath());
                        }
                    }
                }
                // Keeps the adapter's item in step with the event, so a later redraw shows the
                // same status and path.
                packBag.setDownStatus(packBagItem.getDownStatus());
                packBag.setLocalFilePath(packBagItem.getLocalFilePath());
                // Like the row lookup, subtracts the grid's first visible position to turn an
                // adapter index into a child index.
                gridViewItemView = myGridView.getChildAt(m - gridViewFirstItemPostion);
                break;
            }
        }
        if (gridViewItemView == null) {
            return;
        }
        FrameLayout loadingLayout = (FrameLayout) gridViewItemView.findViewById(R.id.loading_layout);
        TextView textView = (TextView) gridViewItemView.findViewById(R.id.progress);
        ImageView loadingImage = (ImageView) gridViewItemView.findViewById(R.id.dwon_image);
        // 1: downloading, 2: downloaded, 5: download failed
        switch (packBagItem.getDownStatus()) {
            case 2:
                loadingLayout.setVisibility(View.GONE);
                loadingImage.setVisibility(View.GONE);
                break;
            case 1:
                loadingLayout.setVisibility(View.VISIBLE);
                textView.setText(packBagItem.getProgress() + "%");
                break;
            case 5:
                ToastUtil.showMessage("下载失败" + packBagItem.getId());
                textView.setText("重新下载");
                break;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. Events that arrive before onCreateView return
        // early at the null checks in onMainEvent.
        EventBus.getDefault().register(this);
    }

    public void setIsSave(boolean isSave) {
        this.isSave = isSave;
    }

    public void setCurrentSceneCode(String code) {
        this.currentSceneCode = code;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters are not applied from a
        // container.
        View view = inflater.inflate(R.layout.bg_categer_fragment_layout, null);
        findViews(view);
        // Read before initData so the local state is ready when the response is merged.
        componentItems = FaceApplication.sceneDownModel.queryComponetItems("qingjing");
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void findViews(View view) {
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.more_bg_list);
        reload = (ImageView) view.findViewById(R.id.reLoad);
        // Pull-to-refresh is switched off, and the reload image is the only way to retry.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new MoreBgListViewAdapter(getActivity(), 12);
        pullToRefreshListView.setAdapter(adapter);
        loading = (ProgressBar) view.findViewById(R.id.loading);
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getQingjingData();
            }
        });

    }

    public void initData() {
        Bundle bundle = getArguments();
        // Unless setIsSave(true) was called first, the arguments must exist and carry "sceneCode".
        if (!isSave) {
            currentSceneCode = bundle.getString("sceneCode");
        } else {
            isSave = false;
        }
        getQingjingData();
    }

    /**
     * A non-null requestHandle means a request is already in flight, so repeated calls such as
     * quick reload taps are ignored. Until a callback runs, only the progress bar is visible.
     */
    public void getQingjingData() {
        if (requestHandle == null) {
            loading.setVisibility(View.VISIBLE);
            reload.setVisibility(View.GONE);
            pullToRefreshListView.setVisibility(View.GONE);
            requestHandle = MaterialAction.getSceneMaterial(getActivity(), new HttpRequesInterface() {

                @Override
                public void onSuccess(Object object) {
                    // Cleared first in both callbacks so a later reload can start a new request.
                    requestHandle = null;
                    loading.setVisibility(View.GONE);
                    if (object != null) {
                        pullToRefreshListView.setVisibility(View.VISIBLE);
                        reload.setVisibility(View.GONE);
                        // The callback object is assumed to be the category list. Each category's
                        // items are merged before setDatas so the first render already shows local
                        // download state.
                        components = (ArrayList<FenghuiFaceComponentType>) object;
                        for (int i = 0; i < components.size(); i++) {
                            checkComponeItems(components.get(i).getMtypes());
                        }
                        adapter.setDatas(components, currentSceneCode);
                    } else {
                        pullToRefreshListView.setVisibility(View.GONE);
                        reload.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFail() {
                    requestHandle = null;
                    loading.setVisibility(View.GONE);
                    pullToRefreshListView.setVisibility(View.GONE);
                    reload.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private RequestHandle requestHandle;

    /**
     * For every local and server pair with equal ids, copies the local status and file path onto
     * the server item. If local ids repeat, the last match wins. The cost is the number of local
     * items times the number of server items, per category.
     */
    public void checkComponeItems (ArrayList<FenghuiFaceComponentType.FenghuiFaceComponentItem> datas) {
        if (componentItems == null || datas == null) {
            return ;
        }
        for (int i = 0; i < componentItems.size(); i++) {
            FenghuiFaceComponentType.FenghuiFaceComponentItem itemDate1 = componentItems.get(i);
            for (int j = 0; j < datas.size(); j++) {
                FenghuiFaceComponentType.FenghuiFaceComponentItem itemDate = datas.get(j);
                if (itemDate1.getId() == itemDate.getId()) {
                    itemDate.setDownStatus(itemDate1.getDownStatus());
                    itemDate.setLocalFilePath(itemDate1.getLocalFilePath());
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        // The guard avoids unregistering when registration did not take place.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (requestHandle != null) {
            // Cancels only a request that is still running. The true argument lets a running
            // request be interrupted.
            if (!requestHandle.isCancelled() && !requestHandle.isFinished()) {
                requestHandle.cancel(true);
            }
        }
        super.onDestroy();
    }
}
