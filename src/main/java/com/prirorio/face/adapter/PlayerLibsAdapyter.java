/*
 * Feeds a RecyclerView with CategoryItemSource rows plus one trailing footer row that shows a
 * loading spinner while more data is expected. With isAction set, each row is a selectable package
 * name with single-choice selection. Otherwise each row is a player card with price, lock overlay,
 * download/update badges and a sign mark. In making mode, the row with id -1 is a paid slot for
 * creating a new face, and other rows toggle in and out of the static
 * PlayerLibsActivity.addPlayers list. Set the flags and paths (setIsAction, setMaking,
 * setAllActorsPath, setLeaveCion, setMovieId) before setData, because layout choice and selection
 * marking read them when holders are created and data arrives.
 */
package com.prirorio.face.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.CameraActivity;
import com.prirorio.face.FaceApplication;
import com.prirorio.face.NewShopActivity;
import com.prirorio.face.PlayerLibsActivity;
import com.prirorio.face.PlayerListsActivity;
import com.prirorio.face.R;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.UnLockMakeFaceModle;
import com.prirorio.face.model.CategoryItemSource;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitls;
import com.prirorio.face3d.MakeSceneActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;

public class PlayerLibsAdapyter extends RecyclerView.Adapter<PlayerLibsAdapyter.ViewHolder> {



	/**
	 * Held by reference, not copied. When null the adapter reports zero items and no footer; a
	 * list of n rows gives n + 1 items.
	 */
	private ArrayList<CategoryItemSource> categoryItemSources;
	private Context context;

	/**
	 * View types returned by getItemViewType: rows use ITEM_TYPE and the single last position uses
	 * FOOT_TYPE.
	 */
	private static final int ITEM_TYPE = 1;
	private static final int FOOT_TYPE = 2;
	private OnItemCheckedListener onItemCheckedListener;

	/**
	 * Read in both onCreateViewHolder and onBindViewHolder. Holders created while it is true bind
	 * only playerName, so it must not change after holders exist.
	 */
	private boolean isAction = false;//是动作库

	private boolean isMaking = false; // 是不是自己做形象的
	private boolean isHaveMore = false;// 是不是还有更多数据
	/**
	 * Recomputed on every tap of the id -1 slot from the user's member level: level 1 gives 7,
	 * level 2 gives 12, anything else gives 4.
	 */
	private int customerPlayerCount = 4;

	/**
	 * Searched with contains() for a row's local path, or for "player/<id>/", to decide whether
	 * that row gets the sign mark.
	 */
	private String allActorsPath;
	/**
	 * No memory or disk caching; used only for icon URIs that start with "file".
	 */
	private DisplayImageOptions makingFaceOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.video_holder_image)   //设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.video_holder_image) //设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.video_holder_image)
			.cacheInMemory(false)//设置下载的图片是否缓存在内存中
			.cacheOnDisc(false) //设置下载的图片是否缓存在SD卡中
			.considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
			.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();
	private OnSelectActionPage mOnSelectActionPage;
	/**
	 * Coin balance compared with unLockFaceMoney to choose between paying and going to the shop.
	 */
	private int leaveCion;
	/**
	 * Passed as "moiveId" to MakeSceneActivity and as "movieId" to CameraActivity.
	 */
	private long movieId;

	public PlayerLibsAdapyter(Context context) {
		this.context = context;
	}

	public void setAllActorsPath(String allActorsPath) {
		this.allActorsPath = allActorsPath;
	}
	public void setLeaveCion(int leaveCion){
		this.leaveCion = leaveCion;
	}

	public void setMovieId(long movieId) {
		this.movieId = movieId;
	}

	private DialogUtil.MyAlertDialog alertDialog;
	public void showDialog() {
		// Lazily created on first use. The second null check covers createDialog returning null.
		if (alertDialog == null) alertDialog = DialogUtil.createDialog(context);
		if (alertDialog != null) alertDialog.show();
	}

	public void dismissDialog() {
		if (alertDialog != null) alertDialog.dismiss();
	}
	public void setmOnSelectActionPage(OnSelectActionPage mOnSelectActionPage){
		this.mOnSelectActionPage = mOnSelectActionPage;
	}

	public void setMaking(boolean isMaking){
		this.isMaking = isMaking;
	}

	public void setIsAction(boolean isAction) {
		this.isAction = isAction;
	}

	/**
	 * Replaces the list and the more-data flag. Outside action mode, it marks rows already present
	 * in PlayerListsActivity.seletList before redrawing.
	 */
	public void setData(ArrayList<CategoryItemSource> categoryItemSources, boolean isHaveMore) {
		this.isHaveMore = isHaveMore;
		this.categoryItemSources = categoryItemSources;
		if(!isAction) {
			checkSelectPlayer();
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends into the current list. If either list is null nothing is appended, but isHaveMore is
	 * still updated and the view refreshed. Appended rows are not passed through
	 * checkSelectPlayer.
	 */
	public void addData(ArrayList<CategoryItemSource> categoryItemSources, boolean isHaveMore) {
		this.isHaveMore = isHaveMore;
		if (this.categoryItemSources != null && categoryItemSources != null) {
			this.categoryItemSources.addAll(categoryItemSources);
		}
		notifyDataSetChanged();
	}

/**
 * For each entry in the shared seletList, finds the first row with the same id, copies that row's
 * isBuy onto the entry, and marks the row both selected and signed. Example: seletList ids {3, 7}
 * against rows {1, 3, 5} marks only row 3; id 7 is left untouched.
 */
public void checkSelectPlayer()
{
		if (categoryItemSources != null&&PlayerListsActivity.seletList!=null) {
			for (int i = 0; i < PlayerListsActivity.seletList.size();i++){
				for (int j=0;j<categoryItemSources.size();j++){
					if (PlayerListsActivity.seletList.get(i).getId()==categoryItemSources.get(j).getId()){
						PlayerListsActivity.seletList.get(i).setIsBuy(categoryItemSources.get(j).getIsBuy());
						categoryItemSources.get(j).setIsSelect(true);
						categoryItemSources.get(j).setIsSign(true);
						break;
					}
				}
			}
		}

}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewHolder vh = null;
		View view = null;
		switch (viewType) {
			case ITEM_TYPE:
				if(isAction){
					view = LayoutInflater.from(context).inflate(R.layout.set_action_package_item, null, false);
					vh = new ViewHolder(view);
					vh.playerName = (TextView) view.findViewById(R.id.package_name);
				}else {
					view = LayoutInflater.from(context).inflate(R.layout.player_libs_items, null, false);
					vh = new ViewHolder(view);

					vh.playerName = (TextView) view.findViewById(R.id.player_name);
					vh.priceText = (TextView) view.findViewById(R.id.price_text);
					vh.priceTextTip = (TextView) view.findViewById(R.id.price_tip_text);
					vh.playerIcon = (ImageView) view.findViewById(R.id.player_icon);
					vh.selectIcon = (ImageView) view.findViewById(R.id.select_iamge);
					vh.selectImage = (ImageView) view.findViewById(R.id.select_iamge);
					vh.priceLayout = (RelativeLayout) view.findViewById(R.id.price_layout);
					vh.makeFaceLockLayout = (RelativeLayout) view.findViewById(R.id.unLock_make_layout);
					vh.mIvUpdate = (ImageView) view.findViewById(R.id.iv_update);
					vh.mIvDownload = (ImageView) view.findViewById(R.id.iv_download);
					vh.mRlLockContent = (RelativeLayout) view.findViewById(R.id.lock_layout);
					vh.mRlRootContent = (RelativeLayout) view.findViewById(R.id.rl_root_content);
					vh.viewLine = view.findViewById(R.id.view);
					vh.mFlIconContent = (FrameLayout) view.findViewById(R.id.icon_layout);

					ViewGroup.LayoutParams layoutParams = vh.mFlIconContent.getLayoutParams();
					// Example: screenWidth 1080 and dip2px(5) = 15 give (1080 - 75) / 4.5 = 223.3,
					// truncated to 223 px.
					layoutParams.width = (int) ((GlobleData.screenWidth - Uitls.dip2px(context, 5) * 5) / 4.5);
					layoutParams.height = layoutParams.width;
					vh.mFlIconContent.setLayoutParams(layoutParams);
					ViewGroup.LayoutParams layoutParams1 = vh.playerIcon.getLayoutParams();
					layoutParams1.width = (int) ((GlobleData.screenWidth - Uitls.dip2px(context, 5) * 5) / 4.5);
					// Uses the frame's width, which is the same value, so icon and frame are both
					// square.
					layoutParams1.height = layoutParams.width;

					vh.playerIcon.setLayoutParams(layoutParams1);

					Uitls.setRecyclerItemLayoutSize2(context, view);
					if (isMaking) {//自制形象
					}
					vh.priceTextTip.setVisibility(View.GONE);
					vh.viewLine.setVisibility(View.GONE);
					// The row is read from the view's tag. onBindViewHolder sets the tag only for
					// editable rows in making mode and sets it to null otherwise, so taps on price
					// labels fall through without action.
					vh.priceText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) { // 编辑
								if (v instanceof TextView) {
									if (((TextView) v).getText().equals("编辑")) {
										if (v.getTag() != null && v.getTag() instanceof CategoryItemSource) {
											CategoryItemSource categoryItemSource = (CategoryItemSource) v.getTag();
											Intent intent = new Intent(context, MakeSceneActivity.class);
											intent.putExtra("url", API.getMovieId);
											intent.putExtra("userId", GlobleData.G_User.getId());
											intent.putExtra("apiUrlEquip", API.API_GET_CATEGROY_SOURCE);
											intent.putExtra("apiUrl", API.API_GET_CATEGORY);
											intent.putExtra("pageIndex", 3);
											intent.putExtra("faceModlePath", categoryItemSource.getLocalPath());
											intent.putExtra("moiveId", movieId);
											intent.putExtra("gender", categoryItemSource.getGender());
											intent.putExtra("actorName", categoryItemSource.getTitle());//传名字
											intent.putExtra("actorId", categoryItemSource.getId());
											intent.putExtra("iconPath", categoryItemSource.getIcon());
											// Both static flags are raised before the editor
											// starts, so either activity can see a self-made edit
											// is in progress when it returns.
											PlayerLibsActivity.isMakingSelf = true;
											PlayerListsActivity.isMakingSelf=true;
											context.startActivity(intent);
										}
									}
								}
						}
					});
				}

				break;
			case FOOT_TYPE:
				// The footer is inflated the same way in both modes.
				view = LayoutInflater.from(context).inflate(R.layout.layout_foot_view, null, false);
				vh = new ViewHolder(view);
				vh.footView = (TextView) view.findViewById(R.id.tv_end);
				vh.loadIcon = (ImageView) view.findViewById(R.id.iv_load_icon);
				break;
		}

		return vh;
	}
public  void delete(CategoryItemSource categoryItemSource)
{
	for (int i=0;i<PlayerLibsActivity.addPlayers.size();i++){
		if (categoryItemSource.getId()==PlayerLibsActivity.addPlayers.get(i).getId()){
			PlayerLibsActivity.addPlayers.remove(i);
			break;
		}
	}
}
	@Override
	public void onBindViewHolder(final PlayerLibsAdapyter.ViewHolder viewHolder, final int position) {
		int viewType = getItemViewType(position);
		switch (viewType) {
			case ITEM_TYPE:
				final CategoryItemSource categoryItemSource = categoryItemSources.get(position);
				if (categoryItemSource != null) {
					// Stores the adapter position on the model at every bind.
					categoryItemSource.setPosition(position);
					String title = categoryItemSource.getTitle();

					if (!TextUtils.isEmpty(title)) {
						viewHolder.playerName.setText(title);
					} else {
						viewHolder.playerName.setText("未命名形象");
					}

					if(!isAction) {
						if (!isMaking) {
							// Free rows show plain blue text. Priced rows show the number with a
							// coin icon. setBounds is needed because setCompoundDrawables draws
							// with the drawable's existing bounds.
							if (categoryItemSource.getPrice() == 0) {//免费
								viewHolder.priceText.setText("免费");
								viewHolder.priceText.setCompoundDrawables(null, null, null, null);
								viewHolder.priceText.setTextColor(context.getResources().getColor(R.color.text_blue));
							} else {//不是免费
								viewHolder.priceText.setText(categoryItemSource.getPrice() + "");
								Drawable drawable = context.getResources().getDrawable(R.drawable.player_coin);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
								viewHolder.priceText.setCompoundDrawables(drawable, null, null, null);
								viewHolder.priceText.setTextColor(context.getResources().getColor(R.color.text_cion_red));
							}
							viewHolder.priceText.setTag(null);
						} else {//做形象
							// The id -1 slot shows a fixed price of 10, the same value as
							// unLockFaceMoney, and keeps its unlock layout visible.
							if (categoryItemSource.getId() == -1) {
								viewHolder.makeFaceLockLayout.setVisibility(View.VISIBLE);
								viewHolder.priceText.setText("10");
								Drawable drawable = context.getResources().getDrawable(R.drawable.player_coin);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
								viewHolder.priceText.setCompoundDrawables(drawable, null, null, null);
								viewHolder.priceText.setTextColor(context.getResources().getColor(R.color.text_cion_red));
								viewHolder.priceText.setTag(null);
							} else {
								// Existing self-made faces show an edit label. The row goes into
								// the tag for the edit listener, and the row is signed when
								// allActorsPath contains its local path.
								viewHolder.priceText.setText("编辑");
								Drawable drawable = context.getResources().getDrawable(R.drawable.player_editer);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
								viewHolder.priceText.setCompoundDrawables(drawable, null, null, null);
								viewHolder.priceText.setTextColor(context.getResources().getColor(R.color.text_blue));
								viewHolder.makeFaceLockLayout.setVisibility(View.GONE);
								viewHolder.priceText.setTag(categoryItemSource);
								if(!TextUtils.isEmpty(allActorsPath)){
									String localPath = categoryItemSource.getLocalPath();
									if(!TextUtils.isEmpty(localPath)){
										if(allActorsPath.contains(localPath)){
											categoryItemSource.setIsSign(true);
										}
									}
								}
							}
						}
						String iconUrl = categoryItemSource.getIcon();
						// Local file icons bypass caching. Remote ones use the app-wide options,
						// and an empty icon falls back to a fixed drawable URI.
						if (!TextUtils.isEmpty(iconUrl)) {
							if (categoryItemSource.getIcon().startsWith("file")) {
								ImageLoader.getInstance().displayImage(categoryItemSource.getIcon(), viewHolder.playerIcon,
										makingFaceOptions);
							} else {
								ImageLoader.getInstance().displayImage(categoryItemSource.getIcon(), viewHolder.playerIcon,
										FaceApplication.allOptions);
							}
						} else {
							ImageLoader.getInstance().displayImage("drawable://2130839505", viewHolder.playerIcon,
									FaceApplication.allOptions);
						}

						// Both badges are cleared first so a recycled holder does not keep a badge
						// from its previous row.
						viewHolder.mIvDownload.setVisibility(View.GONE);
						viewHolder.mIvUpdate.setVisibility(View.GONE);

						int isBuy = categoryItemSource.getIsBuy();
						int isHuiyuan = categoryItemSource.getIsHuiyuan();
						int upStatus=categoryItemSource.getUpStatus();
						int status = categoryItemSource.getCurrentStatus();

						// A row counts as unlocked when isBuy is 1 or isHuiyuan is at least 1.
						// Status 2 shows the update badge when upStatus is 1. Statuses 1, 3, 4 and
						// 5 show no badge, and any other status shows the download badge.
						if (1 == isBuy || 1 <= isHuiyuan) {//已经被解锁或者是会员免费使用
							viewHolder.mRlLockContent.setVisibility(View.GONE);
							switch (status) {
								case 2:
									if(1==upStatus){
										viewHolder.mIvUpdate.setVisibility(View.VISIBLE);
									}
									if(!TextUtils.isEmpty(allActorsPath)){
										// Example: id 42 gives "player/42/" on a system whose
										// separator is "/".
										String localPath = "player/"+categoryItemSource.getId()+ File.separator;
										if(!TextUtils.isEmpty(localPath)){
											if(allActorsPath.contains(localPath)){
												categoryItemSource.setIsSign(true);
											}
										}
									}
									break;
								case 1:
								case 3:
								case 4:
								case 5:
									break;
								default:
									viewHolder.mIvDownload.setVisibility(View.VISIBLE);
									break;

							}
						} else {//没有购买或者不免费
							// Locked rows get the lock overlay only outside making mode.
							if(!isMaking) {//不是自制形象

								viewHolder.mRlLockContent.setVisibility(View.VISIBLE);
							}else{
								viewHolder.mRlLockContent.setVisibility(View.GONE);
							}
						}

						// A root tap goes through ClickListener's network check. The icon has its
						// own handler below.
						viewHolder.mRlRootContent.setOnClickListener(new ClickListener(categoryItemSource));
						viewHolder.playerIcon.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!isMaking) {//不是自制形象
									if (NetWorkConnectUtil.isNetworkConnected(context)) {
										if (onItemCheckedListener != null && categoryItemSource != null) {
											onItemCheckedListener.onItemCheckedListener(categoryItemSource);
										}
									} else {//网络不可用
										ToastUtil.showMessage("网络出现异常~");
									}

								} else {//自制形象
									// The count includes the footer and the id -1 slot itself.
									// Example: level 0 with the slot and two faces gives 3 + 1 = 4
									// >= 4, so the limit message shows.
									if(categoryItemSource.getId()==-1) {
										int huiyuanLevel = GlobleData.G_User.getIsHuiyuan();//会员等级
										if(1==huiyuanLevel) {
											customerPlayerCount = 7;
										}else if(2==huiyuanLevel){
											customerPlayerCount = 12;
										}else{
											customerPlayerCount = 4;
										}

										if(getItemCount()>=customerPlayerCount) {
											ToastUtil.showMessage("自制形象数量达到上限");
										} else {

											// The dialog label reflects the balance at tap time.
											if(leaveCion>=unLockFaceMoney) {
												showMakeFaceDialog("确认支付");
											}else{
												showMakeFaceDialog("去充值");
											}
										}
									}else {
										// The listener is notified first, then the selection
										// toggles. Signed rows never toggle. An unsigned selected
										// row is deselected and removed from addPlayers. An
										// unsigned unselected row is selected and added.
										if (onItemCheckedListener != null && categoryItemSource != null) {
											onItemCheckedListener.onItemCheckedListener(categoryItemSource);
										}
										if (categoryItemSource.isSelect()) {
											if (!categoryItemSource.isSign()) {
												categoryItemSource.setIsSelect(false);
												delete(categoryItemSource);
											}
										}else {
											if(!categoryItemSource.isSign()) {
												categoryItemSource.setIsSelect(true);
												PlayerLibsActivity.addPlayers.add(categoryItemSource);
											}
										}
										// Uses the position captured when this row was bound.
										notifyItemChanged(position);
									}
								}


							}
						});

						// The mark shows the signed state, not isSelect.
						if(categoryItemSource.isSign()) {
							viewHolder.selectIcon.setVisibility(View.VISIBLE);
						}else{
							viewHolder.selectIcon.setVisibility(View.GONE);
						}


					}else{
						// Single choice: a tap clears every row's selection, selects this one,
						// redraws all rows, then reports the choice.
						viewHolder.playerName.setSelected(categoryItemSource.isSelect());
						viewHolder.playerName.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								resetOthers();


								categoryItemSource.setIsSelect(true);

								notifyDataSetChanged();
								if(mOnSelectActionPage!=null){

									mOnSelectActionPage.onSelectAction(categoryItemSource);
								}
							}
						});
					}


				}
				break;
			case FOOT_TYPE:
				//设置 foot view
				final Animation mAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
				viewHolder.loadIcon.setAnimation(mAnimation);
				mAnimation.start();
				if (isHaveMore) {//还有更多

					viewHolder.loadIcon.setVisibility(View.VISIBLE);
					viewHolder.footView.setVisibility(View.GONE);
				} else {//没有更多

					viewHolder.loadIcon.setVisibility(View.GONE);
					viewHolder.footView.setVisibility(View.GONE);
				}
				break;
		}

	}


	/**
	 * The dialog is built once, with the label passed on that first call; later calls only show it
	 * again. Its confirm handler re-reads leaveCion when tapped, so it unlocks or opens the shop
	 * by the balance at that moment.
	 */
	public void showMakeFaceDialog(String sureMessage) {
		if (dialog == null) {
			dialog = DialogUtil.showBuyMakePlayerDialog(context, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if(leaveCion>=unLockFaceMoney){//解锁
						unlockMakeFace();
					}else {//去充值
						Intent intent = new Intent(context, NewShopActivity.class);
						intent.putExtra("type", 1);
						context.startActivity(intent);
					}

				}
			}, sureMessage);
		} else {
			dialog.show();
		}
	}
	Dialog dialog;
	/**
	 * Coin threshold for unlocking the make-face slot, checked against leaveCion.
	 */
	public final static int unLockFaceMoney = 10;
	/**
	 * Shows the progress dialog, sends an amount of 10, and dismisses the dialog on either
	 * outcome. Only a result with status 1 opens the camera with movieId; any other result shows a
	 * failure toast with the server message.
	 */
	public void unlockMakeFace(){
		showDialog();
		UnLockMakeFaceModle.unLockMakeFaceModel(context, 10 + "", new HttpRequesInterface() {
			@Override
			public void onFail() {
				dismissDialog();
				ToastUtil.showMessage("支付失败");
			}

			@Override
			public void onSuccess(Object obj) {
				dismissDialog();
				if (obj != null) {
					FenghuiResultBase resultBase = (FenghuiResultBase) obj;
					if (resultBase.getStatus() == 1) {
						Intent intent = new Intent(context, CameraActivity.class);
						intent.putExtra("movieId", movieId);
						context.startActivity(intent);
					} else {
						ToastUtil.showMessage("支付失败" + resultBase.getMsg());
					}
				} else {
					ToastUtil.showMessage("支付失败");
				}
			}
		});
	}

	/**
	 * Clears isSelect on every row without redrawing. The caller must notify the adapter.
	 */
	public void resetOthers(){
			if(categoryItemSources!=null) {
				for (CategoryItemSource categoryItemSource : categoryItemSources) {
					categoryItemSource.setIsSelect(false);
				}
			}

	}

	@Override
	public int getItemViewType(int position) {
		// Positions below the list size are rows and the one after is the footer. Example: with 3
		// rows, positions 0 to 2 are items and 3 is the footer.
		return categoryItemSources == null ? super.getItemViewType(position) : (position < categoryItemSources.size()) ? ITEM_TYPE : FOOT_TYPE;
	}

	@Override
	public int getItemCount() {
		return categoryItemSources == null ? 0 : categoryItemSources.size() + 1;
	}

	/**
	 * Fields are filled by onCreateViewHolder. Action and footer holders leave most of them null,
	 * so binding code must match the holder's type.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView playerName;
		TextView priceText;
		TextView priceTextTip;
		ImageView playerIcon, selectIcon;
		TextView footView;

		RelativeLayout priceLayout;
		RelativeLayout makeFaceLockLayout;
		RelativeLayout mRlLockContent;

		ImageView selectImage;
		ImageView loadIcon;
		ImageView mIvUpdate;
		ImageView mIvDownload;
		RelativeLayout mRlRootContent;
		View viewLine;
		FrameLayout mFlIconContent;

		public ViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Binds one row at bind time and forwards it to the item listener only while the network is
	 * connected.
	 */
	class ClickListener implements View.OnClickListener {

		CategoryItemSource categoryItemSource;

		public ClickListener(CategoryItemSource categoryItemSource) {
			this.categoryItemSource = categoryItemSource;
		}

		@Override
		public void onClick(View v) {
			if (NetWorkConnectUtil.isNetworkConnected(context)) {
				if (onItemCheckedListener != null && categoryItemSource != null) {
					onItemCheckedListener.onItemCheckedListener(categoryItemSource);
				}
			} else {//网络不可用
				ToastUtil.showMessage("网络出现异常~");
			}
		}
	}

	/**
	 * Receives rows tapped through the root view or the icon.
	 */
	public interface OnItemCheckedListener {
		public void onItemCheckedListener(CategoryItemSource categoryItemSource);
	}

	public void setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener) {
		this.onItemCheckedListener = onItemCheckedListener;
	}



	/**
	 * Receives the package picked in action mode after the single-choice reset.
	 */
	public interface OnSelectActionPage {

		public void onSelectAction(CategoryItemSource categoryItemSource);

	}


}
