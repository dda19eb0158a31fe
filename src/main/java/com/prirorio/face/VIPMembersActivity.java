/*
 * Shows the VIP membership screen: two looping carousels of privilege images with page dots, the
 * user's profile and VIP state fetched from the server, and two level tiles that open a purchase
 * dialog. onCreate wires the views, listeners and local carousel data, then loads the VIP status
 * over the network, switching between the content area and a tip panel for offline, failed or
 * empty loads. Tapping a tile stores the level, opens the dialog and queries the price for the
 * chosen months. updateStatus sets the confirm label to either pay or recharge, and the shared
 * click listener reads that label back to decide what confirm does. A successful purchase reloads
 * the status, and every onResume refreshes the coin balance kept in GlobleData.G_User.
 */
package com.prirorio.face;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.adapter.MyFancyCoverFlowAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.customviews.converflow.FancyCoverFlow;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.BuyVipAction;
import com.prirorio.face.model.CheckVipPriceAction;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.model.FenghuiUser;
import com.prirorio.face.model.GetUserBalanceResult;
import com.prirorio.face.model.GetVipResultAction;
import com.prirorio.face.model.PrivilegeItem;
import com.prirorio.face.model.VipPrice;
import com.prirorio.face.model.VipResultAction;
import com.prirorio.face.model.VipStatus;
import com.prirorio.face.umeng_analytics.UmengAnalytics;
import com.prirorio.face.utils.ActsUtils;
import com.prirorio.face.utils.DateUtil;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.ImageLoadUtils;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitls;
import com.prirorio.face.utils.ViewUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * VIP会员
 */

public class VIPMembersActivity extends BaseActivity {

    private Activity mActivity;
    private LinearLayout llVip1Points;
    private LinearLayout llVip2Points;
    /**
     * Fixed privilege lists built in initVip1Data/initVip2Data; their sizes drive both the dot
     * count and the modulo that maps carousel positions back to list indexes.
     */
    private List<PrivilegeItem> vip1List;
    private List<PrivilegeItem> vip2List;
    private FancyCoverFlow mFancyConverFlow01;
    private FancyCoverFlow mFancyConverFlow02;
    private MyFancyCoverFlowAdapter vip1Adapter;
    private MyFancyCoverFlowAdapter vip2Adapter;
    private TextView mTvTitle;
    /**
     * One dot per privilege item, indexed like vip1List; a slot stays null if inflating that dot
     * threw in initVip1Points, which is why the selection loop checks for null.
     */
    private ImageView[] vip1Points;
    private ImageView[] vip2Points;

    //加载中
    private Dialog vipDialog;
    private DialogUtil.MyAlertDialog alertDialog;


    //画面背景
    private ImageView ivTopBg;
    private View viewTop;

    //加载
    private LinearLayout ll_data_content;
    //用户信息
    private ImageView user_icon;
    private ImageView user_sex;
    private ImageView iv_user_v;
    private TextView user_name;
    private TextView tv_vip_level;
    private TextView tv_vip_date;
    private TextView tv_vip1_price;
    private TextView tv_vip1_status;
    private TextView tv_vip2_price;
    private TextView tv_vip2_status;
    private ImageView iv_rank_icon;

    private RelativeLayout rl_vip1_content;
    private RelativeLayout rl_vip2_content;
    /**
     * Level chosen by tapping a tile (1 or 2); read by showGetVipDialog, checkVipPrice and buyVip.
     */
    private int currentSelectLevel = 0;

    //网络异常提示
    private ImageView iamge_tixing;
    private TextView text_tixing;
    private Button tixing_but;
    private RelativeLayout tixing_layout;

    //选择的月份和支付按钮提示
    private int currentSelectMonth = 0;
    /**
     * These two strings are both the confirm button's label and the signal the click listener
     * compares against, so changing either text changes what confirm does.
     */
    private String CAN_BUT_VIP_TIPS = "确定支付";
    private String IS_SHOULD_GET_COIN_TIPS = "去充值";


    //用户的锋绘币
    private String leaveCion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The loading dialog is created before the layout so that showDialog and dimissDialog have
        // an instance from the first network call onward.
        super.onCreate(savedInstanceState);
        mActivity = this;
        alertDialog = DialogUtil.createDialog(mActivity);

        setContentView(R.layout.activity_vip_members);
        // Order matters: bindListener needs the views found here, and initData needs the adapters
        // that findViews creates.
        findViews();
        bindListener();
        initData();
    }


    @Override
    public void bindListener() {
        mFancyConverFlow01.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The carousel is seeded near Integer.MAX_VALUE / 2 to scroll without end, so the
                // raw position is reduced to a list index; with 4 items, position 1073741821 gives
                // 1073741821 % 4 = 1, the second dot.
                int finalPosition = position % vip1List.size();
                for (ImageView view1 : vip1Points) {
                    if (view1 != null) {
                        view1.setImageResource(R.drawable.vip_point_normal);
                    }
                }
                // All dots are reset first so exactly one looks selected after each swipe.
                vip1Points[finalPosition].setImageResource(R.drawable.vip_point_select);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });
        mFancyConverFlow02.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int finalPosition = position % vip2List.size();
                for (ImageView view1 : vip2Points) {
                    if (view1 != null) {
                        view1.setImageResource(R.drawable.vip_point_normal);
                    }
                }
                vip2Points[finalPosition].setImageResource(R.drawable.vip_point_select);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // One listener serves both tiles, the retry button and the purchase dialog's confirm
        // button, switching on the view id.
        rl_vip1_content.setOnClickListener(clickListener);
        rl_vip2_content.setOnClickListener(clickListener);
        tixing_but.setOnClickListener(clickListener);
    }


    @Override
    public void findViews() {
        // 状态栏位置
        viewTop = findViewById(R.id.navigation_view_top);
        ivTopBg = (ImageView) findViewById(R.id.navigation_top_bg);
        if (viewTop != null) {
            // The top spacer and its background are shown only from KitKat (API 19) upward and
            // hidden below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                viewTop.setVisibility(View.VISIBLE);
                ivTopBg.setVisibility(View.VISIBLE);
            } else {
                viewTop.setVisibility(View.GONE);
                ivTopBg.setVisibility(View.GONE);
            }
        }


        iv_user_v = (ImageView) findViewById(R.id.iv_user_v);
        ll_data_content = (LinearLayout) findViewById(R.id.ll_data_content);
        user_icon = (ImageView) findViewById(R.id.user_icon);
        user_sex = (ImageView) findViewById(R.id.user_sex);
        iv_rank_icon = (ImageView) findViewById(R.id.iv_rank_icon);
        user_name = (TextView) findViewById(R.id.user_name);
        tv_vip_level = (TextView) findViewById(R.id.tv_vip_level);
        tv_vip_date = (TextView) findViewById(R.id.tv_vip_date);
        tv_vip1_price = (TextView) findViewById(R.id.tv_vip1_price);
        tv_vip1_status = (TextView) findViewById(R.id.tv_vip1_status);
        tv_vip2_price = (TextView) findViewById(R.id.tv_vip2_price);
        tv_vip2_status = (TextView) findViewById(R.id.tv_vip2_status);
        rl_vip1_content = (RelativeLayout) findViewById(R.id.rl_vip1_content);
        rl_vip2_content = (RelativeLayout) findViewById(R.id.rl_vip2_content);

        //提示
        iamge_tixing = (ImageView) findViewById(R.id.iamge_tixing);
        text_tixing = (TextView) findViewById(R.id.text_tixing);
        tixing_layout = (RelativeLayout) findViewById(R.id.net_tips);
        tixing_but = (Button) findViewById(R.id.tixing_but);

        mTvTitle = (TextView) findViewById(R.id.navigation_title);
        mTvTitle.setText("VIP会员");

        findViewById(R.id.navigation_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        llVip1Points = (LinearLayout) findViewById(R.id.ll_vip1_points);
        llVip2Points = (LinearLayout) findViewById(R.id.ll_vip2_points);

        mFancyConverFlow01 = (FancyCoverFlow) findViewById(R.id.fancy_cover_view_01);
        ViewGroup.LayoutParams params01 = mFancyConverFlow01.getLayoutParams();
        params01.width = ViewUtils.getScreenWidth(mActivity);
        // Height keeps a 375:146 width-to-height ratio of the screen width; on a 1080 px wide
        // screen this is 1080 * 146 / 375 = 420.48, truncated to 420.
        params01.height = (int) (ViewUtils.getScreenWidth(mActivity) * 1.0f * 146 / 375);
        mFancyConverFlow01.setLayoutParams(params01);

        vip1Adapter = new MyFancyCoverFlowAdapter(mActivity);
        mFancyConverFlow01.setAdapter(vip1Adapter);
        // Unselected items keep full alpha and saturation and are only shrunk to 80%, with no gap
        // and no rotation.
        mFancyConverFlow01.setUnselectedAlpha(1.0f);
        mFancyConverFlow01.setUnselectedSaturation(1.0f);
        mFancyConverFlow01.setUnselectedScale(0.80f);
        mFancyConverFlow01.setSpacing(0);
        mFancyConverFlow01.setMaxRotation(0);
        mFancyConverFlow01.setScaleDownGravity(0.5f);
        // An effectively unlimited action distance applies the scale effect to every visible item,
        // not just those near the centre.
        mFancyConverFlow01.setActionDistance(Integer.MAX_VALUE);


        // Configured the same way as the first carousel; changes to one should usually be mirrored
        // here.
        mFancyConverFlow02 = (FancyCoverFlow) findViewById(R.id.fancy_cover_view_02);
        ViewGroup.LayoutParams params02 = mFancyConverFlow02.getLayoutParams();
        params02.width = ViewUtils.getScreenWidth(mActivity);
        params02.height = (int) (ViewUtils.getScreenWidth(mActivity) * 1.0f * 146 / 375);
        mFancyConverFlow02.setLayoutParams(params02);
        vip2Adapter = new MyFancyCoverFlowAdapter(mActivity);
        mFancyConverFlow02.setAdapter(vip2Adapter);
        mFancyConverFlow02.setUnselectedAlpha(1.0f);
        mFancyConverFlow02.setUnselectedSaturation(1.0f);
        mFancyConverFlow02.setUnselectedScale(0.80f);
        mFancyConverFlow02.setSpacing(0);
        mFancyConverFlow02.setMaxRotation(0);
        mFancyConverFlow02.setScaleDownGravity(0.5f);
        mFancyConverFlow02.setActionDistance(Integer.MAX_VALUE);
    }


    /**
     * 显示网络异常提示
     */
    private void noNetTips() {
        // INVISIBLE rather than GONE keeps the content area's space in the layout while the tip
        // panel covers it; the retry button is shown because a retry can help here.
        tixing_layout.setVisibility(View.VISIBLE);
        ll_data_content.setVisibility(View.INVISIBLE);
        text_tixing.setText(getResources().getString(R.string.no_net_tips));
        iamge_tixing.setImageResource(R.drawable.no_net_pic);
        tixing_but.setVisibility(View.VISIBLE);
    }


    /**
     * 加载失败
     */
    private void loadFailedTips() {
        // Same panel as the offline tip with a different message; the retry button reloads through
        // the tixing_but case of the click listener.
        tixing_layout.setVisibility(View.VISIBLE);
        ll_data_content.setVisibility(View.INVISIBLE);
        text_tixing.setText(getResources().getString(R.string.load_failed_tips));
        iamge_tixing.setImageResource(R.drawable.no_net_pic);
        tixing_but.setVisibility(View.VISIBLE);
    }

    /**
     * 没有数据
     */
    private void noDataTips() {
        tixing_layout.setVisibility(View.VISIBLE);
        ll_data_content.setVisibility(View.INVISIBLE);
        text_tixing.setText(getResources().getString(R.string.no_data_tips));
        iamge_tixing.setImageResource(R.drawable.empty);
        // No retry button for an empty answer, since reloading would return the same empty result.
        tixing_but.setVisibility(View.GONE);
    }


    /**
     * 有数据
     */
    private void haveDate() {
        // Called only after a non-null status result, reversing what the three tip methods do.
        ll_data_content.setVisibility(View.VISIBLE);
        tixing_layout.setVisibility(View.GONE);
    }


    @Override
    public void initData() {
        // Carousel data is local and built before the network check, so the carousels are filled
        // even when the offline tip is shown.
        initVip1Data();
        initVip2Data();
        if (NetWorkConnectUtil.isNetworkConnected(mActivity)) {
            showDialog();
            loadDataFromNet();
        } else {
            noNetTips();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including after returning from the wallet screen opened by the
        // recharge label, so the stored coin balance stays current.
        getLeavePrice();
    }


    @Override
    protected void onDestroy() {
        dimissDialog();
        super.onDestroy();
    }


    public void getLeavePrice() {
        // Requires GlobleData.G_User to be set before this screen opens; its id is appended as the
        // userId query parameter.
        String url = API.API_getUserBalance + "&userId=" + GlobleData.G_User.getId();
        HttpUtil.get(url, new BaseJsonHttpResponseHandler<GetUserBalanceResult>() {
            @Override
            public void onSuccess(int i, Header[] headers, String s, GetUserBalanceResult getActiveDesResult) {
                if (getActiveDesResult != null) {
                    // The coin count arrives as a string and is copied into the global user only
                    // when it is non-empty; a failed request leaves the previous balance in place.
                    leaveCion = getActiveDesResult.getUserBalance().getFhCoin();
                    if (!TextUtils.isEmpty(leaveCion)) {
                        GlobleData.G_User.setFhIcon(Integer.parseInt(leaveCion));
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, GetUserBalanceResult getActiveDesResult) {

            }

            @Override
            protected GetUserBalanceResult parseResponse(String responseString, boolean isFailure) throws Throwable {

                // Response bodies are turned into GetUserBalanceResult through JSonHelper rather
                // than the handler's default parsing.
                return JSonHelper.DeserializeJsonToObject(GetUserBalanceResult.class, responseString);
            }
        }, this);
    }


    private void initVip1Data() {
        vip1List = new ArrayList<>();
        PrivilegeItem privilegeItem = new PrivilegeItem();
        privilegeItem.setIconPath(R.drawable.vip1_a1);
        vip1List.add(privilegeItem);
        PrivilegeItem privilegeItem2 = new PrivilegeItem();
        privilegeItem2.setIconPath(R.drawable.vip1_a3);
        vip1List.add(privilegeItem2);
        PrivilegeItem privilegeItem3 = new PrivilegeItem();
        privilegeItem3.setIconPath(R.drawable.vip1_a4);
        vip1List.add(privilegeItem3);
        PrivilegeItem privilegeItem5 = new PrivilegeItem();
        privilegeItem5.setIconPath(R.drawable.vip1_a5);
        vip1List.add(privilegeItem5);

        // Dots are built before the adapter gets the list so they exist when the first selection
        // event reaches the listener.
        initVip1Points(vip1List);
        vip1Adapter.setData(vip1List);
        //计算一个初始值
        int absoluteValue = Integer.MAX_VALUE / 2;
        int startSelectionPosition = absoluteValue % vip1List.size();
        int pos = absoluteValue - startSelectionPosition;
        mFancyConverFlow01.setSelection(pos);
    }


    private void initVip1Points(List<PrivilegeItem> mActives) {
        // An empty or null list leaves the old dots and array untouched.
        if (mActives == null || mActives.size() == 0) {
            return;
        }
        llVip1Points.removeAllViews();
        int mLength = mActives.size();
        vip1Points = new ImageView[mLength];
        for (int i = 0; i < mLength; i++) {
            try {
                // Inflated with no parent, so the view has no layout params until addView gives it
                // the LinearLayout defaults.
                ImageView point = (ImageView) LayoutInflater.from(mActivity).inflate(R.layout.active_item, null);
                vip1Points[i] = point;
                // The first dot starts selected, matching the initial position computed in
                // initVip1Data.
                if (i == 0) {
                    vip1Points[i].setImageResource(R.drawable.vip_point_select);
                } else {
                    vip1Points[i].setImageResource(R.drawable.vip_point_normal);
                }
                llVip1Points.addView(vip1Points[i]);
                // Must run after addView: setMargin casts the view's params to
                // LinearLayout.LayoutParams, which exist only once the view has been added to the
                // LinearLayout.
                setMargin(vip1Points[i]);
            } catch (Exception e) {
            }
        }
    }

    public void setMargin(View view) {
        LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Spaces the dots 8 dp apart, converted to pixels for the current density.
        mLayoutParams.leftMargin = Uitls.dip2px(mActivity, 8);
        view.setLayoutParams(mLayoutParams);
    }

    /**
     * Mirrors initVip1Data for the second carousel, with four level-2 images.
     */
    private void initVip2Data() {
        vip2List = new ArrayList<>();
        PrivilegeItem privilegeItem = new PrivilegeItem();
        privilegeItem.setIconPath(R.drawable.vip2_b2);
        vip2List.add(privilegeItem);
        PrivilegeItem privilegeItem1 = new PrivilegeItem();
        privilegeItem1.setIconPath(R.drawable.vip2_b4);
        vip2List.add(privilegeItem1);
        PrivilegeItem privilegeItem2 = new PrivilegeItem();
        privilegeItem2.setIconPath(R.drawable.vip2_b5);
        vip2List.add(privilegeItem2);
        PrivilegeItem privilegeItem3 = new PrivilegeItem();
        privilegeItem3.setIconPath(R.drawable.vip2_b6);
        vip2List.add(privilegeItem3);

        initVip2Points(vip2List);
        vip2Adapter.setData(vip2List);
        //计算一个初始值
        int absoluteValue = Integer.MAX_VALUE / 2;
        int startSelectionPosition = absoluteValue % vip2List.size();
        int pos = absoluteValue - startSelectionPosition;
        // With four items this is the same middle position as the first carousel, 1073741820,
        // landing on item 0.
        mFancyConverFlow02.setSelection(pos);
    }


    /**
     * Same as initVip1Points but fills llVip2Points and vip2Points.
     */
    private void initVip2Points(List<PrivilegeItem> mActives) {
        if (mActives == null || mActives.size() == 0) {
            return;
        }
        llVip2Points.removeAllViews();
        int mLength = mActives.size();
        vip2Points = new ImageView[mLength];
        for (int i = 0; i < mLength; i++) {
            try {
                ImageView point = (ImageView) LayoutInflater.from(mActivity).inflate(R.layout.active_item, null);
                vip2Points[i] = point;
                if (i == 0) {
                    vip2Points[i].setImageResource(R.drawable.vip_point_select);
                } else {
                    vip2Points[i].setImageResource(R.drawable.vip_point_normal);
                }
                llVip2Points.addView(vip2Points[i]);
                setMargin(vip2Points[i]);
            } catch (Exception e) {
            }
        }
    }


    //从网络加载数据
    private void loadDataFromNet() {
        // The user id is appended directly to the endpoint string, with no parameter name added
        // here.
        String url = API.API_GET_USER_VIP_STATUS + GlobleData.G_User.getId();
        GetVipResultAction.getVipResultAction(mActivity, url, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object data) {
                // The loading dialog is closed on every outcome, including when this call follows
                // a purchase that showed it.
                dimissDialog();
                if (data == null) {
                    noDataTips();

                } else {
                    VipResultAction result = (VipResultAction) data;
                    if (result != null) {
                        FenghuiUser.User user = result.getUser();
                        // Status and prices are filled and the content revealed even if the result
                        // carries no user; the profile area is then left as before.
                        initVipStatus(result);
                        haveDate();
                        if (user != null) {
                            initUserStatus(user);
                            // Copies the membership level into the global user so other screens
                            // see the new level after a purchase.
                            GlobleData.G_User.setIsHuiyuan(user.getIsHuiyuan());

                        }
                    }
                }

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFail() {
                dimissDialog();
                loadFailedTips();
            }
        });

    }


    private void showDialog() {
        // Recreates the dialog if it is missing, so showing is possible from any caller.
        if (alertDialog == null) {
            alertDialog = DialogUtil.createDialog(mActivity);
        }
        alertDialog.show();
    }


    private void dimissDialog() {
        // The null check lets onDestroy and the callbacks call this at any time.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * 用户的状态
     *
     * @param user
     */
    private void initUserStatus(FenghuiUser.User user) {
        if (user != null) {
            ImageLoadUtils.showCircleHeaderImg(this, user.getAvatar(), user_icon);
            // Sex value 1 shows the girl icon; every other value shows the boy icon.
            user_sex.setImageResource(user.getSex() == 1 ? R.drawable.sex_girl : R.drawable.sex_boy);
            // INVISIBLE keeps the badge's space so the name row does not shift.
            iv_user_v.setVisibility(user.getVip() == 1 ? View.VISIBLE : View.INVISIBLE);
            ImageLoadUtils.showImg(mActivity, user.getUserRankIcon(), iv_rank_icon);
            int vipLevel = user.getIsHuiyuan();
            // Any membership level of 1 or more colours the name orange; 0 or below leaves it
            // white.
            if (1 <= vipLevel) {
                user_name.setTextColor(Color.parseColor("#ff8200"));
            } else {
                user_name.setTextColor(Color.parseColor("#ffffff"));
            }

            user_name.setText(user.getNick());
        }
    }


    /**
     * vip状态
     *
     * @param result
     */
    private void initVipStatus(VipResultAction result) {
        if (result != null) {
            VipStatus vipStatus = result.getVipStatus();
            if (vipStatus != null) {
                int level = vipStatus.getLevel();
                String strTime = vipStatus.getEndTime();
                tv_vip_level.setText("当前等级：VIP" + level);
                // An empty end time leaves the date text unchanged, though it is still made
                // visible below for levels 1 and 2.
                if (!TextUtils.isEmpty(strTime)) {
                    String strDate = DateUtil.strToOther(strTime);
                    tv_vip_date.setText("有效日期：" + strDate);
                }

                tv_vip_date.setVisibility(View.VISIBLE);
                // Both tiles start selected with the "open" label; the level branches below then
                // override them.
                rl_vip1_content.setSelected(true);
                rl_vip2_content.setSelected(true);
                tv_vip1_status.setText("开通");
                tv_vip2_status.setText("开通");
                // Level 1: level 1 can be renewed and level 2 offers an upgrade, with both tiles
                // left selected.
                if (1 == level) {
                    rl_vip1_content.setSelected(true);
                    tv_vip1_status.setText("续费");
                    tv_vip2_status.setText("升级");
                } else if (2 == level) {
                    rl_vip1_content.setSelected(false);
                    rl_vip2_content.setSelected(true);
                    tv_vip1_status.setText("已开通");
                    tv_vip2_status.setText("续费");
                } else {
                    tv_vip_level.setText("您目前不是VIP会员");
                    tv_vip_date.setVisibility(View.INVISIBLE);

                }

            }

            VipPrice vipPrice = result.getVipPrice();
            if (vipPrice != null) {
                // Prices are shown per month in coins, exactly as the server returns them.
                tv_vip1_price.setText("VIP1:" + vipPrice.getVip1() + "锋绘币/月");
                tv_vip2_price.setText("VIP2:" + vipPrice.getVip2() + "锋绘币/月");
            }
        }

    }


    /**
     * 绑定点击
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // Confirm button of the purchase dialog; its label, set by updateStatus or
                // checkVipPrice, decides the action, and a label matching neither tip, such as the
                // waiting text, does nothing.
                case R.id.sure:
                    if (vipDialog != null) {
                        Window window = vipDialog.getWindow();
                        if (window != null) {
                            TextView tv_sure = (TextView) window.findViewById(R.id.sure);
                            if (tv_sure != null) {
                                String textTips = tv_sure.getText().toString();
                                // Balance too low: close the dialog and open the wallet; onResume
                                // refreshes the balance on return.
                                if (IS_SHOULD_GET_COIN_TIPS.equals(textTips)) {
                                    if (vipDialog != null) {
                                        vipDialog.dismiss();
                                    }
                                    ActsUtils.startWalletAct(mActivity);

                                } else if (CAN_BUT_VIP_TIPS.equals(textTips)) {
                                    //没有选择月份不能购买
                                    if (currentSelectMonth == 0) {
                                        ToastUtil.showMessage("请选择月份");
                                        return;
                                    }

                                    if (!NetWorkConnectUtil.isNetworkConnected(mActivity)) {
                                        ToastUtil.showMessage("网络异常");
                                        return;
                                    }

                                    // The dialog is closed before buying so the loading dialog
                                    // shown by buyVip is visible.
                                    if (vipDialog != null) {
                                        vipDialog.dismiss();
                                    }


                                    UmengAnalytics.clickEventAnalytic(mActivity, "open_vip_sure_click");

                                    buyVip();
                                }
                            }
                        }
                    }

                    break;


                // Retry from the tip panel; while still offline it only shows a toast and the
                // panel stays.
                case R.id.tixing_but:

                    if (!NetWorkConnectUtil.isNetworkConnected(mActivity)) {
                        ToastUtil.showMessage("网络异常");
                        return;
                    }
                    showDialog();
                    loadDataFromNet();
                    break;


                case R.id.rl_vip1_content:
                    // The status label set by initVipStatus is the only guard; tile 2 has no such
                    // check, so level 2 can always be renewed.
                    if ("已开通".equals(tv_vip1_status.getText().toString())) {
                        ToastUtil.showMessage("不能再续费");
                        return;
                    }

                    currentSelectLevel = 1;
                    showGetVipDialog();

                    break;

                case R.id.rl_vip2_content:
                    currentSelectLevel = 2;
                    showGetVipDialog();
                    break;
            }
        }
    };


    /**
     * 显示开VIP
     */
    private void showGetVipDialog() {
        // A new dialog is created on each tap and receives the shared click listener and the month
        // listener; the month resets to 1 so the first price query has a value.
        vipDialog = DialogUtil.showVipDialog(mActivity, currentSelectLevel, clickListener, onCheckedChangeListener);
        currentSelectMonth = 1;
        checkVipPrice();
    }


    /**
     * 购买VIP
     */
    private void buyVip() {
        // On success with status 1 the dialog stays up until loadDataFromNet dismisses it; on
        // every other path it is dismissed here.
        showDialog();
        BuyVipAction.buyVipAction(mActivity, currentSelectLevel, currentSelectMonth, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object data) {
                if (data == null) {
                    dimissDialog();
                    ToastUtil.showMessage("购买失败");
                } else {
                    FenghuiResultBase fenghuiResultBase = (FenghuiResultBase) data;
                    // Only status 1 counts as bought; any other status or a null result reports
                    // failure.
                    if (fenghuiResultBase.getStatus() == 1) {
                        ToastUtil.showMessage("购买成功");
                        loadDataFromNet();
                    } else {
                        dimissDialog();
                        ToastUtil.showMessage("购买失败");
                    }
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFail() {
                // A network failure only closes the loading dialog; no message is shown.
                dimissDialog();
            }
        });
    }

    /**
     * 检查价格
     */
    private void checkVipPrice() {
        // When offline this returns before changing the confirm label, so the label keeps whatever
        // it showed before.
        if (!NetWorkConnectUtil.isNetworkConnected(mActivity)) {
            ToastUtil.showMessage("网络异常");
            return;
        }
        showDialog();
        // Until this month's price is shown the confirm button buys nothing, and the answer of a
        // month chosen before is dropped, so the price shown is the one buyVip charges.
        ((TextView) vipDialog.findViewById(R.id.sure)).setText("请稍候");
        // Captured so the callback can tell whether the user changed months meanwhile; picking 3
        // then 6 quickly makes the reply for 3 see month 3 against currentSelectMonth 6 and drop
        // it.
        final int month = currentSelectMonth;
        CheckVipPriceAction.checkVipPriceAction(mActivity, currentSelectLevel, currentSelectMonth, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object data) {
                // The loading dialog closes even for a dropped reply, while the label stays on the
                // waiting text until the newer reply arrives.
                dimissDialog();
                if (data == null) {
                    // On a null reply or failure the label stays on the waiting text, so confirm
                    // cannot buy until another month is picked.
                    ToastUtil.showMessage("获取数据失败");
                } else if (month == currentSelectMonth) {
                    VipStatus vipStatus = (VipStatus) data;
                    updateStatus(vipStatus);
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFail() {
                dimissDialog();
                ToastUtil.showMessage("获取数据失败");
            }
        });

    }

    /**
     * Writes the quoted price, the new end date and the confirm label into the open purchase
     * dialog; a missing dialog, window or view skips that part.
     */
    private void updateStatus(VipStatus vipStatus) {
        if (vipStatus != null) {
            if (vipDialog != null) {
                Window window = vipDialog.getWindow();
                if (window != null) {
                    int price = vipStatus.getPrice();
                    int fhCoin = vipStatus.getFhCoin();
                    TextView tv_pice = (TextView) window.findViewById(R.id.tv_pice);
                    TextView tv_time = (TextView) window.findViewById(R.id.tv_time);
                    TextView tv_sure = (TextView) window.findViewById(R.id.sure);
                    if (tv_pice != null) {
                        tv_pice.setText(price + " 锋绘币");
                    }

                    if (tv_time != null) {
                        String strTime = vipStatus.getEndTime();
                        // With no end time the time text stays as it was; the confirm label is set
                        // below either way.
                        if (!TextUtils.isEmpty(strTime)) {
                            String strDate = DateUtil.strToOther(strTime);
                            tv_time.setText("" + strDate);
                        }
                    }

                    if (tv_sure != null) {
                        // Price above balance shows the recharge label; equal or lower allows
                        // paying, e.g. price 30 with 20 coins gives recharge, 30 with 30 gives
                        // pay.
                        if (price > fhCoin) {
                            tv_sure.setText(IS_SHOULD_GET_COIN_TIPS);
                        } else {
                            tv_sure.setText(CAN_BUT_VIP_TIPS);
                        }
                    }
                }
            }
        }

    }


    /**
     * 监听选择月份
     */
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each radio button maps to a month count and queries that price right away; an
            // unknown id changes nothing and sends no query.
            switch (checkedId) {
                case R.id.rb_one:
                    currentSelectMonth = 1;
                    checkVipPrice();
                    break;

                case R.id.rb_two:
                    currentSelectMonth = 3;
                    checkVipPrice();

                    break;

                case R.id.rb_three:
                    currentSelectMonth = 6;
                    checkVipPrice();

                    break;

                case R.id.rb_four:
                    currentSelectMonth = 12;
                    checkVipPrice();

                    break;
            }

        }
    };
}
