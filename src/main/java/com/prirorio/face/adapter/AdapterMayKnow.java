/*
 * Binds the users of an FHUsersResult to list rows, each with avatar, nick and two buttons of
 * which one is visible: follow or already following. Both buttons use two listeners built once in
 * the constructor, and getView stores the row's FHFriend and ViewHolder as tags on each button so
 * a shared listener knows which user was tapped. A tap shows a processing dialog, posts a follow
 * or unfollow request and, on success feedback, updates and saves FHUserManager's friend list,
 * swaps the buttons and sets the user's isfollow flag; onFinish closes the dialog. The context is
 * held weakly, so once it is gone getView returns null and taps do nothing.
 */
package com.prirorio.face.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorio.face.R;
import com.prirorio.face.common.FHUserManager;
import com.prirorio.face.common.RTValues;
import com.prirorio.face.model.FHFriend;
import com.prirorio.face.model.FHUsersResult;
import com.prirorio.face.model.FeedBack;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;

import org.apache.http.Header;

public class AdapterMayKnow extends BaseAdapter {
    /**
     * Weak reference so the adapter does not keep the context alive; every use checks get() for
     * null first.
     */
    private WeakReference<Context> mContext;
    private FHUsersResult mUsers;
    /**
     * One dialog shared by both listeners, created on demand and set back to null after dismiss so
     * the next tap builds a fresh one.
     */
    private AlertDialog alertDialog;
    private android.view.View.OnClickListener careListener;
    private android.view.View.OnClickListener hascareListener;

    private static class ViewHolder {
        ImageView headView;
        TextView nameView;
        TextView careView;
        TextView hascareView;
    }

    public AdapterMayKnow(Context context, FHUsersResult users) {
        mContext = new WeakReference<Context>(context);
        mUsers = users;
        careListener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext.get() != null) {
                    // The R.dimen ids serve only as unique keys for setTag/getTag; getView puts
                    // the row user under f_title and the holder under s_title.
                    final FHFriend user = (FHFriend) v.getTag(R.dimen.f_title);
                    final ViewHolder vh = (ViewHolder) v.getTag(R.dimen.s_title);
                    AsyncHttpClient client = new AsyncHttpClient();
                    // sUid is the logged-in user and mUid the tapped row user; RTValues.gLoginUser
                    // must be set before any tap.
                    final String url = "http://api.example/index.php/" + "followAction?" + "sUid=" + RTValues.gLoginUser.getId() + "&"
                            + "mUid=" + user.getId() + "&" + "a=follow";
                    if(alertDialog == null){
                        alertDialog = Utils.createProcessingDialog(mContext.get());
                    }
                    alertDialog.show();
                    client.post(url, new BaseJsonHttpResponseHandler<FeedBack>() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FeedBack errorResponse) {

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FeedBack feedback) {
                            // Success needs a non-null feedback with message "success" and status
                            // 1; any other answer leaves the friend list, the buttons and the flag
                            // unchanged.
                            if (feedback != null && feedback.getMsg().equals("success") && feedback.getStatus() == 1) {
                                user.loadRole();
                                FHUserManager.getSharedManager().AddFriend(user);
                                FHUserManager.getSharedManager().SaveFriends();
                                // The row may have been recycled for another user while the
                                // request ran; the identity check flips the buttons only if the
                                // row still shows this user, while setIsfollow below keeps the
                                // next bind correct either way.
                                if (vh.careView.getTag(R.dimen.f_title) == user) {
                                    vh.careView.setVisibility(View.INVISIBLE);
                                    vh.hascareView.setVisibility(View.VISIBLE);
                                }
                                user.setIsfollow(1);
                            }
                        }

                        @Override
                        protected FeedBack parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                            return JSonHelper.DeserializeJsonToObject(FeedBack.class, rawJsonData);
                        }

                        @Override
                        public void onFinish() {
                            dismissDialog();
                            super.onFinish();
                        }
                    });
                }
            }
        };
        // Mirror of careListener for unfollow: same tags, same dialog, opposite action on success.
        hascareListener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext.get() != null) {
                    final FHFriend user = (FHFriend) v.getTag(R.dimen.f_title);
                    final ViewHolder vh = (ViewHolder) v.getTag(R.dimen.s_title);
                    AsyncHttpClient client = new AsyncHttpClient();
                    final String url = "http://api.example/index.php/" + "followAction?" + "sUid=" + RTValues.gLoginUser.getId() + "&"
                            + "mUid=" + user.getId() + "&" + "a=unfollow";

                    if(alertDialog == null){
                        alertDialog = Utils.createProcessingDialog(mContext.get());
                    }
                    alertDialog.show();
                    client.post(url, new BaseJsonHttpResponseHandler<FeedBack>() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FeedBack errorResponse) {

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FeedBack feedback) {
                            if (feedback != null && feedback.getMsg().equals("success") && feedback.getStatus() == 1) {
                                // Unlike follow, no loadRole call is made before the friend list
                                // changes.
                                FHUserManager.getSharedManager().DeleteFriend(user);
                                FHUserManager.getSharedManager().SaveFriends();
                                if (vh.careView.getTag(R.dimen.f_title) == user) {
                                    vh.careView.setVisibility(View.VISIBLE);
                                    vh.hascareView.setVisibility(View.INVISIBLE);
                                }
                                user.setIsfollow(0);
                            }
                        }

                        @Override
                        protected FeedBack parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                            return JSonHelper.DeserializeJsonToObject(FeedBack.class, rawJsonData);
                        }

                        @Override
                        public void onFinish() {
                            dismissDialog();
                            super.onFinish();
                        }
                    });
                }
            }
        };
    }

    /**
     * Dismisses only a showing dialog; the field is cleared only in that case.
     */
    private void dismissDialog() {
        if(alertDialog != null && alertDialog.isShowing()){
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override
    public int getCount() {
        // Returns 0 when mUsers or its list is null, because the exception from size() is
        // swallowed.
        int i = 0;
        try {
            i = mUsers.getUsers().size();
        } catch (Exception e) {
        }
        return i;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Once the context has been collected no row can be inflated, so null is returned.
        if (mContext.get() == null) {
            return null;
        }
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext.get()).inflate(R.layout.adapter_line_mayknow, null);
            vh = new ViewHolder();
            vh.headView = (ImageView) convertView.findViewById(R.id.adapter_line_mayknow_head);
            vh.nameView = (TextView) convertView.findViewById(R.id.adapter_line_mayknow_name);
            vh.careView = (TextView) convertView.findViewById(R.id.adapter_line_mayknow_carebtn);
            // Listeners are attached only when a row is first inflated; recycled rows keep them
            // and only their tags are refreshed below.
            vh.careView.setOnClickListener(careListener);
            vh.hascareView = (TextView) convertView.findViewById(R.id.adapter_line_mayknow_hascarebtn);
            vh.hascareView.setOnClickListener(hascareListener);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final FHFriend user = mUsers.getUsers().get(position);
        // the click listeners read the user and holder back from these tags
        vh.hascareView.setTag(R.dimen.f_title, user);
        vh.hascareView.setTag(R.dimen.s_title, vh);
        vh.careView.setTag(R.dimen.f_title, user);
        vh.careView.setTag(R.dimen.s_title, vh);

        vh.nameView.setText(user.getNick());
        ImageLoader.getInstance().displayImage(user.getAvatar(), vh.headView);
        // Only isfollow 1 shows the already-following button; any other value shows follow, and
        // INVISIBLE keeps both buttons' space in the layout.
        if (user.getIsfollow() == 1) {
            vh.hascareView.setVisibility(View.VISIBLE);
            vh.careView.setVisibility(View.INVISIBLE);
        } else {
            vh.hascareView.setVisibility(View.INVISIBLE);
            vh.careView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
