/*
 * Shows the current user's submitted works in a pull-to-refresh list, ten per page. initData wires
 * the views and the refresh listener, then loads the first page; pulling down reloads page 1 and
 * pulling up asks for the page held in pagerNo. Each response either replaces or extends
 * worksItemList, which is handed to WorksAdapter. Both success and failure end the refresh
 * animation through dimiss.
 */
package com.prirorio.face;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.adapter.WorksAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.DynamicItemStatus;
import com.prirorio.face.model.DynamicResult;
import com.prirorio.face.model.GetWorksAction;
import com.prirorio.face.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class WorksActivity extends com.prirorio.face.base.baseActivity.BaseActivity {

    /**
     * Next page to request on pull-up; it advances only after a successful response.
     */
    int pagerNo=1;
    int pagerSize=10;
    private TextView mTvTitle;
    private Activity mActivity;
    private View viewTop;
    private ImageView ivTopBg;

    PullToRefreshListView lv_works;
    private List<DynamicItemStatus> worksItemList = new ArrayList<DynamicItemStatus>();
    private WorksAdapter worksAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_works;
    }

    @Override
    protected int getTopViewLayout() {
        return 0;
    }

    @Override
    protected int getTopViewBgLaout() {
        return 0;
    }

    @Override
    public void initData() {
        // findViews must come first, because bindListener uses lv_works, which is assigned there.
        findViews();
        bindListener();
        loadDataFromNet(true);
    }

    public void bindListener() {
        lv_works.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                loadDataFromNet(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                loadDataFromNet(false);
            }
        });
    }

    public void findViews() {
        mActivity=this;
        viewTop=findViewById(R.id.navigation_view_top);
        ivTopBg=(ImageView)findViewById(R.id.navigation_top_bg);
        if (viewTop != null) {
            // On KitKat and later the top spacer and its background are shown, below that both are
            // hidden; nothing changes when the layout has no top view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                viewTop.setVisibility(View.VISIBLE);
                ivTopBg.setVisibility(View.VISIBLE);
            } else {
                viewTop.setVisibility(View.GONE);
                ivTopBg.setVisibility(View.GONE);
            }
        }
        mTvTitle=(TextView)findViewById(R.id.navigation_title);
        mTvTitle.setText("投稿作品");
        findViewById(R.id.navigation_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lv_works = (PullToRefreshListView)findViewById(R.id.works_list);
        // BOTH turns on pull-down and pull-up, which map to the two callbacks in bindListener.
        lv_works.setMode(PullToRefreshBase.Mode.BOTH);
        worksAdapter = new WorksAdapter(mActivity);
        lv_works.setAdapter(worksAdapter);
    }

    /**
     * With isFirst, page 1 is requested and a fresh list replaces the old one once the result
     * arrives; otherwise results are appended. Example: after two successful loads pagerNo is 3,
     * so the URL ends with "&pageNo=3&pageSize=10".
     */
    private void loadDataFromNet(final boolean isFirst){
        // Captured as a final local so the callback advances pagerNo from the page actually
        // requested, not from whatever pagerNo holds when the answer arrives.
        final int pageNo=isFirst?1:pagerNo;
        String url = API.API_user_Works+ GlobleData.G_User.getId()+"&pageNo="+pageNo+"&pageSize="+pagerSize;
        GetWorksAction.getWorkAction(mActivity, url, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object result) {
                if(result!=null){

                    DynamicResult dynamicResult=(DynamicResult)result;
                    if(dynamicResult!=null){
                        ArrayList<DynamicItemStatus> items= dynamicResult.getStatuss();
                        // A missing status list counts as an empty page, so the list is still
                        // refreshed and the page counter still advances.
                        if(items==null){
                            items=new ArrayList<DynamicItemStatus>();
                        }

                        if(isFirst){
                            // A refresh starts a new list, dropping earlier pages before the first
                            // page's items are added.
                            worksItemList=new ArrayList<DynamicItemStatus>();
                        }
                        worksItemList.addAll(items);
                        worksAdapter.setData(worksItemList);
                        // Set from the requested page, so a successful pull-down with a non-null
                        // result leaves pagerNo at 2.
                        pagerNo=pageNo+1;
                    }
                }
                // Also reached for a null result, so that case still stops the refresh indicator.
                dimiss();
            }

            @Override
            public void onFail() {
                dimiss();
                ToastUtil.showMessage("获取数据失败~~");
            }

        });
    }

    /**
     * Tells the pull-to-refresh list the load is over, hiding its header or footer indicator; the
     * null check skips this when the list was never found.
     */
    private void dimiss(){
        if(lv_works!=null){
            lv_works.onRefreshComplete();
        }
    }
}
