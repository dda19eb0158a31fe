/*
 * Shows the action items of one downloaded action package in a grid and tracks that package's
 * download state. The package is handed in through setData before the view is created. The item
 * list is then read from a json.txt file under the package's local folder, and a server query may
 * reveal a newer version and show an update tip. Download broadcasts are passed in through
 * upDataLoadProgress, which keeps a numeric status (1 downloading, 2 done, 3 waiting, 4 paused, 5
 * error) and the progress overlay in step. Tapping the update tip or an errored overlay deletes
 * the stored record and restarts the download through ActionDownloadService.
 */
package com.prirorio.face.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.R;
import com.prirorio.face.SetActionActivity;
import com.prirorio.face.ThreeDVideoPreviewActivity;
import com.prirorio.face.adapter.ActionDetialAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.GetSourceDetial;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.CategoryItemSource;
import com.prirorio.face.model.LocalPlayerModel;
import com.prirorio.face.model.SourceDetial;
import com.prirorio.face.model.SourceItme;
import com.prirorio.face.scenedownload.ActionDownloadService;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;

public class ActionPackageFragment extends Fragment implements View.OnClickListener{
    private View rootView;
    private GridView actionGrid;
    private ActionDetialAdapter adapter;
    /**
     * Package being shown; it is replaced when the server reports a higher version or when a
     * completed download reloads the stored record.
     */
    private CategoryItemSource mCategoryItemSource;
    /**
     * Package folder with a trailing separator, handed to the adapter as the root path; it keeps
     * its last value if a later call passes null.
     */
    private String actionPath;
    private ImageView actionUpDataTip;
    private RelativeLayout downLayout;
    private TextView progressText;
    private ProgressBar downProgress;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once and then reused, so findViews, initData and
        // bindListener never run twice for the same fragment instance.
        if(rootView==null){
            rootView=inflater.inflate(R.layout.aciton_package_fragment_layout,null,false);
            findViews(rootView);
            initData();
            bindListener();
        }
        return rootView;
    }

    private void findViews(View rootView) {
        actionGrid=(GridView)rootView.findViewById(R.id.action_detial);
        actionUpDataTip=(ImageView)rootView.findViewById(R.id.updata_tip);
        downLayout=(RelativeLayout)rootView.findViewById(R.id.down_layout);
        downProgress=(ProgressBar)rootView.findViewById(R.id.down_progress);
        progressText=(TextView)rootView.findViewById(R.id.progress_text);
    }

    private void bindListener(){
        actionUpDataTip.setOnClickListener(this);
        downLayout.setOnClickListener(this);
        actionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // The tapped item is passed on only when the host is a SetActionActivity; in any
               // other host the tap does nothing.
               SourceItme itme= adapter.getItem(position);
               if(getActivity()!=null&&getActivity() instanceof SetActionActivity){
                   SetActionActivity actionActivity=(SetActionActivity)getActivity();
                   actionActivity.setSelectAction(itme);
               }


            }
        });
        actionGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press so no normal click follows; only items
                // with a non-empty video path open the preview.
                if(getActivity()!=null&&getActivity() instanceof SetActionActivity){
                    SourceItme itme= adapter.getItem(position);
                    if(!TextUtils.isEmpty(itme.getVideo())){
                        showVideoPreviewActivity(itme.getVideo());
                    }
                }

                return true;
            }
        });
    }

    private void showVideoPreviewActivity(String videoPath){
        Intent intent=new Intent(getActivity(), ThreeDVideoPreviewActivity.class);
        // The preview activity receives the path under the key "videoPath".
        intent.putExtra("videoPath",videoPath);
        startActivity(intent);
    }
    private void initData(){
       adapter=new ActionDetialAdapter(getActivity());
        actionGrid.setAdapter(adapter);

        // The grid and the version check run only if setData was called before the view was
        // created; otherwise the grid stays empty.
        if(mCategoryItemSource!=null){
            initActonItemGrid(mCategoryItemSource);
            getActionDetial(mCategoryItemSource.getId());
        }
    }
    public void setData(CategoryItemSource categoryItemSource){
        mCategoryItemSource=categoryItemSource;
    }
    /**
     * Id is compared as text, so a package id of 42 matches the string "42"; broadcasts for other
     * packages are ignored.
     */
    public  void upDataLoadProgress(Intent intent,String action,String id){
        if(mCategoryItemSource==null) return;
        if(("" + mCategoryItemSource.getId()).equals(id)) {
            // Once the package is paused (status 4), late update broadcasts are dropped so they
            // cannot switch the status back to downloading.
            if (action.equals("com.fenghui.download.update")&&mCategoryItemSource.getCurrentStatus()==4) {
                //不继续
                return;
            }
            // This first pass updates the model even when no view exists; the block below only
            // touches the views.
            if (action.equals("com.fenghui.download.update")||action.equals("com.fenghui.download.start")) {
                mCategoryItemSource.setCurrentStatus(1);
            }else if(action.equals("com.fenghui.download.pause")){
                mCategoryItemSource.setCurrentStatus(4);
            }else if(action.equals("com.fenghui.download.error")){
                mCategoryItemSource.setCurrentStatus(5);
            }else if(action.equals("com.fenghui.download.completed")){
                mCategoryItemSource.setCurrentStatus(2);
                mCategoryItemSource.setProgress(100);
                // The purchase record is inserted only when isExitTable returns true for the
                // current user's id.
                if (FaceApplication.sceneDownModel.isExitTable(GlobleData.G_User.getId())) {
                    FaceApplication.sceneDownModel.insertBuyAction(GlobleData.G_User.getId(),mCategoryItemSource.getId());
                }
                ToastUtil.showMessage("下载完成");
            }

            // View updates are skipped until onCreateView has produced rootView.
            if(mCategoryItemSource!=null&&rootView!=null){
                //更新状态
                if(action.equals("com.fenghui.download.start")){
                    mCategoryItemSource.setCurrentStatus(1);
                    progressText.setText("下载中..."+mCategoryItemSource.getProgress()+"%");
                    downLayout.setVisibility(View.VISIBLE);
                    downProgress.setProgress(mCategoryItemSource.getProgress());
                }else if(action.equals("com.fenghui.download.update")){
                    mCategoryItemSource.setCurrentStatus(1);

                    // The progress falls back to 0 if the broadcast carries no "percent" extra.
                    int percent = intent.getIntExtra("percent",0);
                    intent.getLongExtra("downloadSpeed",0);
                    downLayout.setVisibility(View.VISIBLE);
                    mCategoryItemSource.setProgress(percent);
                    progressText.setText("下载中..."+percent+"%");
                    downProgress.setProgress(percent);
                }else if(action.equals("com.fenghui.download.pause")){
                }else if(action.equals("com.fenghui.download.completed")){
                    mCategoryItemSource.setCurrentStatus(2);
                    downLayout.setVisibility(View.GONE);
                    // The in-memory package is swapped for the stored record with the same id, so
                    // the grid reloads from the stored local path.
                    mCategoryItemSource=FaceApplication.sceneDownModel.getActionById(""+mCategoryItemSource.getId());
                    initActonItemGrid(mCategoryItemSource);
                }else if(action.equals("com.fenghui.download.error")){
                    mCategoryItemSource.setCurrentStatus(5);
                    downLayout.setVisibility(View.VISIBLE);
                    progressText.setText("下载失败,点击重新下载");
                    // The error status is written to storage so it is still there when the package
                    // is loaded again.
                    FaceApplication.sceneDownModel.actionUpdateOrInsert(mCategoryItemSource);
                }else if(action.equals("com.fenghui.download.clear")){
                }
            }
        }
    }
    /**
     * Points the adapter at the local package folder, for example a local path "/data/pkg" becomes
     * root "/data/pkg/", and fills it with the items from getActionItems.
     */
    public void initActonItemGrid(CategoryItemSource categoryItemSource){
        if(categoryItemSource!=null){
            actionPath = categoryItemSource.getLocalPath()+File.separatorChar;
        }

        if(actionPath ==null)  return;
        ArrayList<SourceItme> items = getActionItems(categoryItemSource);
        adapter.setIsLocal(true);
        adapter.setRootPath(actionPath);
        adapter.setData(items);

    }

    /**
     * Builds the detail URL from the base, the package id, the user id and platform=1. On success
     * the reply replaces the current package only when its version is strictly higher. The old
     * order_by value is copied over so sorting stays the same, and the update tip is shown. A
     * failed request changes nothing.
     */
    public void getActionDetial(long id){
        String url= API.API_GET_CATEGROY_SOURCE_DETIAL+id+"&userId="+ GlobleData.G_User.getId()+"&platform=1";
        GetSourceDetial.getSourceDetial(getActivity(), url, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                if(obj!=null){
                    SourceDetial mSourceDTO =(SourceDetial)obj;
                    CategoryItemSource categoryItemSource= mSourceDTO .getThreeDResourceDetail();
                    //有最新版本
                    if(categoryItemSource!=null&&categoryItemSource.getVersion()>mCategoryItemSource.getVersion()){
                        categoryItemSource.setOrder_by(mCategoryItemSource.getOrder_by());
                        mCategoryItemSource = categoryItemSource;
                        actionUpDataTip.setVisibility(View.VISIBLE);
                    }
                }
            }
            @Override
            public void onFail() {
            }
        });
    }
    /**
     * Reads localPath/<id>/json.txt and returns its item list. It returns null if the local path
     * is null, if any folder or the file is missing, or if the loader returns null.
     */
    public ArrayList<SourceItme> getActionItems(CategoryItemSource categoryItemSource){
        String fileRootPath=categoryItemSource.getLocalPath();
        if(fileRootPath!=null){
            File rootFile = new File(fileRootPath);

            if(rootFile.exists()){

                File sceneFile = new File(rootFile,categoryItemSource.getId()+"");

                if(sceneFile.exists()){
                    File scenePathFile=new File(sceneFile,"json.txt");
                    if(scenePathFile.exists()) {
                        LocalPlayerModel localPlayerModel = JSonHelper.LoadFromFile(scenePathFile.getAbsolutePath(), LocalPlayerModel.class);
                        if(localPlayerModel!=null) return localPlayerModel.getItem();
                    }
                }

            }
        }
        return null;
    }

    /**
     * 查看本事件的下载状态
     */
    public void checkStatu(){
        // Syncs the overlay with the stored status; statuses 0 and 4 match no case and leave the
        // overlay as it is. mCategoryItemSource must be set once the view exists.
        if(rootView==null) return;
        int status = mCategoryItemSource.getCurrentStatus();
        switch (status){
            case 3://等待下载
                downLayout.setVisibility(View.VISIBLE);
                progressText.setText("等待中...");
                break;
            case 2://下载完成
                downLayout.setVisibility(View.GONE);
                initActonItemGrid(mCategoryItemSource);
                break;
            case 5://下载异常
                downLayout.setVisibility(View.VISIBLE);
                progressText.setText("下载错误,点击重新下载");
                break;
            case 1://下载中
                downLayout.setVisibility(View.VISIBLE);
                progressText.setText("下载中..."+mCategoryItemSource.getProgress()+"%");
                break;
        }
    }
    /**
     * 开始下载动作
     */
    public void downAction() {

        if (mCategoryItemSource == null) {
            ToastUtil.showMessage("暂无数据");
            return;
        }
        // Status 2 only shows a message; 1 and 3 mark the package as paused. Every other status,
        // including 0, 4 and 5, starts a new download.
        int status = mCategoryItemSource.getCurrentStatus();
        switch (status) {
            case 2://下载完成
                ToastUtil.showMessage("已下载完成");
                break;
            case 1://下载中
            case 3://等待中
                // The pause intent is built with the package id under "scene_id".
                mCategoryItemSource.setCurrentStatus(4);
                Intent startMusicIntent = new Intent("com.fenghui.download.pause");
                startMusicIntent.putExtra("scene_id", ""+mCategoryItemSource.getId());
                Log.i("test","发送暂停广播");
                break;
            default:
                // A missing network aborts the start; a non-WiFi connection only warns and
                // continues.
                if (!NetWorkConnectUtil.isNetworkConnected(getActivity())) {
                    ToastUtil.showMessage("网络连接失败\n请检查您的网络设置");
                    return;
                }
                if (!NetWorkConnectUtil.isWifiConnected(getActivity())) {
                    ToastUtil.showMessage("非WiFi环境，请注意流量");
                }


                // Waiting status 3 is set in memory and in storage before the service starts, so
                // checkStatu shows "waiting" until the first broadcast arrives.
                mCategoryItemSource.setCurrentStatus(3);
                FaceApplication.sceneDownModel.updateActionStatus(""+mCategoryItemSource.getId(), 3);
                // All download parameters, including zip URL and version, are passed to
                // ActionDownloadService as extras keyed by action id.
                Intent intent = new Intent(getActivity(), ActionDownloadService.class);
                intent.putExtra("action_id", "" + mCategoryItemSource.getId());
                intent.putExtra("action_title", mCategoryItemSource.getTitle());
                intent.putExtra("action_img", mCategoryItemSource.getIcon());
                intent.putExtra("action_flag", mCategoryItemSource.getIsThreeD());
                intent.putExtra("action_zip_url", mCategoryItemSource.getZipPath());
                intent.putExtra("action_version", mCategoryItemSource.getVersion());
                intent.putExtra("action_type", mCategoryItemSource.getActionType());
                intent.putExtra("face_type", mCategoryItemSource.getFaceType());
                intent.putExtra("action_category_name", mCategoryItemSource.getCategoryName());
                getActivity().startService(intent);
                break;

        }
    }

    /**
     * 更新捕捉
     */
    public void updataAction() {
        // A result of -1 from deleteAction means the stored record was not removed, and then
        // nothing else happens. On success the status is reset to 0 so downAction takes its
        // default branch and downloads the current version, possibly the newer one set by
        // getActionDetial.
        long id = FaceApplication.sceneDownModel.deleteAction("" +mCategoryItemSource.getId());
        if (id != -1) {
            mCategoryItemSource.setCurrentStatus(0);
            downAction();
        }
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.updata_tip:
                // The tip is hidden and the overlay shown before the restart so the user sees the
                // download area at once.
                actionUpDataTip.setVisibility(View.GONE);
                downLayout.setVisibility(View.VISIBLE);
                updataAction();

                break;
            case R.id.down_layout://下载状态层
                // A tap on the overlay retries only in the error state (5); taps in any other
                // state are ignored.
                int status=mCategoryItemSource.getCurrentStatus();
                if (status==5){
                    updataAction();
                }
                break;
        }
    }
}
