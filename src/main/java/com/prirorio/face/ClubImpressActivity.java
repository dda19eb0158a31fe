/*
 * Shows a club's impressions as word labels that wrap across rows sized to the screen width, and
 * lets the viewer add or delete them. onCreate reads the isMember extra before findViews, which
 * uses it to show the add button; initData then reads the club id and manager flag and calls
 * getClubImpress, whose result initImpressEar lays out. For managers, a long press on any label
 * reveals delete icons through showAllDelete, and a delete icon calls deleteImpress. A successful
 * delete updates clubImpress locally and rebuilds the rows. Adding opens GroupNameModifyActivity,
 * and a RESULT_OK return reloads the list and sets isAdd.
 */
package com.prirorio.face;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.GetClubImpress;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.FenghuiClubImpress;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitls;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 社团印象
 */
public class ClubImpressActivity extends BaseActivity implements View.OnClickListener{
	private TextView title;
	private TextView titleRightText;
	private ImageView back;
	private View view_top;
	private LinearLayout impressEar,linearLayout;
	/**
	 * Read from the clubId extra, -1 when absent; sent with the fetch and passed to the add
	 * screen.
	 */
	private int clubId;
	private FenghuiClubImpress clubImpress; // 记录社团印象的影响
	/**
	 * Request code for the add screen; onActivityResult reloads only for this code together with
	 * RESULT_OK.
	 */
	public static final int ADDIMPRESS = 1500;
	private DialogUtil.MyAlertDialog loadingDialog;
	private TextView hitWordView;
	/**
	 * Current visibility of the delete icons; labels built later start in this state.
	 */
	private boolean isShowDelete = false;
	private boolean isPropiereter = false; // 判断是否是社团的管理员
	boolean isMember = false; // 判断是不是这个社团的成员
	private boolean isAdd; // 标志是否本地已经添加了印象
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Read before findViews because findViews uses it to show or hide the add button.
		isMember = getIntent().getBooleanExtra("isMember", false);
		setContentView(R.layout.club_impress_layout);
		findViews();
		bindListener();
		initData();
	}

	@Override
	public void bindListener() {
		back.setOnClickListener(this);
		titleRightText.setOnClickListener(this);
		linearLayout.setOnClickListener(this);
	}

	@Override
	public void findViews() {
		view_top = findViewById(R.id.view_top);
		ImmersedStatusbarUtils.initAfterSetContentView(
				this, view_top);
		title = (TextView) findViewById(R.id.title_text);
		titleRightText = (TextView) findViewById(R.id.title_right_text);

		if (isMember) {
			titleRightText.setVisibility(View.VISIBLE);
		} else {
			titleRightText.setVisibility(View.GONE);
		}
		titleRightText.setText("添加");
		back = (ImageView) findViewById(R.id.titile_back);
		title.setText("社团印象");
		impressEar = (LinearLayout) findViewById(R.id.impress_ear);
		linearLayout = (LinearLayout) findViewById(R.id.linearlayout);
		hitWordView = (TextView) findViewById(R.id.hitword);
		hitWordView.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		clubId = intent.getIntExtra("clubId", -1);
		isPropiereter = intent.getBooleanExtra("isMineClub", false);
		getClubImpress();
	}

	/**
	 * Sets every label's delete icon visible or invisible, walking each row and each label in it,
	 * and returns early when p already matches the state. INVISIBLE rather than GONE keeps each
	 * label's width, so the rows need no re-wrapping.
	 */
	public void showAllDelete(boolean p) {
		if (p == isShowDelete) {
			return;
		}
		isShowDelete = p;
		if (null != impressEar) {
			for (int i = 0; i < impressEar.getChildCount(); i++) {
				LinearLayout searchItem = (LinearLayout) impressEar
						.getChildAt(i);
				for (int j = 0; j < searchItem.getChildCount(); j++) {
					RelativeLayout searchText = (RelativeLayout) searchItem
							.getChildAt(j);
					ImageView deleteImv = (ImageView) searchText
							.findViewById(R.id.delete);
					deleteImv.setVisibility(p ? View.VISIBLE : View.INVISIBLE);
				}
			}
		}
	}

	// 展示印象耳朵
	public void initImpressEar(ArrayList<FenghuiClubImpress.ClubImpress> clubImpressList) {
		// The hint shows only for a manager with at least one impression.
		if (!clubImpressList.isEmpty() && isPropiereter) {
			hitWordView.setVisibility(View.VISIBLE);
		} else {
			hitWordView.setVisibility(View.GONE);
		}
		// Width used so far in the current row, in pixels; 0 means a new row must be started.
		int width_heng = 0;
		impressEar.removeAllViews();
		LinearLayout searchItem = null;
		for (int i = 0; i < clubImpressList.size(); i++) {
			if (0 == width_heng) {
				searchItem = (LinearLayout) LayoutInflater.from(this).inflate(
						R.layout.search_item, null);
				impressEar.addView(searchItem);
			}
			// 让文字之间有个空隙
			int margin = Uitls.dip2px(this, 5);
			width_heng += margin;
			RelativeLayout searchLable = (RelativeLayout) LayoutInflater.from(
					this).inflate(R.layout.search_text, null);
			TextView tv = (TextView) searchLable
					.findViewById(R.id.search_text_lable);
			ImageView deleteImv = (ImageView) searchLable
					.findViewById(R.id.delete);
			if (isShowDelete) {
				deleteImv.setVisibility(View.VISIBLE);
			} else {
				deleteImv.setVisibility(View.INVISIBLE);
			}
			// The id travels on the icon's tag and is read back in the click handler below.
			deleteImv.setTag(clubImpressList.get(i).getId());
			
			tv.setText((clubImpressList.get(i).getContent()));
			if (null == searchLable) {
				break;
			}
			// If measuring fails, the method stops and the remaining impressions are not shown.
			try {
				searchLable.measure(WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
				width_heng += searchLable.getMeasuredWidth();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			// A label joins the row while the running width stays under the screen width;
			// otherwise the width resets and i-- retries the same item on a fresh row. With a
			// 1080px screen, a 15px margin and 500px labels, the first two labels fit at 515 and
			// 1030. The third would reach 1545, so it moves to a new row at 515. An empty row
			// always takes the label, so a label wider than the screen cannot loop forever.
			if (width_heng < GlobleData.screenWidth || searchItem.getChildCount() == 0) {
				searchItem.addView(searchLable);
			} else {
				width_heng = 0;
				i--;
			}

			// Only a manager gets the long press that reveals delete icons and the delete click
			// handler.
			if (isPropiereter) {
				searchLable.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						showAllDelete(true);
						return true;
					}
				});

				deleteImv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteImpress((Integer) v.getTag());
					}
				});
			}
		}
	}

	// 删除社团印象
	private void deleteImpress(final int impressId) {
		String url = API.API_delClubImpress;
		RequestParams params = new RequestParams();
		params.put("impressId", impressId);
		params.put("userId", GlobleData.G_User.getId());
		HttpUtil.post(url, params, new BaseJsonHttpResponseHandler<FenghuiResultBase>() {

			@Override
			protected FenghuiResultBase parseResponse(
					String response, boolean isFailure)
					throws Throwable {
				return JSonHelper.DeserializeJsonToObject(
						FenghuiResultBase.class, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable,
					String response,
					FenghuiResultBase impressResult) {
				ToastUtil.showMessage("删除失败");
			}

			@Override
			public void onSuccess(int statusCode,
					Header[] headers,
					String response, FenghuiResultBase impressResult) {
				// A successful HTTP reply still counts as failed unless the parsed status is 1.
				if (impressResult == null || impressResult.getStatus() != 1) {
					ToastUtil.showMessage("删除失败");
					return;
				}
				ToastUtil.showMessage("删除成功");
				if (null != clubImpress) {
					// Removes the deleted item from the cached list and rebuilds the rows, without
					// fetching again.
					clubImpress.deleteImpressById(impressId);
					initImpressEar(clubImpress.getClubImpress());
				}
			}
		}, this);
	}

	/**
	 * Shows the loading dialog, created on first use and reused after that, then fetches the
	 * impressions; both callbacks dismiss the dialog. A null result or a null list leaves the rows
	 * as they were.
	 */
	public void getClubImpress() {

		if (null == loadingDialog) {
			loadingDialog = DialogUtil.createDialog(this);
		}
		if (null != loadingDialog) {
			loadingDialog.show();
		}
		GetClubImpress.getClubImpress(clubId, this,
				new HttpRequesInterface() {

					@Override
					public void onSuccess(Object obj) {
						if (null != loadingDialog) {
							loadingDialog.dismiss();
						}
						if (null != obj) {
							clubImpress = (FenghuiClubImpress) obj;
							if (null != clubImpress.getClubImpress()) { 
								initImpressEar(clubImpress.getClubImpress());
							}
						}
					}

					@Override
					public void onFail() {
						if (null != loadingDialog) {
							loadingDialog.dismiss();
						}
						ToastUtil
								.showToastMessage(ClubImpressActivity.this,
										"获取社团印象失败");
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ADDIMPRESS && resultCode == RESULT_OK) {
			getClubImpress();
			// Marks that an impression was added, so the title back button will report RESULT_OK.
			isAdd = true;
		}

	}

	/**
	 * The system back key always reports RESULT_OK, unlike the title back button, which does so
	 * only after an add.
	 */
	@Override
	public void onBackPressed() {
		// 结果须在 finish 之前设置才会返回
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.titile_back:
			if (isAdd) { // 本地添加过印象时通知上一页刷新列表
				setResult(RESULT_OK);
			}
			finish();
			break;
		case R.id.title_right_text:
			intent = new Intent(this, GroupNameModifyActivity.class);
			intent.putExtra("clubId", clubId);
			startActivityForResult(intent, ADDIMPRESS);
			break;
		case R.id.linearlayout:
			// Tapping the page background hides the delete icons, but only for a manager.
			if (isPropiereter) {
				showAllDelete(false);
			}
			break;
		}
	}
}
