/*
 * Lists friends with their avatar, role name and nickname, and lets the logged-in user copy a
 * friend's role as a new avatar. Binding stores each FHFriend on its row's add button tag, and the
 * button's click handler reads it back. The handler builds an FHUserRole from the friend's role,
 * config and avatar and uploads it through UploadManager while a processing dialog shows. On
 * success the role is added to the global login user, that user is saved through FHUserManager,
 * and the hosting RoleActivity refreshes; on failure a toast is shown. The dialog is created
 * lazily once and reused on later clicks.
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
import android.widget.Toast;

import com.prirorio.face.R;
import com.prirorio.face.RoleActivity;
import com.prirorio.face.common.Conf;
import com.prirorio.face.common.FHUserManager;
import com.prirorio.face.common.RTValues;
import com.prirorio.face.common.UploadManager;
import com.prirorio.face.model.FHFriend;
import com.prirorio.face.model.FHRole;
import com.prirorio.face.model.FHUser.FHUserRole;
import com.prirorio.face.utils.Utils;
import com.prirorio.interf.RequestResultListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Adapter_RoleFriend extends BaseAdapter {

    /**
     * Held weakly; the success path casts it to RoleActivity, so the adapter must be built with
     * that activity.
     */
    WeakReference<Context> mContext;
    ArrayList<FHFriend> mUserResult;
    AlertDialog alertDialog;
    public Adapter_RoleFriend(Context context, ArrayList<FHFriend> userResult){
        mContext = new WeakReference<Context>(context);
        mUserResult = userResult;
    }
    @Override
    public int getCount() {
        // Any exception from size, such as a null list, yields zero rows.
        int size=0;
        try{
            size = mUserResult.size();
        }catch(Exception e){

        }
        return size;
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

        if(null==mContext.get()){
            return null;
        }
        ViewHolder vh;
        View view = convertView;
        if(view==null){
            view = LayoutInflater.from(mContext.get()).inflate(R.layout.layout_role_friend_line,null);
            vh = new ViewHolder();
            vh.headView = (ImageView)view.findViewById(R.id.role_friend_line_head);
            vh.addView = (ImageView)view.findViewById(R.id.role_friend_line_add);
            vh.nameView = (TextView)view.findViewById(R.id.role_friend_line_name);

            vh.infoView = (TextView)view.findViewById(R.id.role_friend_line_info);
            // Attached once per inflated row; because it reads the friend from the tag, a recycled
            // row acts on whichever friend is bound to it now.
            vh.addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(null==mContext.get()){
                        return;
                    }

                    // Adding is allowed when the user has no avatar list or fewer than
                    // Conf.headUplimit avatars; at the limit, for example 5 avatars with a limit
                    // of 5, only the limit toast appears.
                    if(null==RTValues.gLoginUser.getAvatars()||RTValues.gLoginUser.getAvatars().size()<Conf.headUplimit){
                        FHFriend fhFriend = (FHFriend)view.getTag();

                        FHRole role = fhFriend.getmRole();
                        // A friend without a role makes the click do nothing.
                        if(null!=role){
                            final FHUserRole userRole = new FHUserRole();
                            userRole.setRole(role);
                            userRole.setCfg(fhFriend.getCfg());
                            userRole.setImg(fhFriend.getAvatar());
                            // The friend's avatar URL serves as both the image and the id of the
                            // new user role.
                            userRole.setId(fhFriend.getAvatar());
                            userRole.setUserId(RTValues.gLoginUser.getId());
                            showDialog();
                            // Callback for the upload; onCancel and onFinish do nothing, so only
                            // success and failure close the dialog.
                            RequestResultListener requestResultListener = new RequestResultListener(){
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onFailure() {
                                    dismissDialog();
                                    Toast.makeText(mContext.get(),"获取形象失败！",Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onFinish() {

                                }

                                @Override
                                public void onSuccess() {
                                    dismissDialog();
                                    // The local user is changed only after the server accepts the
                                    // role, then saved with the current login type.
                                    RTValues.gLoginUser.addAvatar(userRole);//添加成功后修改本地信息
                                    FHUserManager.getSharedManager().saveLoginUser(RTValues.gLoginUser,RTValues.loginType);
                                    Toast.makeText(mContext.get(),"恭喜，获得一个新形象！",Toast.LENGTH_LONG).show();
                                    // Refreshes the hosting screen so the new avatar shows there.
                                    RoleActivity activity = (RoleActivity)mContext.get();
                                    activity.RefreshData();
                                }
                            };
                            UploadManager.getInstance().uploadUserRole(userRole, requestResultListener);
                        }
                    }else{
                        Toast.makeText(mContext.get(),"对不起，您拥有的形象数量已经达到了上限。",Toast.LENGTH_LONG).show();
                    }
                }
            });
            view.setTag(vh);
        }else{
            vh = (ViewHolder)view.getTag();
        }
        // Any exception while binding is printed, and the row keeps whatever was set before it.
        // A friend with no role gets an empty role name.
        try {
            FHFriend fhFriend = mUserResult.get(position);
            ImageLoader.getInstance().displayImage(fhFriend.getAvatar(), vh.headView);
            vh.addView.setTag(fhFriend);
            vh.infoView.setText("("+fhFriend.getNick()+")");
            FHRole fhRole= fhFriend.getmRole();
            vh.nameView.setText(null==fhRole?"":fhRole.getName());
        }catch (Exception e){
            e.printStackTrace();
        }

        return view;
    }

    private static class ViewHolder{
        ImageView headView ,addView;
        TextView nameView,infoView;
    }

    private void dismissDialog() {

        // Only a dialog that exists and is showing is dismissed, so a failure before showDialog is
        // harmless here.
        if(alertDialog!=null && alertDialog.isShowing()){
            alertDialog.dismiss();
        }
    }

    private void showDialog() {

        // Created on first use with the context of that moment and reused for every later upload
        // from this adapter.
        if(alertDialog==null){
            alertDialog = Utils.createProcessingDialog(mContext.get());
        }
        alertDialog.show();
    }


}
