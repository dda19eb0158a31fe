/*
 * Builds the main screen's right sidebar and reports taps on its entries to the host activity.
 * onAttach requires the activity to implement onChangeContentListener and stores it. onCreateView
 * registers with GlobleEventObserver, finds the entry layouts and the current-user views, and
 * routes every entry's clicks to onClick. The observer calls OnMainRoleChanged to redraw the
 * user's figure until onDestroy unregisters the fragment.
 */
package com.prirorio.face.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirorio.face.R;
import com.prirorio.face.common.GlobleEventObserver;
import com.prirorio.face.common.RTValues;
import com.prirorio.face.view.RoleView;
import com.prirorio.interf.GlobleEventListenr;

/**
 * 主界面右侧边栏
 */
public class Right_Fragment extends Fragment implements View.OnClickListener,GlobleEventListenr {

	/**
	 * The host activity implements this. onClick passes the clicked view's id as resourceid and
	 * the fixed string "1" as type.
	 */
	public interface onChangeContentListener{
         public void onChangeContent(Integer resourceid,String type);
	}
	private onChangeContentListener mOnChangeContentListener;
	
	public onChangeContentListener getmOnChangeContentListener() {
		return mOnChangeContentListener;
	}

	public void setmOnChangeContentListener(
			onChangeContentListener mOnChangeContentListener) {
		this.mOnChangeContentListener = mOnChangeContentListener;
	}

	/** 主页 */
	private LinearLayout layout_index;
	/** 动态 */
	private LinearLayout layout_dynamic;
	/** 好友 */
	private LinearLayout layout_friends;
	/** 主题 */
	private LinearLayout layout_themes;
	/** 设置 */
	private LinearLayout layout_sets;

	private View layout_info;
	

	// 当前用户信息
	private RoleView curUserHeadView;
	private TextView curUserNameView;
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_right,
				null);
		// This registration is balanced by removeUser in onDestroy. Between the two, the observer
		// may call OnMainRoleChanged.
		GlobleEventObserver.addUser(this);
		findView(view);
		bindListener();
		return view;

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		  // onAttach runs before onCreateView, so the listener is stored before any entry can be
		  // clicked. A host without the interface fails here at attach time rather than on the
		  // first tap.
		  if(!(activity instanceof onChangeContentListener)){
	   			
				 throw new IllegalStateException("onChangeContentListener所在的Activity必须实现onChangeContentListener接口");
			}
			mOnChangeContentListener = ((onChangeContentListener) activity);
			
	}

	public void findView(View view) {
		layout_index = (LinearLayout) view.findViewById(R.id.layout_index);
		layout_dynamic = (LinearLayout) view.findViewById(R.id.layout_dynamic);
		layout_friends = (LinearLayout) view.findViewById(R.id.layout_friends);
		layout_themes = (LinearLayout) view.findViewById(R.id.layout_themes);
		layout_sets = (LinearLayout) view.findViewById(R.id.layout_sets);

		layout_info = view.findViewById(R.id.layout_info);

		curUserHeadView = (RoleView) view.findViewById(R.id.cur_userhead);
		curUserNameView = (TextView) view.findViewById(R.id.cur_username);
	}

	public void bindListener() {
		layout_index.setOnClickListener(this);
		layout_dynamic.setOnClickListener(this);
		layout_friends.setOnClickListener(this);
		layout_themes.setOnClickListener(this);
		layout_sets.setOnClickListener(this);
		layout_info.setOnClickListener(this);

	}
    
	/**
	 * Shows the login user's nick and the main role's whole-body photo. The null checks make it do
	 * nothing before findView has run. Once the views exist, RTValues.gLoginUser must be non-null.
	 */
	public void initData() {
		if (curUserNameView != null)
		{
			curUserNameView.setText(RTValues.gLoginUser.getNick());
		}
		if (curUserHeadView != null) {
			curUserHeadView
			.setWholeBodyPhoto(RTValues.mainRole, getActivity(),false);
		}
	}

	@Override
	public void onClick(View v) {
	
				// The five menu layouts and layout_info share this handler, so the host tells them
				// apart only by id. For example, tapping the friends row sends R.id.layout_friends
				// with type "1".
				mOnChangeContentListener.onChangeContent(v.getId(),"1");
			
	}

	@Override
	public void OnSouchangChangeListener(boolean bIsAddedBg, int sceneId) {

	}

	@Override
	public void OnMainRoleChanged() {
		// Redraws only the figure, not the name, using the same call as initData. The null check
		// covers events that arrive before the view is created.
		if (curUserHeadView != null) {
			curUserHeadView.setWholeBodyPhoto(RTValues.mainRole, getActivity(),false);
		}
	}
	@Override
	public void onDestroy() {
		GlobleEventObserver.removeUser(this);
		super.onDestroy();
	}

}
