/*
 * Decides whether to show the welcome pager or skip it. It reads a "welcom" flag from the private
 * "WELCOM" preferences and, when it is set, forwards straight to MainActivity and finishes.
 * Otherwise it passes the telephony device id to GuangdianTongAction and builds a four-page
 * ViewPager of WelcomFragment pages with a matching row of four indicator dots. The pager adapter
 * is also the page-change listener, so swiping moves the dot highlight through the shared
 * vip1Points array.
 */
package com.prirorio.face;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirorio.face.common.GlobleData;
import com.prirorio.face.fragments.WelcomFragment;
import com.prirorio.face.httpRequest.GuangdianTongAction;
import com.prirorio.face.utils.Uitl;
import com.prirorio.face.utils.Uitls;

import java.util.ArrayList;
import java.util.List;

/**
 * welcom页面，使用viewpager每个页面为一个fragment
 * 已经看过欢迎页时直接跳转到MainActivity，getIntent中有target时一并放入MainActivity的Intent中
 */

public class WelcomActivity extends BaseActivity {

    private ViewPager welcomViewPager;
    private ImageView[] vip1Points;
    private LinearLayout ll_points;
    private List<WelcomFragment> fragmentList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate so any use of the flag during the base class's creation
        // already sees false.
        useTranslucentStatusBar=false;
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcom);
        // Caches the screen size globally: index 0 of initScreenSize is stored as the width and
        // index 1 as the height.
        GlobleData.screenWidth=Uitl.initScreenSize(this)[0];
        GlobleData.screenHeight=Uitl.initScreenSize(this)[1];
        initData();
    }

    /**
     * Needs findViews to have run first, since it uses welcomViewPager and ll_points.
     */
    public void initView(){
        fragmentList=new ArrayList<WelcomFragment>();
        // Four pages, positions 0 to 3; the count must match the four dots from initPoints,
        // because onPageSelected indexes vip1Points by page position.
        for (int i = 0; i <4; i++) {
            fragmentList.add(getWelcomFragmentInstance(i));
        }
        initPoints();
        WecomViewPagerAdapter viewPagerAdapter=new WecomViewPagerAdapter(getSupportFragmentManager());
        welcomViewPager.setAdapter(viewPagerAdapter);
        // A limit of 4 covers every other page of the four, so no page fragment is destroyed and
        // rebuilt while swiping.
        welcomViewPager.setOffscreenPageLimit(4);
        welcomViewPager.setOnPageChangeListener(viewPagerAdapter);
    }



    private  void initPoints(){
        ll_points.removeAllViews();
        vip1Points=new ImageView[4];
        for (int j = 0; j <4; j++) {
            try {
                // Inflated without a parent, so the dot has no layout params until addView gives
                // it the LinearLayout's defaults; setMargin relies on that order. A failing
                // inflate is swallowed and leaves that slot null.
                vip1Points[j] = (ImageView) LayoutInflater.from(WelcomActivity.this).inflate(R.layout.active_item, null);
                if (j == 0) {
                    vip1Points[j].setImageResource(R.drawable.vip_point_select);
                } else {
                    vip1Points[j].setImageResource(R.drawable.vip_point_normal);
                }
                ll_points.addView(vip1Points[j]);
                setMargin(vip1Points[j]);
            } catch (Exception e) {
            }
        }
    }

    public void setMargin(View view){
        LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)view.getLayoutParams();
        params.leftMargin= Uitls.dip2px(WelcomActivity.this, 8f);
        view.setLayoutParams(params);
    }

    public WelcomFragment getWelcomFragmentInstance(int position){
        WelcomFragment fragment =null;
        if(fragment==null){
            // Each call creates a new fragment; the page position travels in the argument Bundle
            // under "position", which survives fragment recreation.
            fragment=new WelcomFragment();
            Bundle bundle=new Bundle();
            bundle.putInt("position", position);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void findViews() {
        welcomViewPager=(ViewPager)findViewById(R.id.welocm_viewpager);
        ll_points=(LinearLayout)findViewById(R.id.ll_points);
    }

    public class WecomViewPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener{
        public WecomViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Resets every dot, skipping null slots, then highlights the new page: swiping to page
            // 2 leaves dots 0, 1 and 3 normal and dot 2 selected.
            for (ImageView imageview : vip1Points){
                if (imageview != null) {
                    imageview.setImageResource(R.drawable.vip_point_normal);
                }
            }

            vip1Points[position].setImageResource(R.drawable.vip_point_select);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    public void initData() {
        SharedPreferences prefs = getSharedPreferences("WELCOM", Context.MODE_PRIVATE);
        boolean isWelcom=prefs.getBoolean("welcom",false);
        if(isWelcom){

            Intent intent=new Intent(this,MainActivity.class);
            Intent urlIntent=getIntent();
            // The target extra is copied and CLEAR_TOP is set only when the launching intent
            // carried one.
            if(urlIntent.hasExtra("target")){
                intent.putExtra("target",urlIntent.getStringExtra("target"));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            startActivity(intent);
            // Finishing removes the welcome screen from the back stack, so Back from MainActivity
            // does not return here.
            finish();
        }else{
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            String  deviceId = tm.getDeviceId();
            GuangdianTongAction.guangDiantong(deviceId, this);
            findViews();
            initView();
        }
    }
}
