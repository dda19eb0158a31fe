/*
 * Shows a paged, filterable list of series in a pull-to-refresh list, with filter choices for
 * zone, type, sort order and finished state. Startup runs in a fixed order: views are found,
 * listeners are bound, then a type-and-zone request builds the filter rows and, on success, starts
 * the first series page load. Each filter exists twice, once in the list header that scrolls with
 * the list and once in a floating panel, and every selection recolors both copies before
 * getDataFromNet rebuilds the query from the shared request fields. Fresh loads reset paging and
 * bump requestSeq so late responses from superseded loads are ignored, while pull-up appends the
 * next page as long as the server reports more.
 */
package com.prirorio.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.adapter.HisPlayAllAdapter2;
import com.prirorio.face.common.API;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.AllSeriesResult;
import com.prirorio.face.model.GetAllSeriesAction;
import com.prirorio.face.model.GetTypeAndZoneAction;
import com.prirorio.face.model.Series;
import com.prirorio.face.model.TypeAndZoneResult;
import com.prirorio.face.model.TypeEntity;
import com.prirorio.face.umeng_analytics.UmengAnalytics;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class HisPlayAllActivity extends BaseActivity {

    private Activity mActivity;
    /**
     * Inflated in findViews and added as the list's header view; it holds the scrolling copy of
     * the filter rows.
     */
    private View header;  //header和 头条重复
    private PullToRefreshListView mPullToRefreshListView;
    private HisPlayAllAdapter2 hisPlayAllAdapter;
    /**
     * Header-row containers that initZoneAndType refills from the server's zone and type lists;
     * their children are TextViews tagged with a TypeEntity.
     */
    private LinearLayout headerVideoRegion;
    private LinearLayout headerVideoType;
    private TextView headerVideoOver, headerVideoNoOver, headerVideoHot, headerVideoHighPraise, headerVideoNewonLine;
    /**
     * Floating-panel counterparts of the header rows, looked up inside selet2_layout by the same
     * ids.
     */
    private LinearLayout videoRegion;
    private LinearLayout videoType;
    private TextView videoOver, videoNoOver, videoHot, videoHighPraise, videoNewonLine;
    /**
     * Compact bar that the scroll listener shows once the list is scrolled past position 1;
     * tapping select_image in it swaps it for selet2_layout.
     */
    private RelativeLayout select;
    /**
     * Floating filter panel; it is made visible by select_image and hidden again on the next
     * scroll event.
     */
    private LinearLayout selet2_layout;
    /**
     * Summary labels updated with the chosen order, zone, type and finished state.
     */
    private TextView seletOrder;
    private TextView seletZone;
    private TextView seletType;
    private TextView seletOver;
    private LinearLayout ll_bottom_content;
    private TextView mTvTitle;
    private RelativeLayout host_tixing;
    /**
     * True while the floating panel is open, so the scroll listener knows to close it.
     */
    boolean isShow;
    private ImageView select_image, iv_search;
    public static String HOT_ORDER = "1";   //order: 1=hot 2=high praise 3=new online
    public static String HIGH_PRAISE_ORDER = "2";
    public static String NEW_ONLINE_ORDER = "3";
    /**
     * Zone id of the chosen TypeEntity as a string; null until a zone is tapped, and a null or
     * empty value leaves the zone parameter out of the URL.
     */
    private String requestZone;
    /**
     * Starts as the hot order, so the first load is sorted by it without any tap.
     */
    private String requestOrder = "1";
    /**
     * Type id of the chosen TypeEntity as a string; null until a type is tapped, and a null or
     * empty value omits the type parameter.
     */
    private String requestType;
    /**
     * Finished filter sent as the finish parameter: "1" for finished, "2" for not finished; the
     * default makes the first load request not-finished series.
     */
    private String requestOver = "2";
    /**
     * Next page to request; getDataFromNet resets it to 1 on a fresh load and advances it by one
     * after each non-null response.
     */
    private int currentPageNo = 1;
    private int pageSize = 12;
    /**
     * Copied from each successful response; pull-up only requests another page while it is true.
     */
    private boolean nextpage;
    /**
     * Accumulates every page of the current query; a fresh load replaces it with an empty list,
     * and each response appends its content and hands the list to the adapter.
     */
    private List<Series> seriesList;
    private View view_top;
    private DialogUtil.MyAlertDialog alertDialog;
    /**
     * Guards the filter handlers so only one fresh load runs at a time. It is cleared in both
     * onSuccess and onFail of getDataFromNet, so the latest started load re-enables clicks.
     */
    private boolean isCanLoad = true;
    /**
     * Counter for fresh loads; each response callback compares the value it captured with the
     * current one and returns early if a newer fresh load has started since.
     */
    private int requestSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        super.onCreate(savedInstanceState);

        // findViews must run before bindListener because listeners are attached to the views it
        // looks up, and initData comes last because its callback fills the filter rows and uses
        // alertDialog, both created in findViews.
        setContentView(R.layout.activity_hisplay_all);
        findViews();

        bindListener();
        initData();

    }

    @Override
    public void bindListener() {
        mPullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Any scroll closes the floating panel first, so it never stays open over a moving
                // list.
                if (isShow) {
                    selet2_layout.setVisibility(View.GONE);
                    isShow = false;
                }
                // The compact bar is shown once the first visible position passes 1 and hidden at
                // positions 0 and 1.
                if (firstVisibleItem > 1) {
                    if (!isShow) {
                        select.setVisibility(View.VISIBLE);
                    }
                } else {
                    select.setVisibility(View.GONE);
                }
            }
        });
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always starts a fresh load: page 1, a new list and a new requestSeq.
                refrashData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With more pages available the next page is appended; otherwise no request is
                // sent and, after a 300 ms delay, the spinner and refresh indicator are cleared
                // and a toast is shown.
                if (nextpage) {
                    refrashData(false);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                            ToastUtil.showMessage("\u6ca1\u6709\u66f4\u591a\u4e86~~");
                        }
                    }, 300);
                }
            }
        });

        // The header and panel copies share view ids, so the one switch in clickListener handles
        // taps on both copies.
        select_image.setOnClickListener(clickListener);
        videoOver.setOnClickListener(clickListener);
        videoNoOver.setOnClickListener(clickListener);
        headerVideoOver.setOnClickListener(clickListener);
        headerVideoNoOver.setOnClickListener(clickListener);

        headerVideoHot.setOnClickListener(clickListener);
        videoHot.setOnClickListener(clickListener);
        headerVideoHighPraise.setOnClickListener(clickListener);
        videoHighPraise.setOnClickListener(clickListener);
        headerVideoNewonLine.setOnClickListener(clickListener);
        videoNewonLine.setOnClickListener(clickListener);

        iv_search.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Swaps the compact bar for the full floating panel; the next scroll event closes
                // it again.
                case R.id.select_image: //show the floating filter panel
                    select.setVisibility(View.GONE);
                    selet2_layout.setVisibility(View.VISIBLE);
                    isShow = true;
                    break;
                case R.id.iv_search: //search
                    if (NetWorkConnectUtil.isNetworkConnected(mActivity)) {
                        UmengAnalytics.clickSearch(mActivity);
                        Intent intent = new Intent(mActivity, PublicSearchActivity.class);
                        // Opens the search screen with select_position 1; nothing is sent while
                        // the device is offline.
                        intent.putExtra("select_position",1);
                        startActivity(intent);
                    } else {
                        ToastUtil.showMessage("\u7f51\u7edc\u51fa\u73b0\u5f02\u5e38~~");
                    }
                    break;
                case R.id.hot:    // 1=hot
                    selectOrder(HOT_ORDER);
                    break;
                case R.id.high_praise:   //2=high praise
                    selectOrder(HIGH_PRAISE_ORDER);
                    break;
                case R.id.new_online:   //3=new online
                    selectOrder(NEW_ONLINE_ORDER);
                    break;
                case R.id.video_no_over: //finish=2, not finished
                    selectedIsOver(false);

                    break;
                case R.id.video_over:   //finish=1, finished
                    selectedIsOver(true);
                    break;

                default:
                    break;
            }

        }
    };
    /**
     * Handles taps on zone entries in both rows; each entry's tag is the TypeEntity set on it in
     * initZoneAndType.
     */
    View.OnClickListener zoneClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (NetWorkConnectUtil.isNetworkConnected(mActivity)) {
                TypeEntity typeEntity = (TypeEntity) v.getTag();
                if (typeEntity != null) {
                    // requestZone is stored before the isCanLoad check, so the choice reaches the
                    // next request's URL even when no load is started now.
                    requestZone = typeEntity.getId() + "";
                    // A new load starts only when none started by a filter tap is in flight;
                    // isCanLoad is set back to true by that load's callback.
                    if (isCanLoad) {
                        isCanLoad = false;
                        checkSelectedZone(typeEntity);
                        alertDialog.show();
                        getDataFromNet(true);
                    }
                }
            } else {
                ToastUtil.showMessage("\u7f51\u7edc\u51fa\u73b0\u5f02\u5e38~~");
            }

        }
    };
    /**
     * Same flow as zoneClickListener but for type entries, writing requestType and recoloring
     * through checkSelectedType.
     */
    View.OnClickListener typeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetWorkConnectUtil.isNetworkConnected(mActivity)) {
                TypeEntity typeEntity = (TypeEntity) v.getTag();
                if (typeEntity != null) {
                    requestType = typeEntity.getId() + "";
                    if (isCanLoad) {
                        isCanLoad = false;
                        checkSelectedType(typeEntity);
                        alertDialog.show();
                        getDataFromNet(true);
                    }
                }
            } else {
                ToastUtil.showMessage("\u7f51\u7edc\u51fa\u73b0\u5f02\u5e38~~");
            }
        }
    };

    @Override
    public void findViews() {
        //status bar placeholder
        view_top = this.findViewById(R.id.view_top);
        ImmersedStatusbarUtils.initAfterSetContentView(this, view_top);  //init status bar

        alertDialog = DialogUtil.createDialog(mActivity);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setVisibility(View.VISIBLE);

        // Inflated without a parent because the list attaches it as a header view.
        header = LayoutInflater.from(mActivity).inflate(R.layout.hisplay_all_header, null);
        findViewById(R.id.titile_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvTitle = (TextView) findViewById(R.id.title_text);
        mTvTitle.setText("\u5168\u90e8\u756a\u5267");
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.all_hisplay_listView);
        // The header is added before setAdapter; ListView on older Android versions rejects
        // addHeaderView after an adapter has been set.
        mPullToRefreshListView.getRefreshableView().addHeaderView(header);
        // BOTH enables pull-down (fresh load) and pull-up (next page) in the refresh listener.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        hisPlayAllAdapter = new HisPlayAllAdapter2(mActivity);
        mPullToRefreshListView.setAdapter(hisPlayAllAdapter);
        select = (RelativeLayout) findViewById(R.id.select);
        select_image = (ImageView) findViewById(R.id.select_image);
        selet2_layout = (LinearLayout) findViewById(R.id.selet2_layout);
        host_tixing = (RelativeLayout) findViewById(R.id.host_tixing);
        seletOrder = (TextView) findViewById(R.id.seletorder);
        seletZone = (TextView) findViewById(R.id.seletZone);
        seletType = (TextView) findViewById(R.id.seletType);
        seletOver = (TextView) findViewById(R.id.seletOver);
        // The panel views are found through selet2_layout and the header views through header, so
        // the shared ids resolve to two separate copies.
        videoRegion = (LinearLayout) selet2_layout.findViewById(R.id.video_region); //floating filter panel
        videoType = (LinearLayout) selet2_layout.findViewById(R.id.video_type); //floating filter panel

        videoOver = (TextView) selet2_layout.findViewById(R.id.video_over);
        videoNoOver = (TextView) selet2_layout.findViewById(R.id.video_no_over);

        videoHot = (TextView) selet2_layout.findViewById(R.id.hot);
        videoHighPraise = (TextView) selet2_layout.findViewById(R.id.high_praise);
        videoNewonLine = (TextView) selet2_layout.findViewById(R.id.new_online);
        ll_bottom_content = (LinearLayout) selet2_layout.findViewById(R.id.ll_bottom_content);
        // The panel's bottom section is always hidden on this screen.
        ll_bottom_content.setVisibility(View.GONE);
        initHeaderViews(header);  //header

    }

    /**
     * Looks up the scrolling copies of the filter views inside the inflated header, using the same
     * ids as the panel.
     */
    private void initHeaderViews(View view) {
        headerVideoRegion = (LinearLayout) view.findViewById(R.id.video_region);
        headerVideoType = (LinearLayout) view.findViewById(R.id.video_type);

        headerVideoOver = (TextView) view.findViewById(R.id.video_over);
        headerVideoNoOver = (TextView) view.findViewById(R.id.video_no_over);

        headerVideoHot = (TextView) view.findViewById(R.id.hot);
        headerVideoHighPraise = (TextView) view.findViewById(R.id.high_praise);
        headerVideoNewonLine = (TextView) view.findViewById(R.id.new_online);
    }

    @Override
    public void initData() {
        // The spinner shown here is dismissed only when the follow-up series load finishes, or
        // right away if this request fails or returns null.
        alertDialog.show();
        String url = API.API_all_hisplay_type;
        GetTypeAndZoneAction.getTypeAndZoneAction(mActivity, url, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                TypeAndZoneResult result = (TypeAndZoneResult) obj;
                if (result != null) {
                    // The filter rows are built before the first series load so their views exist
                    // when the user taps them; the load uses the default order and finished values
                    // with no zone or type.
                    initZoneAndType(result);
                    getDataFromNet(true);
                } else {
                    dismissDialog();
                }
            }

            @Override
            public void onFail() {
                dismissDialog();
                ToastUtil.showMessage("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
            }
        });
    }

    /**
     * Fills each filter row twice, in the header and in the floating panel, with one TextView per
     * non-null entry; both copies share the same TypeEntity tag and listener so a tap on either
     * copy can be matched by id in checkSelectedZone or checkSelectedType.
     */
    private void initZoneAndType(TypeAndZoneResult result) {
        if (result != null) {
            ArrayList<TypeEntity> zone = result.getZone();//zones
            if (zone != null) {
                int length = zone.size();
                // Rows are cleared first so calling this again replaces the entries instead of
                // adding duplicates.
                headerVideoRegion.removeAllViews();
                videoRegion.removeAllViews();
                for (int i = 0; i < length; i++) {
                    TypeEntity typeEntity = zone.get(i);
                    if (typeEntity != null) {

                        TextView headerTvRegion = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.category_tv, null);
                        // An empty name at position 0 is replaced by a fixed label, and the entity
                        // itself is renamed so the panel copy built next and the zone summary
                        // label show the same text.
                        if (i == 0 && TextUtils.isEmpty(typeEntity.getName())) {
                            headerTvRegion.setText("\u5168\u90e8\u5730\u533a");
                            typeEntity.setName("\u5168\u90e8\u5730\u533a");
                            headerTvRegion.setTextColor(getResources().getColor(R.color.blue));
                        } else {
                            headerTvRegion.setText(typeEntity.getName());
                        }
                        headerTvRegion.setTag(typeEntity);
                        headerTvRegion.setOnClickListener(zoneClickListener);
                        headerVideoRegion.addView(headerTvRegion);

                        TextView tvRegion = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.category_tv, null);
                        tvRegion.setText(typeEntity.getName());
                        // In the panel copy the first entry is highlighted whatever its name.
                        if (i == 0) {
                            tvRegion.setTextColor(getResources().getColor(R.color.blue));
                        } else {
                            tvRegion.setText(typeEntity.getName());
                        }
                        tvRegion.setTag(typeEntity);
                        tvRegion.setOnClickListener(zoneClickListener);
                        videoRegion.addView(tvRegion);

                    }
                }
            }
            ArrayList<TypeEntity> type = result.getType();
            if (type != null) {
                int length = type.size();
                headerVideoType.removeAllViews();
                videoType.removeAllViews();
                for (int i = 0; i < length; i++) {
                    TypeEntity typeEntity = type.get(i);
                    if (typeEntity != null) {
                        TextView videoTvType = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.category_tv, null);
                        // Same default-entry handling as for zones: an empty first name is
                        // replaced with a fixed label on both the view and the entity.
                        if (i == 0 && TextUtils.isEmpty(typeEntity.getName())) {
                            videoTvType.setText("\u5168\u90e8\u7c7b\u578b");
                            typeEntity.setName("\u5168\u90e8\u7c7b\u578b");
                            videoTvType.setTextColor(getResources().getColor(R.color.blue));
                        } else {
                            videoTvType.setText(typeEntity.getName());
                        }
                        videoTvType.setTag(typeEntity);
                        videoTvType.setOnClickListener(typeClickListener);
                        headerVideoType.addView(videoTvType);

                        TextView tvType = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.category_tv, null);
                        tvType.setText(typeEntity.getName());
                        if (i == 0) {
                            tvType.setTextColor(getResources().getColor(R.color.blue));
                        } else {
                            tvType.setText(typeEntity.getName());
                        }
                        tvType.setTag(typeEntity);
                        tvType.setOnClickListener(typeClickListener);
                        videoType.addView(tvType);

                    }
                }
            }
        }
    }

    /**
     * Takes one of the order strings ("1", "2" or "3"), highlights the matching entry in both the
     * header and the panel and sets the order summary label; any other value changes no colors but
     * is still stored in requestOrder.
     */
    private void selectOrder(String type) {
        if (NetWorkConnectUtil.isNetworkConnected(mActivity)) {
            if ("1".equals(type)) { //1=hot
                headerVideoHot.setTextColor(getResources().getColor(R.color.blue));
                headerVideoHighPraise.setTextColor(getResources().getColor(R.color.about_text_color));
                headerVideoNewonLine.setTextColor(getResources().getColor(R.color.about_text_color));

                videoHot.setTextColor(getResources().getColor(R.color.blue));
                videoHighPraise.setTextColor(getResources().getColor(R.color.about_text_color));
                videoNewonLine.setTextColor(getResources().getColor(R.color.about_text_color));
                seletOrder.setText("\u70ed\u64ad\u699c");
            } else if ("2".equals(type)) {  //2=high praise
                headerVideoHot.setTextColor(getResources().getColor(R.color.about_text_color));
                headerVideoHighPraise.setTextColor(getResources().getColor(R.color.blue));
                headerVideoNewonLine.setTextColor(getResources().getColor(R.color.about_text_color));

                videoHot.setTextColor(getResources().getColor(R.color.about_text_color));
                videoHighPraise.setTextColor(getResources().getColor(R.color.blue));
                videoNewonLine.setTextColor(getResources().getColor(R.color.about_text_color));
                seletOrder.setText("\u597d\u8bc4\u699c");

            } else if ("3".equals(type)) { //3=new online
                headerVideoHot.setTextColor(getResources().getColor(R.color.about_text_color));
                headerVideoHighPraise.setTextColor(getResources().getColor(R.color.about_text_color));
                headerVideoNewonLine.setTextColor(getResources().getColor(R.color.blue));

                videoHot.setTextColor(getResources().getColor(R.color.about_text_color));
                videoHighPraise.setTextColor(getResources().getColor(R.color.about_text_color));
                videoNewonLine.setTextColor(getResources().getColor(R.color.blue));
                seletOrder.setText("\u65b0\u4e0a\u7ebf");
            }
            // Stored even when a load is already running, so the next request carries the new
            // order.
            requestOrder = type;
            if (isCanLoad) {
                isCanLoad = false;
                alertDialog.show();
                getDataFromNet(true);
            }

        } else {
            ToastUtil.showMessage("\u7f51\u7edc\u51fa\u73b0\u5f02\u5e38~~");
        }
    }

    /**
     * Highlights finished or not-finished in both copies, stores "1" or "2" in requestOver and
     * updates the summary label, then starts a fresh load if none is running.
     */
    private void selectedIsOver(boolean isOver) {
        if (NetWorkConnectUtil.isNetworkConnected(mActivity)) {
            if (isOver) { //finished
                headerVideoNoOver.setTextColor(getResources().getColor(R.color.about_text_color));
                headerVideoOver.setTextColor(getResources().getColor(R.color.blue));
                videoNoOver.setTextColor(getResources().getColor(R.color.about_text_color));
                videoOver.setTextColor(getResources().getColor(R.color.blue));
                requestOver = "1";
                seletOver.setText("\u5df2\u5b8c\u7ed3");

            } else {   //not finished
                headerVideoNoOver.setTextColor(getResources().getColor(R.color.blue));
                headerVideoOver.setTextColor(getResources().getColor(R.color.about_text_color));
                videoNoOver.setTextColor(getResources().getColor(R.color.blue));
                videoOver.setTextColor(getResources().getColor(R.color.about_text_color));
                requestOver = "2";
                seletOver.setText("\u672a\u5b8c\u7ed3");
            }
            if (isCanLoad) {
                isCanLoad = false;
                alertDialog.show();
                getDataFromNet(true);
            }

        } else {
            ToastUtil.showMessage("\u7f51\u7edc\u51fa\u73b0\u5f02\u5e38~~");
        }
    }

    private void checkSelectedZone(TypeEntity typeEntity) {//highlight the views whose tag matches typeEntity
        // Walks both rows so the header and panel stay in step: entries whose tag id equals the
        // chosen id turn blue, all others turn back to the normal color. Every child is cast to
        // TextView, which holds because initZoneAndType only adds TextViews.
        if (headerVideoRegion != null && headerVideoRegion.getChildCount() > 0) {
            for (int i = 0; i < headerVideoRegion.getChildCount(); i++) {
                TextView textView = (TextView) headerVideoRegion.getChildAt(i);
                if (textView != null) {
                    TypeEntity tag = (TypeEntity) textView.getTag();
                    if (tag != null && typeEntity != null) {
                        if (typeEntity.getId() == tag.getId()) {
                            textView.setTextColor(getResources().getColor(R.color.blue));
                            seletZone.setText(typeEntity.getName());
                        } else {
                            textView.setTextColor(getResources().getColor(R.color.about_text_color));
                        }
                    }
                }
            }
        }
        if (videoRegion != null && videoRegion.getChildCount() > 0) {
            for (int i = 0; i < videoRegion.getChildCount(); i++) {
                TextView textView = (TextView) videoRegion.getChildAt(i);
                if (textView != null) {
                    TypeEntity tag = (TypeEntity) textView.getTag();
                    if (tag != null && typeEntity != null) {
                        if (typeEntity.getId() == tag.getId()) {
                            textView.setTextColor(getResources().getColor(R.color.blue));
                            seletZone.setText(typeEntity.getName());
                        } else {
                            textView.setTextColor(getResources().getColor(R.color.about_text_color));
                        }
                    }
                }
            }
        }
    }

    /**
     * Same matching as checkSelectedZone, applied to the type rows and writing the chosen name
     * into the type summary label.
     */
    private void checkSelectedType(TypeEntity typeEntity) {
        if (headerVideoType != null && headerVideoType.getChildCount() > 0) {
            for (int i = 0; i < headerVideoType.getChildCount(); i++) {
                TextView textView = (TextView) headerVideoType.getChildAt(i);
                if (textView != null) {
                    TypeEntity tag = (TypeEntity) textView.getTag();
                    if (tag != null && typeEntity != null) {
                        if (typeEntity.getId() == tag.getId()) {
                            textView.setTextColor(getResources().getColor(R.color.blue));
                            seletType.setText(typeEntity.getName());
                        } else {
                            textView.setTextColor(getResources().getColor(R.color.about_text_color));
                        }
                    }
                }
            }
        }
        if (videoType != null && videoType.getChildCount() > 0) {
            for (int i = 0; i < videoType.getChildCount(); i++) {
                TextView textView = (TextView) videoType.getChildAt(i);
                if (textView != null) {
                    TypeEntity tag = (TypeEntity) textView.getTag();
                    if (tag != null && typeEntity != null) {
                        if (typeEntity.getId() == tag.getId()) {
                            textView.setTextColor(getResources().getColor(R.color.blue));
                            seletType.setText(typeEntity.getName());
                        } else {
                            textView.setTextColor(getResources().getColor(R.color.about_text_color));
                        }
                    }
                }
            }
        }
    }

    /**
     * Called on every path that ends a load, so both the modal spinner and the pull-to-refresh
     * indicator are reset.
     */
    private void dismissDialog() {
        if (alertDialog != null)
            alertDialog.dismiss();
        if (mPullToRefreshListView != null) {
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    /**
     * Entry point for pulls; unlike the filter handlers it does not check isCanLoad, so a pull can
     * start while a filter-triggered load is running.
     */
    private void refrashData(boolean isFirst) {
        if (NetWorkConnectUtil.isNetworkConnected(mActivity)) {
            getDataFromNet(isFirst);
        } else {
            dismissDialog();
            ToastUtil.showMessage("\u7f51\u7edc\u51fa\u73b0\u5f02\u5e38~~");
        }
    }

    private void getDataFromNet(boolean isFirst) {
        // A fresh load starts a new sequence, drops the accumulated list and restarts at page 1;
        // page loads reuse the current sequence so their responses are still accepted.
        if (isFirst) {
            requestSeq++;
            seriesList = new ArrayList<>();
            currentPageNo = 1;
        }
        // Captured for the callbacks; for example, if filter load 3 is in flight and a pull-down
        // starts load 4, load 3's late response sees 3 != 4 and is dropped.
        final int seq = requestSeq;
        String url = API.API_all_hisplay;
        // Parameters are appended in a fixed order and null or empty ones are skipped; with the
        // defaults and nothing else chosen, page 1 adds "&pageNo=1&pageSize=12&order=1&finish=2".
        url = url + "&pageNo=" + currentPageNo + "&pageSize=" + pageSize;
        if (!TextUtils.isEmpty(requestOrder)) {
            url = url + "&order=" + requestOrder;
        }
        if (!TextUtils.isEmpty(requestType)) {
            url = url + "&type=" + requestType;
        }
        if (!TextUtils.isEmpty(requestZone)) {
            url = url + "&zone=" + requestZone;
        }
        if (!TextUtils.isEmpty(requestOver)) {
            url = url + "&finish=" + requestOver;
        }
        GetAllSeriesAction.getAllSeriesAction(mActivity, url, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                if (seq != requestSeq) {
                    return;
                }
                AllSeriesResult result = (AllSeriesResult) obj;
                if (result != null) {
                    // The page advances only on a non-null result, so after page 1 arrives the
                    // next pull-up asks for pageNo=2; a null result leaves paging and the list as
                    // they were.
                    currentPageNo = currentPageNo + 1;
                    nextpage = result.isNextpage();
                    // Guards the append in case seriesList is still null.
                    if (seriesList == null) {
                        seriesList = new ArrayList<>();
                    }
                    ArrayList<Series> content = result.getContent();
                    if (content == null) {
                        content = new ArrayList<>();
                    }
                    // A null content list counts as empty, so the adapter is still refreshed with
                    // the pages loaded so far.
                    seriesList.addAll(content);
                    hisPlayAllAdapter.setData(seriesList);
                }
                // Re-enabled even for a null result, so the filter taps are not left blocked.
                isCanLoad = true;
                dismissDialog();
            }

            @Override
            public void onFail() {
                // A stale failure is ignored as well, so it cannot clear the spinner or show a
                // toast for the newer load.
                if (seq != requestSeq) {
                    return;
                }
                isCanLoad = true;
                dismissDialog();
                ToastUtil.showMessage("\u83b7\u53d6\u6570\u636e\u5931\u8d25~");
            }
        });
    }
}
