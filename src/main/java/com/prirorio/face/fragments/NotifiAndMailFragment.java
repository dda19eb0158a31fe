/*
 * Hosts a two-tab pager with a mail page and a notify page. Both are MailFragment instances that
 * differ only in the isMaile argument. The tab text views and underline views are handed to
 * HomeFragmentViewPagerAdapter, which also handles page changes and tab clicks. A push type set
 * before the view is built can open the notify tab instead of mail.
 */
package com.prirorio.face.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirorio.face.R;
import com.prirorio.face.adapter.HomeFragmentViewPagerAdapter;
import com.prirorio.face.common.GlobleData;

import java.util.ArrayList;
import java.util.List;

public class NotifiAndMailFragment extends Fragment {
    /**
     * Index 0 is the mail underline and index 1 is the notify underline, in the same order as the
     * pages.
     */
    private View[] lines=new View[2];
    private TextView maileTv;
    private TextView notifyTv;
    private ViewPager viewPager;
    /**
     * A value of -1 means no push type was given. The field is read only in initView, so
     * setPushType must be called before onCreateView to take effect.
     */
    private int pushType=-1;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifi_and_mail, null, false);
        initView(view);
        return view;
    }
    public void setPushType(int pushType){
        this.pushType=pushType;
    }

    public void initView(View view){
        maileTv= (TextView) view.findViewById(R.id.mail);
        notifyTv= (TextView) view.findViewById(R.id.notify);
        lines[0]= view.findViewById(R.id.mail_line);
        lines[1]= view.findViewById(R.id.notify_line);
        viewPager= (ViewPager) view.findViewById(R.id.notify_mail_pager);
        HomeFragmentViewPagerAdapter viewpagerAdapter = new HomeFragmentViewPagerAdapter(getFragmentManager());
        List<Fragment> fragments=new ArrayList<Fragment>();
        fragments.add(getInstanceFragment(true));
        fragments.add(getInstanceFragment(false));
        viewpagerAdapter.setFragments(fragments);
        viewpagerAdapter.setLines(lines);
        viewpagerAdapter.setTextViews(new TextView[]{maileTv, notifyTv});
        viewpagerAdapter.setViewPager(viewPager);
        viewPager.setAdapter(viewpagerAdapter);
        viewPager.setOnPageChangeListener(viewpagerAdapter);
        maileTv.setOnClickListener(viewpagerAdapter);
        notifyTv.setOnClickListener(viewpagerAdapter);
        // these push types open the notify page
        if(pushType==8||pushType==12){
            viewPager.setCurrentItem(1);
            lines[0].setVisibility(View.GONE);
            lines[1].setVisibility(View.VISIBLE);
        }
    }
    public MailFragment getInstanceFragment(boolean isMaile){
        MailFragment fragment=null;
        if(fragment==null){
            fragment=new MailFragment();
            Bundle bundle=new Bundle();
            // The user id is parsed as an int, so it must hold a plain decimal number; otherwise
            // this throws NumberFormatException.
            bundle.putInt("userId",Integer.parseInt(GlobleData.G_User.getId()));
            bundle.putBoolean("isMaile",isMaile);
            fragment.setArguments(bundle);
        }
        return fragment;
    }
}
