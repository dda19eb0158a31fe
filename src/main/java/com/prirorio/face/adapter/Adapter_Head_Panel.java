/*
 * Binds a list of user roles into a horizontal list, each row showing a RoleView and the role's
 * name, and tracks which row is selected. The constructor installs the item click handler on the
 * given HorizontalListView. A tap moves the highlight and reports the tapped role to the callback,
 * as the main role when type is 1 or the other role when type is 2. getView highlights the row
 * whose role id equals curSelRole's id and records it in lastSelRoleView, which the next tap
 * unhighlights. setCurSelRole and setType only change fields; neither calls notifyDataSetChanged.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirorio.face.R;
import com.prirorio.face.model.FHUser.FHUserRole;
import com.prirorio.face.view.RoleView;
import com.meetme.android.horizontallistview.HorizontalListView;

import java.lang.ref.WeakReference;
import java.util.List;

public class Adapter_Head_Panel extends BaseAdapter {

    OnRoleViewClickListener mOnRoleViewClickListener;
    View.OnClickListener listener;
    WeakReference<Context> mContext;
    List<FHUserRole> mAllUserRoles ;
    /**
     * Shared between getView and the click handler: the view highlighted last, so the next tap can
     * clear it.
     */
    RoleView lastSelRoleView;
    FHUserRole curSelRole;
    /**
     * 1 routes clicks to setMainRole and 2 to setOtherRole; with any other value a tap only moves
     * the highlight.
     */
    int type=1;
    public interface OnRoleViewClickListener{
        void setMainRole(FHUserRole roleView);
        void setOtherRole(FHUserRole roleView);
    }
    public void setCurSelRole(FHUserRole role){
        curSelRole = role;
    }
    public void setType(int type){
        this.type = type;
    }

    public Adapter_Head_Panel(Context context,  List<FHUserRole> allUserRoles, OnRoleViewClickListener onRoleViewClickListener,HorizontalListView hListView){
        mContext = new WeakReference<>(context);
        mAllUserRoles = allUserRoles;
        mOnRoleViewClickListener = onRoleViewClickListener;
        hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int i, long l) {
                // The role comes from the RoleView's tag set in getView, not from the position
                // index.
                ViewHolder vh = (ViewHolder)view.getTag();
                // Clearing the previous highlight first means a tap leaves only the tapped view
                // highlighted among the two.
                if(null!=lastSelRoleView)
                    lastSelRoleView.setSelected(false);
                vh.roleView.setSelected(true);
                lastSelRoleView = vh.roleView;
                FHUserRole userRole = (FHUserRole)vh.roleView.getTag();
                if(null!=mOnRoleViewClickListener){
                    if(type==1) {
                        mOnRoleViewClickListener.setMainRole(userRole);
                    }else if(type==2){
                        mOnRoleViewClickListener.setOtherRole(userRole);
                    }
                }
            }
        });
    }
    @Override
    public int getCount() {
        // A null role list gives zero rows instead of failing.
        return null==mAllUserRoles?0:mAllUserRoles.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        // Once the context has been collected no row view is produced.
        if(null==mContext.get()){
            return null;
        }
        ViewHolder vh;
        View view = convertView;
        if(view==null){
            view = LayoutInflater.from(mContext.get()).inflate(R.layout.layout_head_panel, null);
            vh = new ViewHolder();
            vh.roleView = (RoleView)view.findViewById(R.id.rolepanel_mrole);
            vh.nameView = (TextView)view.findViewById(R.id.rolepanel_mname);
            view.setTag(vh);
        }else{
            vh = (ViewHolder)view.getTag();
        }
        // The role is stored on the RoleView's tag so the click handler can read it back from the
        // recycled view.
        FHUserRole userRole = mAllUserRoles.get(position);
        vh.roleView.setTag(userRole);
        vh.roleView.setUserRole(userRole);

        // A missing role or missing inner role shows an empty name, so a recycled row does not
        // keep the old text.
        if(null!=userRole&&null!=userRole.getRole()){
            vh.nameView.setText(userRole.getRole().getName());
        }else{
            vh.nameView.setText("");
        }
        // Highlight is only touched when both roles carry an inner role; otherwise a recycled view
        // keeps its previous selected state. Example: curSelRole id "a" highlights the row with id
        // "a" and clears every other row passing the check.
        if(null!=curSelRole&&null!=curSelRole.getRole()&&null!=userRole&&null!=userRole.getRole()){
            if(null!=userRole.getId()&&userRole.getId().equals(curSelRole.getId())){
                vh.roleView.setSelected(true);
                lastSelRoleView = vh.roleView;
            }else{
                vh.roleView.setSelected(false);
            }
        }

        return view;
    }

    private static class ViewHolder{
        public RoleView roleView;
        public TextView nameView;
    }

}
