/*
 * Shows a tab whose list has a header of swipeable banners that advance on their own. Content
 * comes first from the cached JSON file in preLoadLocalData, then from the network in getData,
 * which writes each response back to the same file. Both paths rebuild the banner views through
 * getActiveData, set the pager adapter again and hand the data to the list adapter. A Timer posts
 * to handler_auto_next every 3 seconds to move the pager on; touches, onPause and onResume stop
 * and restart it. A tap on a banner opens a screen chosen by the banner's type.
 */
package com.prirorio.face.childfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.ActiveActivity;
import com.prirorio.face.FaceApplication;
import com.prirorio.face.PalyerVideoActivity;
import com.prirorio.face.R;
import com.prirorio.face.VideoDetailActivity;
import com.prirorio.face.adapter.SecondHostListAdapter;
import com.prirorio.face.base.baseFragment.BaseHomeFragment;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.customviews.MyCustomerViewPager;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.SecondHostAction;
import com.prirorio.face.httpRequest.TongjiAction;
import com.prirorio.face.model.FenghuiSecondHost;
import com.prirorio.face.umeng_analytics.UmengAnalytics;
import com.prirorio.face.utils.FileUtil;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;
import com.prirorio.face.utils.Uitls;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.AnalyticsConfig;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 凤凰会热播tab 页面
 */
public class SecondHostFragment extends BaseHomeFragment {
    /**
     * Serves as both the pager's adapter and its page-change listener, so the same object supplies
     * the views and tracks the selected banner.
     */
    private ActiveViewPagerAdapter activeAdapter;

    private MyCustomerViewPager activeViewPage;
    private LinearLayout viewpagerPoint;
    /**
     * Holds one image view per banner, in the same order as adsList; the pager reuses each view
     * for every position with the same remainder.
     */
    private ArrayList<ImageView> activeList = new ArrayList<ImageView>();
    /**
     * Indicator dots, one per banner; entries stay null if getActiveData returns before inflating
     * them.
     */
    private ImageView[] points;
    /**
     * Banner data that tap handling reads at index currentPage.
     */
    private ArrayList<FenghuiSecondHost.Ads> adsList;
    private PullToRefreshListView pullToRefreshListView;

    /**
     * Null means auto-advance is stopped; startScroll and stopScroll both use this as their flag.
     */
    private Timer timer;
    private FrameLayout secondFrameLayout;
    /**
     * Index of the selected banner, set in onPageSelected as the pager position modulo the banner
     * count.
     */
    private int currentPage;
    private View activeView;




    /**
     * The no-argument Handler uses the looper of the thread that creates the fragment, so the
     * Timer thread can move the pager through it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_auto_next = new Handler() {
        public void handleMessage(Message msg) {
            // Does nothing with one banner or none; with more, adding 1 is enough because the
            // adapter's count is effectively unbounded.
            if (activeList != null && activeList.size() > 1) {
                int nextItem = activeViewPage.getCurrentItem() + 1;
                activeViewPage.setCurrentItem(nextItem, true);
            }
        }
    };
    private SecondHostListAdapter adapter;

    @Override
    protected String getCacheJsonFileFlag() {
        // The same name is used in getData when it caches the network response.
        return "home_hot.json";
    }

    @Override
    public void preLoadLocalData() {
        super.preLoadLocalData();
        FenghuiSecondHost homeBean = JSonHelper.DeserializeJsonToObject(FenghuiSecondHost.class, cacheJson);
        if (homeBean != null) {
            if (homeBean.getAds() != null && homeBean.getAds().size() > 0) {
                adsList = homeBean.getAds();
                getActiveData(homeBean.getAds());
                // Setting the adapter again after activeList is rebuilt makes the pager
                // instantiate the new views.
                activeViewPage.setAdapter(activeAdapter);
                activeViewPage.setOnPageChangeListener(activeAdapter);
            }
            // A new adapter, and with it the header, is added only when none exists, so the header
            // is not attached twice.
            if (adapter == null) {
                adapter = new SecondHostListAdapter(getActivity(), homeBean);
                pullToRefreshListView.getRefreshableView().addHeaderView(activeView);
                pullToRefreshListView.setAdapter(adapter);
            } else {
                adapter.setData(homeBean);
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Left empty and does not call the superclass, so visibility changes trigger nothing here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    @Override
    public void onForceLoad() {
        super.onForceLoad();
        getData(API.lastFirst);
    }

    @Override
    protected void initFragmentData() {
        initHeaderView();
        pullToRefreshListView = getRefreshListView();
        if (null != pullToRefreshListView) {
            // Only pull-down refresh is enabled; there is no load-more from the end.
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            adapter = new SecondHostListAdapter(mActivity, null);
            // The header is added before setAdapter, which older ListView versions require.
            pullToRefreshListView.getRefreshableView().addHeaderView(activeView);
            pullToRefreshListView.setAdapter(adapter);
        }
        // Calling startScroll again from onResume does no harm, since it only creates a timer when
        // none exists.
        startScroll();
    }

    private void initHeaderView() {
        activeView = LayoutInflater.from(getActivity()).inflate(R.layout.secondhost_topview, null);
        secondFrameLayout = (FrameLayout)activeView.findViewById(R.id.second_active_frameLayout);
        viewpagerPoint = (LinearLayout)activeView.findViewById(R.id.second_viewPage_points);
        Uitls.setBannerSize(secondFrameLayout);
        activeViewPage =(MyCustomerViewPager) activeView.findViewById(R.id.second_active);
        activeAdapter = new ActiveViewPagerAdapter();
        activeViewPage.setAdapter(activeAdapter);
        activeViewPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Pressing or dragging pauses auto-advance so it does not fight the finger;
                // lifting resumes it.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    stopScroll();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    startScroll();
                }
                // Stops the list two parents up from taking over a horizontal swipe; returning
                // false still lets the pager handle the event.
                view.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        activeViewPage.setOnSingleTouchListener(new MyCustomerViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch() {
                // Skips taps when currentPage no longer points into adsList, for example after a
                // refresh returned fewer banners.
                if (adsList == null || adsList.size() == 0 || currentPage < 0 || currentPage > adsList.size() - 1) {
                    return;
                }
                TongjiAction.tongjiAction(getActivity(), 12, adsList.get(currentPage).getAdsTitle());
                int type = adsList.get(currentPage).getAdsType();
                // Type 3 treats the banner URL as a series id for the detail screen.
                if (3 == type) {
                    Intent intent = new Intent();
                    intent.putExtra("isFlashAd", false);
                    intent.putExtra("seriesId", adsList.get(currentPage).getUrl());
                    intent.setClass(getActivity(), VideoDetailActivity.class);
                    startActivity(intent);
                } else if (4 == type) {//视频
                    String id = adsList.get(currentPage).getUrl();
                    if (!TextUtils.isEmpty(id)) {//跳转到视频播放页面
                        Intent intent = new Intent(getActivity(), PalyerVideoActivity.class);
                        // Integer.parseInt throws NumberFormatException if the URL field is not a
                        // decimal number.
                        intent.putExtra("videoId", Integer.parseInt(adsList.get(currentPage).getUrl()));
                        intent.putExtra("isFlashAd", false);
                        startActivity(intent);
                    }
                } else if (5 == type) //图片
                {
                    String id = adsList.get(currentPage).getUrl();
                    if (!TextUtils.isEmpty(id)) {//跳转到图片播放页面
                        Intent intent = new Intent(getActivity(), PalyerVideoActivity.class);
                        intent.putExtra("imageId", Integer.parseInt(adsList.get(currentPage).getUrl()));
                        intent.putExtra("isImage", true);
                        intent.putExtra("isFlashAd", false);
                        startActivity(intent);
                    }
                } else {
                    // All types other than 3, 4 and 5 open a web page screen with the banner's
                    // fields.
                    Intent activeIntent = new Intent(getActivity(), ActiveActivity.class);
                    activeIntent.putExtra("adsType", adsList.get(currentPage).getAdsType());
                    String url = adsList.get(currentPage).getUrl();
                    String channel = AnalyticsConfig.getChannel(getActivity());
                    if (url != null && url.contains("prirorio.com")) {
                        if (url.contains("?")) {
                            // Adds the user id and channel only to prirorio.com links, joining
                            // with '&' when a query exists: "/a" becomes "/a?fhuid=5&channel=c",
                            // and "/a?b=1" becomes "/a?b=1&fhuid=5&channel=c".
                            url = url + "&fhuid=" + GlobleData.G_User.getId() + "&channel=" + channel;

                        } else {
                            url = url + "?fhuid=" + GlobleData.G_User.getId() + "&channel=" + channel;
                        }
                    }
                    activeIntent.putExtra("url", url);
                    activeIntent.putExtra("name", adsList.get(currentPage).getAdsTitle());
                    activeIntent.putExtra("content", adsList.get(currentPage).getContent());
                    activeIntent.putExtra("imageUrl", adsList.get(currentPage).getAdsImg());
                    activeIntent.putExtra("id", adsList.get(currentPage).getId());
                    startActivity(activeIntent);
                }
                // Runs after every branch, including types 4 and 5 with an empty id, when no
                // screen was opened.
                UmengAnalytics.bannerClick(getActivity(), String.valueOf(adsList.get(currentPage).getId()), adsList.get(currentPage).getContent());

            }
        });
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        getData(API.lastFirst);
    }

    /**
     * Appends parameters with '&', so the URL passed in must already have a query string: "u?a=1"
     * becomes "u?a=1&userId=5&channel=c&ver=2.0", or "u?a=1&userId=5&channel=main" when mActivity
     * is null.
     */
    public void getData(String url) {
        StringBuffer sb = new StringBuffer();
        sb.append(url);
        sb.append("&userId=");
        sb.append(GlobleData.G_User.getId());
        sb.append("&channel=");
        if (mActivity != null) {
            sb.append(AnalyticsConfig.getChannel(mActivity));
            sb.append("&ver=");
            sb.append(Uitl.getVersionName(mActivity));
        } else {
            sb.append("main");
        }
        SecondHostAction.getHostAction(mActivity, sb.toString(), new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                // Both callbacks dismiss the dialog and end the pull indicator first, so the
                // spinner stops whatever the result.
                dimissDialog();
                refreshComplete();
                if (null != obj) {
                    FenghuiSecondHost host = (FenghuiSecondHost) obj;
                    // Writing the response under the file name from getCacheJsonFileFlag lets the
                    // next preLoadLocalData show it.
                    String jsonStr = JSonHelper.SerializeToJson(host);
                    if(!TextUtils.isEmpty(jsonStr)){
                        FileUtil.cacheResult("home_hot.json", jsonStr.toString());
                    }
                    // A response without banners leaves the current banners in place.
                    if (host.getAds() != null && host.getAds().size() > 0) {
                        adsList = host.getAds();
                        getActiveData(host.getAds());
                        activeViewPage.setAdapter(activeAdapter);
                        // setAdapter returns the pager to the first item without a page callback.
                        currentPage = 0;
                        activeViewPage.setOnPageChangeListener(activeAdapter);
                    }
                    if (adapter == null) {
                        adapter = new SecondHostListAdapter(getActivity(), host);
                        pullToRefreshListView.getRefreshableView().addHeaderView(activeView);
                        pullToRefreshListView.setAdapter(adapter);
                    } else {
                        adapter.setData(host);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A null result is treated as the no-data case.
                    checkFailedState(1);
                }
            }

            @Override
            public void onFail() {
                dimissDialog();
                refreshComplete();
                checkFailedState(0);

            }
        });
    }

    // state 0: network failure, 1: no data returned
    private void checkFailedState(int state) {
        // When cached content is already on screen it stays, and only the toast reports the
        // failure; the toast appears in every case.
        if (isEmptyJson()) {
            switch (state) {
                case 0:
                    loadFailedTips();
                    break;
                case 1:
                    noDataTips();
                    break;

                default:
                    break;
            }
        } else {
            loadSuccess();
        }
        ToastUtil.showMessage(R.string.load_failed_tips);
    }

    /**
     * Makes an endless pager: position p shows banner p % n, so with 3 banners position 7 shows
     * banner 1.
     */
    class ActiveViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Returns before the modulo, which would divide by zero with no banners.
            if (activeList.size() == 0) {
                return;
            }
            int pos = position % activeList.size();
            // A banner view is shared by all positions with the same index; with too few banners
            // a kept position still shows it, so it stays attached.
            int limit = activeViewPage.getOffscreenPageLimit();
            // With an offscreen limit of 1, views are removed only when there are more than 3
            // banners: with 3, positions 3 and 6 both show banner 0.
            if (pos < activeList.size() && activeList.size() > 2 * limit + 1) {
                container.removeView(activeList.get(pos));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = null;
            // With no banners, no view is returned for the position.
            if (activeList == null || activeList.size() == 0) {
                return obj;
            }
            int pos = position % activeList.size();
            if (pos < activeList.size()) {
                // A view can have only one parent, so it is detached from its previous pager
                // position before addView, which would otherwise throw IllegalStateException.
                if (activeList.get(pos).getParent() != null) {
                    ((ViewPager) activeList.get(pos).getParent()).removeView(activeList.get(pos));
                }
                container.addView(activeList.get(pos));
                obj = activeList.get(pos);
            }

            return obj;
        }

        @Override
        public int getCount() {
            // An effectively unbounded count lets the timer keep stepping forward while positions
            // wrap through the modulo.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the view itself, so identity is the match.
            return view == obj;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Clears every dot, highlights the one for this banner and records it in currentPage
            // for tap handling.
            int pos = position % activeList.size();
            for (ImageView imageview : points) {
                if (imageview != null) {
                    imageview.setImageResource(R.drawable.point);
                }
            }
            points[pos].setImageResource(R.drawable.point1);
            currentPage = pos;
        }
    }

    /**
     * Gives each dot a 3 dp left margin; the cast holds because the dot was already added to the
     * LinearLayout viewpagerPoint.
     */
    public void setMargin(View v) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
        params.leftMargin = Uitls.dip2px(getActivity(), 3.0F);
        v.setLayoutParams(params);
    }

    /**
     * Auto-advance runs only while the fragment is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopScroll();
    }
    @Override
    public void onResume() {
        super.onResume();
        startScroll();
    }

    private void stopScroll() {
        if (timer != null) {
            // Drops any advance already queued, so the pager does not move after stopping.
            handler_auto_next.removeMessages(0);
            timer.cancel();
            // A cancelled Timer cannot be scheduled again, so the field is cleared for startScroll
            // to create a new one.
            timer = null;
        }
    }

    private void startScroll() {
        if (timer == null) {
            timer = new Timer();
            // The task runs on the Timer's own thread, which is why it only posts to the handler;
            // the first run is 3000 ms after start and then every 3000 ms.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler_auto_next.sendEmptyMessage(0);
                }
            }, 3000, 3000);
        }
    }

    public void collentBanner(ArrayList<FenghuiSecondHost.Ads> myList) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < myList.size(); i++) {
            list.add(myList.get(i).getAdsTitle());
        }
    }

    /**
     * Builds one image view and one dot per banner; dots are shown only when there is more than
     * one banner, with the first highlighted. Images load through the shared ImageLoader with the
     * app's banner options.
     */
    public void getActiveData(ArrayList<FenghuiSecondHost.Ads> banners) {
        collentBanner(banners);
        activeList.clear();
        // Notifying right after clearing lets the pager drop the old views before new ones are
        // added.
        activeAdapter.notifyDataSetChanged();
        viewpagerPoint.removeAllViews();
        if (banners == null) {
            return;
        }
        // The dot array is sized before the activity check, so a detached fragment is left with an
        // array of nulls.
        points = new ImageView[banners.size()];
        Activity act = getActivity();
        if (act == null) {
            return;
        }
        try {
            for (int i = 0; i < banners.size(); i++) {
                ImageView imagview = (ImageView) LayoutInflater.from(act).inflate(R.layout.active_item, null);
                // The dot is inflated from the same layout as the banner image and then given a
                // dot drawable.
                points[i] = (ImageView) LayoutInflater.from(act).inflate(R.layout.active_item, null);

                if (banners.size() > 1) {
                    if (i == 0) {
                        points[i].setImageResource(R.drawable.point1);
                    } else {
                        points[i].setImageResource(R.drawable.point);
                    }
                    viewpagerPoint.addView(points[i]);
                    setMargin(points[i]);// 设置小点的左边间距
                }
                ImageLoader.getInstance().displayImage(banners.get(i).getAdsImg(), imagview,
                        FaceApplication.bannerOptions);
                activeList.add(imagview);
            }
        } catch (Exception e) {
            // An exception during the loop keeps the banners built up to that point.
            e.printStackTrace();
        }


    }

    @Override
    public void onDestroy() {
        // Removes pending advances and cancels the timer before the fragment goes away.
        if (handler_auto_next != null) {
            handler_auto_next.removeMessages(0);
            handler_auto_next = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
