/*
 * Shows a paged list of music that grows when the user pulls up from the end of the list, backed
 * by MoreMusicAdapter. The page counter pageNo is a static field of MoreMusicActivity, and the
 * adapter's static mFenghuiMusic decides whether a first load is needed, so both are shared with
 * any other user of those classes. initData loads the first page behind a progress dialog only
 * when that shared data is empty; every later page comes from onPullUpToRefresh and is appended.
 * Playback in the adapter stops on pause or through an outside call to stopPlay.
 */
package com.prirorio.face.fragments;

import static com.prirorio.face.MoreMusicActivity.pageNo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.R;
import com.prirorio.face.adapter.MoreMusicAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.GetMoreMusicAction;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.FenghuiMusic;
import com.prirorio.face.utils.DialogUtil;

public class MoreMusicFragment extends Fragment {
    private int pageSize=10;
    private PullToRefreshListView moreMusicList;
    private MoreMusicAdapter moreMusicAdapter;
    private DialogUtil.MyAlertDialog alertDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.more_music_activity,null,false);
        findViews(view);
        bindListener();
        initData();
        return view;
    }

    public void findViews(View view) {
        moreMusicList = (PullToRefreshListView) view.findViewById(R.id.more_music_listView);
        moreMusicList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    public void initData() {
        moreMusicAdapter = new MoreMusicAdapter(getActivity(),null,moreMusicList);
        moreMusicList.setAdapter(moreMusicAdapter);
        // A first load happens only when the shared music data is null or empty, and it restarts
        // paging at 1.
        if(MoreMusicAdapter.mFenghuiMusic==null||MoreMusicAdapter.mFenghuiMusic.getMusic()==null||MoreMusicAdapter.mFenghuiMusic.getMusic().size()==0){
            pageNo=1;
            loadMusic(API.API_MoreMusic,false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        moreMusicAdapter.stopPlay();
    }

    /**
     * The null check is needed because this can be called before onCreateView has built the
     * adapter.
     */
    public void stopPlay(){
        if(moreMusicAdapter!=null){
            moreMusicAdapter.stopPlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(alertDialog!=null){
            alertDialog.dismiss();
        }
    }

    public void bindListener() {
        moreMusicList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                loadMusic(API.API_MoreMusic,true);
            }
        });
    }

    public void loadMusic(String url,final boolean isPullUp){
        // The base URL is expected to end where the user id goes. For example, pageNo 2 gives
        // ...<userId>&pageNo=2&pageSize=10.
        String requestUrl=url+GlobleData.G_User.getId()+"&pageNo="+pageNo+"&pageSize="+pageSize;
        // Only the first load shows the progress dialog, which is created once and then reused.
        // Pull-up loads rely on the list's own refresh indicator instead.
        if(!isPullUp){
            if(alertDialog==null){
                alertDialog=DialogUtil.createDialog(getActivity());
            }
            if(alertDialog!=null){
                alertDialog.show();
            }
        }
        GetMoreMusicAction.getMoreMusic(getActivity(), requestUrl, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                if(!isPullUp){
                    if(alertDialog!=null){
                        alertDialog.dismiss();
                    }
                    if(obj!=null){
                        FenghuiMusic fenghuiMusci= (FenghuiMusic) obj;
                        moreMusicAdapter.setData(fenghuiMusci);
                        // pageNo advances only on a non-null result. After the first page (1)
                        // succeeds, the next pull-up requests page 2, then page 3.
                        pageNo++;
                    }
                }else{
                    if(obj!=null){
                        moreMusicList.onRefreshComplete();
                        FenghuiMusic fenghuiMusci= (FenghuiMusic) obj;
                        moreMusicAdapter.addData(fenghuiMusci);
                        pageNo++;
                    }
                }
            }

            @Override
            public void onFail() {
                if(!isPullUp){
                    if(alertDialog!=null){
                        alertDialog.dismiss();
                    }
                }else{
                    moreMusicList.onRefreshComplete();
                }
            }
        });
    }
}
