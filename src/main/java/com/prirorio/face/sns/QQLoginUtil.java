/*
 * Wraps the Tencent QQ SDK for one Activity: login, reading the user's profile, and sharing to QQ
 * or Qzone. Login callbacks store the token and openid on the shared tencent instance, and
 * getUserInfo later reads them back. Sharing starts in shareContent and takes one of two paths.
 * Painted content goes through shareImage, shareToqq, addWatermark and saveBitmap to a local JPEG;
 * image or audio links go through shareImageUrl or shareAudio. Both paths end in share. saveBitmap
 * sets saveFile, and shareToqq reads it straight afterwards, so the save must come first.
 */
package com.prirorio.face.sns;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.prirorio.face.R;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.WatermarkUtil;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class QQLoginUtil {
    /**
     * Directory holding the saved share image. It stays null until saveBitmap runs, and shareToqq
     * builds the image path from it.
     */
    private File saveFile;
    /**
     * Its ".jpg" extension is what makes writeBitmap encode the file as JPEG at quality 75.
     */
    private String qqLocalPath = "qq_image.jpg";
    private int THUMB_SIZE = 100;
    /**
     * Created in the constructor and left null if creation throws. share recreates it when null,
     * and getUserInfo returns early when it is null.
     */
    private Tencent tencent;
    private Activity context;
    public QQLoginUtil(Activity context){
        // Any exception while creating the SDK instance is caught and written to a file through
        // DialogUtil, so the constructor itself never throws.
        try {
            System.out.println("====QQLoginUtil==22222==YOUR_QQ_APP_ID");
            this.context = context;
            System.out.println("====QQLoginUtil==33333==" + (this.context instanceof Activity));
            // Binds the SDK instance to the hosting Activity, which is also passed to every later
            // login, share and logout call.
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.context);
            System.out.println("====QQLoginUtil====YOUR_QQ_APP_ID");
            System.out.println("====QQLoginUtil==44444==" + (tencent == null));
        }catch (Exception e){
            try {
                DialogUtil.writeInfoToSDCard("bbbbbbb", e.getStackTrace().toString());
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

     }

    public Tencent getTencent(){
         return tencent;
    }

    public void logOut(){
        // Logs out only when there is a live session; otherwise the call does nothing.
        if(tencent.isSessionValid()){
            tencent.logout(context);
        }
    }
    /**
     * Holds the listener built by the most recent QQLogin call that actually had to log in. The
     * listener used by QQLoginNotAdjustHasLogin is never stored here.
     */
    public IUiListener iUiListener;
    /**
     * Always starts the QQ login UI, even when a session is already valid. QQLogin skips the UI in
     * that case.
     */
    public void QQLoginNotAdjustHasLogin(final LoginListener listener) {

        tencent.login(context, "all", new IUiListener() {
            @Override
            public void onError(UiError uiError) {
                listener.onError();
            }

            @Override
            public void onComplete(Object o) {
                try {
                    JSONObject jsonObject = (JSONObject) o;
                    String token = jsonObject.getString("access_token");
                    String expires = jsonObject.getString("expires_in");
                    String openId = jsonObject.getString("openid");
                    // The token and openid are stored only when all three values are non-empty.
                    // onComplete still fires when one is empty, so a success callback does not
                    // prove a valid session. A missing key makes getString throw, which is
                    // reported as onError.
                    if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                            && !TextUtils.isEmpty(openId)) {
                        tencent.setAccessToken(token, expires);
                        tencent.setOpenId(openId);
                    }
                    // Login reports success with a null map; profile fields come only from
                    // getUserInfo.
                    listener.onComplete(null);

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError();
                }

            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }
    public void QQLogin(final LoginListener listener) {
        // With a valid session the listener gets onComplete(null) right away, and no login UI or
        // iUiListener is created.
        if (!tencent.isSessionValid()) {

            iUiListener = new IUiListener() {
                @Override
                public void onError(UiError uiError) {
                    listener.onError();
                }

                @Override
                public void onComplete(Object o) {
                    try {
                        JSONObject jsonObject = (JSONObject) o;
                        String token = jsonObject.getString("access_token");
                        String expires = jsonObject.getString("expires_in");
                        String openId = jsonObject.getString("openid");
                        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                                && !TextUtils.isEmpty(openId)) {
                            tencent.setAccessToken(token, expires);
                            tencent.setOpenId(openId);
                        }
                        listener.onComplete(null);

                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onError();
                    }

                }

                @Override
                public void onCancel() {
                    listener.onCancel();
                }
            };


            // Requests the "all" scope, the same as QQLoginNotAdjustHasLogin.
            tencent.login(context, "all", iUiListener);



        } else {
            listener.onComplete(null);
        }
    }

    /**
     * Shared by the login and profile calls: onComplete gets null from both login methods and a
     * filled map from getUserInfo.
     */
    public interface LoginListener {
        void onComplete(HashMap<String, String> map);

        void onError();

        void onCancel();
    }

    /**
     * Needs a valid session from an earlier login. If tencent is null or the session is invalid,
     * the method returns and the listener is never called.
     */
    public void getUserInfo(final LoginListener listener) {
        if (null == tencent)
            return;
        if (tencent.isSessionValid()) {
            UserInfo mInfo = new UserInfo(context, tencent.getQQToken());
            mInfo.getUserInfo(new IUiListener() {
                @Override
                public void onError(UiError uiError) {
                    listener.onError();
                }

                @Override
                public void onComplete(Object o) {
                    try {
                        JSONObject jsonObject = (JSONObject) o;
                        // Any ret other than 0 only shows a toast, and none of the listener's
                        // methods is called.
                        int ret = jsonObject.getInt("ret");
                        if (ret == 0) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("nickname", jsonObject.getString("nickname"));
                            // The map renames fields: "gender" is stored as "sex", and
                            // "figureurl_qq_2" is stored as "figureurl".
                            map.put("sex", jsonObject.getString("gender"));
                            map.put("figureurl", jsonObject.getString("figureurl_qq_2"));
                            // openid comes from the SDK session stored at login, not from the
                            // profile response.
                            map.put("openid", tencent.getOpenId());
                            listener.onComplete(map);
                        } else {
                            ToastUtil.showToastMessage(context, "qq登陆异常");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onError();
                    }


                }

                @Override
                public void onCancel() {
                    listener.onCancel();
                }
            });
        }
    }

    /**
     * Progress dialog created lazily by shareImage and reused on later calls. It stays visible
     * while the image loads.
     */
    public DialogUtil.MyAlertDialog alertDialog;
    /**
     * The final step of every share path. It recreates the SDK instance if the constructor left it
     * null, and it null-checks the listener in every callback.
     */
    public void share(Bundle params, final ShareResultListener listener){
        try {
            if(tencent==null) {
                tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
            }

            tencent.shareToQQ(context, params, new IUiListener() {
                @Override
                public void onError(UiError uiError) {
                    if (listener != null) {
                        System.out.println("==onError===" + uiError.errorMessage);
                        // On error the SDK's message is shown to the user as a long toast before
                        // onFail is called.
                        Toast.makeText(context, uiError.errorMessage, Toast.LENGTH_LONG).show();
                        listener.onFail();
                    }
                }

                @Override
                public void onComplete(Object o) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }

                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        }catch (Exception e){
            try {
                DialogUtil.writeInfoToSDCard("hhhhhhhhhhh", e.getStackTrace().toString());
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    // 2 = audio, 1 = image, -1 = nothing to share
    private int getShareType(ShareContent shareContent) {
        // Audio is checked first, so content that has both an audio URL and an image URL is shared
        // as audio.
        if (shareContent.getAudioUrl() != null) {
            return 2;
        }
        if (shareContent.getImageUrl() != null) {
            return 1;
        }
        return -1;
    }

    /**
     * isPaint takes precedence over the URL type. When neither path applies (type -1), nothing is
     * shared and the listener gets no callback.
     */
    public void shareContent(int isHuiyuan,ShareContent content, boolean isShareToQzone, ShareResultListener listener,String strMobile) {

        try {
            int type = getShareType(content);
            boolean isPaint = content.isPaint;
            if (isPaint) {
                shareImage(isHuiyuan,content, isShareToQzone, listener, strMobile);
                return;
            }
            switch (type) {
                case 1://分享图片链接
                    shareImageUrl(content, isShareToQzone, listener);
                    break;
                case 2://分享音频
                    shareAudio(content, isShareToQzone, listener);
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            try {
                DialogUtil.writeInfoToSDCard("cccccc", e.getStackTrace().toString());
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Loads the image asynchronously with Glide, then shares a watermarked copy. Both the loaded
     * and the failed outcome go on to shareToqq, so a failed load still shares something.
     */
    public void shareImage(final int isHuiyuan,final ShareContent content, final boolean isShareToQzone, final ShareResultListener listener, final String strMobile) {
        try {
            if (alertDialog == null) {
                alertDialog = DialogUtil.createDialog(context);
            }
            alertDialog.show();
            Glide.with(context).load(content.getImageUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    try{
                        Bitmap argbBitmap = resource;
                        // A bitmap that is not ARGB_8888 is replaced by a mutable ARGB_8888 copy
                        // before watermarking. A bitmap already in ARGB_8888 is passed on as it
                        // is.
                        if (resource != null && resource.getConfig() != Bitmap.Config.ARGB_8888) {
                            argbBitmap = resource.copy(Bitmap.Config.ARGB_8888, true);
                        }
                        shareToqq(isHuiyuan, argbBitmap, content, isShareToQzone, listener, strMobile);
                        // The dialog is dismissed only after shareToqq returns. If shareToqq
                        // throws, the exception is logged and the dialog is not dismissed here.
                        alertDialog.dismiss();
                    }catch (Exception e){
                        try {
                            DialogUtil.writeInfoToSDCard("fffffff", e.getStackTrace().toString());
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                     try{
                         // Passing null makes shareToqq fall back to the launcher icon, so the
                         // share goes ahead without the remote image.
                         shareToqq(isHuiyuan, null, content, isShareToQzone, listener, strMobile);
                         alertDialog.dismiss();
                     }catch (Exception e1){
                         try {
                             DialogUtil.writeInfoToSDCard("eeeeeee", e1.getStackTrace().toString());
                         } catch (IOException e11) {
                             e11.printStackTrace();
                         }
                     }
                }
            });
        }catch (Exception e){
            try {
                DialogUtil.writeInfoToSDCard("ddddd", e.getStackTrace().toString());
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }
    /**
     * For any value other than 2, the bundled watermark image is scaled to bmp and drawn at the
     * bottom right.
     */
    public Bitmap addWatermark(Bitmap bmp,int isHuiyuan,String strMobile){
        Bitmap waterBmp = null;
        //2是会员
        if(2==isHuiyuan){
            // When isHuiyuan is 2, strMobile is drawn as text at the bottom right and no watermark
            // image is used.
            bmp = WatermarkUtil.drawTextToRightBottom(context, bmp, strMobile);
        }else{
            waterBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.watermark);
            waterBmp = WatermarkUtil.zoomImg(waterBmp, bmp);
            bmp =WatermarkUtil.createWaterMaskRightBottom(context, bmp, waterBmp, 0, 5,strMobile);
        }
        return bmp;
    }
    /**
     * Substitutes the launcher icon for a null bitmap, then watermarks, saves and shares it as a
     * local image. If the saved file is not found, the listener gets onFail and nothing is shared.
     */
    private void shareToqq(int isHuiyuan,Bitmap bmp, ShareContent content, boolean isShareToQzone, ShareResultListener listener, String strMobile) {
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        }
        bmp = addWatermark(bmp,isHuiyuan,strMobile);
        saveBitmap(bmp);
        // writeBitmap reports failures only through printStackTrace, so checking that the file
        // exists is the only sign that the save worked.
        if (!new File(saveFile, qqLocalPath).exists()) {
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        // Rebuilds the same path that saveBitmap wrote to: saveFile, a separator, then
        // qq_image.jpg.
        params.putString("imageLocalUrl", saveFile.getAbsolutePath() + File.separator + qqLocalPath);
        params.putString("appName", ShareContent.appName);
        // Default flag for a QQ share; the Qzone branch below overwrites it with its own value.
        params.putInt("cflag", 0x02);
        if (isShareToQzone) {
            params.putInt("cflag", 0x01);
        }

        share(params, listener);
    }
    /**
     * Shares by link: a remote image URL plus the webpage URL as the target. cflag is set only for
     * Qzone.
     */
    public void shareImageUrl(ShareContent content, boolean isShareToQzone, ShareResultListener listener) {
        Bundle params = new Bundle();
        params.putString("title", content.getTitle());
        params.putString("summary", content.getContent());
        params.putString("appName", ShareContent.appName);
        params.putString("imageUrl", content.getImageUrl());
        params.putInt("req_type", 1);
        params.putString("targetUrl", content.getWebpageUrl());

        if (isShareToQzone) {
            params.putInt("cflag", 0x01);
        }

        share(params, listener);
    }

    public void shareAudio(ShareContent content, boolean isShareToQzone, ShareResultListener listener) {
        Bundle params = new Bundle();
        params.putString("title", content.getTitle());
        params.putString("summary", content.getContent());
        params.putString("appName", ShareContent.appName);
        params.putString("imageUrl", content.getImageUrl());
        params.putInt("req_type", 2);
        // The audio URL is the share target, and the image URL only supplies the preview.
        params.putString("targetUrl", content.getAudioUrl());
        if (isShareToQzone) {
            params.putInt("cflag", 0x01);
        }

        share(params, listener);
    }
    /**
     * Picks external storage or the internal files dir, ensures the ".qq_local/data/" directory
     * exists under it, and writes the bitmap there as qq_image.jpg. It also sets saveFile as a
     * side effect.
     */
    public void saveBitmap(Bitmap mBitmap) {
        File file = null;

        // 判断SD卡是否可用
        if (isHaveSDCard()) {
            // Falls back to the app's internal files directory when external storage is not mounted.
            file = Environment.getExternalStorageDirectory();
        } else {
            file = context.getFilesDir();
        }

        // 文件名称
        String fileName = qqLocalPath;

        saveFile = new File(file.getPath() + "/.qq_local/data/");

        // A plain file at this path would block mkdirs, so it is deleted first. When nothing
        // exists at the path, delete does nothing and mkdirs creates the tree.
        if (!saveFile.isDirectory()) {
            saveFile.delete();
            saveFile.mkdirs();
        }

        // Tries creating the directory again if it is still missing after the step above.
        if (!saveFile.exists()) {
            saveFile.mkdirs();
        }

        writeBitmap(saveFile.getPath(), fileName, mBitmap);

    }
    // Writes the bitmap as PNG or JPEG, chosen by the file extension
    public static void writeBitmap(String path, String fileName, Bitmap bitmap) {
        // Creates the directory itself because, as a public static method, it can be called
        // without saveBitmap having prepared the path.
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        File imageFile = new File(path + File.separator + fileName);
        // Removes the previous image so each save produces a new file.
        if (imageFile.exists()) {
            imageFile.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            // The format comes from fileName's extension. For example, "qq_image.jpg" gives "jpg",
            // which is written as JPEG at quality 75. If the extension is missing or unrecognised,
            // the file is created but nothing is compressed into it, so it stays empty.
            if (fileName != null && !"".equals(fileName)) {
                int extPos = fileName.lastIndexOf(".");
                if (extPos != -1 && (extPos + 1) < fileName.length()) {
                    String ext = fileName.substring(extPos + 1).toLowerCase();
                    if ("png".equals(ext)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    } else if ("jpg".equals(ext) || "jpeg".equals(ext)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in every case, including when opening or compressing fails part
            // way.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 判断SD卡是否存在
     */
    public  boolean isHaveSDCard() {
        // Only MEDIA_MOUNTED counts as available, so read-only or missing external storage makes
        // saveBitmap use internal storage.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

}
