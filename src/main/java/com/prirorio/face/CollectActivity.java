/*
 * Shows the signed-in user's collection in a pull-to-refresh list. onCreate binds views, sets the
 * refresh listener, then creates the adapter and loads page 1 behind a blocking dialog. A
 * pull-down reloads page 1 and replaces the rows; a pull-up requests the page held in pagerNo and
 * appends its rows. Each branch advances pagerNo only when a non-null body arrives, so after a
 * failure or a null body the next pull-up asks for the same page again.
 */
package com.prirorio.face;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.adapter.CollectAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.GetCollecData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.FenghuiCollects;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.ToastUtil;

/**
 * 我的收藏界面
 *
 */
public class CollectActivity extends BaseActivity implements View.OnClickListener {

    PullToRefreshListView listView;
    CollectAdapter adapter;
    ImageView back;
    TextView titleText;
    // 标题栏
    private View view_top;
    DialogUtil.MyAlertDialog alertDialog;

    /**
     * Next page to request. It is reset to 1 on the first load, set past page 1 after a
     * successful pull-down, and advanced after each other non-null response.
     */
    int pagerNo = 1;
    /**
     * Page size sent with every request.
     */
    int pagerSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViews must run first, because bindListener and initData both use back and listView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect_activity_layout);
        findViews();
        bindListener();
        initData();
    }

    @Override
    public void bindListener() {
        back.setOnClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getCollect(false, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getCollect(false, false);
            }
        });
    }

    @Override
    public void findViews() {
        // 获取View
        view_top = findViewById(R.id.view_top);

        ImmersedStatusbarUtils.initAfterSetContentView(this,view_top);

        back = (ImageView) findViewById(R.id.titile_back);
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("我的收藏");
        listView = (PullToRefreshListView) findViewById(R.id.collcet_list);

        // BOTH enables both gestures; it is set here rather than in bindListener.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * 获取用户收藏信息
     *
     * @param isFirst
     * @param isDown
     * @Title: getCollect
     * @return: void
     */
    public void getCollect(final boolean isFirst, final boolean isDown) {

        if (isFirst) {
            if (alertDialog == null) {
                alertDialog = DialogUtil.createDialog(CollectActivity.this);
            }
            if (alertDialog != null)
                alertDialog.show();
            // Reset so that a first load always asks for page 1 and the page after it is 2.
            pagerNo = 1;
        }
        // Worked example: the first load leaves pagerNo at 2. A pull-up requests page 2 and sets
        // it to 3; a pull-down requests page 1 and sets it back to 2.
        final int requestPageNo = isDown ? 1 : pagerNo;
        String url = "";

        // The request carries the current user's id after the API.getCollectData prefix, followed
        // by the page number and the page size.
        url = API.getCollectData + GlobleData.G_User.getId() + "&pageNo="
                + requestPageNo + "&pageSize=" + pagerSize;
        GetCollecData.getCollectData(CollectActivity.this, (url),
                new HttpRequesInterface() {

                    // 成功
                    @Override
                    public void onSuccess(Object obj) {
                        // On a first load a null body produces a toast, while refreshes stay
                        // silent on a null body.
                        if (isFirst) {
                                if (alertDialog != null) {
                                    alertDialog.dismiss();
                                }
                                if (obj != null) {
                                    FenghuiCollects clos = (FenghuiCollects) obj;

                                    // A body without a collect list leaves the rows unchanged but
                                    // still moves the page on.
                                    if (clos.getCollects() != null) {
                                        adapter.setData(clos.getCollects());
                                    }
                                    pagerNo++;
                                } else {
                                    ToastUtil.showToastMessage(CollectActivity.this, "获取收藏失败");
                                }
                        } else {
                            if (isDown) {
                                if (obj != null) {
                                    FenghuiCollects clos = (FenghuiCollects) obj;

                                    if (clos.getCollects() != null) {
                                        adapter.setData(clos.getCollects());
                                    }
                                    // Because requestPageNo is 1 here, this always sets pagerNo to
                                    // 2.
                                    pagerNo = requestPageNo + 1;
                                }
                            } else {
                                if (obj != null) {
                                    FenghuiCollects clos = (FenghuiCollects) obj;

                                    if (clos.getCollects() != null) {
                                        adapter.addData(clos.getCollects());
                                    }
                                    // This equals requestPageNo + 1 as long as no other request
                                    // changed pagerNo while this one was running.
                                    pagerNo++;
                                }
                            }
                            // The refresh indicator closes after the rows are applied, and also
                            // when the body is null.
                            listView.onRefreshComplete();
                        }
                    }



                    // 失败
                    @Override
                    public void onFail() {
                        // On failure pagerNo and the rows stay as they were; only a first load
                        // shows a toast.
                        if (isFirst) {
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                            ToastUtil.showToastMessage(CollectActivity.this,
                                    "获取收藏失败");
                        } else {
                            listView.onRefreshComplete();
                        }
                    }
                });

    }

    @Override
    public void initData() {
        // The adapter must exist before getCollect runs, since its callbacks write to it.
        adapter = new CollectAdapter(CollectActivity.this);
        listView.setAdapter(adapter);

        getCollect(true, false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 返回
            case R.id.titile_back:
                finish();
                break;

            default:
                break;
        }
    }

}
