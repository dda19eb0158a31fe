/*
 * Shows a paged list of the users that a given user follows, inside a ContentView. newInstance
 * stores that user, and onCreateView binds the ContentView. requestData must come after both. It
 * builds the request from the stored user and the logged-in user, and sets hasLoad, which
 * getHasLoad reports.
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

public class Focus_Fragment extends Fragment {
	private ContentView contentView;
	private FHUser mCurUser;
	/**
	 * Set to true by the first requestData call and never reset, so it records only that a request
	 * has been started.
	 */
	private boolean hasLoad = false;

	public void setmCurUser(FHUser mCurUser) {
		this.mCurUser = mCurUser;
	}
	
	public boolean getHasLoad(){
		return hasLoad;
	}
	public static Focus_Fragment newInstance(FHUser user) {
		Focus_Fragment instance = new Focus_Fragment();
		instance.setmCurUser(user);
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fans, null);
		contentView = (ContentView) view.findViewById(R.id.layout_content);
		return view;
	}

	public void requestData() {
		hasLoad = true;
		HashMap<String, String> params = new HashMap<String, String>();
		// mCurUser must have been set through newInstance or setmCurUser before this runs.
		params.put("userId", mCurUser.getId());
		params.put("pageNo", "1");
		params.put("pageSize", "10");
		params.put("a", "friendsfollow");
		params.put("currentUserId", RTValues.gLoginUser.getId());
		// The page size of 10 passed here matches the pageSize parameter above.
		contentView.beginRequest(FHAPI.Following_List_API, params, "pageNo",
				10, FHUsersResult.class);
	}

	
	@Override
	public void onDestroy() {
		contentView.onDestroy();
		super.onDestroy();
	}

}
