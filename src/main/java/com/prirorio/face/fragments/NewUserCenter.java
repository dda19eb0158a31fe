/*
 * Shows a user profile page, either for the signed-in user or for another user, depending on the
 * isSelf argument. onCreateView finds the views, initData reads the arguments, reshapes the layout
 * for the two cases and loads the profile once through getPersonData. onResume then fetches the
 * heat values and the coin balance, and reloads the profile when either static change flag is set.
 * A successful profile load stores the user in muser, which most click handlers and result
 * handlers read and update. The wenduji gauge is sized from a bitmap, and every layout pass
 * re-derives its fill and moves the heat label from curHeat and totalHeat.
 */
package com.prirorio.face.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.prirorio.face.ActiveActivity;
import com.prirorio.face.CollectActivity;
import com.prirorio.face.FaceApplication;
import com.prirorio.face.FenghuiNameIntroActivity;
import com.prirorio.face.FensiActivity;
import com.prirorio.face.FindFriendsActivity;
import com.prirorio.face.GiftsBoxActivity;
import com.prirorio.face.HisTeamActivity;
import com.prirorio.face.HotDegreeActivity;
import com.prirorio.face.MainActivity;
import com.prirorio.face.MarterialActivity;
import com.prirorio.face.MedalWallActivity;
import com.prirorio.face.NewDraftActivity;
import com.prirorio.face.R;
import com.prirorio.face.SelfInfoActivity;
import com.prirorio.face.SetActivity;
import com.prirorio.face.TeamActivity;
import com.prirorio.face.UserCenterVideoActivity;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.customviews.MovableImageView;
import com.prirorio.face.customviews.WaveView;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.SignAction;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.model.FenghuiUser;
import com.prirorio.face.model.GetUserBalanceResult;
import com.prirorio.face.model.Point;
import com.prirorio.face.model.UserHeatResult;
import com.prirorio.face.umeng_analytics.UmengAnalytics;
import com.prirorio.face.umim.util.LoginSampleHelper;
import com.prirorio.face.utils.ActionSheetDialog;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.SignTextSpan;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

public class NewUserCenter extends Fragment implements View.OnClickListener {
    /**
     * Request code for SelfInfoActivity. Its result carries the nick, addr, sex, write and avatar
     * extras that onActivityResult copies into muser and the header views.
     */
    public static final int EDIT_USER_INFO = 10001;

    /**
     * Read from the "isSelf" argument. It chooses between the own-page and other-user layouts in
     * initData and branches most cases in onClick.
     */
    private boolean isSelf;
    /**
     * Id of the user whose page this is. It stays 1 only when no arguments bundle exists; a bundle
     * without the key gives 0.
     */
    private int userId = 1;
    /**
     * Last user loaded by getPersonData. It is null until the first successful load, and
     * onActivityResult and focus update it in place.
     */
    public FenghuiUser.User muser;
    private RelativeLayout topLayout;
    private MovableImageView cloud1;
    private MovableImageView cloud2;
    /**
     * Read from the "isMember" argument. It only matters for the add_friends button on the own
     * page.
     */
    private boolean isMember;

    private TextView fenghui_name, draft, gift, collect, club, userSign, editInfo;
    private TextView userSexaddress, userNick, marterialLib, medal, fenghuiNam, fans, attation, videoLib;
    private LinearLayout fenghuiLayout;
    private ImageView add_friends, set, user_icon, vip, sign, care_btn;

    /**
     * Set to true by a successful profile load. Failures reset it only while muser is still null,
     * so a later failed refresh leaves editing enabled.
     */
    private boolean isHasUserInfo = false;
    private Point oldPoint;
    private int topHeight = 0;
    int leftMargin = 0;
    int topMargin = 0;
    /**
     * One progress dialog shared by sign and focus. It is created on first use and reused
     * afterwards.
     */
    private DialogUtil.MyAlertDialog alertDialog;
    private TextView tixingText, heatValue, giftsBoxTv;
    private Button tixingBut;
    private RelativeLayout tixingLayout;
    private View content;
    /**
     * Non-null while a heat request is running, so getUserHeat starts no second one. Both response
     * callbacks clear it.
     */
    private RequestHandle userHeatRequestHandle;
    private WaveView wenduji;
    private int wendujiHeight;
    private int wendujiWidth;
    private View wendujiLayout;
    private TextView balanceMoney, leaveMoneyFailed;
    private ProgressBar leaveMoneyPb;

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater initInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent the root's layout attributes from the XML are not applied; the host
        // places the returned view itself.
        View view = initInflater.inflate(R.layout.new_user_center_fragment, null);
        // findViews must come first because initData and bindListener use the fields it fills, and
        // initData's getPersonData touches content and the reload views.
        findViews(view);
        initData();
        bindListener();

        return view;
    }

    /**
     * Shows the progress bar and hides the amount and the failure text. Success shows "x" followed
     * by the coin count. Failure shows the failure text, which onClick turns into a retry of this
     * method.
     */
    public void queryBalance() {
        leaveMoneyPb.setVisibility(View.VISIBLE);
        balanceMoney.setVisibility(View.INVISIBLE);
        leaveMoneyFailed.setVisibility(View.INVISIBLE);
        // The balance request uses the signed-in user's id, not userId, so a page about another
        // user still shows the viewer's own coins.
        HttpUtil.get(API.API_getUserBalance + "&userId=" + GlobleData.G_User.getId(), new BaseJsonHttpResponseHandler<GetUserBalanceResult>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, GetUserBalanceResult response) {
                leaveMoneyPb.setVisibility(View.INVISIBLE);
                balanceMoney.setVisibility(View.VISIBLE);
                leaveMoneyFailed.setVisibility(View.INVISIBLE);
                // If parsing yields null, the amount becomes visible again with whatever text it
                // held before.
                if (response != null) {
                    balanceMoney.setText("x" + response.getUserBalance().getFhCoin());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, GetUserBalanceResult response) {
                leaveMoneyPb.setVisibility(View.INVISIBLE);
                balanceMoney.setVisibility(View.INVISIBLE);
                leaveMoneyFailed.setVisibility(View.VISIBLE);
            }

            @Override
            protected GetUserBalanceResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Unlike the other handlers here, exceptions from deserializing are not caught in
                // this method.
                return JSonHelper.DeserializeJsonToObject(GetUserBalanceResult.class, rawJsonData);
            }
        }, getActivity());
    }

    /**
     * Looks up every view used elsewhere and wires the reload button. It then sizes the gauge,
     * which needs heatValue and topLayout to be found already.
     */
    public void findViews(View view) {


        fenghui_name = (TextView) view.findViewById(R.id.fenghui_name);
        draft = (TextView) view.findViewById(R.id.member_draft);
        fenghuiLayout = (LinearLayout) view.findViewById(R.id.fenghui_layout);
        gift = (TextView) view.findViewById(R.id.gift);
        collect = (TextView) view.findViewById(R.id.collcet);
        club = (TextView) view.findViewById(R.id.club);
        add_friends = (ImageView) view.findViewById(R.id.add_friends);
        set = (ImageView) view.findViewById(R.id.set);
        user_icon = (ImageView) view.findViewById(R.id.user_icon);
        sign = (ImageView) view.findViewById(R.id.sign);
        userNick = (TextView) view.findViewById(R.id.user_nick);
        // fenghuiNam and fenghui_name resolve to the same view, as do gift and giftsBoxTv.
        // bindListener therefore sets the same listener on each of these views twice.
        fenghuiNam = (TextView) view.findViewById(R.id.fenghui_name);
        userSexaddress = (TextView) view.findViewById(R.id.user_sex_address);
        userSign = (TextView) view.findViewById(R.id.user_single);
        attation = (TextView) view.findViewById(R.id.attion);
        fans = (TextView) view.findViewById(R.id.fans);
        marterialLib = (TextView) view.findViewById(R.id.marterial_lib);
        videoLib = (TextView) view.findViewById(R.id.video_lib);
        medal = (TextView) view.findViewById(R.id.medal);
        editInfo = (TextView) view.findViewById(R.id.edit_info);
        wendujiLayout = view.findViewById(R.id.wenduji_layout);
        topLayout = (RelativeLayout) view.findViewById(R.id.top);
        heatValue = (TextView) view.findViewById(R.id.heatvalue);
        vip = (ImageView) view.findViewById(R.id.vip);

        cloud1 = (MovableImageView) view.findViewById(R.id.cloue1);
        cloud2 = (MovableImageView) view.findViewById(R.id.cloue2);

        // Both clouds get topLayout as their bound view. initData switches their movement off on
        // another user's page.
        cloud1.setBoundView(topLayout);
        cloud2.setBoundView(topLayout);

        // The reload button's listener is set here rather than in bindListener. Its click calls
        // getPersonData again.
        tixingBut = (Button) view.findViewById(R.id.tixing_but);
        tixingBut.setTextColor(getResources().getColor(R.color.time_text_color));
        tixingBut.setOnClickListener(this);
        tixingText = (TextView) view.findViewById(R.id.text_tixing);
        tixingLayout = (RelativeLayout) view.findViewById(R.id.host_tixing);
        content = view.findViewById(R.id.content);
        giftsBoxTv = (TextView) view.findViewById(R.id.gift);
        leaveMoneyPb = (ProgressBar) view.findViewById(R.id.leave_menoy_pb);
        leaveMoneyFailed = (TextView) view.findViewById(R.id.leave_monoy_failed);
        balanceMoney = (TextView) view.findViewById(R.id.leave_menoy);
        care_btn = (ImageView) view.findViewById(R.id.care_btn);
        // Must run after heatValue and topLayout are assigned, because the layout listener it
        // installs reads both.
        setWendujiView(view);


    }

    /**
     * The bitmap is decoded only to read its pixel size, which sets the gauge size. The method
     * then registers a layout listener that keeps the fill and the heat label in step.
     */
    private void setWendujiView(View view) {
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.pic_03);
        wenduji = (WaveView) view.findViewById(R.id.wenduji);
        ViewGroup.LayoutParams wendujiLp = wenduji.getLayoutParams();
        // Width is five ninths of the bitmap width, and height is two thirds of its height plus 8
        // dp. A 180×300 px bitmap gives a width of 100 and a height of 200 px plus 8 dp.
        wendujiLp.width = (int) ((float) bm.getWidth() * 1 / 9 * 5);
        wendujiLp.height = (int) ((float) bm.getHeight() * 1 / 3 * 2) + Uitl.dip2px(getActivity(), 8);
        wenduji.setLayoutParams(wendujiLp);
        wenduji.start();
        ViewTreeObserver vto = wenduji.getViewTreeObserver();
        // The listener is never removed, so setWendujiPersent runs after every global layout of
        // the tree, not only the first.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setWendujiPersent();
            }
        });

    }

    /**
     * Converts curHeat and totalHeat into a whole percentage for the gauge. It then places
     * heatValue beside the gauge at the height setPersent returns and pads the label so its text
     * sits within part of the label's width.
     */
    private void setWendujiPersent() {
        float h;
        // The zero check keeps the percentage at 0 before heat arrives, instead of dividing by a
        // zero total.
        if (curHeat == 0 || totalHeat == 0) {
            h = wenduji.setPersent(0);
        } else {
            // The value is rounded half up. For curHeat 37 and totalHeat 120: 37/120×100 = 30.83,
            // plus 0.5 gives 31.33, which is cast to 31.
            h = wenduji.setPersent((int) ((float) curHeat / totalHeat * 100 + 0.5));
        }

        // The position is taken relative to topLayout. The label is then set just right of the
        // gauge, with a vertical offset of h.
        int[] position = getPositionInView(wenduji, topLayout);
        heatValue.setX(position[0] + wenduji.getMeasuredWidth());
        heatValue.setY(position[1] + h);

        String heat = String.valueOf(curHeat);
        // Set only when it changes: setting it relays out, which ran this listener again without end.
        if (!heat.contentEquals(heatValue.getText())) heatValue.setText(heat);
        // The right padding is half of what is left when the text width is taken from 290/495 of
        // the label's measured width. A 495 px label holding 90 px of text gets (290 − 90) / 2 =
        // 100 px.
        int marginLeft = (int) (((float) heatValue.getMeasuredWidth() * 1 / 495 * 290 - heatValue.getPaint().measureText(heat)) / 2);
        heatValue.setPadding(0, 0, marginLeft, 0);
    }

    /**
     * Adds the x and y of each enclosing ViewGroup to the child's own offset, stopping below
     * parentView, so the result is relative to parentView. If parentView is not an ancestor, the
     * sum runs up to the root.
     */
    private int[] getPositionInView(View childViwe, View parentView) {
        // getX and getY include any translation, so a moved child is reported where it is drawn. A
        // child at (10,20) inside a group at (5,100) inside parentView yields (15,120).
        int[] position = new int[]{(int) childViwe.getX(), (int) childViwe.getY()};
        ViewParent vp = childViwe.getParent();
        // Sum the offsets of the enclosing view groups up to parentView
        while (vp != null && vp instanceof ViewGroup && vp != parentView) {
            ViewGroup vg = (ViewGroup) vp;
            position[0] += vg.getX();
            position[1] += vg.getY();
            vp = vp.getParent();
        }
        return position;
    }


    /**
     * Every view gets this fragment as its listener, and onClick dispatches on the view id.
     */
    public void bindListener() {
        add_friends.setOnClickListener(this);
        club.setOnClickListener(this);
        gift.setOnClickListener(this);
        collect.setOnClickListener(this);
        draft.setOnClickListener(this);
        set.setOnClickListener(this);
        user_icon.setOnClickListener(this);
        sign.setOnClickListener(this);
        userNick.setOnClickListener(this);
        fenghuiNam.setOnClickListener(this);
        userSexaddress.setOnClickListener(this);
        userSign.setOnClickListener(this);
        attation.setOnClickListener(this);
        fans.setOnClickListener(this);
        videoLib.setOnClickListener(this);
        medal.setOnClickListener(this);
        marterialLib.setOnClickListener(this);
        editInfo.setOnClickListener(this);
        wendujiLayout.setOnClickListener(this);
        giftsBoxTv.setOnClickListener(this);
        leaveMoneyFailed.setOnClickListener(this);
        fenghui_name.setOnClickListener(this);
        care_btn.setOnClickListener(this);
    }

    /**
     * Returns the Euclidean distance truncated, not rounded, to two decimals. (0,0) to (1,1) gives
     * 1.4142…, then 141 after ×100 and the int cast, then 1.41.
     */
    private float getDistance(Point a, Point b) {
        float v = (a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y);
        return ((int) (Math.sqrt(v) * 100)) / 100f;
    }

    /**
     * Copies the arguments into fields, switches the layout to the own-page or other-user form,
     * and then starts the first profile load.
     */
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            isSelf = bundle.getBoolean("isSelf");
            // Missing keys give false or 0, so a bundle without "userId" makes the page ask for
            // user 0.
            userId = bundle.getInt("userId");
            isMember = bundle.getBoolean("isMember");
        }
        if (isSelf) {
            editInfo.setVisibility(View.VISIBLE);
            club.setText("我的社团");
            care_btn.setVisibility(View.GONE);
        } else {
            care_btn.setVisibility(View.VISIBLE);
            editInfo.setVisibility(View.INVISIBLE);
            fenghuiLayout.setVisibility(View.GONE);
            medal.setVisibility(View.INVISIBLE);
            gift.setVisibility(View.INVISIBLE);
            collect.setVisibility(View.INVISIBLE);
            // setCompoundDrawables draws nothing unless bounds are set, so each drawable gets a
            // bounds rectangle first.
            Drawable drawable = getResources().getDrawable(R.drawable.friend_message);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            draft.setCompoundDrawables(null, drawable, null, null);
            draft.setText("发私信");

            Drawable drawableWall = getResources().getDrawable(R.drawable.medal);
            // The medal drawable takes the message drawable's minimum size, not its own, so both
            // icons show at the same size.
            drawableWall.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            marterialLib.setCompoundDrawables(null, drawableWall, null, null);
            marterialLib.setText("勋章墙");
            // On another user's page these three buttons change role: onClick makes add_friends
            // close the page, set open the blacklist and report sheet, and sign toggle following.
            add_friends.setImageResource(R.drawable.friend_back);
            set.setImageResource(R.drawable.center_more);
            sign.setImageResource(R.drawable.friend_follow);
            cloud1.setMovable(false);
            cloud2.setMovable(false);
            club.setText("他的社团");
        }

        // Heat and the balance are not requested here; onResume, which follows creation, fetches
        // them.
        getPersonData();
    }

    /**
     * Loads total and current heat for userId and redraws the gauge. A failure keeps the previous
     * values.
     */
    public void getUserHeat() {
        if (userHeatRequestHandle == null) {
            RequestParams params = new RequestParams();
            params.put("userId", userId);
            userHeatRequestHandle = HttpUtil.get(API.API_GetUserHeat, params, new BaseJsonHttpResponseHandler<UserHeatResult>() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, UserHeatResult response) {
                    userHeatRequestHandle = null;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, UserHeatResult response) {
                    userHeatRequestHandle = null;
                    if (response != null && response.getHeart() != null) {
                        // Both values replace the previous ones. setWendujiPersent then recomputes
                        // the fill straight away, without waiting for a layout pass.
                        totalHeat = response.getHeart().getTotal();
                        curHeat = response.getHeart().getExpCount();
                        setWendujiPersent();
                    }
                }

                @Override
                protected UserHeatResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    UserHeatResult userHeatResult = null;
                    // Malformed JSON is caught and turned into null, so it reaches onSuccess,
                    // which skips the update.
                    try {
                        userHeatResult = JSonHelper.DeserializeJsonToObject(UserHeatResult.class, rawJsonData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return userHeatResult;
                }
            }, getActivity());
        }
    }

    /**
     * Result of the last blacklist lookup for userId. The action sheet's first item reads it to
     * choose between adding and removing.
     */
    boolean isBlack;
    /**
     * Static, so both flags are shared by every instance. When either is set, the next onResume of
     * any instance clears both and reloads its profile once.
     */
    public static boolean isChange = false;
    public static boolean attentionChange = false;

    /**
     * Both stay 0 until a heat response arrives, which leaves the gauge at 0 percent. A successful
     * sign-in also raises curHeat locally.
     */
    private int totalHeat = 0;
    private int curHeat = 0;

    /**
     * This also runs right after creation, so heat and balance are fetched on first display and on
     * every return. The profile itself is only refetched here when a change flag was set.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isChange || attentionChange) {
            if (isChange) {
                isChange = false;
            }
            if (attentionChange) {
                attentionChange = false;
            }
            getPersonData();
        }
        // Repeated resumes do not stack heat requests, because getUserHeat returns at once while
        // one is running.
        getUserHeat();
        queryBalance();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SET_CODE is SetActivity's request code. RESULT_OK restarts MainActivity and closes the host
        // activity.
        if (requestCode == UserCenterFourPointTwo.SET_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                startActivity(new Intent(getActivity(), MainActivity.class));
                getActivity().finish();
            }
        } else if (requestCode == EDIT_USER_INFO) {
            // Extras are copied into muser and the header views directly, so the page updates
            // without a new profile request.
            if (resultCode == getActivity().RESULT_OK) {
                if (data != null) {
                    String nick = data.getStringExtra("nick");
                    String addr = data.getStringExtra("addr");
                    String sex = data.getStringExtra("sex");
                    String write = data.getStringExtra("write");
                    String avatar = data.getStringExtra("avatar");
                    muser.setNick(nick);
                    // The label that getPersonData shows for any sex value other than 1 maps back
                    // to 0. Every other label maps to 1.
                    if (sex.equals("男")) {
                        muser.setSex(0);
                    } else {
                        muser.setSex(1);
                    }
                    ImageLoader.getInstance().displayImage(avatar,
                            user_icon,
                            FaceApplication.headOptions);
                    muser.setAddr(addr);

                    muser.setInstruction(write);
                    muser.setAvatar(avatar);

                    userNick.setText(nick);
                    userSexaddress.setText(sex + "," + addr);
                    userSign.setText(write);
                }

            }

        } else if (requestCode == UserCenterFourPointTwo.UserCenterVideoActivity_RequstCode) {
            // The library hands back its counts, so it opens with them next time.
            if (data != null && muser != null) {
                // The request sends the subject count under "cartoonCount", but the result is read
                // under "duandongmanCount". If an extra is missing, the current count is kept.
                muser.setSubjectCount(data.getIntExtra("duandongmanCount", muser.getSubjectCount()));
                muser.setStoryCount(data.getIntExtra("storyCount", muser.getStoryCount()));
            }
        }
    }

    /**
     * Shows the shared progress dialog and calls SignAction with 1. Status 1 highlights the sign
     * icon, shows the result dialog and adds the awarded heat to the gauge. Status 23 reports that
     * today's sign-in is already done, and every other outcome reports failure.
     */
    public void sign() {
        // The dialog is created once and then shown again on later calls. Both callbacks dismiss
        // it before anything else.
        if (alertDialog == null) {
            alertDialog = DialogUtil.createDialog(getActivity());
        }
        if (alertDialog != null) {
            alertDialog.show();
        }

        SignAction.signAction(getActivity(), 1, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object object) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                if (object != null) {
                    FenghuiResultBase result = (FenghuiResultBase) object;
                    // Status 1 is success and 23 means already signed in today. Any other status,
                    // a null result or onFail shows the failure toast.
                    if (result.getStatus() == 1) {
                        UmengAnalytics.clickEventAnalytic(getActivity(), "sign_click");
                        ToastUtil.showToastMessage(getActivity(), "签到成功");
                        sign.setImageResource(R.drawable.menber_signin_android_hl);
                        if (result.getSign() != null) {

                            showSginResult(result.getSign().getContinuous(), result.getSign().getValue());

                            // Heat is raised locally rather than refetched, and totalHeat is
                            // unchanged. With curHeat 40, an award of 5 and a total of 120, the
                            // gauge moves from 34 to 38 percent.
                            curHeat += result.getSign().getValue();
                        }
                        // This runs even when no sign details were returned; the gauge is then
                        // redrawn with unchanged values.
                        setWendujiPersent();

                    } else if (result.getStatus() == 23) {
                        ToastUtil.showToastMessage(getActivity(), "今天您已经签到");
                    } else {
                        ToastUtil.showToastMessage(getActivity(), "签到失败");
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
     * Result dialog from the most recent showSginResult call. The delayed close checks this field.
     */
    private Dialog dialog;

    /**
     * Pops a half-screen-wide dialog with the streak length in days and the gained heat, then
     * closes it after 1500 ms.
     */
    public void showSginResult(int time, int hotValue) {

        // Skipped when the fragment is no longer attached, because the dialog and inflater need
        // the activity.
        if (getActivity() != null) {
            dialog = new Dialog(getActivity(), R.style.mystyle);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.sign_dialog, null);
            dialog.setContentView(view);

            TextView days = (TextView) view.findViewById(R.id.days);
            TextView hot = (TextView) view.findViewById(R.id.hot);
            SignTextSpan daySpain = new SignTextSpan(getActivity(), days);
            daySpain.setContent(time + "天", null);

            SignTextSpan hotSpain = new SignTextSpan(getActivity(), hot);
            hotSpain.setContent("+" + hotValue, null);
            Window window = dialog.getWindow();
            window.setLayout(GlobleData.screenWidth * 1 / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(R.drawable.shape_login_bg);
            dialog.show();
            // Handler() binds to the calling thread's looper, so the close runs on that thread
            // after the delay. It only dismisses if the dialog is still showing.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }, 1500);
        }
    }

    /**
     * true follows userId and false unfollows. Follow sends the target as "attentionId", unfollow
     * sends it as "id", and both send the signed-in user as "userId".
     */
    private void focus(final boolean bAttention) {
        if (alertDialog == null) {
            alertDialog = DialogUtil.createDialog(getActivity());
        }
        if (alertDialog != null) {
            alertDialog.show();
        }
        RequestParams p = new RequestParams();
        if (bAttention) {
            p.add("attentionId", String.valueOf(userId));
        } else {
            p.add("id", String.valueOf(userId));
        }
        // The push device token comes from private preferences, and an empty string is sent when
        // none is stored.
        SharedPreferences preferences = getActivity().getSharedPreferences("umeng_push", MainActivity.MODE_PRIVATE);
        String str = preferences.getString("deviceToken", "");
        p.add("deviceToken", str);
        String ver = Uitl.getVersionName(getActivity());
        p.add("ver", ver);
        String url;
        String failStr;
        if (bAttention) {
            url = API.API_Attention;
            failStr = "关注失败";
        } else {
            url = API.API_CancelAttention;
            failStr = "取消关注失败";
        }
        String successText = bAttention ? "关注成功" : "取消关注成功";
        p.add("userId", String.valueOf(GlobleData.G_User.getId()));
        // These copies give the anonymous handler final locals to capture.
        final String failText = failStr;
        final String successStr = successText;
        HttpUtil.post(url, p, new BaseJsonHttpResponseHandler<FenghuiResultBase>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FenghuiResultBase response) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                ToastUtil.showToastMessage(getActivity(), failText);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FenghuiResultBase response) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                if (response != null) {
                    // On status 1, muser's follow flag and care_btn's selection are updated. The
                    // sign icon keeps its image until the next getPersonData.
                    if (response.getStatus() == 1) {
                        ToastUtil.showToastMessage(getActivity(), successStr);
                        if (bAttention) {
                            muser.setIsFollow(1);
                            care_btn.setSelected(true);
                        } else {
                            muser.setIsFollow(0);
                            care_btn.setSelected(false);
                        }
                    } else if (response.getStatus() == 4) {
                        // Status 4 on a follow is treated as already followed: the flag is set to
                        // 1, but care_btn's selection is left as it was. Status 4 on an unfollow
                        // shows nothing.
                        if (bAttention) {
                            ToastUtil.showToastMessage(getActivity(), "重复关注");
                            muser.setIsFollow(1);
                        }

                    } else {
                        // Any other status shows the failure text with the server's message
                        // appended.
                        ToastUtil.showToastMessage(getActivity(), failText + response.getMsg());

                    }
                } else {
                    ToastUtil.showToastMessage(getActivity(), failText);
                }
            }

            @Override
            protected FenghuiResultBase parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Parse errors are caught and turned into null, which onSuccess reports with the
                // plain failure text.
                FenghuiResultBase fenghuiResult = null;
                try {
                    fenghuiResult = JSonHelper.DeserializeJsonToObject(FenghuiResultBase.class, rawJsonData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return fenghuiResult;
            }
        }, getActivity());
    }

    /**
     * Adds the given id to the IM blacklist under the app key. Toasts use the application context,
     * so they still show after the fragment is gone.
     */
    public void addBlack(String userId) {
        IYWContactService contactService = LoginSampleHelper.getInstance().getIMKit()
                .getContactService();
        contactService.addBlackContact(userId, LoginSampleHelper.APP_KEY,
                new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                        ToastUtil.showToastMessage(FaceApplication.getApplication(), "已添加");
                    }

                    @Override
                    public void onError(int code, String info) {
                        ToastUtil.showToastMessage(FaceApplication.getApplication(), "添加失败");
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
    }

    /**
     * Removes the given id from the IM blacklist. It mirrors addBlack, including the
     * application-context toasts.
     */
    public void remove(String userId) {
        IYWContactService contactService = LoginSampleHelper.getInstance().getIMKit()
                .getContactService();
        contactService.removeBlackContact(userId, LoginSampleHelper.APP_KEY,
                new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                        ToastUtil.showToastMessage(FaceApplication.getApplication(), "已移除");
                    }

                    @Override
                    public void onError(int code, String info) {
                        ToastUtil.showToastMessage(FaceApplication.getApplication(), "移除失败");
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
    }

    /**
     * Dispatches on the clicked view's id. Many cases branch on isSelf, because initData gave the
     * same views different roles on another user's page.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The failure text is only visible after a failed balance request, and tapping it
            // retries.
            case R.id.leave_monoy_failed:
                queryBalance();
                break;
            // Only the own page opens the editor, and only after a profile has loaded. The result
            // returns through EDIT_USER_INFO.
            case R.id.user_icon:
                if (isSelf) {
                    if (isHasUserInfo) {
                        UmengAnalytics.clickEventAnalytic(getActivity(), "face3_click_addFriend");
                        intent = new Intent(getActivity(), SelfInfoActivity.class);
                        if (muser != null) {
                            // The user object goes across through a static field on
                            // SelfInfoActivity; only the avatar URL travels as an extra.
                            SelfInfoActivity.user = muser;
                            if (muser.getAvatar() != null) {
                                intent.putExtra("headurl", muser.getAvatar());
                            }
                        }

                        startActivityForResult(intent, EDIT_USER_INFO);
                    } else {
                        ToastUtil.showToastMessage(getActivity(), "获取用户信息失败，暂时不能编辑");
                    }
                }

                break;
            case R.id.fenghui_name:
                intent = new Intent(getActivity(), FenghuiNameIntroActivity.class);
                startActivity(intent);
                break;
            // On the own page, a member closes the host with RESULT_OK, and anyone else opens
            // friend search for the signed-in id. On another user's page the button just closes
            // the page.
            case R.id.add_friends:
                if (isSelf) {
                    if (isMember) {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    } else {
                        UmengAnalytics.clickEventAnalytic(getActivity(), "face3_click_addFriend");
                        Intent findIntent = new Intent(getActivity(), FindFriendsActivity.class);
                        findIntent.putExtra("userId", GlobleData.G_User.getId());
                        findIntent.putExtra("fragmentType", 0);
                        startActivity(findIntent);
                    }
                } else {
                    getActivity().finish();
                }
                break;
            // Own page: settings, whose RESULT_OK restarts MainActivity. Other page: enables the
            // blacklist and syncs it, then shows a sheet to toggle blacklisting and to report the
            // user.
            case R.id.set:
                if (isSelf) {
                    Intent intentSet = new Intent(getActivity(), SetActivity.class);
                    startActivityForResult(intentSet, UserCenterFourPointTwo.SET_CODE);
                } else {
                    // Without an IM kit the whole click is dropped; the return leaves onClick, not
                    // only the switch.
                    if (LoginSampleHelper.getInstance() == null || LoginSampleHelper.getInstance().getIMKit() == null) {
                        return;
                    }
                    IYWContactService contactService = LoginSampleHelper.getInstance().getIMKit().getContactService();
                    IYWContactService.enableBlackList();
                    contactService.syncBlackContacts(new IWxCallback() {
                        @Override
                        public void onSuccess(Object... result) {
                            // The lookup runs only after the sync succeeds, so isBlack reflects
                            // the synced list. A sync error shows nothing.
                            isBlack = contactService.isBlackContact(userId + "", LoginSampleHelper.APP_KEY);
                            String mesText;
                            if (isBlack) {
                                mesText = "解除黑名单";
                            } else {
                                mesText = "加入黑名单";
                            }

                            new ActionSheetDialog(getActivity()).builder()
                                    .setCancelable(false)
                                    .addSheetItem(mesText, ActionSheetDialog.SheetItemColor.Blue,
                                            new ActionSheetDialog.OnSheetItemClickListener() {
                                                @Override
                                                public void onClick(int which) {
                                                    // The toggle acts only if the login check passes,
                                                    // and it uses the isBlack value read when the sheet
                                                    // was built.
                                                    if (Uitl.adjustHasLogin(getActivity())) {
                                                        if (!isBlack) {
                                                            addBlack(userId + "");
                                                        } else {
                                                            remove(userId + "");
                                                        }
                                                    }
                                                }
                                            })
                                    .addSheetItem("举报", ActionSheetDialog.SheetItemColor.Blue,
                                            new ActionSheetDialog.OnSheetItemClickListener() {
                                                @Override
                                                public void onClick(int which) {

                                                    Intent intent = new Intent(getActivity(), ActiveActivity.class);
                                                    // The report URL joins the signed-in id and the
                                                    // reported user's id from muser.
                                                    intent.putExtra("url", API.reportUser + GlobleData.G_User.getId() + "&reportedUserId=" + muser.getId());
                                                    intent.putExtra("name", "举报");
                                                    intent.putExtra("adsType", 1);
                                                    startActivity(intent);
                                                }
                                            })
                                    .show();



                        }
                        @Override
                        public void onError(int code, String info) {

                        }
                        @Override
                        public void onProgress(int progress) {
                        }
                    });

                }
                break;
            // Only the own page opens the heat detail screen, with isTask false. edit_info opens
            // the same screen with isTask true.
            case R.id.wenduji_layout:
                if (isSelf) {
                    UmengAnalytics.clickEventAnalytic(getActivity(), "hot_click");
                    intent = new Intent(getActivity(), HotDegreeActivity.class);
                    intent.putExtra("isTask", false);
                    startActivity(intent);
                }

                break;
            // Followed list and fans list share FensiActivity for userId. fragmentType 3 selects
            // the followed list and 2 selects fans.
            case R.id.attion:
                Intent foucesIntent = new Intent(getActivity(), FensiActivity.class);
                foucesIntent.putExtra("userId", userId);
                foucesIntent.putExtra("fragmentType", 3);
                startActivity(foucesIntent);
                break;
            case R.id.fans:
                Intent fensiIntent = new Intent(getActivity(), FensiActivity.class);
                fensiIntent.putExtra("userId", userId);
                fensiIntent.putExtra("fragmentType", 2);
                startActivity(fensiIntent);
                break;
            // Flips the current state: an isFollow of 1 unfollows, and any other value follows.
            case R.id.care_btn:
                focus(muser.getIsFollow() == 1 ? false : true);
                break;
            // Own page: sign-in behind a login check. Other page: the same follow toggle as
            // care_btn, and only once a profile has loaded.
            case R.id.sign:
                if (isSelf) {
                    if (Uitl.adjustHasLogin(getActivity())) {
                        sign();
                    }
                } else {
                    if (muser != null) {
                        if (Uitl.adjustHasLogin(getActivity())) {
                            focus(muser.getIsFollow() == 1 ? false : true);
                        }
                    }
                }
                break;
            // Opens the video library with the current counts. onActivityResult stores the counts
            // it sends back.
            case R.id.video_lib:
                if (muser != null) {
                    UmengAnalytics.clickEventAnalytic(getActivity(), "video_lib_click");
                    intent = new Intent(getActivity(), UserCenterVideoActivity.class);
                    intent.putExtra("isSelf", isSelf);
                    intent.putExtra("userId", userId);
                    intent.putExtra("cartoonCount", muser.getSubjectCount());
                    intent.putExtra("storyCount", muser.getStoryCount());
                    startActivityForResult(intent, UserCenterFourPointTwo.UserCenterVideoActivity_RequstCode);
                }

                break;
            // initData relabels this view as the medal wall on another user's page, so that case
            // opens MedalWallActivity for muser's id.
            case R.id.marterial_lib:
                if (isSelf) {
                    UmengAnalytics.clickEventAnalytic(getActivity(), "marterial_lib_click");
                    Intent intentSuCai = new Intent(getActivity(), MarterialActivity.class);
                    startActivity(intentSuCai);
                } else {
                    if (muser != null) {
                        UmengAnalytics.clickEventAnalytic(getActivity(), "medal_wall_click");
                        intent = new Intent(getActivity(), MedalWallActivity.class);
                        intent.putExtra("userId", muser.getId());
                        startActivity(intent);
                    }

                }
                break;

            // Own page: drafts. Other page: an IM chat with userId, started with code 1004, which
            // onActivityResult has no branch for.
            case R.id.member_draft:
                if (isSelf) {
                    UmengAnalytics.clickEventAnalytic(getActivity(), "member_draft_click");
                    intent = new Intent(getActivity(), NewDraftActivity.class);
                    startActivity(intent);
                } else {
                    if (getActivity() != null) {
                        UmengAnalytics.clickEventAnalytic(getActivity(), "face3_click_IM");
                        if (muser != null) {
                            if (Uitl.adjustHasLogin(getActivity())) {
                                Intent intentMsg = LoginSampleHelper.getInstance().getIMKit().getChattingActivityIntent(userId + "");
                                startActivityForResult(intentMsg, 1004);
                            }
                        }
                    }
                }

                break;

            // The own page opens the user's teams, and another user's page passes userId to
            // HisTeamActivity.
            case R.id.club:
                UmengAnalytics.clickEventAnalytic(getActivity(), "myClub_click");
                if (isSelf) {
                    Intent intentTeam = new Intent(getActivity(), TeamActivity.class);
                    startActivity(intentTeam);

                } else {
                    Intent intentTeam = new Intent(getActivity(), HisTeamActivity.class);
                    intentTeam.putExtra("userId", userId);
                    startActivity(intentTeam);

                }


                break;
            // Waits for a loaded profile, because the medal wall is keyed by muser's id.
            case R.id.medal:

                if (muser != null) {
                    UmengAnalytics.clickEventAnalytic(getActivity(), "medal_wall_click");
                    intent = new Intent(getActivity(), MedalWallActivity.class);
                    intent.putExtra("userId", muser.getId());
                    startActivity(intent);
                }

                break;
            case R.id.edit_info:
                if (isSelf) {
                    UmengAnalytics.clickEventAnalytic(getActivity(), "day_task_click");
                    intent = new Intent(getActivity(), HotDegreeActivity.class);
                    intent.putExtra("isTask", true);
                    startActivity(intent);
                }
                break;
            case R.id.collcet:

                UmengAnalytics.clickEventAnalytic(getActivity(), "collcet_click");
                Intent intentColect = new Intent(getActivity(), CollectActivity.class);
                startActivity(intentColect);
                break;
            case R.id.gift:
                UmengAnalytics.clickEventAnalytic(getActivity(), "gift_click");
                gotoGifActivity();
                break;

            // The reload button only appears after a failed or empty profile load, and tapping it
            // simply retries.
            case R.id.tixing_but:

                getPersonData();
                break;
        }
    }


    private void gotoGifActivity() {
        Intent intent = new Intent(getActivity(), GiftsBoxActivity.class);
        startActivity(intent);
    }

    /**
     * Replaced on every getPersonData call. The previous one is dismissed first, so at most one
     * stays shown.
     */
    private DialogUtil.MyAlertDialog loadingDialog;

    /**
     * Hides the content and shows a loading dialog, then requests the profile of userId as seen by
     * the signed-in user. On success it fills muser and the header; otherwise it shows the reload
     * prompt.
     */
    public void getPersonData() {
        // Content stays hidden until a response carrying a user arrives, so a failed first load
        // leaves only the reload prompt.
        content.setVisibility(View.GONE);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = DialogUtil.createDialog(getActivity());
        loadingDialog.show();
        String ver = Uitl.getVersionName(getActivity());
        HttpUtil.get(API.API_Person + "&userId=" + userId + "&visitorId=" + GlobleData.G_User.getId() + "&ver=" + ver, new BaseJsonHttpResponseHandler<FenghuiUser>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FenghuiUser fenghuiUser) {
                loadingDialog.dismiss();
                // A failure after an earlier success keeps muser and isHasUserInfo, so the old
                // data still drives clicks while the reload prompt shows.
                if (muser == null) {
                    isHasUserInfo = false;
                }
                tixingLayout.setVisibility(View.VISIBLE);
                tixingText.setText(R.string.network_wron);
                tixingBut.setBackgroundResource(R.drawable.select_reload);
                tixingBut.setText(R.string.network_wron_but);


            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FenghuiUser fenghuiUser) {
                loadingDialog.dismiss();
                if (fenghuiUser != null) {
                    FenghuiUser.User user = fenghuiUser.getUser();
                    if (user != null) {
                        // The prompt is hidden again here, so after a successful retry it goes
                        // away.
                        tixingLayout.setVisibility(View.GONE);
                        content.setVisibility(View.VISIBLE);
                        muser = user;
                        isHasUserInfo = true;
                        userNick.setText(user.getNick());
                        attation.setText("关注\n " + user.getAttentionCount());
                        fans.setText("粉丝 \n" + user.getFansCount());
                        // A sex of 1 picks one label and any other value the other, followed by a
                        // comma and the address.
                        userSexaddress.setText((user.getSex() == 1 ? "女" : "男") + "," + user.getAddr());
                        userSign.setText(user.getInstruction());
                        fenghuiNam.setText(user.getTitle());
                        if (user.getVip() == 1) {
                            vip.setVisibility(View.VISIBLE);
                        } else {
                            vip.setVisibility(View.GONE);
                        }
                        // The same icon shows sign-in state on the own page and follow state
                        // elsewhere.
                        if (isSelf) {
                            if (user.getIsSign() == 0) {
                                sign.setImageResource(R.drawable.menber_signin);
                            } else {
                                sign.setImageResource(R.drawable.menber_signin_android_hl);
                            }
                        } else {
                            if (user.getIsFollow() == 0) {
                                sign.setImageResource(R.drawable.friend_follow);
                            } else {

                                sign.setImageResource(R.drawable.friend_follow_hl);

                            }
                        }
                        // care_btn's selection follows isFollow in both cases, although initData
                        // hides it on the own page.
                        if (user.getIsFollow() == 1) {
                            care_btn.setSelected(true);
                        } else {
                            care_btn.setSelected(false);
                        }
                        ImageLoader.getInstance().displayImage(user.getAvatar(), user_icon, FaceApplication.headOptions);
                    } else {
                        // A response without a user shows the reload prompt but leaves
                        // isHasUserInfo unchanged.
                        tixingLayout.setVisibility(View.VISIBLE);
                        tixingText.setText(R.string.network_wron);
                        tixingBut.setBackgroundResource(R.drawable.select_reload);
                        tixingBut.setText(R.string.network_wron_but);
                    }
                } else {
                    if (muser == null) {
                        isHasUserInfo = false;
                    }
                    tixingLayout.setVisibility(View.VISIBLE);
                    tixingText.setText(R.string.network_wron);
                    tixingBut.setBackgroundResource(R.drawable.select_reload);
                    tixingBut.setText(R.string.network_wron_but);
                }
            }

            @Override
            protected FenghuiUser parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Parse errors become null and take the same path as an empty response.
                FenghuiUser user = null;
                try {
                    user = JSonHelper.DeserializeJsonToObject(FenghuiUser.class, rawJsonData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return user;
            }
        }, getActivity());
    }

    @Override
    public void onDestroy() {
        // loadingDialog was created by the getPersonData call in initData, so it exists whenever
        // onCreateView has run.
        loadingDialog.dismiss();
        super.onDestroy();

    }
}
