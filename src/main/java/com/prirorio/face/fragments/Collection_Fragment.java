/*
 * Shows a paged list of one user's themes. The fragment gets its user from newInstance and a
 * ContentView from its inflated layout, and requestData asks that ContentView to load the first
 * page. requestData needs both the user and the view, so it must be called after onCreateView.
 */
package com.prirorio.face.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirorio.face.R;
import com.prirorio.face.common.Conf;
import com.prirorio.face.model.FHAllScenes;
import com.prirorio.face.model.FHUser;
import com.prirorio.face.view.ContentView;

import java.util.HashMap;

public class Collection_Fragment extends Fragment {

	private FHUser mCurUser;

	public void setmCurUser(FHUser mCurUser) {
		this.mCurUser = mCurUser;
	}

	/**
	 * requestData sets this before the request starts and nothing resets it, so getHasLoad tells
	 * callers whether loading was already begun.
	 */
	private boolean hasLoad = false;

	public static Collection_Fragment newInstance(FHUser user) {
		Collection_Fragment fansFragment = new Collection_Fragment();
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
		View view = inflater.inflate(R.layout.fragment_collection, null);
		contentView = (ContentView) view.findViewById(R.id.layout_content);
		contentView.setSecondType(2);

		return view;
	}
	public void requestData(){
		hasLoad = true;
		// These are first-page values, page 1 of 10 items. The same key name "pageNo" and the page
		// size 10 are also handed to beginRequest below, and the size entry sends Conf.ImageSize
		// as text.
		HashMap<String, String> requestData = new HashMap<String, String>();
		requestData.put("userId", mCurUser.getId());
		requestData.put("pageNo", "1");
		requestData.put("pageSize", "10");
		requestData.put("size", String.valueOf(Conf.ImageSize));
		String url =  "http://api.facemaker.example/index.php/getUserThemeList";
		contentView.beginRequest(url, requestData,
				"pageNo", 10, FHAllScenes.class);
	}
}
