/*
 * Hosts two role pages, a mine page and a friend page, in a ViewPager that is kept in step with a
 * RadioGroup, and launches MakeRoleActivity to create roles. The pager and its fragments are built
 * in a Runnable posted 100 ms after onCreate while a processing dialog is shown. Results from
 * MakeRoleActivity reload the first fragment's roles. Results that carry data are also forwarded
 * to the Sina SSO handler from MyShareHelper.
 */
package com.prirorio.face;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.prirorio.face.common.Conf;
import com.prirorio.face.common.RTValues;
import com.prirorio.face.fragments.FragmentRoleMine;
import com.prirorio.face.fragments.RoleFriendFragment;
import com.prirorio.face.utils.MyShareHelper;
import com.prirorio.face.utils.Utils;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.ArrayList;

public class RoleActivity extends FragmentActivity {
	/**
	 * Request codes told apart in onActivityResult; code 1 reloads with loadRoles(0) and code 2
	 * with loadRoles(1).
	 */
	public static final int MakeRoleActivity_NewRole_RequestCode = 1;
	public static final int MakeRoleActivity_EditRole_RequestCode=2;
	
	private ViewPager viewPager;
	private RadioGroup radioGroup;
	
	/**
	 * Null until the delayed setup runs, so callers of getFrgmentList and RefreshData must cope
	 * with that.
	 */
	private ArrayList<Fragment> frgmentList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_role);
		initView();
	}
	public ArrayList<Fragment> getFrgmentList() {
		return frgmentList;
	}
	@Override
	  protected void onDestroy() {
		MyShareHelper.releaseSources();
		// Drops the pending setup Runnable so it cannot touch views or the fragment manager after
		// the activity is destroyed.
		setupHandler.removeCallbacksAndMessages(null);
		if(alertDialog!=null&&alertDialog.isShowing()){
			alertDialog.dismiss();
		}
	    super.onDestroy();
	  }
	private AlertDialog alertDialog;
	private final Handler setupHandler = new Handler();
	private void initView() {
		findViewById(R.id.role_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		radioGroup=(RadioGroup) findViewById(R.id.role_topview_group);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Tab to page mapping: role_wode is page 0 and role_haoyou is page 1.
				if(checkedId==R.id.role_wode){
					viewPager.setCurrentItem(0);
				}else if(checkedId==R.id.role_haoyou){
					viewPager.setCurrentItem(1);
				}
				radioGroup.check(checkedId);
			}
		});
		viewPager=(ViewPager) findViewById(R.id.role_viewpager);
		
		alertDialog = Utils.createProcessingDialog(this);
		alertDialog.show();
		// The tabs are disabled until the pager has an adapter and are re-enabled at the end of
		// the posted Runnable.
		radioGroup.setEnabled(false);
		setupHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				frgmentList = new ArrayList<Fragment>();
				frgmentList.add(new FragmentRoleMine());
				frgmentList.add(new RoleFriendFragment());
				
				// Returns the prebuilt instances from frgmentList by position, so the pager always
				// has exactly these two pages.
				viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
					@Override
					public Fragment getItem(int position) {
						return frgmentList.get(position);
					}
					
					@Override
					public int getCount() {
						return frgmentList.size();
					}
				});
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// Page to tab, the reverse of the radio listener's mapping, so swiping
						// also moves the tab selection.
						int postion=(position==0?R.id.role_wode:R.id.role_haoyou);
						radioGroup.check(postion);
					}
					
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						
					}
					
					@Override
					public void onPageScrollStateChanged(int state) {
						
					}
				});

				if(alertDialog!=null&&alertDialog.isShowing()){
					alertDialog.dismiss();
				}
				radioGroup.setEnabled(true);
			}
		}, 100);
		
		/**
		 * 新建形象
		 */
		findViewById(R.id.role_new).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks creation once the user already holds Conf.headUplimit or more avatars; a
				// null avatar list lets creation go ahead.
				if(RTValues.gLoginUser.getAvatars()!=null&&(RTValues.gLoginUser.getAvatars().size())>=Conf.headUplimit){
					Toast.makeText(RoleActivity.this, "对不起，您拥有的形象数量已经达到了上限。", Toast.LENGTH_LONG).show();
					return;
				}
				
				// Cleared before launching in new-role mode, which is marked by the noheadflag
				// extra of 3.
				RTValues.curEditRole = null;
				Intent i = new Intent(RoleActivity.this, MakeRoleActivity.class);
				i.putExtra("noheadflag", 3);
				startActivityForResult(i, MakeRoleActivity_NewRole_RequestCode);
			}
		});
	}
	
	/**
	 * 刷新我的形象
	 */
	public void RefreshData(){
		// Exceptions are caught, so a call made before the delayed setup, when the list is still
		// null, only prints a stack trace.
		try {
			((FragmentRoleMine) frgmentList.get(0)).loadRoles(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==MakeRoleActivity_NewRole_RequestCode&&resultCode==RESULT_OK){
			//增加了形象
			Log.d("TAG", "============RoleActivity +MakeRoleActivity_NewRole_RequestCode");
			try {
				((FragmentRoleMine) frgmentList.get(0)).loadRoles(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(requestCode==MakeRoleActivity_EditRole_RequestCode&&resultCode==RESULT_OK){
			//修改了形象
			Log.d("TAG", "============RoleActivity +MakeRoleActivity_EditRole_RequestCode");
			try {
				((FragmentRoleMine) frgmentList.get(0)).loadRoles(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs for every result and not only for the two codes above, so that a Sina authorization
		// started from this activity can complete; it is skipped when there is no intent data.
		try {
			SsoHandler mSsoHandler=MyShareHelper.getInstance(this).getSinaSsoHandler();
			if(mSsoHandler!=null&&data!=null){
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
