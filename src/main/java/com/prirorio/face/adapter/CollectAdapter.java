/*
 * Backs a list of the user's saved entries, each holding either a video or a cartoon image, and
 * lets the user remove them. getItemViewType splits rows into two layouts: ordinary rows built
 * from the video or image, and rows whose video id is -1, which only offer a delete button. Delete
 * rows are removed through deleteCollect and ordinary rows through cancelCollectVideo. Both show
 * the shared alertDialog while the request runs. Both drop the row from videoList and refresh only
 * when the server answers with status 1.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.MemberCenterActivity;
import com.prirorio.face.PalyerVideoActivity;
import com.prirorio.face.R;
import com.prirorio.face.httpRequest.CollectVideo;
import com.prirorio.face.httpRequest.DeleteCollect;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.FengHuiCartoonImages;
import com.prirorio.face.model.FenghuiCollects;
import com.prirorio.face.model.FenghuiGetMainResult;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.model.FenghuiUser;
import com.prirorio.face.utils.ActionSheetDialog;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CollectAdapter extends BaseAdapter {

	/**
	 * The two view-type values must stay 0 and 1, because getViewTypeCount returns 2 and ListView
	 * requires every type to lie in the range [0, count).
	 */
	public static final int DELETE = 0;
	public static final int NODELE = 1;
	private ArrayList<FenghuiCollects.Collect> videoList;
	private Context context;
	/**
	 * Loading dialog, created on the first removal and reused by both request paths; each callback
	 * dismisses it.
	 */
	DialogUtil.MyAlertDialog alertDialog;

	public CollectAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list by reference, so later removals also change that same list object.
	 */
	public void setData(ArrayList<FenghuiCollects.Collect> videoList) {
		this.videoList = videoList;
		notifyDataSetChanged();
	}

	/**
	 * Appends a page of entries. It does nothing if setData has not yet supplied a list or the
	 * page is null, so setData must come first.
	 */
	public void addData(ArrayList<FenghuiCollects.Collect> videoList) {
		if (this.videoList == null || videoList == null) {
			return;
		} else {
			this.videoList.addAll(videoList);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return videoList == null ? 0 : videoList.size();
	}

	@Override
	public int getItemViewType(int position) {

		// Rows without a video use the ordinary layout, including entries that hold only an image.
		if (null == videoList || videoList.get(position).getVideo() == null) {
			return NODELE;
		}
		// a video id of -1 marks an entry whose content was deleted
		return videoList.get(position).getVideo().getId() == -1 ? DELETE
				: NODELE;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public Object getItem(int position) {
		return videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);

		// Inflation happens only for new views. A recycled convertView already has the layout and
		// holder for this row's type, because ListView recycles views per view type.
		if (convertView == null) {
			if (type == NODELE) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.collect_item, null, false);
				ViewHolder vh = new ViewHolder();
				vh.userName = (TextView) convertView
						.findViewById(R.id.dynamic_userName);
				vh.time = (TextView) convertView.findViewById(R.id.dynamic_time);
				vh.videoLength = (TextView) convertView
						.findViewById(R.id.video_length);
				vh.videoIntro = (TextView) convertView
						.findViewById(R.id.video_intro);
				vh.usetIcon = (ImageView) convertView
						.findViewById(R.id.dynamic_userIcon);
				vh.videoIcon = (ImageView) convertView
						.findViewById(R.id.video_image);
				vh.more = (ImageView) convertView.findViewById(R.id.more);
				convertView.setTag(vh);
			} else if (type == DELETE) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.collect_item2, null, false);
				ViewHolder2 vh2 = new ViewHolder2();
				vh2.deleBut = (TextView) convertView
						.findViewById(R.id.delete_collect);
				convertView.setTag(vh2);
			}

		}

		// Every field is rebound on each call, because the holder may come from a view that showed
		// another row.
		if (type == NODELE) {
			ViewHolder vh = (ViewHolder) convertView.getTag();
			final FenghuiGetMainResult.FenghuiVideo fenghuiVideo = videoList
					.get(position).getVideo();
			final FengHuiCartoonImages.CartoonImage cartoonImage = videoList
					.get(position).getImg();
			// user stays null when the entry has neither a video nor an image, which leads to the
			// cleared branch below.
			FenghuiUser.User user = null;
			final String dateStr;
			final String imgPath;
			final String interStr;
			// A video takes precedence over an image for display, and only videos show a length;
			// an entry with neither shows empty text.
			if (fenghuiVideo != null) {
				vh.videoLength.setVisibility(View.VISIBLE);
				vh.videoLength.setText(fenghuiVideo.getVideoLength());
				user = fenghuiVideo.getUser();
				dateStr = fenghuiVideo.getCreateTime();
				imgPath = fenghuiVideo.getImgPath();
				interStr = fenghuiVideo.getIntro();
			} else if (cartoonImage != null) {
				vh.videoLength.setVisibility(View.GONE);
				user = cartoonImage.getUser();
				dateStr = cartoonImage.getCreateTime();
				imgPath = cartoonImage.getImgPath();
				interStr = cartoonImage.getName();
			} else {
				dateStr = "";
				imgPath = "";
				interStr = "";
			}

			if (user != null) {
				vh.userName.setText(user.getNick());
				ImageLoader.getInstance().displayImage(user.getAvatar(),
						vh.usetIcon, FaceApplication.headOptions);
				final FenghuiUser.User finalUser = user;
				vh.usetIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent memberIntent = new Intent(context,
								MemberCenterActivity.class);
						memberIntent.putExtra("userId", finalUser.getId());
						context.startActivity(memberIntent);
					}
				});
			} else {
				// Clears the name, avatar and click handler so a recycled row does not keep the
				// previous row's user.
				vh.userName.setText("");
				ImageLoader.getInstance().displayImage(null, vh.usetIcon,
						FaceApplication.headOptions);
				vh.usetIcon.setOnClickListener(null);
			}

			vh.time.setText(dateStr);
			vh.videoIntro.setText(interStr);

			ImageLoader.getInstance().displayImage(imgPath, vh.videoIcon,
					FaceApplication.videoOptions);
			// Unlike the display branch above, this checks the image first. An image entry opens
			// the player with imageId and isImage set; otherwise a video entry opens it by
			// videoId.
			vh.videoIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cartoonImage != null) {
						Intent intent = new Intent(context,
								PalyerVideoActivity.class);
						intent.putExtra("imageId", cartoonImage.getId());
						intent.putExtra("isImage", true);
						context.startActivity(intent);
					} else if (fenghuiVideo != null) {
						Intent intent = new Intent(context,
								PalyerVideoActivity.class);
						intent.putExtra("videoId", fenghuiVideo.getId());
						context.startActivity(intent);
					}

				}
			});

			// The action sheet's single item cancels the collection. It passes target type 1 with
			// the id for a video, or 2 for an image, together with this row's position.
			vh.more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new ActionSheetDialog(context).builder()
							.setCancelable(false)
							.addSheetItem("取消收藏",
									ActionSheetDialog.SheetItemColor.Blue,
									new ActionSheetDialog.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											if (fenghuiVideo != null) {
												cancelCollectVideo(1,
														fenghuiVideo.getId(),
														position);
											} else if (cartoonImage != null) {
												cancelCollectVideo(2,
														cartoonImage.getId(),
														position);
											}

										}
									}).show();
				}
			});

		}

		else if (type == DELETE) {
			// Delete rows carry only a button, which removes the entry at this position through
			// deleteCollect.
			ViewHolder2 vh2 = (ViewHolder2) convertView.getTag();
			vh2.deleBut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteCollect(position);
				}
			});
		}
		return convertView;
	}

	static class ViewHolder2 {
		TextView deleBut;
	}

	static class ViewHolder {
		TextView userName;
		TextView time;
		TextView videoLength;
		TextView videoIntro;
		ImageView usetIcon;
		ImageView videoIcon;
		ImageView more;
	}

	/**
	 * Removes the entry at postion on the server, using that entry's user id, target value and
	 * target type. It is reached from the delete-row layout.
	 */
	public void deleteCollect(final int postion) {

		if (alertDialog == null) {
			alertDialog = DialogUtil.createDialog(context);
		}
		if (alertDialog != null) {
			alertDialog.show();
		}
		DeleteCollect.deleteCollect(context,
				videoList.get(postion).getUserId(), videoList.get(postion)
						.getTargetValue(), videoList.get(postion)
						.getTargetType(), new HttpRequesInterface() {
					@Override
					public void onFail() {
						if (alertDialog != null) {
							alertDialog.dismiss();
						}
						ToastUtil.showToastMessage(context, "删除失败");
					}

					@Override
					public void onSuccess(Object obj) {
						if (alertDialog != null) {
							alertDialog.dismiss();
						}
						if (obj != null) {
							FenghuiResultBase fenghuiResultBase = (FenghuiResultBase) obj;
							// Status 1 is the only success; any other status appends the server
							// message to the failure toast.
							if (fenghuiResultBase.getStatus() == 1) {
								videoList.remove(postion);
								notifyDataSetChanged();
								ToastUtil.showToastMessage(context, "删除成功");
							} else {
								ToastUtil.showToastMessage(context, "删除失败"
										+ fenghuiResultBase.getMsg());
							}
						} else {
							ToastUtil.showToastMessage(context, "删除失败");
						}
					}
				});
	}

	/**
	 * Sends an un-collect request (the false argument) for the given target type and id. On status
	 * 1 it removes the row at pos and refreshes.
	 */
	public void cancelCollectVideo(int targetType, int targetValue,
			final int pos) {

		if (alertDialog == null) {
			alertDialog = DialogUtil.createDialog(context);
		}
		if (alertDialog != null) {
			alertDialog.show();
		}
		CollectVideo.collectVideo(targetType, false, context, targetValue,
				new HttpRequesInterface() {

					@Override
					public void onFail() {
						if (alertDialog != null) {
							alertDialog.dismiss();
						}
						ToastUtil.showToastMessage(context, "取消收藏失败");
					}

					@Override
					public void onSuccess(Object obj) {

						if (alertDialog != null) {
							alertDialog.dismiss();
						}
						if (obj != null) {
							FenghuiResultBase resultBase = (FenghuiResultBase) obj;
							if (resultBase.getStatus() == 1) {
								ToastUtil.showToastMessage(context, "取消收藏成功");
								videoList.remove(pos);
								notifyDataSetChanged();

							} else {
								ToastUtil.showToastMessage(context,
										"取消收藏失败" + resultBase.getMsg());
							}
						} else {
							ToastUtil.showToastMessage(context, "取消收藏失败");
						}
					}
				});
	}
}
