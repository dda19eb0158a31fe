/*
 * Shows the course wallet: a header with the coin balance above a pull-to-refresh list of coin
 * records loaded ten per page. initData sets the title, builds the header and list, then loads
 * page 1 or shows the offline tips; pulls and the reload button go through refresh or
 * loadDataFromNet, which reset or extend listDatas and the page counter. One tip area is reused
 * for the offline, load-failed and empty states, and loadSuccess hides it.
 */
package com.prirorio.face;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.adapter.CourseWalletAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.FenghuiCoinRecoderItem;
import com.prirorio.face.model.FenghuiCoinResult;
import com.prirorio.face.model.GetFenghuiCoinRecoderAction;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 学园钱包Activity
 *
 */
public class CourseWalletActivity extends com.prirorio.face.base.baseActivity.BaseActivity {

    @Bind(R.id.navigation_title)
    TextView mTvTitle;
    @Bind(R.id.hisplay_tips)
    View mNoNetContent;
    @Bind(R.id.iamge_tixing)
    ImageView mIvNoNetTips;
    @Bind(R.id.text_tixing)
    TextView mTvNoNetTips;
    @Bind(R.id.tixing_but)
    Button mBtReLoad;

    @Bind(R.id.listView)
    PullToRefreshListView listView;
    private View headerView;
    private TextView mTvFenghuiCoin;

    /**
     * Every record loaded so far across pages; after each successful page the adapter is given
     * this whole list.
     */
    private List<FenghuiCoinRecoderItem> listDatas;
    private CourseWalletAdapter courseWalletAdapter;

    /**
     * Next page to request; set to 1 on a first load and advanced only when a page returns a
     * record list.
     */
    private int page;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_wallet;
    }


    @Override
    protected int getTopViewLayout() {
        return R.id.navigation_view_top;
    }

    @Override
    protected int getTopViewBgLaout() {
        return R.id.navigation_top_bg;
    }

    private void noNetTips() {
        mNoNetContent.setVisibility(View.VISIBLE);
        mBtReLoad.setVisibility(View.VISIBLE);
        mTvNoNetTips.setText(R.string.no_net_tips);
        mIvNoNetTips.setImageResource(R.drawable.no_net_pic);
    }

    private void loadFailedTips() {
        mNoNetContent.setVisibility(View.VISIBLE);
        mBtReLoad.setVisibility(View.VISIBLE);
        mTvNoNetTips.setText(R.string.load_failed_tips);
        mIvNoNetTips.setImageResource(R.drawable.no_net_pic);

    }

    /**
     * Unlike the other tips, the empty state hides the reload button.
     */
    private void noDataTips() {
        mNoNetContent.setVisibility(View.VISIBLE);
        mBtReLoad.setVisibility(View.GONE);
        mTvNoNetTips.setText(R.string.no_data_tips);
        mIvNoNetTips.setImageResource(R.drawable.empty);
    }

    private void loadSuccess() {
        mNoNetContent.setVisibility(View.GONE);
    }

    /**
     * listView is a bound field that the view binder's unbind sets to null, and this runs from
     * network callbacks, hence the check.
     */
    private void refreshComplete() {
        if (listView != null)
            listView.onRefreshComplete();

    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        // Pull-down reloads from page 1; pull-up appends the next page.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh(false);
            }
        });
    }

    @Override
    protected void initData() {
        mTvTitle.setText("学园钱包");
        // The header must exist before initListView adds it, and it is added before setAdapter,
        // which older ListView versions require.
        initHeaderView();
        initListView();
        if (NetWorkConnectUtil.isNetworkConnected(mActivity)) {
            showDialog();
            loadDataFromNet(true);
        } else {
            noNetTips();
        }
    }

    private void initListView() {
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getRefreshableView().addHeaderView(headerView);
        courseWalletAdapter = new CourseWalletAdapter(mActivity);
        listView.setAdapter(courseWalletAdapter);

    }


    private void initHeaderView() {
        headerView = LayoutInflater.from(mActivity).inflate(R.layout.item_wallet_header, null);
        mTvFenghuiCoin = (TextView) headerView.findViewById(R.id.tv_fenghui_coin);
    }

    private void refresh(final boolean first) {
        if (NetWorkConnectUtil.isNetworkConnected(mActivity)) {
            loadDataFromNet(first);
        } else {
            // Offline pulls load nothing; the toast and the end of the refresh indicator run 300
            // ms later on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showMessage("网络异常~");
                    refreshComplete();

                }
            }, 300);
        }
    }

    /**
     * Example: a first load sets page to 1 and empties listDatas; a success with records appends
     * them and sets page to 2; the next pull-up requests page 2 and appends to the same list.
     */
    private void loadDataFromNet(final boolean first){
        // 尚未加载过数据时按首次加载处理
        if (first || listDatas == null) {
            page = 1;
            if (listDatas == null) {
                listDatas = new ArrayList<FenghuiCoinRecoderItem>();
            } else {
                listDatas.clear();
            }
        }
        StringBuffer sb = new StringBuffer();
        sb.append(API.API_GET_FENGHUI_COIN_WALLET);
        sb.append(GlobleData.G_User.getId());
        sb.append("&pageNo=" + page);
        sb.append("&pageSize=10");
        GetFenghuiCoinRecoderAction.getFenghuiCoinRecoderAction(mActivity, sb.toString(), new HttpRequesInterface() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onFail() {
                dimissDialog();
                refreshComplete();
                ToastUtil.showMessage("数据加载失败");

            }

            @Override
            public void onSuccess(Object obj) {
                dimissDialog();
                refreshComplete();
                if(obj != null){
                    FenghuiCoinResult result = (FenghuiCoinResult)obj;
                    ArrayList<FenghuiCoinRecoderItem> coinRecord = result.getLessonFhCoinRecord();
                    // The header balance is refreshed from every page's response, not only the
                    // first.
                    mTvFenghuiCoin.setText(result.getLessonFhCoin()+"");
                    // A null record list leaves page unchanged, so the next pull-up asks for the
                    // same page; an empty but non-null list still advances it.
                    if(coinRecord!=null){
                        listDatas.addAll(coinRecord);
                        page++;
                    }

                    courseWalletAdapter.setData(listDatas);
                    loadSuccess();
                }else{
                    // A null result shows the empty state even when earlier pages are still in the
                    // list.
                    noDataTips();
                }

            }
        });
    }

    @OnClick({R.id.navigation_back, R.id.tixing_but})
    public void OnItemCheck(View view) {
        switch (view.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            // The reload button restarts from page 1 with the blocking dialog, and only shows a
            // toast when offline.
            case R.id.tixing_but:
                if (NetWorkConnectUtil.isNetworkConnected(mActivity)) {
                    showDialog();

                    loadDataFromNet(true);
                } else {
                    ToastUtil.showMessage("网络异常~");
                }
                break;
        }
    }

}
