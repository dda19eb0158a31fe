/*
 * Builds the settings page shown inside a SlidingMenu. It covers logout, account and share-binding
 * screens, feedback, cache cleaning, update checking and the about page. onCreateView wires the
 * click handlers, captures the binding icons, creates the handler, fills the user's name and
 * figure, and registers with GlobleEventObserver. Each onResume recolours the binding icons by
 * authorization state. Cache cleaning runs on a CleanCacheThread that reports back through
 * MyHandler, while logout deletes the saved account data and restarts at WelcomActivity.
 */
package com.prirorio.face.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.tools.socialshare.LoginHelper;
import android.tools.socialshare.SHARE_MEDIA;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirorio.face.AboutActivity;
import com.prirorio.face.EditInfoActivity;
import com.prirorio.face.FeedbackActivity;
import com.prirorio.face.R;
import com.prirorio.face.ShareManageActivity;
import com.prirorio.face.WelcomActivity;
import com.prirorio.face.common.FHUserManager;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.common.GlobleEventObserver;
import com.prirorio.face.common.RTValues;
import com.prirorio.face.common.UploadManager;
import com.prirorio.face.utils.MyShareHelper;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.Util;
import com.prirorio.face.utils.Utils;
import com.prirorio.face.view.RoleView;
import com.prirorio.face.view.SlidingMenu;
import com.prirorio.interf.GlobleEventListenr;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.lang.ref.WeakReference;

public class SettingFragment extends Fragment implements GlobleEventListenr {
    private SlidingMenu mSlidingMenu;
    /**
     * Parallel to bind, unbind and imgs: index i is the same platform in all four arrays (0 Sina,
     * 1 QQ Weibo, 2 Renren), so their order and length must match.
     */
    SHARE_MEDIA[] flatform_sm = {
            SHARE_MEDIA.SinaWeibo,
            SHARE_MEDIA.qqWeibo,  SHARE_MEDIA.Renren, };
    // 显示用的资源文件
    private int[] bind = {
            R.drawable.account_sina1, R.drawable.account_qq1, R.drawable.account_renren1,};
    private int[] unbind = {
            R.drawable.account_sina, R.drawable.account_qq, R.drawable.account_renren,};

    private ImageView iv_qq;

    private ImageView iv_renren;


    private RoleView user_headImage;
    private ImageView iv_sina;

    private MyHandler handler;
    /**
     * 显示账号管理页的图标集合
     **/
    private ImageView[] imgs = null;

    /**
     * Non-null while a cleaning run is in progress, which blocks repeat clicks. MyHandler sets it
     * back to null after the run.
     */
    private CleanCacheThread cleanThread;
    private TextView tv_setting_size;
    private AlertDialog alertDialog;
    private Context context;
    private View topView;

    public void setmSlidingMenu(SlidingMenu slidingMenu) {
        this.mSlidingMenu = slidingMenu;
    }

    /**
     * The menu is passed by setter rather than through arguments. The slider click needs it, so
     * create the fragment here or call setmSlidingMenu before the user can tap.
     */
    public static SettingFragment newInstance(SlidingMenu slidingMenu) {
        SettingFragment fragment = new SettingFragment();
        fragment.setmSlidingMenu(slidingMenu);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView must run first: it assigns username_txt and user_headImage, which initData then
        // uses.
        topView = inflater.inflate(R.layout.activity_setting, null);
        context = getActivity();
        initView();
        findView(topView);
        initData();
        GlobleEventObserver.addUser(this);
        return topView;

    }

    public void findView(View view) {

        iv_sina = (ImageView) view.findViewById(R.id.iv_sina);
        iv_qq = (ImageView) view.findViewById(R.id.iv_qq);
        iv_renren = (ImageView) view.findViewById(R.id.iv_renren);
        imgs = new ImageView[]{iv_sina, iv_qq, iv_renren};
        tv_setting_size = (TextView) view.findViewById(R.id.tv_setting_size);
        // Handler() with no looper binds to the calling thread's looper. onCreateView runs on the
        // main thread, so handleMessage can touch views while the cleaning thread only posts
        // messages.
        handler = new MyHandler(getActivity(), tv_setting_size);
    }

    TextView username_txt;


    private void initView() {
        username_txt = (TextView) topView.findViewById(R.id.username_txt);
        // 侧滑菜单
        View slider = topView.findViewById(R.id.setting_sliding);
        slider.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSlidingMenu.showRightView(false);
            }
        });
        // 退出
        View bu = topView.findViewById(R.id.setting_exit_account);
        bu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // When pack downloads are running, the confirmation warns that they will stop, and
                // "是" cancels them before logging out. "否" only closes the dialog.
                if (GlobleData.pkgDownloadTasks != null
                        && GlobleData.pkgDownloadTasks.isRunning()) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage("有正在下载的表情包，退出当前账号将终止下载，确定退出当前账号？")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    GlobleData.pkgDownloadTasks
                                            .cancelAllTask();
                                    switchAccount();
                                }
                            }).setNegativeButton("否", null).show();
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setMessage("确定退出当前账号吗？")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    switchAccount();
                                }
                            }).setNegativeButton("否", null).show();
                }

            }

        });

        // 账号管理
        View account_manage = topView
                .findViewById(R.id.setting_account_manage);
        account_manage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, EditInfoActivity.class));
            }
        });
        // 綁定分享
        View binding_share = topView.findViewById(R.id.setting_binding_share);
        binding_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 綁定分享
                startActivity(new Intent(context, ShareManageActivity.class));
            }
        });
        // 意见反馈
        View feedback = topView.findViewById(R.id.setting_feedback);
        feedback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, FeedbackActivity.class));
            }
        });
        // 清空缓存
        View clearcache = topView.findViewById(R.id.setting_clearcache);
        clearcache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click while cleanThread is set does nothing and shows no toast.
                if (cleanThread == null) {
                    cleanThread = new CleanCacheThread();
                    cleanThread.start();
                    Toast.makeText(getActivity(), "正在清理...", Toast.LENGTH_LONG)
                            .show();
                }
            }
        });

        // 功能更新
        final View update = topView.findViewById(R.id.setting_update);
        update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Auto popup is off, so the SDK hands the result to the listener below, which
                // decides whether to show the update dialog or a toast.
                UmengUpdateAgent.setUpdateCheckConfig(false);
                UmengUpdateAgent.setUpdateAutoPopup(false);
                // The processing dialog stays up until onUpdateReturned dismisses it. onDestroy
                // also dismisses it if the page closes first.
                alertDialog = Utils.createProcessingDialog(context);
                alertDialog.show();
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(int updateStatus,
                                                 UpdateResponse updateInfo) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        switch (updateStatus) {
                            case 0: // has update
                                UmengUpdateAgent.showUpdateDialog(context,
                                        updateInfo);
                                break;
                            case 1: // has no update
                                Toast.makeText(context, R.string.no_update,
                                        Toast.LENGTH_SHORT).show();
                                break;
                            case 2: // none wifi
                                Toast.makeText(context, R.string.wifi_update,
                                        Toast.LENGTH_SHORT).show();
                                break;
                            case 3: // time out
                                Toast.makeText(context, R.string.timeout,
                                        Toast.LENGTH_SHORT).show();
                                break;

                        }
                    }
                });
                // forceUpdate starts the check immediately; its outcome arrives in the listener
                // set above.
                UmengUpdateAgent.forceUpdate(context);
            }
        });
        //关于我们
        View aboutus = topView.findViewById(R.id.setting_aboutus);
        aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关于我们
                startActivity(new Intent(context, AboutActivity.class));
            }
        });

        user_headImage = (RoleView) topView.findViewById(R.id.user_headImage);
    }

    // 注销用户, 退出登录, 切换到登录界面
    private void switchAccount() {
        Intent intent;
        try {
            // The saved account file is the account folder for the current loginType plus
            // "/data.json". Deleting it and nulling gLoginUser ends this login.
            String path = SDCardUtil
                    .getAccountFolder(RTValues.loginType)
                    + "/" + "data.json";
            SDCardUtil.deleteFile(path);
            RTValues.gLoginUser = null;
            MyShareHelper.getInstance(getActivity()).getLoginHelper().qqLoginout(null);
            MyShareHelper.getInstance(getActivity()).getLoginHelper().sinaLoginout(null);
            intent = new Intent(getActivity(), WelcomActivity.class);
            clearAllInfo();

            startActivity(intent);
            getActivity().finish();
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    // 一次登录结束后, 清理本地保存的用户资料
    private void clearAllInfo() {
        // Clears what FHUserManager and UploadManager hold for the user who is logging out.
        FHUserManager.getSharedManager().clearAllInfo();
        UploadManager.getInstance().clearAllInfo();
    }

    /**
     * 按各平台的认证状态显示绑定图标
     */
    public void getTokenInfo() {
        // Runs from onResume, so the icons also reflect binding changes made in
        // ShareManageActivity. For example, an authorized Sina account gives imgs[0]
        // account_sina1, otherwise account_sina.
        LoginHelper mLoginHelper = MyShareHelper.getInstance(getActivity())
                .getLoginHelper();
        for (int i = 0; i < flatform_sm.length; i++) {
            if (mLoginHelper.isOauthed(flatform_sm[i])) {
                imgs[i].setImageResource(bind[i]);
            } else {
                imgs[i].setImageResource(unbind[i]);
            }
        }
    }


    public void initData() {
        // Requires RTValues.gLoginUser to be set when the view is created.
        username_txt.setText(RTValues.gLoginUser.getNick());
        user_headImage
                .setHalfBodyPhotoWithBg(RTValues.mainRole, context);
    }

    @Override
    public void onDestroy() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        GlobleEventObserver.removeUser(this);
        super.onDestroy();
    }

    /**
     * Deletes the cache folder off the main thread. It sends 1 on success and 2 on any exception
     * for MyHandler to show.
     */
    public class CleanCacheThread extends Thread {
        @Override
        public void run() {
            File file;
            try {
                file = new File(SDCardUtil.getCachDirFolder());
                Util.DeleteFile(file);
                handler.sendEmptyMessage(1);
            } catch (Exception e) {
                handler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Holds the context and size label through weak references, so a pending message does not keep
     * them reachable.
     */
    private class MyHandler extends Handler {
        WeakReference<Context> mContext;
        WeakReference<TextView> mSettingSize;

        public MyHandler(Context context, TextView settttingSize) {

            mContext = new WeakReference<Context>(context);
            mSettingSize = new WeakReference<TextView>(settttingSize);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // On success, the toast, the "0M" label and the reset of cleanThread run only
                    // while both referents are still reachable.
                    if (mContext.get() != null && mSettingSize.get() != null) {
                        Toast.makeText(mContext.get(), "清理完成!", Toast.LENGTH_LONG)
                                .show();
                        mSettingSize.get().setText("0M");
                        cleanThread = null;
                    }
                    break;
                case 2:
                    Toast.makeText(mContext.get(), "清理失败，请稍后重试",
                            Toast.LENGTH_LONG).show();
                    // allow another attempt after a failed clean
                    cleanThread = null;
                    break;
            }
            super.handleMessage(msg);
        }

    }

    @Override
    public void onResume() {
       super.onResume();
        // Recolours the binding icons each time the page becomes visible.
        getTokenInfo();
    }


    @Override
    public void OnSouchangChangeListener(boolean bIsAddedBg, int sceneId) {

    }

    @Override
    public void OnMainRoleChanged() {
        // Keeps the half-body figure in step with the main role. The null check covers events that
        // arrive before initView.
        if (user_headImage != null) {
            user_headImage
                    .setHalfBodyPhotoWithBg(RTValues.mainRole, context);
        }
    }

}
