/*
 * Shows a reminder screen whose button simply closes it. Whenever the screen leaves the
 * foreground, including through that button, the boolean "isTime" in the "isTime" preferences is
 * set to false.
 */
package com.prirorio.face;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prirorio.face.utils.SharePreferenceUtils;

/**
 * 开启开关
 */
public class RedPackageTiXingActivty extends BaseActivity {
	//开关按钮
	ImageView imageBut;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.red_package_tixing);
		//按钮添加点击监听
		imageBut= (ImageView) findViewById(R.id.red_tixing_button);
		imageBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		SharePreferenceUtils.setSharePreference(this,"isTime","isTime",false);
	}

	/**
	 * The base-class hooks are left empty because the single view is wired directly in onCreate.
	 */
	@Override
	public void initData() {

	}

	@Override
	public void bindListener() {

	}

	@Override
	public void findViews() {

	}
}
