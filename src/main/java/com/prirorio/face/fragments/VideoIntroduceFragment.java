/*
 * Shows the information panel beside a playing work and lets the user act on it. Arguments give
 * the status id, a type and a lesson id. findViews builds a header of counters, author row,
 * labels, intro text and an episode strip, placed above a pull-to-refresh list of hot
 * recommendations. setVideoData fills the header from a DynamicItemStatus and then loads the
 * recommendations, plus the episode list for series videos. Like, collect, gift, follow,
 * recommend, share, report and delete post to the server; on success they patch the shared
 * statuData model and the header views, and some also notify the host activity or EventBus. Most
 * requests share one loading dialog, alertDialog.
 */
package com.prirorio.face.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.ActiveActivity;
import com.prirorio.face.LabelDeatilsActivity;
import com.prirorio.face.MakeCompleteActivity;
import com.prirorio.face.MemberCenterActivity;
import com.prirorio.face.NewShopActivity;
import com.prirorio.face.PalyerVideoActivity;
import com.prirorio.face.R;
import com.prirorio.face.StoryListAllActivity;
import com.prirorio.face.adapter.AllStoryRecycAdapyter;
import com.prirorio.face.adapter.DividerItemDecoration;
import com.prirorio.face.adapter.HotReCommendAdater;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.customviews.GiftsBoxDialog;
import com.prirorio.face.customviews.HitDialog;
import com.prirorio.face.httpRequest.ChoseStoryAction;
import com.prirorio.face.httpRequest.CollectVideo;
import com.prirorio.face.httpRequest.GetHotCommend;
import com.prirorio.face.httpRequest.GetHotValueAction;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.IndexAction;
import com.prirorio.face.httpRequest.TongjiAction;
import com.prirorio.face.model.BaseUser;
import com.prirorio.face.model.DynamicData;
import com.prirorio.face.model.DynamicInfo;
import com.prirorio.face.model.DynamicItemStatus;
import com.prirorio.face.model.FenghuiGroup;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.model.FenghuiStoryVideos;
import com.prirorio.face.model.GiveGiftsResult;
import com.prirorio.face.model.Label;
import com.prirorio.face.model.ShareProjectsStatisticalAction;
import com.prirorio.face.sns.ShareContent;
import com.prirorio.face.sns.ShareResultListener;
import com.prirorio.face.ui.fragment.ScrollAbleFragment;
import com.prirorio.face.umeng_analytics.UmengAnalytics;
import com.prirorio.face.utils.ActsUtils;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.GambitTextSpan;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.ImageLoadUtils;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;
import com.prirorio.face.utils.Uitls;
import com.prirorio.face.utils.ViewUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

public class VideoIntroduceFragment extends ScrollAbleFragment implements ScrollableHelper.ScrollableContainer,View.OnClickListener{
    public static final int DEFAULT = 10;
    private LinearLayout ly_lable;
    private LinearLayout ly;
    /**
     * The model now on screen. setVideoData and refrash replace it, and the like, collect and
     * follow handlers change it in place so the next click reads the new state. Like, unlike and
     * delete results are also posted on EventBus.
     */
    private DynamicItemStatus statuData;

    /**
     * Captured in onCreateView before findViews runs, because label views and dialog dismissal use
     * it instead of calling getActivity each time.
     */
    private Activity mActivity;
    //喜欢(点赞)
    private TextView prasieText;
    //礼物送出
    private TextView giftText;
    //收藏计数器
    private TextView collectCount;
    //收藏
    private TextView collectText;
    //推荐
    private TextView tuijianText;
    //分享
    private TextView shareText;
    /**
     * Share counter text. It must stay a plain integer, since a successful share parses it back
     * and adds one.
     */
    private TextView shareCount;
    //剧情标题
    private TextView videoTitle;
    private TextView userName;
    private TextView createTimeTv;
    /**
     * Pull-to-refresh wrapper. Its inner ListView holds the header built in findViews and is also
     * the view returned by getScrollableView.
     */
    private PullToRefreshListView listView;
    /**
     * The last share dialog shown. The edit, delete and report listeners close it before acting.
     */
    private Dialog shareDialog;
    /**
     * Shown only when the author's vip value is non-zero.
     */
    private ImageView vip;
    private TextView fenghuiName;
    private ImageView userRankIcon;
    //详细介绍
    private TextView video_content,video_all_content;
    //查看全部简介
    private TextView videoAll;
    /**
     * Adapter behind the list rows. getHot replaces its data after each successful request.
     */
    private HotReCommendAdater hotReCommendAdater;
    /**
     * Follow button. It is hidden for the user's own works, and its image follows isFollow: 1 for
     * followed, 2 for mutual, anything else for not followed.
     */
    private ImageView userHeadIcon,fouces;
    private RelativeLayout user_detial;
    //视频类型取到这个参数做相应的判断,1为普通视频，2为剧集
    private int videoType =1;
    /**
     * Series id read from the data in setVideoData. It is passed to the full episode list screen
     * and to the edit screen.
     */
    private int storyId ;
    private RecyclerView storyAllRecyclerView;
    private AllStoryRecycAdapyter allStoryRecycAdapyter;
    private FrameLayout storyChoseLayout;
    private LinearLayout videoChoiceLinear;
    private ProgressBar storyProgress;
    /**
     * Separators around the episode area. Only the series branch of setVideoData makes them
     * visible.
     */
    private View line,line2,line3,line4;
    /**
     * Loading dialog shared by getHot, like, collect, recommend, follow and delete. Most callers
     * create it lazily. deleteCartoon throws the old one away and builds a new one with its own
     * text.
     */
    public DialogUtil.MyAlertDialog alertDialog;
    /**
     * Status id used by pull-down refresh. It comes from the arguments or setStatusId.
     */
    private String statusId;
    /**
     * Value of the "type" argument. praiseArticle uses it to pick the hot value code after a like:
     * 36 when it is 3, otherwise 12.
     */
    private int type;
    private LinearLayout mLlShareContent;
    /**
     * Set to true in setVideoData when the author id equals the logged-in user id. It decides
     * whether the share dialog offers delete and edit or report.
     */
    private boolean isSeft;
    private DynamicInfo statu;
    private GiftsBoxDialog giftsBoxDialog;
    private ArrayList<Label> labelArrayList;
    /**
     * True when the status has isArt == 1 and art show data is present. onClick then refuses to
     * share.
     */
    boolean isArt;
    private HitDialog deleteDialog;
    /**
     * Lesson id from the arguments, -1 when absent. Only a positive value shows the lesson row.
     */
    private int lessonId;
    private View rl_lesson;
    private View rl_teaching;
    private RelativeLayout mRlRootContent;
    private TextView tv_project_resource;
    private TextView giftCount;
    private TextView prasieCount;
   /**
    * Intro of the current data, captured in setVideoData and used in the video share title. It
    * starts empty so the share code never starts from null.
    */
   private String curVideoIntro = "";
    /**
     * Share link from setVideoData, overwritten again by showShareDailog before each share.
     */
    String shareUrl;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(R.layout.video_introduce_fragmet_layout, null);
        findViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindListener();
    }

    /**
     * Loads the hot recommendations for one status id while the loading dialog is up. Both the
     * success and the fail callback close the dialog. A null result or a null list keeps the rows
     * already shown.
     */
    public void getHot(String statuId) {
        showLoadingDialog();
        GetHotCommend.getHotCommend(getActivity(),statuId,new HttpRequesInterface(){

            @Override
            public void onFail() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(Object result) {
                dismissLoadingDialog();
                if(result != null){
                    FenghuiGroup tabs = (FenghuiGroup)result;
                    ArrayList<DynamicItemStatus> data = tabs.getStatuss();
                    if(data != null){
                        hotReCommendAdater.setData(data);
                    }
                }

            }

            @Override
            public void onFinish() {

            }
        });
    }
    
    /***
     * 设置老师课程visibility
     * @param id
     */
    public void setLessonVisibility(int id){
        if(id>0){
            this.lessonId = id;
            rl_lesson.setVisibility(View.VISIBLE);
            rl_teaching.setOnClickListener(this);

        }

    }

    /**
     * Reads the fragment arguments, which must be present because getArguments is used without a
     * null check. It then inflates the header and caches every header view in the fields. Data is
     * not filled here; setVideoData does that later.
     */
    public void findViews(View view) {
        Bundle b = getArguments();
        type = b.getInt("type", 0);
        //视频的id,动态id
        statusId = b.getString("status_id");
        lessonId = b.getInt("lessonId",-1);
        listView = (PullToRefreshListView) view.findViewById(R.id.video_intro_list);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.video_intro_header, null);
        rl_teaching = header.findViewById(R.id.rl_teaching);
        rl_lesson = header.findViewById(R.id.rl_lesson);
        // Must come after rl_teaching and rl_lesson are looked up, since it changes their
        // visibility and listener.
        setLessonVisibility(lessonId);
        prasieText = (TextView) header.findViewById(R.id.statu_prasie);
        ly_lable = (LinearLayout) header.findViewById(R.id.ly_lable);
        ly = (LinearLayout) header.findViewById(R.id.ly);
        mRlRootContent = (RelativeLayout) header.findViewById(R.id.rl_root_content);
        user_detial = (RelativeLayout) header.findViewById(R.id.user_detial);
        prasieCount = (TextView) header.findViewById(R.id.tv_parse_count);
        giftText = (TextView) header.findViewById(R.id.statu_gift);
        giftCount = (TextView) header.findViewById(R.id.tv_gift_count);
        collectText = (TextView) header.findViewById(R.id.statu_collect);
        collectCount = (TextView) header.findViewById(R.id.collect_count);
        tuijianText = (TextView) header.findViewById(R.id.statu_tuijian);
        mLlShareContent = (LinearLayout) header.findViewById(R.id.ll_share);
        shareText = (TextView) header.findViewById(R.id.statu_share);
        shareCount = (TextView) header.findViewById(R.id.tv_share_count);
        videoAll = (TextView) header.findViewById(R.id.video_detials_all);
        video_content = (TextView) header.findViewById(R.id.video_content);
        video_all_content = (TextView) header.findViewById(R.id.video_all_content);
        // The header is added to the inner ListView before any adapter is set, which older
        // ListView versions require.
        listView.getRefreshableView().addHeaderView(header);
        listView.setAdapter(new VideosAdapter());
        fouces = (ImageView) header.findViewById(R.id.foucs);
        videoChoiceLinear = (LinearLayout) header.findViewById(R.id.video_choice);
        storyAllRecyclerView = (RecyclerView) header.findViewById(R.id.story_all);
        allStoryRecycAdapyter = new AllStoryRecycAdapyter(getActivity());
        vip = (ImageView) header.findViewById(R.id.user_vip);
        fenghuiName = (TextView) header.findViewById(R.id.fenghui_name);
        userRankIcon = (ImageView) header.findViewById(R.id.iv_rank_icon);
        // Horizontal layout so the episodes scroll sideways with a divider between items.
        LinearLayoutManager mannager = new LinearLayoutManager(getActivity());
        mannager.setOrientation(LinearLayoutManager.HORIZONTAL);
        line = header.findViewById(R.id.line_recyc);
        storyAllRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayout.HORIZONTAL));
        storyAllRecyclerView.setLayoutManager(mannager);
        line2 = header.findViewById(R.id.line2);
        line3 = header.findViewById(R.id.line3);
        line4 = header.findViewById(R.id.line4);
        createTimeTv = (TextView)header.findViewById(R.id.user_time);
        storyAllRecyclerView.setAdapter(allStoryRecycAdapyter);
        storyChoseLayout = (FrameLayout) header.findViewById(R.id.story_chose);
        storyProgress = (ProgressBar) header.findViewById(R.id.process);
        videoTitle = (TextView) header.findViewById(R.id.video_title);
        userName = (TextView) header.findViewById(R.id.userName);
        userHeadIcon = (ImageView) header.findViewById(R.id.userself_icon);
        tv_project_resource = (TextView) header.findViewById(R.id.tv_project_resource);
        hotReCommendAdater = new HotReCommendAdater(getActivity());
        // The hot recommendation adapter is set last, so it is the adapter the list uses for its
        // rows.
        listView.setAdapter(hotReCommendAdater);
    }

    /**
     * Sends every header click to onClick, which switches on the view id. Pull-down refresh
     * reloads the status held in statusId. Pull-up is accepted but does nothing.
     */
    public void bindListener() {
        userHeadIcon.setOnClickListener(this);
        user_detial.setOnClickListener(this);
        fouces.setOnClickListener(this);
        videoAll.setOnClickListener(this);
        prasieText.setOnClickListener(this);
        giftText.setOnClickListener(this);
        collectText.setOnClickListener(this);
        tuijianText.setOnClickListener(this);
        mLlShareContent.setOnClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refrash(statusId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    /**
     * 获取剧情的所有video
     *
     * @param storyId
     * @param statuId
     */
    public void getAllStory(int storyId, String statuId) {
        storyAllRecyclerView.smoothScrollToPosition(0);
        ChoseStoryAction.getStoryVideos(getActivity(), storyId, statuId, new HttpRequesInterface() {

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    FenghuiStoryVideos stories = (FenghuiStoryVideos) result;
                    storyAllRecyclerView.setVisibility(View.VISIBLE);
                    storyProgress.setVisibility(View.GONE);
                    allStoryRecycAdapyter.setData(stories);
                    // statuId has to be a numeric string here, or parseInt throws inside the
                    // callback.
                    allStoryRecycAdapyter.setCurrentVideoID(Integer.parseInt(statuId));
                    allStoryRecycAdapyter.checkCurrent();
                    selectCurrentItem(stories);
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Scrolls the episode strip to the first episode whose info reports isPlay. Null entries and
     * null infos are skipped. When nothing is playing, nothing scrolls.
     */
    private void selectCurrentItem(FenghuiStoryVideos storyVideos){
        if(storyVideos != null){
            ArrayList<DynamicItemStatus> list = storyVideos.getStatuss();
            if(list != null){
                int size = list.size();
                for(int i = 0;i < size;i ++){
                    DynamicItemStatus statu = list.get(i);
                    if(statu != null){
                        DynamicInfo info = statu.getStatus();
                        if(info != null){
                            if(info.isPlay()){
                                if(storyAllRecyclerView != null){
                                    // For 10 episodes: if index 1 is playing, it scrolls to 1. If
                                    // index 5 is playing, it scrolls to 6, so the following
                                    // episode is pulled into view too. If the last one, index 9,
                                    // is playing, it scrolls to 9, because 10 would be out of
                                    // range.
                                    if(i < 3){//前3个都不需要
                                        storyAllRecyclerView.scrollToPosition(i);
                                    }else{
                                        if(i < size -1 ){
                                            storyAllRecyclerView.scrollToPosition(i + 1);
                                        }else if(i == size -1){
                                            storyAllRecyclerView.scrollToPosition(i);
                                        }

                                    }
                                    // The loop stops at the first playing episode only when the
                                    // RecyclerView exists. With a null strip it keeps looking.
                                    break;
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the tag row from scratch: one tag for the project type, then one per non-null label
     * in labelArrayList. For example, a type plus two labels gives three tags. With no labels,
     * only the type tag appears.
     */
    public void AddLabel(String projectType) {
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ly_lable.removeAllViews();
        // The type tag uses id -1, which addTestTab treats as the type style with no click target.
        addTestTab(layoutParams, projectType, -1);
        if (labelArrayList == null || labelArrayList.size() == 0) {
            return;
        }
        for (int i = 0; i < labelArrayList.size(); i++) {
            Label label = labelArrayList.get(i);
            if (label == null) {
                continue;
            }
            String text = label.getTitle();
            int id = label.getId();
            addTestTab(layoutParams, text, id);
        }
    }

    /**
     * Creates one tag view and adds it to the row right away. Its styling runs in a posted
     * Runnable, so it is applied on a later pass of the UI thread. Every tag from one AddLabel
     * call shares the same LayoutParams object, and each run sets the same 8dp right margin on it.
     */
    private void addTestTab(final LinearLayout.LayoutParams layoutParams, final String text, final int labeId) {
        TextView textView = new TextView(mActivity);
        textView.post(new Runnable() {
            @Override
            public void run() {
                layoutParams.setMargins(0, 0, ViewUtils.dip2px(mActivity, 8), 0);
                textView.setPadding(ViewUtils.dip2px(mActivity, 8), ViewUtils.dip2px(mActivity, 3), ViewUtils.dip2px(mActivity, 8), ViewUtils.dip2px(mActivity, 3));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                textView.setTextColor(Color.parseColor("#ffffff"));
                textView.setText(text);
                // -1 marks the project type tag. Every other id is a real label and gets the
                // orange background.
                if (labeId == -1) {
                    textView.setBackgroundResource(R.drawable.shape_project_type);
                } else {
                    textView.setBackgroundResource(R.drawable.shape_orange);
                }
                textView.setLayoutParams(layoutParams);
            }
        });
        // Only real labels can be clicked. They open the label details screen with their id as
        // "labelId".
        if (labeId != -1) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mActivity, LabelDeatilsActivity.class);
                    intent.putExtra("labelId", labeId);
                    startActivity(intent);
                }
            });
        }
        ly_lable.addView(textView);

    }

    /**
     * Only changes the id that the next pull-down refresh loads. It does not fetch or redraw
     * anything.
     */
    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    /**
     * Fills the whole header from one status. statusDate is stored even when the method returns
     * early, for example when mRlRootContent is still null because the views were not created yet.
     * isShouleRefresh decides whether a series reloads its episode list or keeps the current one.
     */
    public void setVideoData(DynamicItemStatus statusDate, boolean isShouleRefresh) {
        statuData = statusDate;
        if (statusDate == null  || statusDate.getStatus() == null || statusDate.getStatus().getData() == null || mRlRootContent == null) {
            return;
        }
        if(mRlRootContent != null && mRlRootContent.getVisibility() != View.VISIBLE){
            mRlRootContent.setVisibility(View.VISIBLE);
        }
        statu = statusDate.getStatus();
        // isArt is only ever set to true here. A later status without art leaves a previous true
        // in place.
        if (statu.getIsArt() == 1 && statuData.getArtShow() != null) {
            isArt = true;
        }
        DynamicData data = statusDate.getStatus().getData();
        curVideoIntro = data.getIntro();
        shareUrl = statu.getShareUrl();
        videoType = data.getTypeId();
        // Counters are written as plain integer text, because gift and share success later parse
        // these TextViews.
        shareCount.setText(statu.getShareCount() + "");
        giftCount.setText(statu.getGiftCount() + "");
        collectCount.setText(statu.getCollectCount() + "");
        prasieCount.setText(statu.getLikeCount() + "");
        if (statu.getIsLike() == 1) {
            prasieText.setSelected(true);
        } else {
            prasieText.setSelected(false);
        }
        if (statu.getIsCollect() == 1) {
            collectText.setSelected(true);
        } else {
            collectText.setSelected(false);
        }
        String intro = data.getIntro();
        String content = statusDate.getStatus().getContent();
        String videoContent = statusDate.getStatus().getDetails();
        if (!TextUtils.isEmpty(videoContent)) {
            video_content.setVisibility(View.VISIBLE);
            // Details longer than 30 characters are cut to 30, then an ellipsis and a "more"
            // marker are added. The clickable span runs from index 30 to the end. For 45
            // characters the text becomes 35 long, and the span covers 30 to 35, so the ellipsis
            // and the marker can be tapped.
            if (videoContent.length() > 30) {
                videoContent = videoContent.substring(0,30)+"..." + "更多";
                SpannableString str = new SpannableString(videoContent);
                MyClickText click = new MyClickText(mActivity,statusDate.getStatus().getDetails());
                str.setSpan(click,30,str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                video_content.setText(str);
                // LinkMovementMethod is what lets the ClickableSpan receive taps. The transparent
                // highlight stops a colored flash on press.
                video_content.setMovementMethod(LinkMovementMethod.getInstance());
                video_content.setHighlightColor(Color.TRANSPARENT);
                video_all_content.setVisibility(View.GONE);
            } else {
                video_content.setText(videoContent);
            }
        } else {
            video_content.setVisibility(View.GONE);
            video_all_content.setVisibility(View.GONE);
        }
        // The title uses the intro when present, otherwise the status content, otherwise it is
        // hidden. setGambit may then rebuild the text with topic spans.
        if (!TextUtils.isEmpty(intro)) {
            videoTitle.setText(intro);
            setGambit(intro);
            videoTitle.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(content)) {
            videoTitle.setText(content);
            setGambit(content);
            videoTitle.setVisibility(View.VISIBLE);
        } else {
            videoTitle.setVisibility(View.GONE);
        }
        labelArrayList = statu.getLabel();
        String type = statu.getTypeName();
        // An empty type name falls back to a fixed default label text.
        if (TextUtils.isEmpty(type)) {
            type = "作品类型";
        }
        AddLabel(type);
        String originalInfo = statu.getOriginalInfo();
        if (TextUtils.isEmpty(originalInfo)) {
            tv_project_resource.setVisibility(View.GONE);
        } else {
            tv_project_resource.setVisibility(View.VISIBLE);
            tv_project_resource.setText("作品来源：" + originalInfo);
        }
        if (statusDate.getStatus() != null) {
            if (statusDate.getStatus().getUser() != null) {
                BaseUser user = statusDate.getStatus().getUser();
                if (user.getNick() != null) {
                    userName.setText(user.getNick());
                }
                if (user != null) {
                    // The author id is compared with the logged-in user's id. G_User must hold a
                    // numeric id string, or parseInt throws.
                    if (user.getId() == Integer.parseInt(GlobleData.G_User.getId())) {
                        isSeft = true;
                    }
                    int type2 = user.getIsHuiyuan();
                    // Any isHuiyuan value of 1 or more shows the name in orange; 0 or less shows
                    // it in blue.
                    if (1 <= type2) {
                        userName.setTextColor(Color.parseColor("#ff8200"));
                    } else {
                        userName.setTextColor(Color.parseColor("#009dfc"));
                    }
                    fenghuiName.setText("LV." + user.getUserRank());
                    String userRank = user.getUserRankListIcon();
                    if (!TextUtils.isEmpty(userRank)) {
                        ImageLoadUtils.showImg(mActivity, userRank, userRankIcon);
                    }
                    if (user.getVip() == 0) {
                        vip.setVisibility(View.GONE);
                    } else {
                        vip.setVisibility(View.VISIBLE);
                    }

                }
                if (user.getId() == Integer.valueOf(GlobleData.G_User.getId())) {
                    fouces.setVisibility(View.GONE);
                } else {
                    fouces.setVisibility(View.VISIBLE);
                }
                // isFollow 1 shows the followed image, 2 shows the mutual one, and any other value
                // shows the plain follow image.
                if (user.getIsFollow() == 1) {
                    fouces.setImageResource(R.drawable.details_focus2);
                } else if (user.getIsFollow() == 2) {
                    fouces.setImageResource(R.drawable.focus_each);
                } else {
                    fouces.setImageResource(R.drawable.details_focus);
                }
                String userAvatar = user.getAvatar();
                if(userAvatar != null){
                    ImageLoadUtils.showCircleHeaderImg(mActivity,userAvatar,userHeadIcon);
                    // The avatar url is also stored as the view's tag, so it can be read back
                    // later from the view.
                    userHeadIcon.setTag(userAvatar);
                }
            }
        }
        String time = data.getCreateTime();
        if (time != null) {
            createTimeTv.setText(Uitl.printTime(time));
        }
        // videoType 1 hides the episode area. Type 2 shows it with the progress bar until
        // getAllStory returns. Without a refresh, the strip is shown directly with whatever the
        // adapter already holds. Any other value leaves the area as it was.
        if (videoType == 1) {
            videoChoiceLinear.setVisibility(View.GONE);
        } else if (videoType == 2) {
            videoChoiceLinear.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            line3.setVisibility(View.VISIBLE);
            line4.setVisibility(View.VISIBLE);
            storyChoseLayout.setVisibility(View.VISIBLE);
            storyProgress.setVisibility(View.VISIBLE);
            storyAllRecyclerView.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
            storyId = data.getStoryId();
            if (isShouleRefresh) {
                getAllStory(data.getStoryId(), statusDate.getStatus().getId());
            } else {
                storyAllRecyclerView.setVisibility(View.VISIBLE);
                storyProgress.setVisibility(View.GONE);
            }
        }
        // Every call reloads the recommendations, so each pull-down refresh also shows the loading
        // dialog once more.
        getHot(statu.getId());
    }

    /**
     * Span placed on the "more" part of the cut details. It draws in blue without underline.
     * Tapping it hides the short text and shows the full details in video_all_content.
     */
    class MyClickText extends ClickableSpan {
        private Context context;
        private String string;

        public MyClickText(Context context, String string) {
            this.context = context;
            this.string = string;

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#009dfc"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            video_all_content.setVisibility(View.VISIBLE);
            video_all_content.setText(string);
            video_content.setVisibility(View.GONE);

        }
    }

    /**
     * An adapter that reports no rows and creates no views.
     */
    class VideosAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    }

    /**
     * Turns topics written as #name# in the title into spans. Nothing happens unless the text
     * holds at least two '#'. First, the positions of every '#' are collected and paired into
     * topics. Then the title is rebuilt character by character, with each topic replaced by a
     * GambitTextSpan.
     */
    public void setGambit(String string) {
        if (!string.contains("#")) {
            return;
        }
        if (string.indexOf("#") == string.lastIndexOf("#")) {
            return;
        }

        ArrayList<String> gamBitNames = new ArrayList<>();
        char[] chars = string.toCharArray();

        //生成gamBit索引位置
        ArrayList<Integer> indexs = new ArrayList<Integer>();
        for (int i = 0; i < chars.length; i++) {
            if ('#' == chars[i]) {
                indexs.add(i);
            } else {
                continue;
            }

        }
        // The title is cleared before pairing. If no topic is found, the full plain string is put
        // back below.
        videoTitle.setText("");
        for (int i = 0; i < indexs.size(); i++) {
            if (i + 1 < indexs.size()) {
                // Consecutive '#' positions are paired, and a pair that makes a topic uses up
                // both. An empty pair such as "##" is skipped without advancing, so its second '#'
                // can open the next topic. In "##a#" the positions are 0, 1, 3; 0–1 is empty, so
                // 1–3 gives "#a#".
                String gambitName = string.substring(indexs.get(i), indexs.get(i + 1) + 1);
                String gambitStr = gambitName.replace("#", "");
                if (!TextUtils.isEmpty(gambitStr)) {
                    gamBitNames.add(gambitName);
                    i = i + 1;
                }
            }
        }
        if (gamBitNames.isEmpty()) {
            videoTitle.setText(string);
            return;
        }
        StringBuffer temp = new StringBuffer();
        // Each character is checked against the topics in order, using the first place each topic
        // appears. Characters before a topic, or past every topic, are appended as they are. At a
        // topic's start the span is appended and i skips to its last '#'. For "hi #cat# ok", "hi "
        // is appended, then the span, then " ok".
        for (int i = 0; i < chars.length; i++) {
            for (int j = 0; j < gamBitNames.size(); j++) {
                if (i < string.indexOf(gamBitNames.get(j))) {
                    videoTitle.append(chars[i] + "");
                    break;
                } else if (i == string.indexOf(gamBitNames.get(j))) {
                    GambitTextSpan span = new GambitTextSpan(getActivity(), gamBitNames.get(j));
                    GambitTextSpan.setContent(videoTitle, getActivity(), gamBitNames.get(j));
                    i = i + gamBitNames.get(j).length() - 1;
                    break;
                } else if (j == gamBitNames.size() - 1) {
                    videoTitle.append(chars[i] + "");
                }
            }
        }

    }

    /**
     * Reloads the status by id for the logged-in user and redraws it with a full episode reload.
     * The pull-to-refresh indicator is closed on success and on failure, including when the result
     * is null.
     */
    private void refrash(String videoID) {
        IndexAction.getVideo(mActivity, videoID + "", GlobleData.G_User.getId(), new HttpRequesInterface() {

            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    statuData = (DynamicItemStatus) result;
                    setVideoData(statuData, true);
                }
                listView.onRefreshComplete();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFail() {
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * Creates the shared loading dialog on first use and shows it. Later calls reuse the same
     * instance.
     */
    public void showLoadingDialog() {
        if (alertDialog == null) {
            alertDialog = DialogUtil.createDialog(getActivity());
        }
        if (alertDialog != null) {
            alertDialog.show();
        }
    }

    /**
     * Skips the dismiss once the activity is gone or finishing, so no dialog is closed on a window
     * that is being torn down.
     */
    public void dismissLoadingDialog() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
    /**
     * Local update after the server confirms a like: it sets isLike, adds one to the stored count,
     * and redraws the counter and selected state. When hosted by PalyerVideoActivity, that
     * activity is given the new count too.
     */
    public void addPrasie(){
        if(statuData != null){
            if(statuData.getStatus() != null){
                DynamicInfo info = statuData.getStatus();
                info.setIsLike(1);
                info.setLikeCount(info.getLikeCount()+1);
                prasieCount.setText("" + info.getLikeCount());
                prasieText.setSelected(true);
                if(getActivity()!=null&&getActivity() instanceof PalyerVideoActivity){
                    PalyerVideoActivity activity= (PalyerVideoActivity) getActivity();
                    activity.setPrasieCount(info.getLikeCount());
                }
            }
        }
    }

    /**
     * Mirror of addPrasie for a confirmed unlike. It clears isLike and takes one from the stored
     * count.
     */
    public void deletePrasie(){
        if(statuData != null){
            if(statuData.getStatus() != null){
                DynamicInfo info = statuData.getStatus();
                info.setIsLike(0);
                info.setLikeCount(info.getLikeCount()-1);
                prasieCount.setText("" + info.getLikeCount());
                prasieText.setSelected(false);
                if(getActivity()!=null&&getActivity() instanceof PalyerVideoActivity){
                    PalyerVideoActivity activity= (PalyerVideoActivity) getActivity();
                    activity.setPrasieCount(info.getLikeCount());
                }
            }
        }
    }

    /**
     * 点赞
     */
    private void praiseArticle(final DynamicInfo cartoonImage,final int targetType) {
        if (cartoonImage != null) {
            showLoadingDialog();
            RequestParams params = new RequestParams();
            params.put("targetType", targetType);
            params.put("targetValue", cartoonImage.getId());
            params.put("userId", GlobleData.G_User.getId());
            HttpUtil.post(API.API_LikeOther, params,
                    new BaseJsonHttpResponseHandler<FenghuiResultBase>() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String rawJsonResponse, FenghuiResultBase response) {
                            dismissLoadingDialog();
                            if (response != null && response.getStatus() == 1) {
                                ToastUtil.showMessage("点赞成功");
                                if (type == 3) {
                                    GetHotValueAction.getHotVlaueAction(getActivity(), 36);
                                } else {
                                    GetHotValueAction.getHotVlaueAction(getActivity(), 12);
                                }
                                addPrasie();
                                EventBus.getDefault().post(statuData);
                            } else {
                                if (response != null && !TextUtils.isEmpty(response.getMsg())) {
                                    ToastUtil.showMessage("点赞失败：" + response.getMsg());
                                } else {
                                    ToastUtil.showMessage("点赞失败");
                                }
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, String rawJsonData, FenghuiResultBase errorResponse) {
                            dismissLoadingDialog();
                            ToastUtil.showMessage("点赞失败");
                        }

                        @Override
                        protected FenghuiResultBase parseResponse(String rawJsonData,
                                                                  boolean isFailure) throws Throwable {
                            // The raw response is logged before it is parsed.
                            Log.v("praise====", rawJsonData);
                            return JSonHelper.DeserializeJsonToObject(
                                    FenghuiResultBase.class, rawJsonData);
                        }
                    }, getActivity());
        }
    }

    /**
     * 取消点赞
     */
    private void cancelPraiseArticle(final DynamicInfo cartoonImage,final int targetType) {
        if (cartoonImage != null) {
            showLoadingDialog();
            RequestParams params = new RequestParams();
            params.put("targetType", targetType);
            params.put("targetValue", cartoonImage.getId());
            params.put("userId", GlobleData.G_User.getId());
            HttpUtil.post(API.API_CancelLikeOther, params,
                    new BaseJsonHttpResponseHandler<FenghuiResultBase>() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String rawJsonResponse, FenghuiResultBase response) {
                            dismissLoadingDialog();
                            if (response != null && response.getStatus() == 1) {
                                ToastUtil.showMessage("取消赞成功");
                                deletePrasie();
                                EventBus.getDefault().post(statuData);
                            } else {
                                if (response != null && !TextUtils.isEmpty(response.getMsg())) {
                                    ToastUtil.showMessage("取消赞失败：" + response.getMsg());
                                } else {
                                    ToastUtil.showMessage("取消赞失败");
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, String rawJsonData, FenghuiResultBase errorResponse) {
                            dismissLoadingDialog();
                            ToastUtil.showMessage("取消赞失败");
                        }

                        @Override
                        protected FenghuiResultBase parseResponse(String rawJsonData,
                                                                  boolean isFailure) throws Throwable {
                            return JSonHelper.DeserializeJsonToObject(
                                    FenghuiResultBase.class, rawJsonData);
                        }
                    }, getActivity());
        }
    }

    /**
     * 收藏视频
     */
    public void collectVideo(int targetType, int targetValue, final boolean collect) {
        if (alertDialog == null) {
            alertDialog = DialogUtil.createDialog(getActivity());
        }
        if (alertDialog != null) {
            alertDialog.show();
        }
        CollectVideo.collectVideo(targetType, collect, getActivity(), targetValue, new HttpRequesInterface() {

            @Override
            public void onSuccess(Object result) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                if (result != null) {
                    FenghuiResultBase res = (FenghuiResultBase) result;
                    if (res.getStatus() == 1) {
                        if (collect) {
                            // Only a successful collect is reported to analytics; a removal is
                            // not.
                            UmengAnalytics.clickEventAnalytic(getActivity(), "video_collect");
                            ToastUtil.showMessage("收藏成功");
                        } else {
                            ToastUtil.showMessage("取消收藏成功");
                        }
                        //更改视图
                        if (statuData != null) {
                            DynamicInfo info = statuData.getStatus();
                            if (info != null) {
                                int currentCount = info.getCollectCount();
                                if (collect) {
                                    currentCount++;
                                } else {
                                    currentCount--;
                                }
                                collectCount.setText(currentCount + "");
                                info.setCollectCount(currentCount);
                            }
                        }
                        if (statuData != null) {
                            if (statuData.getStatus() != null) {
                                statuData.getStatus().setIsCollect(collect ? 1 : 0);
                            }
                        }
                        collectText.setSelected(collect);
                    } else {
                        if (collect) {
                            ToastUtil.showMessage("收藏失败" + res.getMsg());
                        } else {
                            ToastUtil.showMessage("取消收藏失败" + res.getMsg());
                        }
                    }
                } else {
                    if (collect) {
                        ToastUtil.showMessage("收藏失败");
                    } else {
                        ToastUtil.showMessage("取消收藏失败");
                    }
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFail() {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                if (collect) {
                    ToastUtil.showMessage("收藏失败");
                } else {
                    ToastUtil.showMessage("取消收藏失败");
                }
            }
        });


    }

    /**
     * 赠送礼物
     */
    private void giveGift(int giftId) {
        RequestParams params = new RequestParams();
        params.put("giverId", GlobleData.G_User.getId());
        params.put("giftId", giftId);
        params.put("statusId", statuData.getStatus().getId());
        if (statuData.getStatus().getUser() != null) {
            params.put("receiveId", statuData.getStatus().getUser().getId());
        }
        params.put("count", 1);
        params.put("content", "");
        HttpUtil.post(API.sendGifts, params, new BaseJsonHttpResponseHandler<GiveGiftsResult>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, GiveGiftsResult response) {
                if (response != null) {

                    if (response.getStatus() != 1) {
                        ToastUtil.showMessage("赠送失败," + response.getMsg());
                    } else {
                        // On success the hosting PalyerVideoActivity, if that is the host,
                        // receives the full gift result.
                        if (getActivity() != null && getActivity() instanceof PalyerVideoActivity) {
                            PalyerVideoActivity activity = (PalyerVideoActivity) getActivity();
                            activity.giveGift(response);
                        }
                        if (statuData != null) {
                            DynamicInfo info = statuData.getStatus();
                            if (info != null) {
                                // The shown gift count goes up by one on each gift; the stored
                                // count itself is left as it is.
                                giftCount.setText((Integer.parseInt(giftCount.getText().toString()) + 1) + "");
                            }
                            
                        }

                        ToastUtil.showMessage("赠送成功");
                    }

                } else {
                    ToastUtil.showMessage("赠送失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData,
                                  GiveGiftsResult errorResponse) {
                ToastUtil.showMessage("赠送失败");
            }

            @Override
            protected GiveGiftsResult parseResponse(String rawJsonData,
                                                    boolean isFailure) throws Throwable {
                return JSonHelper.DeserializeJsonToObject(GiveGiftsResult.class,
                        rawJsonData);
            }
        }, getActivity());
    }

    /**
     * Closes any gift dialog already open before creating a new one, so only one is shown at a
     * time. A gift choice checks login again before sending. The shop link opens NewShopActivity
     * with type 1.
     */
    private void showGiftsBoxDailog() {
        if (giftsBoxDialog != null) {
            giftsBoxDialog.dismiss();
        }
        giftsBoxDialog = new GiftsBoxDialog(getActivity());
        giftsBoxDialog.setGiftsBoxDialogListener(new GiftsBoxDialog.GiftsBoxDialogListener() {

            @Override
            public void giveGifts(int giftId) {
                if (Uitl.adjustHasLogin(getActivity())) {
                    giveGift(giftId);
                }
            }

            @Override
            public void GotoShop() {
                UmengAnalytics.clickEventAnalytic(getActivity(),"go_to_shop_click");
                Intent intent= new Intent(getActivity(),NewShopActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);

            }
        });
        giftsBoxDialog.show();
    }

    /**
     * 推荐到首页
     */
    public void helpHome(String statuserId) {
        if (alertDialog == null) {
            alertDialog = DialogUtil.createDialog(getActivity());
        }
        if (alertDialog != null) {
            alertDialog.show();
        }
        String url = API.newHelpHome;
        RequestParams params = new RequestParams();
        params.put("statusId", statuserId);
        params.put("userId", GlobleData.G_User.getId());
        HttpUtil.post(url, params,
                new BaseJsonHttpResponseHandler<FenghuiResultBase>() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData, FenghuiResultBase errorResponse) {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        ToastUtil.showToastMessage(getActivity(), "推荐失败");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                          FenghuiResultBase response) {
                        if (response != null && response.getStatus() == 1) {
                            ToastUtil.showToastMessage(getActivity(), "推荐成功");

                        } else {
                            String msgStr = "推荐失败";
                            if (response != null) {
                                msgStr += response.getMsg();
                            }
                            ToastUtil.showToastMessage(getActivity(), msgStr);
                        }
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }

                    }

                    @Override
                    protected FenghuiResultBase parseResponse(String rawJsonData,
                                                              boolean isFailure) throws Throwable {
                        // A parse error returns null, which onSuccess then treats as a failure.
                        try {
                            return JSonHelper.DeserializeJsonToObject(
                                    FenghuiResultBase.class, rawJsonData);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                }, getActivity());
    }

    /**
     * Builds the share content and opens the share dialog. The launcher icon is used when no
     * bitmap is given. Target type 1 is shared as a video with the captured intro and shareUrl; it
     * returns without a dialog if shareUrl is empty. Every other type is marked as a painting and
     * uses the status's own share url and data name.
     */
    private void showShareDialog2(Bitmap bitmap, View.OnClickListener deleteClickListener) {
        final ShareContent content = new ShareContent();
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        }
        String statusIdText = statuData.getStatus().getId();
        if(!TextUtils.isEmpty(statusIdText)){
            // The project id is set only when the status id is non-empty, and that id must be
            // numeric.
            content.setProjectId(Integer.parseInt( statusIdText));
        }
        if (statuData.getStatus().getTargetType() == 1) {
            if(curVideoIntro == null){
               curVideoIntro = "";
           }
            if(TextUtils.isEmpty(shareUrl)){
                return;
            }
            content.setTitle("我在锋绘动漫APP里发现一个很棒的视频《" + Uitls.getSubString(curVideoIntro) + "》，推荐给你看看。");
            content.setContent(statuData.getStatus().getContent());
            content.setWebpageUrl(shareUrl);
            content.setAudioUrl(shareUrl);
            String nick = statuData.getStatus().getUser().getNick();
            content.setAuthorName(nick);
            content.setBitmap(bitmap);
            content.setImageUrl(statuData.getStatus().getOriginalPic());
            content.setVideoId(statuData.getStatus().getData().getId());
            String sinaShareCOntent = ShareContent.shareSinaContent;
            // The "#content" placeholder in the shared template becomes empty when the status
            // content is null; otherwise it is filled with the shortened intro.
            sinaShareCOntent = sinaShareCOntent.replace("#content", statuData.getStatus().getContent() == null ? "" : Uitls.getSubString(curVideoIntro));
            content.setSinaShareContent(sinaShareCOntent);
        } else {
            content.setTitle("我在锋绘动漫APP里发现一个大触的作品《" + Uitls.getSubString(statuData.getStatus().getData().getName()) + "》，推荐给你看看。");
            content.setPaint(true);
            content.setContent(statuData.getStatus().getContent());
            content.setWebpageUrl(statuData.getStatus().getShareUrl());
            content.setAudioUrl(statuData.getStatus().getShareUrl());
            content.setBitmap(bitmap);
            content.setImageUrl(statuData.getStatus().getOriginalPic());
            content.setVideoId(statuData.getStatus().getData().getId());
            String sinaShareCOntent = ShareContent.shareSinaContent;
            sinaShareCOntent = sinaShareCOntent.replace("#content", statuData.getStatus().getContent() == null ? "" : Uitls.getSubString(statuData.getStatus().getContent()));
            content.setSinaShareContent(sinaShareCOntent);
        }
        // Handles the edit entry of the share dialog. It always closes the dialog first, but only
        // video targets (type 1) open the edit screen, with request code 11111. That screen gets
        // the current data, series id, video type and labels.
        final View.OnClickListener editInfoListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                switch (v.getId()) {
                    case R.id.share_edit:
                        if (statuData.getStatus().getTargetType() == 1) {
                            Intent intent = new Intent(getActivity(), MakeCompleteActivity.class);
                            intent.putExtra("id", statuData.getStatus().getData().getId());
                            intent.putExtra("isEdit", true);
                            intent.putExtra("img", statuData.getStatus().getThumbImg());
                            intent.putExtra("path", statuData.getStatus().getData().getFileName());
                            intent.putExtra("hasDownload", false);
                            intent.putExtra("stroyId", storyId);
                            intent.putExtra("typeId", videoType);
                            intent.putExtra("classId", statuData.getStatus().getData().getClassId());
                            intent.putExtra("intro", statuData.getStatus().getData().getIntro());
                            intent.putExtra("videoContent", statuData.getStatus().getDetails());
                            intent.putExtra("label", statuData.getStatus().getLabel());
                            startActivityForResult(intent, 11111);

                        }
                        break;
                }
            }
        };
        // The share dialog layout depends on deleteType: 0 for the author's own video, 4 for the
        // author's other works, 1 when the viewer is not the author.
        int deleteType;
        if (isSeft) {
            if (statuData.getStatus().getTargetType() == 1) {
                deleteType = 0;
            } else {
                deleteType = 4;
            }

        } else {
            deleteType = 1;
        }
        // The delete listener goes in the author slot for the author and in the other slot for
        // everyone else. There it is the report action built by showShareDailog.
        shareDialog = DialogUtil.showShareDialog(getActivity(), content, new ShareResultListener() {
            @Override
            public void onSuccess() {
                // Success sends hot value codes 18 and 42, records the share statistic, and adds
                // one to the shown share count.
                if (getActivity().isFinishing()) {
                    return;
                }
                ToastUtil.showToastMessage(getActivity(), "分享成功");
                GetHotValueAction.getHotVlaueAction(getActivity(), 18, 42);
                shareStatistical();
                if(statuData != null){
                    DynamicInfo info = statuData.getStatus();
                    if(info != null){
                        // The shown share count goes up by one on each share; the stored
                        // count is not changed.
                        shareCount.setText(Integer.parseInt(shareCount.getText().toString())+1+"");
                    }
                }
            }

            @Override
            public void onFail() {
                if (getActivity().isFinishing()) {
                    return;
                }
                ToastUtil.showToastMessage(getActivity(), "分享失败");
            }

            @Override
            public void onCancel() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                ToastUtil.showToastMessage(getActivity(), "取消分享");
            }
        }, deleteType, isSeft ? deleteClickListener : null, isSeft ? null : deleteClickListener, editInfoListener, true, statu.getUser().getNick());
    }

    /**
     * Records a share of the current status. The status id must be numeric, since it is parsed to
     * int.
     */
    private void shareStatistical() {
        if (statuData != null) {
            DynamicInfo info = statuData.getStatus();
            if (info != null) {
                ShareProjectsStatisticalAction.shareProjectsAction(getActivity(), Integer.parseInt(info.getId()));
            }
        }
    }

    /**
     * 删除作品
     */
    public void deleteCartoon() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        alertDialog = DialogUtil.createDialog(getActivity());
        alertDialog.setText("删除中");
        alertDialog.show();
        RequestParams params = new RequestParams();
        // 删除动态
        String url = API.API_DeleteDyni;
        params.put("statusId", statuData.getStatus().getId() + "");
        params.put("userId", GlobleData.G_User.getId());
        String token = getActivity().getApplicationContext().getSharedPreferences("umeng_push", Context.MODE_PRIVATE).getString("deviceToken", "");
        params.add("deviceToken", token);
        String ver = Uitl.getVersionName(getActivity().getApplicationContext());
        params.add("ver", ver);
        HttpUtil.post(url, params, new BaseJsonHttpResponseHandler<FenghuiResultBase>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FenghuiResultBase errorResponse) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                ToastUtil.showToastMessage(getActivity(), "删除失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FenghuiResultBase response) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                if (response != null && response.getStatus() == 1) {
                    // Target type 1 marks a deleted single video or a deleted series episode,
                    // depending on videoType. Every other target marks a deleted image.
                    if (statuData.getStatus().getTargetType() == 1) {
                        if (videoType == 1) {
                            PalyerVideoActivity.videoCarIsDelete = true;
                        } else {
                            PalyerVideoActivity.videoStoryIsDelete = true;
                        }
                    }else {
                        PalyerVideoActivity.imageIsDelete = true;
                    }
                    ToastUtil.showToastMessage(getActivity(), "删除成功");
                    if (statuData == null) {
                        statuData = new DynamicItemStatus();
                    }
                    statuData.setPostion(-1);
                    EventBus.getDefault().post(statuData);
                    getActivity().finish();
                } else {
                    ToastUtil.showToastMessage(getActivity(), "删除失败");
                }

            }

            @Override
            protected FenghuiResultBase parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                try {
                    return JSonHelper.DeserializeJsonToObject(FenghuiResultBase.class, rawJsonData);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }, getActivity());
    }

    /**
     * Asks for confirmation before deleting, closing any earlier confirmation first. Confirm
     * closes this dialog and then calls deleteCartoon. Cancel only closes it.
     */
    public void showDeleteDialog(String deleteName) {
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        final HitDialog dialog = new HitDialog(getActivity());
        deleteDialog = dialog;
        View.OnClickListener sure = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteCartoon();
            }

        };
        View.OnClickListener cancel = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        };
        deleteDialog.init("确定", sure, "取消", cancel, "确定删除此作品吗？", ViewUtils.getScreenWidth(getContext())*2, 0, 14);
        deleteDialog.show();
    }

    /**
     * Prepares and opens the share dialog for the current status, returning when there is no model
     * or status. The author gets a delete action behind a confirmation. Others get a report action
     * that opens a web page built from the report API, the user id and the reported status id.
     */
    private void showShareDailog() {
        if (statuData == null) {
            return;
        }
        final DynamicInfo status = statuData.getStatus();
        if (status == null) {
            return;
        }
        View.OnClickListener deleteClickListener;
        if (isSeft) {
            deleteClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengAnalytics.clickEventAnalytic(getActivity(), "face3_click_delete");
                    showDeleteDialog(status.getContent());
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                }
            };
        } else {
            deleteClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ActiveActivity.class);
                    intent.putExtra("url", API.reportStatue + GlobleData.G_User.getId()
                            + "&reportedStatusId=" + statuData.getStatus().getId());
                    intent.putExtra("adsType", 1);
                    intent.putExtra("name", "举报");
                    startActivity(intent);
                    UmengAnalytics.clickEventAnalytic(getActivity(), "face3_click_report");
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                }
            };
        }
        // An empty share url is replaced by a fixed default address before the share dialog is
        // built.
        shareUrl = statuData.getStatus().getShareUrl();
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = "http://www.baidu.com";
        }
        if (!TextUtils.isEmpty(shareUrl)) {
            showShareDialog2(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), deleteClickListener);
        } else {
            ToastUtil.showToastMessage(getActivity(), "空连接");
        }
    }


    /**
     * Central click handler for the header. Profile, full episode list and lesson clicks work
     * without login. Follow, like, gift, collect, share and recommend first pass
     * Uitl.adjustHasLogin.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_detial:
            case R.id.userself_icon:
                if(statuData != null && statuData.getStatus() != null && statuData.getStatus().getUser()!= null){
                    Intent intent = new Intent(getActivity(), MemberCenterActivity.class);
                    intent.putExtra("userId",statuData.getStatus().getUser().getId());
                    // The member center is opened with request code 10 for the author's user id.
                    startActivityForResult(intent,10);
                }else{
                    ToastUtil.showToastMessage(getActivity(), "没有此用户相关信息");
                }
                break;
            case R.id.foucs:
                if (Uitl.adjustHasLogin(getActivity())) {
                    // isBlack 1 or 2 blocks following with a message. Only 0 goes on, and any
                    // other value does nothing. isFollow 0 means follow; any other value means
                    // unfollow.
                    int type = statuData.getStatus().getUser().getIsBlack();
                    if (1 == type) {
                        ToastUtil.showMessage("您已将该用户拉黑，不能关注");
                    } else if (2 == type) {
                        ToastUtil.showMessage("您已被该用户拉黑，不能关注");
                    } else if (type == 0) {
                        focus(statuData.getStatus().getUser().getIsFollow() == 0);
                    }
                }
                break;
            case R.id.statu_prasie:
                if (Uitl.adjustHasLogin(getActivity())) {
                    if(statuData == null || statuData.getStatus() == null){
                        return;
                    }
                    DynamicInfo status = statuData.getStatus();
                    if(status != null){
                        // Likes toggle on the stored isLike: 0 sends a like, any other value sends
                        // an unlike. Both use target type 6.
                        if (status.getIsLike() == 0) {
                            praiseArticle(statuData.getStatus(),6);
                        } else {
                            cancelPraiseArticle(statuData.getStatus(),6);
                        }
                    }
                }
                break;
            case R.id.statu_gift:
                if (Uitl.adjustHasLogin(getActivity())) {
                    UmengAnalytics.clickEventAnalytic(getActivity(), "send_git_click");
                    //送出礼物库
                    showGiftsBoxDailog();
                }
                break;
            case R.id.statu_collect:
                if (Uitl.adjustHasLogin(getActivity())) {
                    if(statuData == null || statuData.getStatus() == null || statuData.getStatus().getId() == null){
                        return;
                    }
                    //收藏某个动态
                    collectVideo(4,Integer.parseInt(statuData.getStatus().getId()),statuData.getStatus().getIsCollect() == 1 ? false : true);
                }
                break;
            case R.id.ll_share:
                if (Uitl.adjustHasLogin(getActivity())) {
                    // Art show works cannot be shared; the click only shows a message.
                    if(isArt){
                        ToastUtil.showMessage("画展作品不能分享");
                        return;
                    }
                    //显示分享的弹窗
                    showShareDailog();
                }
                break;
            case R.id.video_detials_all:
                Intent allIntent = new Intent(getActivity(), StoryListAllActivity.class);
                allIntent.putExtra("storyId", storyId);
                // The full episode list is started from the host activity, so its result goes to
                // the activity and not to this fragment.
                getActivity().startActivityForResult(allIntent, 0);
                break;
            case R.id.statu_tuijian:
                if (Uitl.adjustHasLogin(getActivity())) {
                    if(statuData != null && statuData.getStatus() != null){
                        helpHome(statuData.getStatus().getId());
                    }else{
                        return;
                    }
                }
                break;
            case R.id.rl_teaching:
                // Sends a statistic with code 26 and the lesson id, then opens the course video
                // screen. The fragment's context must be an Activity for the cast.
                TongjiAction.tongjiAction(getContext(),26,String.valueOf(lessonId));
                ActsUtils.startCourseVideoAct((Activity) getContext(),false,lessonId);
                break;
        }
    }


    /**
     * 关注
     */
    private void focus(boolean bAttention) {
        if (alertDialog == null) {
            alertDialog = DialogUtil.createDialog(getActivity());
        }
        if (alertDialog != null) {
            alertDialog.show();
        }
        RequestParams p = new RequestParams();
        if (bAttention) {
            p.add("attentionId", String.valueOf(statuData.getStatus().getUser().getId()));
        } else {
            p.add("id", String.valueOf(statuData.getStatus().getUser().getId()));
        }
        String token = getActivity().getApplicationContext().getSharedPreferences("umeng_push", Context.MODE_PRIVATE).getString("deviceToken", "");
        p.add("deviceToken", token);
        String ver = Uitl.getVersionName(getActivity().getApplicationContext());
        p.add("ver", ver);
        String url = "";
        String failStr = "";
        String successStr = "";
        if (bAttention) {
            failStr = "关注失败";
            successStr = "关注成功";
            url = API.API_Attention;
        } else {
            failStr = "取消关注失败";
            successStr = "取消关注成功";
            url = API.API_CancelAttention;
        }
        p.add("userId", String.valueOf(GlobleData.G_User.getId()));
        final String failMessage = failStr;
        final String successMessage = successStr;
        HttpUtil.post(url, p, new BaseJsonHttpResponseHandler<FenghuiResultBase>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FenghuiResultBase errorResponse) {
                if (alertDialog != null) {
                    alertDialog.hide();
                }
                ToastUtil.showToastMessage(getActivity(), failMessage);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FenghuiResultBase response) {
                if (alertDialog != null) {
                    alertDialog.hide();
                }
                if (response != null) {
                    if (response.getStatus() == 1) {
                        ToastUtil.showToastMessage(getActivity(), successMessage);
                        // After a follow, the returned isFollow picks the followed or mutual image
                        // and a hot value action with code 10 is sent. After an unfollow, the
                        // state becomes 0 with the plain image. The state is written back to the
                        // user so the next click toggles the right way.
                        int type = response.getIsFollow();
                        if (bAttention) {
                            if (response.getIsFollow() == 1) {
                                fouces.setImageResource(R.drawable.details_focus2);
                            } else if (response.getIsFollow() == 2) {
                                fouces.setImageResource(R.drawable.focus_each);
                            }
                            GetHotValueAction.getHotVlaueAction(getActivity(), 10);
                        } else {
                            type = 0;
                            fouces.setImageResource(R.drawable.details_focus);
                        }
                        if (statuData.getStatus() != null) {
                            statuData.getStatus().getUser().setIsFollow(type);
                        }
                    } else if (response.getStatus() == 4) {//重复关注
                        if (bAttention) {
                            ToastUtil.showToastMessage(getActivity(), "重复关注");
                            fouces.setImageResource(R.drawable.details_focus2);
                        }

                    } else {
                        ToastUtil.showToastMessage(getActivity(), failMessage + response.getMsg());
                    }
                } else {
                    ToastUtil.showToastMessage(getActivity(), failMessage);
                }
            }

            @Override
            protected FenghuiResultBase parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                try {
                    return JSonHelper.DeserializeJsonToObject(FenghuiResultBase.class, rawJsonData);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }, getActivity());
    }

    @Override
    public View getScrollableView() {
        return listView != null ? listView.getRefreshableView() : null;
    }
}
