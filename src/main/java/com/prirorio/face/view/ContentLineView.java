/*
 * A list row that shows one rendered scene with a caption and buttons to save it to the gallery,
 * add or remove it as a favourite through an HTTP post, share it with a watermark, or open it in
 * the editor. onFinishInflate builds the ViewHolder and the shared click listener, so setType and
 * setContent work only after inflation, and setType should come before setContent because the text
 * styling reads type. setContent stores the scene and builds shareDiscrip, which the share action
 * reuses. A single progress dialog is shared by the save and favourite actions and is rebuilt on
 * demand after each dismissal.
 */
package com.prirorio.face.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirorio.face.EditSceneActivity;
import com.prirorio.face.R;
import com.prirorio.face.common.FHAPI;
import com.prirorio.face.common.FHUserManager;
import com.prirorio.face.common.GlobleEventObserver;
import com.prirorio.face.common.RTValues;
import com.prirorio.face.fragments.Main_Fragment;
import com.prirorio.face.model.FHScene;
import com.prirorio.face.model.FHUser;
import com.prirorio.face.model.FeedBack;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.MyShareHelper;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.Util;
import com.prirorio.face.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;

import org.apache.http.Header;

public class ContentLineView extends LinearLayout {

	/**
	 * Kept for the toasts shown from the HTTP callbacks.
	 */
	Context mContext;
	public ContentLineView(Context context) {
		super(context);
		mContext=context;
	}
	public ContentLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
	}
	public ContentLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;
	}

	public void setOnSouChangSwithListener(
			OnSouChangSwithListener onSouChangSwithListener) {
		this.onSouChangSwithListener = onSouChangSwithListener;
	}

	public OnSouChangSwithListener getOnSouChangSwithListener() {
		return onSouChangSwithListener;
	}

	/**
	 * When set, a successful favourite change is reported here and through GlobleEventObserver,
	 * and the row does not flip its own button state.
	 */
	OnSouChangSwithListener onSouChangSwithListener;

	View.OnClickListener listener = null;
	Handler handler = new Handler();

	private FHScene scene;
	/**
	 * Caption text built by setContent; it is shown in the word view, drawn on the watermark and
	 * passed to the share panel.
	 */
	String shareDiscrip = "";

	private ViewHolder viewHolder;

	public int getType() {
		return type;
	}

	/**
	 * Only type 1 changes the layout here: it hides the divider and the action row and makes the
	 * whole scene open the editor. Going back to 0 does not show those views again.
	 */
	public void setType(int type) {
		this.type = type;
		if (type == 1) {
			viewHolder.dividerView.setVisibility(View.GONE);
			viewHolder.operateView.setVisibility(View.GONE);

			viewHolder.sceneView.setOnClickListener(listener);
		}
	}

	private int type = 0;

	public ViewHolder getViewHolder() {
		return viewHolder;
	}

	/**
	 * Snapshots the scene view into a bitmap. If the shared watermark view exists, its text is set
	 * to the caption, or hidden when the caption is empty, before it is snapshotted too; otherwise
	 * the panel gets a null watermark.
	 */
	private void shareScene() {
		Bitmap bmScene = Util
				.convertViewToBitmap(viewHolder.getSceneView());

		Bitmap bmWaterMark = null;

		if (Main_Fragment.waterMarkView != null) {
			if (TextUtils.isEmpty(shareDiscrip)) {
				Main_Fragment.waterMarkTv.setVisibility(View.GONE);
			} else {
				Main_Fragment.waterMarkTv.setVisibility(View.VISIBLE);
				Main_Fragment.waterMarkTv
						.setText(shareDiscrip);
				Main_Fragment.waterMarkTv.invalidate();
			}

			bmWaterMark = Util
					.convertViewToBitmap(Main_Fragment.waterMarkView);

		}
		MyShareHelper
				.getInstance(getContext()).showPanel(bmScene,
						bmWaterMark, scene.getId(), shareDiscrip, false);

	}

	/**
	 * The button's selected state stands for the current favourite state, so a selected button
	 * sends "remove" and an unselected one sends "add". The view is held weakly so the pending
	 * request does not keep the row alive.
	 */
	private void onSouchangClick(View view) {
		final WeakReference<View> weakView = new WeakReference<View>(view);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("userId", String.valueOf(RTValues.gLoginUser.getId()));
		params.add("backgroundId", String.valueOf(scene.getId()));

		if (view.isSelected()) {
			params.add("a", "remove");
		} else {
			params.add("a", "add");
		}

		// Created lazily because dismissDialog clears the field after each use.
		if (alertDialog == null) {
			alertDialog = Utils
					.createProcessingDialog(getContext());
		}
		alertDialog
				.show();

		client.post(FHAPI.ShouCangScene_API, params,
				new BaseJsonHttpResponseHandler<FeedBack>() {

					@Override
					public void onCancel() {
						super.onCancel();

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String responseString,
							FeedBack errorResponse) {
						Toast.makeText(mContext, "操作失败", Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, FeedBack response) {
						View v = weakView.get();
						if (v != null) {
							try {
								// Success needs msg "success" with status 1. "nup" with status 0
								// shows the duplicate notice, and any other reply shows the
								// failure toast. Exceptions thrown while reading the response are
								// caught and printed.
								if (response.getMsg().equals("success")
										&& response.getStatus() == 1) {
									// With a listener the selection is left alone and the listener
									// decides what to do. Without one the button toggles and the
									// scene's flag is set to 1 or 0 to match.
									if(onSouChangSwithListener!=null){
										GlobleEventObserver.onSouchangChange(false, scene.getId());
										onSouChangSwithListener.souChangSwith(scene);
									}else{
										if(v!=null)
										v.setSelected(!v.isSelected());
									scene.setIs_added_background(v.isSelected() ? 1: 0);
									}
								} else {
									if (response.getMsg().equals("nup")
											&& response.getStatus() == 0) {
										Toast.makeText(mContext, "重复收藏",
												Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(mContext, "操作失败",
												Toast.LENGTH_LONG).show();
									}
								}
							} catch (Exception e) {

								e.printStackTrace();
							}
						}
					}

					@Override
					protected FeedBack parseResponse(String rawJsonData,
							boolean isFailure) {
						// Used for both success and failure bodies, so errorResponse is also a
						// FeedBack.
						return JSonHelper.DeserializeJsonToObject(
								FeedBack.class, rawJsonData);
					}

					@Override
					public void onFinish() {
						// Runs after either outcome, so the dialog never stays open after the
						// request ends.
						dismissDialog();
						super.onFinish();
					}
				});
	}

	AlertDialog alertDialog;

	@Override
	protected void onFinishInflate() {

		// Every other method reads these references, so it must exist before setType or setContent
		// is called.
		viewHolder = new ViewHolder();
		viewHolder.sceneView = (SceneView) findViewById(R.id.sceneview);
		viewHolder.xiazaiView = (ImageView) findViewById(R.id.content_line_xiazai);
		viewHolder.souchangView = (ImageView) findViewById(R.id.content_line_souchang);
		viewHolder.fenxiangView = (ImageView) findViewById(R.id.content_line_fenxiang);
		viewHolder.bianjiView = (ImageView) findViewById(R.id.content_line_bianji);
		viewHolder.wordView = (TextView) findViewById(R.id.content_line_word);

		listener = new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				switch (view.getId()) {
				case R.id.content_line_xiazai:

					// Disabled so a second save cannot start while one is running; both result
					// branches enable it again.
					view.setEnabled(false);

					if (alertDialog == null) {
						alertDialog = Utils
								.createProcessingDialog(getContext());
					}
					alertDialog.show();

					// The bitmap is taken on the UI thread before the worker starts. The worker
					// only writes the file and posts the result back through handler to update the
					// UI.
					final Bitmap bm = Util
							.convertViewToBitmap(viewHolder.sceneView);
					new Thread(new Runnable() {
						public void run() {

							final boolean result = SDCardUtil.SaveBmToFile(bm,
									getContext());

							handler.post(new Runnable() {

								@Override
								public void run() {
									if (result == true) {
										view.setEnabled(true);
										Toast.makeText(getContext(), "成功保存到图库！",
												Toast.LENGTH_LONG).show();
										dismissDialog();
									} else {
										view.setEnabled(true);
										Toast.makeText(getContext(),
												R.string.operate_fail,
												Toast.LENGTH_LONG).show();
										dismissDialog();
									}
								}
							});
						};
					}).start();

					break;
				case R.id.content_line_souchang:
					onSouchangClick(view);
					break;
				case R.id.content_line_fenxiang:

					shareScene();
					break;
				// The scene and its other role go to the editor through static RTValues fields
				// rather than intent extras. The cast assumes the context is an Activity.
				case R.id.content_line_bianji:
				case R.id.sceneview:

					Context context = getContext();
					Intent intent = new Intent((Activity) context,
							EditSceneActivity.class);
					RTValues.curEditScene = scene;
					RTValues.curEditRole = viewHolder.sceneView
							.getOtherRole();
					context.startActivity(intent);

					break;
				default:
					break;
				}
			}
		};
		// The scene view is not registered here; only setType(1) attaches the listener to it.
		viewHolder.xiazaiView.setOnClickListener(listener);
		viewHolder.souchangView.setOnClickListener(listener);
		viewHolder.fenxiangView.setOnClickListener(listener);
		viewHolder.bianjiView.setOnClickListener(listener);

		viewHolder.dividerView = findViewById(R.id.content_line_divider);
		viewHolder.operateView = findViewById(R.id.content_line_operate);

		super.onFinishInflate();
	}

	/**
	 * Clearing the field makes the next action create a fresh dialog.
	 */
	private void dismissDialog() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}

	/**
	 * A scene without an other role gets a random one, which is stored on the scene so rebinding
	 * keeps the same partner. For example, the name "$1 meets $2" with main role A and other role
	 * B becomes "A meets B". The s value picks the favourite state: 1 uses the scene flag, 2
	 * forces selected, and any other value leaves the button unchanged.
	 */
	public void setContent(FHScene scene, float scale,int s) {
		this.scene = scene;

		FHUser.FHUserRole otherRole;

		if (this.scene.getOtherRole() == null) {
			otherRole = FHUserManager.getSharedManager().getRandomRole();
			this.scene.setOtherRole(otherRole);
		} else {
			otherRole = this.scene.getOtherRole();
		}

		shareDiscrip = scene.getName();
		FHUser.FHUserRole mainUserRole = RTValues.mainRole;
		shareDiscrip = shareDiscrip.replace("$1", mainUserRole.getRole()
				.getName());
		shareDiscrip = shareDiscrip.replace("$2", otherRole.getRole().getName());

		viewHolder.getWordView().setText(shareDiscrip);

		// Type 0 shows the full caption over several lines at 18sp. Type 1 uses a single 15sp line
		// cut off with an ellipsis.
		if (type == 0) {
			if(s==1){
				viewHolder.souchangView.setSelected(scene
						.getIs_added_background() == 1);
			}else if(s==2){
				viewHolder.souchangView.setSelected(true);
			}
			viewHolder.getWordView().setSingleLine(false);
			viewHolder.getWordView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18); // 文字大小18SP
		} else if (type == 1) {
			viewHolder.getWordView().setSingleLine(true);
			viewHolder.getWordView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 15); // 文字大小15SP
			viewHolder.getWordView().setEllipsize(TextUtils.TruncateAt.END);
		}
		// Draws the scene at the given scale with the main role and the chosen other role.
		viewHolder.sceneView.LoadImage(scene, String.valueOf(scene.getId()),
				scale, RTValues.mainRole, otherRole);

	}

	@Override
	protected void onDetachedFromWindow() {

		super.onDetachedFromWindow();
	}

	/**
	 * References are filled once in onFinishInflate. dividerView and operateView have no accessors
	 * and are used only by setType.
	 */
	public static class ViewHolder {
		SceneView sceneView;
		ImageView xiazaiView;
		ImageView souchangView;
		ImageView fenxiangView;
		ImageView bianjiView;
		TextView wordView;

		View dividerView;
		View operateView;

		public SceneView getSceneView() {
			return sceneView;
		}

		public void setSceneView(SceneView sceneView) {
			this.sceneView = sceneView;
		}

		public ImageView getXiazaiView() {
			return xiazaiView;
		}

		public void setXiazaiView(ImageView xiazaiView) {
			this.xiazaiView = xiazaiView;
		}

		public ImageView getSouchangView() {
			return souchangView;
		}

		public void setSouchangView(ImageView souchangView) {
			this.souchangView = souchangView;
		}

		public ImageView getFenxiangView() {
			return fenxiangView;
		}

		public void setFenxiangView(ImageView fenxiangView) {
			this.fenxiangView = fenxiangView;
		}

		public ImageView getBianjiView() {
			return bianjiView;
		}

		public void setBianjiView(ImageView bianjiView) {
			this.bianjiView = bianjiView;
		}

		public TextView getWordView() {
			return wordView;
		}

		public void setWordView(TextView wordView) {
			this.wordView = wordView;
		}
	}

	/**
	 * Called after a successful favourite change, but only when a listener has been registered.
	 */
	public static interface OnSouChangSwithListener {
		void souChangSwith(FHScene scene);
	}
}
