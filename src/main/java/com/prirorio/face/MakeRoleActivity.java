/*
 * Collects a role's name, sex and style, checks that all three are set, and then opens
 * EditRoleActivity. initView wires the buttons. It calls resetSexRadioButtonSize before
 * initRoleType, because the first one binds radioGroup and sets headTypeItemW, which the style
 * rows use to place their sliding colour strip. Style rows are built from package kinds stored in
 * the database; if none are stored, they are fetched from the server first. Tapping a row goes
 * through selectHeadTypeItem, which tracks lastSelectId, slides the strips and restyles the sex
 * buttons. The static roleInfo and RTValues.curEditRole outlive a single instance and are cleared
 * in onDestroy.
 */
package com.prirorio.face;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prirorio.face.common.GlobleData;
import com.prirorio.face.common.RTValues;
import com.prirorio.face.database.DBManager;
import com.prirorio.face.model.FHGetPackageDataResult;
import com.prirorio.face.model.FHRole;
import com.prirorio.face.model.FHTypeStyle;
import com.prirorio.face.model.MakeRoleInfo;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.Util;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.util.ArrayList;

public class MakeRoleActivity extends Activity{

	private EditText nameEdit;
	private RadioGroup radioGroup;
	public static final String Role_Info = "role_info";
	/**
	 * Static, so the entered values can be reached from other classes while this screen is open;
	 * onDestroy resets it, so the next visit starts empty.
	 */
	public static MakeRoleInfo roleInfo = new MakeRoleInfo();
	private LinearLayout roleTypeLayout;

	/**
	 * Id of the selected style row, which equals the package kind id. -1 means nothing is
	 * selected, and then the edit button leaves the style in roleInfo unchanged.
	 */
	private int lastSelectId = -1;
	/**
	 * Width left for a style row after the navigation images and margins; set in
	 * resetSexRadioButtonSize and used to hide strips at nine tenths of it.
	 */
	private int headTypeItemW;

	/**
	 * The two request codes tell onActivityResult where to go after EditRoleActivity returns OK:
	 * back to the caller, or on to MainActivity.
	 */
	private static final int EditRoleActivity_RequestCode = 1;
	private static final int EditRoleActivity_RequestCodeNoHead = 2;

   // 0:正常（登录后跳转）1:非正常（跳转到主页面）
	private int noHeadFlag = 1;
	private Handler handler = new Handler();
	/**
	 * Holder stored as the tag of each style row, so the selection code reaches the row's strip,
	 * label and kind id without walking its children.
	 */
	private static class HeadTypeItemChilditems{
		ImageView bgIv;
		TextView typeName;
		int       headTypeId = 1;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.activity_make_role);

		initView();

	}
	private void initView(){
		findViewById(R.id.makerole_back).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent();
				setResult(RESULT_CANCELED, i);
				finish();
			}
		});
		
		 nameEdit = (EditText) findViewById(R.id.makerole_name);

		//根据屏幕大小修改
		resetSexRadioButtonSize();
		initRoleType();

		// Defaults to 1 when the extra is missing, so by default a finished edit opens
		// MainActivity.
		noHeadFlag = getIntent().getIntExtra("noheadflag", 1);
		findViewById(R.id.makerole_edit).setOnClickListener(new View.OnClickListener()
        {

			public void onClick(View v) {
                // The widgets are read into roleInfo on every click. If no sex button is checked,
                // the sex stored earlier is kept, and the checks below see it.
                roleInfo.setName(nameEdit.getText().toString().trim());
	            if(radioGroup.getCheckedRadioButtonId() == R.id.makerole_gg){
	               roleInfo.setSex(1);
	            }else if(radioGroup.getCheckedRadioButtonId() == R.id.makerole_mm){
		           roleInfo.setSex(0);
	            }
				if(lastSelectId != -1){
					roleInfo.setStyle(lastSelectId);
				}

	           // Checked in order: name, sex, style. The first missing value shows its own toast
	           // and stops the click. The name message is worded by whatever sex is already
	           // stored.
	           if(!roleInfo.checkHasSetName()){
		           if(roleInfo.getSex() == 0){
			          Toast.makeText(MakeRoleActivity.this, "美女，先起个名字吧!", Toast.LENGTH_LONG).show();
		           }else if(roleInfo.getSex() == 1){
				      Toast.makeText(MakeRoleActivity.this, "帅哥，先起个名字吧!", Toast.LENGTH_LONG).show();
		           }else{
			          Toast.makeText(MakeRoleActivity.this, "先起个名字吧!", Toast.LENGTH_LONG).show();
		           }
			       return;
	           }
                if(!roleInfo.checkHasSetSex()){
	               Toast.makeText(MakeRoleActivity.this, "你是美女还是帅哥？", Toast.LENGTH_LONG).show();
                   return;
                }
				if(!roleInfo.checkHasSetStyle()){
					Toast.makeText(MakeRoleActivity.this, "请选择你喜欢的风格！", Toast.LENGTH_LONG).show();
					return;
				}
				Intent intent = new Intent(MakeRoleActivity.this,EditRoleActivity.class);
				intent.putExtra("noheadflag", noHeadFlag);
				// With noHeadFlag 1, a successful edit goes on to MainActivity. Otherwise the result is
				// handed back to the caller (see onActivityResult).
				if(noHeadFlag == 1){
					startActivityForResult(intent,EditRoleActivity_RequestCodeNoHead);
				}else{
					startActivityForResult(intent,EditRoleActivity_RequestCode);
				}

			}
		});
		
		// When an existing role is being edited, its name, sex and style are filled in; a sex
		// other than 0 or 1 leaves both buttons as they are.
		if(RTValues.curEditRole != null){
			nameEdit.setText(RTValues.curEditRole.getRole().getName());
			int sex = RTValues.curEditRole.getRole().getSex();
			if(sex == 1){
				//男是1
				RadioButton rb = (RadioButton)radioGroup.getChildAt(0);  
				rb.setChecked(true);  
			}else if(sex == 0){
				//女是0
				RadioButton rb = (RadioButton)radioGroup.getChildAt(1);  
				rb.setChecked(true);  
			}
			int type = -1;
			FHRole role = RTValues.curEditRole.getRole();
			type = role.getType();
			// 角色未记录风格时，依次从类型 1、2、3 的部件推断风格
			if(type <= 0 && role.getAllUnits() != null){
				FHRole.FHRoleUnit roleUnit = role.getRoleUnitByTypeId(1);
				if(roleUnit != null){
					int styleid = roleUnit.getUnitStyleId();
					FHTypeStyle typeStyle = DBManager.getTypeStyleByStyleid(styleid);
					if(typeStyle != null){
						type = typeStyle.getStyleId();
					}
				}
				// Only tried while no style has been found yet; a unit that is missing, or a style
				// lookup that returns null, leaves type at its old value.
				if(type <= 0){
					FHRole.FHRoleUnit roleUnit2 = role.getRoleUnitByTypeId(2);
					if(roleUnit2 != null){
						int styleid = roleUnit2.getUnitStyleId();
						FHTypeStyle typeStyle = DBManager.getTypeStyleByStyleid(styleid);
						if(typeStyle != null){
							type = typeStyle.getStyleId();
						}
					}
				}
				if(type <= 0){
					FHRole.FHRoleUnit roleUnit3 = role.getRoleUnitByTypeId(3);
					if(roleUnit3 != null){
						int styleid = roleUnit3.getUnitStyleId();
						FHTypeStyle typeStyle = DBManager.getTypeStyleByStyleid(styleid);
						if(typeStyle != null){
							type = typeStyle.getStyleId();
						}
					}
				}
				// The inferred style is written back to the role only when one was found, so a
				// role with no matching units keeps its old type.
				if(type > 0){
					role.setType(type);
				}



			}
			// No animation for the initial state. A type of 0 or less is mapped to id 2 inside
			// selectHeadTypeItem, and nothing happens if that row has not been built yet.
			selectHeadTypeItem(type,false);
		}
	}
	private void initRoleType(){
        roleTypeLayout = (LinearLayout)findViewById(R.id.makerole_headtype_layout);
		// Final because the click listeners below read a kind's id and name from this list by
		// position.
		final ArrayList<FHGetPackageDataResult.FHPackageKinds> packages =  DBManager.readPackageDatasKindInfo();
		if (packages == null) {// 新用户还没有风格：取套餐列表的风格写入数据库后再列出
			HttpUtil.getClient().get("http://api.example/index.php/getItemPackage", new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					FHGetPackageDataResult result = JSonHelper.DeserializeJsonToObject(FHGetPackageDataResult.class, responseString);
					// Builds the rows only when parsing, the database write and a re-read all
					// succeed. The re-read is non-null, so the repeat call takes the building path
					// and does not fetch again. Otherwise the list stays empty and no message is
					// shown.
					if (result != null && DBManager.WritePackageDatasKindInfoToDB(result.getStyles()) && DBManager.readPackageDatasKindInfo() != null) {
						initRoleType();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					Toast.makeText(MakeRoleActivity.this, "获取风格列表失败，请检查网络后重试", Toast.LENGTH_LONG).show();
				}
			});
			return;
		}
		try{
			for (int i = 0;i < packages.size();i++){
				FrameLayout headTypeItem = new FrameLayout(this);
				RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				headTypeItem.setLayoutParams(lp);
				headTypeItem.setBackgroundResource(R.color.whitest_bg);
				// The row's view id is the kind id, so selectHeadTypeItem can find the row with
				// findViewById(kindId).
				headTypeItem.setId(packages.get(i).getId());
				ImageView iv = new ImageView(this);
				// The strip starts hidden to the left, using integer division: a width of 700
				// gives 700/10*9 = 630, so x is -630. Only the last tenth shows until the row is
				// selected.
				iv.setX(-headTypeItemW/10*9);
				iv.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				headTypeItem.addView(iv);

				TextView tv = new TextView(this);
				FrameLayout.LayoutParams tvLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				tvLp.gravity = Gravity.CENTER;
				tv.setLayoutParams(tvLp);
				tv.setText(packages.get(i).getName());
				tv.setTextSize(18);
				tv.setTextColor(0xFF000000);
				headTypeItem.addView(tv);

				roleTypeLayout.addView(headTypeItem);
				// Strip colours cycle by position through i + 1 mod 3: the first row is red, the
				// second blue, the third green, and then the cycle repeats.
				setBackground(iv, i + 1);
				HeadTypeItemChilditems items = new HeadTypeItemChilditems();
				items.bgIv = iv;
				items.typeName = tv;
				items.headTypeId  = packages.get(i).getId();
				headTypeItem.setTag(items);

				final int ind = i;
				headTypeItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A style can be selected only after its base package with the same id has
						// been downloaded. Otherwise a dialog offers to open
						// PackageDownloadActivity: the "是" button opens it and "否" only closes the
						// dialog.
						if (DBManager.CheckHasDownPackageById(packages.get(ind).getId() + "")) {
							selectHeadTypeItem(v.getId(), true);
						} else {
							new AlertDialog.Builder(MakeRoleActivity.this).setMessage("您没有安装" + packages.get(ind).getName() + "系基础包，是否现在就去下载？").setNegativeButton("是", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									startActivity(new Intent(MakeRoleActivity.this, PackageDownloadActivity.class));
								}
							}).setPositiveButton("否", null).create().show();
						}
					}
				});
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Slides the old strip from 0 to the hidden offset and the new one from the hidden offset to
	 * 0, each over 150 ms. Without bAnim, both jump straight to their end positions. Either view
	 * may be null and is then skipped.
	 */
	private void startAnim(View curSel,View lastView,boolean bAnim){
		float hiddenX = -headTypeItemW/10*9;
		float shownX = 0;
		if(lastView != null){
			final HeadTypeItemChilditems itemsLast = (HeadTypeItemChilditems)lastView.getTag();
			if(bAnim){
				final ValueAnimator va = ValueAnimator.ofFloat(shownX,hiddenX);
				va.setDuration(150);
				va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animator) {
						Float f = (Float)animator.getAnimatedValue();
						itemsLast.bgIv.setX(f);
					}
				});
				va.start();
			}else{
				itemsLast.bgIv.setX(hiddenX);
			}

		}
		if(curSel != null) {
			final HeadTypeItemChilditems itemsCur = (HeadTypeItemChilditems) curSel.getTag();
			if (bAnim) {
				final ValueAnimator va = ValueAnimator.ofFloat(hiddenX,shownX);
				va.setDuration(150);
				va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animator) {
						Float f = (Float) animator.getAnimatedValue();
						itemsCur.bgIv.setX(f);
					}
				});
				// The incoming slide is posted, so it starts on a later pass of the main loop,
				// after the outgoing slide has already begun.
				handler.post(new Runnable() {
					public void run() {
						va.start();
					}
				});
			}else{
				itemsCur.bgIv.setX(shownX);
			}
		}
	}
	/**
	 * Ids of 0 or less fall back to 2. Selecting the current row does nothing. An id with no row
	 * returns before lastSelectId changes, so the old selection stays. The old row is looked up
	 * before lastSelectId is overwritten. For -1, findViewById returns null, so the first
	 * selection only shows the new row.
	 */
	private void selectHeadTypeItem(int curId,boolean bAnim){
		if(curId <= 0){
			curId = 2;
		}
		if(curId != lastSelectId) {
			View curSel = roleTypeLayout.findViewById(curId);
			if(curSel == null){
				return;
			}
			View lastView = roleTypeLayout.findViewById(lastSelectId);
			lastSelectId = curId;
			startAnim(curSel,lastView,bAnim);
			final HeadTypeItemChilditems items = (HeadTypeItemChilditems)curSel.getTag();
			items.typeName.setTextColor(0xFFFFFFFF);
			if(lastView != null){
				final HeadTypeItemChilditems itemsLast = (HeadTypeItemChilditems)lastView.getTag();
				itemsLast.typeName.setTextColor(0xFF000000);
			}
			//更新男女角色样式
			switch (items.headTypeId){
				case 1:
					radioGroup.getChildAt(0).setBackgroundResource(R.drawable.man_gg_selector);
					radioGroup.getChildAt(1).setBackgroundResource(R.drawable.man_mm_selector);
					break;
				case 2:
					radioGroup.getChildAt(0).setBackgroundResource(R.drawable.gg_meng_selector);
					radioGroup.getChildAt(1).setBackgroundResource(R.drawable.mm_meng_selector);
					break;
				default:
					radioGroup.getChildAt(0).setBackgroundResource(R.drawable.gg_other_selector);
					radioGroup.getChildAt(1).setBackgroundResource(R.drawable.mm_other_selector);
					break;
			}
		}
	}
	/**
	 * Chooses by index mod 3. A negative index gives a negative remainder, reaches the default
	 * case and leaves the background unchanged.
	 */
	public void setBackground(ImageView rb, int index){
		switch(index % 3){
		case 0:
			rb.setBackgroundResource(R.drawable.item_headtype_green1);
			break;
		case 1:
			rb.setBackgroundResource(R.drawable.item_headtype_red1);
			break;
		case 2:
			rb.setBackgroundResource(R.drawable.item_headtype_blue);
			break;
			default:
				break;
		}
	}
	/**
	 * Binds radioGroup, so it must run before any code that uses it. measure(0,0) measures with an
	 * unspecified size. For example, a 1080 px screen, images of 200 and 100 px and 48 dp at
	 * density 3 (144 px) leave 636 px for headTypeItemW, and each sex button becomes 318 px tall.
	 */
	private void resetSexRadioButtonSize(){
		radioGroup = (RadioGroup)findViewById(R.id.makerole_sexgroup);
		int usedWidth = 0;
		View navigateBg = findViewById(R.id.iv_navigate_bg);
		navigateBg.measure(0,0);
		usedWidth += navigateBg.getMeasuredWidth();
		View navigateOne = findViewById(R.id.iv_navigate_one);
		navigateOne.measure(0,0);
		usedWidth += navigateOne.getMeasuredWidth();

		usedWidth += Util.Dp2Px(this,48);
		headTypeItemW = (GlobleData.screenWidth - usedWidth);
		int height = ((GlobleData.screenWidth - usedWidth)/2);
		for(int i=0;i<radioGroup.getChildCount();i++){  
			View v = radioGroup.getChildAt(i);
			ViewGroup.LayoutParams vlp = v.getLayoutParams();
			vlp.height = height;
		}
		return;
	}

	@Override
   	protected void onActivityResult(int requestCode, int resultCode, Intent data)
   	{
    		// Any result other than OK leaves this screen open with its inputs kept.
    		if(resultCode == RESULT_OK)
    		{
			   if(requestCode == EditRoleActivity_RequestCode){
				   Log.d("TAG","============MakeRoleActivity +EditRoleActivity_RequestCode");
				   Intent i = new Intent();
				   setResult(RESULT_OK, i);
				   finish();
			   }else if(requestCode == EditRoleActivity_RequestCodeNoHead){
				   Log.d("TAG","============MakeRoleActivity +EditRoleActivity_RequestCodeNoHead");
        		Intent i = new Intent(this, MainActivity.class);
                startActivity(i);
                finish();
			   }
    	}
        super.onActivityResult(requestCode, resultCode, data);
   	}

	@Override
	protected void onDestroy() {
		// Clears the shared edit target and the entered values, so the next time the screen opens
		// it starts blank and is not pre-filled.
		RTValues.curEditRole = null;
		roleInfo.reset();
		super.onDestroy();
	}
}
