/*
 * Shows a user profile page, either the signed-in user's own page or another user's, inside a
 * pull-to-zoom scroll view whose header, zoom image and content are inflated in code. On first
 * creation it builds the views, routes every click through one onClick switch on the view id, and
 * loads the profile over HTTP. For one's own page it first shows a JSON copy cached on disk, but
 * only when the user id recorded in preferences matches the signed-in id. Each successful load
 * fills the views and stores the profile in muser, which later clicks, follow and blacklist
 * actions and edit results read and change. onResume reloads when static change flags are set,
 * fetches the coin balance, and fetches the heat figures for other users' pages. A new background
 * either uploads a picked bitmap to object storage and then registers its path with the server, or
 * registers a server-side path directly.
 */
package com.prirorio.face.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.prirorio.face.ActiveActivity;
import com.prirorio.face.FaceApplication;
import com.prirorio.face.FensiActivity;
import com.prirorio.face.GiftsBoxActivity;
import com.prirorio.face.HisTeamActivity;
import com.prirorio.face.HotDegreeActivity;
import com.prirorio.face.MainActivity;
import com.prirorio.face.MarterialActivity;
import com.prirorio.face.MedalWallActivity;
import com.prirorio.face.MyCollectionActivity;
import com.prirorio.face.MyProjectsActivity;
import com.prirorio.face.NewDraftActivity;
import com.prirorio.face.R;
import com.prirorio.face.SelfInfoActivity;
import com.prirorio.face.SetActivity;
import com.prirorio.face.SignDetailActivity;
import com.prirorio.face.TeamActivity;
import com.prirorio.face.TheHeatValueActivity;
import com.prirorio.face.ToThemActivity;
import com.prirorio.face.UserBgLibsActivity;
import com.prirorio.face.UserCacheActivity;
import com.prirorio.face.VIPMembersActivity;
import com.prirorio.face.WorksActivity;
import com.prirorio.face.common.API;
import com.prirorio.face.common.Conf;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.customviews.PhotoSheetDialog;
import com.prirorio.face.customviews.pulltozoomview.PullToZoomScrollViewEx;
import com.prirorio.face.httpRequest.AddBalkName;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.SignAction;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.model.FenghuiUser;
import com.prirorio.face.model.GetUserBalanceResult;
import com.prirorio.face.model.ImageSource;
import com.prirorio.face.model.SignEvent;
import com.prirorio.face.model.UserHeatResult;
import com.prirorio.face.model.UserPicResult;
import com.prirorio.face.umeng_analytics.UmengAnalytics;
import com.prirorio.face.umim.util.LoginSampleHelper;
import com.prirorio.face.utils.ActionSheetDialog;
import com.prirorio.face.utils.DateUtil;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.FileUtil;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.SharePreferenceUtils;
import com.prirorio.face.utils.SignTextSpan;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.UUID;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserCenterFourPointTwo extends Fragment implements View.OnClickListener {
    private View rootView;
    /**
     * Request code for MyProjectsActivity. For one's own page its result may carry new work and
     * story counts, which onActivityResult copies into muser.
     */
    public static int UserCenterVideoActivity_RequstCode = 1005;
    private TextView userName, zuopinText, lvText, fansNum, focusNum, changeBg, leaveMoneyFailed;
    private ImageView conterBack, conterMore, collectImage, userIcon,
            signDayImage, medalImage, clubImage, userSex, userBg, mIvRankIcon;
    private LinearLayout oneLayout, twoLayout;
    private Button tixingBut;
    private TextView tixingText;
    private RelativeLayout tixingLayout, draftLayout, medalLayout, collectLayout, taskLayout,
            setLayout, clubLayout, vipLayout, maretialLayout, gitfLayout, worksLayout, feedBackLayout, userToThemlayout, userCacheContent;
    private LinearLayout lvContent, focusLayout, zuopinLayout, fanjulayout, fansLayout, vipContent;
    /**
     * isSelf picks the header layout, decides which sections are shown and which clicks act. It is
     * read once from the arguments and stays false when the fragment has no arguments.
     */
    private boolean isSelf, isMember;
    private boolean isFromMain = false;
    /**
     * Keeps the value 1 only when no arguments bundle is given. Otherwise it is the signed-in id
     * for one's own page or the "userId" argument for another user's page.
     */
    private int userId = 1;
    private DialogUtil.MyAlertDialog loadingDialog;
    /**
     * The last profile loaded from the network or the disk cache. It is null until the first load
     * succeeds, which is why most click paths check it before use.
     */
    public FenghuiUser.User muser;
    /**
     * Read and cleared by onResume. The works entry and both VIP entries below set attentionChange
     * before leaving, so the page reloads once when it returns to MainActivity.
     */
    public static boolean isChange = false;
    public static boolean attentionChange = false;
    /**
     * Holds the URL of the background image on display. During a local upload it briefly holds the
     * storage object key instead. It is handed to the picker screen so the picker knows the
     * current image.
     */
    private String userBgPicOssPath;
    private Activity mActivity;
    private RelativeLayout userCenterHeaderLayout;
    private Dialog dialog;
    private RequestHandle userHeatRequestHandle;
    private ProgressBar hotProgress;
    private TextView coinNum;
    private ProgressBar leaveMoneyPb;
    private OSS oss;
    /**
     * Static handoff for a picked background bitmap. choiseBgPrompt clears it before opening the
     * picker, and upLoadUserBg encodes it when the picker reports a local pick.
     */
    public static Bitmap resultBitmap = null;
    private DialogUtil.MyAlertDialog alertDialog;
    private TextView clubText, medalText, collectText;
    /**
     * Relative image path sent to the server as imgPath. It is either the time/uuid.jpg name made
     * by upLoadUserBg or the "image_path" extra returned by the picker.
     */
    private String userBgPicSeverPath;
    /**
     * Written by the blacklist sync callback in onClick and read later by the action-sheet item.
     * The sheet therefore acts on the state known when it was opened.
     */
    boolean isBlack;
    public static final int EDIT_USER_INFO = 10001;
    /**
     * RESULT_PICK_PHOTO_NORMAL is the request code for the background picker. onActivityResult
     * handles that request only when the result code is 1111.
     */
    public static final int RESULT_PICK_PHOTO_NORMAL = 112, CROP_IMAGE = 111;
    /**
     * Preferences "preference_user_flag" record under "userId" whose profile the mine_page.json
     * cache belongs to. getPersonData and resetData write it together with the cache.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Read once in onCreateView, with "-1" when nothing has been stored yet. initData compares it
     * with the signed-in id before trusting the cache.
     */
    private String flagUserId;
    private TextView tvVip, tvHot;
    private View view_top;
    private PullToZoomScrollViewEx scrollView;
    /**
     * Set only by preLoadLocaData. It stays null for other users' pages and when the cache belongs
     * to another account, so isEmptyJson is true in those cases.
     */
    private String cacheJson;// 缓存的Json
    /**
     * True once any profile has been shown. It gates the avatar edit screen and the VIP header
     * entry, and it is reset to false only when a load fails while muser is still null.
     */
    private boolean isHasUserInfo = false;
    public static final int SET_CODE = 1003;
    private TextView userSign;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mActivity is refreshed on every call, but the view tree below is built only once per
        // fragment instance.
        mActivity = getActivity();
        // The inflated root is kept across view recreation. A second call only detaches it from
        // its old parent, so views, loaded data and listeners survive and the setup calls are not
        // repeated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_user_center, null);
            if (alertDialog == null) {
                alertDialog = DialogUtil.createDialog(getActivity());
            }
            sharedPreferences = mActivity.getSharedPreferences("preference_user_flag", Context.MODE_PRIVATE);
            flagUserId = sharedPreferences.getString("userId", "-1");
            // Registration sits inside the one-time branch so it happens once per instance,
            // matching the single unregister in onDestroy.
            EventBus.getDefault().register(this);
            Bundle bundle = getArguments();
            // Without arguments, isSelf and isFromMain stay false and userId stays 1.
            if (bundle != null) {
                isSelf = bundle.getBoolean("isSelf");
                isFromMain = bundle.getBoolean("isFromMain", false);
                // One's own page is of the user signed in when it is first shown: the me tab is
                // built with the main screen, before a guest signs in.
                userId = isSelf ? Integer.parseInt(GlobleData.G_User.getId()) : bundle.getInt("userId");
                isMember = bundle.getBoolean("isMember");
            }
            // The order matters: initView creates every view field, bindListener needs those
            // fields to be non-null, and initData then sets visibility and starts loading.
            initView(rootView);
            bindListener();
            initData();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initView(View view) {
        //----------------------用户档案-----------------------------------
        tixingBut = (Button) view.findViewById(R.id.tixing_but);
        // The retry button's text colour is set in code, while its background and text are set
        // later by noNetTips.
        tixingBut.setTextColor(getResources().getColor(R.color.time_text_color));
        tixingText = (TextView) view.findViewById(R.id.text_tixing);
        tixingLayout = (RelativeLayout) view.findViewById(R.id.host_tixing);
        scrollView = (PullToZoomScrollViewEx) view.findViewById(R.id.scroll_view);
        scrollView.setParallax(false);
        // 头部高度为屏幕宽度的 3/5
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int mScreenHeight = displayMetrics.heightPixels; // 屏幕高度（像素）
        int mScreenWidth = displayMetrics.widthPixels;  // 屏幕宽度（像素）
        android.widget.LinearLayout.LayoutParams localObject = new android.widget.LinearLayout.LayoutParams(
                mScreenWidth, (int) (mScreenWidth * 3 / 5.0F));
        scrollView.setHeaderLayoutParams(localObject);
        // onRefreshListener is a field initialised at construction, so it already exists when
        // initView runs.
        scrollView.setOnRefreshListener(onRefreshListener);
        loadViewForCode();
    }

    /**
     * 用代码加载头部、缩放区和内容区视图
     */
    private void loadViewForCode() {
        View headView;
        // The two header layouts differ. lvContent exists only in the own-page header, and
        // hotProgress and tvHot exist only in the other-user header, so the unused ones stay null
        // and later code null-checks them.
        if (isSelf) {
            headView = LayoutInflater.from(mActivity)
                    .inflate(R.layout.profile_head_view, null, false);
            lvContent = (LinearLayout) headView.findViewById(R.id.ll_lv_content);
        } else {
            headView = LayoutInflater.from(mActivity)
                    .inflate(R.layout.profile_other_head_view, null, false);
            hotProgress = (ProgressBar) headView.findViewById(R.id.hot_progress);
            tvHot = (TextView) headView.findViewById(R.id.tv_hot);
        }
        // initHeaderView looks up ids that both header layouts must contain. A missing id would
        // leave a null field that bindListener then dereferences.
        initHeaderView(headView);
        View zoomView = LayoutInflater.from(mActivity)
                .inflate(R.layout.profile_zoom_view, null, false);

        // The background image lives in the zoom view, which stretches when the page is pulled.
        // Tapping it also opens the background change flow.
        userBg = (ImageView) zoomView.findViewById(R.id.iv_zoom);
        View contentView = LayoutInflater.from(mActivity)
                .inflate(R.layout.profile_content_view, null, false);
        initContentView(contentView);
        // All three views must be set on the scroll view. initData then hides the whole scroll
        // view until profile data arrives.
        scrollView.setHeaderView(headView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);
    }

    private void initHeaderView(View view) {
        vipContent = (LinearLayout) view.findViewById(R.id.ll_vip_content);
        view_top = view.findViewById(R.id.view_top);
        // Applies the immersive status bar handling to the top spacer view in the header.
        ImmersedStatusbarUtils.initAfterSetContentView(mActivity, view_top);
        mIvRankIcon = (ImageView) view.findViewById(R.id.iv_rank_icon);
        conterMore = (ImageView) view.findViewById(R.id.user_more);//个人中心更多
        conterBack = (ImageView) view.findViewById(R.id.back);//个人中心返回
        userIcon = (ImageView) view.findViewById(R.id.user_icon);//用户头像
        signDayImage = (ImageView) view.findViewById(R.id.day_sign);//签到按钮
        userName = (TextView) view.findViewById(R.id.user_name);//用户姓名
        userSign = (TextView) view.findViewById(R.id.seft_sign);//自我签名
        lvText = (TextView) view.findViewById(R.id.lv_text);//用户等级数字
        tvVip = (TextView) view.findViewById(R.id.tv_vip);
        userSex = (ImageView) view.findViewById(R.id.user_sex);//用户性别icon
        changeBg = (TextView) view.findViewById(R.id.tv_change_bg);//更换背景按钮
        fansLayout = (LinearLayout) view.findViewById(R.id.fans_layout);//粉丝布局
        fansNum = (TextView) view.findViewById(R.id.fans_num);//粉丝数字
        focusLayout = (LinearLayout) view.findViewById(R.id.focus_layout);//关注布局
        focusNum = (TextView) view.findViewById(R.id.focus_num);//关注数字
        zuopinLayout = (LinearLayout) view.findViewById(R.id.zuopin_layout);//作品布局
        zuopinText = (TextView) view.findViewById(R.id.zuopin_num);//作品数字
    }

    private void initContentView(View view) {
        //----------------------用户消息-----------------------------------
        feedBackLayout = (RelativeLayout) view.findViewById(R.id.feed_back_layout);//意见反馈
        vipLayout = (RelativeLayout) view.findViewById(R.id.vip_layout);//VIP
        maretialLayout = (RelativeLayout) view.findViewById(R.id.marteial_layout);//素材库
        draftLayout = (RelativeLayout) view.findViewById(R.id.draft_layout);//草稿
        worksLayout = (RelativeLayout) view.findViewById(R.id.works_layout);//我的作品

        gitfLayout = (RelativeLayout) view.findViewById(R.id.gift_layout);//礼品盒
        // oneLayout and twoLayout hold the sections that appear only on one's own page. initData
        // hides them for other users.
        oneLayout = (LinearLayout) view.findViewById(R.id.one_layout);
        twoLayout = (LinearLayout) view.findViewById(R.id.two_layout);
        clubLayout = (RelativeLayout) view.findViewById(R.id.club_layout);//社团
        medalLayout = (RelativeLayout) view.findViewById(R.id.medal_layout);//勋章
        collectLayout = (RelativeLayout) view.findViewById(R.id.collect_layout);//收藏
        taskLayout = (RelativeLayout) view.findViewById(R.id.task_layout);//我的任务
        setLayout = (RelativeLayout) view.findViewById(R.id.set_layout);//设置
        clubImage = (ImageView) view.findViewById(R.id.club_image);
        medalImage = (ImageView) view.findViewById(R.id.medal_image);//勋章
        collectImage = (ImageView) view.findViewById(R.id.collect_image);//收藏
        clubText = (TextView) view.findViewById(R.id.club_text);//社团
        medalText = (TextView) view.findViewById(R.id.medal_text);//勋章
        collectText = (TextView) view.findViewById(R.id.collect_text);//收藏
        coinNum = (TextView) view.findViewById(R.id.leave_coin);
        leaveMoneyPb = (ProgressBar) view.findViewById(R.id.leave_menoy_pb);
        leaveMoneyFailed = (TextView) view.findViewById(R.id.leave_monoy_failed);
        fanjulayout = (LinearLayout) view.findViewById(R.id.fanjulayout);
        userToThemlayout = (RelativeLayout) view.findViewById(R.id.rl_user_hisplay_content);
        userCacheContent = (RelativeLayout) view.findViewById(R.id.rl_user_cache_content);
    }

    /**
     * Every listener is this fragment, and onClick tells the views apart by id. Views that are not
     * registered here, such as R.id.lv_image, never reach the switch.
     */
    private void bindListener() {
        userIcon.setOnClickListener(this);
        signDayImage.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        conterBack.setOnClickListener(this);
        focusLayout.setOnClickListener(this);
        zuopinLayout.setOnClickListener(this);
        maretialLayout.setOnClickListener(this);
        draftLayout.setOnClickListener(this);
        worksLayout.setOnClickListener(this);
        gitfLayout.setOnClickListener(this);
        clubLayout.setOnClickListener(this);
        medalLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        feedBackLayout.setOnClickListener(this);
        taskLayout.setOnClickListener(this);
        setLayout.setOnClickListener(this);
        tixingBut.setOnClickListener(this);
        conterMore.setOnClickListener(this);
        // lvContent is null on another user's page because that header layout lacks it.
        if (lvContent != null) {
            lvContent.setOnClickListener(this);
        }
        lvText.setOnClickListener(this);
        userToThemlayout.setOnClickListener(this);
        userCacheContent.setOnClickListener(this);
        leaveMoneyFailed.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        changeBg.setOnClickListener(this);
        userBg.setOnClickListener(this);
        vipContent.setOnClickListener(this);
    }

    private void initData() {
        // One's own page shows the owner-only sections. The back button appears only when the page
        // is not hosted as a tab of the main screen.
        if (isSelf) {
            oneLayout.setVisibility(View.VISIBLE);
            twoLayout.setVisibility(View.VISIBLE);
            if (!isFromMain) {
                conterBack.setVisibility(View.VISIBLE);
            }
        } else {
            // On another user's page the more menu appears, owner-only sections are hidden, and
            // the club and collect entries are relabelled. The collect entry therefore opens a
            // private chat instead of the collection.
            conterMore.setVisibility(View.VISIBLE);
            oneLayout.setVisibility(View.GONE);
            twoLayout.setVisibility(View.GONE);
            clubText.setText("TA 的社团");
            collectText.setText("私信");
            conterBack.setVisibility(View.VISIBLE);
            fanjulayout.setVisibility(View.GONE);
            collectImage.setImageResource(R.drawable.person_message);
        }
        // Both the content and the retry bar start hidden. The cache preload or a network result
        // makes the content visible, and failures show the retry bar.
        scrollView.setVisibility(View.GONE);
        tixingLayout.setVisibility(View.GONE);
        // 缓存属于当前登录用户时先加载本地数据
        if (isSelf) {
            if (GlobleData.G_User != null) {
                String userId = GlobleData.G_User.getId();
                if (!TextUtils.isEmpty(userId)) {
                    if (userId.equals(flagUserId)) {
                        preLoadLocaData();
                    }
                }
            }
            // Online, the profile is fetched even if the cache was shown. Offline, the retry bar
            // appears only when no cache was read, so a cached page stays on screen.
            if (NetWorkConnectUtil.isNetworkConnected(mActivity)) {
                getPersonData();
            } else {
                if (isEmptyJson()) {
                    noNetTips();
                }
            }
        } else {
            // Other users' pages have no cache and are always fetched.
            getPersonData();
        }
        // The balance shown is always the logged-in user's, whichever profile is open; onResume,
        // which follows creation, fetches it.
        initOSS();
    }

    private void initOSS() {
        // Builds the storage client that uploadData uses, with credentials, 15-second timeouts, up
        // to 5 concurrent requests and 2 retries on error.
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时 15 秒
        conf.setSocketTimeout(15 * 1000); // socket超时 15 秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        OSSLog.enableLog();
        oss = new OSSClient(mActivity.getApplicationContext(), "http://oss-cn-hangzhou.aliyuncs.com", credentialProvider, conf);
    }

    @Override
    public void onResume() {
        super.onResume();
        // These static flags are set before opening screens that may change the profile, such as
        // works and VIP; the screens that change drafts set NewUserCenter.isChange. They trigger one reload on return, but only when this fragment sits in
        // MainActivity. They are cleared before the reload so it happens once per change.
        if ((isChange || NewUserCenter.isChange || attentionChange) && mActivity instanceof MainActivity) {
            if (isChange || NewUserCenter.isChange) {
                isChange = false;
                NewUserCenter.isChange = false;
            }
            if (attentionChange) {
                attentionChange = false;
            }
            // Runs after the flags are cleared. A change made while this load is in flight sets
            // them again and triggers another reload on the next resume.
            getPersonData();
        }
        // Heat figures exist only in the other-user header, so they are fetched only for those
        // pages. getUserHeat skips the call while an earlier one is pending.
        if (!isSelf) {
            getUserHeat();
        }
        // The balance and the background hint are refreshed on every resume, whether or not the
        // profile reloads.
        queryBalance();
        refreshState();
    }

    /**
     * The change-background hint shows only for members (isHuiyuan >= 1), and only until the first
     * time the picker is opened, which clears the "isFirst" flag. A guest is left as is here (a
     * resume is no reason to send them to sign-in).
     */
    private void refreshState() {
        // A signed-in member sees the hint while the "isFirst" flag is true. When the flag is
        // false the visibility is left as it is here, because choiseBgPrompt already hid it.
        if (isSelf && !"-1".equals(GlobleData.G_User.getId())) {
            int isHuiyuan = GlobleData.G_User.getIsHuiyuan();
            if (1 <= isHuiyuan) {
                boolean isFirst = SharePreferenceUtils.getBooleanFromSharePreference(mActivity, "change_bg", "isFirst");
                if (isFirst) {
                    changeBg.setVisibility(View.VISIBLE);
                }
            } else {
                changeBg.setVisibility(View.GONE);
            }
        }

    }

    private void getPersonData() {
        // The loading dialog is created lazily and reused for every later load.
        if (loadingDialog == null) {
            loadingDialog = DialogUtil.createDialog(getActivity());
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        String ver = Uitl.getVersionName(getActivity());
        // The base URL is extended with "&" parameters, so API_Person must already contain a query
        // string. visitorId is always the signed-in id, while userId is the profile being viewed.
        String url = API.API_Person + "&userId=" + userId + "&visitorId=" + GlobleData.G_User.getId() + "&ver=" + ver;
        HttpUtil.get(url, new BaseJsonHttpResponseHandler<FenghuiUser>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, FenghuiUser user) {
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }
                if (null == muser) {
                    isHasUserInfo = false;
                }
                if (isSelf) {
                    if (isEmptyJson()) {
                        noNetTips();
                    }
                } else {
                    noNetTips();
                }
                ToastUtil.showMessage("数据加载失败");
                stopRefresh();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, FenghuiUser user) {

                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }
                stopRefresh();
                if (user != null) {
                    FenghuiUser.User user1 = user.getUser();
                    if (user1 != null) {
                        if (isSelf) {
                            // The owner id is written together with the cache file. Without it,
                            // the next launch's check in initData would never match and the cache
                            // would be ignored.
                            if (sharedPreferences != null) {
                                SharedPreferences.Editor edit = sharedPreferences.edit();
                                if (edit != null) {
                                    edit.putString("userId", GlobleData.G_User.getId()).commit();
                                }
                            }
                            // Caches only the inner user object. preLoadLocaData therefore
                            // deserialises the cache straight to FenghuiUser.User.
                            String json = JSonHelper.SerializeToJson(user1);
                            if (!TextUtils.isEmpty(json)) {
                                FileUtil.cacheResult("mine_page.json", json.toString());
                            }
                        }
                        tixingLayout.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        muser = user1;
                        isHasUserInfo = true;
                        vipContent.setVisibility(View.VISIBLE);
                        // Unlike resetData, this path always reloads the background, and it uses
                        // the background display options. The URL is kept so the picker can
                        // receive it.
                        String newOssPath = user1.getPersonBackImg();
                        userBgPicOssPath = newOssPath;
                        if (!TextUtils.isEmpty(newOssPath)) {
                            ImageLoader.getInstance().displayImage(newOssPath, userBg,
                                    FaceApplication.userBgOptions);
                        }
                        ImageLoader.getInstance().displayImage(user1.getUserRankIcon(), mIvRankIcon);
                        userName.setText(user1.getNick());
                        focusNum.setText(user1.getAttentionCount() + "");
                        fansNum.setText(user1.getFansCount() + "");
                        zuopinText.setText(user1.getSubjectCount() + "");
                        lvText.setText("LV." + user1.getUserRank());
                        // A sex value of 0 shows the boy icon, and any other value shows the girl
                        // icon.
                        userSex.setImageResource(user1.getSex() == 0 ? R.drawable.sex_boy : R.drawable.sex_girl);
                        String mUserSign = user1.getInstruction();
                        if (TextUtils.isEmpty(mUserSign)) {
                            userSign.setText("这家伙很懒，什么都没有留下");
                        } else {
                            userSign.setText(mUserSign);
                        }
                        if (isSelf) {
                            // An isSign value of 0 shows the not-yet-signed icon, and any other
                            // value shows the signed icon. sign and onEventMainThread switch the
                            // same image to the signed state.
                            if (user1.getIsSign() == 0) {
                                signDayImage.setImageResource(R.drawable.menber_signin);
                            } else {
                                signDayImage.setImageResource(R.drawable.menber_signin_android_hl);
                            }
                            // Copies rank, rank icons and member level into the global user and
                            // saves it to the last-login file. refreshState and the background
                            // change click both read isHuiyuan from that global user.
                            GlobleData.G_User.setUserRankIcon(user1.getUserRankIcon());
                            GlobleData.G_User.setUserRank(user1.getUserRank());
                            GlobleData.G_User.setUserRankListIcon(user1.getUserRankListIcon());
                            GlobleData.G_User.setIsHuiyuan(user1.getIsHuiyuan());
                            String fileName = SDCardUtil.getLastLoginFile();
                            JSonHelper.SaveToFile(fileName, GlobleData.G_User);
                        } else {
                            // The follow button reflects isFollow. A value outside 0 to 2 leaves
                            // whatever icon was shown before.
                            if (user1.getIsFollow() == 0)// 0为没关注，1为关注，2为互相关注
                            {
                                signDayImage.setImageResource(R.drawable.person_attention);
                            } else if (user1.getIsFollow() == 1) {
                                signDayImage.setImageResource(R.drawable.person_hav_attention);
                            } else if (user1.getIsFollow() == 2) {
                                signDayImage.setImageResource(R.drawable.person_focus_each);
                            }

                        }
                        ImageLoader.getInstance().displayImage(user1.getAvatar(), userIcon, FaceApplication.headOptions);
                    } else {
                        // The response parsed but held no inner user. The same retry-bar rules as
                        // for a failure apply, but isHasUserInfo and muser are left unchanged.
                        if (isSelf) {
                            if (isEmptyJson()) {
                                noNetTips();
                            }
                        } else {

                            noNetTips();
                        }
                    }
                } else {
                    // No body was parsed at all. The info flag is cleared only when nothing had
                    // been shown before.
                    if (null == muser) {
                        isHasUserInfo = false;
                    }
                    if (isSelf) {
                        if (isEmptyJson()) {
                            noNetTips();
                        }
                    } else {
                        noNetTips();
                    }
                }
            }

            @Override
            protected FenghuiUser parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Any parse exception is printed and turned into null, which sends the response to
                // onSuccess with a null body instead of to onFailure.
                try {
                    return JSonHelper.DeserializeJsonToObject(FenghuiUser.class, rawJsonData);

                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }, getActivity());
    }

    public void queryBalance() {
        // Shows the spinner in place of the number and hides the retry text while the request
        // runs.
        leaveMoneyPb.setVisibility(View.VISIBLE);
        coinNum.setVisibility(View.INVISIBLE);
        leaveMoneyFailed.setVisibility(View.GONE);
        // The balance is always requested for the signed-in id, whichever profile is open.
        String url = API.API_getUserBalance + "&userId=" + GlobleData.G_User.getId();
        HttpUtil.get(url, new BaseJsonHttpResponseHandler<GetUserBalanceResult>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, GetUserBalanceResult getUserBalanceResult) {
                leaveMoneyPb.setVisibility(View.INVISIBLE);
                coinNum.setVisibility(View.VISIBLE);
                leaveMoneyFailed.setVisibility(View.GONE);
                // A null result leaves the coin number visible with whatever text it held before.
                if (getUserBalanceResult != null) {
                    coinNum.setText(getUserBalanceResult.getUserBalance().getFhCoin() + "");
                }
            }

            @Override
            protected GetUserBalanceResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // This parser does not catch exceptions, unlike the profile and heat parsers.
                return JSonHelper.DeserializeJsonToObject(GetUserBalanceResult.class, rawJsonData);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, GetUserBalanceResult getUserBalanceResult) {
                // Shows the retry text. Tapping it goes through onClick back into queryBalance.
                leaveMoneyPb.setVisibility(View.INVISIBLE);
                coinNum.setVisibility(View.INVISIBLE);
                leaveMoneyFailed.setVisibility(View.VISIBLE);
            }

        }, getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed result from the settings screen restarts MainActivity and finishes the host
        // activity.
        if (requestCode == SET_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                startActivity(new Intent(getActivity(), MainActivity.class));
                getActivity().finish();
            }
        } else if (requestCode == EDIT_USER_INFO) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String nick = data.getStringExtra("nick");
                    String addr = data.getStringExtra("addr");
                    String sex = data.getStringExtra("sex");
                    String write = data.getStringExtra("write");
                    String avatar = data.getStringExtra("avatar");
                    muser.setNick(nick);
                    if (sex.equals("男")) {
                        muser.setSex(0);
                    } else {
                        muser.setSex(1);
                    }
                    ImageLoader.getInstance().displayImage(avatar, userIcon, FaceApplication.headOptions);
                    muser.setAddr(addr);
                    muser.setInstruction(write);
                    muser.setAvatar(avatar);
                    userName.setText(nick);
                    userSex.setImageResource(muser.getSex() == 1 ? R.drawable.sex_girl : R.drawable.sex_boy);
                    userSign.setText(write);
                }
            }
        } else if (requestCode == UserCenterVideoActivity_RequstCode) {
            if (isSelf) {
                if (data != null) {
                    if (data.hasExtra("duandongmanCount")) {
                        int cartoonCount = data.getIntExtra("duandongmanCount", 0);
                        int storyCount = data.getIntExtra("storyCount", 0);
                        if (muser != null) {
                            muser.setSubjectCount(cartoonCount);
                            muser.setStoryCount(storyCount);
                        }
                    }
                }
            }
        } else if (resultCode == 1111) {

            if (requestCode == RESULT_PICK_PHOTO_NORMAL) {
                if (data != null) {
                    if (!NetWorkConnectUtil.isNetworkConnected(mActivity)) {
                        ToastUtil.showMessage("网络异常，无法上传图片~");
                        return;
                    }
                    //-----------------------本地
                    if (data.getBooleanExtra("success_local", false)) {
                        if (resultBitmap != null) {
                            upLoadUserBg();
                        } else {
                            ToastUtil.showMessage("图片获取失败");
                        }
                        //-----------------------服务器
                    } else {
                        userBgPicSeverPath = data.getStringExtra("image_path");
                        if (!TextUtils.isEmpty(userBgPicSeverPath)) {
                            uploadDataToSever();
                        } else {
                            ToastUtil.showMessage("图片获取失败");
                        }
                    }
                }
            }
        }
    }

    private void upLoadUserBg() {
        // This repeats the network check, so the method can also be called from places other than
        // onActivityResult.
        if (!NetWorkConnectUtil.isNetworkConnected(mActivity)) {
            ToastUtil.showMessage("网络出现异常~");
            return;
        }
        // The dialog stays up until the storage upload fails, or until registration or the image
        // load that follows it finishes.
        alertDialog.show();
        // The object key combines a date folder with a random UUID whose dashes are stripped,
        // giving 32 hex characters. The server gets the key without the "imgPerson/" prefix, for
        // example "<date>/<32 hex>.jpg" against "imgPerson/<date>/<32 hex>.jpg".
        String uuid = UUID.randomUUID().toString().replace("-", "");
        String time = DateUtil.dateToString();
        userBgPicSeverPath = time + "/" + uuid + ".jpg";
        userBgPicOssPath = "imgPerson/" + userBgPicSeverPath;
        // The bitmap is captured before the asynchronous put, so clearing the static field later
        // does not change the bytes being sent.
        final Bitmap bitmap = resultBitmap;
        final PutObjectRequest put = new PutObjectRequest(Conf.ossTestDb, userBgPicOssPath, Uitl.bitmap2Bytes(bitmap));
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });
        // One-element arrays track completion and success for each upload slot. This put uses slot
        // 0, so the first callback decides the outcome.
        boolean[] hasComplete = new boolean[1];
        boolean[] uploadSuccess = new boolean[1];
        uploadData(put, 0, hasComplete, uploadSuccess);
    }

    /**
     * type indexes the shared flag arrays. When several puts share the arrays, follow-up work
     * starts only after every slot has reported.
     */
    private void uploadData(final PutObjectRequest put, final int type, final boolean[] hasComplete,
                            final boolean[] uploadSuccess) {
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The storage callbacks are handled through runOnUiThread, so the flags, the
                // dialog and the views are touched only on the main thread.
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The slot is marked done first. Then every slot must be complete, and
                        // only then must every slot have succeeded. With one slot, a success here
                        // always goes on to registration.
                        hasComplete[type] = true;
                        uploadSuccess[type] = true;
                        boolean complete = true;
                        for (int i = 0; i < hasComplete.length; i++) {
                            if (!hasComplete[i]) {
                                complete = false;
                                break;
                            }
                        }
                        if (complete) {
                            boolean success = true;
                            for (int i = 0; i < uploadSuccess.length; i++) {
                                if (!uploadSuccess[i]) {
                                    success = false;
                                    break;
                                }
                            }
                            if (success) {

                                // The dialog stays up while uploadDataToSever registers the new
                                // path. That request's callbacks close it.
                                alertDialog.show();

                                uploadDataToSever();
                            } else {
                                ToastUtil.showMessage("数据提交失败,请重新尝试");
                                alertDialog.dismiss();
                            }
                        }

                    }
                });

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion,
                                  ServiceException serviceException) {
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A failed slot counts as complete. Once all slots have reported, the user
                        // sees the failure toast and the dialog closes.
                        hasComplete[type] = true;
                        boolean complete = true;
                        for (int i = 0; i < hasComplete.length; i++) {
                            if (!hasComplete[i]) {
                                complete = false;
                                break;
                            }
                        }
                        if (complete) {
                            ToastUtil.showMessage("数据提交失败,请重新尝试");
                            alertDialog.dismiss();
                        }
                        uploadSuccess[type] = false;

                    }
                });

                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }

            }
        });
    }

    private void uploadDataToSever() {
        // Registers the background for the signed-in user. imgPath is the relative path, not the
        // prefixed storage key.
        RequestParams requestParams = new RequestParams();
        requestParams.put("userId", GlobleData.G_User.getId());
        requestParams.put("imgPath", userBgPicSeverPath);
        HttpUtil.post(API.API_UP_USER_CENTER_BG, requestParams, new BaseJsonHttpResponseHandler<UserPicResult>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, UserPicResult resultBase) {


                if (resultBase != null) {
                    // Only a status of 1 with an image counts as success. The returned URL
                    // replaces userBgPicOssPath, so the picker and later reloads see the new
                    // background.
                    if (resultBase.getStatus() == 1) {
                        ImageSource image = resultBase.getImage();
                        if (null != image) {
                            String imgUrl = image.getImgUrl();
                            userBgPicOssPath = imgUrl;
                            // The dialog closes from the image listener in every outcome of the
                            // load: failed, completed or cancelled. Every other branch below
                            // closes it directly.
                            ImageLoader.getInstance().displayImage(userBgPicOssPath, userBg, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    alertDialog.dismiss();
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    alertDialog.dismiss();
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    alertDialog.dismiss();
                                }
                            });

                        } else {
                            alertDialog.dismiss();
                        }
                    } else {
                        alertDialog.dismiss();
                    }
                } else {
                    alertDialog.dismiss();
                }
            }

            @Override
            protected UserPicResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return JSonHelper.DeserializeJsonToObject(UserPicResult.class, rawJsonData);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, UserPicResult errorResponse) {
                alertDialog.dismiss();
            }

        }, mActivity);
    }

    /**
     * Shows the dialog and sends a sign-in request with argument 1 through SignAction. The result
     * object is cast to FenghuiResultBase, so the callback expects that type.
     */
    public void sign() {
        if (alertDialog == null) {
            alertDialog = DialogUtil.createDialog(getActivity());
        }
        if (alertDialog != null) {
            alertDialog.show();
        }
        SignAction.signAction(getActivity(), 1, new HttpRequesInterface() {

            @Override
            public void onSuccess(Object obj) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                if (obj != null) {
                    FenghuiResultBase model = (FenghuiResultBase) obj;
                    // A status of 1 marks muser as signed, switches the icon and shows the result
                    // popup when sign data is present. A status of 23 produces no message, and any
                    // other status shows the server message.
                    if (model.getStatus() == 1) {
                        UmengAnalytics.clickEventAnalytic(getActivity(), "sign_click");
                        ToastUtil.showToastMessage(getActivity(), "签到成功");
                        if (muser != null) {
                            muser.setIsSign(1);
                        }
                        signDayImage.setImageResource(R.drawable.menber_signin_android_hl);
                        if (model.getSign() != null) {
                            showSginResult(model.getSign().getContinuous(), model.getSign().getValue());
                        }
                    } else if (model.getStatus() != 23) {
                        ToastUtil.showToastMessage(getActivity(), "签到失败" + model.getMsg());
                    }
                } else {
                    ToastUtil.showToastMessage(getActivity(), "签到失败");
                }

            }

            @Override
            public void onFail() {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                ToastUtil.showToastMessage(getActivity(), "签到失败");
            }

        });
    }

    /**
     * 显示签到成功页面
     *
     * @param days 连续签到天数
     * @param hot  增加的热度值
     */
    public void showSginResult(int days, int hot) {
        // A detached fragment has no activity to build the dialog from, so the popup is skipped.
        if (getActivity() == null) {
            return;
        }
        dialog = new Dialog(getActivity(), R.style.mystyle);
        View diaView = LayoutInflater.from(getActivity()).inflate(R.layout.sign_dialog, null);
        dialog.setContentView(diaView);
        TextView times = (TextView) diaView.findViewById(R.id.days);
        TextView hots = (TextView) diaView.findViewById(R.id.hot);

        // Both counts are written through SignTextSpan: days get the suffix "天" and hot gets a
        // leading "+". For example, 3 and 5 become "3天" and "+5".
        SignTextSpan daySpain = new SignTextSpan(getActivity(), times);
        daySpain.setContent(days + "天", null);

        SignTextSpan hotSpain = new SignTextSpan(getActivity(), hots);
        hotSpain.setContent("+" + hot, null);

        Window window = dialog.getWindow();
        // The popup is half the stored screen width, for example 1080 gives 540 pixels, and as
        // tall as its content.
        window.setLayout(GlobleData.screenWidth * 1 / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(R.drawable.shape_login_bg);
        dialog.show();
        // Closes the popup after 1500 ms if it is still showing. The Handler is bound to the
        // thread that called this method.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        }, 1500);
    }


    /**
     * true follows and sends the profile id as attentionId, while false unfollows and sends it as
     * id. Both send the signed-in id as userId, the push device token, or "" when none is stored,
     * and the app version.
     */
    private void focus(final boolean bAttention) {
        if (alertDialog == null) {
            alertDialog = DialogUtil.createDialog(getActivity());
        }
        if (alertDialog != null) {
            alertDialog.show();
        }
        RequestParams params = new RequestParams();
        if (bAttention) {
            params.add("attentionId", String.valueOf(userId));
        } else {
            params.add("id", String.valueOf(userId));
        }
        SharedPreferences sp = getActivity().getSharedPreferences("umeng_push",
                Activity.MODE_PRIVATE);
        String deviceToken = sp.getString("deviceToken", "");
        params.add("deviceToken", deviceToken);
        String ver = Uitl.getVersionName(getActivity());
        params.add("ver", ver);
        String url;
        String sFail;
        String sucStr;
        if (bAttention) {
            url = API.API_Attention;
        } else {
            url = API.API_CancelAttention;
        }
        if (bAttention) {
            sFail = "关注失败";
        } else {
            sFail = "取消关注失败";
        }
        if (bAttention) {
            sucStr = "关注成功";
        } else {
            sucStr = "取消关注成功";
        }
        params.add("userId", String.valueOf(GlobleData.G_User.getId()));
        final String failMessage = sFail;
        final String successStr = sucStr;
        HttpUtil.post(url, params, new BaseJsonHttpResponseHandler<FenghuiResultBase>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FenghuiResultBase errorResponse) {


                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                ToastUtil.showToastMessage(getActivity(), failMessage);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, FenghuiResultBase model) {


                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                if (model != null) {
                    // On status 1 the server's isFollow is stored and the button set. After a
                    // follow, values 1 and 2 pick their icons. After an unfollow the plain follow
                    // icon is always shown.
                    if (model.getStatus() == 1) {
                        ToastUtil.showToastMessage(getActivity(), successStr);
                        if (bAttention) {
                            muser.setIsFollow(model.getIsFollow());
                            if (model.getIsFollow() == 1) {
                                signDayImage.setImageResource(R.drawable.person_hav_attention);
                            } else if (model.getIsFollow() == 2) {
                                signDayImage.setImageResource(R.drawable.person_focus_each);
                            }
                        } else {
                            muser.setIsFollow(model.getIsFollow());
                            {
                                signDayImage.setImageResource(R.drawable.person_attention);
                            }
                        }
                    } else if (model.getStatus() == 4) {
                        if (bAttention) {
                            ToastUtil.showToastMessage(getActivity(), "重复关注");
                            muser.setIsFollow(1);
                        }
                    } else {
                        ToastUtil.showToastMessage(getActivity(), failMessage
                                + model.getMsg());
                    }
                } else {
                    ToastUtil.showToastMessage(getActivity(), failMessage);
                }

            }

            @Override
            protected FenghuiResultBase parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                try {
                    // Parse exceptions become null, which lands in the "model == null" failure
                    // toast in onSuccess.
                    return JSonHelper.DeserializeJsonToObject(FenghuiResultBase.class, rawJsonData);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

        }, getActivity());
    }


    /**
     * Two steps: first the IM contact service blacklists the user, then, only if that succeeds,
     * the server records it with action 0. The toasts use the application context, so they work
     * even if the fragment has left its activity.
     */
    public void addBlack(final String userId, final Context context) {
        IYWContactService iywContactService = LoginSampleHelper.getInstance().getIMKit().getContactService();
        iywContactService.addBlackContact(userId, LoginSampleHelper.APP_KEY, new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {
                AddBalkName.addBlakName(context, 0, Integer.parseInt(userId), new HttpRequesInterface() {
                    @Override
                    public void onFail() {
                        ToastUtil.showToastMessage(FaceApplication.getApplication(), "拉黑失败");
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        if (obj != null) {
                            FenghuiResultBase fenghuiResultBase = (FenghuiResultBase) obj;
                            if (fenghuiResultBase.getStatus() == 1) {
                                ToastUtil.showToastMessage(FaceApplication.getApplication(), "拉黑成功");
                                // isBlack in muser is passed to MyProjectsActivity when the works
                                // entry is opened.
                                muser.setIsBlack(1);
                            } else {
                                ToastUtil.showToastMessage(FaceApplication.getApplication(), "拉黑失败" + fenghuiResultBase.getMsg());
                            }
                        } else {
                            ToastUtil.showToastMessage(FaceApplication.getApplication(), "拉黑失败");
                        }
                    }
                });
            }

            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onError(int i, String errorMsg) {
                ToastUtil.showToastMessage(FaceApplication.getApplication(), "添加失败");
            }
        });
    }

    /**
     * Mirrors addBlack: the IM blacklist entry is removed first, then the server is told with
     * action 1, and muser's isBlack becomes 0 on success.
     */
    public void remove(final String userId, final Context context) {
        IYWContactService iywContactService = LoginSampleHelper.getInstance().getIMKit().getContactService();
        iywContactService.removeBlackContact(userId, LoginSampleHelper.APP_KEY, new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {
                AddBalkName.addBlakName(context, 1, Integer.parseInt(userId), new HttpRequesInterface() {
                    @Override
                    public void onFail() {
                        ToastUtil.showToastMessage(FaceApplication.getApplication(), "解除拉黑失败");
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        if (obj != null) {
                            FenghuiResultBase fenghuiResultBase = (FenghuiResultBase) obj;
                            if (fenghuiResultBase.getStatus() == 1) {
                                ToastUtil.showToastMessage(FaceApplication.getApplication(), "解除拉黑成功");
                                muser.setIsBlack(0);
                            } else {
                                ToastUtil.showToastMessage(FaceApplication.getApplication(), "解除拉黑失败" + fenghuiResultBase.getMsg());
                            }
                        } else {
                            ToastUtil.showToastMessage(FaceApplication.getApplication(), "解除拉黑失败");
                        }
                    }
                });
            }

            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onError(int i, String errorMsg) {
                ToastUtil.showToastMessage(FaceApplication.getApplication(), "解除拉黑失败");
            }
        });

    }

    @Override
    public void onClick(View v) {

        // Each case is keyed by the view ids registered in bindListener. Most owner-only actions
        // check isSelf again, because the same views exist on both kinds of page.
        switch (v.getId()) {
            case R.id.leave_monoy_failed://数据重新加载

                queryBalance();
                break;
            case R.id.back://个人中心返回
                // Own pages inside the main screen do not finish, since there the button stays
                // hidden and the page is a tab.
                if (!isSelf || !isFromMain) {
                    getActivity().finish();
                }
                break;
            // Own page opens the user's clubs. Another user's page opens that user's clubs, with
            // their id passed as "userId".
            case R.id.club_layout://社团
                UmengAnalytics.clickEventAnalytic(getActivity(), "myClub_click");
                if (isSelf) {
                    Intent intentTeam = new Intent(getActivity(), TeamActivity.class);
                    startActivity(intentTeam);
                } else {
                    Intent intent = new Intent(getActivity(), HisTeamActivity.class);
                    intent.putExtra("userId", userId);
                    startActivity(intent);
                }
                break;
            // These level entries act only on one's own page.
            case R.id.lv_text:
            case R.id.ll_lv_content:
            case R.id.lv_image:
                if (isSelf) {
                    UmengAnalytics.clickEventAnalytic(getActivity(), "hot_click");
                    Intent intent = new Intent(getActivity(), TheHeatValueActivity.class);
                    startActivity(intent);
                }
                break;
            //头像
            case R.id.user_icon:
                // The avatar opens the edit screen only after a profile has loaded. muser is
                // handed over through the static SelfInfoActivity.user field, and the edited
                // values come back under EDIT_USER_INFO.
                if (isSelf) {
                    if (isHasUserInfo) {
                        Intent intent5 = new Intent(getActivity(), SelfInfoActivity.class);
                        if (muser != null) {
                            SelfInfoActivity.user = muser;
                            if (muser.getAvatar() != null) {
                                intent5.putExtra("headurl", muser.getAvatar());
                            }
                        }
                        startActivityForResult(intent5, EDIT_USER_INFO);
                    } else {
                        ToastUtil.showToastMessage(getActivity(), "获取用户信息失败，暂时不能编辑");
                    }
                }

                break;

            //每日任务
            case R.id.task_layout://我的任务
                if (isSelf) {
                    UmengAnalytics.clickEventAnalytic(getActivity(), "day_task_click");
                    Intent intent4 = new Intent(getActivity(), HotDegreeActivity.class);
                    intent4.putExtra("isTask", true);
                    startActivity(intent4);
                }
                break;

            // The fans list and the follow list below open the same screen for the viewed user.
            // They differ only in fragmentType, 2 for fans and 3 for follows.
            case R.id.fans_layout://粉丝
                Intent fensiIntent = new Intent(getActivity(), FensiActivity.class);
                fensiIntent.putExtra("userId", userId);
                fensiIntent.putExtra("fragmentType", 2);
                startActivity(fensiIntent);

                break;
            //关注跳转到关注列表
            case R.id.focus_layout:
                Intent foucesIntent = new Intent(getActivity(), FensiActivity.class);
                foucesIntent.putExtra("userId", userId);
                foucesIntent.putExtra("fragmentType", 3);
                startActivity(foucesIntent);
                break;
            case R.id.zuopin_layout:
                if (muser != null) {
                    // Setting the flag makes the next resume in MainActivity reload the profile,
                    // so work counts changed in that screen show up.
                    attentionChange = true;
                    Intent intent = new Intent(getActivity(), MyProjectsActivity.class);
                    intent.putExtra("userId", muser.getId());
                    intent.putExtra("isBlack", muser.getIsBlack() == 0 ? false : true);
                    startActivityForResult(intent, UserCenterVideoActivity_RequstCode);
                }
                break;
            case R.id.marteial_layout://素材库

                if (isSelf) {
                    UmengAnalytics.clickEventAnalytic(getActivity(), "marterial_lib_click");
                    Intent intentSuCai = new Intent(getActivity(), MarterialActivity.class);
                    startActivity(intentSuCai);
                }


                break;
            case R.id.draft_layout://草稿

                if (isSelf) {
                    UmengAnalytics.clickEventAnalytic(getActivity(), "member_draft_click");
                    Intent intent = new Intent(getActivity(), NewDraftActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.works_layout://我的作品

                if (isSelf) {
                    Intent intent = new Intent(getActivity(), WorksActivity.class);
                    startActivity(intent);
                }


                break;
            //礼品盒
            case R.id.gift_layout:
                UmengAnalytics.clickEventAnalytic(getActivity(), "gift_click");
                Intent intentGift = new Intent(getActivity(), GiftsBoxActivity.class);
                startActivity(intentGift);
                break;
            // The list needs a network connection and a signed-in user. Uitl.adjustHasLogin
            // decides the second check.
            case R.id.rl_user_hisplay_content:
                if (NetWorkConnectUtil.isNetworkConnected(getActivity())) {
                    if (Uitl.adjustHasLogin(getActivity())) {
                        Intent it = new Intent(getActivity(), ToThemActivity.class);
                        startActivity(it);
                    }
                } else {
                    ToastUtil.showMessage("网络出现异常~~");
                }
                break;
            //缓存管理
            case R.id.rl_user_cache_content:
                Intent cacheIntent = new Intent(getActivity(), UserCacheActivity.class);
                startActivity(cacheIntent);
                break;
            case R.id.medal_layout:
                if (muser != null) {
                    UmengAnalytics.clickEventAnalytic(getActivity(), "medal_wall_click");
                    Intent medalIntent = new Intent(getActivity(), MedalWallActivity.class);
                    medalIntent.putExtra("userId", muser.getId());
                    startActivity(medalIntent);
                }
                break;
            case R.id.collect_layout:
                if (isSelf) {
                    UmengAnalytics.clickEventAnalytic(getActivity(), "collcet_click");
                    Intent intentColect = new Intent(getActivity(),
                            MyCollectionActivity.class);
                    startActivity(intentColect);
                } else if (getActivity() != null) {//私信
                    UmengAnalytics.clickEventAnalytic(getActivity(), "face3_click_IM");
                    if (muser != null) {
                        if (Uitl.adjustHasLogin(getActivity())) {

                            Intent intent1 = LoginSampleHelper.getInstance().getIMKit().getChattingActivityIntent(userId + "", LoginSampleHelper.APP_KEY);
                            startActivityForResult(intent1, 1004);
                        }
                    }
                }
                break;
            // 进入VIP会员界面
            case R.id.vip_layout:
                // Both VIP entries set attentionChange, so member status changed there is reloaded
                // on return.
                attentionChange = true;
                UmengAnalytics.clickEventAnalytic(getActivity(), "open_vip_button_click");
                Intent intent1 = new Intent(mActivity, VIPMembersActivity.class);
                startActivity(intent1);
                break;
            //意见反馈
            case R.id.feed_back_layout:
                // Feedback opens an IM customer-service chat with a fixed contact and group id 0.
                EServiceContact contact = new EServiceContact("技术小哥123", 0);
                YWIMKit imKit = LoginSampleHelper.getInstance().getIMKit();
                Intent intentFeed = imKit
                        .getChattingActivityIntent(contact);
                startActivity(intentFeed);
                break;
            case R.id.set_layout:
                UmengAnalytics.clickEventAnalytic(getActivity(), "set_click_count");
                Intent intentSet = new Intent(getActivity(), SetActivity.class);
                startActivityForResult(intentSet, SET_CODE);
                break;
            case R.id.user_more:
                // The menu needs the IM kit to read the blacklist. Without it the tap does
                // nothing.
                if (LoginSampleHelper.getInstance() == null || LoginSampleHelper.getInstance().getIMKit() == null) {
                    return;
                }
                final IYWContactService contactService = LoginSampleHelper.getInstance().getIMKit().getContactService();
                // The blacklist is enabled and synced before isBlackContact is read, so the first
                // sheet item shows the synced state. A sync error shows nothing.
                IYWContactService.enableBlackList();
                contactService.syncBlackContacts(new IWxCallback() {
                    @Override
                    public void onSuccess(Object... objects) {

                        isBlack = contactService.isBlackContact(userId + "", LoginSampleHelper.APP_KEY);

                        String mesText = null;
                        if (isBlack) {
                            mesText = "解除黑名单";
                        } else {
                            mesText = "加入黑名单";
                        }

                        if (getActivity() != null) {
                            new ActionSheetDialog(getActivity())
                                    .builder()
                                    .setCancelable(false)
                                    .addSheetItem(
                                            mesText,
                                            ActionSheetDialog.SheetItemColor.Blue,
                                            new ActionSheetDialog.OnSheetItemClickListener() {

                                                @Override
                                                public void onClick(int which) {
                                                    // The sheet toggles the blacklist based on the state
                                                    // read when the sheet opened, and only for a
                                                    // signed-in user.
                                                    if (Uitl.adjustHasLogin(getActivity())) {
                                                        if (!isBlack) {
                                                            addBlack(userId + "", getActivity());
                                                        } else {
                                                            remove(userId + "", getActivity());
                                                        }
                                                    }
                                                }
                                            }
                                    ).addSheetItem(
                                    "举报",
                                    ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {

                                        @Override
                                        public void onClick(int which) {
                                            Intent intent = new Intent(getActivity(), ActiveActivity.class);
                                            // The report page receives a URL built from the
                                            // reporter's id and the reported profile's id from
                                            // muser.
                                            intent.putExtra("url", API.reportUser + GlobleData.G_User.getId() + "&reportedUserId=" + muser.getId());
                                            intent.putExtra("name", "举报");
                                            intent.putExtra("adsType", 1);
                                            startActivity(intent);
                                        }
                                    }
                            ).show();

                        }
                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onError(int code, String errorMsg) {

                    }
                });
                break;

            //VIP会员入口
            case R.id.ll_vip_content:
                // The header VIP entry needs a signed-in user, one's own page and a loaded
                // profile.
                if (Uitl.adjustHasLogin(mActivity) && isSelf && isHasUserInfo) {
                    attentionChange = true;
                    UmengAnalytics.clickEventAnalytic(getActivity(), "open_vip_icon_click");
                    intent1 = new Intent(mActivity, VIPMembersActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.day_sign://用户签到
                // On one's own page this button opens the sign detail screen, with sign_flag true
                // when muser is already signed. On another user's page it toggles follow.
                if (isSelf) {
                    if (Uitl.adjustHasLogin(getActivity()) && muser != null) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), SignDetailActivity.class);
                        if (muser.getIsSign() == 0) {
                            intent.putExtra("sign_flag", false);
                            UmengAnalytics.clickEventAnalytic(getActivity(),
                                    "personal_sign_in_click");
                        } else {
                            intent.putExtra("sign_flag", true);
                        }
                        startActivity(intent);
                    }
                } else {
                    if (muser != null) {
                        if (Uitl.adjustHasLogin(getActivity())) {
                            // isFollow 0 sends a follow. 1 (following) and 2 (mutual) both send an
                            // unfollow.
                            focus(muser.getIsFollow() == 0);
                        }
                    }
                }
                break;
            case R.id.tv_change_bg://更换背景图
            case R.id.iv_zoom://更换背景图
                // Both the hint and the background image start the change flow. It is allowed only
                // on one's own page, for a signed-in member whose isHuiyuan is at least 1.
                if (Uitl.adjustHasLogin(mActivity) && isSelf) {
                    int isHuiyuan = GlobleData.G_User.getIsHuiyuan();
                    if (1 <= isHuiyuan) {
                        choiseBgPrompt();
                    }
                }
                break;
            case R.id.tixing_but://从新加载数据
                // The retry bar's button repeats the full load with the loading dialog.
                getPersonData();
                break;
            default:
                break;

        }
    }

    private void choiseBgPrompt() {
        // The sheet's one item clears the first-use flag and the hint, then drops any earlier
        // bitmap. This keeps a stale bitmap from being uploaded when the picker returns without
        // setting a new one.
        new PhotoSheetDialog(mActivity).builder()
                .setCancelable(true)
                .addSheetItem(
                        "更换背景图片",
                        PhotoSheetDialog.SheetItemColor.Blue,
                        new PhotoSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                boolean isFirst = SharePreferenceUtils.getBooleanFromSharePreference(mActivity, "change_bg", "isFirst");
                                if (isFirst) {
                                    SharePreferenceUtils.addSharePreference(mActivity, "change_bg", "isFirst", false);
                                }
                                changeBg.setVisibility(View.GONE);
                                resultBitmap = null;
                                Intent intentG = new Intent(mActivity, UserBgLibsActivity.class);
                                // The current background URL goes to the picker. Its result comes
                                // back under RESULT_PICK_PHOTO_NORMAL with result code 1111.
                                intentG.putExtra("image_path", userBgPicOssPath);
                                startActivityForResult(intentG, RESULT_PICK_PHOTO_NORMAL);
                            }}).show();
    }

    /**
     * A SignEvent whose flag is "success" marks muser as signed and sets the signed icon. Any
     * other flag is ignored.
     */
    @Subscribe
    public void onEventMainThread(SignEvent event) {
        if (event != null && "success".equals(event.getFlag())) {
            if (muser != null) {
                muser.setIsSign(1);
            }
            signDayImage.setImageResource(R.drawable.menber_signin_android_hl);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters exactly once, matching the one-time register in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    public void getUserHeat() {
        // A non-null handle means a request is pending, so repeated resumes do not stack calls.
        // Both callbacks clear the handle, which allows the next fetch.
        if (userHeatRequestHandle == null) {

            RequestParams params = new RequestParams();
            params.put("userId", userId);
            userHeatRequestHandle = HttpUtil.get(API.API_GetUserHeat, params,
                    new BaseJsonHttpResponseHandler<UserHeatResult>() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, String failContent,
                                              UserHeatResult errorResponse) {
                            userHeatRequestHandle = null;
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String content, UserHeatResult result) {
                            userHeatRequestHandle = null;
                            if (result != null) {
                                if (result.getHeart() != null) {
                                    int totalHot = result.getHeart().getTotal();
                                    int hot = result.getHeart().getExpCount();
                                    if (tvHot != null) {
                                        // Shows the raw values as "exp/total", before any
                                        // clamping.
                                        tvHot.setText(hot + "/" + totalHot);
                                    }
                                    if (hotProgress != null) {
                                        //设置hot 进度
                                        totalHot = totalHot < 0 ? 0 : totalHot;
                                        int progress = totalHot == 0 ? hot : hot * 100 / totalHot;
                                        progress = progress < 0 ? 0 : progress;
                                        progress = progress > 100 ? 100 : progress;
                                        hotProgress.setProgress(progress);
                                    }

                                }

                            }

                        }


                        @Override
                        protected UserHeatResult parseResponse(
                                String rawJsonData, boolean isFailure) throws Throwable {
                            try {
                                return JSonHelper.DeserializeJsonToObject(
                                        UserHeatResult.class, rawJsonData);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return null;
                            }
                        }
                    }, getActivity());

        }

    }

    PullToZoomScrollViewEx.OnRefreshListener onRefreshListener = new PullToZoomScrollViewEx.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // Offline, the spinner is still stopped so the header does not stay in the refreshing
            // state.
            if (NetWorkConnectUtil.isNetworkConnected(mActivity)) {
                refreshData();
            } else {
                ToastUtil.showMessage("网络出现异常");
                stopRefresh();
            }
        }
    };

    private void stopRefresh() {
        if (null != scrollView) {
            // The stop is delayed 500 ms on a Handler bound to the calling thread, so even an
            // instant answer shows the refresh briefly.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.stopRefresh();
                }
            }, 500);
        }
    }


    /**
     * 用户下拉刷新数据
     */
    private void refreshData() {
        // Uses the same request as getPersonData but without the loading dialog or the retry bar.
        // A failure only shows a toast, so a page already on screen stays.
        String ver = Uitl.getVersionName(getActivity());
        String url = API.API_Person + "&userId=" + userId + "&visitorId=" + GlobleData.G_User.getId() + "&ver=" + ver;
        HttpUtil.get(url, new BaseJsonHttpResponseHandler<FenghuiUser>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, FenghuiUser user) {
                if (null == muser) {
                    isHasUserInfo = false;
                }
                ToastUtil.showMessage("数据加载失败");
                stopRefresh();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, FenghuiUser user) {

                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }
                stopRefresh();
                if (user != null) {
                    FenghuiUser.User user1 = user.getUser();
                    // resetData ignores a null inner user, so a body without a user changes
                    // nothing and shows no message.
                    resetData(user1);
                } else {
                    ToastUtil.showMessage("数据加载失败");
                }
            }

            @Override
            protected FenghuiUser parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                try {
                    return JSonHelper.DeserializeJsonToObject(FenghuiUser.class, rawJsonData);

                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }, getActivity());
    }

    private void noNetTips() {
        // Shows the retry bar with the network error text. Its button calls getPersonData through
        // onClick.
        tixingLayout.setVisibility(View.VISIBLE);
        tixingText.setText(R.string.network_wron);
        tixingBut.setBackgroundResource(R.drawable.select_reload);
        tixingBut.setText(R.string.network_wron_but);
    }


    /**
     * 进入时加载本地缓存的用户数据
     */
    private void preLoadLocaData() {
        // The read also fills cacheJson, which isEmptyJson consults later when deciding whether to
        // show the retry bar.
        cacheJson = FileUtil.getDataFromDisk("mine_page.json");
        if (!TextUtils.isEmpty(cacheJson)) {
            FenghuiUser.User user = JSonHelper.DeserializeJsonToObject(FenghuiUser.User.class, cacheJson);
            if (null != user) {
                scrollView.setVisibility(View.VISIBLE);
                // resetData also rewrites the cache and the owner flag with the same data.
                resetData(user);
            }
        }
    }


    /**
     * 数据赋值操作
     *
     * @param user1 用户数据
     */
    private void resetData(FenghuiUser.User user1) {
        if (null != user1) {
            // Shares the fill steps of getPersonData's success path, including cache writes for
            // one's own page and the global-user update.
            if (isSelf) {
                if (sharedPreferences != null) {
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    if (edit != null) {
                        edit.putString("userId", GlobleData.G_User.getId()).commit();
                    }
                }
                String json = JSonHelper.SerializeToJson(user1);
                if (!TextUtils.isEmpty(json)) {
                    FileUtil.cacheResult("mine_page.json", json.toString());
                }
            }
            tixingLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            muser = user1;
            isHasUserInfo = true;
            vipContent.setVisibility(View.VISIBLE);
            String newOssPath = user1.getPersonBackImg();
            // 背景图有变化时才重新加载
            if (TextUtils.isEmpty(userBgPicOssPath) || !userBgPicOssPath.equals(newOssPath)) {
                userBgPicOssPath = newOssPath;
                if (!TextUtils.isEmpty(newOssPath)) {
                    ImageLoader.getInstance().displayImage(newOssPath, userBg);
                }
            }
            ImageLoader.getInstance().displayImage(user1.getUserRankIcon(), mIvRankIcon);
            userName.setText(user1.getNick());
            focusNum.setText(user1.getAttentionCount() + "");
            fansNum.setText(user1.getFansCount() + "");
            zuopinText.setText(user1.getSubjectCount() + "");
            lvText.setText("LV." + user1.getUserRank());
            userSex.setImageResource(user1.getSex() == 0 ? R.drawable.sex_boy : R.drawable.sex_girl);
            String mUserSign = user1.getInstruction();
            if (TextUtils.isEmpty(mUserSign)) {
                userSign.setText("这家伙很懒，什么都没有留下");
            } else {
                userSign.setText(mUserSign);
            }
            if (isSelf) {
                if (user1.getIsSign() == 0) {
                    signDayImage.setImageResource(R.drawable.menber_signin);
                } else {
                    signDayImage.setImageResource(R.drawable.menber_signin_android_hl);
                }
                GlobleData.G_User.setUserRankIcon(user1.getUserRankIcon());
                GlobleData.G_User.setUserRank(user1.getUserRank());
                GlobleData.G_User.setUserRankListIcon(user1.getUserRankListIcon());
                GlobleData.G_User.setIsHuiyuan(user1.getIsHuiyuan());
                String fileName = SDCardUtil.getLastLoginFile();
                JSonHelper.SaveToFile(fileName, GlobleData.G_User);
            } else {
                // Same follow-button mapping as on first load: isFollow values outside 0 to 2 keep
                // the previous icon.
                if (user1.getIsFollow() == 0)// 0为没关注，1为关注，2为互相关注
                {
                    signDayImage.setImageResource(R.drawable.person_attention);
                } else if (user1.getIsFollow() == 1) {
                    signDayImage.setImageResource(R.drawable.person_hav_attention);
                } else if (user1.getIsFollow() == 2) {
                    signDayImage.setImageResource(R.drawable.person_focus_each);
                }

            }
            ImageLoader.getInstance().displayImage(user1.getAvatar(), userIcon, FaceApplication.headOptions);
        }
    }

    private boolean isEmptyJson() {
        // True when no cache was ever read or it was empty. That always holds for other users'
        // pages, because only preLoadLocaData sets cacheJson.
        return TextUtils.isEmpty(cacheJson);
    }
}
