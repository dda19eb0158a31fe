/*
 * Backs a list of the logged-in user's roles, shown in reverse of the list's order, where each row
 * offers edit, share, delete and set-as-main actions through one shared click listener. getView
 * stores the role, or for share the row's RoleView, in each button's tag, and the listener reads
 * it back to know which role was clicked. Delete and set-main call FHUserManager with a
 * RequestResultListener: the injected progress dialog is shown before the request and dismissed in
 * the callbacks, and on success RTValues and the saved login user are updated. Context, watermark
 * view and dialog are held through weak references, and the click listener returns early once the
 * context is gone.
 */
package com.prirorio.face.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirorio.face.MakeRoleActivity;
import com.prirorio.face.R;
import com.prirorio.face.RoleActivity;
import com.prirorio.face.common.FHBodyPositionManager;
import com.prirorio.face.common.FHUserManager;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.common.GlobleEventObserver;
import com.prirorio.face.common.RTValues;
import com.prirorio.face.common.UploadManager;
import com.prirorio.face.fragments.FragmentRoleMine;
import com.prirorio.face.model.FHHeadBacks;
import com.prirorio.face.model.FHRole;
import com.prirorio.face.model.FHUser;
import com.prirorio.face.utils.MyShareHelper;
import com.prirorio.face.utils.Util;
import com.prirorio.face.view.RoleView;
import com.prirorio.interf.RequestResultListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的形象界面中listview 的适配器
 * 
 */
public class Role_My_Adapter extends BaseAdapter {
	/**
	 * Kept in the caller's order; getView reads it from the end, so the last role is shown in the
	 * first row.
	 */
	private List<FHUser.FHUserRole> mValue;
	private WeakReference<Context> mContext;
	private WeakReference<View> mWaterMarkView;
	private View.OnClickListener listener;
	private final static String ROLE_BIANJI="bianji";
	/**
	 * Lookup table used by getView to find each role's background by its background id.
	 */
	private FHHeadBacks mAllbacks;
	private String mainRole;
	private String setMainRole;
	/**
	 * Every holder getView has created, so clear() can release the role data bound to each row.
	 */
	private ArrayList<ViewHolder> viewHolders=new ArrayList<>();
	private String userConfgFile;
	/**
	 * Shared progress dialog shown while delete, share or set-main work is running.
	 */
	private WeakReference<AlertDialog> mAlertDialog;

	public Role_My_Adapter(final Context mContext, List<FHUser.FHUserRole> mValue,
			View waterMarkView,AlertDialog alertDialog,FHHeadBacks fhHeadBacks) {
		this.mContext = new WeakReference<Context>(mContext);
		this.mValue = mValue;
		this.mWaterMarkView=new WeakReference<View>(waterMarkView);
		this.mAlertDialog=new WeakReference<AlertDialog>(alertDialog);
		this.mAllbacks=fhHeadBacks;
		// One listener for all rows; it switches on the clicked view's id and takes its target
		// from the tag set in getView.
		this.listener = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if(Role_My_Adapter.this.mContext.get()==null){
					return;
				}
				// The cast needs the context to be an Activity; the delete branch also casts it to
				// RoleActivity.
				final Activity activity = (Activity) Role_My_Adapter.this.mContext
						.get();
				switch (v.getId()) {
				case R.id.role_line_delete:
					final FHUser.FHUserRole role=(FHUser.FHUserRole) v.getTag();
					//判断当前删除的帐号是否是主账号，如果是，则提示用户需要更换主账号才能删除，否则删除的帐号是分享的帐号
					if(role==RTValues.mainRole){
						AlertDialog.Builder builder = new AlertDialog.Builder(Role_My_Adapter.this.mContext
								.get());
						builder.setMessage("当前主角不能删除！请更改主角后再尝试。");
						builder.setCancelable(false);
						builder.setPositiveButton("确定", null);
						AlertDialog aDialog = builder.create();
						aDialog.show();
						return ;
					}
					((FragmentRoleMine) ((RoleActivity) Role_My_Adapter.this.mContext
							.get()).getFrgmentList().get(0)).loadRoles(1);
					Dialog alertDialog = new AlertDialog.Builder(
							Role_My_Adapter.this.mContext.get())
							.setTitle("提示")
							.setMessage("您确定删除该形象吗？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											// The in-progress upload is matched by id with equals,
											// not by reference, so a different object for the same
											// role still counts.
											FHUser.FHUserRole curUploadUserRole = UploadManager
													.getInstance()
													.getCurrentUploadUserRole();
											//删除正在上传的形象角色，则提示用户
											if (curUploadUserRole != null
													&& curUploadUserRole
															.getId().equals(
																	role.getId())) {
												Toast.makeText(
														Role_My_Adapter.this.mContext
																.get(), "删除失败，请稍后再试。",
														Toast.LENGTH_LONG).show();
												return;
											}
											RequestResultListener listener = new RequestResultListener() {

												@Override
												public void onSuccess() {
													// On success the role is removed from the in-memory
													// avatar list, the login user is saved again, the
													// role is dropped from UploadManager and the
													// activity refreshes, in that order.
													dismissAlertDialog();
													//删除本地缓存
													RTValues.gLoginUser.getAvatars().remove(role);
													FHUserManager.getSharedManager().saveLoginUser(RTValues.gLoginUser, RTValues.loginType);
													//删除业务缓存
													UploadManager.getInstance().deleteUserRole(role);
													((RoleActivity)Role_My_Adapter.this.mContext.get()).RefreshData();
												}

												@Override
												public void onFailure() {
													dismissAlertDialog();
													Toast.makeText(
															Role_My_Adapter.this.mContext
																	.get(),
															"删除失败，请检查网络",
															Toast.LENGTH_LONG)
															.show();
												}

												@Override
												public void onFinish() {

												}

												@Override
												public void onCancel() {

												}

											};
											// Shown before the request starts; both onSuccess and
											// onFailure dismiss it.
											showAlertDialog();
											FHUserManager.getSharedManager().deleteUserRole(role,listener);
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener(){
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
										}
									}).create();
					alertDialog.show();
					break;
				case R.id.role_line_bianji:
					final FHUser.FHUserRole userRole=(FHUser.FHUserRole) v.getTag();
					final Intent intent = new Intent(activity,
							MakeRoleActivity.class);
					intent.putExtra("noheadflag", 2);
					RTValues.curEditRole=userRole;//保存当前要编辑的主角
					activity.startActivityForResult(intent, 2);
					break;
				case R.id.role_line_fenxiang:
					showAlertDialog();
					// Rendering the views to bitmaps runs on a worker thread; the share panel and
					// the dialog dismissal are posted back to the UI thread.
					final Thread thread = new Thread(new Runnable() {

						@Override
						public void run() {
							// For this button the tag is the row's RoleView, not the role, because
							// the share image is drawn from that view.
							final RoleView view = (RoleView) v.getTag();
				            final Bitmap bm=Util.convertViewToBitmap(view);
				            Bitmap waterMarkBm=null;
				            if(mWaterMarkView.get()!=null){
				            	// The watermark bitmap is optional; finalWaterMarkBm stays null when the
				            	// watermark view has been collected.
				            	waterMarkBm=Util.convertViewToBitmap(mWaterMarkView.get());
				            }
				            // A final copy is needed so the UI-thread Runnable can capture the
				            // bitmap, which may still be null.
				            final Bitmap finalWaterMarkBm=waterMarkBm;
							((Activity)Role_My_Adapter.this.mContext
							.get()).runOnUiThread(new Runnable(){
								@Override
								public void run() {
									MyShareHelper.getInstance(Role_My_Adapter.this.mContext.get()).showPanel(
											bm,finalWaterMarkBm,-1,"我用锋绘制作了一个个性形象，快来看看吧！ ", true);
									dismissAlertDialog();
								}
							});
						}
					});
					thread.start();
					break;
				case R.id.role_line_mainrole:
					final FHUser.FHUserRole newMainRole=(FHUser.FHUserRole) v.getTag();
					// Only the current main role's row is marked selected in getView, so clicking
					// it again does nothing.
					if(v.isSelected()){//如果本身已经选定，则不做其他操作
					}else{//否则，则将当前选中的人像设置为主帐号角色
						// Integer.valueOf is used only as a check: an id such as "12" passes,
						// while one that does not parse throws, is caught, and a failure toast is
						// shown without any request.
						try {
							Integer.valueOf(newMainRole.getId());
							saveMainRoleId(newMainRole);
						} catch (Exception e) {
							Toast.makeText(Role_My_Adapter.this.mContext.get(), "设置主角失败,请稍后重试。", Toast.LENGTH_LONG).show();
						}
					}
					break;
				}
			}
		};
		setMainRole=mContext.getResources().getString(R.string.set_main_role);
		mainRole=mContext.getResources().getString(R.string.main_role);
	}
	
	private void showAlertDialog(){
		if(mAlertDialog!=null&&mAlertDialog.get()!=null){
			mAlertDialog.get().show();
		}
	}
	
	private void dismissAlertDialog(){
		if(mAlertDialog!=null&&mAlertDialog.get()!=null&&mAlertDialog.get().isShowing()){
			mAlertDialog.get().dismiss();
		}
	}
	
	/**
	 * 更改主角色Id
	 */
	private void saveMainRoleId(final FHUser.FHUserRole role){
		// Nothing is sent and no dialog appears if the context has already been collected.
		if(mContext.get()!=null){
			showAlertDialog();
			RequestResultListener listener = new RequestResultListener() {

				public void onSuccess() {
					//设置本地主角
					FHUserManager.getSharedManager().setLocalMainRole(role.getId());
					Role_My_Adapter.this.notifyDataSetChanged();//刷新主角列表，以刷新之前界面
					//把此角色设置为当前主角
					RTValues.mainRole=role;
					GlobleEventObserver.onMainRoleChange();
					dismissAlertDialog();
				}

				public void onFailure() {
					if(Role_My_Adapter.this.mContext.get()!=null){
						Toast.makeText(Role_My_Adapter.this.mContext.get(), "更改主角失败,请检查网络。", Toast.LENGTH_LONG).show();
					}
					dismissAlertDialog();
				}

				public void onFinish() {
				}

                @Override
                public void onCancel() {

                }
            };
			// Sends the current nick, sign and city unchanged together with the new main role id,
			// so only the main role changes.
			FHUserManager.getSharedManager().updateUserInfo(RTValues.gLoginUser.getNick(), RTValues.gLoginUser.getSign(), RTValues.gLoginUser.getCity(), role.getId(),listener);
		}
	}

	public List<FHUser.FHUserRole> getmValue() {
		return mValue;
	}

	public void setmValue(List<FHUser.FHUserRole> mValue) {
		this.mValue = mValue;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn.
		return mValue == null ? 0 : mValue.size();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mContext.get() == null) {
			return null;
		}
		ViewHolder vh = null;
		// A new row is inflated and its holder built and wired to the listener once; recycled rows
		// reuse the holder stored in the view's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext.get()).inflate(
					R.layout.role_line_layout, null);
			vh = new ViewHolder();
			viewHolders.add(vh);
			vh.bianji = (ImageView) convertView
					.findViewById(R.id.role_line_bianji);
			vh.fenxiang = (ImageView) convertView
					.findViewById(R.id.role_line_fenxiang);
			vh.delete = (ImageView) convertView
					.findViewById(R.id.role_line_delete);
			vh.head = (RoleView) convertView.findViewById(R.id.role_line_head);
			LinearLayout.LayoutParams llp=(android.widget.LinearLayout.LayoutParams) vh.head.getLayoutParams();
			// Head height is two-thirds of the screen width minus 31dp; with 1080px width and 31dp
			// equal to 93px, (1080-93)/3*2 gives 658px.
			llp.height=(int) ((GlobleData.screenWidth-Util.Dp2Px(mContext.get(),31))*1.0f/3*2);
			vh.mainrole = (TextView) convertView
					.findViewById(R.id.role_line_mainrole);
			vh.rolename=(TextView) convertView.findViewById(R.id.role_line_rolename);
			vh.setListener(listener);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Reverse index: with 5 roles, position 0 reads index 4 and position 4 reads index 0.
		FHUser.FHUserRole userRole = mValue.get(getCount()-1-position);
		FHRole role = userRole.getRole();
		vh.rolename.setText(role.getName());
		//设置头像
		vh.head.setShowType(2);
		vh.head.setUserRole(userRole);
        vh.head.setMoodid(0);
		// Body layout for position id 1, the standard pose.
		vh.head.setBodyData(FHBodyPositionManager.getSharedManager().getBodyDataByPositionId(1));// 标准坐标设置
		final FHHeadBacks.FHHeadBack back=mAllbacks.getbackById(role.getBackgroundId());
		vh.head.setRoleBackground(back);
		vh.bianji.setTag(userRole);
		vh.fenxiang.setTag(vh.head);
		vh.delete.setTag(userRole);
		vh.mainrole.setTag(userRole);
		// Both branches set selection, underline and label, because a recycled row may still carry
		// the previous role's state.
		if (userRole != RTValues.mainRole) {
			vh.mainrole.setSelected(false);
			vh.mainrole.getPaint().setFlags(vh.mainrole.getPaint().getFlags()
					| Paint.UNDERLINE_TEXT_FLAG);// 为当前图加上下划线
			vh.mainrole.setText(setMainRole);
		} else {
			vh.mainrole.setSelected(true);
			int flag = vh.mainrole.getPaint().getFlags();
			flag &= ~Paint.UNDERLINE_TEXT_FLAG;
			vh.mainrole.getPaint().setFlags(flag);
			vh.mainrole.setText(mainRole);
		}
		
		return convertView;
	}

	private static class ViewHolder {
		ImageView bianji;
		ImageView fenxiang;
		ImageView delete;
		TextView mainrole;
		RoleView head;
		TextView rolename;
		public void setListener(View.OnClickListener listener) {
			bianji.setOnClickListener(listener);
			fenxiang.setOnClickListener(listener);
			delete.setOnClickListener(listener);
			mainrole.setOnClickListener(listener);
		}
		/**
		 * Clears the role data of whatever role was last bound to this holder's head view.
		 */
		public void clear() {
			head.getUserRole().getRole().clear();
		}
	}

	/**
	 * Clears role data through every holder getView created, then empties the holder list and sets
	 * it to null.
	 */
	public void clear() {
		for(ViewHolder vh:viewHolders){
			vh.clear();
		}
		viewHolders.clear();
		viewHolders=null;
	}
}
