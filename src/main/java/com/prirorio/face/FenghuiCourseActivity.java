/*
 * Course home screen: a ViewPager holding a FenghuiCourseFragment and a MineCourseFragment, with
 * two text tabs that mirror which page is shown. initData sets the title, shows the right-hand
 * button and builds the pager. Page swipes and tab taps both end in choseSelect, which recolours
 * the tabs and updates selectPosition. When a child activity started with request code 111 returns
 * a course and a playback second, that position is posted to the server with a dialog shown while
 * the request runs.
 */
package com.prirorio.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.prirorio.face.adapter.CategorySearchPagerAdapter;
import com.prirorio.face.fragments.FenghuiCourseFragment;
import com.prirorio.face.fragments.MineCourseFragment;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.CourseItem;
import com.prirorio.face.model.PeriodItem;
import com.prirorio.face.model.PostPeriodRecoderAction;
import com.prirorio.face.utils.ActsUtils;
import com.prirorio.face.utils.NetWorkConnectUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程主页
 */
public class FenghuiCourseActivity extends com.prirorio.face.base.baseActivity.BaseActivity {

    /**
     * Fields bound by ButterKnife are not private, so the view binder can assign them directly.
     */
    @Bind(R.id.viewpager)
    ViewPager mViewPager;
    @Bind(R.id.navigation_title)
    TextView mTvTitle;
    @Bind(R.id.navigation_right)
    TextView mTvFenghuiCoin;
    @Bind(R.id.tv_fenghui_course)
    TextView mTvFenghuiCourse;
    @Bind(R.id.tv_mine_course)
    TextView mTvMineCourse;


    private List<Fragment> mFragmentList;
    private FragmentManager manager;
    /**
     * Index of the highlighted tab. It starts at 0 and is passed to both fragments as their
     * "index" argument.
     */
    private int selectPosition = 0;
    private CategorySearchPagerAdapter mViewPagerAdapter;
    private TextView[] courseText;
    private FenghuiCourseFragment fenghuiCourseFragment ;
    private MineCourseFragment mineCourseFragment ;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fenghui_course;
    }

    @Override
    protected int getTopViewLayout() {
        return R.id.navigation_view_top;
    }

    @Override
    protected int getTopViewBgLaout() {
        return R.id.navigation_top_bg;
    }

    @Override
    protected void initData() {
        mTvTitle.setText("锋绘学院");
        mTvFenghuiCoin.setVisibility(View.VISIBLE);
        initFragmets();
    }

    private void initFragmets() {
        // Both fragments share this one Bundle, so each receives index = selectPosition, which is
        // 0 at this point.
        Bundle mBundle = new Bundle();
        mBundle.putInt("index", selectPosition);
        manager = getSupportFragmentManager();
        mFragmentList = new ArrayList<>();

        fenghuiCourseFragment = new FenghuiCourseFragment();
        fenghuiCourseFragment.setArguments(mBundle);
        mFragmentList.add(fenghuiCourseFragment);

        mineCourseFragment = new MineCourseFragment() ;
        mineCourseFragment.setArguments(mBundle);
        mFragmentList.add(mineCourseFragment);

        initNavigationTexts();
        // A limit of 2 covers both pages, so neither fragment is destroyed while the other is
        // shown.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(onPageChangeListener);
        mViewPagerAdapter = new CategorySearchPagerAdapter(manager, mFragmentList);
        mViewPager.setAdapter(mViewPagerAdapter);
        // Setting the page that is already current does not fire onPageSelected, so the first tab
        // is coloured here directly.
        mViewPager.setCurrentItem(selectPosition);
        choseSelect(selectPosition);
    }

    private void initNavigationTexts() {

        // The array length follows the fragment list, which must hold at least the two entries
        // filled below; tab i matches page i.
        courseText = new TextView[mFragmentList.size()];
        courseText[0] = mTvFenghuiCourse;
        courseText[1] = mTvMineCourse;

    }

    /**
     * Keeps the tab colours in step with swipes; the scroll callbacks do nothing.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            choseSelect(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    private void choseSelect(int position) {
        // Resets the previously selected tab before highlighting the new one. On the first call
        // both indexes are 0, so the same tab is reset and then highlighted.
        courseText[selectPosition].setTextColor(getResources().getColor(R.color.color_text_normal));
        courseText[position].setTextColor(getResources().getColor(R.color.course_text_select));
        selectPosition = position;
    }

    /**
     * Tab taps only move the pager, and the colour change then comes through onPageSelected.
     */
    @OnClick({R.id.navigation_back, R.id.navigation_right, R.id.tv_fenghui_course, R.id.tv_mine_course})
    public void OnCheckedListener(View view) {

        switch (view.getId()) {
            case R.id.navigation_right://跳转到课程钱包页面
                ActsUtils.startCourseWalletAct(mActivity);

                break;
            case R.id.navigation_back://返回上一级页面
                finish();
                break;
            case R.id.tv_fenghui_course://跳转页面
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tv_mine_course://跳转页面
                mViewPager.setCurrentItem(1);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 111, RESULT_OK and non-null data are handled.
        // current_second falls back to 0 when the extra is absent.
        if(requestCode==111&&resultCode== Activity.RESULT_OK&&data!=null){
            CourseItem   courseItem   =  (CourseItem) data.getSerializableExtra("course_item");
            int currentSecond =  data.getIntExtra("current_second",0);

            postRecode(courseItem,currentSecond);
        }
    }

    private void postRecode(CourseItem courseItem, int currentSecond) {
        // Returns without posting and without showing a dialog when there is no course, no view
        // record or no network connection.
        if(courseItem==null){
            return;
        }
        PeriodItem current_period = courseItem.getViewRecord();
        if(current_period==null){
            return;
        }
        if(!NetWorkConnectUtil.isNetworkConnected(mActivity)){
            return;
        }
        // The course and period ids are sent as strings. The dialog is dismissed on both success
        // and failure, so it closes whichever way the request ends.
        showDialog();
        PostPeriodRecoderAction.onPostPeriodRecoderAction(mActivity, ""+courseItem.getId(),""+current_period.getId(), currentSecond, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                dimissDialog();
            }

            @Override
            public void onFail() {
                dimissDialog();
            }
        });
    }
}
