/*
 * Shows the profile of the user on top of RTValues.gShowingUsers: a header with nick, city,
 * signature and head picture, four count labels filled by a network request, and a ViewPager of
 * four fragment pages under a row of four tabs with a sliding underline. onCreate finds views,
 * binds listeners, reads the current user and only then starts the count request, fills the header
 * and builds the pages, since those three steps all use mCurUser. Each tab carries its page index
 * as its view id, so tab clicks and page changes both go through setSeletedByIndex to keep tab
 * selection and page in step. onDestroy cancels the request and pops the stack entry that onCreate
 * only peeked.
 */
package com.prirorio.face;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirorio.face.adapter.Adapter_Fragment;
import com.prirorio.face.common.FHAPI;
import com.prirorio.face.common.RTValues;
import com.prirorio.face.fragments.Collection_Fragment;
import com.prirorio.face.fragments.Fans_Fragment;
import com.prirorio.face.fragments.Focus_Fragment;
import com.prirorio.face.fragments.Works_Fragment;
import com.prirorio.face.model.FHUser;
import com.prirorio.face.model.FHUserInfoCount;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.MyShareHelper;
import com.prirorio.face.view.RoleView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class UserCenterActivity extends FragmentActivity implements View.OnClickListener {
	private View userinfo_panel;
	private ViewPager vp_usercenter;
	private LinearLayout layout_types;
	// 用户基本信息
	private TextView tv_main_title, tv_usercenter_address, tv_usercenter_signture;
	private RoleView iv_usercenter_headpic;
	private View v_usercenter_line;
	/**
	 * Display width in pixels, set once in findView; a quarter of it is the width of one tab slot
	 * and of the underline.
	 */
	private int screenW;
	private FHUser mCurUser = null;
	/**
	 * The four tab views in page order; after findView the list index, the page index and the view
	 * id are the same number.
	 */
	private ArrayList<View> top_layout = new ArrayList<View>();
	private View iv_editinfo_back;
	private List<Fragment> list_fragments;
	private Adapter_Fragment adapter;
    private TextView zuopinTextView;
    private TextView shoucangTextView;
    private TextView guanzhuTextView;
    private TextView fensiTextView;
    private AsyncHttpClient client = null;
    /**
     * Both flags are only read through the public getters; bGettingCount is true from request
     * start until onFinish, and bGetCountSuccess is set by a successful response and never
     * cleared.
     */
    private boolean bGetCountSuccess = false;
    private boolean bGettingCount = false;

    public boolean isbGetCountSuccess() {
        return bGetCountSuccess;
    }

    public boolean isbGettingCount() {
        return bGettingCount;
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		findView();
		bindListener();
		
		// Peek rather than pop keeps the entry on the stack while this screen lives; onDestroy
		// removes it, so a nested user center opened on top reads its own user.
		mCurUser = RTValues.gShowingUsers.peek();
		getUserCountInfo();
		initUserData();
		initSimpleData();
		
	}
	
	@Override
	protected void onResume() {
		// Runs again on every return to the foreground, so the header shows any change made to
		// mCurUser while another screen was in front.
		initUserData();
		super.onResume();
	}

	private void findView() {
		userinfo_panel = findViewById(R.id.userinfo_panel);
		tv_main_title = (TextView) findViewById(R.id.tv_mf_title);
		iv_usercenter_headpic = (RoleView) findViewById(R.id.iv_usercenter_headpic);
		tv_usercenter_address = (TextView) findViewById(R.id.tv_usercenter_address);
		tv_usercenter_signture = (TextView) findViewById(R.id.tv_usercenter_signture);
		v_usercenter_line = findViewById(R.id.v_usercenter_line);
		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) v_usercenter_line.getLayoutParams();
		screenW = getScreenW();
		// For example a 1080 px wide display gives a 270 px underline.
		flp.width = screenW / 4;
		// tab views get their index as id
		top_layout.add(findViewById(R.id.layout_works));
		top_layout.add(findViewById(R.id.layout_collection));
		top_layout.add(findViewById(R.id.layout_focus));
		top_layout.add(findViewById(R.id.layout_fans));
		// Overwrites the layout ids with 0 to 3 so the shared tab listener can pass v.getId()
		// straight to the ViewPager as a page index.
		for (int i = 0; i < top_layout.size(); i++) {
			top_layout.get(i).setId(i);
		}
		vp_usercenter = (ViewPager) findViewById(R.id.vp_usercenter);
		layout_types = (LinearLayout) findViewById(R.id.layout_types);
		iv_editinfo_back = findViewById(R.id.iv_editinfo_back);
		iv_editinfo_back.setOnClickListener(this);
        zuopinTextView = (TextView) findViewById(R.id.zuopincount_txt);
        shoucangTextView = (TextView) findViewById(R.id.shoucangcount_txt);
        guanzhuTextView = (TextView) findViewById(R.id.guanzhucount_txt);
        fensiTextView = (TextView) findViewById(R.id.fensicount_txt);
    }
	/**
	 * Only the back view is registered with this listener (in findView); the tabs and the info
	 * panel have their own listeners.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_editinfo_back: {
			finish();
		}
			break;

		default:
			break;
		}

	}
	private int getScreenW() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	/**
	 * Leaves exactly one tab selected for an index in 0..3; any other index clears all four.
	 */
	private void setSeletedByIndex(int index) {
		for (int i = 0; i < top_layout.size(); i++) {
			if (i != index) {
				top_layout.get(i).setSelected(false);
			} else {
				top_layout.get(i).setSelected(true);
			}
		}
	}
	/**
	 * Needs findView to have run and mCurUser to be set, because the fragments are built for that
	 * user.
	 */
	public void initSimpleData() {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSeletedByIndex(v.getId());
				vp_usercenter.setCurrentItem(v.getId());
			}
		};
		for (View v : top_layout) {
			v.setOnClickListener(listener);
		}
		// 内部页面
		list_fragments = new ArrayList<Fragment>();
		list_fragments.add(Works_Fragment.newInstance(mCurUser));
		list_fragments.add(Collection_Fragment.newInstance(mCurUser));
		list_fragments.add(Focus_Fragment.newInstance(mCurUser));
		list_fragments.add(Fans_Fragment.newInstance(mCurUser));
		adapter = new Adapter_Fragment(getSupportFragmentManager(), list_fragments);
		vp_usercenter.setAdapter(adapter);
		// A limit of 4 covers all three pages besides the current one, so every fragment in
		// list_fragments stays alive and keeps its loaded state while the user swipes.
		vp_usercenter.setOffscreenPageLimit(4);
		setSeletedByIndex(0);
	}
	/**
	 * City and signature only overwrite the text when non-empty, so an empty value leaves whatever
	 * text the view already had; the head picture comes from RTValues.mainRole, not from mCurUser.
	 */
	private void initUserData() {
		tv_main_title.setText(mCurUser.getNick());
		if (!mCurUser.getCity().equals("")) {
			tv_usercenter_address.setText(mCurUser.getCity());
		}
		if (!mCurUser.getSign().equals("")) {
			tv_usercenter_signture.setText(mCurUser.getSign());
		}
		if (!mCurUser.getNick().equals("")) {
			tv_main_title.setText(mCurUser.getNick());
		}
		// 设置头像
		iv_usercenter_headpic.setHalfBodyPhotoWithBg(RTValues.mainRole, this);
	}
	public void bindListener() {
		userinfo_panel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(UserCenterActivity.this, EditInfoActivity.class);
				intent.putExtra("from", 1);
				startActivity(intent);
			}
		});
		vp_usercenter.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				// lazy-load the page's data on first selection
				if(position == 1){
					Collection_Fragment f = (Collection_Fragment)list_fragments.get(1);
					if(!f.getHasLoad()){
						f.requestData();
					}
				}else if(position == 2){
					Focus_Fragment f = (Focus_Fragment)list_fragments.get(2);
					if(!f.getHasLoad()){
						f.requestData();
					}
					
				}else if(position == 3){
					Fans_Fragment f = (Fans_Fragment)list_fragments.get(3);
					if(!f.getHasLoad()){
						f.requestData();
					}
				}
				
				setSeletedByIndex(position);
			}
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The underline sits at one quarter width per page plus a quarter of the drag
				// offset; with screenW 1080, position 1 and 540 px dragged it lands at 270 + 135 =
				// 405, halfway between tab 1 and tab 2.
				v_usercenter_line.setTranslationX(screenW / 4 * position + (positionOffsetPixels / 4));
			}
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	/**
	 * Sets bGettingCount before the request so callers of isbGettingCount see it as pending at
	 * once.
	 */
	public void getUserCountInfo(){
	    bGettingCount = true;
        client = new AsyncHttpClient();
        // The client is kept in a field, and the request is tied to this activity as context, so
        // onDestroy can cancel it.
        client.get(this, FHAPI.GetShareCount_API + "?userid=" + mCurUser.getId(), new BaseJsonHttpResponseHandler<FHUserInfoCount>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FHUserInfoCount errorResponse) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FHUserInfoCount countInfo) {
                // A null countInfo from a failed parse makes these calls throw; the catch keeps
                // that exception inside the callback.
                try {
                    bGetCountSuccess = true;
                    zuopinTextView.setText(String.valueOf(countInfo.getCardCount()));
                    shoucangTextView.setText(String.valueOf(countInfo.getFavBackCount()));
                    guanzhuTextView.setText(String.valueOf(countInfo.getFollowCount()));
                    fensiTextView.setText(String.valueOf(countInfo.getFansCount()));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }


            @Override
            protected FHUserInfoCount parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Malformed JSON yields null here instead of an exception, and that null reaches
                // onSuccess.
                FHUserInfoCount fhconfigs = null;
                try {
                    fhconfigs = JSonHelper.DeserializeJsonToObject(FHUserInfoCount.class,
                            rawJsonData);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return fhconfigs;
            }

            @Override
            public void onFinish() {
                // onFinish runs after both success and failure, so the pending flag is always
                // cleared.
                bGettingCount = false;
                super.onFinish();
            }
        });


    }

    @Override
    protected void onDestroy() {
        if (client != null) {
            client.cancelRequests(this, true);
        }
        // Balances the peek in onCreate, one pop per user center screen.
        RTValues.gShowingUsers.pop();
        MyShareHelper.releaseSources();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Hands the result to the share helper's single sign-on handler so a login started
            // from this screen can complete; any exception from the helper is caught and only
            // printed.
            SsoHandler ssoHandler = MyShareHelper.getInstance(this).getLoginHelper().getmSsoHandler();
            if (ssoHandler != null && data != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
