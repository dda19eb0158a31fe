/*
 * Shows one tab of a user's profile: the user's works, their fans, or the accounts they follow,
 * chosen by the "fragmentType" argument. Works load as soon as the views are set up. Fan and
 * follow lists load the first time the tab becomes visible. Pulling up on the list requests the
 * next page, and each tab keeps its own list and shared page counter. Every request end calls the
 * registered listener and clears the dialog and refresh spinner, and a tip view is shown when
 * there is no network, no data, or a failure. Posted work-change events reload or patch the works
 * list.
 */
package com.prirorio.face.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.MyProjectsActivity;
import com.prirorio.face.R;
import com.prirorio.face.adapter.FindFriendsAdapter;
import com.prirorio.face.adapter.HomeDynamicAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.inter.OnSendRefreshInterface;
import com.prirorio.face.inter.OnSendStatusWithFlag;
import com.prirorio.face.model.DynamicItemStatus;
import com.prirorio.face.model.DynamicResult;
import com.prirorio.face.model.FenghuiFansResult;
import com.prirorio.face.model.GetDynamicResultAction;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.Uitl;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TabFragment extends com.prirorio.face.base.baseFragment.BaseFragment implements OnSendRefreshInterface{

    //这个tab是哪个fragment
    private int fragmentType=0;
    //作品
    public static final int PROJECT_TYPE=1;
    public static final int FANS_TYPE=2;
    public static final int ATTENTION_TYPE=3;
    public static final int POSTS_TYPE=4;//帖子
    private View projectView;
    /**
     * Next page to request, starting at 1. It is reset to 1 by any first or refresh load and
     * advanced after a page arrives, so a pull-up continues from where the last successful page
     * ended.
     */
    private int pagerNO =1;
    private int pagerSize=10;
    private HomeDynamicAdapter homeDynamicAdapter;
    private FindFriendsAdapter findFriendsAdapter;
    /**
     * Guards the lazy first load of the fan or follow list so it runs once per fragment instance,
     * however often visibility flips.
     */
    private boolean isHaveLoad;
    /**
     * Falls back to 1 when no arguments are given; it is sent as the "userId" query parameter and
     * passed to the works screen.
     */
    private int userId=1;
    private PullToRefreshListView mListView;
    private Button tixingButton;
    private TextView tixingText;
    private View emptyView;
    private View viewBottom;
    private ImageView promptImg;

   /**
    * Accumulated works across pages; replaced by a new list when a load starts from page 1.
    */
   private List<DynamicItemStatus> projectList;
    /**
     * Accumulated fans or follows across pages; created as an ArrayList, which the adapter
     * hand-off relies on.
     */
    private List<FenghuiFansResult.FenghuiFans> fansList;

    /**
     * Optional listener told, with this tab's type, each time a request path finishes, whether it
     * succeeded, failed or found no network.
     */
    private OnSendStatusWithFlag onSendStatusInterface;
    public void setOnSendStatusInterface(OnSendStatusWithFlag onSendStatusInterface){
        this.onSendStatusInterface=onSendStatusInterface;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_layout;
    }

    @Override
    protected void initData() {


        // Without arguments the type stays 0, which matches no tab constant, so only the generic
        // adapter setup runs and no load branch fires.
        Bundle bundle = getArguments();
        if(bundle!=null)
        {
            fragmentType=bundle.getInt("fragmentType");
            userId=bundle.getInt("userId");
        }

        mListView=(PullToRefreshListView) mMainView.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // Only pulling from the end triggers a refresh, which is why the pull-down callback below
        // is empty and pull-up means "load next page".
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        // Must run after mListView is found, because it attaches the tip view to the list's inner
        // ListView.
        addEmptyView();


        // Works tabs load at once behind a dialog. Other tabs defer their load to
        // setUserVisibleHint so that hidden pager pages do not fetch early.
        if(fragmentType==PROJECT_TYPE)  //作品
        {
            addHeaderView();
            homeDynamicAdapter=new HomeDynamicAdapter(mActivity);
            mListView.setAdapter(homeDynamicAdapter);
            showDialog();
            loadDataFromNet(true);
        }else{  //关注者  或 粉丝
            findFriendsAdapter= new FindFriendsAdapter(getActivity(), fragmentType, null);
            mListView.setAdapter(findFriendsAdapter);
            // The pager may mark this page visible before it is attached; its first load runs now.
            setUserVisibleHint(getUserVisibleHint());
        }


        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {


            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

               if(fragmentType==PROJECT_TYPE)  //作品
               {
                   loadDataFromNet(false);
               }else if(fragmentType==FANS_TYPE){  //粉丝
                   getFans(API.API_Fans,false);

               }else if(fragmentType==ATTENTION_TYPE){ //关注对象
                   getFans(API.API_getAttentions,false);


               }
            }
           });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Checking first avoids EventBus throwing on a second registration if the activity is
        // created again for the same fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration above so that events stop reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 无内容，网络异常时 提示
     */
    private void addEmptyView() {
        // The tip starts hidden with loading text. changeTipStatus later fills in the image, text
        // and retry button for the actual outcome.
        emptyView=LayoutInflater.from(mActivity).inflate(R.layout.tixing_layout,null);
        emptyView.setVisibility(View.GONE);
        viewBottom=emptyView.findViewById(R.id.view_bottom);
        tixingText=(TextView)emptyView.findViewById(R.id.text_tixing);
        tixingButton=(Button)emptyView.findViewById(R.id.tixing_but);
        tixingText.setText("正在加载");
        tixingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts from page 1 for the current tab type, discarding any partial
                // list.
                showDialog();
                //重新加载点击事件

                if(fragmentType==PROJECT_TYPE)  {//作品
                    loadDataFromNet(true);
                }else if(fragmentType==FANS_TYPE){ //粉丝
                    getFans(API.API_Fans,true);

                }else if(fragmentType==ATTENTION_TYPE){//关注对象
                    getFans(API.API_getAttentions,true);

                }


            }
        });
        promptImg=(ImageView)emptyView.findViewById(R.id.iamge_tixing);
        mListView.getRefreshableView().setEmptyView(emptyView);
    }

    private void addHeaderView()
    {
        projectView= LayoutInflater.from(mActivity).inflate(R.layout.item_project_header,null);
        // Added only for works tabs, before the adapter is set, as a tappable entry to the full
        // works screen.
        mListView.getRefreshableView().addHeaderView(projectView);
        //进入我的作品
        projectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this tab's userId so the works screen shows the same user.
                Intent intent=new Intent(getActivity(), MyProjectsActivity.class);
                intent.putExtra("userId",userId);
                startActivity(intent);

            }
        });
    }

    //一些作品更改的事件
    @Subscribe
    public void onEventMainThread(DynamicItemStatus event) {

        // A position of -1 means "reload everything", and only works tabs react to it. Any other
        // position patches the matching item in place.
        int postion=event.getPostion();
        event.getStatus();
        if(-1==postion){
            if(fragmentType==PROJECT_TYPE){
                loadDataFromNet(true);
            }
        }else{


            if(projectList!=null){
                for(DynamicItemStatus s:projectList)
                {
                    // Items match by status id. The first match gets the like flag, like count and
                    // comment count copied, and the loop stops.
                    if(event.getStatus().getId().equals(s.getStatus().getId())){
                        s.getStatus().setIsLike(event.getStatus().getIsLike());
                        s.getStatus().setLikeCount(event.getStatus().getLikeCount());
                        s.getStatus().setCommentCount(event.getStatus().getCommentCount());
                        break;
                    }
                }
            }
            if(homeDynamicAdapter!=null){
                // Since no thread mode is given, EventBus delivers this on the posting thread, so
                // the adapter is refreshed on whatever thread posted the event.
                homeDynamicAdapter.notifyDataSetChanged(); //刷新feed
            }

        }
    }



    /**
     * 可见性变化时调用，首次可见时加载粉丝或关注对象
     *
     * @param isVisibleToUser visibleToUser true,可见 否则 不可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    // Requires the list to exist, so a call that arrives before initData does nothing. The call at
    // the end of initData then repeats the check once the views are ready.
    if(isVisibleToUser&&mListView!=null&&fragmentType!=PROJECT_TYPE&&!isHaveLoad){ //接下来进入 被关注者或者 粉丝情况
        // Set before the request, so later visibility changes do not start a second first load
        // even while this one is still in flight.
        isHaveLoad=true;
        showDialog();
        if(fragmentType==FANS_TYPE){
            getFans(API.API_Fans,true);
        }else if(fragmentType==ATTENTION_TYPE){
            getFans(API.API_getAttentions,true);
        }

    }
    }


    //获取 粉丝或关注对象
    public void getFans(String Url, final boolean isFirst){
        // With no network, no request is made. The spinner and dialog are cleared, the no-network
        // tip with its retry button is shown, and the listener is still notified.
        if (!NetWorkConnectUtil.isNetworkConnected(mActivity)) {
            dimissDialog();
            refreshComplete();
            changeTipStatus(0);
            sendStatus(fragmentType);
            return;
        }else {
            // A first load, or one made before any list exists, starts over at page 1 with an
            // empty list.
            if(isFirst||fansList==null){
                fansList=new ArrayList<>();
                pagerNO =1;
            }

            // For example, with userId 7 on page 2 the request adds
            // "&userId=7&pageNo=2&pageSize=10", then the visitor id and app version.
            String urlFans=Url+"&userId="+userId+"&pageNo="+pagerNO+"&pageSize="+pagerSize;
            if(fragmentType==ATTENTION_TYPE||fragmentType==FANS_TYPE){  //粉丝和关注列表附带 visitorId
                urlFans+="&visitorId="+ GlobleData.G_User.getId();
            }

            String ver = Uitl.getVersionName(getActivity());

            urlFans+="&ver="+ver;

            HttpUtil.get(urlFans, new BaseJsonHttpResponseHandler<FenghuiFansResult>() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FenghuiFansResult errorResponse) {
                    //1.网络请求错误
                    dimissDialog();
                    refreshComplete();
                    sendStatus(fragmentType);
                    //显示 异常提示
                    changeTipStatus(2);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FenghuiFansResult result) {
                    // The listener is told before the body is examined, so it fires even when the
                    // response parses to null.
                    sendStatus(fragmentType);

                    //2获取成功
                    dimissDialog();
                    refreshComplete();
                    if(result!=null){
                        if(fragmentType==FANS_TYPE){
                            ArrayList<FenghuiFansResult.FenghuiFans> listFans=result.getFans();
                            if(listFans!=null&&listFans.size()>0){
                                fansList.addAll(listFans);
                                // The page advances only when a non-empty page arrives. If page 3
                                // comes back empty, pagerNO stays 3 and the next pull-up asks for
                                // page 3 again.
                                pagerNO++;
                            }
                        }else if(fragmentType==ATTENTION_TYPE){
                            ArrayList<FenghuiFansResult.FenghuiFans> listAttentions=result.getAttentions();
                            if(listAttentions!=null&&listAttentions.size()>0){
                                fansList.addAll(listAttentions);
                                pagerNO++;
                            }
                        }
                    }
                    //数据长度为空
                    if(fansList==null||fansList.size()==0){
                        changeTipStatus(1);

                    }
                    // The cast holds because fansList is only ever assigned a new ArrayList, here
                    // or in the reset above.
                    findFriendsAdapter.setData((ArrayList<FenghuiFansResult.FenghuiFans>) fansList);

                }

                @Override
                protected FenghuiFansResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    FenghuiFansResult result=null;
                    try{
                        // A parse exception is printed and swallowed, so onSuccess receives null.
                        // Nothing is appended, and an empty list then shows the no-data tip.
                        result= JSonHelper.DeserializeJsonToObject(FenghuiFansResult.class, rawJsonData);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    return result;
                }
            },mActivity);
        }

    }


    /**
     * 从服务器加载用户作品
     */
    private void loadDataFromNet(final boolean isFirst) {
        // 用户是否联网，没联网就提示
        if (!NetWorkConnectUtil.isNetworkConnected(mActivity)) {
            dimissDialog();
            refreshComplete();
            changeTipStatus(0);
           sendStatus(fragmentType);

            return;
        }else {
         //联网情况下
            if(isFirst||projectList==null){
                // Same reset rule as the fan list: a first load or a missing list restarts at page
                // 1.
                projectList=new ArrayList<DynamicItemStatus>();
                pagerNO =1;
            }

            // The works URL appends userId directly to the base path, then the visitor id, an
            // empty targetType and a fixed page size of 10, equal to pagerSize.
            final String urlProject = API.API_user_projects + userId + "&visitorId=" + GlobleData.G_User.getId() + "&targetType=&pageNo=" + pagerNO + "&pageSize=10";
            GetDynamicResultAction.getDynamicResultAction(mActivity, urlProject, new HttpRequesInterface() {
                @Override
                public void onFail() {
                    //1.网络请求错误
                    refreshComplete();
                    dimissDialog();
                    //显示 异常提示
                    changeTipStatus(2);
                    sendStatus(fragmentType);


                }
                @Override
                public void onSuccess(Object obj) {
                    //2获取成功
                    sendStatus(fragmentType);

                    if (obj != null) {
                        DynamicResult		result   = (DynamicResult) obj;
                        if (result != null)
                        {


                            ArrayList<DynamicItemStatus> listDynamic = result.getStatuss();
                            if(listDynamic!=null){
                                // Any non-null list advances the page, including an empty one,
                                // unlike the fan path which needs at least one item.
                                pagerNO++; //返回了列表时才增加页序号
                                projectList.addAll(listDynamic);

                            }



                        }
                        if (homeDynamicAdapter != null) {
                            // The adapter gets the whole accumulated list, not just the new page.
                            homeDynamicAdapter.setData(projectList);
                        }

                    }
                    //数据长度为空
                    if(projectList==null||projectList.size()==0){
                        // The no-data tip shows only when nothing has been loaded at all; an empty
                        // later page leaves existing items on screen.
                        changeTipStatus(1);

                    }
                    refreshComplete();
                    dimissDialog();
                }
                @Override
                public void onFinish() {

                }
            });
        }

    }


    private void changeTipStatus(int status){
        // Tips are applied only while the fragment is visible; otherwise the call does nothing.
        // Codes 0 and 2 offer retry, while code 1 hides the button without removing its space. Any
        // other code shows the view with its previous contents.
        if(isVisible()){
            emptyView.setVisibility(View.VISIBLE);
            switch (status){
                case 0:// 网络异常
                    tixingText.setText(R.string.no_net_tips);
                    tixingButton.setVisibility(View.VISIBLE);
                    promptImg.setImageResource(R.drawable.no_net_pic);
                    break;
                case 1: //无内容
                    tixingText.setText(R.string.no_data_tips);
                    tixingButton.setVisibility(View.INVISIBLE);
                    promptImg.setImageResource(R.drawable.empty);
                    break;
                case 2: //加载失败请重试
                    tixingText.setText(R.string.load_failed_tips);
                    tixingButton.setVisibility(View.VISIBLE);
                    promptImg.setImageResource(R.drawable.no_net_pic);
                    break;

            }
        }

    }



    private void refreshComplete() {
        // The Handler binds to the calling thread's looper, which is the main thread for these
        // callers. The 200 ms delay lets the spinner finish before it is dismissed, and the null
        // check covers a list that no longer exists by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListView != null) {
                    mListView.onRefreshComplete();
                }
            }
        }, 200);
    }

    @Override
    public void onRefresh(int tabFlag) {
        // An external refresh always restarts this tab at page 1. The tabFlag argument is ignored,
        // and the tab's own type decides which request runs.
        if(fragmentType==PROJECT_TYPE)  {//作品
            loadDataFromNet(true);
        }else if(fragmentType==FANS_TYPE){ //粉丝
            getFans(API.API_Fans,true);

        }else if(fragmentType==ATTENTION_TYPE){//关注对象
            getFans(API.API_getAttentions,true);

        }
    }

    private void sendStatus(int tabFlag){
        // Reports this tab's type, as given by the caller, only when a listener has been set.
        if(onSendStatusInterface!=null){
            onSendStatusInterface.onSendStatusWithFlag(tabFlag);
        }
    }

}
