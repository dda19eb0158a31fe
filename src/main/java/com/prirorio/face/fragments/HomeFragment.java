/*
 * Runs the home screen: a three-page ViewPager that opens on the middle page, a search button, and
 * an animated red-package button. Each onResume asks the server for the red-package state through
 * getRedPackage. Its callback shows or hides the button and, depending on status, opens the
 * red-package page at once, starts a one-second countdown in handler, or starts a slower polling
 * chain. The handler and isDownRedPackage are shared state: onPause and the button click clear the
 * flag so no page opens on its own, and message 0 stops the chain. EventBus events reselect the
 * middle page or refresh the dynamic-count dot.
 */
package com.prirorio.face.fragments;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.MainActivity;
import com.prirorio.face.R;
import com.prirorio.face.RedPackageActivity;
import com.prirorio.face.RedPackageTiXingActivty;
import com.prirorio.face.SearchActivity;
import com.prirorio.face.adapter.HomeFragmentViewPagerAdapter;
import com.prirorio.face.base.baseFragment.BaseFragment;
import com.prirorio.face.childfragment.SecondHostFragment;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.GetRedPackageAction;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.model.HomeDynamicEvent;
import com.prirorio.face.model.SelectIndexEvent;
import com.prirorio.face.umeng_analytics.UmengAnalytics;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.SharePreferenceUtils;
import com.prirorio.face.utils.Uitl;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {
    /**
     * Passed with the literal "isTime" when getRedPackage reads the stored reminder flag.
     */
    public static final String isActTime = "isTime";
    private ViewPager viewPager;
    private MainActivity.OnBottomTabChangeListener mOnBottomTabchangeListener;
    private int iCurrentIndex = 0;
    private MainActivity mActivity;
    private ImageView homeSearch, redPackBut;
    private AnimationDrawable animationDrawable;
    private DialogUtil.MyAlertDialog alertDialog;
    private View topView;
    private ImageView ivTopBg;
    public boolean isDownRedPackage = true;    // 是否允许自动进入抢红包页面
    /**
     * Set from the status-2 response and lowered by one on each handler tick.
     */
    private long leaveTime;   //剩余时间(秒)

    private TextView textViewAll;
    /**
     * Counts ticks since the last status fetch; at one tick per second, 300 ticks is about five
     * minutes.
     */
    int time = 0;

    /**
     * Built without a Looper, so it runs on the thread that creates the fragment, the main thread.
     * Message 1 is a tick; any other what, such as the 0 the button sends, drops the queued tick
     * and ends the chain.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The count drops before the test. Status 2 with time 3 goes 2, 1, 0, so the third
                // tick, about three seconds in, tries auto-entry and ends the chain.
                leaveTime--;
                // The chain ends when the count reaches zero, because this branch does not
                // reschedule; one that status 3 starts with no count left runs on and only
                // re-fetches the status. Auto-entry also needs an attached activity,
                // isDownRedPackage, and a logged-in user.
                if (leaveTime == 0) {
                    if (getActivity() != null && isDownRedPackage && Uitl.adjustHasLogin(getActivity(), false)) {
                        Intent intent = new Intent(getActivity(), RedPackageActivity.class);
                        intent.putExtra("isDisplay", true);
                        startActivity(intent);
                    }
                    // The tick is counted, but nothing is queued here, so no further ticks follow.
                    time++;
                } else {
                    time++;
                    /**
                     * 每隔5分钟去取一次数据
                     */
                    if (time >= 300) {
                        time = 0;
                        //重新获取红包活动状态
                        getRedPackage(API.getRedpackage, "2016-04-07 19:48:00");
                    }
                    // Queuing the next tick keeps the chain alive; without it the countdown stops
                    // after one step.
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            } else {
                // At most one tick is ever queued: status 3 queues only when none is pending, and
                // status 2 and this handler queue only after clearing or consuming one.
                if (handler.hasMessages(1)) {
                    handler.removeMessages(1);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host to be MainActivity; checkLastCount pushes the count to it.
        mActivity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_home, null, false);
        // initView registers this fragment with EventBus; onDestroy unregisters it.
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-entry is turned back on only while the fragment is shown; onPause turns it off.
        if (!isHidden()) {
            isDownRedPackage = true;
        }
        if (textViewAll != null) {
            // Both branches set the same label. Only a user whose id is not "-1", and whose label
            // still reads "热门", is first moved to page 0.
            if (GlobleData.G_User != null && !("-1".equals(GlobleData.G_User.getId()))) {
                if ("热门".equals(textViewAll.getText().toString()) && viewPager != null) {
                    viewPager.setCurrentItem(0);
                }
                textViewAll.setText("关注");
            } else {
                textViewAll.setText("关注");
            }
        }
        /**
         * 获取红包活动状态
         */
        getRedPackage(API.getRedpackage, "2016-04-07 19:48:00");
        // The dot is refreshed from the stored count on every resume, as well as on each
        // HomeDynamicEvent.
        checkLastCount();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The tick chain keeps running, but with the flag off, neither it nor a status-1 reply
        // opens the red-package page in the background.
        isDownRedPackage = false;
    }

    /**
     * 获取红包活动状态
     *
     * @param redPackageUrl 请求地址
     * @param essentialTime 时间参数
     */
    public void getRedPackage(String redPackageUrl, String essentialTime) {
        // G_User must be non-null here, because its id is sent unchecked; onResume treats the id
        // "-1" as logged out. onFail does nothing, so the button and countdown keep their last
        // state.
        GetRedPackageAction.getRedPackageAction(getActivity(), redPackageUrl, GlobleData.G_User.getId(), essentialTime, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                // isAdded stops a reply that arrives after detach from calling getActivity or
                // startActivity.
                if (obj != null && isAdded()) {
                    FenghuiResultBase redpackataBase = (FenghuiResultBase) obj;
                    // The reminder page opens only when status is not 41, over is not 1, the
                    // stored "isTime" flag is set, and the fragment is resumed.
                    if (redpackataBase.getStatus() != 41 && redpackataBase.getOver() != 1) {
                        boolean isTime = SharePreferenceUtils.getBooleanFromSharePreference(getActivity(), "isTime", isActTime);
                        if (isTime && isResumed()) {
                            Intent intent = new Intent(HomeFragment.this.getActivity(), RedPackageTiXingActivty.class);
                            startActivity(intent);
                        }
                    }
                    /**
                     * 根据活动时间显示红包按钮
                     */
                    setIsRedPackage(redpackataBase.getIsActTime());
                    // Status 1 opens the page at once, subject to the flag and login. Status 3
                    // starts polling. Status 2 restarts the countdown from the server's time. Any
                    // other status leaves the tick chain as it is.
                    if (redpackataBase.getStatus() == 1) {
                        if (isDownRedPackage && Uitl.adjustHasLogin(getActivity(), false)) {  //判断登录是否可以进入抢红包
                            Intent intent = new Intent(getActivity(), RedPackageActivity.class);
                            intent.putExtra("isDisplay", true);
                            startActivity(intent);
                        }
                    } else if (redpackataBase.getStatus() == 3) {
                        if (!handler.hasMessages(1)) {
                            // The first tick comes after five seconds; the handler's else branch
                            // queues the later ones one second apart.
                            handler.sendEmptyMessageDelayed(1, 5000);
                        }
                    } else if (redpackataBase.getStatus() == 2) {
                        //开始倒计时
                        leaveTime = redpackataBase.getTime();
                        // Clearing first keeps a single pending tick, so a refetch cannot double
                        // the countdown speed.
                        if (handler.hasMessages(1)) {
                            handler.removeMessages(1);
                        }
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * 获取是不是红包活动中
     *
     * @param isRedPackage 是否是红包时间中
     */
    public void setIsRedPackage(int isRedPackage) {
        // Only 1 shows the button; any other value hides it. The null checks cover a call made
        // before initView binds the view.
        if (isRedPackage == 1) {
            if (redPackBut != null) {
                redPackBut.setVisibility(View.VISIBLE);  //显示动画
            }
        } else {
            if (redPackBut != null) {
                redPackBut.setVisibility(View.GONE);   //不显示动画
            }
        }
    }

    public void initView(View view) {
        EventBus.getDefault().register(this);
        homeSearch = (ImageView) view.findViewById(R.id.home_search);
        redPackBut = (ImageView) view.findViewById(R.id.red_package_but);
        topView = view.findViewById(R.id.view_top);
        ivTopBg = (ImageView) view.findViewById(R.id.iv_top_bg);
        mIvLastPoint = (ImageView) view.findViewById(R.id.last_dot);
        if (topView != null) {
            // The top spacer and background show only on KitKat and later. ivTopBg is dereferenced
            // whenever topView exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                topView.setVisibility(View.VISIBLE);
                ivTopBg.setVisibility(View.VISIBLE);
            } else {
                topView.setVisibility(View.GONE);
                ivTopBg.setVisibility(View.GONE);
            }
        }

        // The button background must be an AnimationDrawable or this cast throws; the animation is
        // started once here.
        animationDrawable = (AnimationDrawable) redPackBut.getBackground();
        animationDrawable.start();

        redPackBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After login is confirmed, auto-entry is turned off and message 0 stops the
                // countdown, so the handler cannot open a second page. This page opens without the
                // isDisplay extra that auto-entry adds.
                if (Uitl.adjustHasLogin(getActivity())) {
                    isDownRedPackage = false;  //不允许自动进入
                    handler.sendEmptyMessage(0);
                    Intent intent = new Intent(getActivity(), RedPackageActivity.class);
                    startActivity(intent);
                }
            }
        });

        homeSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 友盟事件统计
                 */
                UmengAnalytics.clickSearch(getActivity());
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        viewPager = (ViewPager) view.findViewById(R.id.oversea_service_pager);
        View hisPlayLie = view.findViewById(R.id.hisplay_line);
        View hostLine = view.findViewById(R.id.host_line);
        View lastLine = view.findViewById(R.id.last_line);

        TextView textViewHisPlay = (TextView) view.findViewById(R.id.hisplay);
        TextView textViewHost = (TextView) view.findViewById(R.id.host);
        textViewAll = (TextView) view.findViewById(R.id.last);
        // These arrays follow the fragment order added below (0, 1, 2) and go to the adapter.
        // textViewAll is also kept in a field for onResume.
        View[] lines = {hisPlayLie, hostLine, lastLine};
        TextView[] textViews = {textViewHisPlay, textViewHost, textViewAll};

        TextView textLeft = (TextView) view.findViewById(R.id.tv_left);
        TextView textRight = (TextView) view.findViewById(R.id.tv_right);
        TextView[] textLines = {textLeft, textRight};

        RelativeLayout hisPlayLayout = (RelativeLayout) view.findViewById(R.id.hisplay_layout);
        RelativeLayout hostLayout = (RelativeLayout) view.findViewById(R.id.host_layout);
        RelativeLayout lastLayout = (RelativeLayout) view.findViewById(R.id.last_layout);

        HomeFragmentViewPagerAdapter pagerAdapter = new HomeFragmentViewPagerAdapter(getChildFragmentManager());

        pagerAdapter.setContext(getActivity());
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new HomeDrawFragment());
        fragments.add(new SecondHostFragment());
        fragments.add(new HomeDynamicFragment());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // The adapter serves as page-change listener, and its three tab layouts' click listener,
        // so tab highlighting and page switching go through one object.
        viewPager.setOnPageChangeListener(pagerAdapter);
        pagerAdapter.setViewPager(viewPager);
        pagerAdapter.setLines(lines);
        pagerAdapter.setTextViews(textViews);
        pagerAdapter.setTextLines(textLines);
        hisPlayLayout.setOnClickListener(pagerAdapter);
        hostLayout.setOnClickListener(pagerAdapter);
        lastLayout.setOnClickListener(pagerAdapter);
        // Starts on SecondHostFragment, the same page SelectIndexEvent returns to.
        viewPager.setCurrentItem(1);
    }

    @Subscribe
    public void onEventMainThread(SelectIndexEvent event) {
        if (event == null) {
            return;
        }
        if (viewPager != null) {
            // Selects the middle page, as at startup.
            viewPager.setCurrentItem(1);
        }
    }

    @Subscribe
    public void onEventMainThread(HomeDynamicEvent event) {
        if (event == null) {
            return;
        }
        // Recomputes the dot and the activity's count whenever dynamic content changes.
        checkLastCount();
    }

    private ImageView mIvLastPoint;
    private void checkLastCount(){
        // The count is read under the user id plus "amout", so G_User must be set and initView
        // must have bound mIvLastPoint first. Zero hides the dot and any other value shows it. The
        // same number is then passed to MainActivity.
        int friendsDynamicCount = SharePreferenceUtils.getAmoutSharePreference(mActivity, GlobleData.G_User.getId()+"amout", "dynmic");
        if (friendsDynamicCount == 0) {
            mIvLastPoint.setVisibility(View.GONE);
        } else {
            mIvLastPoint.setVisibility(View.VISIBLE);
        }
        if (mActivity != null) {
            mActivity.setHomeDynamicAmount(friendsDynamicCount);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccessGetJson(JSONObject jsonObject) {

    }

    @Override
    public void onFailureGetJson(int statusCode, String responseString) {

    }

    @Override
    public void onSuccessGetByte(byte[] bimageByte) {

    }

    @Override
    public void onFailureGetByte(int statusCode, byte[] errorResponse) {

    }

    public void setCurrentTab(int iTab) {
        iCurrentIndex = iTab;
    }

    public void setOnTabChangeListener(MainActivity.OnBottomTabChangeListener listener) {
        mOnBottomTabchangeListener = listener;
    }
}
