/*
 * Shows a paged list of users for one profile, loaded through a ContentView when requestData is
 * called. The fragment gets its user from newInstance, its ContentView from onCreateView, and the
 * id of the logged-in user from RTValues.gLoginUser. All three must exist before requestData runs.
 */
package com.prirorio.face.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirorio.face.R;
import com.prirorio.face.common.FHAPI;
import com.prirorio.face.common.RTValues;
import com.prirorio.face.model.FHUser;
import com.prirorio.face.model.FHUsersResult;
import com.prirorio.face.view.ContentView;

import java.util.HashMap;

public class Fans_Fragment extends Fragment {

	private FHUser mCurUser;

	public void setmCurUser(FHUser mCurUser) {
		this.mCurUser = mCurUser;
	}
	/**
	 * Becomes true on the first requestData call and stays true; callers read it through
	 * getHasLoad.
	 */
	private boolean hasLoad = false;

	public static Fans_Fragment newInstance(FHUser user) {
		Fans_Fragment fansFragment = new Fans_Fragment();
		fansFragment.setmCurUser(user);
		return fansFragment;
	}
	
	public boolean getHasLoad(){
		return hasLoad;
	}

	private ContentView contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fans, null);
		contentView = (ContentView) view.findViewById(R.id.layout_content);

		return view;
	}
	
	public void requestData(){
		hasLoad = true;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", mCurUser.getId());
		params.put("pageNo", "1");
		params.put("pageSize", "10");
		// The action name is sent as given; currentUserId comes from the global logged-in user,
		// which must be non-null at this point.
		params.put("a", "frindsfans");
		params.put("currentUserId", RTValues.gLoginUser.getId());
		contentView.beginRequest(FHAPI.Following_List_API, params, "pageNo", 10, FHUsersResult.class);
	}


	/**
	 * Passes destruction on to the ContentView before the superclass; this assumes onCreateView
	 * has already assigned it.
	 */
	@Override
	public void onDestroy() {
		contentView.onDestroy();
		super.onDestroy();
	}

}
