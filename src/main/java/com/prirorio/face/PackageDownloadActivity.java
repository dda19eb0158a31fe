/*
 * Builds a screen that fetches the package list over HTTP and shows a processing dialog while the
 * request runs. On success it fills a list through PackageDownloadAdapter; on failure it shows a
 * tappable fail layout that retries. onCreate wires the content, requestFacePackage drives the
 * request, and the response callbacks decide which of the two result views becomes visible.
 */
package com.prirorio.face;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prirorio.face.adapter.PackageDownloadAdapter;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.database.DBManager;
import com.prirorio.face.model.FHGetPackageDataResult;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.Utils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

/**
 * Shows the package list. The inflated content view is cached in GlobleData.packageView until the
 * inflating instance is destroyed, and instances opened meanwhile reuse it instead of inflating and
 * requesting again.
 */
public class PackageDownloadActivity extends FragmentActivity {

	PackageDownloadAdapter adapter;
	ListView listview;
	View failLayout;
	AlertDialog alertDialog;
	LinearLayout topView=null;
	/**
	 * Set only when this instance inflated the content itself, so onDestroy can tell the inflating
	 * instance from one that borrowed the cached view.
	 */
	private View view=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		topView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_packagedownload, null);
		setContentView(topView);
	
		if(GlobleData.packageView!=null){//缓存中的 packageView
			// A View can have only one parent, so the cached content is detached from whatever
			// layout still holds it before being added here; addView throws for a child that
			// already has a parent.
			ViewParent vp = GlobleData.packageView.getParent();
			if (vp instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) vp;
				vg.removeView(GlobleData.packageView);
			}
			topView.addView(GlobleData.packageView);
		}else{//否则从xml初始化
			view = LayoutInflater.from(this).inflate(R.layout.pakagedownload_contentlayout,null, false);
			alertDialog = Utils.createProcessingDialog(this);
			failLayout = view.findViewById(R.id.package_download_fail);
			failLayout.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					requestFacePackage();
				}
			});
	
			listview = (ListView) view.findViewById(R.id.package_download_listview);
	
			View themeImageView = view.findViewById(R.id.iv_packdownload);
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) themeImageView.getLayoutParams();
			llp.width = GlobleData.screenWidth;
			// Keeps a 720:270 aspect ratio at full screen width, e.g. a width of 1080 gives 1080 /
			// 720 * 270 = 405.
			llp.height = (int) (llp.width * 1.0f / 720 * 270);
			
			// Cached before the request, so an open while this instance lives skips both
			// inflation and the network call.
			GlobleData.packageView=view;	
			requestFacePackage();
			
			topView.addView(view);	
		}
		findViewById(R.id.acty_pkgdownload_back).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		// Only the inflating instance removes the content, and it clears the cache only while the
		// cache still points at its own view.
		if(view!=null){
			topView.removeView(view);
			if(GlobleData.packageView==view){
				GlobleData.packageView=null;
			}
		}
		super.onDestroy();
	}
	/**
	 * Last successful response, handed to the adapter when the list is bound.
	 */
	public FHGetPackageDataResult packageData;
	public void requestFacePackage() {
		// Both result views are hidden before each request, including a retry from the fail
		// layout, so that only the callbacks decide which one is shown.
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

					// Deserializes the raw body with JSonHelper; the handler passes the returned
					// object to onSuccess or onFailure as the response argument.
					@Override
					protected FHGetPackageDataResult parseResponse(
							String rawJsonData, boolean isFailure)
							throws Throwable {
						FHGetPackageDataResult result = JSonHelper
								.DeserializeJsonToObject(
										FHGetPackageDataResult.class,
										rawJsonData);
						return result;
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse,
							FHGetPackageDataResult response) {
						// 1、设置大套餐Adapter
						// 2、显示列表
						if (response != null) {
							listview.setVisibility(View.VISIBLE);
							FHGetPackageDataResult.FHPackageKinds[] kinds = response.getStyles();
							// Style kinds and item packages are passed to DBManager before the
							// adapter is built from the same response.
							DBManager.WritePackageDatasKindInfoToDB(kinds);
							DBManager.CheckNewPackageData(response.getItempackages());
							packageData = response;
							adapter = new PackageDownloadAdapter(
									PackageDownloadActivity.this, packageData,
									alertDialog);
							listview.setAdapter(adapter);
						} else {
							// A body that parsed to null is handled like a network failure and
							// offers the retry layout.
							failLayout.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFinish() {
						// onFinish runs after either onSuccess or onFailure, so the dialog is
						// dismissed on both paths.
						dismissAlertDialog();
						super.onFinish();
					}
				});
	}

	private void showAlertDialog() {
		// Cancelable, so the user can close the dialog with back while the request is still
		// running; the request itself keeps going.
		alertDialog.setCancelable(true);
		alertDialog.show();
	}

	private void dismissAlertDialog() {
		// Guarded so a dialog that was already cancelled by the user is not dismissed a second
		// time.
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
}
