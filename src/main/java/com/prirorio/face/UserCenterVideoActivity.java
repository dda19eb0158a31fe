/*
 * Shows a user's works screen with two tab images that swap which fragment fills the content area.
 * onCreate reads the user id, the self flag and the two counts from the launching intent, then
 * findViews, bindListener and entryVideo run in that order. The tab click handlers call entryVideo
 * or entryImage, and each reuses one lazily created fragment through a replace transaction.
 * Leaving through the back view or the system back key goes through back(), which hands the video
 * fragment's current counts to the caller as the activity result.
 */
package com.prirorio.face;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorio.face.common.GlobleData;
import com.prirorio.face.customviews.TopBarView;
import com.prirorio.face.fragments.DuandongmanFragment;
import com.prirorio.face.fragments.UserCenterVideoFragment;
import com.prirorio.face.utils.ImmersedStatusbarUtils;

import java.util.ArrayList;
import java.util.List;

public class UserCenterVideoActivity extends BaseActivity implements View.OnClickListener{
    private ImageView videoTab;
    private ImageView imageTab;
    private View view_top;
    private ViewPager viewpager;
    private TextView gushijiView;//故事集
    private TextView duandongmanView;//短动漫
    private TopBarView topbar;
    private View underline;

    /**
     * Pager pages in list order: initData puts the video fragment at position 0 and a cartoon
     * fragment at position 1.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ViewPagerAdapter viewpagerAdapter;
    private boolean isSelf;
    private int userId;
    private int cartoonCount , storyCount;
    UserCenterVideoFragment userCenterVideoFragment;
    UserCenterCartoonFragment centerCartoonFragment;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center_video);
        // Missing extras fall back to false, -1 for userId and 0 for both counts, so the fragments
        // always receive some value.
        isSelf = getIntent().getBooleanExtra("isSelf",false);
        userId = getIntent().getIntExtra("userId",-1);
        cartoonCount = getIntent().getIntExtra("cartoonCount",0);
        storyCount = getIntent().getIntExtra("storyCount",0);
        Log.v("User_storyCount",""+storyCount);

        // findViews must run first, because bindListener and entryVideo dereference videoTab and
        // imageTab.
        findViews();
        bindListener();
        entryVideo();
    }

    private UserCenterCartoonFragment userCenterCartoonFragment;
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Swaps both tab images, then shows the video fragment. It is built once with all four values
     * from the intent and reused on later clicks, so its state carries over when switching tabs.
     */
    public void entryVideo(){
        videoTab.setImageResource(R.drawable.video_left);
        imageTab.setImageResource(R.drawable.cartoon_right_hl);
        if(userCenterVideoFragment==null){
            userCenterVideoFragment = new UserCenterVideoFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isSelf", isSelf);
            bundle.putInt("userId",userId);
            bundle.putInt("cartoonCount", cartoonCount);
            bundle.putInt("storyCount", storyCount);
            Log.v("User_storyCount1",""+storyCount);
            userCenterVideoFragment.setArguments(bundle);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment is in the content container before adding this one.
        transaction.replace(R.id.content,userCenterVideoFragment);
        transaction.commit();
    }
    public void entryImage(){

        videoTab.setImageResource(R.drawable.video_left_hl);
        imageTab.setImageResource(R.drawable.cartonn_right);
        // The cartoon fragment gets only userId, unlike the video fragment.
        if(centerCartoonFragment==null){
            centerCartoonFragment = new UserCenterCartoonFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("userId",userId);
            centerCartoonFragment.setArguments(bundle);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content,centerCartoonFragment);
        transaction.commit();
    }

    @Override
    public void bindListener() {
        videoTab.setOnClickListener(this);
        imageTab.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    /**
     * Marks one label as selected and slides the underline: the gushiji id moves it to half the
     * screen width (1080 gives 540), the duandongman id moves it to 0, and any other id changes
     * nothing.
     */
    private void selectButton(int witch){
        if(witch == R.id.gushiji){
            gushijiView.setSelected(true);
            duandongmanView.setSelected(false);
            underline.setX(GlobleData.screenWidth/2);
        }else if(witch == R.id.duandongman){
            gushijiView.setSelected(false);
            duandongmanView.setSelected(true);
            underline.setX(0);
        }

    }

    @Override
    public void findViews() {
        view_top = findViewById(R.id.view_top);
        // Passes the top view to ImmersedStatusbarUtils right after setContentView.
        ImmersedStatusbarUtils.initAfterSetContentView(UserCenterVideoActivity.this,view_top);
        videoTab = (ImageView) findViewById(R.id.video_tab);
        imageTab = (ImageView) findViewById(R.id.cartoon_tab);

    }
    private void initTopBar(){
        // Hides the right icon and right text; the left back icon goes through back() so the
        // result is set.
        topbar.setRightIcon(View.GONE, 0, null);
        topbar.setLeftIcon(View.VISIBLE, R.drawable.selector_back, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                back();
            }
        });
        topbar.setTitle("视频库");
        topbar.setRightText(View.GONE, null, null);
    }
    private void initUnderLine(){
        ViewGroup.LayoutParams underLineLp = underline.getLayoutParams();
        // Integer half of the screen width, one tab wide: 1081 gives 540.
        underLineLp.width = GlobleData.screenWidth/2;
    }

    @Override
    public void initData() {
        // Replaces the field with a fresh fragment, so back() then reads counts from this
        // instance.
        userCenterVideoFragment = getUserCenterVideoFragment();
        fragments.add(userCenterVideoFragment);
        fragments.add(new UserCenterCartoonFragment());
        viewpagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(viewpagerAdapter);

    }
    public UserCenterVideoFragment getUserCenterVideoFragment(){
        // Builds a new video fragment with the same four arguments that entryVideo uses.
        UserCenterVideoFragment userCenterVideoFragment = new UserCenterVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSelf",isSelf);
        bundle.putInt("userId",userId);
        bundle.putInt("cartoonCount",cartoonCount);
        bundle.putInt("storyCount",storyCount);
        userCenterVideoFragment.setArguments(bundle);
        return userCenterVideoFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
            back();
            break;
            case R.id.video_tab:
            entryVideo();
            break;
            case R.id.cartoon_tab:
            entryImage();
            break;
        }
    }
    @Override
    public void onBackPressed() {
        back();
    }
    // Returns the updated counts to the caller before closing
    private void back(){
        // entryVideo, called from onCreate, sets this fragment, so the result is normally set. The
        // cartoon count goes out under the key duandongmanCount.
        if(userCenterVideoFragment!=null) {
            Intent intent = new Intent();
            intent.putExtra("duandongmanCount", userCenterVideoFragment.getCartoonCount());
            intent.putExtra("storyCount",userCenterVideoFragment.getStoryCount());
            // Result code 1; setResult has to come before finish() for the caller to receive the
            // intent.
            setResult(1, intent);
        }
        finish();
    }

    public DuandongmanFragment getDuandongmanFragment(){
        // Gets isSelf and userId only, no counts.
        DuandongmanFragment duandongmanFragment = new DuandongmanFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("isSelf", isSelf);
        bundle.putInt("userId",userId);
        duandongmanFragment.setArguments(bundle);
        return duandongmanFragment;
    }

    /**
     * Serves the fragments list by position; its size is the page count. FragmentStatePagerAdapter
     * may destroy pages that are off screen and recreate them through getItem, which hands back
     * the same stored instance.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter{

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }
}
