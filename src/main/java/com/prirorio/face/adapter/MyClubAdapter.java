/*
 * Backs a list with two sections of clubs: one slot for the club the user created, then the clubs
 * the user joined. setData fills both lists and inserts a placeholder club with hasClub false when
 * either side is missing, so each section shows at least one row; count tracks the total number of
 * rows. getView maps a position first into creatClubs and then into joinClubs, draws a header on
 * the first row of each section, and tags each club layout with the club it shows. onClick reads
 * that tag back and either returns the club to the calling activity or opens the detail screen.
 * The setters for isSelf and isMakePublic do not refresh the list, so their effect appears on the
 * next redraw.
 */
package com.prirorio.face.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.LeagueDetailInfo;
import com.prirorio.face.R;
import com.prirorio.face.TeamActivity;
import com.prirorio.face.model.FenghuiClubs;
import com.prirorio.face.utils.Uitls;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyClubAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private ArrayList<FenghuiClubs.Club> joinClubs;
	/**
	 * After setData this holds exactly one club, either the created club or a placeholder, and its
	 * size is the position where the joined section starts.
	 */
	private ArrayList<FenghuiClubs.Club> creatClubs = new ArrayList<FenghuiClubs.Club>();
	/**
	 * Row total returned by getCount; setData and addData update it alongside the lists instead of
	 * computing it from their sizes.
	 */
	private int count = 0;
	/**
	 * True for the current user's own lists: headers and empty texts use first-person wording, and
	 * the create button is offered; otherwise the "ta" wording is used.
	 */
	private boolean isSelf;
	/**
	 * Picking mode: tapping a club hands it back to the caller instead of opening details, and
	 * member and post counts plus header icons are hidden.
	 */
	private boolean isMakePublic = false;
	private OnCreatClubListener onCreatClubListener;
	public MyClubAdapter(Context context,OnCreatClubListener onCreatClubListener) {
		this.context = context;
		this.onCreatClubListener=onCreatClubListener;
	}
	public void setIsMakePublic(boolean isMakePublic){
		this.isMakePublic=isMakePublic;
	}
	public void setIsSelf(boolean isSelf){
		this.isSelf=isSelf;
	}
	/**
	 * Replaces both sections. Example: a created club plus 3 joined clubs gives count 1+3=4, while
	 * null plus an empty list gives 1+1=2, with one placeholder per section. A non-empty joinClubs
	 * list is kept by reference, so later addData calls append to the caller's list.
	 */
	public void setData(FenghuiClubs.Club creatClubs,ArrayList<FenghuiClubs.Club> joinClubs){
		count=0;
		this.creatClubs.clear();
		this.joinClubs = joinClubs;
		if(creatClubs!=null){
			this.creatClubs.add(creatClubs);
			count+=this.creatClubs.size();
		}else{
			FenghuiClubs.Club club=new FenghuiClubs.Club();
			club.setHasClub(false);
			this.creatClubs.add(club);
			count+=this.creatClubs.size();
		}
		if(joinClubs!=null&&!joinClubs.isEmpty()){
			count+=joinClubs.size();
		}else{
			// The placeholder goes into a new list, so the caller's empty or null argument is left
			// as it was.
			this.joinClubs=new ArrayList<FenghuiClubs.Club>();
			FenghuiClubs.Club club=new FenghuiClubs.Club();
			club.setHasClub(false);
			this.joinClubs.add(club);
			count++;
		}
		notifyDataSetChanged();
	}
	/**
	 * Appends joined clubs and raises count by their size. Entries already present, including a
	 * placeholder from setData, stay ahead of the new ones. A null argument changes nothing but
	 * still refreshes.
	 */
	public void addData(ArrayList<FenghuiClubs.Club> joinClubs) {
          if(joinClubs!=null){
           	  count+=joinClubs.size();
	           	if(this.joinClubs!=null){
	           		this.joinClubs.addAll(joinClubs);
	           	}else{
	           		this.joinClubs=joinClubs;
	           	}
        }
        notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Rows are not exposed here; onClick gets the club from the view tag instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.creat_club:
			if(onCreatClubListener!=null){
				onCreatClubListener.onCreatClubListener();
			}
			break;
		case R.id.club_layout:
			// getView sets this tag only on rows showing a real club; every other row gets a null
			// tag and hides club_layout, so a tap here carries a club.
			FenghuiClubs.Club club=(FenghuiClubs.Club)v.getTag(R.id.image_tag1);
			// In picking mode the chosen club's id and name go back with a type of 3, and the
			// calling activity finishes.
			if(isMakePublic){
				Intent intent =new Intent();
				intent.putExtra("classId",club.getId());
				intent.putExtra("type", 3);
				intent.putExtra("clubName", club.getName());
				((Activity)context).setResult(Activity.RESULT_OK,intent);
				((Activity)context).finish();
			}else{
				Intent intent =new Intent(context,LeagueDetailInfo.class);
				// The club reaches the detail screen through this static field; the intent carries
				// no extras.
				TeamActivity.curSelCub=club;
				((Activity)context).startActivityForResult(intent,TeamActivity.MYCLUB);
			}
			
			break;
			
		default:
			break;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		// Inflate once and cache the child views. Listeners, image sizing and the hidden rank icon
		// are set only here because they are the same for every row.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.club_item_layout, null);
			vh.creatLayout = (RelativeLayout) convertView
					.findViewById(R.id.creat_layout);
			vh.club_layout = (RelativeLayout) convertView
					.findViewById(R.id.club_layout);
			vh.creatText = (TextView) convertView
					.findViewById(R.id.creat_text);
			vh.creat_club_applying = (TextView) convertView
					.findViewById(R.id.creat_club_applying);
			vh.creatImage = (ImageView) convertView
					.findViewById(R.id.creat_image);
			vh.clubImage = (ImageView) convertView
					.findViewById(R.id.club_image);
			vh.clubMssage = (ImageView) convertView
					.findViewById(R.id.club_msm);
			vh.clubName = (TextView) convertView
					.findViewById(R.id.club_name);

			vh.clubIntor = (TextView) convertView
					.findViewById(R.id.club_intor);
			vh.memebersCount = (TextView) convertView
					.findViewById(R.id.club_memebers);
			vh.articleCount = (TextView) convertView
					.findViewById(R.id.club_articelCount);
			vh.rank=(ImageView)convertView.findViewById(R.id.rank);
			vh.creatClub=(ImageView)convertView.findViewById(R.id.creat_club);
			vh.line=convertView.findViewById(R.id.line);
			Uitls.setRecyclerItemImageSize3(context, vh.clubImage);
			vh.creatClub.setOnClickListener(this);
			vh.club_layout.setOnClickListener(this);
			vh.rank.setVisibility(View.GONE);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Recycled rows keep state from their previous position, so the applying text is hidden
		// first, and each branch below sets the visibility of the views it uses.
		vh.creat_club_applying.setVisibility(View.GONE);
		// Positions below creatClubs.size() (only 0 after setData) are the created section; later
		// positions read joinClubs at position - creatClubs.size().
		if (position < creatClubs.size()) {
			vh.line.setVisibility(View.GONE);
			// The section's first row shows the header and its icon; the icon is hidden in picking
			// mode.
			if(position==0){
				vh.creatLayout.setVisibility(View.VISIBLE);
				vh.creatImage.setImageResource(R.drawable.my_team);
				vh.line.setVisibility(View.GONE);
				if(isSelf){
					if(isMakePublic){
						vh.creatImage.setVisibility(View.GONE);
					}else{
						vh.creatImage.setVisibility(View.VISIBLE);
					}
					vh.creatText.setText("我创建的社团");
				}else{
					vh.creatText.setText("ta创建的社团");
				}
			}else{
				vh.creatLayout.setVisibility(View.GONE);
			}
			if (creatClubs.get(position).isHasClub()) {
				// A status of 0 shows only the text row instead of the club card; in picking mode
				// that text becomes the not-created message.
				if(creatClubs.get(position).getStatus()==0){
					vh.club_layout.setVisibility(View.GONE);
					vh.creatClub.setVisibility(View.GONE);
					vh.creat_club_applying.setVisibility(View.VISIBLE);
					if(isMakePublic){
						vh.creat_club_applying.setText("我还没有创建社团");
						vh.creat_club_applying.setTextColor(context.getResources().getColor(R.color.club_text_color));
					}
					vh.club_layout.setTag(R.id.image_tag1,null);
				}else{
					vh.club_layout.setVisibility(View.VISIBLE);
					vh.creatClub.setVisibility(View.GONE);
					if(creatClubs.get(position).getImgPath()!=null){
						ImageLoader.getInstance().displayImage(creatClubs.get(position).getImgPath(), vh.clubImage, FaceApplication.allOptions);
					}
					if(creatClubs.get(position).getContent()!=null){
						vh.clubIntor.setText(creatClubs.get(position).getContent());
					}
					if(creatClubs.get(position).getName()!=null){
						vh.clubName.setText(creatClubs.get(position).getName());
					}
					if(isMakePublic){
						vh.memebersCount.setVisibility(View.GONE);
						vh.articleCount.setVisibility(View.GONE);
						vh.club_layout.setTag(R.id.image_tag1,creatClubs.get(position));
					}else{
						vh.memebersCount.setText("成员："+creatClubs.get(position).getMemberCount());
						vh.articleCount.setText("发帖："+creatClubs.get(position).getArticleCount());
						vh.club_layout.setTag(R.id.image_tag1,creatClubs.get(position));
					}
				}	
			} else {
				// Placeholder from setData. The user's own list offers the create button, or a
				// message in picking mode; other users' lists show the message instead.
				vh.club_layout.setVisibility(View.GONE);
				vh.creatClub.setVisibility(View.VISIBLE);	
				if(isSelf){
					if(isMakePublic){
						vh.creatClub.setVisibility(View.GONE);
						vh.creat_club_applying.setVisibility(View.VISIBLE);
						vh.creat_club_applying.setText("我还没有创建社团");
						vh.creat_club_applying.setTextColor(context.getResources().getColor(R.color.club_text_color));
					}else{
						vh.creatClub.setImageResource(R.drawable.creat_team);
						vh.creatClub.setEnabled(true);
					}
				}else{
					vh.creatClub.setVisibility(View.GONE);
					vh.creat_club_applying.setVisibility(View.VISIBLE);
					vh.creat_club_applying.setText("ta还没有创建社团");
					vh.creat_club_applying.setTextColor(context.getResources().getColor(R.color.club_text_color));
				}
				vh.club_layout.setTag(R.id.image_tag1,null);
			}
		}else{
			// Example: with one created slot, position 3 reads joinClubs.get(2).
			if(joinClubs.get(position-creatClubs.size()).isHasClub()){
				vh.club_layout.setVisibility(View.VISIBLE);
				vh.creatClub.setVisibility(View.GONE);
				vh.club_layout.setTag(R.id.image_tag1,joinClubs.get(position-creatClubs.size()));
				if(joinClubs.get(position-creatClubs.size()).getImgPath()!=null){
					// The null branches here and below still reset the image and texts, so a
					// recycled row does not keep another club's picture or name.
					ImageLoader.getInstance().displayImage(joinClubs.get(position-creatClubs.size()).getImgPath(), vh.clubImage, FaceApplication.allOptions);
				}else{
					ImageLoader.getInstance().displayImage(null, vh.clubImage, FaceApplication.allOptions);
				}
				if(joinClubs.get(position-creatClubs.size()).getContent()!=null){
					vh.clubIntor.setText(joinClubs.get(position-creatClubs.size()).getContent());
				}else{
					vh.clubIntor.setText("");
				}
				if(joinClubs.get(position-creatClubs.size()).getName()!=null){
					vh.clubName.setText(joinClubs.get(position-creatClubs.size()).getName());  
				}else{
					vh.clubName.setText("");
				}
				if(isMakePublic){
					vh.memebersCount.setVisibility(View.GONE);
					vh.articleCount.setVisibility(View.GONE);
				}else{
					vh.memebersCount.setText("成员："+joinClubs.get(position-creatClubs.size()).getMemberCount());
					vh.articleCount.setText("发帖："+joinClubs.get(position-creatClubs.size()).getArticleCount());
				}
				
			}else{
				// Joined-section placeholder: only a message is shown, and its wording depends on
				// isSelf and picking mode.
				if(isSelf){
					vh.club_layout.setVisibility(View.GONE);
					vh.creatClub.setVisibility(View.GONE);
					vh.creat_club_applying.setVisibility(View.VISIBLE);
					if(isMakePublic){
						vh.creat_club_applying.setText("我还没有加入社团");
					}else{
						vh.creat_club_applying.setText("没有加入社团，去社团广场逛逛吧！");
					}
					vh.creat_club_applying.setTextColor(context.getResources().getColor(R.color.edit_text_color));
					vh.club_layout.setTag(R.id.image_tag1,null);
				}else{
					vh.club_layout.setVisibility(View.GONE);
					vh.creatClub.setVisibility(View.GONE);
					vh.creat_club_applying.setVisibility(View.VISIBLE);
					vh.creat_club_applying.setText("ta还没没有加入社团");
					vh.creat_club_applying.setTextColor(context.getResources().getColor(R.color.club_text_color));
					vh.club_layout.setTag(R.id.image_tag1,null);
				}
			}
			// The first joined row carries the section header plus a divider line; the line is
			// hidden in picking mode.
			if(position==creatClubs.size()){
				vh.creatLayout.setVisibility(View.VISIBLE);
				vh.creatImage.setImageResource(R.drawable.add_team);
				if(isSelf){
					if(isMakePublic){
						vh.creatImage.setVisibility(View.GONE);
					}else{
						vh.creatImage.setVisibility(View.VISIBLE);
					}
					vh.creatText.setText("我加入的社团");
				}else{
					vh.creatText.setText("ta加入的社团");
				}
				if(isMakePublic){
					vh.line.setVisibility(View.GONE);
				}else{
					vh.line.setVisibility(View.VISIBLE);
				}
				
			}else{
				vh.creatLayout.setVisibility(View.GONE);
				vh.line.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Child views of club_item_layout, cached per row through the row's tag.
	 */
	static class ViewHolder {
		RelativeLayout creatLayout;
		RelativeLayout club_layout;
		TextView creatText;
		ImageView creatImage;
		TextView creat_club_applying;

		ImageView clubImage;
		ImageView clubMssage;
		TextView clubName;
		TextView clubIntor;
		TextView memebersCount;
		TextView articleCount;
		ImageView rank;
		ImageView creatClub;
		View line;
	}
	
	/**
	 * Implemented by the owner to start club creation when the create button is tapped.
	 */
	public interface OnCreatClubListener {
		void onCreatClubListener();
	}
}
