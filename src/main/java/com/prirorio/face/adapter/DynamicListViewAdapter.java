/*
 * Backs a list of video rows: getView binds each FenghuiVideo into a recycled row through
 * ViewHolder and wires the like, comment, share, cover-image and avatar clicks. A share click
 * opens showShareDialog and then records the row in deletePosition. showShareDialog loads the
 * cover as a Bitmap with Glide and then builds the share sheet; its delete slot leads either to
 * the delete confirmation or to showMoreDialog's report menu. The adapter is also the click
 * listener for those dialogs, and onClick dispatches on view id to deleteCartoon, addReport or a
 * dismiss. Each network call reuses one lazily created progress dialog, alertDialog, and the
 * context is cast to Activity in several places, so it must be one.
 */
package com.prirorio.face.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.prirorio.face.MakeCompleteActivity;
import com.prirorio.face.MemberCenterActivity;
import com.prirorio.face.R;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.CollectVideo;
import com.prirorio.face.httpRequest.GetHotValueAction;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.LikeAction;
import com.prirorio.face.httpRequest.TongjiAction;
import com.prirorio.face.model.FenghuiGetMainResult.FenghuiVideo;
import com.prirorio.face.model.FenghuiPublics;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.sns.ShareContent;
import com.prirorio.face.sns.ShareResultListener;
import com.prirorio.face.umeng_analytics.UmengAnalytics;
import com.prirorio.face.utils.ActsUtils;
import com.prirorio.face.utils.DensityUtil;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.GambitTextSpan;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.ImageLoadUtils;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;
import com.prirorio.face.utils.Uitls;
import com.prirorio.face.utils.ViewUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class DynamicListViewAdapter extends BaseAdapter
		implements OnClickListener {
	private FenghuiPublics fenghuiPublics;

	/**
	 * Holds the row's looked-up views and is stored as the row tag, so a recycled row skips
	 * findViewById; it is created only when a row is inflated.
	 */
	static class ViewHolder {
		ImageView dynamicUserIcon;
		TextView dynamicUserName;
		TextView dynamicTime;
		ImageView dynamicVideoImage;
		ImageView dynamicPlay;
		TextView dynamicVideoLength;
		TextView dynamicTalk;
		TextView dynamicTitle;
		TextView dynamicLike;
		TextView dynamicForwar;
		TextView fromClub;
		ImageView vip;
		View dynamic_frame;
	}
	private Button shareCancel;

	private List<FenghuiVideo> listCartoon;
	/**
	 * Menu built by showMoreDialog; onClick dismisses it from the top, midletop, midle and bottom
	 * cases, so those ids only fire while it exists.
	 */
	private Dialog dialog;
	/**
	 * Copied from showMoreDialog's argument on each call; onClick reads it to decide whether top,
	 * midletop and midle file a report.
	 */
	private boolean isReport;
	private Dialog shareDialog;
	private RelativeLayout shareDelete;
	/**
	 * Read when a row is first inflated, to hide user views, and on each bind to skip time and
	 * vip, so it should be set before rows are created.
	 */
	private boolean isUserCenter;
	/**
	 * Chooses between the delete confirmation and the report menu in the share sheet, and passes
	 * mode 0 or 1 to DialogUtil.showShareDialog.
	 */
	private boolean isSelf;
	/**
	 * Index of the row whose share button was tapped last; delete and every report type act on it,
	 * and it stays 0 until the first share tap.
	 */
	private int deletePosition = 0;
	private Dialog deleteDialog;
	/**
	 * Progress dialog shared by helpHome, addReport, collectVideo and like; created on first need
	 * and reused afterwards.
	 */
	private DialogUtil.MyAlertDialog alertDialog;

	/**
	 * Closes whichever of the four dialogs has been created; each field stays null until its
	 * dialog is first built, so the checks cover a screen that never opened one.
	 */
	public void dismissDialog() {
		if (shareDialog != null) {
			shareDialog.dismiss();
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		if (deleteDialog != null) {
			deleteDialog.dismiss();
		}

	}

	private Context context;

	/**
	 * A null name becomes empty so the message still builds. Each call makes a new Dialog and
	 * replaces deleteDialog; both buttons route to this adapter's onClick, where delete_true runs
	 * deleteCartoon on deletePosition.
	 */
	public void showDeleteDialog(String deleteName) {
		if (deleteName == null) {
			deleteName = "";
		}
		deleteDialog = new Dialog(context, R.style.myDeletestyle);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_delete, null);
		deleteDialog.setContentView(view);

		Window window = deleteDialog.getWindow();
		window.setBackgroundDrawableResource(R.drawable.shape_login_bg);
		// The window takes three quarters of the screen width, for example 810px on a 1080px-wide
		// screen, with height following the content.
		window.setLayout(ViewUtils.getScreenWidth(context) * 3 / 4,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		LinearLayout dialogContent =  (LinearLayout) view
				.findViewById(R.id.dialog_content);
		// The inner content is given the same three-quarter width so it fills the sized window.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dialogContent
				.getLayoutParams();
		lp.width = ViewUtils.getScreenWidth(context) * 3 / 4;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialogContent.setLayoutParams(lp);

		TextView deleteItem = (TextView) view.findViewById(R.id.delete_item);
		TextView deleteTitle = (TextView) view.findViewById(R.id.delete_title);
		deleteTitle.setText("删除短动漫");
		deleteItem.setText("是否删除《" + deleteName + "》短动漫");
		Button deleteTrue = (Button) view.findViewById(R.id.delete_true);

		Button deleteFalse = (Button) view.findViewById(R.id.delete_false);
		deleteFalse.setOnClickListener(this);
		deleteTrue.setOnClickListener(this);

		deleteDialog.show();
	}

	/**
	 * Shows the progress dialog, posts the video id and current user id to the given url, and
	 * toasts the result. Only a parsed response with status 1 counts as success; a null parse is
	 * reported as failure.
	 */
	public void helpHome(String url, int videoId) {
		if (alertDialog == null) {
			alertDialog = DialogUtil.createDialog(context);
		}
		if (alertDialog != null) {

			alertDialog.show();
		}
		RequestParams params = new RequestParams();
		params.put("videoId", videoId);
		params.put("userId", GlobleData.G_User.getId());
		HttpUtil.post(url, params,
				new BaseJsonHttpResponseHandler<FenghuiResultBase>() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonResponse,
							FenghuiResultBase errorResponse) {
						if (alertDialog != null) {
							alertDialog.dismiss();
						}
						ToastUtil.showToastMessage(context, "推荐失败");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse,
							FenghuiResultBase response) {

						if (response != null && response.getStatus() == 1) {
							ToastUtil.showToastMessage(context, "推荐成功");
						} else {
							ToastUtil.showToastMessage(context, "推荐失败");
						}
						if (alertDialog != null) {
							alertDialog.dismiss();
						}
					}

					// Deserialization errors are printed and turned into null, so onSuccess must
					// cope with a null response.
					@Override
					protected FenghuiResultBase parseResponse(
							String rawJsonData, boolean isFailure)
							throws Throwable {
						FenghuiResultBase resultBase = null;
						try {
							resultBase = JSonHelper.DeserializeJsonToObject(
									FenghuiResultBase.class, rawJsonData);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return resultBase;
					}
				}, context);
	}

	/**
	 * Builds the delete-slot and recommend listeners first, then waits for the cover image before
	 * showShareDialog2 builds the sheet.
	 */
	public void showShareDialog(final FenghuiVideo cartoon) {
		OnClickListener deleteClickListener;
		// Own works get the delete confirmation; other users' works get showMoreDialog(false),
		// which offers a report entry.
		if (isSelf) {
			deleteClickListener=new OnClickListener() {

				@Override
				public void onClick(View v) {
					UmengAnalytics.clickEventAnalytic(context,"face3_click_delete");
					// Reads deletePosition when tapped. The share click sets it right after
					// calling this method, and the sheet only appears once the image has loaded,
					// so by the time of the tap it points at the shared row.
					showDeleteDialog(listCartoon.get(deletePosition)
							.getIntro());
					if (shareDialog != null) {
						shareDialog.dismiss();
					}
				}
			};
		} else {
			deleteClickListener=new OnClickListener() {

				@Override
				public void onClick(View v) {
					UmengAnalytics.clickEventAnalytic(context,"face3_click_delete");
						showMoreDialog(false);
						if (shareDialog != null) {
							shareDialog.dismiss();
						}
				}
			};
		}
		OnClickListener helpHomeListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengAnalytics.clickEventAnalytic(context,"face3_click_helphome");
				helpHome(API.helpHome, cartoon.getId());
				if (shareDialog != null) {
					shareDialog.dismiss();
				}

			}
		};
		
		// The Glide request is tied to this Activity, and the same reference is checked for
		// isFinishing in the callbacks.
		final Activity acti = (Activity) context;
		Glide.with(acti).load(cartoon.getImgPath())
		// 强制Glide返回一个Bitmap对象
		.asBitmap()
		.into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource,
					GlideAnimation<? super Bitmap> glideAnimation) {
				// The bitmap arrives asynchronously, so the sheet is built only if the screen is
				// not closing by then.
				if (!acti.isFinishing()){
 				showShareDialog2(resource,cartoon,deleteClickListener,helpHomeListener);
				}
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				super.onLoadFailed(e, errorDrawable);
				if (!acti.isFinishing()){
				// If the cover fails to load, the app launcher icon is used as the share bitmap so
				// the sheet still opens.
				showShareDialog2(BitmapFactory
						.decodeResource(context.getResources(), R.drawable.ic_launcher),cartoon,deleteClickListener,helpHomeListener);
				}
			}
		});
	}

	/**
	 * 举报视频
	 * 
	 * @param type 举报类型
	 * @param videoId 视频id
	 */
	public void addReport(final int type, int videoId) {
		// Type 1, 2 and 3 come from the top, midletop and midle rows of the report menu. The
		// request also carries the push device token from the "umeng_push" preferences (empty when
		// none is stored) and the app version name.
		if (alertDialog == null) {
			alertDialog = DialogUtil.createDialog(context);
		}
		if (alertDialog != null) {

			alertDialog.show();
		}
		
		RequestParams params = new RequestParams();

		params.put("userId", GlobleData.G_User.getId() + "");
		params.put("videoId", videoId);
		params.put("type", type);// 举报类型 1：色情 2：盗用他人作品 3：其他问题',

		SharedPreferences mPushPreferences = context.getSharedPreferences(
				"umeng_push", Context.MODE_PRIVATE);
		String deviceToken = mPushPreferences.getString("deviceToken", "");
		params.add("deviceToken", deviceToken);
		String ver = Uitl.getVersionName(context);
		params.add("ver", ver);

		HttpUtil.post(API.API_AddReport, params,
				new BaseJsonHttpResponseHandler<FenghuiResultBase>() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonResponse,
							FenghuiResultBase errorResponse) {
						// On a transport failure, the raw response text is shown as the toast
						// message.
						ToastUtil.showToastMessage(context, rawJsonResponse);
						if (alertDialog != null) {
							// hide keeps the shared progress dialog alive for the next request.
							alertDialog.hide();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse,
							FenghuiResultBase response) {
						if (response.getStatus() == 1) {
							ToastUtil.showToastMessage(context, "举报成功");
						} else {
							ToastUtil.showToastMessage(context,
									response.getMsg());
						}
						if (alertDialog != null) {
							alertDialog.hide();
						}
					}

					@Override
					protected FenghuiResultBase parseResponse(
							String rawJsonData, boolean isFailure)
							throws Throwable {
						FenghuiResultBase resultBase = null;
						try {
							resultBase = JSonHelper.DeserializeJsonToObject(
									FenghuiResultBase.class, rawJsonData);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return resultBase;
					}
				}, context);
	}

	/**
	 * Rebuilds the menu on every call. In normal mode only midle ("举报") shows, plus top as "删除"
	 * for own works. In report mode top, midletop and midle show the three report reasons.
	 */
	public void showMoreDialog(boolean isReport) {
		this.isReport = isReport;
		dialog = new Dialog(context, R.style.mystyle);
		View view = LayoutInflater.from(context).inflate(
				R.layout.info_dialog, null);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setLayout(ViewUtils.getScreenWidth(context) * 3 / 4,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawableResource(R.drawable.shape_login_bg);

		TextView top = (TextView) view.findViewById(R.id.top);
		TextView midle = (TextView) view.findViewById(R.id.midle);
		TextView cancel = (TextView) view.findViewById(R.id.bottom);
		TextView midleTop = (TextView) view.findViewById(R.id.midletop);
		top.setOnClickListener(this);
		midle.setOnClickListener(this);
		cancel.setOnClickListener(this);
		midleTop.setOnClickListener(this);


		View topLine = view.findViewById(R.id.info_top_line);
		View midleTopLine = view.findViewById(R.id.info_midletop_line);
		// Normal mode hides the top separator and midletop. midle takes the full rounded
		// background because it may be the only entry left besides cancel.
		if (!isReport) {
			topLine.setVisibility(View.GONE);
			midleTop.setVisibility(View.GONE);
			if (isSelf) {
				midleTopLine.setVisibility(View.VISIBLE);
				top.setVisibility(View.VISIBLE);
				top.setText("删除");
			} else {
				midleTopLine.setVisibility(View.GONE);
				top.setVisibility(View.GONE);
			}
			midle.setBackgroundResource(R.drawable.shape_login_bg);
			midle.setText("举报");
		} else {
			top.setVisibility(View.VISIBLE);
			topLine.setVisibility(View.VISIBLE);
			midleTop.setVisibility(View.VISIBLE);
			midleTopLine.setVisibility(View.VISIBLE);

			top.setText("色情、广告或政治内容");
			midleTop.setText("盗用他人作品");
			midle.setText("其他原因");
		}

		dialog.show();

	}

	/**
	 * Fills a ShareContent from the video and shows the shared share sheet. The two passed
	 * listeners fill its delete and report slots, and editInfoListener handles its edit and
	 * collect buttons.
	 */
	private void showShareDialog2(Bitmap bitmap, final FenghuiVideo cartoon,
			 View.OnClickListener listener,
			 OnClickListener helpHomeListener) {

		ShareContent content = new ShareContent();
		content.setWebpageUrl(cartoon.getShareUrl());
		String	sinaShareContent=ShareContent.shareSinaContent;
		// The "#content" placeholder in the shared template is replaced by the shortened intro, or
		// by an empty string when there is no intro.
		sinaShareContent=sinaShareContent.replace("#content",cartoon.getIntro()==null?"":Uitls.getSubString(cartoon.getIntro()));
		// The title is set only when the video has a user attached.
		if (cartoon.getUser()!=null)
		content.setTitle("我在锋绘动漫APP里发现一个很棒的视频《"+Uitls.getSubString(cartoon.getIntro())+"》，推荐给你看看。");
		content.setVideoId(cartoon.getId());
		content.setContent(cartoon.getIntro());
		content.setAudioUrl(cartoon.getShareUrl());
		content.setImageUrl(cartoon.getImgPath());
		content.setBitmap(bitmap);
		content.setSinaShareContent(sinaShareContent);

		OnClickListener editListener = listener;
		OnClickListener reportListener = helpHomeListener;
	
		// Dismisses the sheet first, then either opens MakeCompleteActivity in edit mode for this
		// video or sends a collect request.
		OnClickListener editInfoListener = new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (shareDialog != null) {
					shareDialog.dismiss();
				}
				switch (v.getId()) {
				case R.id.share_edit:
					Intent intent = new Intent(context,
							MakeCompleteActivity.class);
					intent.putExtra("id", cartoon.getId());
					intent.putExtra("isEdit", true);
					intent.putExtra("path", cartoon.getFileName());
					intent.putExtra("hasDownload", false);
					context.startActivity(intent);
					break;
				case R.id.share_collcet:
					// 收藏
					collectVideo(cartoon.getId());
					break;
				}
			}
		};

		final Activity acti = (Activity) context;
		shareDialog = DialogUtil.showShareDialog((Activity) context, content,
				new ShareResultListener() {

					@Override
					public void onSuccess() {
						// Share callbacks can arrive after the screen closes; toasts and the
						// hot-value request run only while it is still open.
						if (!acti.isFinishing()){
							Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
							GetHotValueAction.getHotVlaueAction(context, 18, 42);
						}
					}

					@Override
					public void onFail() {
						if (!acti.isFinishing()){
							Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onCancel() {
						if (!acti.isFinishing()){
							Toast.makeText(context, "取消分享", Toast.LENGTH_LONG).show();
						}
					}
				},
				isSelf?0:1, editListener, reportListener, editInfoListener,"");
		// The delete slot holds the delete or, on another's work, the report menu (editListener);
		// reportListener recommends the work.
		((TextView) shareDialog.findViewById(R.id.share_report)).setText("推荐");
	}

	/**
	 * Shows the progress dialog and sends the collect request. Status 1 logs an analytics event
	 * and toasts success; any other status appends the server message to the failure toast, and a
	 * null result gets the plain failure toast.
	 */
	public void collectVideo(int videoId) {
		if (alertDialog == null) {
			alertDialog = DialogUtil.createDialog(context);
		}
		if (alertDialog != null) {
			alertDialog.show();
		}

		CollectVideo.collectVideo(1, true, context, videoId,
				new HttpRequesInterface() {

					@Override
					public void onSuccess(Object obj) {

						if (alertDialog != null) {

							alertDialog.dismiss();
						}
						if (obj != null) {
							FenghuiResultBase resultBase = (FenghuiResultBase) obj;

							if (resultBase.getStatus() == 1) {

								UmengAnalytics.clickEventAnalytic(context,"video_collect");
								ToastUtil.showToastMessage(context, "收藏成功");
							} else {
								ToastUtil.showToastMessage(context, "收藏失败"
										+ resultBase.getMsg());
							}
						} else {
							ToastUtil.showToastMessage(context, "收藏失败");
						}
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFail() {
						if (alertDialog != null) {
							alertDialog.dismiss();
						}
						ToastUtil.showToastMessage(context, "收藏失败");
					}
				});

	}

	/**
	 * The context is later cast to Activity for Glide, dialogs, login checks and player launch.
	 */
	public DynamicListViewAdapter(Context context) {

		this.context = context;
	}

	public void setIsUserCenter(boolean isUserCenter) {
		this.isUserCenter = isUserCenter;
	}

	public void setIsSelf(boolean isSelf) {
		this.isSelf = isSelf;
	}

	/**
	 * Keeps the caller's list itself, so addData and deletions change that same list object.
	 */
	public void setData(List<FenghuiVideo> listCartoon) {
		this.listCartoon = listCartoon;
		notifyDataSetChanged();
	}

	/**
	 * Does nothing until setData has supplied a list, or when the argument is null.
	 */
	public void addData(List<FenghuiVideo> listCartoon) {
		if (this.listCartoon != null && listCartoon != null) {
			this.listCartoon.addAll(listCartoon);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Reports zero rows before setData, so getView is not called on a null list.
		return listCartoon != null ? listCartoon.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listCartoon.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	/**
	 * Renders #topic# pairs as spans. Hash positions are paired left to right, and a pair with
	 * only '#' inside is skipped so its second hash can open the next pair. For "a#b#c#d#e" the
	 * pairs are "#b#" and "#d#", and the text becomes 'a', span, 'c', span, 'e'. For "##x#", "##"
	 * is skipped and "#x#" is used. With fewer than two hashes nothing is changed, and the
	 * caller's plain text stays.
	 */
	public void setGambit(TextView textview, String videoIntro) {
		if (videoIntro.contains("#")
				&& videoIntro.indexOf("#") != videoIntro.lastIndexOf("#")) {

			ArrayList<String> gamBitNames = new ArrayList<String>();
			char[] videoIntroC = videoIntro.toCharArray();
			ArrayList<Integer> indexs = new ArrayList<Integer>();

			for (int i = 0; i < videoIntroC.length; i++) {
				if ('#' == videoIntroC[i]) {
					indexs.add(i);
				}
			}

			// The view is cleared and rebuilt character by character, with each topic handed to
			// GambitTextSpan.setContent.
			textview.setText("");
			for (int j = 0; j < indexs.size(); j++) {
				if (j + 1 < indexs.size()) {

					String gambitName = videoIntro.substring(indexs.get(j),
							indexs.get(j + 1) + 1);
					String gambitStr = gambitName.replace("#", "");
					if (!TextUtils.isEmpty(gambitStr)) {
						gamBitNames.add(gambitName);
						j++;
					}
				}
			}

			// If every pair was empty, the original plain text is restored.
			if (gamBitNames.isEmpty()) {
				textview.setText(videoIntro);
				return;
			}

			StringBuffer videoIntroS = new StringBuffer();

			for (int v = 0; v < videoIntroC.length; v++) {
				for (int k = 0; k < gamBitNames.size(); k++) {

					// Compares against the first occurrence of each topic. A character before the
					// first topic is plain text; at a topic's start, the span is added and v skips
					// past its length.
					if (v < videoIntro.indexOf(gamBitNames.get(k))) {
						textview.append(videoIntroC[v] + "");

						break;
					} else if (v == videoIntro.indexOf(gamBitNames.get(k))) {
						GambitTextSpan myTextSpan = new GambitTextSpan(context,
								gamBitNames.get(k));
						GambitTextSpan.setContent(textview, context,
								gamBitNames.get(k));
						v = v + gamBitNames.get(k).length() - 1;
						break;
					} else if (k == gamBitNames.size() - 1) {
						textview.append(videoIntroC[v] + "");
					}

				}

			}
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a freshly inflated row gets its holder and the user-center hiding; recycled rows
		// keep both.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.dynamic_item, null);
			ViewHolder holder = new DynamicListViewAdapter.ViewHolder();
			holder.dynamicForwar = (TextView) convertView
					.findViewById(R.id.dynamic_forward);

			holder.fromClub = (TextView) convertView
					.findViewById(R.id.from_club);
			holder.dynamicVideoImage = (ImageView) convertView
					.findViewById(R.id.dynamic_VideoImage);
			holder.vip = (ImageView) convertView.findViewById(R.id.user_vip);
			holder.dynamicLike = (TextView) convertView
					.findViewById(R.id.dynamic_like);
			holder.dynamicPlay = (ImageView) convertView
					.findViewById(R.id.dynamic_play);
			holder.dynamicTalk = (TextView) convertView
					.findViewById(R.id.dynamic_tlak);
			holder.dynamicTime = (TextView) convertView
					.findViewById(R.id.dynamic_time);
			holder.dynamicTitle = (TextView) convertView
					.findViewById(R.id.dynamic_tilte);
			holder.dynamicUserIcon = (ImageView) convertView
					.findViewById(R.id.dynamic_userIcon);
			holder.dynamicUserName = (TextView) convertView
					.findViewById(R.id.dynamic_userName);

			holder.dynamicVideoLength = (TextView) convertView
					.findViewById(R.id.dynamic_video_length);

			holder.dynamic_frame = convertView
					.findViewById(R.id.dynamic_frame);
			if (isUserCenter) {
				holder.dynamicUserIcon.setVisibility(View.GONE);
				holder.dynamicUserName.setVisibility(View.GONE);
				holder.dynamicTime.setVisibility(View.GONE);
				holder.vip.setVisibility(View.GONE);
			}

			convertView.setTag(holder);
		}
		FenghuiVideo cartoon = listCartoon.get(position);
		final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		if (cartoon != null) {
			if (cartoon.getIsLike() == 1) {
				viewHolder.dynamicLike.setSelected(true);
			} else {
				viewHolder.dynamicLike.setSelected(false);
			}
		}
		if (cartoon != null && cartoon.getUser() != null
				&& cartoon.getUser().getNick() != null) {
			viewHolder.dynamicUserName.setText(cartoon.getUser().getNick());
		}

		viewHolder.dynamicVideoLength.setText(cartoon.getVideoLength());
		viewHolder.dynamicLike.setText(cartoon.getLikeCount() + "");
		viewHolder.dynamicTalk.setText(cartoon.getCommentCount() + "");
		if (!isUserCenter) {
			viewHolder.dynamicTime.setText(cartoon.getCreateTime());
		}

		if (cartoon.getIntro() != null) {
			// Plain text is set first, and setGambit then overwrites it only when real topic pairs
			// exist.
			viewHolder.dynamicTitle.setText(cartoon.getIntro() + "");
			setGambit(viewHolder.dynamicTitle, cartoon.getIntro());
		} else {
			viewHolder.dynamicTitle.setText("");
		}
		if (!TextUtils.isEmpty(cartoon.getClubName())) {
			viewHolder.fromClub.setVisibility(View.VISIBLE);
			viewHolder.fromClub.setText(cartoon.getClubName());

		} else {

			viewHolder.fromClub.setVisibility(View.GONE);
		}

		// The frame is screen width minus a 22dp margin, at a 4:3 ratio. For example, on a 1080px
		// screen with a 66px margin it is 1014 by 760.
		int imageW = ViewUtils.getScreenWidth(context)
				- DensityUtil.dip2px(22.0f);
		int imageH = (int) (imageW * 0.75f);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.dynamic_frame
				.getLayoutParams();
		lp.width = imageW;
		lp.height = imageH;
		viewHolder.dynamic_frame.setLayoutParams(lp);
		ImageLoadUtils.showDefaultThumImg(context, listCartoon
				.get(position).getImgPath(), viewHolder.dynamicVideoImage);
		// The cover click goes to this adapter's onClick, which reads the video back from the tag.
		viewHolder.dynamicVideoImage.setOnClickListener(this);
		viewHolder.dynamicVideoImage.setTag(listCartoon.get(position));
		// Copied into a final local so the listeners below can index the list when clicked.
		final int pos=position;
		viewHolder.dynamicTalk.setTag(listCartoon.get(position));
		if (listCartoon.get(position).getUser() != null) {
			ImageLoadUtils.showCircleHeaderImg( context,  listCartoon.get(position)
							.getUser().getAvatar(), viewHolder.dynamicUserIcon);

			viewHolder.dynamicTalk.setTag(listCartoon.get(position));
			if (!isUserCenter) {
				if (listCartoon.get(position).getUser().getVip() == 0) {
					viewHolder.vip.setVisibility(View.GONE);
				} else {
					viewHolder.vip.setVisibility(View.VISIBLE);
				}
			}
			// Opens the member center for this row's user, passing the user id and blacklist flag.
			viewHolder.dynamicUserIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent memberIntent = new Intent(context,
							MemberCenterActivity.class);
					memberIntent.putExtra("userId", listCartoon.get(pos)
							.getUser().getId());
					memberIntent.putExtra("isBlack", listCartoon.get(pos)
							.getUser().getIsBlack());

					context.startActivity(memberIntent);
				}
			});
		}

		viewHolder.dynamicLike
				.setSelected(listCartoon.get(position).getIsLike() == 0 ? false
						: true);

		// Logs the share for statistics and analytics, opens the share sheet, and records the row
		// in deletePosition for the delete and report actions that follow.
		viewHolder.dynamicForwar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TongjiAction.tongjiAction(context, 2, listCartoon.get(pos).getId()+"");
				UmengAnalytics.shareClick(context, listCartoon.get(pos).getId()+"",listCartoon.get(pos).getIntro());
				showShareDialog(listCartoon.get(pos));
				deletePosition = pos;
			}
		});
		// Requires login. bLike is true when the row is not liked yet, so a tap toggles the state.
		viewHolder.dynamicLike.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Uitl.adjustHasLogin((Activity) context)) {

					like((TextView) v, listCartoon.get(pos).getIsLike() == 0,
							pos);
				}
			}
		});

		// Requires login, then opens the player for the row tagged on the comment view with the
		// comment flag set.
		viewHolder.dynamicTalk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (Uitl.adjustHasLogin((Activity) context)) {
					goToSpacileVideo(v, true);
				}
			}
		});

		viewHolder.dynamicForwar.setTag(cartoon);
		return convertView;
	}

	/**
	 * The view's tag must hold the FenghuiVideo; a missing tag does nothing. isTalk is true from
	 * the comment button and false from the cover image.
	 */
	public void goToSpacileVideo(View v, boolean isTalk) {
		FenghuiVideo cartoon = (FenghuiVideo) v
				.getTag();

		if (cartoon != null) {
			ActsUtils.startPalyerVideoAct((Activity) context, false,
					cartoon.getId(),isTalk);
		}
	}

	/**
	 * Posts the delete for the row at deletePosition, with device token and version like
	 * addReport. There is no progress dialog here; the result is only toasted.
	 */
	public void deleteCartoon() {
		RequestParams params = new RequestParams();
		final FenghuiVideo deleted = listCartoon.get(deletePosition);
		params.put("videoId", "" + listCartoon.get(deletePosition).getId());

		SharedPreferences mPushPreferences = context.getSharedPreferences(
				"umeng_push", Context.MODE_PRIVATE);
		String deviceToken = mPushPreferences.getString("deviceToken", "");
		params.add("deviceToken", deviceToken);
		String ver = Uitl.getVersionName(context);
		params.add("ver", ver);

		HttpUtil.post(API.API_DeleteCartoon, params,
				new BaseJsonHttpResponseHandler<FenghuiResultBase>() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonResponse,
							FenghuiResultBase errorResponse) {
						ToastUtil.showToastMessage(context, "删除失败");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, FenghuiResultBase response) {
						if (response.getStatus() == 1) {
							// Removes the row that was chosen when the request was sent.
							listCartoon.remove(deleted);
							notifyDataSetChanged();
							ToastUtil.showToastMessage(context, "删除成功");
						} else {
							ToastUtil.showToastMessage(context, "删除失败");
						}
					}

					@Override
					protected FenghuiResultBase parseResponse(
							String rawJsonData, boolean isFailure)
							throws Throwable {
						FenghuiResultBase resultBase = null;
						try {
							resultBase = JSonHelper.DeserializeJsonToObject(
									FenghuiResultBase.class, rawJsonData);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return resultBase;
					}
				}, context);
	}

	/**
	 * Handles clicks from the report menu, the delete confirmation and the cover image. In report
	 * mode top, midletop and midle file report types 1, 2 and 3 for deletePosition.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.bottom:
			dialog.dismiss();
			break;
		case R.id.top:

			if (isReport) {
				addReport(1, listCartoon.get(deletePosition).getId());
				dialog.dismiss();
			}

			break;
		case R.id.delete_true:
			deleteCartoon();

			deleteDialog.dismiss();
			break;
		case R.id.delete_false:

			deleteDialog.dismiss();
			break;
		case R.id.dynamic_VideoImage:

			goToSpacileVideo(v, false);

			break;
		case R.id.midletop:

			if (isReport) {
				// 盗用他人作品
				addReport(2, listCartoon.get(deletePosition).getId());
				dialog.dismiss();
			}
			break;
		// Outside report mode, midle swaps the current menu for a new one in report mode instead
		// of reporting.
		case R.id.midle:
			if (isReport) {
				// 其他问题
				addReport(3, listCartoon.get(deletePosition).getId());
				dialog.dismiss();
			} else {

				dialog.dismiss();
				showMoreDialog(true);
			}
			break;

		default:

			break;
		}
	}

	/**
	 * 点赞或取消赞
	 */
	private void like(final TextView like, final boolean bLike,
			final int position) {
		
		
		// Shows the progress dialog and sends a like or unlike for the video at position.
		if (alertDialog == null) {
			alertDialog = DialogUtil.createDialog(context);
		}
		if (alertDialog != null) {
			alertDialog.show();
		}
		
		// Picks the toast texts for the like or unlike direction; they are copied to finals for
		// the callback.
		String failStr = "取消赞失败";
		String successStr = "取消赞成功";

		if (bLike) {
			failStr = "点赞失败";
		} else {
			failStr = "取消赞失败";
		}

		if (bLike) {
			successStr = "点赞成功";
		} else {
			successStr = "取消赞成功";
		}
		int videoId = listCartoon.get(position).getId();

		int userId = Integer.parseInt(GlobleData.G_User.getId());
		final String successMessage = successStr;
		final String failMessage = failStr;
		LikeAction.like(context, bLike, videoId, userId,
				new HttpRequesInterface() {

					@Override
					public void onSuccess(Object obj) {

						// The result may be null. Any null, or a status other than 1 or 3, gets
						// the failure toast.
						FenghuiResultBase resultBase = (FenghuiResultBase) obj;

						if (alertDialog != null) {
							alertDialog.dismiss();
						}
						if (resultBase != null) {
							if (resultBase.getStatus() == 1) {

								Toast.makeText(context, successMessage,
										Toast.LENGTH_LONG).show();
								if (bLike) {
									listCartoon.get(position).setIsLike(1);
									GetHotValueAction.getHotVlaueAction(context, 12);
								} else {
									listCartoon.get(position).setIsLike(0);
								}
								// The new count comes from the number shown in the tapped view and
								// moves by one with the new state. For example, "5" becomes 6
								// after a like and 4 after an unlike; the list is then refreshed.
								int count = Integer.valueOf(like.getText()
										.toString());

								if (listCartoon.get(position).getIsLike() == 1) {
									count++;
								} else {
									count--;
								}
								listCartoon.get(position).setLikeCount(count);

								notifyDataSetChanged();
							} else if (resultBase.getStatus() == 3) {

								if (bLike) {
									listCartoon.get(position).setIsLike(1);
									notifyDataSetChanged();
									Toast.makeText(context, "重复点赞",
											Toast.LENGTH_LONG).show();
								}
							} else {

								Toast.makeText(context, failMessage,
										Toast.LENGTH_LONG).show();
							}
						} else {

							Toast.makeText(context, failMessage,
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFail() {
						if (alertDialog != null) {
							alertDialog.dismiss();
						}
						Toast.makeText(context, failMessage, Toast.LENGTH_LONG)
								.show();
					}
				});

	}
}
