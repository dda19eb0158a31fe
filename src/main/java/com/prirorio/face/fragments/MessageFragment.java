/*
 * Hosts a two-page ViewPager that switches between a friends-dynamic feed and the IM kit's
 * conversation list, and keeps a red dot on the dynamic tab in step with a stored per-user count.
 * onCreateView inflates and wires the layout once, then hands back the same cached view on later
 * calls. The dot is refreshed on every onResume and whenever a FriendDynamicEvent arrives over
 * EventBus, and each refresh also calls MainActivity.setAmount so the host can update its own
 * totals. The EventBus registration made in onCreateView lasts until onDestroy.
 */
package com.prirorio.face.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.GroupMemberSelActivity;
import com.prirorio.face.MainActivity;
import com.prirorio.face.R;
import com.prirorio.face.adapter.MessageFragmentViewPagerAdapter;
import com.prirorio.face.base.baseFragment.BaseFragment;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.FriendDynamicEvent;
import com.prirorio.face.umim.util.LoginSampleHelper;
import com.prirorio.face.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class MessageFragment extends BaseFragment {
    private MainActivity mActivity;
    private TextView mTvChat;
    private ImageView dynamic_dot;
    private ImageView ivTopBg;
    private View topView;
    private ViewPager viewPager;
    private View msgView;

    /**
     * The four network callbacks inherited from BaseFragment are empty, so any JSON or byte result
     * delivered here is dropped.
     */
    @Override
    public void onSuccessGetJson(JSONObject jsonObject) {

    }

    @Override
    public void onFailureGetJson(int statusCode, String responseString) {

    }

    @Override
    public void onSuccessGetByte(byte[] b) {

    }

    @Override
    public void onFailureGetByte(int statusCode, byte[] responseBody) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (MainActivity) getActivity();
        // the view is reused, so this can run more than once before onDestroy
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The inflated view is kept in msgView so the pager and its child fragments are built only
        // once. On a later call the cached view is first detached from its previous parent,
        // because Android throws if a view that still has a parent is added to another container.
        if (msgView==null){
            msgView = inflater.inflate(R.layout.fragment_message, null);
            initView(msgView);

        }else{
            ViewGroup parent = (ViewGroup) msgView.getParent();
            if (parent!=null){
                parent.removeView(msgView);
            }
        }
        return msgView;
    }

    private void initView(View view) {
        ivTopBg = (ImageView) view.findViewById(R.id.iv_top_bg);
        topView = view.findViewById(R.id.view_top);
        // On API 19 (KitKat) and above, both the top spacer and the top background are shown;
        // below it, both are hidden. If view_top is missing, neither view is touched.
        if(!(topView==null)){
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                topView.setVisibility(View.VISIBLE);
                ivTopBg.setVisibility(View.VISIBLE);
            }else{
                topView.setVisibility(View.GONE);
                ivTopBg.setVisibility(View.GONE);
            }

        }
        mTvChat = (TextView) view.findViewById(R.id.chat);
        mTvChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mActivity, GroupMemberSelActivity.class);
                mActivity.startActivity(i);
            }
        });
        dynamic_dot = (ImageView) view.findViewById(R.id.dynamic_dot);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The pager height is forced to the full screen height in pixels held in GlobleData,
        // replacing whatever the layout declared.
        viewPager.getLayoutParams().height = GlobleData.screenHeight;
        View messageLine = view.findViewById(R.id.message_line);
        View dynamicLine = view.findViewById(R.id.dynamic_line);
        TextView textMessage = (TextView) view.findViewById(R.id.message);
        TextView textDynamic = (TextView) view.findViewById(R.id.dynamic);
        // Both arrays are ordered dynamic first and message second, matching the fragment list
        // below, so index 0 is the friends-dynamic page and index 1 is the conversation page.
        View[] lines = new View[]{dynamicLine, messageLine};
        TextView[] textViews = new TextView[]{textDynamic, textMessage};
        RelativeLayout messageLayout = (RelativeLayout) view.findViewById(R.id.message_layout);
        RelativeLayout dynamicLayout = (RelativeLayout) view.findViewById(R.id.dynamic_layout);
        // The adapter acts as the pager's adapter, its page-change listener and the click listener
        // of both tab layouts, so tab switching and the underline and text updates all go through
        // it.
        MessageFragmentViewPagerAdapter pagerAdapter = new MessageFragmentViewPagerAdapter(getChildFragmentManager());
        pagerAdapter.setContext(getActivity());
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new FriendsDynamicFragment());
        fragments.add(LoginSampleHelper.getInstance().getIMKit().getConversationFragment());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pagerAdapter);
        pagerAdapter.setViewPager(viewPager);
        pagerAdapter.setLines(lines);
        pagerAdapter.setTextViews(textViews);
        pagerAdapter.setmTvChat(mTvChat);
        messageLayout.setOnClickListener(pagerAdapter);
        dynamicLayout.setOnClickListener(pagerAdapter);
        // The fragment opens on the conversation page.
        viewPager.setCurrentItem(1);

    }

    @Override
    public void onResume() {
        super.onResume();
        checkDynamicCount();
    }

    @Subscribe
    public void onEventMainThread(FriendDynamicEvent event) {
        if (event != null) {
            checkDynamicCount();
        }
    }

    /**
     * A value of zero, stored under the current user's id plus "amout" with key "friendsDynamic",
     * hides the dot; any other value, negative included, shows it.
     */
    private void checkDynamicCount() {
        int friendsDynamicCount = SharePreferenceUtils.getAmoutSharePreference(mActivity,
                GlobleData.G_User.getId() + "amout", "friendsDynamic");
        if (friendsDynamicCount == 0) {
            dynamic_dot.setVisibility(View.GONE);
        } else {
            dynamic_dot.setVisibility(View.VISIBLE);
        }
        if (mActivity != null) {
            mActivity.setAmount();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
