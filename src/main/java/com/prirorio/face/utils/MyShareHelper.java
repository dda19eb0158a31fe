/*
 * Shows a social-share panel for a card image and decides, for each panel item, how to package the
 * image and text and whether to also record the share on a backend. getInstance keeps one
 * process-wide MyShareHelper; each call points it at the given Context, and releaseSources clears
 * that Context. showPanel builds shared media objects, registers an anonymous item listener on the
 * wrapped ShareHelper and then opens the panel. When a user is logged in and the image is not a
 * head, most items call uploadShareToServer, which posts the image or an image link with a numeric
 * share-type code and passes the returned URL to a ShareToServerListener. QZone and qqWeibo share
 * only after that URL arrives; Renren and SinaWeibo upload after sharing; QQ starts the upload and
 * shares at once; the Weixin and Yixin items upload only if the share call returns true.
 */
package com.prirorio.face.utils;

import Model.ShareMediaImage;
import Model.ShareMediaUrl;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.tools.socialshare.LoginHelper;
import android.tools.socialshare.SHARE_MEDIA;
import android.tools.socialshare.ShareHelper;
import android.widget.Toast;

import com.prirorio.face.common.FHAPI;
import com.prirorio.face.common.GlobleEventObserver;
import com.prirorio.face.common.RTValues;
import com.prirorio.face.model.FeedBack;
import com.prirorio.face.model.ShareAddResult;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;

public class MyShareHelper {
    /**
     * Current Context, read by every callback when it runs rather than captured, so it reflects
     * the latest init or setContextNull call.
     */
    private Context mContext;
    /**
     * Created once in the constructor and kept for the instance's lifetime; only its Context is
     * swapped, so its login state and listeners survive screen changes.
     */
    private ShareHelper shareHelper;
    public ShareHelper getShareHelper() {
        return shareHelper;
    }
    public LoginHelper getLoginHelper(){
        return shareHelper.getLoginHelper();
    }

    /**
     * Reaches through the same long-lived ShareHelper, so callers get the SSO handler that belongs
     * to the panel currently shown.
     */
    public SsoHandler getSinaSsoHandler(){
        return shareHelper.getLoginHelper().getmSsoHandler();
    }
    private  static final String appName = "ExampleApp";
    private static final String appAdress = "http://app.example/";
    /**
     * Static, so it outlives any single Context; releaseSources clears its Context but keeps the
     * instance and its ShareHelper.
     */
    private static MyShareHelper myShareHelper = null;
    /**
     * The first call constructs the instance with the given Context; later calls reuse it and
     * re-point it. For example, calling from screen A and then from screen B leaves mContext set
     * to B, with the same ShareHelper in both cases.
     */
    public static MyShareHelper getInstance(Context context){
        if(myShareHelper == null) {
            myShareHelper = new MyShareHelper(context);
        }else{
            myShareHelper.init(context);
        }
        return myShareHelper;
    }
    private void init(Context context){
        // Skips the setContext call when the same Context is passed again. After releaseSources
        // mContext is null, so context.equals(null) is false and the Context is set again.
        if(!context.equals(this.mContext)){
            this.mContext = context;
            shareHelper.setContext(mContext);
        }
    }
    /**
     * Only drops Context references; the next getInstance call restores them through init.
     */
    public static void releaseSources(){
        if(myShareHelper!=null){
            myShareHelper.setContextNull();
        }
    }
    private void setContextNull(){
        this.mContext = null;
        this.shareHelper.setContext(null);
    }
    private MyShareHelper(Context context) {
        mContext = context;
        shareHelper = new ShareHelper(mContext);
    }

    /**
     * bm is the main image and bm2 an optional second image joined to it by Util.add2Bitmap.
     * cardId is sent as backId or backgroundId, and isHead turns off server recording and
     * collecting. The sm and smi objects are built once per call and captured by every handler.
     * Handlers change their text and bitmap in place, so changes made by one item carry over to
     * the next item tapped on the same panel.
     */
    public void showPanel(final Bitmap bm, final Bitmap bm2, final int cardId, final String content,final boolean isHead) {

        // Used only by the logged-in QZone and qqWeibo paths, which fill its image and target URL
        // from the upload response.
        final ShareMediaUrl sm = new ShareMediaUrl();
        sm.setAppName(appName);
        sm.setTextContent(content);
        sm.setTitle("来自ExampleApp的分享");

        // Shared image object carrying bm and the fixed target address; several handlers overwrite
        // its bitmap and text before sharing.
        final ShareMediaImage smi = new ShareMediaImage();
        smi.setBm(bm);
        smi.setAppName(appName);
        smi.setTextContent(content);
        smi.setTargetUrl(appAdress);
        smi.setTitle("来自ExampleApp的分享");
        ShareHelper.SnsItemClickListener snsItemClickListener = new ShareHelper.SnsItemClickListener() {
            @Override
            public void qqItemClickListener() {
                MobclickAgent.onEvent(mContext,"comic_share");
                // Same test used by most items: logged in and not a head image means the share is
                // also recorded on the server.
                if (RTValues.gLoginUser != null&&!isHead) {
                    // Uploads bm alone, not the joined image. The listener does nothing, so the QQ
                    // share below starts at once and does not wait for the upload.
                    uploadShareToServer(bm, content, cardId, SHARE_MEDIA.QQ, null, mContext, new ShareToServerListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onComplete(String url) {
                        }

                        @Override
                        public void onError() {
                        }
                    });
                    // This local smi hides the shared one: a fresh object with no text or target
                    // URL. Here bm2 is always joined, while the guest branch below joins it only
                    // when it is non-null.
                    ShareMediaImage smi = new ShareMediaImage();
                    smi.setTitle("来自ExampleApp的分享");
                    smi.setAppName(appName);
                    smi.setBm(Util.add2Bitmap(bm,bm2));
                    shareHelper.QQShareImage(smi);
                } else {
                    ShareMediaImage smi = new ShareMediaImage();
                    smi.setTitle("来自ExampleApp的分享");
                    smi.setAppName(appName);
                    if(bm2!=null){
                        smi.setBm(Util.add2Bitmap(bm,bm2));
                    }else{
                        smi.setBm(bm);
                    }
                    shareHelper.QQShareImage(smi);
                }
            }


            @Override
            public void qZoneItemClickListener() {
                MobclickAgent.onEvent(mContext,"comic_share");
                if (RTValues.gLoginUser != null&&!isHead) {
                    // Sharing is deferred to onComplete. The URL there is getImgUrl from the
                    // response because the media is not GetUrl. If the upload fails, onError is
                    // empty, so nothing is shared and only the failure toast from
                    // uploadShareToServer appears.
                    uploadShareToServer(bm, content, cardId, SHARE_MEDIA.QZone, null, mContext, new ShareToServerListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onComplete(String url) {
                            //腾讯QQ空间分享代码
                            sm.setImagUrl(url);
                            sm.setTargetUrl(url);
                            shareHelper.QZoneShareUrl(sm);
                        }

                        @Override
                        public void onError() {
                        }
                    });

                } else {
                    // Guest or head path: shares the local image directly with the app address as
                    // target, and makes no server call.
                    ShareMediaImage smi = new ShareMediaImage();
                    smi.setTitle("来自ExampleApp的分享");
                    smi.setAppName(appName);
                    smi.setTargetUrl(appAdress);
                    if(bm2!=null){
                        smi.setBm(Util.add2Bitmap(bm, bm2));
                    }else{
                        smi.setBm(bm);
                    }
                    shareHelper.QZoneShareImage(smi);
                }
            }

            @Override
            public void qqWeiboItemClickListener() {
                MobclickAgent.onEvent(mContext,"comic_share");
                if (RTValues.gLoginUser != null&&!isHead) {

                    // Sets the text on sm before the upload starts, so the later qqWeiboShareUrl
                    // call in onComplete sends the suffixed text.
                    sm.setTextContent(content + RTValues.operating + "@ExampleApp");

                    // Shown right away because the actual share waits for the upload round trip.
                    Toast.makeText(mContext, "分享中...", 0).show();


                    uploadShareToServer(bm, content, cardId, SHARE_MEDIA.qqWeibo, null, mContext, new ShareToServerListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onComplete(String url) {
                            //腾讯QQ微博分享代码
                            sm.setImagUrl(url);
                            sm.setTargetUrl(url);
                            shareHelper.qqWeiboShareUrl(sm);

                        }

                        @Override
                        public void onError() {
                        }
                    });

                } else {
                    // Changes the shared smi, so this suffixed text stays in place for any later
                    // item such as SMS or mail.
                    smi.setTextContent(content + RTValues.operating + "@ExampleApp");
                    shareHelper.qqWeiboShareImage(smi, null);
                }
            }

            @Override
            public void renrenItemClickListener() {
                // Guards against a Context cleared by releaseSources before the item is tapped.
                if(mContext!=null) {
                    smi.setTextContent(content + RTValues.operating + "@ExampleApp(000000000) ");


                    MobclickAgent.onEvent(mContext, "comic_share");
                    // Shares first, then records the share from the post listener using the image
                    // URL that the SNS share reports back.
                    shareHelper.renrenShareImage(smi, new ShareHelper.SnsPostListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete(SHARE_MEDIA shareMedia, String imageUrl) {

                            // Checked again because the post callback can arrive after
                            // releaseSources has cleared the Context.
                            if (mContext != null) {

                                if (RTValues.gLoginUser != null&&!isHead) {
                                    // Passes bm as null and imageUrl as the link, so
                                    // uploadShareToServer sends linkImg instead of a file and uses
                                    // type code 3.
                                    uploadShareToServer(null, content, cardId, SHARE_MEDIA.Renren, imageUrl, mContext, null);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void sinaItemClickListener() {
                //新浪微博分享代码
                smi.setTextContent(content + RTValues.operating + "@ExampleApp");
                // Same share-then-record flow as Renren, but with no Context guard before sharing.
                MobclickAgent.onEvent(mContext,"comic_share");
                //如果要监听是否发送成功就要使用此接口
                shareHelper.sinaWeiboShareImage(smi, new ShareHelper.SnsPostListener() {

                    @Override
                    public void onStart() {

                    }
                    @Override
                    public void onComplete(SHARE_MEDIA shareMedia, String imageUrl) {
                        if (mContext != null) {
                            if (RTValues.gLoginUser != null&&!isHead) {
                                // bm is null and imageUrl is given, so the server receives linkImg
                                // and type code 1.
                                uploadShareToServer(null, content, cardId, SHARE_MEDIA.SinaWeibo, imageUrl, mContext, null);
                            }
                        }
                    }
                });
            }
            @Override
            public void weixinItemClickListener() {
                MobclickAgent.onEvent(mContext,"comic_share");
                if (RTValues.gLoginUser != null&&!isHead) {


                    // Overwrites the shared smi bitmap with the joined image, and that bitmap
                    // stays for later items.
                    smi.setBm(Util.add2Bitmap(bm,bm2));
                    // The boolean passed is false here and true in wxCircleItemClickListener. The
                    // server is told only when the share call returns true.
                    boolean isSent = shareHelper.weixinShareImage(false, smi);
                    if (isSent) {
                        // Uploads bm alone, not the joined bitmap that was shared.
                        uploadShareToServer(bm, content, cardId, SHARE_MEDIA.Weixin, null, mContext, new ShareToServerListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onComplete(String url) {
                            }

                            @Override
                            public void onError() {
                            }
                        });
                    }
                }else {
                    if(bm2==null){
                        smi.setBm(bm);
                    }else{
                        smi.setBm(Util.add2Bitmap(bm,bm2));
                    }

                    shareHelper.weixinShareImage(false, smi);
                }


            }

            @Override
            public void wxCircleItemClickListener() {
                MobclickAgent.onEvent(mContext,"comic_share");
                if (RTValues.gLoginUser != null&&!isHead) {
                    // Same flow as weixinItemClickListener with the flag true, which records type
                    // code 4 instead of 5.
                    smi.setBm(Util.add2Bitmap(bm,bm2));
                    boolean isSent = shareHelper.weixinShareImage(true, smi);
                    if (isSent) {
                        uploadShareToServer(bm, content, cardId, SHARE_MEDIA.WeixinCircle, null, mContext, new ShareToServerListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onComplete(String url) {
                            }

                            @Override
                            public void onError() {
                            }
                        });
                    }
                }else {
                    if(bm2!=null){
                        smi.setBm(Util.add2Bitmap(bm,bm2));
                    }else{
                        smi.setBm(bm);
                    }
                    shareHelper.weixinShareImage(true, smi);
                }

            }
            @Override
            public void smsItemClickListener() {
                MobclickAgent.onEvent(mContext,"comic_share");
                // Sends smi as the earlier items left it, with no server call.
                shareHelper.smsShareImage(smi);
            }
            @Override
            public void mailItemClickListener() {
                MobclickAgent.onEvent(mContext,"comic_share");
                // Like SMS, reuses whatever bitmap and text the shared smi holds at this point.
                shareHelper.mailShareImage(smi);
            }

            @Override
            public void yixinItemClickListener() {
                MobclickAgent.onEvent(mContext,"comic_share");
                if (RTValues.gLoginUser != null&&!isHead) {
                    smi.setBm(Util.add2Bitmap(bm,bm2));
                    // Yixin pair mirrors the Weixin pair: false records code 8, and the circle
                    // variant with true records code 9.
                    boolean isSent = shareHelper.yixinShareImage(false, smi);
                    if (isSent) {
                        uploadShareToServer(bm, content, cardId, SHARE_MEDIA.Yixin, null, mContext, new ShareToServerListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onComplete(String url) {
                            }

                            @Override
                            public void onError() {
                            }
                        });
                    }
                }else {
                    if(bm2!=null){
                        smi.setBm(Util.add2Bitmap(bm,bm2));
                    }else{
                        smi.setBm(bm);
                    }
                    shareHelper.yixinShareImage(false, smi);
                }


            }

            @Override
            public void yxCircleItemClickListener() {
                MobclickAgent.onEvent(mContext,"comic_share");
                if (RTValues.gLoginUser != null&&!isHead) {
                    smi.setBm(Util.add2Bitmap(bm,bm2));
                    boolean isSent = shareHelper.yixinShareImage(true, smi);
                    if (isSent) {
                        uploadShareToServer(bm, content, cardId, SHARE_MEDIA.YixinCircle, null, mContext, new ShareToServerListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onComplete(String url) {
                            }

                            @Override
                            public void onError() {
                            }
                        });
                    }
                }else {
                    if(bm2!=null){
                        smi.setBm(Util.add2Bitmap(bm,bm2));
                    }else{
                        smi.setBm(bm);
                    }
                    shareHelper.yixinShareImage(true, smi);
                }

            }
            @Override
            public void copyAppAdressToClipboard() {
                // Calls the eight-argument overload directly. GetUrl falls to the default case, so
                // shareType is -1, and onComplete receives getShareUrl instead of getImgUrl.
                uploadShareToServer(bm, content, cardId, SHARE_MEDIA.GetUrl, null, mContext, new ShareToServerListener() {
                    @Override
                    public void onStart() {
                        Toast.makeText(mContext, "正在生成链接...", 0).show();
                    }
                    @Override
                    public void onComplete(String url) {
                        Toast.makeText(mContext, "生成成功，已复制到剪贴板", 0).show();
                        // Uses the android.content ClipboardManager, whose setText takes a
                        // CharSequence; the null check covers a missing service.
                        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (cm != null) {
                            cm.setText(url);
                        }
                    }

                    @Override
                    public void onError() {
                        Toast.makeText(mContext, "生成失败", 0).show();
                    }
                },true);
            }
            @Override
            public void saveItemClickListener() {
                // Created on the calling thread so the result can be posted back there from the
                // worker thread that writes the file.
                final Handler handler = new Handler();
                final AlertDialog alertDialog = Utils.createProcessingDialog(mContext);
                alertDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Saves only bm; bm2 is never joined on this path.
                        final boolean result = SDCardUtil.SaveBmToFile(bm, mContext);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (result) {
                                    Toast.makeText(mContext, "成功保存到图库！", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(mContext, "保存到图库失败", Toast.LENGTH_LONG).show();
                                }
                                // Dismissed after the toast, on the Handler's thread, whether the
                                // save succeeded or failed.
                                if (alertDialog != null && alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                }
                            }
                        });
                    }
                }).start();

            }
            @Override
            public void collectItemClickListener() {
                // Head images cannot be collected, so no request is sent.
                if(isHead){
                    Toast.makeText(mContext, "对不起，不能收藏头像", Toast.LENGTH_LONG).show();
                }else {
                    final AlertDialog alertDialog = Utils.createProcessingDialog(mContext);
                    alertDialog.show();
                    AsyncHttpClient client = new AsyncHttpClient();
                    RequestParams params = new RequestParams();
                    // Posts userId, backgroundId set to cardId, and a set to add to
                    // FHAPI.ShouCangScene_API.
                    params.add("userId", String.valueOf(RTValues.gLoginUser.getId()));
                    params.add("backgroundId", String.valueOf(cardId));
                    params.add("a", "add");
                    client.post(FHAPI.ShouCangScene_API, params, new BaseJsonHttpResponseHandler<FeedBack>() {

                        @Override
                        public void onCancel() {
                            super.onCancel();

                        }

                        @Override
                        public void onFailure(int i, Header[] headers, Throwable throwable, String s, FeedBack feedBack) {
                            Toast.makeText(mContext, "收藏失败", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onSuccess(int i, Header[] headers, String s, FeedBack feedBack) {
                            // Three outcomes: msg success with status 1 is a new collection and
                            // notifies GlobleEventObserver with cardId; msg nup with status 0 is a
                            // repeat; anything else is a failure.
                            if (feedBack.getMsg().equals("success") && feedBack.getStatus() == 1) {
                                Toast.makeText(mContext, "收藏成功", Toast.LENGTH_LONG).show();
                                GlobleEventObserver.onSouchangChange(true, cardId);

                            } else if (feedBack.getMsg().equals("nup") && feedBack.getStatus() == 0) {
                                Toast.makeText(mContext, "重复收藏", Toast.LENGTH_LONG).show();

                            } else {
                                Toast.makeText(mContext, "收藏失败", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        protected FeedBack parseResponse(String s, boolean b) {
                            // Turns the response body into FeedBack through JSonHelper before
                            // onSuccess or onFailure receives it.
                            return JSonHelper.DeserializeJsonToObject(FeedBack.class, s);
                        }

                        @Override
                        public void onFinish() {
                            // Runs after either outcome, so the processing dialog is closed
                            // whether the request succeeded or failed.
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                            super.onFinish();
                        }
                    });
                }
            }
        };

        // Set before showPanel so taps reach this call's closures; each showPanel call replaces
        // the listener from the previous call.
        shareHelper.setSnsItemClickListener(snsItemClickListener);
        shareHelper.showPanel();
    }

    private static void uploadShareToServer(Bitmap bm, String content, int cardId, SHARE_MEDIA shareMeida, String url, final Context context, final ShareToServerListener listener) {
        // Passes false as the final argument; only copyAppAdressToClipboard calls the
        // eight-argument form with true.
        uploadShareToServer(bm, content, cardId, shareMeida, url, context, listener, false);

    }
    private static void uploadShareToServer(Bitmap bm, String content, int cardId, final SHARE_MEDIA shareMeida, String url, final Context context, final ShareToServerListener listener,boolean isHead) {
        ByteArrayOutputStream outStream = null;
        InputStream inStream = null;
        try {
            RequestParams params = new RequestParams();
            // A non-null bm is JPEG-encoded at quality 100 in memory and attached as file_img
            // named 1.jpg. Otherwise a non-null url is sent as linkImg; with both null, no image
            // field is sent.
            if (bm != null) {
                outStream = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                inStream = new ByteArrayInputStream(outStream.toByteArray());
                params.put("file_img", inStream, "1.jpg");
            } else {
                if (url != null)
                    params.put("linkImg", url);
            }

            params.put("shareText", content);

            // Takes the user id from RTValues.gLoginUser when the request is built.
            params.put("userId", RTValues.gLoginUser.getId());
            params.put("backId", String.valueOf(cardId));
            // share type codes expected by the server; -1 when the media has no code
            int shareType = -1;
            // Maps media to server codes: WeixinCircle gives 4 and Weixin gives 5, so the two are
            // not in enum order. GetUrl and any other unlisted value keep -1.
            switch (shareMeida) {
                case SinaWeibo:
                    shareType = 1;
                    break;
                case qqWeibo:
                    shareType = 2;
                    break;
                case Renren:
                    shareType = 3;
                    break;
                case Weixin:
                    shareType = 5;
                    break;
                case WeixinCircle:
                    shareType = 4;
                    break;
                case QQ:
                    shareType = 6;
                    break;
                case QZone:
                    shareType = 7;
                    break;
                case Yixin:
                    shareType = 8;
                    break;
                case YixinCircle:
                    shareType = 9;
                    break;
                default:
                    break;
            }
            params.put("shareType", String.valueOf(shareType));
            // Sends the request asynchronously; the callbacks below report back to listener and
            // show toasts on context.
            HttpUtil.getClient().post("http://api.example/index.php/addCardShare", params, new AsyncHttpResponseHandler() {
                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    super.onStart();
                    if (listener != null) {
                        listener.onStart();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                    // A status other than 200 gets a fixed timeout message; otherwise the
                    // throwable's message is shown.
                    String msg = "";
                    if (statusCode != 200)
                        msg = "请求超时";
                    else
                        msg = throwable.getMessage();
                    Toast.makeText(context, "失败:" + msg, Toast.LENGTH_SHORT).show();
                    if (listener != null) {
                        listener.onError();

                    }
                }
                @Override
                public void onSuccess(final int i, final Header[] headers, final byte[] bytes) {

                    try {
                        // Decodes the bytes with the platform default charset. GetUrl passes the
                        // share page URL and every other media passes the image URL. A parse
                        // exception is only printed, so neither onComplete nor onError runs.
                        final ShareAddResult sar = JSonHelper.DeserializeJsonToObject(ShareAddResult.class, new String(bytes));
                        if (listener != null) {
                            if (shareMeida == SHARE_MEDIA.GetUrl) {
                                listener.onComplete(sar.getShareUrl());
                            } else {
                                listener.onComplete(sar.getImgUrl());
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        } catch (final Exception e) {
            // Catches exceptions thrown while building or sending the request, before any callback
            // runs, and reports them in a toast.
            e.printStackTrace();
            Toast.makeText(context, "错误：" + e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Callbacks from uploadShareToServer: onStart when the request begins, onError on HTTP
     * failure, and onComplete with the URL chosen by media type.
     */
    public interface ShareToServerListener {
        public void onStart();

        public void onError();

        public void onComplete(String url);
    }
}
