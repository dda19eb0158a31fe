/*
 * Lets the user pick one club member and then either transfer the club to them or hand them back
 * to the caller as an invitee, depending on the "fragmentType" intent extra (4 means transfer).
 * onCreate runs findViews, initData and bindListener in that order: findViews reads fragmentType
 * and the views, initData reads clubId, attaches the adapter and loads the first page, and
 * bindListener wires paging and selection. Type 4 pages club members through getData; other types
 * page a list through getFans. The tapped row is kept in zhangRangFan, and the commit button
 * either returns its id or, after a confirm dialog, calls zhuangRang, which closes with RESULT_OK
 * when the server reports status 1.
 */
package com.prirorio.face;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.adapter.FindFriendsAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.ClubZhuanRang;
import com.prirorio.face.httpRequest.GetClubMembers;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.FenghuiFansResult;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class ClubZhuanrangActivity extends BaseActivity implements View.OnClickListener {
    private  View view_top;
    private PullToRefreshListView listView;

    private TextView title ;
    private ImageView back;
    private TextView commite;
    private DialogUtil.MyAlertDialog alertDialog;


    TextView searchText;
    TextView searchResultText;
    EditText searchEdite;

    ImageView searchClose;

    private FindFriendsAdapter adapter;
    /**
     * Next page to request for both getData and getFans; it advances only after a successful
     * response, so a failed pull-up asks for the same page again.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Club whose members are listed and transferred; initData replaces it with the "clubId" extra,
     * or -1 when the extra is absent.
     */
    private int clubId = 0;

    //4是实施转让
    private int fragmentType = 4;

    /**
     * The single selected member, or null; onClick reads it to choose between invite, transfer and
     * the "choose a member" toast.
     */
    private FenghuiFansResult.FenghuiFans zhangRangFan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.club_members_activity_layout);
        findViews();
        initData();
        bindListener();
    }


    @Override
    public void bindListener() {
        back.setOnClickListener(this);
        commite.setOnClickListener(this);
        // Mode BOTH enables pull-down (reload from page 1) and pull-up (next page); each branch
        // calls the same loader initData used, chosen again by fragmentType.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (fragmentType == 4) {
                    getData(false, true);
                } else {
                    getFans(API.API_getAttentions, false, true);
                }
            }


            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (fragmentType == 4) {
                    getData(false, false);
                } else {
                    getFans(API.API_getAttentions, false, false);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position counts list header views, so they are subtracted to get the
                // adapter index; with one header, position 3 maps to item 2.
                int count = listView.getRefreshableView().getHeaderViewsCount();
                FenghuiFansResult.FenghuiFans fan =  adapter.getItem(position-count);
                // Selection is single and toggles: tapping the selected row clears all and nulls
                // zhangRangFan, while tapping another row clears the others before marking it.
                if(fan.isSelect()){
                    adapter.clearSelected();
                    zhangRangFan = null;
                }else{
                    adapter.clearSelected();
                    zhangRangFan = fan;
                    fan.setSelect(true);
                }
                adapter.notifyDataSetChanged();

            }
        });
    }


    /**
     * Sends the transfer of clubId to userID while a progress dialog is shown. onFail dismisses
     * the dialog and shows a failure toast; onSuccess dismisses it and, only when the parsed
     * FenghuiResultBase has status 1, sets RESULT_OK and closes the screen, so any other status or
     * a null result leaves the user on the list.
     */
    public void zhuangRang(int userID){
        // The dialog is created lazily and reused by getData and getFans.
        if (alertDialog == null) {
            alertDialog = DialogUtil.createDialog(this);
        }
        if (alertDialog != null) {
            alertDialog.show();
        }
        ClubZhuanRang.clubZhuangRang(this, API.clubZhuanRang, userID, clubId, new HttpRequesInterface() {

            @Override
            public void onFinish() {

            }

            @Override
            public void onFail() {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
               ToastUtil.showToastMessage(ClubZhuanrangActivity.this,"转让失败");
            }

            @Override
            public void onSuccess(Object obj) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                if(obj != null){
                    FenghuiResultBase resultBase = (FenghuiResultBase)obj;
                    if(resultBase.getStatus()==1){
                        ToastUtil.showToastMessage(ClubZhuanrangActivity.this, "转让成功");
                        Intent intent =  new Intent();
                        setResult(RESULT_OK, intent);
                        finish();

                    }
                }

            }
        });
    }


    @Override
    public void findViews() {
        view_top =  findViewById(R.id.view_top);
        ImmersedStatusbarUtils.initAfterSetContentView(this, view_top);

        // Read here rather than in initData because the titles below and the first load in
        // initData both branch on it; a missing extra gives -1, which takes the invite branch.
        fragmentType = getIntent().getIntExtra("fragmentType", -1);

        back  = (ImageView)this.findViewById(R.id.titile_back);
        title = (TextView)this.findViewById(R.id.title_text);
        commite = (TextView)this.findViewById(R.id.commite);
        listView = (PullToRefreshListView)this.findViewById(R.id.member_listView);
        if (fragmentType == 4) {
            title.setText("成员列表");
            commite.setText("确认转让");
        } else {
            title.setText("邀请成员");
            commite.setText("确认邀请");
        }

        commite.setVisibility(View.VISIBLE);
    }

    /**
     * Loads one page of club members. isFirst shows the blocking dialog and resets to page 1;
     * isPullDownToRefrsh resets to page 1 and replaces the list; with both false it is a pull-up
     * that appends the page at pageNo. Example: the first load requests page 1, drops its first
     * row and sets pageNo to 2; a pull-up then appends page 2 whole and sets pageNo to 3.
     */
    public void getData(boolean isFirst, boolean isPullDownToRefrsh) {
        if(isFirst){
            if (alertDialog == null) {
                alertDialog = DialogUtil.createDialog(this);
            }
            if (alertDialog != null) {
                alertDialog.show();
            }
        }
        if (isPullDownToRefrsh || isFirst) {
            pageNo = 1;
        }
        String url = API.clubMember + clubId + "&pageNo=" + pageNo + "&pageSize=" + pageSize;
        GetClubMembers.getClubmembers(this, url, new HttpRequesInterface() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onFail() {
                // The first load is signalled by the dialog and later loads by the pull indicator,
                // so each outcome closes only the one that is showing.
                if (isFirst) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                } else {
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void onSuccess(Object obj) {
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
                        FenghuiFansResult.FenghuiFans model = result.getClubRows().get(0);
                        ArrayList<FenghuiFansResult.FenghuiFans> arrayList = result.getClubRows();
                        // 第一页首条不显示在列表中
                        arrayList.remove(0);
                        adapter.setData(arrayList);

                    } else if(isPullDownToRefrsh){
                        result.getClubRows().remove(0);
                        adapter.setData(result.getClubRows());
                    }else {

                        // Pull-up pages are appended without dropping any row.
                        adapter.addData(result.getClubRows());
                    }
                    // Advances for every non-null result, including an empty page.
                    pageNo ++;
                }
            }
        });
    }


    @Override
    public void initData() {
        // Must run after findViews, which has already set listView and fragmentType used below.
        clubId = getIntent().getIntExtra("clubId",-1);

        // The adapter is attached before the first request so the success callbacks have a list to
        // fill.
        adapter = new FindFriendsAdapter(this,4,null);
        listView.setAdapter(adapter);
        if (fragmentType == 4) {
            getData(true, false);
        } else {
            getFans(API.API_getAttentions, true, false);
        }
    }

    /**
     * Loads one page for the non-transfer modes by an HTTP GET to Url with the current user as
     * userId and visitorId plus the app version. isFirst shows the dialog and resets pageNo to 1;
     * isPupDown asks for page 1 without touching pageNo until it succeeds. Only fragmentType 5
     * (getAttentions) and 0 (getSearch) fill the adapter; for any other type pageNo still moves
     * but the list is left as it is.
     */
    public void getFans(String Url, boolean isFirst, boolean isPupDown) {
        if (isFirst) {
            if (alertDialog == null) {
                alertDialog = DialogUtil.createDialog(this);
            }
            if (alertDialog != null) {
                alertDialog.show();
            }
            pageNo = 1;
        }
        int pageNOTemp = pageNo;
        // Example: after two successful pages pageNo is 3; a pull-down requests page 1, and only
        // its success sets pageNo to 2, so after a failed pull-down the next pull-up still asks
        // for page 3.
        if (isPupDown) {
            pageNOTemp = 1;
        }

        String requestUrl = Url + "&userId=" + GlobleData.G_User.getId() + "&pageNo=" + pageNOTemp + "&pageSize=" + pageSize;


        requestUrl += "&visitorId=" + GlobleData.G_User.getId();

        String ver = Uitl.getVersionName(this);
        requestUrl += "&ver=" + ver;

        HttpUtil.get(requestUrl, new BaseJsonHttpResponseHandler<FenghuiFansResult>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, FenghuiFansResult fenghuiFansResult) {
                // hide keeps the dialog instance for reuse rather than dismissing it.
                if (isFirst) {
                    if (alertDialog != null) {
                        alertDialog.hide();
                    }
                } else {
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String s, FenghuiFansResult result) {
                if (result != null) {

                    // Made visible for any parsed result, including an empty one.
                    listView.setVisibility(View.VISIBLE);
                    if (isFirst) {
                        if (fragmentType == 5) {
                            adapter.setData(result.getAttentions());
                        } else if (fragmentType == 0) {
                            adapter.setData(result.getSearch());
                            // Only search mode warns about an empty result, and only on the first
                            // load.
                            if (result.getSearch() == null || result.getSearch().size() == 0) {
                                ToastUtil.showToastMessage(ClubZhuanrangActivity.this, "没有搜索到好友");
                            }
                        }
                        pageNo++;
                        if (alertDialog != null) {
                            alertDialog.hide();
                        }
                    } else {
                        listView.onRefreshComplete();
                        if (adapter != null) {

                            if (isPupDown) {


                                if (fragmentType == 5) {
                                    adapter.setData(result.getAttentions());
                                } else if (fragmentType == 0) {
                                    adapter.setData(result.getSearch());

                                }

                                // After a successful page-1 reload the next pull-up must fetch
                                // page 2.
                                pageNo = 2;
                            } else {
                                if (fragmentType == 5) {
                                    adapter.addData(result.getAttentions());
                                } else if (fragmentType == 0) {
                                    adapter.addData(result.getSearch());

                                }

                                pageNo++;
                            }


                        }
                        listView.onRefreshComplete();
                    }
                    // Search mode re-enables both pull directions after each successful load.
                    if (fragmentType == 0) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
            }

            @Override
            protected FenghuiFansResult parseResponse(String s, boolean isFailure) throws Throwable {
                FenghuiFansResult result;
                try {
                    result = JSonHelper.DeserializeJsonToObject(FenghuiFansResult.class, s);

                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                }
                return result;
            }
        }, this);
    }


    @Override
    public void onClick(View v) {
        // Back closes the screen without setting a result.
        switch (v.getId()) {
            case R.id.titile_back:
               finish();
                break;
            case R.id.commite:
                if (zhangRangFan != null && fragmentType != 4) {
                    // Invite mode hands the picked member back instead of transferring.
                    setResult(RESULT_OK, new Intent().putExtra("inviteId", zhangRangFan.getId()));
                    finish();
                } else if (zhangRangFan != null) {
                    DialogUtil.showClubDialog(this, new DialogUtil.OnReloadListener() {
                        @Override
                        public void onReload() {
                          zhuangRang(zhangRangFan.getId());
                        }
                    },
                            "转让社长职位，您将变成普通小兵，不再具有管理社团日常工作的功能，这么牛逼哄哄的职位您确定要转让？").show();
                }else{
                    // Reached in either mode when nothing is selected.
                    ToastUtil.showToastMessage(this,"请选择要转让的社团成员");
                }

                break;
            default:
                break;
        }
    }
}
