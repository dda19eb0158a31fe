/*
 * Lists video search results using the same row layout and holder as DynamicListViewAdapter, with
 * paging through addData. The adapter is itself the click listener for every row; each clickable
 * view is tagged with its video so onClick can recover it after rows are recycled. Likes are sent
 * through LikeAction, and the like count is then updated locally from the displayed number.
 * Sharing first loads the cover bitmap, then opens the share dialog with a recommend-to-home
 * action, and an edit action for the user's own videos. The context is cast to Activity in several
 * places, so the adapter must be built with an Activity.
 */
package com.prirorio.face.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.MakeCompleteActivity;
import com.prirorio.face.MemberCenterActivity;
import com.prirorio.face.PalyerVideoActivity;
import com.prirorio.face.R;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.GetHotValueAction;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.LikeAction;
import com.prirorio.face.model.FenghuiGetMainResult;
import com.prirorio.face.model.FenghuiGetSearchResult;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.model.FenghuiUser;
import com.prirorio.face.sns.ShareContent;
import com.prirorio.face.sns.ShareResultListener;
import com.prirorio.face.umeng_analytics.UmengAnalytics;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;
import com.prirorio.face.utils.Uitls;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import org.apache.http.Header;

/**
 * 视频适配器
 */
public class SearchAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private FenghuiGetSearchResult data;
	private Dialog shareDialog;

	/**
	 * Either dialog may be null: the loading dialog if none was passed in and helpHome has not run
	 * yet, and the share dialog until showShareDialog2 has run.
	 */
	public void dismissDialog() {
		// 网络加载等待
		if (dialog != null) {
			dialog.dismiss();
		}
		if (shareDialog != null) {
			shareDialog.dismiss();
		}
	}

	/**
	 * The shared loading dialog. like only shows it if it exists, while helpHome creates one when
	 * it is missing.
	 */
	private DialogUtil.MyAlertDialog dialog;

	public SearchAdapter(Context ctx, FenghuiGetSearchResult data,
			DialogUtil.MyAlertDialog dialog) {
		this.context = ctx;
		this.data = data;
		this.dialog = dialog;
	}

	public void addData(FenghuiGetSearchResult data) {
		// The first page becomes the container: later pages are merged into it through its own
		// addData rather than replacing it.
		if (this.data == null) {
			this.data = data;
		} else {
			this.data.addData(data);
		}
		notifyDataSetChanged();
	}

	public void setData(FenghuiGetSearchResult data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Zero rows when either the result object or its search list is null.
		return data == null || data.getSearch() == null ? 0 : data.getSearch()
				.size();
	}

	@Override
	public Object getItem(int position) {
		// Assumes the list exists, which holds for any position below a non-zero getCount.
		return data.getSearch().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dynamic_item, null);
			DynamicListViewAdapter.ViewHolder vh = new DynamicListViewAdapter.ViewHolder();
			vh.dynamicForwar = (TextView) convertView
					.findViewById(R.id.dynamic_forward);
			vh.dynamicVideoImage = (ImageView) convertView
					.findViewById(R.id.dynamic_VideoImage);
			vh.dynamicLike = (TextView) convertView
					.findViewById(R.id.dynamic_like);
			vh.dynamicPlay = (ImageView) convertView
					.findViewById(R.id.dynamic_play);
			vh.dynamicTalk = (TextView) convertView
					.findViewById(R.id.dynamic_tlak);
			vh.dynamicTime = (TextView) convertView
					.findViewById(R.id.dynamic_time);
			vh.dynamicTitle = (TextView) convertView
					.findViewById(R.id.dynamic_tilte);
			vh.dynamicUserIcon = (ImageView) convertView
					.findViewById(R.id.dynamic_userIcon);
			vh.dynamicUserName = (TextView) convertView
					.findViewById(R.id.dynamic_userName);
			vh.dynamicVideoLength = (TextView) convertView
					.findViewById(R.id.dynamic_video_length);
		
			// Runs only when a row is first inflated; the layout params set further down are
			// applied on every bind.
			Uitls.setVideoImageSize2(context, vh.dynamicVideoImage);
			convertView.setTag(vh);
		} 
	
		// Rows whose video is null keep whatever a recycled view last showed.
		FenghuiGetMainResult.FenghuiVideo video = data
				.getSearch().get(position);
		DynamicListViewAdapter.ViewHolder vh = (DynamicListViewAdapter.ViewHolder) convertView.getTag();
		if (video != null) {
			FenghuiUser.User user = video.getUser();
			if (user != null) {
				vh.dynamicUserName.setText(user.getNick());
				ImageLoader.getInstance().displayImage(user.getAvatar(),
						vh.dynamicUserIcon, FaceApplication.headOptions);
			}
			// Full screen width at a 4:3 ratio, e.g. 1080 gives (int)(1080*0.75f) = 810; this
			// replaces whatever size the params held before.
			int imageW = GlobleData.screenWidth;
			int imageH = (int) (imageW * 0.75f);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) vh.dynamicVideoImage
					.getLayoutParams();
			lp.width = imageW;
			lp.height = imageH;
			vh.dynamicVideoImage.setLayoutParams(lp);

			ImageLoader.getInstance()
					.displayImage(video.getImgPath(), vh.dynamicVideoImage,
							FaceApplication.videoOptions);

			vh.dynamicVideoLength.setText(video.getVideoLength());
			// Concatenating with an empty string turns the count into text; TextView.setText(int)
			// would treat the number as a resource id.
			vh.dynamicLike.setText("" + video.getLikeCount());
			vh.dynamicTalk.setText("" + video.getCommentCount());
			if (video.getCreateTime() != null) {
				vh.dynamicTime.setText(video.getCreateTime());
			}
			vh.dynamicTitle.setText("" + video.getIntro());
			// One shared listener for all rows; the tags set below tell onClick which video was
			// hit.
			vh.dynamicForwar.setOnClickListener(this);
			vh.dynamicVideoImage.setOnClickListener(this);
			vh.dynamicUserIcon.setOnClickListener(this);
			vh.dynamicLike.setOnClickListener(this);
			vh.dynamicTalk.setOnClickListener(this);
			vh.dynamicLike.setTag(video);
			vh.dynamicTalk.setTag(video);
			vh.dynamicForwar.setTag(video);
			vh.dynamicVideoImage.setTag(video);
			vh.dynamicUserIcon.setTag(video);
			// Any non-zero isLike draws the like button as selected.
			vh.dynamicLike.setSelected(video.getIsLike() != 0);
		} 
		return convertView;
	}

	@Override
	public void onClick(View v) {
		FenghuiGetMainResult.FenghuiVideo video = null;
		switch (v.getId()) {
			case R.id.dynamic_userIcon:
				Intent memberIntent = new Intent(context,
						MemberCenterActivity.class);
				video = (FenghuiGetMainResult.FenghuiVideo) v.getTag();
				memberIntent.putExtra("userId", video.getUserId());
				context.startActivity(memberIntent);
				break;
			case R.id.dynamic_VideoImage:
				goToSpacileVideo(v, false);
				break;
			case R.id.dynamic_like:
				boolean hasLogin = Uitl.adjustHasLogin((Activity) context);
				if (hasLogin) {
					video = (FenghuiGetMainResult.FenghuiVideo) v.getTag();
					// The second argument is the target state: true when not yet liked, so the
					// call likes; otherwise it unlikes.
					like((TextView) v, video.getIsLike() == 0, video);
				}
				break;
			case R.id.dynamic_tlak:
				boolean hasLogin2 = Uitl.adjustHasLogin((Activity) context);
				if (hasLogin2) {// 如有登录则跳转到评论界面
					goToSpacileVideo(v, true);
				}
				break;
			case R.id.dynamic_forward:
				video = (FenghuiGetMainResult.FenghuiVideo) v.getTag();
				UmengAnalytics.shareClick(context, String.valueOf(video.getId()), video.getIntro());
				showShareDialog(video);
				break;
		}
	}

	/**
	 * 显示查看详情
	 * 
	 * @param v
	 * @param isTalk
	 *            true 直接跳到评论
	 */
	public void goToSpacileVideo(View v, boolean isTalk) {
		// The video comes from the tag that getView set, so this works for any tagged view; isTalk
		// is passed through so the player can open on comments.
		FenghuiGetMainResult.FenghuiVideo video = (FenghuiGetMainResult.FenghuiVideo) v
				.getTag();
		if (video != null) {
			Intent intent = new Intent(context, PalyerVideoActivity.class);
			intent.putExtra("videoId", video.getId());
			intent.putExtra("isTalk", isTalk);
			context.startActivity(intent);
		}
	}

	/**
	 * 点赞动作
	 */
	private void like(final TextView like, final boolean bLike,
			final FenghuiGetMainResult.FenghuiVideo video) {

		// Shows the loading dialog, sends the like or unlike, and on status 1 flips isLike and
		// recounts before redrawing. The callbacks hide the dialog on every outcome.
		if (dialog != null) {
			dialog.show();
		}
		String failStr;
		if (bLike)
			failStr = "点赞失败";
		else
			failStr = "取消赞失败";
		final String successStr = bLike ? "点赞成功" : "取消赞成功";
		final String failText = failStr;
		LikeAction.like(context, bLike, video.getId(), video.getUserId(),
				new HttpRequesInterface() {

					@Override
					public void onSuccess(Object obj) {
						FenghuiResultBase result = (FenghuiResultBase) obj;
						if (dialog != null) {
							dialog.hide();
						}
						if (result != null) {
							if (result.getStatus() == 1) {
								Toast.makeText(context, successStr,
										Toast.LENGTH_LONG).show();
								if (bLike) {
									video.setIsLike(1);
									GetHotValueAction
											.getHotVlaueAction(context, 12);
								} else {
									video.setIsLike(0);
								}
								// The new count is taken from the button's current text, not from
								// the video object; text 7 after a like gives 8, which is stored
								// back into the video so the redraw shows it.
								int curCount = Integer.valueOf(like.getText()
										.toString());
								if (video.getIsLike() == 1)
									curCount += 1;
								else
									curCount -= 1;
								video.setLikeCount(curCount);
								notifyDataSetChanged();
							} else {
								// Status 3 while liking marks the video as liked and leaves the
								// count unchanged.
								if (result.getStatus() == 3) {// 已经收藏
									if (bLike) {
										video.setIsLike(1);
										notifyDataSetChanged();
										Toast.makeText(context, "重复收藏",
												Toast.LENGTH_LONG).show();
									}

								} else {
									Toast.makeText(context, failText,
											Toast.LENGTH_LONG).show();
								}

							}
						} else {
							Toast.makeText(context, failText, Toast.LENGTH_LONG)
									.show();
						}
					}

					@Override
					public void onFail() {
						if (dialog != null) {
							dialog.hide();
						}
						Toast.makeText(context, failText, Toast.LENGTH_LONG)
								.show();
					}
				});
	}

	/**
	 * Posts the video id and the current user's id to url. This needs GlobleData.G_User to be set,
	 * and it creates the loading dialog if none exists; the dialog is dismissed on both success
	 * and failure.
	 */
	public void helpHome(String url, int videoId) {
		// 网络加载等待
		if (dialog == null) {
			dialog = DialogUtil.createDialog(context);
		}
		if (dialog != null) {
			dialog.show();
		}
		RequestParams params = new RequestParams();
		params.put("videoId", videoId);
		params.put("userId", GlobleData.G_User.getId());
		HttpUtil.post(url, params, new BaseJsonHttpResponseHandler<FenghuiResultBase>() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData,
					FenghuiResultBase response) {
				if (dialog != null) {
					dialog.dismiss();
				}
				ToastUtil.showToastMessage(context, "推荐失败");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawData, FenghuiResultBase res) {
				if (res != null && res.getStatus() == 1) {
					ToastUtil.showToastMessage(context, "推荐成功");
				} else {
					ToastUtil.showToastMessage(context, "推荐失败");
				}
				if (dialog != null) {
					dialog.dismiss();
				}
			}

			@Override
			protected FenghuiResultBase parseResponse(String s, boolean isFailure) throws Throwable {
				FenghuiResultBase res = null;
				try {
					// A parse failure leaves res null, which onSuccess reports as a failed
					// recommendation.
					res = JSonHelper.DeserializeJsonToObject(FenghuiResultBase.class, s);
				} catch (Exception e) {
					e.printStackTrace();
				}
					return res;
			}
		},context);
	}

	/**
	 * 显示分享
	 */
	public void showShareDialog(final FenghuiGetMainResult.FenghuiVideo video) {
		// The listener is built once and handed on to showShareDialog2. Because the image load is
		// asynchronous, each callback checks that the activity is still alive before opening the
		// dialog.
		final Activity acti = (Activity) context;

		final View.OnClickListener helpHomeListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengAnalytics.clickEventAnalytic(context, "face3_click_helphome");
				helpHome(API.helpHome, video.getId());
			}
		};
		ImageLoader.getInstance().loadImage(video.getImgPath(),
				new ImageLoadingListener() {


					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
												FailReason failReason) {
						if (!acti.isFinishing()) {
							// On failure or cancel the app launcher icon is used as the share
							// image instead of the cover.
							showShareDialog2(
									video,
									BitmapFactory.decodeResource(
											context.getResources(),
											R.drawable.ic_launcher),
									helpHomeListener);
						}

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
												  Bitmap bitmap) {
						if (!acti.isFinishing()) {
							showShareDialog2(video, bitmap, helpHomeListener);
						}

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						if (!acti.isFinishing()) {
							showShareDialog2(
									video,
									BitmapFactory.decodeResource(
											context.getResources(),
											R.drawable.ic_launcher),
									helpHomeListener);
						}

					}
				});

	}

	/**
	 * Fills ShareContent from the video: the share URL is used as both the web page and the audio
	 * URL, and the template from ShareContent.shareSinaContent has #content replaced by the
	 * shortened intro, or by an empty string when the intro is null. The title is set only when
	 * the video has a user.
	 */
	public void showShareDialog2(
			final FenghuiGetMainResult.FenghuiVideo video, Bitmap bitmap,
			View.OnClickListener helpListener) {
		ShareContent content = new ShareContent();
		content.setWebpageUrl(video.getShareUrl());
		content.setAudioUrl(video.getShareUrl());
		String sinaShareContent = ShareContent.shareSinaContent;
		sinaShareContent = sinaShareContent.replace("#content", video.getIntro() == null ? "" : Uitls.getSubString(video.getIntro()));
		if (video.getUser() != null) {
			content.setTitle("我在星光卡通APP里发现一个很棒的视频《"
					+ Uitls.getSubString(video.getIntro()) + "》，推荐给你看看。");
		}
		content.setSinaShareContent(sinaShareContent);
		content.setImageUrl(video.getImgPath());
		content.setContent(video.getIntro());
		content.setBitmap(bitmap);
		content.setVideoId(video.getId());
		final Activity acti = (Activity) context;
		// Only the user's own video can be edited.
		boolean own = video.getUser() != null
				&& String.valueOf(video.getUser().getId()).equals(GlobleData.G_User.getId());
		// Other users' videos get null here instead of a listener.
		View.OnClickListener editInfoListener = !own ? null : new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MakeCompleteActivity.class);
				intent.putExtra("id", video.getId());
				intent.putExtra("isEdit", true);
				intent.putExtra("path", video.getFileName());
				intent.putExtra("hasDownload", false);
				context.startActivity(intent);
			}
		};

		// Kept in the shareDialog field so dismissDialog can close it; the button label is changed
		// on this returned dialog after it is created.
		shareDialog = DialogUtil.showShareDialog((Activity) context, content,
				new ShareResultListener() {

					@Override
					public void onSuccess() {
						if (!acti.isFinishing()) {
							Toast.makeText(context, "分享成功", Toast.LENGTH_LONG)
									.show();
							// Awards hot value only for a completed share, and only while the
							// activity is still alive.
							GetHotValueAction.getHotVlaueAction(context, 18);

						}
					}

					@Override
					public void onFail() {
						if (!acti.isFinishing()) {
							Toast.makeText(context, "分享失败", Toast.LENGTH_LONG)
									.show();
						}

					}

					@Override
					public void onCancel() {
						if (!acti.isFinishing()) {
							Toast.makeText(context, "取消分享", Toast.LENGTH_LONG)
									.show();
						}

					}
				}, 2, null, helpListener, editInfoListener, "");
		// helpListener recommends the video to the home page.
		((TextView) shareDialog.findViewById(R.id.share_report)).setText("推荐");
	}

}
