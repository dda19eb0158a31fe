/*
 * Shows a paged list of users whom the signed-in user may know, loaded by ContentView from the
 * may-know API. The request is made only when loginType is 1, the value set for Sina Weibo
 * sign-in; otherwise the list is hidden. onDestroy passes the teardown on to the view.
 */
package com.prirorio.face;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.prirorio.face.common.FHAPI;
import com.prirorio.face.common.RTValues;
import com.prirorio.face.model.FHUsersResult;
import com.prirorio.face.view.ContentView;

import java.util.HashMap;

public class MayKnownActivity extends Activity {

	private ContentView contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_may_known);
		findViewById(R.id.may_know_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		contentView = (ContentView) findViewById(R.id.layout_content);
		if(RTValues.loginType == 1)
			requestData();
		else
			contentView.setVisibility(View.GONE);

	}

	private void requestData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("utype", "1");
		// The request sends the login user's uid, id and access token, so gLoginUser must be set
		// before this screen opens.
		params.put("oids", RTValues.gLoginUser.getUid());
		params.put("userId", RTValues.gLoginUser.getId());
		params.put("accesstoken", RTValues.gLoginUser.getAccessToken());
		// Pages are requested with a "pageNo" parameter, ten items per page, and each response is
		// parsed as FHUsersResult.
		contentView.beginRequest(FHAPI.MayKnow_API, params, "pageNo",
				10, FHUsersResult.class);
	}

	@Override
	protected void onDestroy() {
		if (contentView != null) {
			contentView.onDestroy();
		}
		super.onDestroy();
	}
}
