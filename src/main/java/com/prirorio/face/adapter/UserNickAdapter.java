/*
 * Shows a list of users as cards, each with nickname, VIP badge, work count, round avatar and a
 * follow label, and lets the viewer open a user's member page or follow and unfollow them. Binding
 * reads each BaseUser and wires two click listeners. The follow label passes a login check and a
 * block check before focus posts a follow or unfollow request. On success, focus writes the
 * server's follow state back into that same BaseUser and redraws the list, so the label text
 * follows. MineFragment.attentionChange is set on success so another screen can learn that follows
 * changed.
 */
package com.prirorio.face.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirorio.face.MemberCenterActivity;
import com.prirorio.face.R;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.GetHotValueAction;
import com.prirorio.face.model.BaseUser;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.ui.fragment.MineFragment;
import com.prirorio.face.umeng_analytics.UmengAnalytics;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.ImageLoadUtils;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

/**用户昵称列表
 */

public class UserNickAdapter extends RecyclerView.Adapter<UserNickAdapter.ViewHolder> {
    /**
     * Must be an Activity, because the follow click casts it to Activity and a plain Context would
     * throw ClassCastException there.
     */
    private Context mContext;

    // 用户列表
    private ArrayList<BaseUser> userList;
    /**
     * Loading dialog shared by every follow request; focus creates it on first use, and both
     * response callbacks dismiss it.
     */
    private DialogUtil.MyAlertDialog alertDialog;

    public UserNickAdapter(Context context, ArrayList<BaseUser> contentBeen) {
        this.mContext = context;
        this.userList = contentBeen;
    }

    /**
     * Swaps the list reference and redraws every row; passing null is allowed, since getItemCount
     * then reports 0 and nothing is bound.
     */
    public void setData(ArrayList<BaseUser> contentBeen) {
        this.userList = contentBeen;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound before data arrives.
        return userList != null ? userList.size() : 0;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Only a VIP value of 0 hides the badge; any other value shows it.
        if (userList.get(position).getVip() == 0) {
            holder.user_vip.setVisibility(View.GONE);
        } else {
            holder.user_vip.setVisibility(View.VISIBLE);
        }

        holder.userNick.setText(userList.get(position).getNick());
        final BaseUser user = userList.get(position);
        if (user != null){
            // Captured as final so the click listener below can decide follow versus unfollow from
            // the state seen at bind time.
            final int isFollow = user.getIsFollow();//是否关注:0否1是2互相关注

            if (1 == isFollow){
                holder.tvAttentionStatus.setText("已关注");
            }else if (2 == isFollow){
                holder.tvAttentionStatus.setText("互相关注");
            }else{
                holder.tvAttentionStatus.setText("+关注");
            }

            // A user with 12 works shows "作品/12".
            holder.tvUserProjects.setText("作品/" + user.getSubjectCount());//作品数量

            ImageLoadUtils.showCircleHeaderImg(mContext, user.getAvatar(), holder.imageView);



            //内容部分
            holder.mRlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengAnalytics.clickEventAnalytic(mContext,"face3_click_user");
                    Intent intent = new Intent(mContext, MemberCenterActivity.class);
                    intent.putExtra("user", user);
                    intent.putExtra("userId", user.getId());
                    mContext.startActivity(intent);
                }
            });



            //关注与否
            holder.tvAttentionStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(Uitl.adjustHasLogin((Activity) mContext)) {
                        int isBlack = user.getIsBlack();
                        if (1 == isBlack){
                            ToastUtil.showMessage("您已将该用户拉黑，不能关注");
                        }else if (2 == isBlack){
                            ToastUtil.showMessage("您已被该用户拉黑，不能关注");
                        }else if (0 == isBlack){
                            // A follow state of 1 or 2 means already following, so focus gets
                            // false and unfollows; 0 gives true and follows. For example, isFollow
                            // 2 calls focus(false, id, user), which posts to API_CancelAttention.
                            focus(isFollow == 1 || isFollow == 2 ? false : true, user.getId(), user);
                        }
                    }
                }
            });
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

        // Inflated without a parent, so the row is not attached here; RecyclerView attaches it
        // later.
        View view = LayoutInflater.from(mContext).inflate(R.layout.second_user_item, null);
        ViewHolder holder = new ViewHolder(view);

        holder.tvUserProjects = (TextView) view.findViewById(R.id.tv_projects_count);
        holder.tvAttentionStatus = (TextView) view.findViewById(R.id.tv_attention_status);
        holder.userNick = (TextView) view.findViewById(R.id.userNick);
        holder.mRlContent = (RelativeLayout) view.findViewById(R.id.rl_content);
        holder.imageView = (ImageView) view.findViewById(R.id.userCenter_userIcon);
        holder.user_vip = (ImageView) view.findViewById(R.id.user_vip);
        return holder;
    }


    /**
     * Fields are filled by onCreateViewHolder after construction, not by this constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvUserProjects;
        TextView tvAttentionStatus;
        TextView userNick;
        RelativeLayout mRlContent;
        ImageView imageView;
        ImageView user_vip;

        public ViewHolder(View view) {
            super(view);
        }
    }



    /**
     * 关注
     *
     * @param bAttention true为关注, false为取消关注
     * @param id         关注或者取消关注对象id
     */
    private void focus(final boolean bAttention, int id, final BaseUser fans) {
        // Created lazily on first use, then reused; the null check after it guards against
        // createDialog returning null.
        if (this.alertDialog == null) {
            this.alertDialog = DialogUtil.createDialog(this.mContext);
        }
        if (this.alertDialog != null) {
            this.alertDialog.show();
        }
        final RequestParams params = new RequestParams();
        // The target id goes under a different key per action: "attentionId" when following, "id"
        // when unfollowing.
        if (bAttention) {
            params.add("attentionId", id + "");
        } else {
            params.add("id", id + "");
        }
        final String url;
        final String failMsg;
        final String successMsg;
        if (bAttention) {
            url = API.API_Attention;
            failMsg = "关注失败";
            successMsg = "关注成功";
        } else {
            url = API.API_CancelAttention;
            failMsg = "取消关注失败";
            successMsg = "取消关注成功";
        }
        // Reads the signed-in user from global state; a null G_User would throw a
        // NullPointerException here.
        params.add("userId", GlobleData.G_User.getId() + "");
        // The push device token comes from the "umeng_push" preferences; if none is stored, an
        // empty string is sent.
        SharedPreferences umeng_fb = this.mContext.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String deviceToken = umeng_fb.getString("deviceToken", "");
        params.add("deviceToken", deviceToken);
        String version = Uitl.getVersionName(this.mContext);
        params.add("ver", version);
        HttpUtil.post(url, params, new BaseJsonHttpResponseHandler<FenghuiResultBase>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FenghuiResultBase response) {
                // The dialog is dismissed on both outcomes, so a failed request does not leave it
                // showing.
                if (UserNickAdapter.this.alertDialog != null) {
                    UserNickAdapter.this.alertDialog.dismiss();
                }
                Toast.makeText(UserNickAdapter.this.mContext, failMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FenghuiResultBase response) {
                if (UserNickAdapter.this.alertDialog != null) {
                    UserNickAdapter.this.alertDialog.dismiss();
                }
                if (response != null) {
                    // Status 1 is success. The returned follow state is stored in the shared
                    // BaseUser and the whole list is redrawn. Only a new follow also reports hot
                    // value 10.
                    if (response.getStatus() == 1) {
                        Toast.makeText(UserNickAdapter.this.mContext, successMsg, Toast.LENGTH_LONG).show();
                        MineFragment.attentionChange = true;
                        if (bAttention) {
                            fans.setIsFollow(response.getIsFollow());
                            notifyDataSetChanged();
                            GetHotValueAction.getHotVlaueAction(UserNickAdapter.this.mContext, 10);
                        } else {
                            fans.setIsFollow(response.getIsFollow());
                            notifyDataSetChanged();
                        }
                    } else if (response.getStatus() == 4) {
                        if (bAttention) {
                            Toast.makeText(UserNickAdapter.this.mContext, "重复关注", Toast.LENGTH_LONG).show();

                            fans.setIsFollow(response.getIsFollow());
                            notifyDataSetChanged();
                        }
                    } else {
                        // Any other status appends the server message to the failure text, for
                        // example "关注失败" plus the message.
                        Toast.makeText(UserNickAdapter.this.mContext, failMsg + response.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A null response means parseResponse could not read the body.
                    Toast.makeText(UserNickAdapter.this.mContext, failMsg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected FenghuiResultBase parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                FenghuiResultBase response = null;
                try {
                    response = JSonHelper.DeserializeJsonToObject(FenghuiResultBase.class, rawJsonData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }
        }, this.mContext);

    }

}
