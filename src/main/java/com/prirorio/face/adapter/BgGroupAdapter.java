/*
 * Feeds a list view with background groups, packing two groups side by side in each row. Callers
 * replace the groups with setData or append a further page with addData, and either one makes the
 * list redraw. getView maps row p to groups 2p and 2p+1, splits each group name into a title and a
 * subtitle, and loads the icons through ImageLoader. Tapping either half puts a BgFragment for
 * that group into the content area of the host MoreBgActivity and stores the group id on that
 * activity.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.MoreBgActivity;
import com.prirorio.face.R;
import com.prirorio.face.fragments.BgFragment;
import com.prirorio.face.model.MoreBg;
import com.prirorio.face.utils.Uitls;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BgGroupAdapter extends BaseAdapter{
	public static class ViewHolder{
		
		ImageView bgGroupIcon;
		TextView bgGroupName;
	}
	
	/**
	 * Holds the views of both halves of one row, so a recycled row can be refilled without
	 * repeated findViewById lookups.
	 */
	public static class ViewHolder2{

		ImageView bgGroupIconLeft;
		TextView bgGroupNameLeft;
		ImageView bgGroupIconRight;
		TextView bgGroupNameRight;
		TextView bgGroupContentLeft;
		TextView bgGroupContentRight;
		RelativeLayout left,right;
	}
	/**
	 * The click handlers cast this to MoreBgActivity, so the adapter only works when that activity
	 * is the context.
	 */
	private Context mContext;
	private MoreBg moreBg = new MoreBg();
	/**
	 * Flat list of groups in display order; row p shows the entries at indices 2p and 2p+1.
	 */
	private ArrayList<MoreBg.BgGroup> backImgGroups = new ArrayList<MoreBg.BgGroup>();

	public BgGroupAdapter(Context context){
		mContext = context;
	}
	/**
	 * Replaces the groups held (a first load or a pull-down brings page 1 again); the list is
	 * refreshed even when groups is null.
	 */
	public void setData(ArrayList<MoreBg.BgGroup> groups) {
		if (groups != null) {
			
			backImgGroups.clear();
			backImgGroups.addAll(groups);
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends a further page after the groups already held; a null list is ignored and triggers no
	 * redraw.
	 */
	public void addData(ArrayList<MoreBg.BgGroup> groups) {
		if (groups != null) {
			backImgGroups.addAll(groups);
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		if(backImgGroups!=null){
			// Rows are the group count divided by two and rounded up; for example, 5 groups give 2
			// full rows plus 1 half row, so 3 rows.
			if(backImgGroups.size()%2 == 0){
				return backImgGroups.size()/2;
			}else{
				return backImgGroups.size()/2 +1;
			}
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		
		// Indexes the flat group list directly by the row position it is given.
		return backImgGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	//读出背景组名中的主题部分做为标题
	public String getTitleString(String oldStr){
		String tempStr = oldStr;
		// For "【Spring】Flowers" this returns "Spring"; a name without both brackets comes back
		// whole.
		if(oldStr.contains("【") && oldStr.contains("】")){
			tempStr = oldStr.substring(oldStr.indexOf("【")+1,oldStr.indexOf("】"));
		}
		
		return tempStr;
	}
	//读出背景组名中的内容部分做为子标题
	public String getContentString(String oldStr){
		String tempStr = oldStr;
		// For "【Spring】Flowers" this returns "Flowers", the text after the first 】.
		if(oldStr.contains("【") && oldStr.contains("】")){
			tempStr = oldStr.substring(oldStr.indexOf("】")+1);
		}
		
		return tempStr;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder = null;
		
		if(convertView==null){
			holder = new ViewHolder2();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bg_group_item, null);
			holder.bgGroupIconLeft= (ImageView)convertView.findViewById(R.id.left_iamge);
			
			holder.bgGroupNameRight = (TextView)convertView.findViewById(R.id.right_text_title);
			holder.bgGroupIconRight= (ImageView)convertView.findViewById(R.id.right_iamge);
			holder.bgGroupNameLeft=(TextView)convertView.findViewById(R.id.left_text_title);
			holder.bgGroupContentLeft=(TextView)convertView.findViewById(R.id.left_text_content);
			holder.bgGroupContentRight=(TextView)convertView.findViewById(R.id.right_text_content);
			holder.left = (RelativeLayout)convertView.findViewById(R.id.left);
			holder.right = (RelativeLayout)convertView.findViewById(R.id.right);
			// Sizing happens only when a row is inflated; recycled rows keep the size they were
			// given then.
			Uitls.setLayoutSize(mContext, holder.left);
			Uitls.setLayoutSize(mContext, holder.right);
			convertView.setTag(holder);	
			
		}
		// Reached by both fresh and recycled rows, so the holder always comes from the view's tag.
		holder = (ViewHolder2)convertView.getTag();
		// Listeners are rebound on every call so recycled rows open the group they currently show
		holder.left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mContext!=null){
					MoreBgActivity activity = (MoreBgActivity)mContext;
					FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
					// The left half of row p is group 2p; its name becomes the activity title.
					activity.setTitle(backImgGroups.get(position*2).getName());
					BgFragment bgFrament = new BgFragment();

					Bundle bundle = new Bundle();
					// The group id is passed to the fragment and also stored on the activity.
					bundle.putInt("fragmentType", 0);
					activity.groupId=backImgGroups.get(position*2).getId();
					bundle.putInt("groupId", backImgGroups.get(position*2).getId());
					bgFrament.setArguments(bundle);

					transaction.replace(R.id.bg_content, bgFrament, "bgFragment");
					// Putting the swap on the back stack lets Back return from the group's
					// backgrounds to this list.
					transaction.addToBackStack("bgFragment");
					transaction.commit();
				}
			}
		});
		
		holder.right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mContext!=null){
					MoreBgActivity activity = (MoreBgActivity)mContext;
					FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
					// The right half of row p is group 2p+1.
					activity.setTitle(backImgGroups.get(position*2+1).getName());
					BgFragment bgFrament = new BgFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("fragmentType", 0);
					activity.groupId=backImgGroups.get(position*2+1).getId();
					bundle.putInt("groupId",backImgGroups.get(position*2+1).getId());
					bgFrament.setArguments(bundle);

					transaction.replace(R.id.bg_content, bgFrament, "bgFragment");
					transaction.addToBackStack("bgFragment");
					transaction.commit();
				}
			}
		});
		
		// With an odd count, the last row has only a left group.
		if(backImgGroups.size()%2 != 0){
			
			// For example, with 5 groups getCount is 3, so row 2 shows group 4 alone.
			if(getCount() == position+1 ){
					ImageLoader.getInstance().displayImage(backImgGroups.get(position*2).getIcon(), holder.bgGroupIconLeft,FaceApplication.videoOptions);
					// When a name is null, the title and subtitle views are not updated.
					if(backImgGroups.get(position*2).getName()!=null){
						holder.bgGroupNameLeft.setText(getTitleString(backImgGroups.get(position*2).getName()));
						holder.bgGroupContentLeft.setText(getContentString(backImgGroups.get(position*2).getName()));
					}
					// INVISIBLE keeps the right cell's space, so the lone left group keeps its
					// normal width.
					holder.right.setVisibility(View.INVISIBLE);
			}else{
				// The right half is made visible again because a recycled row may have been the
				// hidden last row.
				holder.right.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(backImgGroups.get(position*2).getIcon(), holder.bgGroupIconLeft,FaceApplication.videoOptions);
				ImageLoader.getInstance().displayImage(backImgGroups.get(position*2+1).getIcon(), holder.bgGroupIconRight,FaceApplication.videoOptions);
				if(backImgGroups.get(position*2).getName()!=null){
					holder.bgGroupNameLeft.setText(getTitleString(backImgGroups.get(position*2).getName()));
					holder.bgGroupContentLeft.setText(getContentString(backImgGroups.get(position*2).getName()));
				}
				if(backImgGroups.get(position*2+1).getName()!=null){
					holder.bgGroupNameRight.setText(getTitleString(backImgGroups.get(position*2+1).getName()));
					holder.bgGroupContentRight.setText(getContentString(backImgGroups.get(position*2+1).getName()));
				}
			}
		}else{
			// With an even count, every row has both halves, but a recycled view may still carry
			// the hidden right half from an earlier odd-sized list.
			holder.right.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(backImgGroups.get(position*2).getIcon(), holder.bgGroupIconLeft,FaceApplication.videoOptions);
			ImageLoader.getInstance().displayImage(backImgGroups.get(position*2+1).getIcon(), holder.bgGroupIconRight,FaceApplication.videoOptions);
			if(backImgGroups.get(position*2).getName()!=null){
				holder.bgGroupNameLeft.setText(getTitleString(backImgGroups.get(position*2).getName()));
				holder.bgGroupContentLeft.setText(getContentString(backImgGroups.get(position*2).getName()));
			}
			if(backImgGroups.get(position*2+1).getName()!=null){
				holder.bgGroupNameRight.setText(getTitleString(backImgGroups.get(position*2+1).getName()));
				holder.bgGroupContentRight.setText(getContentString(backImgGroups.get(position*2+1).getName()));
			}
		}
		return convertView;
	}

}
