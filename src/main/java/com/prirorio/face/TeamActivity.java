/*
 * Shows three club lists (mine, rank, all) as ViewPager pages, each a FenghuiClubsFragment, above
 * a tab row of texts and underlines. The inner adapter highlights the tab on page change and
 * switches page on tab click. A Handler loop polls the new-message count. onCreate posts message
 * 1, and each response, success or failure, reposts it after 5 seconds until the destroyed flag is
 * set. onDestroy sets that flag and drops queued messages. The badge shows when the summed count
 * of message types 5–8 is above zero. MYCLUB results go to the first page's fragment.
 */
package com.prirorio.face;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.fragments.FenghuiClubsFragment;
import com.prirorio.face.httpRequest.GetClubNewMsm;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.FenghuiClubs;
import com.prirorio.face.model.FenghuiNewMsg;
import com.prirorio.face.utils.ImmersedStatusbarUtils;

import java.util.ArrayList;

public class TeamActivity extends BaseActivity implements View.OnClickListener{

    /**
     * One object serves as the pager adapter, its page-change listener and the click listener for
     * all three tab layouts.
     */
    private ClubViewPageAdapter clubViewPageAdapter;
    private ViewPager viewPager;
    private RelativeLayout teamAllLayout,teamMineLayout,teamRankLayout;
    private ImageView backImage,searchImage,message;
    private FrameLayout clubMsmImage;
    private TextView teamMineText,teamRankText,teamAllText;
    private View teamMineLine,teamRankLine,teamAllLine;
    TextView title;
    private View view_top;

    /**
     * Indexed by page position: 0 mine, 1 rank, 2 all, the same order as the fragmentType given to
     * each page in initData.
     */
    private TextView textViews[] = new TextView[3];
    private View lines[] = new View[3];

    private ArrayList<Fragment> fragments;

    public static final int MYCLUB = 1122;

    /**
     * Static, so it outlives the instance; onDestroy sets it to null.
     */
    public static FenghuiClubs.Club curSelCub;

    /**
     * Checked before each repost so polling stops once the activity is destroyed.
     */
    private boolean destroyed;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_activity_layout);
        // Only queued here. It is handled on the main thread after onCreate returns, so findViews
        // has set the badge view by the first poll.
        handler.sendEmptyMessage(1);
        findViews();
        initData();
        bindListener();
    }

    @Override
    protected void onDestroy() {
        // Set before pending messages are removed, so a response arriving later will not queue a
        // new poll.
        destroyed = true;
        curSelCub = null;
        // Drops any queued poll so the Handler does not call back into a destroyed activity.
        if(handler.hasMessages(1)){
            handler.removeMessages(1);
        }
        if(handler.hasMessages(0)){
            handler.removeMessages(0);
        }
        super.onDestroy();
    }
    /**
     * Created on the main thread, so handleMessage runs there. What 1 starts one poll; other
     * values are ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    getNewMsmCount();
                    break;
                default:
                    break;
            }
        }
    };

    //获取社团新消息数量，有新消息时显示红点，每5秒轮询一次
    public void getNewMsmCount() {
        // The current user's id is appended straight onto the endpoint string.
        String url = API.askNewMsg +GlobleData.G_User.getId();
        GetClubNewMsm.getClubNewMsm(this, url, new HttpRequesInterface() {

            @Override
            public void onSuccess(Object t) {
                if (t != null) {
                    FenghuiNewMsg clubMessageCount = (FenghuiNewMsg)t;
                    int count = 0;
                    if(clubMessageCount.getNewMsgs()!=null){
                        // Sums counts only for message types 5 to 8. For example, entries (type 5,
                        // count 2), (type 3, count 9) and (type 8, count 1) total 3, because type
                        // 3 is skipped.
                        for(int i=0;i<clubMessageCount.getNewMsgs().size();i++){
                            // 只统计社团相关的消息类型
                            switch (clubMessageCount.getNewMsgs().get(i).getMsgType()) {
                                case 8:
                                case 5:
                                case 6:
                                case 7:
                                    count += clubMessageCount.getNewMsgs().get(i).getCount();
                                    break;
                                default:
                                    break;
                            }
                        }

                        // The badge is updated only when the response has a message list; a null
                        // list leaves it as it was.
                        if(message!=null){
                            if(count>0){
                                message.setVisibility(View.VISIBLE);
                            }else{
                                message.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                // Reposts whatever the response held, so a null result still keeps the 5-second
                // cycle going.
                if(!destroyed){
                    handler.sendEmptyMessageDelayed(1, 5000);
                }
            }

            @Override
            public void onFail() {
                if(!destroyed){
                    // A failure also reschedules, so a network error does not end polling.
                    handler.sendEmptyMessageDelayed(1, 5000);
                }
            }
        });

    }

    @Override
    public void bindListener() {
        this.backImage.setOnClickListener(this);
        this.clubMsmImage.setOnClickListener(this);
        // clubViewPageAdapter is created in initData, so bindListener must run after it, as
        // onCreate does.
        this.viewPager.setOnPageChangeListener(clubViewPageAdapter);
        this.teamAllLayout.setOnClickListener(clubViewPageAdapter);
        this.teamMineLayout.setOnClickListener(clubViewPageAdapter);
        this.teamRankLayout.setOnClickListener(clubViewPageAdapter);
        this.searchImage.setOnClickListener(this);
    }

    @Override
    public void findViews() {
        view_top = findViewById(R.id.view_top);
        ImmersedStatusbarUtils.initAfterSetContentView(this,view_top);
        backImage = (ImageView) findViewById(R.id.titile_back);
        searchImage = (ImageView) findViewById(R.id.titile_edite);
        message = (ImageView) findViewById(R.id.message);
        clubMsmImage = (FrameLayout) findViewById(R.id.titile_message);
        searchImage.setImageResource(R.drawable.team_search);
        searchImage.setVisibility(View.VISIBLE);
        clubMsmImage.setVisibility(View.VISIBLE);
        teamAllLayout = (RelativeLayout) findViewById(R.id.team_all);
        teamMineLayout = (RelativeLayout) findViewById(R.id.team_mine);
        teamRankLayout = (RelativeLayout) findViewById(R.id.team_rank);
        teamAllLine = findViewById(R.id.team_all_line);
        teamMineLine =  findViewById(R.id.team_mine_line);
        teamRankLine = findViewById(R.id.team_rank_line);
        teamAllText = (TextView) findViewById(R.id.team_all_text);
        teamMineText = (TextView) findViewById(R.id.team_mine_text);
        teamRankText = (TextView) findViewById(R.id.team_rank_text);
        textViews[0] = teamMineText;
        textViews[1] = teamRankText;
        textViews[2] = teamAllText;
        lines[0] = teamMineLine;
        lines[1] = teamRankLine;
        lines[2] = teamAllLine;
        title = (TextView) findViewById(R.id.title_text);
        title.setText("社团广场");
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }



    /**
     * 获取对应碎片
     * @param fragmentType 碎片类型 0 我的社团 1 社团排行 2 社团总表
     */
    public Fragment getFragmentInstance(int fragmentType){
        FenghuiClubsFragment fragment = new FenghuiClubsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragmentType", fragmentType);
        // Integer.parseInt throws NumberFormatException if the user id is not numeric.
        bundle.putInt("userId", Integer.parseInt(GlobleData.G_User.getId()));
        fragment.setArguments(bundle);
        return fragment;
    }

    public void reset(){
        // Greys every tab and hides every underline, so onPageSelected can then highlight exactly
        // one.
        for(int i=0;i<textViews.length;i++){
            textViews[i].setTextColor(Color.parseColor("#B1AFB0"));
            lines[i].setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==MYCLUB&& resultCode==RESULT_OK){
            // Only page 0, the user's own clubs, gets MYCLUB results. fragments is filled in
            // initData.
            fragments.get(0).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void initData() {
        fragments = new ArrayList<Fragment>();
        fragments.add(getFragmentInstance(0));
        fragments.add(getFragmentInstance(1));
        fragments.add(getFragmentInstance(2));
        clubViewPageAdapter = new ClubViewPageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(clubViewPageAdapter);
        // The limit equals the page count, which keeps all three fragments attached while any page
        // is shown.
        viewPager.setOffscreenPageLimit(fragments.size());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titile_back:
                finish();
                break;
            case R.id.titile_edite:
                Intent intent = new Intent(TeamActivity.this,SearchActivity.class);
                intent.putExtra("isClub", true);
                startActivity(intent);
                break;
            case R.id.titile_message:
                Intent msmIntent = new Intent(TeamActivity.this,ClubMessageActivity.class);
                startActivity(msmIntent);
                break;
            default:
                break;
        }

    }

    class ClubViewPageAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener,View.OnClickListener{
        public ClubViewPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances, so the pager, onPageSelected and onActivityResult
            // all reach the same fragment objects.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            reset();
            textViews[position].setTextColor(getResources().getColor(R.color.red));
            lines[position].setVisibility(View.VISIBLE);
            // Pages 1 and 2 fetch data the first time they are selected, guarded by hasLoadData.
            // Page 0 never triggers a fetch from here.
            if(position!=0){
                FenghuiClubsFragment f = (FenghuiClubsFragment) fragments.get(position);
                if(!f.hasLoadData){
                    f.getData();
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onClick(View v) {
            // Each tab id maps to the position used for the textViews and lines arrays.
            switch (v.getId()) {
                case R.id.team_mine:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.team_rank:
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.team_all:
                    viewPager.setCurrentItem(2);
                    break;
                default:
                    break;
            }
        }
    }

}
