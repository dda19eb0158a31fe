/*
 * Shows the list of face packages available for download, from a server request. The inflated
 * content view is cached in GlobleData.packageView and reused by later instances. The first
 * instance builds that view, sizes its banner, binds the retry and menu buttons and requests the
 * list; later instances only reattach the cached view. A successful response updates the database
 * and fills PackageDownloadAdapter, a failure shows a tappable retry layout, and onDestroy drops
 * the cache.
 */
package com.prirorio.face.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prirorio.face.R;
import com.prirorio.face.adapter.PackageDownloadAdapter;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.database.DBManager;
import com.prirorio.face.model.FHGetPackageDataResult;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.Utils;
import com.prirorio.face.view.SlidingMenu;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

public class PackageDownLoad_Fragment extends Fragment {

	private View iv_main_sliding;
	private SlidingMenu mSlidingMenu;

	ListView listview;
	PackageDownloadAdapter adapter;
	public FHGetPackageDataResult packageData;

	public void setmSlidingMenu(SlidingMenu mSlidingMenu) {
		this.mSlidingMenu = mSlidingMenu;
	}

	AlertDialog alertDialog;

	/**
	 * alertDialog is only assigned in onCreateView's building branch, so this depends on that
	 * branch having run on this instance.
	 */
	private void showAlertDialog() {
		alertDialog.setCancelable(true);
		alertDialog.show();
	}

	private void dismissAlertDialog() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}

	View failLayout;
	private View pakagedownload_contentlayout;
	LinearLayout view = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = (LinearLayout) inflater.inflate(R.layout.fragment_package_down_load, null);
		// This branch only reattaches the cached view. failLayout, listview, alertDialog and
		// iv_main_sliding are assigned only in the else branch.
		if (GlobleData.packageView != null) {
			pakagedownload_contentlayout = GlobleData.packageView;
			view.addView(pakagedownload_contentlayout);
		} else {

			pakagedownload_contentlayout = LayoutInflater.from(getActivity())
					.inflate(R.layout.pakagedownload_contentlayout,null,false);
			view.addView(pakagedownload_contentlayout);
			alertDialog = Utils.createProcessingDialog(getActivity());
			failLayout = pakagedownload_contentlayout
					.findViewById(R.id.package_download_fail);
			failLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					requestFacePackage();
				}
			});
			// Looked up on this fragment's outer root rather than on the cached content view.
			iv_main_sliding = view.findViewById(R.id.mf_sliding);
			listview = (ListView) pakagedownload_contentlayout
					.findViewById(R.id.package_download_listview);
			
			View themeImageView=pakagedownload_contentlayout.findViewById(R.id.iv_packdownload);
			LinearLayout.LayoutParams llp=(android.widget.LinearLayout.LayoutParams) themeImageView.getLayoutParams();
			llp.width=GlobleData.screenWidth;
			// Keeps a 720:270 aspect ratio; a 720-pixel screen gives height 270, and a 1080-pixel
			// screen gives 405.
			llp.height=(int)(llp.width*1f/720f*270f);
			bindListener();
			requestFacePackage();
			// Cached only after the request has started, so later instances reuse this view and
			// its pending result.
			GlobleData.packageView = pakagedownload_contentlayout;
		}
		return view;
	}

	private void bindListener() {
		iv_main_sliding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSlidingMenu.showRightView(false);
			}
		});

	}

	public static PackageDownLoad_Fragment newInstance(SlidingMenu slidingMenu) {
		PackageDownLoad_Fragment instance = new PackageDownLoad_Fragment();
		instance.setmSlidingMenu(slidingMenu);
		return instance;
	}

	// 面具下载
	public void requestFacePackage() {
		// Both are hidden while loading; the response handlers reveal exactly one of them.
		failLayout.setVisibility(View.GONE);
		listview.setVisibility(View.GONE);
		showAlertDialog();
		HttpUtil.getClient().get("http://api.example/index.php/getItemPackage",
				new BaseJsonHttpResponseHandler<FHGetPackageDataResult>() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String responseString,
							FHGetPackageDataResult errorResponse) {
						failLayout.setVisibility(View.VISIBLE);
					}

					@Override
					protected FHGetPackageDataResult parseResponse(
							String response, boolean isFailure) throws Throwable {
						// Runs for both success and failure responses, ignoring isFailure; the
						// parsed object is then passed to onSuccess or onFailure.
						FHGetPackageDataResult result = JSonHelper
								.DeserializeJsonToObject(
										FHGetPackageDataResult.class, response);
						return result;
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString,
							FHGetPackageDataResult response) {
						// A body that parses to null is treated like a failure.
						if (response != null) {
							listview.setVisibility(View.VISIBLE);
							FHGetPackageDataResult.FHPackageKinds[] kinds = response
									.getStyles();
							// Package kinds are written before the package list is checked against
							// the database.
							DBManager.WritePackageDatasKindInfoToDB(kinds);
							DBManager.CheckNewPackageData(response
									.getItempackages());

							packageData = response;
							// The adapter receives the same processing dialog, so it can show it
							// during its own work.
							adapter = new PackageDownloadAdapter(getActivity(),
									packageData, alertDialog);
							listview.setAdapter(adapter);
						} else {

							failLayout.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFinish() {
						// onFinish follows both success and failure, so the loading dialog is
						// hidden either way.
						dismissAlertDialog();
						super.onFinish();
					}
				});
	}

	@Override
	public void onDestroy() {
		dismissAlertDialog();
		// With the cache cleared, the next instance rebuilds the view and requests again.
		GlobleData.packageView = null;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		if (GlobleData.packageView != null) {
			ViewParent vp=GlobleData.packageView.getParent();
			// A View can have only one parent, so the cached view is detached from any other
			// parent before being added here. Adding it while it still had a parent would throw
			// IllegalStateException.
			if(vp==null||!vp.equals(view)){
				if(vp instanceof ViewGroup){
					ViewGroup vg=(ViewGroup)vp;
					vg.removeView(GlobleData.packageView);
				}
				view.addView(GlobleData.packageView);
			}
		}
		super.onResume();
	}

}
