/*
 * Shows a grid of comic scenes, filtered by a type id and a use type, fetched through a
 * ContentView. newInstance stores both ids as fragment arguments, which requestData reads.
 * requestData may be called before or after the view exists; onCreateView replays a deferred call.
 * isLoadFailed compares the ContentView's state with 3.
 */
package com.prirorio.face.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirorio.face.R;
import com.prirorio.face.common.FHAPI;
import com.prirorio.face.model.FHAllScenes;
import com.prirorio.face.view.ContentView;

import java.util.HashMap;

public class Fragment_Make extends Fragment {
	private ContentView contentView;
	/** Set when requestData came before the view existed; the view then requests. */
	private boolean requestOnCreate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = (ContentView) inflater.inflate(
				R.layout.layout_grid_content, null);
		if (requestOnCreate) {
			requestData();
		}
		return contentView;
	}

	public boolean isLoadFailed() {
		return contentView.getState() == 3;
	}

	public static Fragment_Make newInstance(int typeid, int useType) {
		Fragment_Make fm = new Fragment_Make();
		Bundle b = new Bundle();
		b.putInt("typeid", typeid);
		b.putInt("useType", useType);
		fm.setArguments(b);
		return fm;
	}

	/**
	 * This needs arguments from newInstance; before onCreateView it waits for the view. A typeid
	 * of -1 leaves the typeid parameter out of the request.
	 */
	public void requestData() {
		// Recomputed on every call, so a call made once the view exists clears any earlier
		// deferral.
		requestOnCreate = contentView == null;
		if (requestOnCreate) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		Bundle b = getArguments();
		int typeid = b.getInt("typeid");
		if (typeid != -1) {
			params.put("typeid", typeid + "");
		}
		// The use type is always sent, unlike typeid.
		params.put("useType", String.valueOf(b.getInt("useType")));

		params.put("pageNo", "1");
		params.put("pageSize", "10");
		params.put("size", "8");
		contentView.beginRequest(FHAPI.GetComicList_API, params, "pageNo", 10,
				FHAllScenes.class);
	}
	@Override
	public void onDestroy() {
		contentView.onDestroy();
		// With the reference cleared, a later requestData defers instead of touching the destroyed
		// ContentView.
		contentView=null;
		super.onDestroy();
	}
}
