/*
 * Lists the logged-in user's avatars in a ListView through Role_My_Adapter. onCreateView inflates
 * the layout and reads background data from the bg/bg.json asset. It then sizes a watermark view,
 * creates a processing dialog and calls loadRoles. The adapter receives the watermark view, dialog
 * and backgrounds, so initView and initDialog must run before the first loadRoles. Later loadRoles
 * calls reuse the same adapter with the current avatar list.
 */
package com.prirorio.face.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.prirorio.face.R;
import com.prirorio.face.adapter.Role_My_Adapter;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.common.RTValues;
import com.prirorio.face.model.FHHeadBacks;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.Util;
import com.prirorio.face.utils.Utils;

public class FragmentRoleMine extends Fragment {

	private Role_My_Adapter adapter;
	private View topView;
	private ListView listview;
	private AlertDialog loadingDialog;
	private View waterMarkView;
	private FHHeadBacks allBacks;

	public FragmentRoleMine() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		topView = inflater.inflate(R.layout.fragment_role_mine, null);
		allBacks=JSonHelper.DeserializeJsonToObjectFromAsset(FHHeadBacks.class, "bg/bg.json", getActivity());
		initView();
		initDialog();
		loadRoles(0);
		return topView;
	}

	private void initView() {
		listview = (ListView) topView.findViewById(R.id.role_mine_listview);
		waterMarkView = topView.findViewById(R.id.watermark);
		FrameLayout.LayoutParams waterLp = (android.widget.FrameLayout.LayoutParams) waterMarkView
				.getLayoutParams();
		// Two thirds of the screen width left after 42dp; if Dp2Px returns 84 on a 720-pixel
		// screen, the width is (720 - 84) / 3 * 2 = 424.
		waterLp.width = (int) ((GlobleData.screenWidth - Util.Dp2Px(
				getActivity(), 42.0f)) / 3.0f * 2.0f);
		// Moves the watermark far outside the visible area.
		waterMarkView.setY(10000);
	}

	private void initDialog() {
		loadingDialog = Utils.createProcessingDialog(getActivity());
	}

	/**
	 * The first call creates the adapter. Later calls swap in the current avatars and redraw. An
	 * action of 0 also scrolls back to the first row, while any other value keeps the scroll
	 * position.
	 */
	public void loadRoles(final int action) {
		cancelLoadRoleTask();
		if (adapter == null) {
			adapter = new Role_My_Adapter(getActivity(), RTValues.gLoginUser
					.getAvatars(), waterMarkView, loadingDialog, allBacks);
			listview.setAdapter(adapter);
		} else {
			adapter.setmValue(RTValues.gLoginUser.getAvatars());
			adapter.notifyDataSetChanged();
			if (action == 0) {
				listview.setSelection(0);
			}
		}
	}

	private void showDialog() {
		loadingDialog.show();
	}

	private void dismissDialog() {
		// Guarded so it is harmless when the dialog was never created or is already hidden.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	private void cancelLoadRoleTask() {
	}

	@Override
	public void onDestroy() {
		adapter.clear();
		cancelLoadRoleTask();
		dismissDialog();
		super.onDestroy();
	}
}
