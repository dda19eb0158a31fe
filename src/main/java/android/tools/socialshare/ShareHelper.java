/*
 * Shows a share panel at the bottom of the screen and sends text, links, web pages and bitmaps to
 * QQ, Qzone, WeChat, Yixin, Sina Weibo, QQ Weibo, Renren, SMS, mail and the clipboard. The panel
 * only reports which item was tapped, through SnsItemClickListener; the caller then invokes the
 * matching share method. Platforms that need a login ask the shared LoginHelper first and continue
 * the share from its callback, then fetch the user's profile. Image shares to Qzone, QQ, Renren,
 * SMS and mail first write the bitmap to a JPEG in one temporary external-storage directory, whose
 * files are deleted each time a new one is written. Results are shown as toasts, and the Sina, QQ
 * Weibo and Renren image shares also report the hosted image URL through SnsPostListener.
 */
package android.tools.socialshare;

import Model.QQWeiboShareResult;
import Model.ShareMediaImage;
import Model.ShareMediaUrl;
import Model.ShareMediaWebpage;
import Model.SinaWeiboShareResult;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.renn.rennsdk.AccessToken;
import com.renn.rennsdk.RennClient;
import com.renn.rennsdk.RennExecutor;
import com.renn.rennsdk.RennResponse;
import com.renn.rennsdk.exception.RennException;
import com.renn.rennsdk.param.PutShareUrlParam;
import com.renn.rennsdk.param.UploadPhotoParam;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.sina.weibo.sdk.openapi.models.StatusList;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXImageMessageData;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.util.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareHelper {
	/**
	 * Used for toasts, resources, intents and SDK calls. Several paths cast it to Activity, so it
	 * must be one when the panel is shown or when a QQ, Qzone or Renren-login share runs.
	 */
	private Context _context;
	/**
	 * Name of the directory under the external storage root that holds temporary share images.
	 */
	private static final String tmpImageFile = "sampleShareImageTmp";
	private LoginHelper loginHelper;
	private QQAuth mQQAuth;
	private Tencent mTencent;
	private RennClient rennClient;
	private QQShare mQQShare;
	/**
	 * Created on the first Sina share and dropped in setContext(null), so the next Sina share
	 * rebuilds it against the current context.
	 */
	private IWeiboShareAPI mWeiboShareAPI;
	private IYXAPI yxApi;

	public LoginHelper getLoginHelper() {
		return loginHelper;
	}

	/**
	 * Swaps the context for this helper and its LoginHelper. Passing null also dismisses any open
	 * panel and drops the Sina share API, which was built with the previous context.
	 */
	public void setContext(Context _context) {
		this._context = _context;
		if (_context == null) {
			if (dialog != null) {
				// Any exception from dismiss is only logged, so the field is still cleared below.
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog = null;
			}
			mWeiboShareAPI = null;
		}
		// Called for null too, so LoginHelper always holds the same context as this class.
		loginHelper.setContext(_context);
	}

	/**
	 * Static, so all ShareHelper instances share one WeChat API object; each constructor replaces
	 * it and registers the app again.
	 */
	public static IWXAPI api;

	/**
	 * Takes the QQ, Tencent and Renren objects from the new LoginHelper, so login state and share
	 * calls use the same instances. SDK objects receive the application context rather than the
	 * context passed in.
	 */
	public ShareHelper(Context context) {
		_context = context;
		loginHelper = new LoginHelper(context);
		mQQAuth = loginHelper.getmQQAuth();
		mTencent = loginHelper.getmTencent();
		rennClient = loginHelper.getRenrenClient();
		// Built from the QQAuth token of the shared login object, so QQ shares use whatever
		// session LoginHelper holds.
		mQQShare = new QQShare(context.getApplicationContext(),
				mQQAuth.getQQToken());

		yxApi = YXAPIFactory.createYXAPI(context.getApplicationContext(),
				"YOUR_YIXIN_APP_ID");
		api = WXAPIFactory.createWXAPI(context.getApplicationContext(), null);
		// The WeChat share methods below send through this registered instance.
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	/**
	 * The share panel; null until showPanel first runs, and null again after setContext(null).
	 */
	private Dialog dialog;

	/**
	 * Callback through which the Sina, QQ Weibo and Renren image shares pass back the URL of the
	 * uploaded image.
	 */
	public static interface SnsPostListener {
		public void onStart();

		/**
		 * 分享完成
		 * 
		 * @param platform
		 *            平台名称
		 * @param imageUrl
		 *            图片地址
		 */
		public void onComplete(SHARE_MEDIA platform, String imageUrl);
	}

	/**
	 * Receives panel taps. It must be set before the user taps an item, because onClick calls it
	 * without a null check.
	 */
	private SnsItemClickListener snsItemClickListener;

	public SnsItemClickListener getSnsItemClickListener() {
		return snsItemClickListener;
	}

	public void setSnsItemClickListener(
			SnsItemClickListener snsItemClickListener) {
		this.snsItemClickListener = snsItemClickListener;
	}

	/**
	 * One method per panel item, in the same order as the views array and the switch cases in
	 * showPanel.
	 */
	public static interface SnsItemClickListener {
		void qZoneItemClickListener();

		void qqItemClickListener();

		void weixinItemClickListener();

		void wxCircleItemClickListener();

		void sinaItemClickListener();

		void qqWeiboItemClickListener();

		void renrenItemClickListener();

		void smsItemClickListener();

		void mailItemClickListener();

		void yixinItemClickListener();

		void yxCircleItemClickListener();

		void copyAppAdressToClipboard();

		void saveItemClickListener();

		void collectItemClickListener();
	}

	/**
	 * Builds and shows the share dialog, anchored to the bottom of the screen, unless one is
	 * already showing. Views are looked up by resource name, so the layout "my_share_panel" must
	 * contain every listed item id.
	 */
	public void showPanel() {
		// Continues when there is no dialog yet or the previous one was dismissed. A visible
		// dialog returns early, so a second panel never opens over the first.
		if (dialog == null || !dialog.isShowing()) {
		} else {
			return;
		}
		final Context context = _context;

		LinearLayout rootView = (LinearLayout) LayoutInflater.from(context)
				.inflate(
						getResourceId(context, "my_share_panel", "layout"),
						null);
		// Minimums larger than any screen make the root layout grow to the full size the dialog
		// window allows.
		rootView.setMinimumWidth(10000);
		rootView.setMinimumHeight(10000);

		// An item's position in this array becomes its view id below and selects its switch case:
		// the qzone item gets 0 and the collect item gets 13. Reordering this array requires the
		// same change in the switch.
		View[] views = new View[] {
				/* 1 qq空间 */rootView.findViewById(getResourceId(context,
						"share_panel_item_qzone", "id")),
				/* 2 分享至qq */rootView.findViewById(getResourceId(context,
						"share_panel_item_qq", "id")),
				/* 3 分享至微信 */rootView.findViewById(getResourceId(context,
						"share_panel_item_wechat", "id")),
				/* 4 分享至微信朋友圈 */rootView.findViewById(getResourceId(context,
						"share_panel_item_wxcircle", "id")),
				/* 5 分享到新浪微博 */rootView.findViewById(getResourceId(context,
						"share_panel_item_sina", "id")),
				rootView.findViewById(getResourceId(context,
						"share_panel_item_qqweibo", "id")), /* 6分享至qq微博 */
				rootView.findViewById(getResourceId(context,
						"share_panel_item_renren", "id")), /* 7 分享至人人 */
				rootView.findViewById(getResourceId(context,
						"share_panel_item_sms", "id")), /* 8 短信 */
				rootView.findViewById(getResourceId(context,
						"share_panel_item_mail", "id")),/* 9 邮件 */
				rootView.findViewById(getResourceId(context,
						"share_panel_item_yixin", "id")),/* 10 易信 */
				rootView.findViewById(getResourceId(context,
						"share_panel_item_yxcircle", "id")),/* 11 易信朋友圈 */
				rootView.findViewById(getResourceId(context,
						"share_panel_item_copy", "id")),/* 12 复制 */
				rootView.findViewById(getResourceId(context,
						"share_panel_item_save", "id")),/* 13 保存 */
				rootView.findViewById(getResourceId(context,
						"share_panel_item_collect", "id")),/* 14 收藏 */
		};

		View.OnClickListener cListener = new View.OnClickListener() {
			public void onClick(View v) {
				// Every tap closes the panel first, then dispatches on the index-based id.
				dialog.dismiss();
				switch (v.getId()) {
				case 0:
					snsItemClickListener.qZoneItemClickListener();
					break;
				case 1:
					snsItemClickListener.qqItemClickListener();
					break;
				case 2:
					snsItemClickListener.weixinItemClickListener();
					break;
				case 3:
					snsItemClickListener.wxCircleItemClickListener();
					break;
				case 4:
					snsItemClickListener.sinaItemClickListener();
					break;
				case 5:
					snsItemClickListener.qqWeiboItemClickListener();
					break;
				case 6:
					snsItemClickListener.renrenItemClickListener();
					break;
				case 7:
					snsItemClickListener.smsItemClickListener();
					break;
				case 8:
					snsItemClickListener.mailItemClickListener();
					break;
				case 9:
					snsItemClickListener.yixinItemClickListener();
					break;
				case 10:
					snsItemClickListener.yxCircleItemClickListener();
					break;
				case 11:
					snsItemClickListener.copyAppAdressToClipboard();
					break;
				case 12:
					snsItemClickListener.saveItemClickListener();
					break;
				case 13:
					snsItemClickListener.collectItemClickListener();
					break;
				}
			}
		};

		// 用位置序号作为控件id，供点击回调区分
		int idx = 0;
		// Each view's layout id is overwritten with its index, so these views can no longer be
		// found by their resource ids afterwards.
		for (View v : views) {
			v.setId(idx++);
			v.setOnClickListener(cListener);
		}

		// Fills display metrics from the activity's window. The cast requires the context to be an
		// Activity.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		// R.style.customDialog is resolved at compile time, unlike the layout and item ids above,
		// which are looked up by name at run time.
		dialog = new Dialog(context, R.style.customDialog);
		// Tapping outside the panel dismisses it.
		dialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();

		wlp.x = 0;
		wlp.y = -1;

		// Places the panel at the bottom edge of the screen.
		wlp.gravity = Gravity.BOTTOM;

		dialog.setContentView(rootView);
		dialog.show();
	}

	// ///////////////////////////////////QQ空间/////////////////////////////////
	public void QZoneShareUrl(final ShareMediaUrl sm) {
		// Shares a link to Qzone with a title, a summary and one remote image; the image list
		// always holds exactly one entry, the image URL from sm. The result callbacks are empty,
		// so success and failure are not reported.
		final Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("title", sm.getTitle());// 必填
		bundle.putString("targetUrl", sm.getTargetUrl());// 必填
		bundle.putString("appName", sm.getAppName());// 应用名称(选填）
		bundle.putString("summary", sm.getTextContent());// 摘要（选填）

		ArrayList<String> list = new ArrayList<String>();
		list.add(sm.getImagUrl());
		bundle.putStringArrayList("imageUrl", list);

		// The cast needs an Activity context.
		mTencent.shareToQzone((Activity)_context, bundle, new IUiListener() {
			public void onError(UiError e) {
			}
			public void onComplete(Object response) {
			}
			public void onCancel() {
			}
		});
	}

	/**
	 * Shares a bitmap to Qzone by writing it to a temporary JPEG and passing its local path as the
	 * only image. The temp file is deleted in each callback outcome: error, completion or cancel.
	 */
	public void QZoneShareImage(final ShareMediaImage sm) {
		final Bundle bundle = new Bundle();

		final File imageFile = createImageFile(sm.getBm());
		// createImageFile returns null when no external storage is mounted or the write fails. In
		// the storage case it has already shown its own toast, so two toasts appear.
		if (imageFile == null) {
			Toast.makeText(_context, "分享失败", Toast.LENGTH_SHORT).show();
			return;
		}

		bundle.putInt("req_type", 1);
		bundle.putString("title", sm.getTitle());// 必填
		bundle.putString("targetUrl", sm.getTargetUrl());// 必填
		bundle.putString("appName", sm.getAppName());// 应用名称(选填）
		bundle.putString("summary", sm.getTextContent());// 摘要（选填）

		ArrayList<String> list = new ArrayList<String>();
		list.add(imageFile.getAbsolutePath());
		bundle.putStringArrayList("imageUrl", list);

		mTencent.shareToQzone((Activity)_context, bundle, new IUiListener() {
			public void onError(UiError e) {
				imageFile.delete();
			}
			public void onComplete(Object response) {
				imageFile.delete();
			}
			public void onCancel() {
				imageFile.delete();
			}
		});
	}

	// ///////////////////////////////////QQ/////////////////////////////////
	public void QQShareUrl(final ShareMediaUrl sm) {
		// Shares a link with a remote image URL to QQ. Only errors are toasted, and any exception
		// while building or sending is only logged.
		try {
			Bundle bundle = new Bundle();

			bundle.putString("title", sm.getTitle()); // 分享的标题
			bundle.putString("targetUrl", sm.getTargetUrl()); // 分享的URL
			bundle.putString("imageUrl", sm.getImagUrl()); // 分享图片的URL
			bundle.putString("appName", sm.getAppName()); // 应用名称
			bundle.putString("summary", sm.getTextContent());// 消息的具体描述
			mQQShare.shareToQQ((Activity)_context, bundle, new IUiListener() {
				public void onError(UiError error) {
					// Completion and cancel are silent; only the SDK's error message is shown.
					Toast.makeText(_context, "错误：" + error.errorMessage,
							Toast.LENGTH_SHORT).show();
				}
				public void onComplete(Object obj) {
				}
				public void onCancel() {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shares a bitmap to QQ as a local image file, with a title and app name but no summary or
	 * target URL. The temp file is deleted after error, completion or cancel.
	 */
	public void QQShareImage(final ShareMediaImage sm) {
		Bundle bundle = new Bundle();

		final File imageFile = createImageFile(sm.getBm());
		if (imageFile == null) {
			Toast.makeText(_context, "分享失败", Toast.LENGTH_SHORT).show();
			return;
		}

		bundle.putInt("req_type", 5);
		bundle.putString("title", sm.getTitle()); // 分享的标题
		bundle.putString("imageLocalUrl",
				imageFile.getAbsolutePath()); // 分享图片的本地路径
		bundle.putString("appName", sm.getAppName()); // 应用名称

		mQQShare.shareToQQ((Activity)_context, bundle, new IUiListener() {
			public void onError(UiError error) {
				Toast.makeText(_context, "错误：" + error.errorMessage,
						Toast.LENGTH_SHORT).show();
				imageFile.delete();
			}
			public void onComplete(Object obj) {
				imageFile.delete();
			}
			public void onCancel() {
				imageFile.delete();
			}
		});
	}

	// ///////////////////////////////////易信/////////////////////////////////
	// 分享至朋友圈 shareToCircle = true
	public boolean yixinShareUrl(boolean shareToCircle,
			final ShareMediaUrl sm, Bitmap orignalBmp) {
		// Returns true once the request has been handed to the Yixin client, not when the share
		// itself succeeds. A missing client or any exception leaves it false. The message carries
		// the image by URL, with an optional 100x100 thumbnail.
		boolean isSent = false;

		try {
			// A false result is treated as the client being absent: the user is asked to install
			// it and nothing is sent.
			boolean isRegisterApp = yxApi.registerApp();
			if (!isRegisterApp) {
				Toast.makeText(_context, "请先安装易信客户端", Toast.LENGTH_SHORT)
						.show();
			} else {
				YXImageMessageData imgObj = new YXImageMessageData();
				imgObj.imageUrl = sm.getImagUrl();

				YXMessage msg = new YXMessage();
				msg.messageData = imgObj;
				msg.description = sm.getTextContent();
				msg.title = sm.getTitle();
				if (orignalBmp != null) {
					Bitmap thumbBmp = Bitmap.createScaledBitmap(orignalBmp,
							100, 100, true);
					msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
				}

				SendMessageToYX.Req req = new SendMessageToYX.Req();
				// The transaction tag is "img" plus the current milliseconds, for example
				// "img12345" at 12345 ms.
				req.transaction = buildTransaction("img");
				req.message = msg;
				// Scene 1 posts to the circle, 0 to a chat, as chosen by shareToCircle.
				req.scene = shareToCircle ? 1 : 0;
				yxApi.sendRequest(req);
				isSent = true;
			}
		} catch (Exception e) {
			Toast.makeText(_context, "错误：" + e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}
		return isSent;
	}

	/**
	 * Sends the bitmap itself to Yixin, plus a 100x100 thumbnail scaled from the same bitmap with
	 * filtering. The return value has the same meaning as in yixinShareUrl.
	 */
	public boolean yixinShareImage(boolean shareToCircle,
			final ShareMediaImage sm) {
		boolean isSent = false;

		try {
			boolean isRegisterApp = yxApi.registerApp();
			if (!isRegisterApp) {
				Toast.makeText(_context, "请先安装易信客户端", Toast.LENGTH_SHORT)
						.show();
			} else {
				YXImageMessageData imgObj = new YXImageMessageData(sm.getBm());

				YXMessage msg = new YXMessage();
				msg.messageData = imgObj;
				msg.description = sm.getTextContent();
				msg.title = sm.getTitle();

				Bitmap thumbBmp = Bitmap.createScaledBitmap(sm.getBm(), 100,100, true);
				msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);

				SendMessageToYX.Req req = new SendMessageToYX.Req();
				req.transaction = buildTransaction("img");
				req.message = msg;
				req.scene = shareToCircle ? 1 : 0;
				yxApi.sendRequest(req);
				isSent = true;
			}
		} catch (Exception e) {
			Toast.makeText(_context, "错误：" + e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}
		return isSent;
	}

	// ///////////////////////////////////微信/////////////////////////////////

	public boolean weixinShareUrl(boolean shareToCircle,
			final ShareMediaUrl sm, Bitmap orignalBmp) {
		// Same flow as yixinShareUrl but for WeChat. It checks that the app is installed, sends an
		// image-by-URL message with an optional 100x100 thumbnail, and returns true once the
		// request is handed over. Exceptions are logged and shown as a toast.
		boolean isSent = false;
		try {
			if (!api.isWXAppInstalled()) {
				Toast.makeText(_context, "请先安装微信客户端", Toast.LENGTH_SHORT)
						.show();
			} else {

				WXImageObject imgObj = new WXImageObject();
				imgObj.imageUrl = sm.getImagUrl();

				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;
				msg.title = sm.getTitle();
				msg.description = sm.getTextContent();
				if (orignalBmp != null) {
					Bitmap thumbBmp = Bitmap.createScaledBitmap(orignalBmp,
							100, 100, true);
					msg.thumbData = MyUtil.bmpToByteArray(thumbBmp, true);
				}

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("img");
				req.message = msg;
				req.scene = shareToCircle ? 1 : 0;
				api.sendReq(req);
				isSent = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(_context, "错误：" + e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}
		return isSent;
	}

	public boolean weixinShareImage(boolean shareToCircle,
			final ShareMediaImage sm) {
		// The install check sits outside the try, so only exceptions thrown while building or
		// sending the message become toasts.
		boolean isSent = false;
		if (!api.isWXAppInstalled()) {
			Toast.makeText(_context, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
		} else {
			try {

				WXImageObject imgObj = new WXImageObject(sm.getBm());

				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;
				msg.title = sm.getTitle();
				msg.description = sm.getTextContent();

				// Here the thumbnail is scaled without filtering, unlike the other thumbnail
				// paths.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(sm.getBm(), 100,
						100, false);
				msg.thumbData = MyUtil.bmpToByteArray(thumbBmp, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("img");
				req.message = msg;
				req.scene = shareToCircle ? 1 : 0;
				api.sendReq(req);
				isSent = true;
			} catch (Exception e) {
				Toast.makeText(_context, "错误:" + e.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		}
		return isSent;
	}

	/**
	 * Shares a web page link to WeChat. The thumbnail, when present, is encoded as given, without
	 * scaling. The transaction is tagged "webpage" rather than "img".
	 */
	public boolean weixinShareWebpage(boolean shareToCircle,
			final ShareMediaWebpage sm) {
		boolean isSent = false;
		if (!api.isWXAppInstalled()) {
			Toast.makeText(_context, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
		} else {
			try {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = sm.getUrl();
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = sm.getTitle();
				msg.description = sm.getDescription();
				if (sm.getThumb() != null)
					msg.thumbData = MyUtil.bmpToByteArray(sm.getThumb(), true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = shareToCircle ? 1 : 0;
				api.sendReq(req);
				isSent = true;
			} catch (Exception e) {
				Toast.makeText(_context, "错误:" + e.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		}
		return isSent;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 创建分享用的临时图片文件
	 * @param bm 要保存的图片
	 * @return 图片文件, 失败时返回null
	 */
	private File createImageFile(Bitmap bm) {
		File imageFile = null;

		// Without mounted external storage there is nowhere to write, so the caller gets null
		// after a toast.
		if (getSDCardPath() == null) {
			Toast.makeText(_context, "没有SD卡，无法分享", Toast.LENGTH_LONG).show();
			return null;
		}
		String strSDPath = getSDCardPath();
		// Makes the root end with a slash before the directory name is appended.
		if (!strSDPath.endsWith("/")) {
			strSDPath += "/";
		}
		String imageDir = strSDPath + tmpImageFile;
		File f = new File(imageDir);
		// Creates the directory on first use. Otherwise it deletes every plain file in it, so only
		// the newest share image remains; images handed to SMS or mail intents are cleared on the
		// next call. Subdirectories are left in place.
		if (!f.exists()) {
			f.mkdirs();
		} else {
			File fileArray[] = f.listFiles();
			if (fileArray != null) {
				for (int i = 0; i < fileArray.length; i++) {
					// 只删除文件
					if (fileArray[i].isFile()) {
						fileArray[i].delete();
					}
				}
			}
		}

		// The file name is the hash of the current milliseconds as a string. For example, "12"
		// hashes to 49*31+50 = 1569, giving "1569.jpg". Hashes can be negative, so the name may
		// begin with a minus sign.
		imageFile = new File(strSDPath + tmpImageFile + "/"
				+ String.valueOf(System.currentTimeMillis()).hashCode()
				+ ".jpg");
		FileOutputStream fos = null;
		boolean bError = false;
		try {
			// If a file of that name already exists, it is deleted and created again; a second
			// failure returns null without a toast.
			if (!imageFile.createNewFile()) {
				imageFile.delete();
				if (!imageFile.createNewFile()) {
					return null;
				}
			}
			fos = new FileOutputStream(imageFile);
			// Writes a JPEG at quality 90. Any exception thrown here or above marks the result as
			// an error.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		} catch (Exception e) {
			bError = true;
			e.printStackTrace();
		} finally {
			// The stream is closed on both success and error, and close failures are only logged.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// An exception discards the file reference; the partly written file stays on disk until
		// the next call's cleanup.
		if (bError)
			imageFile = null;
		return imageFile;
	}

	// ///////////////////////////////////
	// ////////////////////////////////////////////新浪微博/////////////////////////////////////
	// ///////////////////////////////////

	public void sinaWeiboShareImage(final ShareMediaImage sm,final SnsPostListener snsPostListener) {

		try {
			// Built on first use and after setContext(null) has cleared it; registration happens
			// only at creation.
			if (mWeiboShareAPI == null) {
				mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(_context,"YOUR_SINA_APP_KEY");
				mWeiboShareAPI.registerApp();
			}

			// Sina replies are told apart by how the JSON starts: a status list, a newly created
			// status, or anything else, which is shown raw.
			RequestListener listener = new RequestListener() {
				@Override
				public void onComplete(String jsonData) {
					if (!TextUtils.isEmpty(jsonData)) {
						if (jsonData.startsWith("{\"statuses\"")) { // 调用 StatusList#parse  解析字符串成微博列表对象
							StatusList statuses = StatusList
									.parse(jsonData);
							if (statuses != null
									&& statuses.total_number > 0) {
								Toast.makeText(
										_context,
										"获取微博信息条数: "
												+ statuses.statusList.size(),
										Toast.LENGTH_LONG).show();
							}
						} else if (jsonData
								.startsWith("{\"created_at\"")) {
							// A reply starting with created_at is the posted status; its
							// original_pic field is the hosted image URL passed to
							// snsPostListener.
							Toast.makeText(_context, "分享成功",
									Toast.LENGTH_LONG).show();
							// Parse failures are shown as toasts after the success toast has
							// already appeared; the listener is then not called.
							try {
								SinaWeiboShareResult res = JSonHelper.DeserializeJsonToObject(SinaWeiboShareResult.class, jsonData);
								String imageUrl = res.getOriginal_pic();
								if(snsPostListener!=null)
									snsPostListener.onComplete(SHARE_MEDIA.SinaWeibo, imageUrl);
							} catch (JsonParseException e) {
								Toast.makeText(_context, "错误："+e.getMessage(),Toast.LENGTH_LONG).show();
								e.printStackTrace();
							} catch (JsonMappingException e) {
								Toast.makeText(_context, "错误："+e.getMessage(),Toast.LENGTH_LONG).show();
								e.printStackTrace();
							} catch (IOException e) {
								Toast.makeText(_context, "错误："+e.getMessage(),Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}
						} else {
							Toast.makeText(_context, jsonData,
									Toast.LENGTH_LONG).show();
						}
					}
				}
				@Override
				public void onWeiboException(WeiboException e) {
					Toast.makeText(_context, "分享失败；" + e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			};

			// Without stored authorisation, the share waits for login. The new token is used for
			// the upload and then to fetch the user's profile, with no listener for that result.
			// Login errors and cancel end the share silently.
			if (!loginHelper.isOauthed(SHARE_MEDIA.SinaWeibo)) {
				loginHelper.sinaLoginin(new LoginHelper.SinaLoginListener() {
					public void onCompete(Oauth2AccessToken token) {
						Toast.makeText(_context, "分享中...",
								Toast.LENGTH_SHORT).show();
						sinaWeiboShareImage(listener, sm, token);

						loginHelper.getSinaUserInfo(token, null);
					}
					public void onError() {
					}
					public void onCancel() {
					}
				});
			} else {
				Toast.makeText(_context, "分享中...", Toast.LENGTH_SHORT).show();
				// When already authorised, the token is read from AccessTokenKeeper storage rather
				// than from LoginHelper.
				sinaWeiboShareImage(listener, sm,
						AccessTokenKeeper.readAccessToken(_context));
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(_context, "错误 :" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 分享一张带图片的微博
	 * 
	 * @param listener
	 */
	private void sinaWeiboShareImage(RequestListener listener,
			ShareMediaImage sm, Oauth2AccessToken token) {
		// Posts sm's text and bitmap as a new status; the reply reaches the listener built by the
		// public overload.
		StatusesAPI mStatusesAPI = new StatusesAPI(token);
		mStatusesAPI.upload(sm.getTextContent(), sm.getBm(), null,
				null, listener);
	}

	// ///////////////////////////////////
	// ////////////////////////////////////////////qq微博/////////////////////////////////////
	// ///////////////////////////////////

	/**
	 * qq微博分享网页,分享一张带链接的图片
	 * @param sm
	 */
	public void qqWeiboShareUrl(final ShareMediaUrl sm) {
		// Same login-then-share pattern as Sina. When authorised but LoginHelper holds no token,
		// nothing is sent and no message is shown.
		if (!loginHelper.isOauthed(SHARE_MEDIA.qqWeibo)) {
			loginHelper.qqweiboLoginin(new LoginHelper.QQWeiboLoginListener() {
				public void onCompete(WeiboToken token, String openId) {
					qqWeiboShareUrl(sm, token);

					loginHelper.getQQWeiboUserInfo(token, null);
				}
				public void onError() {
				}
			});
		} else {
			if (loginHelper.getmQQWeiboToken() != null)
				qqWeiboShareUrl(sm, loginHelper.getmQQWeiboToken());
		}
	}

	/**
	 * Posts the text with a picture given by URL. The result toast shows success or the server's
	 * error message, which is empty when no result arrives.
	 */
	private void qqWeiboShareUrl(final ShareMediaUrl sm, WeiboToken token) {
		AccountModel account = new AccountModel(
				token.accessToken);
		WeiboAPI weiboAPI = new WeiboAPI(account);

		HttpCallback mCallBack = new HttpCallback() {
			@Override
			public void onResult(Object object) {
				// The callback receives an untyped object, which is cast to ModelResult; a null
				// result counts as failure.
				ModelResult result = (ModelResult) object;
				if (result != null && result.isSuccess()) {
					Toast.makeText(_context, "分享成功", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(
							_context,
							"分享失败：" + (result != null ? result.getError_message() : ""),
							Toast.LENGTH_LONG).show();
				}
			}
		};

		weiboAPI.addPicUrl(_context, sm.getTextContent(), "json", 0, 0,
				sm.getImagUrl(), 0, 0, mCallBack, null, 4);

	}

	/**
	 * Image variant of qqWeiboShareUrl with the same login handling; the listener is forwarded so
	 * the hosted image URL can be reported.
	 */
	public void qqWeiboShareImage(final ShareMediaImage sm,final SnsPostListener snsPostListener) {
		if (!loginHelper.isOauthed(SHARE_MEDIA.qqWeibo)) {
			loginHelper.qqweiboLoginin(new LoginHelper.QQWeiboLoginListener() {
				public void onCompete(WeiboToken token, String openId) {
					qqWeiboShareImage(sm, token,snsPostListener);

					loginHelper.getQQWeiboUserInfo(token, null);
				}
				public void onError() {
				}
			});
		} else {
			if (loginHelper.getmQQWeiboToken() != null)
				qqWeiboShareImage(sm, loginHelper.getmQQWeiboToken(),snsPostListener);
		}

	}

	private void qqWeiboShareImage(final ShareMediaImage sm, WeiboToken token,
			SnsPostListener snsPostListener) {
		Toast.makeText(_context, "分享中...", Toast.LENGTH_SHORT).show();
		try {
			AccountModel account = new AccountModel(
					token.accessToken);
			WeiboAPI weiboAPI = new WeiboAPI(account);
			HttpCallback mCallBack = new HttpCallback() {
				@Override
				public void onResult(Object object) {
					ModelResult result = (ModelResult) object;
					if (result != null && result.isSuccess()) {
						Toast.makeText(_context, "分享成功",
								Toast.LENGTH_SHORT).show();

						// On success, the result payload is parsed as QQWeiboShareResult and its
						// imgurl is passed to snsPostListener; parse errors only produce toasts.
						try {
							QQWeiboShareResult res = JSonHelper.DeserializeJsonToObject(
									QQWeiboShareResult.class, result.getObj().toString());
							if(snsPostListener!=null)
								snsPostListener.onComplete(SHARE_MEDIA.qqWeibo, res.getImgurl());
						} catch (JsonParseException e) {
							Toast.makeText(_context, "错误:" + e.getMessage(),Toast.LENGTH_LONG).show();
							e.printStackTrace();
						} catch (JsonMappingException e) {
							Toast.makeText(_context, "错误:" + e.getMessage(),Toast.LENGTH_LONG).show();
							e.printStackTrace();
						} catch (IOException e) {
							Toast.makeText(_context, "错误:" + e.getMessage(),Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
					} else {
						Toast.makeText(
								_context,
								"分享失败：" + (result != null ? result.getError_message() : ""),
								Toast.LENGTH_LONG).show();
					}
				}
			};

			weiboAPI.addPic(_context, sm.getTextContent(), "json", 0, 0,
					sm.getBm(), 0, 0, mCallBack, null, 4);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(_context, "错误:" + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

	// ///////////////////////////////////
	// ////////////////////////////////////////////人人/////////////////////////////////////
	// ///////////////////////////////////

	private void renrenShareUrl(final ShareMediaUrl sm) {
		// Uses RennClient's own login flow rather than LoginHelper. It registers a listener that
		// shares after a successful login, then starts the login from the activity.
		if (!RennClient.getInstance(_context).isLogin()) {
			RennClient.getInstance(_context).setLoginListener(
					new RennClient.LoginListener() {
						@Override
						public void onLoginSuccess() {
							Toast.makeText(_context, "登录成功",
									Toast.LENGTH_SHORT).show();
							renrenShareUrl(sm, 0);
						}
						@Override
						public void onLoginCanceled() {
							Toast.makeText(_context, "取消登录",
									Toast.LENGTH_SHORT).show();
						}
					});
			RennClient.getInstance(_context).login((Activity) _context);
		} else {
			renrenShareUrl(sm, 0);
		}
	}

	/**
	 * The int only selects this overload; its value is not read. The shared URL is sm's image URL,
	 * not its target URL, with the text as the comment.
	 */
	private void renrenShareUrl(final ShareMediaUrl sm, int i) {
		PutShareUrlParam putShareUrlParam = new PutShareUrlParam();
		putShareUrlParam.setComment(sm.getTextContent());
		putShareUrlParam.setUrl(sm.getImagUrl());

		try {
			RennClient
					.getInstance(_context)
					.getRennService()
					.sendAsynRequest(putShareUrlParam, new RennExecutor.CallBack() {
						@Override
						public void onSuccess(RennResponse response) {
							Toast.makeText(_context, "分享成功",
									Toast.LENGTH_SHORT).show();
						}
						@Override
						public void onFailed(String errorCode, String errorMessage) {
							Toast.makeText(_context, "分享失败:" + errorMessage,
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (RennException e) {
			Toast.makeText(_context, "错误:" + e.getMessage(), Toast.LENGTH_LONG)
					.show();
			e.printStackTrace();
		}

	}

	/**
	 * 分享一张图到人人
	 * @param sm
	 * @param snsPostListener
	 */
	public void renrenShareImage(final ShareMediaImage sm,final SnsPostListener snsPostListener) {
		// Checks Renren authorisation through LoginHelper. After a login it shares, then fetches
		// the profile for the returned user id.
		if (!loginHelper.isOauthed(SHARE_MEDIA.Renren)) {
			loginHelper.renrenLoginin(new LoginHelper.RenrenLoginListener() {
				public void onCompete(AccessToken accessToken, String userId) {
					renrenShareImage2(sm, snsPostListener);

					loginHelper.getRenrenUserInfo(userId, null);
				}
				public void onCancel() {
				}
			});
		} else {
			renrenShareImage2(sm, snsPostListener);
		}

	}

	/**
	 * Uploads the bitmap as a photo from a temporary file. The file is deleted when the service
	 * reports success or failure.
	 */
	private void renrenShareImage2(final ShareMediaImage sm,final SnsPostListener snsPostListener) {
		Toast.makeText(_context, "分享中...", Toast.LENGTH_SHORT).show();

		final File imageFile = createImageFile(sm.getBm());
		if (imageFile == null) {
			Toast.makeText(_context, "分享失败", Toast.LENGTH_SHORT).show();
			return;
		}

		UploadPhotoParam param = new UploadPhotoParam();
		param.setFile(imageFile);
		param.setDescription(sm.getTextContent());
		try {
			RennClient.getInstance(_context).getRennService()
					.sendAsynRequest(param, new RennExecutor.CallBack() {
						@Override
						public void onSuccess(RennResponse response) {

							Toast.makeText(_context, "分享成功",
									Toast.LENGTH_SHORT).show();
							imageFile.delete();
							
							try {
								// The hosted URL is read from the first entry of the response's
								// "images" array. A missing field is only logged, and the listener
								// is then not called.
								JSONArray imageArray = response.getResponseObject().getJSONArray("images");
								JSONObject jsonObject = (JSONObject)imageArray.get(0);
								String imageUrl = jsonObject.getString("url");
								if(snsPostListener!=null)
									snsPostListener.onComplete(SHARE_MEDIA.Renren, imageUrl);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onFailed(String errorCode, String errorMessage) {
							Toast.makeText(_context, "分享失败:" + errorMessage,
									Toast.LENGTH_SHORT).show();
							imageFile.delete();
						}
					});
		} catch (RennException e) {
			Toast.makeText(_context, "分享失败：" + e.getMessage(),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	// ///////////短信///////////

	public void smsShareImage(ShareMediaImage sm) {
		// The temp file is left for the receiving app; it is removed when createImageFile next
		// empties the directory.
		final File imageFile = createImageFile(sm.getBm());
		if (imageFile == null) {
			Toast.makeText(_context, "分享失败", Toast.LENGTH_SHORT).show();
			return;
		}

		// "subject" and "sms_body" are plain extras for messaging apps, sent alongside the image
		// stream.
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
		intent.putExtra("subject", sm.getTitle());
		intent.putExtra("sms_body", sm.getTextContent());
		intent.setType("image/jpeg");
		PackageManager packageManager = _context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				0);
		// Opens a chooser only if at least one activity accepts an image/jpeg send; otherwise the
		// user is told that no app is installed.
		if (list.size() > 0) {
			_context.startActivity(Intent.createChooser(intent, "分享到"));
		} else {
			Toast.makeText(_context, "你的手机没有安装短信程序，不能分享",
					Toast.LENGTH_SHORT).show();
		}
	}

	// ///////邮件///////////////
	public void mailShareImage(ShareMediaImage sm) {
		// Same as smsShareImage, but with the standard subject and text extras used by mail apps.
		final File imageFile = createImageFile(sm.getBm());
		if (imageFile == null) {
			Toast.makeText(_context, "分享失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
		intent.putExtra(Intent.EXTRA_SUBJECT, sm.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, sm.getTextContent());
		intent.setType("image/jpeg");
		PackageManager packageManager = _context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				0);
		if (list.size() > 0) {
			_context.startActivity(Intent.createChooser(intent, "分享到"));
		} else {
			Toast.makeText(_context, "你的手机没有安装邮件程序，不能分享",
					Toast.LENGTH_SHORT).show();
		}
	}

	// ///////复制///////////////
	public void copyTextToClip(String text) {
		ClipboardManager cpm = (ClipboardManager) _context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Nothing is copied if the clipboard service is unavailable.
		if (cpm != null) {
			cpm.setText(text);
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////

	private String buildTransaction(final String type) {
		// Appends the current milliseconds to type, or uses them alone when type is null, giving a
		// tag such as "img12345"; calls made in different milliseconds get different tags.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: (type + String.valueOf(System.currentTimeMillis()));
	}

	/**
	 * 获取SD卡根目录(目录为文件目录)
	 * @return SD卡根目录, 没有sdcard的时候, 返回null
	 */
	private String getSDCardPath() {
		// Returns the external storage root only when its state is exactly mounted; read-only or
		// removed storage gives null.
		String sDCardDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sDCardDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		}
		return sDCardDir;
	}

	/**
	 * Looks up a resource by name and type in the app's own package; getIdentifier returns 0 when
	 * the name is not found.
	 */
	private int getResourceId(Context context, String resName, String resType) {
		return context.getResources().getIdentifier(resName, resType,
				context.getPackageName());
	}
}
