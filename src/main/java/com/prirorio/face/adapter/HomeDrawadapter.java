/*
 * Binds a home list of FenghuiGroup rows into one of three layouts picked from each group's style:
 * grid rows backed by SecondGridAdapter, horizontal rows of suggested users, and an empty layout.
 * convert recomputes the view type and routes the row to initDefaultData or initUserDatas. Grid
 * rows open RankingActivity or AllActivity on tap. getNextGroup fetches the next page and replaces
 * the row's entry in the shared list, carrying over the header fields. Each group's pageNo holds
 * the paging position between requests, and one lazily created dialog is shared by all requests.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.AllActivity;
import com.prirorio.face.R;
import com.prirorio.face.RankingActivity;
import com.prirorio.face.base.ViewHolder;
import com.prirorio.face.base.baseAdapter.BaseCommonAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.customviews.MyGridView;
import com.prirorio.face.httpRequest.GetAllAction;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.TongjiAction;
import com.prirorio.face.model.FenghuiGroup;
import com.prirorio.face.umeng_analytics.UmengAnalytics;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.ImageLoadUtils;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitls;

import java.util.List;

public class    HomeDrawadapter extends BaseCommonAdapter<FenghuiGroup> {

    /**
     * Page size sent with each paging request; the success handler in getNextGroup checks against
     * a literal 4 for the same size.
     */
    private int pageSize=4;
    /**
     * Created on the first paging request and reused for every later one.
     */
    private DialogUtil.MyAlertDialog alertDialog;

    /**
     * Maps view type to layout resource; the keys 0, 1 and 2 must match what getItemViewType
     * returns.
     */
    static SparseIntArray mLayoutIds = new SparseIntArray();
    static{
        mLayoutIds.put(0, R.layout.item_home_draw);
        mLayoutIds.put(1,R.layout.second_host_list_layout);
        mLayoutIds.put(2, R.layout.item_home_empty);
    }
    public HomeDrawadapter(Context context) {
        super(context, mLayoutIds);
    }

    @Override
    public int getItemViewType(int position) {
        int result = 0;
        // With no list, or a null entry, the base class decides the type. Otherwise style 1 or 2
        // gives 0, 10 gives 1, and any other style, e.g. 5, gives 2.
        if (listDatas == null){
            result = super.getItemViewType(position);
        }else{
            FenghuiGroup info = listDatas.get(position);
            if(info!=null){
                int style = info.getStyle();
                if (1 == style||2==style){//默认类型
                    result = 0;
                }else if (10 == style) {//用户推荐类型
                    result = 1;
                }else {
                    result = 2;
                }
            }else{
                result = super.getItemViewType(position);
            }
        }
        return result;
    }

    @Override
    public void convert(ViewHolder mHolder, FenghuiGroup item,int position) {
        // The type is recomputed from the item's style so binding matches the inflated layout.
        int itemViewType = getItemViewType(position);
        initData(mHolder, item, itemViewType,position);
    }

    private void initData(ViewHolder mHolder, FenghuiGroup item, int itemViewType, int position) {
        if(item==null){
            return ;
        }
        // Type 2 has no case, so the empty layout is inflated but not bound.
        switch (itemViewType){
            case 0:
                initDefaultData(mHolder, item,position);
                break;
            case 1:
                initUserDatas(mHolder, item);
                break;
        }
    }



    private void initDefaultData(ViewHolder vh,final FenghuiGroup fenghuiGroup,final int position){
        if(vh==null||fenghuiGroup==null){
            return;
        }
        MyGridView myGridView = vh.getView(R.id.myGridView);
        ImageView icon = vh.getView(R.id.icon);
        TextView typeTv = vh.getView(R.id.typeTv);
        RelativeLayout all_layout = vh.getView(R.id.all_layout);
        ImageView change_next = vh.getView(R.id.change_next);
        // The next-page button is hidden for these rows, though its listener is still attached
        // below.
        change_next.setVisibility(View.GONE);
        typeTv.setText(fenghuiGroup.getName());
        ImageLoadUtils.showImg(mContext, fenghuiGroup.getIcon(), icon);

        final String type=fenghuiGroup.getType();
        // A new grid adapter is made on every bind; both listeners capture it, so paging updates
        // this same grid.
        final SecondGridAdapter gridViewAdapter = new SecondGridAdapter(mContext,fenghuiGroup);
        gridViewAdapter.setType(type);
        myGridView.setAdapter(gridViewAdapter);
        gridViewAdapter.setData(fenghuiGroup);
        gridViewAdapter.setGroupName(""+fenghuiGroup.getGroupId());
        gridViewAdapter.setHomeDrawType(true);

        all_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both listeners check connectivity first and only show a toast when offline.
                if(NetWorkConnectUtil.isNetworkConnected(mContext)){
                    TongjiAction.tongjiAction(mContext, 7, "" + fenghuiGroup.getGroupId());
                    // Type "104" opens the ranking screen for the current user; "105" and all
                    // other types open AllActivity with "105" or "empty" as the hot_recommend_type
                    // extra.
                    if ("104".equals(type)){
                        Intent i=new Intent(mContext , RankingActivity.class);
                        i.putExtra("userId", GlobleData.G_User.getId());
                        mContext.startActivity(i);
                    }else if("105".equals(type)){
                        getAllData(fenghuiGroup.getGroupId(), fenghuiGroup.getName(), 0, "105");
                    }else{
                        getAllData(fenghuiGroup.getGroupId(), fenghuiGroup.getName(), 0, "empty");
                    }
                    UmengAnalytics.clickEventAnalytic(mContext,"home_draw_showall_click");
                }else{
                    ToastUtil.showMessage("网络出现异常~");
                }
            }
        });
        change_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(NetWorkConnectUtil.isNetworkConnected(mContext)){
                    getNextGroup(fenghuiGroup,gridViewAdapter,position);
                }else{
                    ToastUtil.showMessage("网络出现异常~");
                }
            }
        });

    }


    private void initUserDatas(ViewHolder holder, FenghuiGroup fenghuiGroup){

        TextView tvName = holder.getView(R.id.typeTv);
        ImageView iconImageView = (ImageView) holder.getView(R.id.icon);
        RecyclerView recyclerView=holder.getView(R.id.second_list);

        // A new horizontal layout manager is attached on every bind.
        LinearLayoutManager mannager = new LinearLayoutManager(mContext);
        mannager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mannager);

        holder.getView(R.id.imageView_all).setVisibility(View.GONE);
        holder.getView(R.id.all).setVisibility(View.GONE);

        // The row gets a fixed height from Uitls.dip2px(200) and full width.
        ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
        lp.height= Uitls.dip2px(mContext, 200F);
        lp.width= ViewGroup.LayoutParams.MATCH_PARENT;
        recyclerView.setLayoutParams(lp);

        tvName.setText(fenghuiGroup.getName());

        ImageLoadUtils.showDefaultThumImg(mContext, "drawable://2130838376", iconImageView);

        // A recycled holder keeps its UserNickAdapter, so only its data is swapped; a fresh holder
        // gets a new adapter.
        if(recyclerView.getAdapter()==null){
            recyclerView.setAdapter(new UserNickAdapter(mContext, fenghuiGroup.getSuggestUsers()));
        }else{
            UserNickAdapter adapter = (UserNickAdapter) recyclerView.getAdapter();
            adapter.setData(fenghuiGroup.getSuggestUsers());
        }
    }



    /**
     * 换一批：加载该分组的下一页数据
     */
    private void getNextGroup(final FenghuiGroup groupOld, final SecondGridAdapter gridViewAdapter,final int pos){
        if (alertDialog == null) {
            alertDialog = DialogUtil.createDialog(mContext);
        }
        // The dialog is shown only while the context is not finishing; the same guard wraps each
        // dismiss.
        if (alertDialog != null && mContext != null && !mContext.isFinishing()) {
            alertDialog.show();
        }
        UmengAnalytics.clickEventAnalytic(mContext,"button_change_click");
        // The URL is API.allStatue followed directly by the group id, then the user id, the
        // group's current pageNo, the page size and the version name.
        StringBuffer sb = new StringBuffer();
        sb.append(API.allStatue);
        sb.append(groupOld.getGroupId());
        sb.append("&userId=" + GlobleData.G_User.getId());
        sb.append("&pageNo=" + groupOld.getPageNo());
        sb.append("&pageSize=" + pageSize);
        sb.append("&ver=" + Uitls.getVersionName(mContext));

        GetAllAction.getAllAction(mContext, sb.toString(), new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                if (alertDialog != null && mContext != null && !mContext.isFinishing()) {
                    alertDialog.dismiss();
                }
                if(obj!=null){
                    FenghuiGroup group=(FenghuiGroup) obj;
                    if(group!=null&&group.getStatuss()!=null){

                        // A short page past page 1 resets pageNo to 1 and requests again; e.g.
                        // pageNo 3 returning 2 items triggers a fetch of page 1.
                        if(groupOld.getPageNo()!=1&&group.getStatuss().size()<4){
                            groupOld.setPageNo(1);
                            getNextGroup(groupOld, gridViewAdapter, pos);
                        }else{
                        // Otherwise pageNo advances or wraps: count 10 with pageNo 3 gives 10 <=
                        // 12, so it becomes 1; with pageNo 2, 10 > 8, so both groups move to 3.
                        if((group.getCount())<=groupOld.getPageNo()*4){
                            groupOld.setPageNo(1);
                        }else{
                            group.setPageNo(groupOld.getPageNo()+1);
                            groupOld.setPageNo(groupOld.getPageNo()+1);
                        }

                        if(gridViewAdapter!=null){
                            List<FenghuiGroup> list = getData();
                            if(list!=null&&pos<list.size()){
                                // Copying the header fields keeps the name and icon, and keeping
                                // the style keeps the same view type when the row rebinds.
                                group.setGroupId(groupOld.getGroupId());
                                group.setName(groupOld.getName());
                                group.setIcon(groupOld.getIcon());
                                group.setStyle(groupOld.getStyle());
                                // Replacing the entry at pos keeps the new page when the row
                                // rebinds; the size check skips this when pos is past the list's
                                // end.
                                list.set(pos, group);
                            }
                            // The grid is updated directly even when the list entry was not
                            // replaced.
                            gridViewAdapter.setData(group);
                        }
                    }
                }
                }
            }

            @Override
            public void onFail() {
                // The dialog is also dismissed on failure, so it does not stay open after a failed
                // request.
                if (alertDialog != null && mContext != null && !mContext.isFinishing()) {
                    alertDialog.dismiss();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void getAllData(int id, String groupName, int type, String hotRecommendType) {
        Intent intent = new Intent(mContext, AllActivity.class);
        // groupId is added only for type 0, which every call in this class passes.
        if(type==0){
            intent.putExtra("groupId", id);
        }
        intent.putExtra("hot_recommend_type", hotRecommendType);
        intent.putExtra("groupName",groupName);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }

}
