/*
 * Shows either the comments (type 0) or the users who liked (type 1) for one target, in a
 * pull-to-refresh list inside PalyerVideoActivity. onCreateView reads the arguments and creates
 * the adapter in initData. bindListener runs later, in onActivityCreated, because it registers on
 * that adapter. A pull-down reloads page 1 and a pull-up requests the next page; both request
 * kinds share one pageNo counter that advances only on successful, non-null responses. Public
 * methods insert, remove or delete entries locally without a reload, and reply and delete actions
 * call back into the host activity.
 */
package com.prirorio.face.fragments;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.prirorio.face.ActiveActivity;
import com.prirorio.face.PalyerVideoActivity;
import com.prirorio.face.R;
import com.prirorio.face.adapter.SpacileVideoXiangQingAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.customviews.CustomPullToRefreshListView;
import com.prirorio.face.httpRequest.DeleteComment;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.FenghuiGetCommentsResult;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.model.FenghuiUser;
import com.prirorio.face.model.GiveGiftsResult;
import com.prirorio.face.model.PrasieUser;
import com.prirorio.face.ui.fragment.ScrollAbleFragment;
import com.prirorio.face.utils.ActionSheetDialog;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;
import com.prirorio.face.utils.Uitls;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

public class CommentAndPrasieFrament extends ScrollAbleFragment implements ScrollableHelper.ScrollableContainer {

    private CustomPullToRefreshListView listView;
    private SpacileVideoXiangQingAdapter listViewAdapter;
    /**
     * 0 selects comment mode and 1 selects like mode; any other value makes both refresh
     * directions do nothing.
     */
    private int listViewType;

    /**
     * The next page to request, 20 items per page. A first-page load resets it to 1, and each
     * successful non-null response increments it.
     */
    private int pageNo = 1;
    /**
     * Replaced in initData by the "targetValue" argument, or later by setTargetValue; it is sent
     * as targetValue on every refresh.
     */
    private String targetValue = "0";
    private static final int TARGET_TYPE = 6;

    /**
     * Created lazily on the first delete and reused for later ones.
     */
    public DialogUtil.MyAlertDialog alertDialog;

    private Button tips_but;
    private LinearLayout ll_reload_content;
    private TextView tv_no_topic;

    /**
     * The cast in onCreateView throws ClassCastException if the host is any other activity; the
     * touch listener reads its commentSendLayout.
     */
    private PalyerVideoActivity mActivity;

    private View view_bottom;

    private boolean isSelf = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With SOFT_INPUT_ADJUST_RESIZE the window resizes instead of being overlapped when the
        // soft keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (PalyerVideoActivity) getActivity();

        // Inflating with a null parent means layout params on the layout's root are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.comment_and_prasie_fragment_layout, null);
        // findViews must run before initData, because initData attaches the adapter to listView.
        findViews(view);
        initData();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must run after initData, since it registers a listener on listViewAdapter, which is null
        // until then.
        bindListener();
    }

    public void findViews(View view) {
        ll_reload_content = (LinearLayout) view.findViewById(R.id.ll_reload_content);
        tv_no_topic = (TextView) view.findViewById(R.id.tv_no_topic);
        tips_but = (Button) view.findViewById(R.id.tips_but);
        view_bottom = view.findViewById(R.id.view_bottom);

        listView = (CustomPullToRefreshListView) view.findViewById(R.id.video_comment_or_prasie);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which appends the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

    }

    private void noNetTips() {
        tv_no_topic.setText(getResources().getText(R.string.no_net_tips));
    }

    private void noDataTips() {
        tv_no_topic.setText(getResources().getText(R.string.no_data_tips));
    }

    private void failedTips() {
        tv_no_topic.setText(getResources().getText(R.string.load_failed_tips));
    }

    public void bindListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Passing isFirst as true resets pageNo to 1, so the list is replaced rather than
                // extended.
                if (listViewType == 0) {
                    getOtherComment(true, TARGET_TYPE, targetValue);
                } else if (listViewType == 1) {
                    getPaiseUsers(true, TARGET_TYPE, targetValue);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (listViewType == 0) {
                    getOtherComment(false, TARGET_TYPE, targetValue);
                } else if (listViewType == 1) {
                    getPaiseUsers(false, TARGET_TYPE, targetValue);
                }
            }
        });

        listViewAdapter.setOnRepliedListener(new SpacileVideoXiangQingAdapter.OnRepliedListener() {
            @Override
            public void onReplied(final int pos) {
                // The item is cast to a comment, so this is only meaningful in comment mode;
                // entries with id -1 get no action sheet.
                FenghuiGetCommentsResult.FenghuiComment comment = (FenghuiGetCommentsResult.FenghuiComment) listViewAdapter.getItem(pos);

                if (comment != null && comment.getId() != -1) {
                    ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity()).builder()
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem("回复", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {

                                    // The item is fetched again by position at click time, so it
                                    // is whatever sits at pos when the sheet item is tapped.
                                    FenghuiGetCommentsResult.FenghuiComment comment = (FenghuiGetCommentsResult.FenghuiComment) listViewAdapter.getItem(pos);
                                    FenghuiUser.User repliedUser = comment.getUser();

                                    if (getActivity() instanceof PalyerVideoActivity) {
                                        PalyerVideoActivity palyerVideoActivity = (PalyerVideoActivity) getActivity();
                                        // The reply goes to the host activity only when the
                                        // comment carries a user.
                                        if (repliedUser != null) {
                                            palyerVideoActivity.repliedComment(repliedUser, comment);
                                        }
                                    }
                                }
                            })
                            .addSheetItem("举报", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // Reporting proceeds only when adjustHasLogin returns true.
                                    // The URL appends the current user id, the comment id and
                                    // report type 7 to API.reportComment, and the page opens in
                                    // ActiveActivity.
                                    if (Uitl.adjustHasLogin(getActivity())) {
                                        int repotType = 7;//评论
                                        FenghuiGetCommentsResult.FenghuiComment comment = (FenghuiGetCommentsResult.FenghuiComment) listViewAdapter.getItem(pos);

                                        Intent intent = new Intent(getActivity(), ActiveActivity.class);
                                        intent.putExtra("url", API.reportComment + GlobleData.G_User.getId() + "&commentId=" + comment.getId() + "&reportType=" + repotType);
                                        intent.putExtra("adsType", 1);
                                        intent.putExtra("name", "举报");
                                        startActivity(intent);
                                    }
                                }
                            });


                    // The delete item is added only when the comment's author id equals the
                    // logged-in user's id; a non-numeric G_User id makes parseInt throw here.
                    if (((FenghuiGetCommentsResult.FenghuiComment) listViewAdapter.getItem(pos)).getUser().getId() == Integer.parseInt(GlobleData.G_User.getId())) {
                        actionSheetDialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        deleteComment((FenghuiGetCommentsResult.FenghuiComment) listViewAdapter.getItem(pos));
                                    }
                                });
                    }

                    actionSheetDialog.show();
                }
            }
        });

        // The bar-sliding touch listener is attached only in comment mode.
        if (listViewType == 0) {
            listView.getRefreshableView().setOnTouchListener(mOnTouchListener);
        }

        tips_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection the retry button only shows a network-error toast.
                if (!NetWorkConnectUtil.isNetworkConnected(mActivity)) {
                    ToastUtil.showMessage("网络出现异常");
                } else if (listViewType == 0) {
                }
            }
        });
    }

    /**
     * Shows the progress dialog, then sends the author id, video id and comment id to
     * API.deleteImageComment. Only a result with status 1 removes the comment from the adapter and
     * calls deleComment on the host. A null result, any other status, or onFail dismisses the
     * dialog and shows a failure toast.
     */
    public void deleteComment(final FenghuiGetCommentsResult.FenghuiComment coment) {

        if (alertDialog == null) {
            alertDialog = DialogUtil.createDialog(getActivity());
        }
        if (alertDialog != null) {
            alertDialog.show();
        }
        String url;
        url = API.deleteImageComment;

        DeleteComment.deleteComment(getActivity(), false, url, coment.getUser().getId() + "", coment.getVideoId() + "",
                coment.getId() + "", new HttpRequesInterface() {

                    @Override
                    public void onSuccess(Object result) {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }

                        if (result != null) {
                            FenghuiResultBase fenghuiResultBase = (FenghuiResultBase) result;
                            // Status 1 is the only value treated as success.
                            if (fenghuiResultBase.getStatus() == 1) {
                                listViewAdapter.deleteImageComment(coment);
                                if (getActivity() instanceof PalyerVideoActivity) {
                                    PalyerVideoActivity palyerVideoActivity = (PalyerVideoActivity) getActivity();
                                    palyerVideoActivity.deleComment();
                                }
                                ToastUtil.showToastMessage(getActivity(), "删除成功");
                            } else {
                                ToastUtil.showToastMessage(getActivity(), "删除失败");
                            }
                        } else {
                            ToastUtil.showToastMessage(getActivity(), "删除失败");
                        }

                    }

                    @Override
                    public void onFail() {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        ToastUtil.showToastMessage(getActivity(), "删除失败");
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Appends a locally built comment through the adapter's addSendData, with no server round
     * trip.
     */
    public void sendCommentDate(FenghuiGetCommentsResult.FenghuiComment coment) {

        listViewAdapter.addSendData(coment);
    }

    /**
     * getArguments must be non-null. A missing "type" reads as 0, which is comment mode. A missing
     * "targetValue" leaves null, which is concatenated into request URLs as the text "null".
     */
    public void initData() {
        Bundle bundle = getArguments();
        listViewType = bundle.getInt("type");
        targetValue = bundle.getString("targetValue");
        listViewAdapter = new SpacileVideoXiangQingAdapter(getActivity());

        // Flags and list type are pushed to the adapter around setAdapter.
        listViewAdapter.setIsSelf(isSelf);
        listView.setAdapter(listViewAdapter);
        listViewAdapter.setListViewType(listViewType);
    }

    public void setTargetValue(String targetValue) {
        this.targetValue = targetValue;
    }


    /**
     * Appends the logged-in user to the like list using fields copied from G_User. A non-integer
     * id, or a null G_User, throws inside the try, so nothing is added.
     */
    public void addPrasieUser() {

        FenghuiUser.User prasieUser = new FenghuiUser.User();
        try {
            int userId = Integer.valueOf(GlobleData.G_User.getId());
            prasieUser.setId(userId);
            prasieUser.setAvatar(GlobleData.G_User.getAvatar());
            prasieUser.setNick(GlobleData.G_User.getNick());
            prasieUser.setVip(GlobleData.G_User.getVip());
            prasieUser.setIsHuiyuan(GlobleData.G_User.getIsHuiyuan());
            prasieUser.setUserRank(GlobleData.G_User.getUserRank());
            prasieUser.setUserRankListIcon(GlobleData.G_User.getUserRankListIcon());
            listViewAdapter.addSendPrasieData(prasieUser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the like-list URL from the target, the current user id and pageNo. For example, after
     * two successful loads pageNo is 3, so a pull-up requests page 3, while a pull-down resets it
     * and requests page 1.
     */
    public void getPaiseUsers(final boolean isFirst, int targetType, String targetValue) {

        if (isFirst) {
            pageNo = 1;
        }

        String articleUserUrl = API.API_GetLikeOtherUser + "&targetType=" + targetType + "&targetValue="
                + targetValue + "&userId=" + GlobleData.G_User.getId()
                + "&pageNo=" + pageNo + "&pageSize=20";

        HttpUtil.get(articleUserUrl, new BaseJsonHttpResponseHandler<PrasieUser>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PrasieUser getArticlePaiseUserResult) {

                // The null check skips all UI work if the view is gone when the response arrives.
                if (listView != null) {
                    listView.onRefreshComplete();
                    listViewAdapter.setIsVideo(false);
                    if (getArticlePaiseUserResult != null) {

                        // In like mode, isFirst decides between replacing and appending;
                        // getOtherComment decides by pageNo instead.
                        if (isFirst) {
                            listViewAdapter.setPraiseData(getArticlePaiseUserResult);
                        } else {
                            listViewAdapter.addPrasieData(getArticlePaiseUserResult);
                        }
                        // Only a parsed, non-null result advances the page. onFailure leaves
                        // pageNo unchanged, so the next pull-up retries the same page.
                        pageNo++;
                    }
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PrasieUser getArticlePaiseUserResult) {
                if (listView != null) {
                    listView.onRefreshComplete();
                }
            }

            @Override
            protected PrasieUser parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return JSonHelper.DeserializeJsonToObject(PrasieUser.class, rawJsonData);
            }
        }, getActivity());
    }


    public void deletePrasieUser() {
        listViewAdapter.delePrasieData();
    }

    /**
     * Turns a gift result into a comment of commentType 2 with floor set to count, authored by the
     * current user, and appends it. Nothing happens when the adapter or G_User is null.
     */
    public void givegift(GiveGiftsResult o, int count) {
        if (listViewAdapter != null) {
            if (GlobleData.G_User != null) {
                FenghuiGetCommentsResult.FenghuiComment fenghuiComment = new FenghuiGetCommentsResult.FenghuiComment();
                fenghuiComment.setContent(o.getContent());

                fenghuiComment.setCreateTime(o.getTime());
                fenghuiComment.setCommentType(2);
                fenghuiComment.setId(o.getCid());
                fenghuiComment.setFloor(count);

                FenghuiUser.User userEntity = new FenghuiUser.User();
                // Integer.valueOf throws NumberFormatException here if the stored user id is not
                // numeric; unlike addPrasieUser, there is no catch.
                userEntity.setId(Integer.valueOf(GlobleData.G_User.getId()));
                userEntity.setVip(GlobleData.G_User.getVip());
                userEntity.setAvatar(GlobleData.G_User.getAvatar());
                userEntity.setNick(GlobleData.G_User.getNick());

                userEntity.setIsHuiyuan(GlobleData.G_User.getIsHuiyuan());
                userEntity.setUserRankListIcon(GlobleData.G_User.getUserRankListIcon());
                userEntity.setUserRank(GlobleData.G_User.getUserRank());

                fenghuiComment.setUser(userEntity);
                listViewAdapter.addSendData(fenghuiComment);
            }
        }
    }

    /**
     * Requests one page of comments, with the current user as visitorId. For example, with isFirst
     * true pageNo becomes 1, the response replaces the list and pageNo becomes 2; a later pull-up
     * then requests page 2 and appends it.
     */
    public void getOtherComment(final boolean isFirst, int targetType, String targetValue) {


        if (isFirst) {
            pageNo = 1;
        }

        String articleUserUrl = API.API_GetOtherComment + "&visitorId=" + GlobleData.G_User.getId() + "&targetType=" + targetType + "&targetValue=" + targetValue + "&pageNo="
                + pageNo + "&pageSize=20";


        HttpUtil.get(articleUserUrl, new BaseJsonHttpResponseHandler<FenghuiGetCommentsResult>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FenghuiGetCommentsResult getArticleCommentResult) {

                // The refresh indicator is stopped before the body is checked, so it also stops
                // for empty results.
                getCommentSuccess();

                // A null result or a null comment list leaves both the list and pageNo unchanged.
                if (getArticleCommentResult != null
                        && getArticleCommentResult.getOtherComments() != null) {

                    if (listViewAdapter != null) {
                        listViewAdapter.setIsVideo(false);
                        // The choice between replacing and appending is made from pageNo, not
                        // isFirst. A pull-up sent before any successful load still requests page 1
                        // and replaces the list.
                        if (pageNo == 1) {
                            listViewAdapter.setCommentData(getArticleCommentResult);
                        } else {
                            listViewAdapter.addData(getArticleCommentResult);
                        }
                        pageNo++;
                    }

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FenghuiGetCommentsResult getArticleCommentResult) {
                getCommentFail();
            }

            @Override
            protected FenghuiGetCommentsResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return JSonHelper.DeserializeJsonToObject(FenghuiGetCommentsResult.class, rawJsonData);
            }
        }, getActivity());
    }

    /**
     * Shows a failure toast and stops the refresh animation so the list can be pulled again.
     */
    public void getCommentFail() {
        ToastUtil.showToastMessage(getActivity(), "获取评论失败");
        if (listView != null) {
            listView.onRefreshComplete();
        }
    }

    public void getCommentSuccess() {
        if (listView != null) {
            listView.onRefreshComplete();
        }
    }

    // Slides the comment input bar in or out depending on the scroll direction
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        // oy is the reference y, moved to the current y after each step larger than 50 pixels; sy
        // is recorded on ACTION_DOWN.
        float oy;
        float sy;
        // Starts false, so the first qualifying downward drag animates the bar to translationY 0.
        private boolean mIsBottomBarVisable;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    oy = event.getY();
                    sy = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE://移动事件
                    float ny = event.getY();
                    float dy = ny - oy;
                    // Movement is measured in raw pixels. For example, a down event at y=300
                    // followed by a move to 360 gives dy=60, which exceeds 50; the finger moved
                    // down, so the bar slides to 0 and oy becomes 360. A later move to 330 gives
                    // dy=-30 and is ignored.
                    if (Math.abs(dy) > 50) {
                        if (ny > oy) {
                            if (!mIsBottomBarVisable && (mActivity != null && mActivity.commentSendLayout != null)) {
                                ObjectAnimator.ofFloat(mActivity.commentSendLayout, "translationY",
                                        new float[]{Uitls.dip2px(mActivity, 0)}).setDuration(200).start();
                                mIsBottomBarVisable = true;
                            }
                        } else {
                            if (mIsBottomBarVisable && (mActivity != null && mActivity.commentSendLayout != null)) {
                                // Moving the finger up slides the bar 65 dp down, and the flag
                                // prevents repeating the same animation.
                                ObjectAnimator.ofFloat(mActivity.commentSendLayout, "translationY",
                                        new float[]{Uitls.dip2px(mActivity, 65)}).setDuration(200).start();
                                mIsBottomBarVisable = false;
                            }
                        }
                        oy = ny;
                    }
                    break;

            }
            // Returning false leaves the event unconsumed, so the ListView still scrolls normally.
            return false;
        }
    };

    /**
     * ScrollableHelper receives the inner ListView; the result is null before onCreateView has
     * run.
     */
    @Override
    public View getScrollableView() {
        return listView != null ? listView.getRefreshableView() : null;
    }
}
