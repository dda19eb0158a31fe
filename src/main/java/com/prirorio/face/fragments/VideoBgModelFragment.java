/*
 * Lists video templates, backgrounds or short videos in a pull-to-refresh grid and lets the user
 * upload new backgrounds or videos. The arguments tragetType and isShop decide the layout and the
 * starting URL in findViews. The tab clicks in onClick switch the URL and type, then reload from
 * page 1. getData builds a paged request, and its callback either replaces or appends the
 * ModelAdapter data and advances pageNo. An image upload runs through a chain of activity results:
 * gallery or camera, then CropActivity, then the static resultBitmap is read, uploaded and
 * recycled.
 */
package com.prirorio.face.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.prirorio.face.MakeVideoActivity;
import com.prirorio.face.CropActivity;
import com.prirorio.face.GetVideoAndGifActivity;
import com.prirorio.face.R;
import com.prirorio.face.adapter.ModelAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.GetPanlAction;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.UpDataBackAction;
import com.prirorio.face.model.FenghuiPanls;
import com.prirorio.face.model.UpDataBackResult;
import com.prirorio.face.utils.CropHelper;
import com.prirorio.face.utils.CropParams;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitls;

import java.util.ArrayList;

public class VideoBgModelFragment extends Fragment implements  View.OnClickListener {
	private PullToRefreshGridView gridView;
	private ModelAdapter modelAdater;

	private TextView makeSelf;
	private TextView pay;
	private TextView upLoad;
	private RelativeLayout upData;
	private View tixingView;
	private LinearLayout choseLayout;
	private View line;
	/**
	 * When true, findViews hides the tab row and the divider and loads from the shop URL.
	 */
	boolean isShop;
	private DialogUtil.MyAlertDialog alertDialog;
	private DialogUtil.MyAlertDialog previewDialog;
	/**
	 * Each getData call sets this to true and nothing shown resets it, so isLoad reports whether
	 * any load has started.
	 */
	boolean isLoadData = false;
	/**
	 * tragetType is sent as the targetType query value. oldType keeps the argument value so that
	 * the pay and make_self tabs can restore it after upLoad has turned 2 into 3.
	 */
	int tragetType = 0;
	int oldType = 0;
	/**
	 * Next page to request: reset to 1 for first and pull-down loads, and raised after each
	 * non-null response. For example, a first load asks for page 1 and then sets 2, so a pull-up
	 * asks for page 2.
	 */
	int pageNo = 1;
	int pageSize = 20;
	String url = null;
	/**
	 * 保存裁剪后的图像bitmap
	 */
	public static Bitmap resultBitmap = null;

	/**
	 * Used as the crop request code and also as the result code that onActivityResult expects from
	 * the crop screen.
	 */
	public static final int CROP_IMAGE = 1111;
	public static final int RESULT_PICK_PHOTO_NORMAL = 1112;
	private static final int RequestCode_PaintActivity = 1114;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// findViews must run before initData, because getData needs the url, tragetType and
		// adapter that findViews sets.
		View view = inflater.inflate(R.layout.video_bg_model_fragment, null);
		findViews(view);
		initData();
		bindListener();
		return view;
	}
	/**
	 * Valid only after onCreateView has created the adapter.
	 */
	public ArrayList<FenghuiPanls.Panl> getPanList(){
		return modelAdater.getData();
	}

	public void findViews(View view) {
		// Requires arguments carrying "tragetType" and "isShop".
		Bundle bundle = getArguments();
		upData = (RelativeLayout) view.findViewById(R.id.upData_layout);
		tragetType = bundle.getInt("tragetType");
		oldType = tragetType;
		choseLayout = (LinearLayout) view.findViewById(R.id.chose);
		tixingView = view.findViewById(R.id.tixing);
		upLoad = (TextView) view.findViewById(R.id.upLoad);
		TextView tixingText = (TextView) tixingView.findViewById(R.id.text_tixing);
		Button tixingBut = (Button) tixingView.findViewById(R.id.tixing_but);
		tixingBut.setVisibility(View.GONE);
		line = view.findViewById(R.id.line);
		isShop = bundle.getBoolean("isShop");
		gridView = (PullToRefreshGridView) view.findViewById(R.id.shop_gridView);
		gridView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
		makeSelf = (TextView) view.findViewById(R.id.make_self);
		pay = (TextView) view.findViewById(R.id.pay);
		if (isShop) {
			choseLayout.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			url = API.videoPanls;
		} else {
			// For short videos the make_self tab is hidden and upLoad starts highlighted.
			if (tragetType == 4) {
				view.findViewById(R.id.make_self).setVisibility(View.GONE);
				upLoad.setTextColor(getResources().getColor(R.color.red));
				makeSelf.setTextColor(getResources().getColor(R.color.about_text_color));
				pay.setTextColor(getResources().getColor(R.color.about_text_color));
				choseLayout.setVisibility(View.VISIBLE);
				line.setVisibility(View.GONE);
			} else {
				choseLayout.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
			}
			url = API.userVideoPanls;
		}
		// Type 1 hides both upload controls. Types 2 and 4 show the upLoad tab but keep the upload
		// area hidden until that tab is tapped. Other values leave the layout defaults.
		if (tragetType == 1) {
			tixingText.setText("暂无视频模板");
			upLoad.setVisibility(View.GONE);
			upData.setVisibility(View.GONE);
		} else if (tragetType == 2) {
			tixingText.setText("暂无背景");
			upLoad.setVisibility(View.VISIBLE);
			upData.setVisibility(View.GONE);
		} else if (tragetType == 4) {
			tixingText.setText("暂无短视频");
			upLoad.setVisibility(View.VISIBLE);
			upData.setVisibility(View.GONE);
		}
		// BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page.
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		modelAdater = new ModelAdapter(getActivity(), isShop);
		gridView.setAdapter(modelAdater);
	}
	/**
	 * Does nothing if the view has not been created.
	 */
	public void addPanel( FenghuiPanls.Panl panl){
		if(modelAdater!=null){
			modelAdater.addData(panl);
		}
	}

	public void initData() {
		getData(true,false);
	}

	@Override
	public void onResume() {
		super.onResume();
		modelAdater.notifyDataSetChanged();
	}

	public void bindListener() {
		makeSelf.setOnClickListener(this);
		pay.setOnClickListener(this);
		upLoad.setOnClickListener(this);
		upData.setOnClickListener(this);
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				getData(false,true);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getData(false,false);
			}
		});
	}
	public boolean isLoad(){
		return isLoadData;
	}
	/**
	 * isFirst shows the loading dialog, which the callback later dismisses; other loads instead
	 * end the pull gesture with onRefreshComplete.
	 */
	public void getData(final boolean isFirst,final boolean isDown) {
		isLoadData =true;
		if (isFirst) {
			if (alertDialog == null) {
				alertDialog = DialogUtil.createDialog(getActivity());
			}
			if (alertDialog != null) {
				alertDialog.show();
			}
		}
		if (isDown || isFirst) {
			pageNo = 1;
		}
		// For example, type 2 on page 1 gives url + userId + "&targetType=2&pageNo=1&pageSize=20".
		// G_User must be set.
		String requestUrl = url + GlobleData.G_User.getId() + "&targetType=" + tragetType + "&pageNo=" + pageNo + "&pageSize=" + pageSize;
		GetPanlAction.getPanlAction(getActivity(), requestUrl, new HttpRequesInterface() {
			@Override
			public void onSuccess(Object obj) {
				if (isFirst) {
					if (alertDialog != null) {
						alertDialog.dismiss();
					}
				}else{
					gridView.onRefreshComplete();
				}
				// A null response on a first load shows the empty-state view. On later loads it
				// leaves the grid and pageNo unchanged, so the next pull-up asks for the same page
				// again.
				if(obj!=null){
					gridView.setVisibility(View.VISIBLE);
					tixingView.setVisibility(View.GONE);
					FenghuiPanls panls =(FenghuiPanls)obj;
					// Replacing loads swap the whole list, and a null fodder list switches to the
					// empty-state view; appending loads add whatever arrived.
					if(isFirst||isDown){
						if(panls.getFodder()==null){
							gridView.setVisibility(View.GONE);
							tixingView.setVisibility(View.VISIBLE);
						}else{
							gridView.setVisibility(View.VISIBLE);
							tixingView.setVisibility(View.GONE);
						}
						modelAdater.setData(panls.getFodder());
					}else{
						modelAdater.addData(panls.getFodder());
					}
					// Advances even when the response holds no items.
					pageNo++;
				}else{
					if(isFirst){
						gridView.setVisibility(View.GONE);
						tixingView.setVisibility(View.VISIBLE);
					}
				}
			}
			@Override
			public void onFail() {
				if (isFirst) {
					if (alertDialog != null) {
						alertDialog.dismiss();
					}
				}
				else{
					gridView.onRefreshComplete();
				}
				// A failure leaves pageNo unchanged.
				ToastUtil.showToastMessage(getActivity(), "加载失败");
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 128 is the request code the midle button uses for camera capture. The photo at
		// CropHelper.buildUri() goes on to the crop screen with isCamera true.
		if (requestCode == 128 && resultCode == getActivity().RESULT_OK) {
			// 获取照片，跳转到剪切界面
			Intent i = new Intent(getActivity(), CropActivity.class);
			i.putExtra("CropImagePath", CropHelper.buildUri());
			i.putExtra("isCamera", true);
			i.putExtra("isLib", true);
			startActivityForResult(i, CROP_IMAGE);
		} else if (requestCode == CROP_IMAGE) {
			// The upload needs both the CROP_IMAGE result code and a non-null static bitmap;
			// anything else shows the failure toast.
			if (resultCode == CROP_IMAGE && VideoBgModelFragment.resultBitmap != null) {
				if (previewDialog == null) {
					previewDialog = DialogUtil.createDialog(getActivity());
				}
				if (previewDialog != null) {
					previewDialog.setText("正在上传背景图...");
					previewDialog.show();
				}
				// The scaled bitmap is encoded at quality 100 and sent as a stream together with
				// the user id.
				Bitmap bitmap = Uitls.scaleBitmap(resultBitmap);
				UpDataBackAction.upDataBackImage(getActivity(), GlobleData.G_User.getId(), API.API_UpdataBack, Uitls.Bitmap2InputStream(bitmap, 100), new HttpRequesInterface() {
					@Override
					public void onSuccess(Object obj) {
						// The dialog is dismissed only while the activity is alive and not
						// finishing.
						if (previewDialog != null && getActivity() != null && !getActivity().isFinishing()) {
							previewDialog.dismiss();
							previewDialog = null;
						}
						UpDataBackResult result = (UpDataBackResult) obj;
						// Only type 3, reached through the upLoad tab on backgrounds, adds the
						// uploaded image to the grid straight away; short videos instead reload
						// when the picker result arrives.
						if (result != null && result.getStatus() == 1) {
							ToastUtil.showMessage("上传成功");
							if(tragetType==3){
								FenghuiPanls.Panl panl = new FenghuiPanls.Panl();
								panl.setPanelImg(result.getImage().getImgUrl());
								panl.setCode(result.getImage().getCode());
								panl.setContent(result.getImage().getName());
								ArrayList<FenghuiPanls.Panl> panls = new ArrayList<FenghuiPanls.Panl>();
								panls.add(panl);
								modelAdater.addData(panls);
							}
						}
						// The bitmap is recycled on both success and failure, so the static field
						// does not keep it.
						if (VideoBgModelFragment.resultBitmap != null) {
							VideoBgModelFragment.resultBitmap.recycle();
							VideoBgModelFragment.resultBitmap = null;
						}
					}

					@Override
					public void onFail() {
						if (previewDialog != null && getActivity() != null && !getActivity().isFinishing()) {
							previewDialog.dismiss();
							previewDialog = null;
						}
						ToastUtil.showMessage("上传失败");
						if (VideoBgModelFragment.resultBitmap != null) {
							VideoBgModelFragment.resultBitmap.recycle();
							VideoBgModelFragment.resultBitmap = null;
						}
					}
				});
			} else {
				ToastUtil.showMessage("获取图片失败");
			}

		} else if (requestCode == RESULT_PICK_PHOTO_NORMAL) {
			// A null result, such as a cancelled pick, starts nothing.
			if (data != null) {
				Uri selectedImage = data.getData();
				// 跳转到剪切界面
				Intent i = new Intent(getActivity(), CropActivity.class);
				i.putExtra("isCamera", false);
				i.putExtra("CropImagePath", selectedImage);
				i.putExtra("isLib", true);
				startActivityForResult(i, CROP_IMAGE);
			}
		} else if (requestCode == MakeVideoActivity.RequestCode_GetVideoAndGifActivity) {
			if (resultCode == getActivity().RESULT_OK) {
				getData(false, true);
			}

		}
	}

	/**
	 * The image-source dialog from Uitls.showDialog, with this fragment as its click listener. The
	 * bottom, top and midle cases in onClick come from its buttons.
	 */
	Dialog dialog;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// pay and make_self both restore oldType, hide the upload area and reload from page 1
			// with the dialog; they differ only in the URL and the adapter's buy flag.
			case R.id.pay:
				upData.setVisibility(View.GONE);
				tragetType = oldType;
				url = API.userBuyVideoPanls;
				makeSelf.setTextColor(getResources().getColor(R.color.about_text_color));
				pay.setTextColor(getResources().getColor(R.color.red));
				upLoad.setTextColor(getResources().getColor(R.color.about_text_color));
				modelAdater.setBuy(true);
				getData(true, false);
				break;
			case R.id.make_self:
				upData.setVisibility(View.GONE);
				url = API.userVideoPanls;
				tragetType = oldType;
				modelAdater.setBuy(false);
				makeSelf.setTextColor(getResources().getColor(R.color.red));
				pay.setTextColor(getResources().getColor(R.color.about_text_color));
				upLoad.setTextColor(getResources().getColor(R.color.about_text_color));
				getData(true, false);
				break;
			case R.id.bottom:
				dialog.dismiss();
				break;
			case R.id.top:// 从相册中选择
				// The picked image returns under RESULT_PICK_PHOTO_NORMAL and is passed to the
				// crop screen.
				Intent intentG = new Intent(Intent.ACTION_GET_CONTENT);
				intentG.setType("image/*");
				startActivityForResult(intentG, VideoBgModelFragment.RESULT_PICK_PHOTO_NORMAL);
				dialog.dismiss();
				break;

			case R.id.midle:
				CropParams cropParams = new CropParams();
				// The camera writes to CropHelper.buildUri(), and the result under request code
				// 128 crops from that same URI.
				Intent intent = CropHelper.buildCaptureIntent(CropHelper.buildUri());
				startActivityForResult(intent, 128);
				dialog.dismiss();
				break;
			case R.id.upLoad:
				// Switching from type 2 to 3 makes the request ask for targetType 3 and lets a
				// finished upload be added locally. For example, a background list starts at 2,
				// becomes 3 here, and returns to 2 through pay or make_self.
				upData.setVisibility(View.VISIBLE);
				if (tragetType == 2) {
					tragetType = 3;
				}

				url = API.userVideoPanls;
				modelAdater.setBuy(false);
				upLoad.setTextColor(getResources().getColor(R.color.red));
				makeSelf.setTextColor(getResources().getColor(R.color.about_text_color));
				pay.setTextColor(getResources().getColor(R.color.about_text_color));
				getData(true, false);
				break;
			case R.id.upData_layout:
				// Backgrounds open the image-source dialog, and short videos open the video picker
				// with request code RequestCode_GetVideoAndGifActivity.
				if (tragetType == 2 || tragetType == 3) {
					dialog = Uitls.showDialog(getActivity(), this);
				} else if (tragetType == 4) {
					Intent inten = new Intent(getActivity(), GetVideoAndGifActivity.class);
					inten.putExtra("justupload", true);
					startActivityForResult(inten, MakeVideoActivity.RequestCode_GetVideoAndGifActivity);
				}

				break;
			default:
				break;
		}
	}

}
