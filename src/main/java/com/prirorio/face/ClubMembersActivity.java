/*
 * Shows a club's member list in a pull-to-refresh list whose header row holds the first member the
 * server returns. onCreate binds views, reads the club id and membership flag from the Intent, and
 * loads page 1. A pull-down reloads page 1, and a pull-up appends the page held in pageNo. The
 * header image opens ClubZhuanrangActivity for a result, and a RESULT_OK reply reloads the list
 * and makes both back paths return RESULT_OK. Delete requests from the adapter go through an
 * action sheet, then a remove request, then a local removal that keeps memberCount in step.
 */
package com.prirorio.face;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.adapter.FindFriendsAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.GetClubMembers;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.FenghuiFansResult;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.model.RemoveClubMemberAction;
import com.prirorio.face.utils.ActionSheetDialog;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 俱乐部的成员列表
 *
 */
public class ClubMembersActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Request code for the ClubZhuanrangActivity launch, matched in onActivityResult.
     */
    public static final int ZHUANRANG = 10010;
    // View
    private View view_top;
    private ImageView back;

    private TextView title;

    private ImageView titleEdit;

    private PullToRefreshListView listView;

    private FindFriendsAdapter adapter;

    private ImageView zhuanrangImage;
    private ImageView userIcon;

    private TextView clubMemberCount;

    private TextView userName;

    // Data
    private DialogUtil.MyAlertDialog alertDialog;

    /**
     * Set once a ZHUANRANG result comes back OK; read by system back and by the title-bar back to
     * return RESULT_OK to the caller.
     */
    boolean isZhuanRang = false;

    /**
     * Next page to request. It is set past page 1 after a successful first load or pull-down, and
     * advanced after each other non-null response.
     */
    private int pageNo = 1;

    private int pageSize = 10;

    /**
     * Member count from the server, excluding the header row.
     */
    private int memberCount = 0;

    /**
     * Filled from the "clubId" extra, or -1 when the extra is missing; used in the list URL, the
     * share text, the ZHUANRANG launch and the remove request.
     */
    private int clubId = 0;

    //布局
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: findViews must create the views before initData touches them, and
        // initData starts the first load before the listeners are bound.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.club_members_activity_layout);

        findViews();

        initData();

        bindListener();

    }

    //设定监听器
    @Override
    public void bindListener() {
        back.setOnClickListener(this);

        titleEdit.setOnClickListener(this);

        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page;
        // neither shows the loading dialog, which only the first load uses.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // isFirst false and isDown true: requests page 1 and replaces both the header and
                // the rows.
                getData(false
                        , true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the page held in pageNo and appends its rows.
                getData(false
                        , false);
            }
        });
    }

    //绑定控件
    @Override
    public void findViews() {
        // 获取View
        view_top = findViewById(R.id.view_top);

        ImmersedStatusbarUtils.initAfterSetContentView(this,view_top);

        back = (ImageView) findViewById(R.id.titile_back);
        title = (TextView) findViewById(R.id.title_text);
        titleEdit = (ImageView) findViewById(R.id.titile_edite);
        // Made visible here with the add icon; initData hides it again for non-members, and a
        // click shares an invite link.
        titleEdit.setImageResource(R.drawable.add);
        titleEdit.setVisibility(View.VISIBLE);
        title.setText("组织架构");
        listView = (PullToRefreshListView) findViewById(R.id.member_listView);
        // 添加头部
        View view = LayoutInflater.from(ClubMembersActivity.this).inflate(
                R.layout.club_member_header, null, false);
        // Header widgets: the icon, name and count label describe the first member from the
        // server, not a list row.
        zhuanrangImage = (ImageView) view
                .findViewById(R.id.findfriend_foucs);
        userIcon = (ImageView) view
                .findViewById(R.id.findfriend_user_icon);

        clubMemberCount= (TextView) view.findViewById(R.id.club_footer);
        userName = (TextView) view
                .findViewById(R.id.findfriend_userName);

        zhuanrangImage.setOnClickListener(this);
        // The header is added here, before initData calls setAdapter, because older ListView
        // versions need header views added before the adapter is set.
        listView.getRefreshableView().addHeaderView(view);
    }

    //初始化数据
    @Override
    public void initData() {
        clubId = getIntent().getIntExtra("clubId", -1);
        // Defaults to false when the extra is missing, so the add/share button is hidden unless
        // the caller says otherwise.
        boolean isMember = getIntent().getBooleanExtra("isMember", false);
        //非成员不显示添加按钮
        if (!isMember) {
            titleEdit.setVisibility(View.GONE);
        } else {
            titleEdit.setVisibility(View.VISIBLE);
        }
        // The adapter starts with no data, and its delete callback goes to deleteMemberListener.
        adapter = new FindFriendsAdapter(ClubMembersActivity.this, 4, null);
        adapter.setDeleteMemberListener(deleteMemberListener);
        listView.setAdapter(adapter);
        // First load: shows the blocking dialog and requests page 1.
        getData(true
                , false);
    }

    // 转让成功
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only ZHUANRANG counts; any other request code, or a result other than OK, leaves the
        // list and isZhuanRang unchanged.
        switch (requestCode) {

            // 转让返回
            case ZHUANRANG:
                // 如果返回结果是OK的话
                if (resultCode == RESULT_OK) {
                    //如果当前有转让操作,设置返回码为成功
                    isZhuanRang = true;
                    // 重新刷新成员列表
                    getData(true, false);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 获取俱乐部的成员列表
     *
     * @param isFirst 是否是第一次
     * @param isDown  是否是下拉
     */
    public void getData(final boolean isFirst, final boolean isDown) {

        // Only a first load, which includes the reload after ZHUANRANG, uses the dialog, created
        // lazily and then reused; refresh gestures rely on the list's own indicator, which the
        // callbacks close.
        if (isFirst) {
            if (alertDialog == null) {
                alertDialog = DialogUtil.createDialog(ClubMembersActivity.this);
            }
            if (alertDialog != null)
                alertDialog.show();
        }
        // Worked example: after the first load pageNo is 2. A pull-up requests page 2 and sets
        // pageNo to 3; a pull-down then requests page 1 and sets it back to 2.
        final int requestPageNo = (isDown||isFirst) ? 1 : pageNo;

        String url = "";

        // clubId is appended directly after the API.clubMember prefix, followed by the page number
        // and the page size of 10.
        url = API.clubMember + clubId + "&pageNo=" + requestPageNo+"&pageSize="+pageSize;
        GetClubMembers.getClubmembers(ClubMembersActivity.this, (url), new HttpRequesInterface() {

            // 成功
            @Override
            public void onSuccess(Object obj) {
                    // Whichever indicator this call showed is closed first, before the body is
                    // checked, so it also closes for a null response.
                    if (isFirst) {

                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }

                    } else {
                        listView.onRefreshComplete();
                    }
                    if (obj != null) {
                        FenghuiFansResult result = (FenghuiFansResult) obj;

                        if (isFirst) {

                            // Row 0 of the response becomes the header member and is removed from
                            // the list below so it doesn't appear twice. Example: a count of 6
                            // with rows A..F shows A in the header and "成员(5)" above B..F.
                            FenghuiFansResult.FenghuiFans fan = result.getClubRows().get(0);

                            ImageLoader.getInstance().displayImage(fan.getAvatar()
                                    ,userIcon, FaceApplication.headOptions);

                            // memberCount is assigned inside the expression: the server count
                            // minus the header row.
                            clubMemberCount.setText("成员("+(memberCount=result.getCount()-1)+")");

                            userName.setText(fan.getNick());

                            ArrayList<FenghuiFansResult.FenghuiFans>fans=result.getClubRows();
                            // remove(0) changes the list held by the response, so afterwards fans
                            // and result.getClubRows() are the same list without the header
                            // member.
                            fans.remove(0);

                            // The count label hides when nobody but the header member came back on
                            // this page.
                            if (fans.size()>0){
                                clubMemberCount.setVisibility(View.VISIBLE);
                            }else{
                                clubMemberCount.setVisibility(View.GONE);
                            }

                            // The ZHUANRANG button shows only when the header member's id equals
                            // the signed-in user's id, which is parsed from its string form.
                            if (fan.getId() == Integer.parseInt(GlobleData.G_User.getId())) {
                                zhuanrangImage.setVisibility(View.VISIBLE);
                            } else {
                                zhuanrangImage.setVisibility(View.GONE);
                            }

                            adapter.setData(fans);
                        } else {
                            // A pull-down repeats the first-load header handling without the
                            // dialog.
                            if (isDown) {
                                FenghuiFansResult.FenghuiFans fan = result.getClubRows().get(0);

                                ImageLoader.getInstance().displayImage(fan.getAvatar()
                                        ,userIcon, FaceApplication.headOptions);

                                clubMemberCount.setText("成员("+(memberCount=result.getCount()-1)+")");

                                userName.setText(fan.getNick());
                                ArrayList<FenghuiFansResult.FenghuiFans>fans=result.getClubRows();
                                fans.remove(0);

                                if (fans.size()>0){
                                    clubMemberCount.setVisibility(View.VISIBLE);
                                }else{
                                    clubMemberCount.setVisibility(View.GONE);
                                }

                                if (fan.getId() == Integer.parseInt(GlobleData.G_User.getId())) {
                                    zhuanrangImage.setVisibility(View.VISIBLE);
                                } else {
                                    zhuanrangImage.setVisibility(View.GONE);
                                }


                                // This is the same list as fans above, already without row 0.
                                adapter.setData(result.getClubRows());
                            } else {
                                // A pull-up appends every returned row; row 0 is not taken out
                                // here.
                                adapter.addData(result.getClubRows());
                            }
                        }
                       // Advanced only when a response body arrived. A null result or onFail
                       // leaves pageNo unchanged, so after a failed pull-up the next one asks for
                       // the same page again.
                       pageNo = requestPageNo + 1;
                    }
            }

            // 失败
            @Override
            public void onFail() {
                // A failure only closes the indicator; the header, the rows and pageNo stay as
                // they were, and no message is shown.
                if (isFirst) {

                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }

                } else {
                    listView.onRefreshComplete();
                }
            }
        });

    }

    /**
     * The result is set before super.onBackPressed finishes the activity, so the caller receives
     * RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        // 如果转让操作成功,设置结果码请求
        if (isZhuanRang) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 返回
            case R.id.titile_back:
                // 如果转让操作成功,设置结果码请求
                if (isZhuanRang) {
                    // Like system back, the title-bar back reports RESULT_OK after a successful
                    // ZHUANRANG.
                    setResult(RESULT_OK);
                }
                finish();
                break;
            // 分享
            case R.id.titile_edite:
                Intent i = new Intent(this, ShareChooseContactActivity.class);
                // The share text is an invite link carrying clubId and the current user's id as
                // inviter; ShareChooseContactActivity receives it as "sendContent".
                String url = "http://club.example/index.php?m=Club&clubId=" + clubId + "&inviter=" + GlobleData.G_User.getId();
                i.putExtra("sendContent", url);
                startActivity(i);
                break;
            //转让
            case R.id.findfriend_foucs:
                Intent memberIntent = new Intent(this, ClubZhuanrangActivity.class);
                //传入俱乐部编号
                memberIntent.putExtra("clubId", clubId);
                memberIntent.putExtra("fragmentType", 4);
                // Started for a result so onActivityResult can reload the list when it reports
                // RESULT_OK.
                startActivityForResult(memberIntent, ZHUANRANG);
                break;

            default:
                break;
        }

    }

    /**
     * 删除指定成员的回调
     */
    FindFriendsAdapter.DeleteMemberListener deleteMemberListener = new FindFriendsAdapter.DeleteMemberListener() {
        @Override
        public void onDeleteMember(final FenghuiFansResult.FenghuiFans fansUser) {
            // The member is removed only if the sheet's single item is picked, which calls
            // deleteMember.
            new ActionSheetDialog(ClubMembersActivity.this).builder()
                    .setCancelable(false)
                    .addSheetItem("移除该成员", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    deleteMember(fansUser);
                                }
                            }).show();

        }
    };

    /**
     * 删除该成员
     *
     * @param fansUser
     */
    private void deleteMember(final FenghuiFansResult.FenghuiFans fansUser) {
        // These checks run before the dialog shows: with no network, or with no user, the method
        // ends with a toast and sends no request.
        if (!NetWorkConnectUtil.isNetworkConnected(ClubMembersActivity.this)) {
            ToastUtil.showMessage("网络出现异常");
            return;
        }
        if (fansUser == null || TextUtils.isEmpty(""+fansUser.getId())) {
            ToastUtil.showMessage("获取数据失败~~");
            return;
        }
        // Reuses the dialog that the first getData call created in initData, so this relies on
        // initData having run first.
        alertDialog.show();
        //移除俱乐部成员
        RemoveClubMemberAction.onRemoveClubMemberAction(this, "" + clubId, "" + fansUser.getId(), new HttpRequesInterface() {

            @Override
            public void onSuccess(Object obj) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                if (obj != null) {
                    FenghuiResultBase resultBase=(FenghuiResultBase)obj;
                    // Status 1 means the server accepted the removal; any other status shows the
                    // server's message and leaves the list untouched.
                    if (resultBase.getStatus()==1){
                        if (adapter != null)
                        {
                            ArrayList<FenghuiFansResult.FenghuiFans> listData = adapter.getListData();
                            if (listData != null && listData.size() > 0)
                            {

                                // The row is removed locally instead of reloading. The count shown
                                // is the server count-minus-one shown on load, less one for this
                                // removal.
                                listData.remove(fansUser);
                                memberCount--;

                                // When the removed row was the last list row, the label hides, as
                                // it does after a load with no rows beyond the header.
                                final int size = listData.size();
                                if (size>0){
                                    clubMemberCount.setVisibility(View.VISIBLE);
                                    clubMemberCount.setText("成员("+memberCount+")");
                                }else{
                                    clubMemberCount.setVisibility(View.GONE);
                                }
                                // Passes back the same list that was edited in place, so the
                                // adapter redraws the shortened rows.
                                adapter.setData(listData);
                            }
                        }
                    }else{
                        ToastUtil.showMessage(resultBase.getMsg());
                    }

                } else {
                    ToastUtil.showMessage("请求失败~");
                }
            }

            @Override
            public void onFail() {
                // On failure the dialog closes and the list stays as it was.
                alertDialog.dismiss();
                ToastUtil.showMessage("请求失败~");

            }
        });

    }


}
