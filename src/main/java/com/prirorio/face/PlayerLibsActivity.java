/*
 * Shows an actor picker with two server-paged horizontal lists (category 5 and category 6) and one
 * local list of self-made actors, and turns a tap into using, buying or downloading that actor.
 * getPlayerDatas fetches pages, checkState and checkIsShouldUpdate merge the user's cached
 * download state into them, and the adapters display the result. checkStateFromIsBug then sends a
 * tapped item either to setResultData or to a lock dialog, whose LockClickListener buys through
 * payForSource or downloads through startDownLoad. Download state is shared with
 * ActionDownloadService through FaceApplication.sceneDownModel, service intents and broadcasts.
 * Selections reach PlayerListsActivity through its static seletList, this class's static
 * addPlayers and isMakingSelf, and an EventBus post; the titile_edite click must run before the
 * R.id.sure click so that ids and needBuy are filled.
 */
package com.prirorio.face;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullRefreshRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.prirorio.face.adapter.PlayerLibsAdapyter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.customviews.DividerLine;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.PayForSource;
import com.prirorio.face.model.CategoryInfo;
import com.prirorio.face.model.CategoryItemSource;
import com.prirorio.face.model.CategoryItemSourceResult;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.model.GetCategorySourceAction;
import com.prirorio.face.model.GetUserBalanceResult;
import com.prirorio.face.model.LocalPlayerModel;
import com.prirorio.face.model.SourceItme;
import com.prirorio.face.scenedownload.ActionDownloadService;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face3d.MakeSceneActivity;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

public class PlayerLibsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The two list (category 5) and the three list (category 6) page from the server.
     * makingPlayerLibs shows only local self-made actors, and findViews turns off its
     * pull-to-refresh.
     */
    private PullRefreshRecyclerView twoPlayerLibs;
    private PullRefreshRecyclerView threePlayerLibs;
    private PullRefreshRecyclerView makingPlayerLibs;

    private ImageView back;
    private TextView title;
    private Activity mActivity;
    /**
     * Holds the balance text from the last getUserBalance reply, with leaveCionInt as its parsed
     * value. Until that reply arrives they stay null and 0, and onClick compares the basket total
     * against 0.
     */
    private String leaveCion;
    private int leaveCionInt;
    ArrayList<CategoryInfo> categoryInfos;
    private PlayerLibsAdapyter twoPlayerLibsAdapter;
    private MyLinearLayoutManager twoPlayerLibsManager;
    private PlayerLibsAdapyter threePlayerLibsAdapter;
    private PlayerLibsAdapyter makingPlayerLibsAdapter;
    private MyLinearLayoutManager threePlayerLibsManager;
    /**
     * Category id of the latest request, 5 for the two list and 6 for the three list;
     * getPlayerDatas sets it before it builds the URL.
     */
    private int index;
    private ConnectivityManager connectivityManager;
    private Dialog lockDialog;
    /**
     * Holds this user's cached player rows from sceneDownModel, reloaded in onResume and
     * updataCache. checkState copies their download state onto server items, and
     * checkIsShouldUpdate edits the rows in place.
     */
    private ArrayList<CategoryItemSource> baseCaches;
    private BroadcastReceiver downloadReceiver;


    private String allActorsPath;
    //已选数据
    private ArrayList<CategoryItemSource> selectList = new ArrayList<CategoryItemSource>();
    /**
     * Queue walked by downPlayer, with downNum as the index of the next entry to handle. The
     * download receiver also looks entries up here by id.
     */
    private ArrayList<CategoryItemSource> needDownPlayers = new ArrayList<CategoryItemSource>();
    private int downNum = 0;
    private DialogUtil.MyAlertDialog alertDialog;
    /**
     * Stays 0 when the launching intent has no movieId extra. It is passed on to
     * PlayerListsActivity and to the basket purchase.
     */
    private long movieId = 0;
    /**
     * Next page to request for each server list. Pull-down resets it to 1, and each page that
     * arrives with a non-null item list adds one.
     */
    private int twoPageNo = 1;
    private int threePageNo = 1;
    private int pageSize = 10;
    /**
     * Static flag read by setResultData, the back handlers and the purchase paths. When it is set,
     * leaving relaunches PlayerListsActivity, and picking an actor opens MakeSceneActivity instead
     * of returning a result.
     */
    public static boolean isMakingSelf = false;
    /**
     * Static basket shared across instances; onCreate clears it. getBuyIds reads it to find unpaid
     * items, and selectPLayers copies it into PlayerListsActivity.seletList.
     */
    public static ArrayList<CategoryItemSource> addPlayers = new ArrayList<CategoryItemSource>();
    /**
     * Rebuilt by every getBuyIds call. getTotalPrice sums it, so getBuyIds must run first.
     */
    private ArrayList<CategoryItemSource> needBuy = new ArrayList<>();
    /**
     * Last isNextPage value from the server for each list; the scroll listeners load more only
     * while it is true.
     */
    private boolean twoPlayerLibsHaveMore = false;
    private boolean threePlayerLibsHaveMore = false;
    /**
     * Comma list from the last getBuyIds call. It is set when titile_edite is clicked and read by
     * the R.id.sure case; it stays null before that.
     */
    String ids;


    /**
     * Guards stop a second load-more request while one is in flight. The scroll listener clears
     * its guard before it fires a request, and both callbacks set it again.
     */
    private boolean isCanLoadThreeMore = true;
    private boolean isCanloadTwoMore = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity = this;
        setContentView(R.layout.player_libs_layout);
        // Falls back to 0 when the launching intent has no movieId extra.
        movieId = getIntent().getLongExtra("movieId", 0);
        allActorsPath = PlayerListsActivity.allActorsPath;
        // addPlayers is static, so it is cleared here to drop picks left by an earlier instance.
        addPlayers.clear();
        // findViews must run first, because bindListener and initData use the views and layout
        // managers it creates.
        findViews();
        bindListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so checkState sees current download state and
        // the balance is refreshed. The list requests started in onCreate finish asynchronously
        // and use whatever baseCaches holds by then; while it is null or empty, items keep their
        // server state.
        baseCaches = FaceApplication.sceneDownModel.listPlayerByUserId(GlobleData.G_User.getId());
        getLeavePrice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void bindListener() {
        back.setOnClickListener(this);
        findViewById(R.id.titile_edite).setOnClickListener(this);

        // Pull-down reloads page 1 and replaces the list. Pull-up asks for the next page and
        // appends to it.
        twoPlayerLibs.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<RecyclerView> refreshView) {
                getPlayerDatas(false, false, true);

            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<RecyclerView> refreshView) {
                getPlayerDatas(false, false, false);
            }
        });

        threePlayerLibs.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<RecyclerView> refreshView) {
                getPlayerDatas(true, false, true);

            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<RecyclerView> refreshView) {
                getPlayerDatas(true, false, false);
            }
        });


        twoPlayerLibs.getRefreshableView().setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // Load-more trigger for a horizontal list. With 10 items and index 9 as the last
                // visible one, lastPostion is 10, which is >= 10; dx > 0 means the user is
                // scrolling toward the end.
                int lastPostion = twoPlayerLibsManager.findLastVisibleItemPosition() + 1;
                int totalCount = twoPlayerLibsManager.getItemCount();
                if (lastPostion >= totalCount && dx > 0) {
                    if (twoPlayerLibsHaveMore) {
                        if (!NetWorkConnectUtil.isNetworkConnected(mActivity)) {
                            ToastUtil.showMessage("网络出现异常");
                        } else {

                            // The flag blocks duplicate requests while scroll events keep firing;
                            // either getPlayerDatas callback sets it back.
                            if (isCanloadTwoMore) {
                                isCanloadTwoMore = false;
                                getPlayerDatas(false, false, false);
                            }
                        }
                    }
                }
            }


        });

        threePlayerLibs.getRefreshableView().setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Same load-more rule for the three list, using its own page counter, more flag
                // and guard.
                int lastPostion = threePlayerLibsManager.findLastVisibleItemPosition() + 1;
                int totalCount = threePlayerLibsManager.getItemCount();
                if (lastPostion >= totalCount && dx > 0) {
                    if (threePlayerLibsHaveMore) {
                        if (!NetWorkConnectUtil.isNetworkConnected(mActivity)) {
                            ToastUtil.showMessage("网络出现异常");
                        } else {
                            if (isCanLoadThreeMore) {
                                isCanLoadThreeMore = false;
                                getPlayerDatas(true, false, false);
                            }
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Takes the same path as tapping the back arrow in the title bar.
        onClick(back);
    }

    @Override
    public void findViews() {
        back = (ImageView) findViewById(R.id.titile_back);
        title = (TextView) findViewById(R.id.title_text);
        title.setText("演员库");



        // MyLinearLayoutManager sizes each list to the height of its first item; both server lists
        // scroll horizontally.
        twoPlayerLibsManager = new MyLinearLayoutManager(this);
        twoPlayerLibsManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        threePlayerLibsManager = new MyLinearLayoutManager(this);
        threePlayerLibsManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        twoPlayerLibs = (PullRefreshRecyclerView) findViewById(R.id.two_player_list);
        threePlayerLibs = (PullRefreshRecyclerView) findViewById(R.id.three_player_list);
        makingPlayerLibs = (PullRefreshRecyclerView) findViewById(R.id.making_player_list);
        twoPlayerLibs.getRefreshableView().setLayoutManager(twoPlayerLibsManager);
        threePlayerLibs.getRefreshableView().setLayoutManager(threePlayerLibsManager);

        // The server lists allow only pull-down refresh. The local making list has no paging, so
        // its refresh is off.
        twoPlayerLibs.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        threePlayerLibs.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        makingPlayerLibs.setMode(PullToRefreshBase.Mode.DISABLED);


    }

    @Override
    public void initData() {
        initRecyclerView();
        // Startup load: isFirst shows the progress dialog and loads the two list. That request's
        // callback starts the three list, and the three list's callback dismisses the dialog.
        getPlayerDatas(false, true, false);

    }


    public void initRecyclerView() {

        // A single DividerLine instance (size 20, white) is shared by all three lists.
        DividerLine dividerLine = new DividerLine(0);
        dividerLine.setSize(20);
        dividerLine.setColor(Color.WHITE);
        twoPlayerLibs.addItemDecoration(dividerLine);
        threePlayerLibs.addItemDecoration(dividerLine);
        makingPlayerLibs.addItemDecoration(dividerLine);

        // Each adapter gets its own checked listener. The two and three listeners set the flag
        // that later tells which adapter to redraw.
        twoPlayerLibsAdapter = new PlayerLibsAdapyter(this);
        twoPlayerLibsAdapter.setAllActorsPath(allActorsPath);
        twoPlayerLibsAdapter.setOnItemCheckedListener(twoItemCheckedListener);
        threePlayerLibsAdapter = new PlayerLibsAdapyter(this);
        threePlayerLibsAdapter.setAllActorsPath(allActorsPath);
        threePlayerLibsAdapter.setOnItemCheckedListener(threeItemCheckedListener);

        makingPlayerLibsAdapter = new PlayerLibsAdapyter(this);
        makingPlayerLibsAdapter.setAllActorsPath(allActorsPath);
        makingPlayerLibsAdapter.setOnItemCheckedListener(makeingItemCheckedListener);
        makingPlayerLibsAdapter.setMovieId(movieId);

        twoPlayerLibs.setAdapter(twoPlayerLibsAdapter);
        threePlayerLibs.setAdapter(threePlayerLibsAdapter);
        makingPlayerLibs.setAdapter(makingPlayerLibsAdapter);
        initMakeingList();
    }


    public void initMakeingList() {
        // Self-made actors come from the local model, not the server. The list is reversed from
        // the order getFaceModels returns, and null becomes an empty list so setData never
        // receives null.
        ArrayList<CategoryItemSource> makingPlayers = FaceApplication.sceneDownModel.getFaceModels(GlobleData.G_User.getId());
        if (makingPlayers == null) {
            makingPlayers = new ArrayList<>();
        } else {
            Collections.reverse(makingPlayers);
        }
        if(makingPlayers==null ||makingPlayers.size()==0){
            // Hides the section label when there are no self-made actors.
            findViewById(R.id.making_player_text).setVisibility(View.GONE);
        }
        makingPlayerLibsAdapter.setIsAction(false);
        makingPlayerLibsAdapter.setMaking(true);
        // The second argument is the more flag used by the other setData calls; false because this
        // list is local and never pages.
        makingPlayerLibsAdapter.setData(makingPlayers, false);
    }


    private void showDialog() {
        // The dialog is created lazily once and then reused by every later show and by
        // dimissDialog.
        if (alertDialog == null) {
            alertDialog = DialogUtil.createDialog(this);
        }
        if (alertDialog != null) {
            alertDialog.show();
        }
    }

    private void dimissDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Fetches one page for the two list (isThree false, category 5) or the three list (category
     * 6). isFirst marks the startup load with its dialog chain and isDown marks a pull-down;
     * either one forces page 1 and makes the result replace the adapter data. With neither set,
     * the next page is loaded and appended.
     */
    public void getPlayerDatas(final boolean isThree, final boolean isFirst, final boolean isDown) {
        int pageNo = 1;
        if (!isThree) {
            if (isDown) {
                twoPageNo = 1;
            }
            index = 5;
            pageNo = twoPageNo;
            if (isFirst) {
                showDialog();
            }
        } else {
            if (isDown) {
                threePageNo = 1;
            }
            index = 6;
            pageNo = threePageNo;
        }
        // Startup and pull-down always ask for page 1. Otherwise the counter's value is used, for
        // example 2 after the first page succeeded.
        if (isFirst || isDown) {
            pageNo = 1;
        }

        // With category 5, page 2 and pageSize 10, the query ends in &categoryId=5&userId=<user
        // id>&pageNo=2&pageSize=10&platform=1.
        String url = API.API_GET_CATEGROY_SOURCE + "&categoryId=" + index + "&userId=" + GlobleData.G_User.getId() + "&pageNo=" + pageNo + "&pageSize=" + pageSize + "&platform=1";
        GetCategorySourceAction.getCategorySourceAction(this, url, new HttpRequesInterface() {
            @Override
            public void onFail() {
                // During startup the two-list branch starts the three-list load even on failure.
                // That way the dialog opened for the two list is still dismissed by the three-list
                // callback.
                if (isThree) {
                    isCanLoadThreeMore = true;
                    if (isFirst) {
                        dimissDialog();
                    } else {
                        threePlayerLibs.onRefreshComplete();
                    }
                } else {
                    isCanloadTwoMore = true;
                    if (isFirst) {
                        getPlayerDatas(true, true, false);
                    } else {
                        twoPlayerLibs.onRefreshComplete();
                    }
                }
                ToastUtil.showMessage("获取数据失败~");
            }

            @Override
            public void onSuccess(Object obj) {
                // Housekeeping runs before the payload is read. The load-more guard is reopened
                // and the refresh spinner or dialog is stopped whatever the reply holds.
                if (isThree) {
                    isCanLoadThreeMore = true;
                    if (isFirst) {
                        dimissDialog();
                    } else {
                        threePlayerLibs.onRefreshComplete();
                    }
                } else {
                    isCanloadTwoMore = true;
                    // Starts the three-list startup request before this page is processed; the two
                    // callbacks then run on their own.
                    if (isFirst) {
                        getPlayerDatas(true, true, false);
                    } else {
                        twoPlayerLibs.onRefreshComplete();
                    }
                }
                if (obj != null) {
                    CategoryItemSourceResult result = (CategoryItemSourceResult) obj;
                    ArrayList<CategoryItemSource> items = result.getThreeDResource();
                    if (items != null) {
                        // Merges cached download state into the new items before the adapter sees
                        // them, so rows show progress and update flags right away.
                        checkState(items);
                        if (isThree) {
                            isCanloadTwoMore = true;
                            // The page counter moves only when a non-null item list arrives, so a
                            // failed or empty reply asks for the same page again next time. For
                            // example, startup loads page 1 and leaves threePageNo at 2, and the
                            // next scroll asks for page 2 and appends it.
                            threePlayerLibsHaveMore = result.isNextPage();
                            if (!isDown && !isFirst) {
                                threePlayerLibsAdapter.addData(items, threePlayerLibsHaveMore);
                            } else {
                                threePlayerLibsAdapter.setData(items, threePlayerLibsHaveMore);
                            }
                            threePageNo++;
                        } else {
                            isCanloadTwoMore = true;
                            twoPlayerLibsHaveMore = result.isNextPage();
                            twoPageNo++;
                            if (!isDown && !isFirst) {
                                twoPlayerLibsAdapter.addData(items, twoPlayerLibsHaveMore);
                            } else {
                                twoPlayerLibsAdapter.setData(items, twoPlayerLibsHaveMore);
                            }
                        }
                    } else {
                        ToastUtil.showMessage("没有更多数据");
                    }
                } else {
                    ToastUtil.showMessage("获取数据失败~");
                }

            }
        });
    }

    /**
     * Sums the prices in needBuy as filled by the last getBuyIds call; prices 3 and 5 give 8, and
     * an empty list gives 0.
     */
    public int getTotalPrice() {
        int totalPrice = 0;
        if (needBuy != null) {
            for (int i = 0; i < needBuy.size(); i++) {
                int price = needBuy.get(i).getPrice();
                totalPrice += price;
            }
        }
        return totalPrice;
    }

    public void getLeavePrice() {
        // Fetches the balance and stores it in three places: leaveCion and leaveCionInt for the
        // basket check in onClick, G_User's FhIcon for checkStateFromIsBug, and the making
        // adapter. onFailure leaves all previous values as they were.
        HttpUtil.get(API.API_getUserBalance + "&userId=" + GlobleData.G_User.getId(), new BaseJsonHttpResponseHandler<GetUserBalanceResult>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, GetUserBalanceResult response) {
                if (response != null) {

                    leaveCion = response.getUserBalance().getFhCoin();
                    // The balance arrives as a string and is parsed once here.
                    leaveCionInt = Integer.parseInt(leaveCion);
                    if (GlobleData.G_User != null) {
                        GlobleData.G_User.setFhIcon(leaveCionInt);
                    }
                    makingPlayerLibsAdapter.setLeaveCion(leaveCionInt);
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, GetUserBalanceResult result) {

            }

            @Override
            protected GetUserBalanceResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Deserializes the raw JSON into the GetUserBalanceResult that onSuccess receives.
                return JSonHelper.DeserializeJsonToObject(GetUserBalanceResult.class, rawJsonData);
            }
        }, this);
    }

    /**
     * Works through needDownPlayers one entry per call, starting at downNum. A downloading or
     * waiting entry (1 or 3) is paused by broadcast and marked 4 without moving downNum. A
     * finished entry (2) is skipped by recursing. Any other state starts ActionDownloadService and
     * advances downNum. Once downNum reaches the size, the dialog closes, seletList is posted and
     * the activity finishes.
     */
    public void downPlayer() {
        if (needDownPlayers.size() > downNum) {
            CategoryItemSource playerInfo = needDownPlayers.get(downNum);
            int status = playerInfo.getCurrentStatus();
            switch (status) {

                // 正在下载
                case 1:
                case 3:
                    playerInfo.setCurrentStatus(4);
                    Intent stopIntent = new Intent("com.fenghui.download.pause");
                    stopIntent.putExtra("scene_id", "" + playerInfo.getId());
                    Log.i("test", "发送暂停广播");
                    sendBroadcast(stopIntent);
                    break;
                //下载完成
                case 2:
                    ToastUtil.showMessage("已下载完成");
                    downNum++;
                    downPlayer();
                    break;
                default:
                    // With no network nothing starts and downNum stays the same, so a later call
                    // retries the same entry.
                    if (!NetWorkConnectUtil.isNetworkConnected(this)) {
                        ToastUtil.showMessage("网络连接失败\n请检查您的网络设置");
                        break;
                    }
                    if (!NetWorkConnectUtil.isWifiConnected(this)) {
                        ToastUtil.showMessage("非WiFi环境，请注意流量");
                    }
                    // State 3 is written in memory and to sceneDownModel before the service
                    // starts, so the list and the receiver both see the entry as waiting.
                    playerInfo.setCurrentStatus(3);
                    FaceApplication.sceneDownModel.updatePlayerStatus("" + playerInfo.getId(), 3);
                    downNum++;
                    Intent intent = new Intent(this, ActionDownloadService.class);
                    intent.putExtra("isPlayerDown", true);
                    // Here action_id is the bare item id, which is what the download receiver
                    // compares against the needDownPlayers ids.
                    intent.putExtra("action_id", "" + playerInfo.getId());
                    intent.putExtra("action_title", playerInfo.getTitle());
                    intent.putExtra("action_img", playerInfo.getIcon());
                    intent.putExtra("action_flag", playerInfo.getIsThreeD());
                    intent.putExtra("action_zip_url", playerInfo.getZipPath());
                    intent.putExtra("action_category_name", playerInfo.getCategoryName());
                    startService(intent);
                    break;
            }
        } else {
            dimissDialog();
            EventBus.getDefault().post(PlayerListsActivity.seletList);
            finish();
        }

    }

    private void updataCache() {
        // Reloads the cache and applies it to PlayerListsActivity.seletList rather than to the
        // visible lists.
        baseCaches = FaceApplication.sceneDownModel.listPlayerByUserId(GlobleData.G_User.getId());
        checkState(PlayerListsActivity.seletList);
    }

    /**
     * Mirrors download broadcasts onto matching needDownPlayers entries: start and update set 1,
     * pause sets 4, error sets 5, and completed sets 2 with progress 100. Only intents whose type
     * extra is "action" are handled, and the have-net action reloads the cache instead.
     */
    private void setBroadcastReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        // 设置intentFilter的动作
        intentFilter.addAction("com.fenghui.download.start");
        intentFilter.addAction("com.fenghui.download.update");
        intentFilter.addAction("com.fenghui.download.pause");
        intentFilter.addAction("com.fenghui.download.completed");
        intentFilter.addAction("com.fenghui.download.error");
        intentFilter.addAction("com.fenghui.download.start.arr.have.net");
        intentFilter.addAction("com.fenghui.download.clear");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                String type = intent.getStringExtra("type");
                if ((type != null) && (type.equals("action"))) {
                    if (action.equals("com.fenghui.download.start.arr.have.net")) {
                        updataCache();
                    } else {
                        String actionId = intent.getStringExtra("action_id");
                        if (needDownPlayers != null) {
                            CategoryItemSource needAction = null;
                            // The loop has no break, so if two entries share an id the last one
                            // wins.
                            for (int i = 0; i < needDownPlayers.size(); i++) {
                                if (("" + needDownPlayers.get(i).getId()).equals(actionId)) {
                                    needAction = needDownPlayers.get(i);

                                }
                            }
                            if (needAction != null) {
                                // An update that arrives while the entry is paused (4) is ignored,
                                // so a late progress broadcast cannot set a paused entry back to
                                // downloading.
                                if (!(action.equals("com.fenghui.download.update") && needAction.getCurrentStatus() == 4)) {
                                    if (action.equals("com.fenghui.download.update") || action.equals("com.fenghui.download.start")) {
                                        needAction.setCurrentStatus(1);
                                    } else if (action.equals("com.fenghui.download.pause")) {
                                        needAction.setCurrentStatus(4);

                                    } else if (action.equals("com.fenghui.download.error")) {
                                        needAction.setCurrentStatus(5);
                                    } else if (action.equals("com.fenghui.download.completed")) {
                                        needAction.setCurrentStatus(2);
                                        needAction.setProgress(100);
                                        ToastUtil.showMessage("下载完成");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        };
        registerReceiver(downloadReceiver, intentFilter);
    }


    /**
     * Buys every unpaid basket item in one request, using the comma list from getBuyIds and the
     * movie id. A status of 1 or 25 counts as success: the basket moves into seletList,
     * PlayerListsActivity is relaunched when isMakingSelf is set, seletList is posted on EventBus,
     * and the activity finishes. Any other status or a null reply keeps the activity open and
     * shows a toast.
     */
    public void payForSource(String sourceId, String movieId) {
        showDialog();
        PayForSource.payForSource(this, sourceId, movieId, new HttpRequesInterface() {

            @Override
            public void onFail() {
                dimissDialog();
                ToastUtil.showMessage("购买失败");
            }

            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    FenghuiResultBase result = (FenghuiResultBase) obj;
                    if (result.getStatus() == 1 || result.getStatus() == 25) {
                        ToastUtil.showMessage("购买成功，正在准备...");
                        // The loading dialog is dismissed before the activity finishes.
                        dimissDialog();
                        // selectPLayers must run before the post so that seletList already holds
                        // the bought actors.
                        selectPLayers();
                        if (isMakingSelf) {
                            Intent intent = new Intent(PlayerLibsActivity.this, PlayerListsActivity.class);
                            intent.putExtra("movieId", PlayerLibsActivity.this.movieId);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
                        }
                        EventBus.getDefault().post(PlayerListsActivity.seletList);
                        finish();
                    } else {
                        dimissDialog();
                        ToastUtil.showMessage("购买失败" + result.getMsg());
                    }
                } else {
                    dimissDialog();
                    ToastUtil.showMessage("购买失败");
                }

            }
        });

    }

    /**
     * Rebuilds needBuy and returns the ids of basket items that are neither made (isMaked 0) nor
     * bought (isBuy 0), comma-joined in basket order. Ids 12 and 40 give "12,40", and an empty or
     * fully paid basket gives "".
     */
    public String getBuyIds() {
        needBuy.clear();
        String sourceIds = "";
        if (addPlayers != null) {
            for (CategoryItemSource sceneInfo : addPlayers) {
                int iSmaked = sceneInfo.getIsMaked();
                int iSbuy = sceneInfo.getIsBuy();
                if (iSmaked == 0 && iSbuy == 0) {
                    needBuy.add(sceneInfo);
                    if (sourceIds.equals("")) {
                        sourceIds = sceneInfo.getId() + "";
                    } else {
                        sourceIds += "," + sceneInfo.getId();
                    }
                }
            }
        }

        return sourceIds;
    }

    /**
     * For each item, finds the first cached row with the same id (compared as strings) and copies
     * its state, progress and upStatus onto the item. checkIsShouldUpdate then compares versions.
     * With no cache or no items it returns at once and items keep their server values; the cost is
     * items times cache rows.
     */
    private void checkState(ArrayList<CategoryItemSource> items) {
        if (baseCaches == null || baseCaches.size() == 0) {
            return;
        }
        if (items == null || items.size() == 0) {
            return;
        }
        int resultSize = items.size();
        int cacheSize = baseCaches.size();
        for (int i = 0; i < resultSize; i++) {
            CategoryItemSource item = items.get(i);
            if (item != null) {
                for (int j = 0; j < cacheSize; j++) {
                    CategoryItemSource base = baseCaches.get(j);
                    if (base != null) {
                        if (("" + item.getId()).equals("" + base.getId())) {
                            item.setCurrentStatus(base.getState());
                            item.setProgress(base.getProgress());
                            item.setUpStatus(base.getUpStatus());
                            checkIsShouldUpdate(item,base);
                            break;
                        }
                    }
                }

            }
        }
    }

    /**
     * Acts only when the server and cached versions differ, for example cached 3 and server 4. The
     * new upStatus depends on the cached state: states 1, 3, 4 and 5 keep 2 if the cache already
     * holds 2 and otherwise get 3. State 2 gets 1, which checkStateFromIsBug treats as needing an
     * update; any other state gets 4.
     */
    private void checkIsShouldUpdate(CategoryItemSource item, CategoryItemSource base) {
        if(item==null||base==null){
            return;
        }
        int sourceVersion = item.getVersion();
        int baseVersion = base.getVersion();
        int currentStatus, upStatus;
        if (sourceVersion != baseVersion) {
            upStatus = base.getUpStatus();
            currentStatus = base.getState();
            switch (currentStatus) {
                case 1:
                case 3:
                case 4:
                case 5:
                    if (2 == upStatus) {
                        item.setUpStatus(upStatus);
                    } else {
                        item.setUpStatus(3);
                        base.setUpStatus(3);
                    }
                    break;
                case 2:
                    item.setUpStatus(1);
                    base.setUpStatus(1);
                    break;
                default:
                    item.setUpStatus(4);
                    base.setUpStatus(4);
                    break;
            }
            // The cached row then takes the server's version and metadata, resets its progress to
            // 0 and is written back. Later pages therefore see matching versions for this id.
            base.setProgress(0);
            base.setVersion(item.getVersion());
            base.setZipPath(item.getZipPath());
            base.setIcon(item.getIcon());
            base.setTitle(item.getTitle());
            base.setSize(item.getSize());
            base.setUserName(item.getUserName());
            base.setActionType(item.getActionType());
            base.setFaceType(item.getFaceType());
            FaceApplication.sceneDownModel.playerUpdateAllOrInsert(base);
        }

    }


    @Override
    public void onClick(View v) {
        // The title back arrow, the title edit button that checks the basket, and R.id.sure share
        // this handler. R.id.sure is not looked up in findViews, but showPlayerDialog receives
        // this activity as its click listener.
        switch (v.getId()) {
            case R.id.titile_back://返回
                if (isMakingSelf) {
                    Intent intent = new Intent(PlayerLibsActivity.this, PlayerListsActivity.class);
                    intent.putExtra("movieId", movieId);
                    startActivity(intent);
                }
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.titile_edite://完成
                // getBuyIds fills needBuy and ids here, and the later sure click reads ids.
                ids = getBuyIds();
                if (needBuy != null && needBuy.size() != 0) {
                    int totalPrice = getTotalPrice();
                    // A total of 8 with leaveCionInt 10 opens the purchase confirmation, while a
                    // total of 12 offers NewShopActivity with type 1. leaveCionInt stays 0 until
                    // getLeavePrice answers, so until then any paid basket goes to the shop offer.
                    if (totalPrice <= leaveCionInt) {
                        DialogUtil.showPlayerDialog(this, needBuy, totalPrice, leaveCion, this);
                    } else {
                        DialogUtil.showClubDialog(this, new DialogUtil.OnReloadListener() {
                            @Override
                            public void onReload() {
                                Intent intent = new Intent(PlayerLibsActivity.this, NewShopActivity.class);
                                intent.putExtra("type", 1);
                                startActivity(intent);
                            }
                        }, "余额不足，是否到锋绘商店？");
                    }
                } else {
                    // With nothing to pay, the basket is committed at once.
                    selectPLayers();
                    if (isMakingSelf) {
                        Intent intent = new Intent(PlayerLibsActivity.this, PlayerListsActivity.class);
                        intent.putExtra("movieId", movieId);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
                    }
                    overridePendingTransition(0, 0);
                    finish();
                }
                break;
            case R.id.sure:
                // getIsHuiyuan() of 0 pays for unpaid items; any other value commits the basket
                // without payment.
                if (GlobleData.G_User.getIsHuiyuan() == 0) {
                    // An empty ids means getBuyIds found nothing unpaid. ids is also empty if
                    // titile_edite was never clicked, because it starts null and TextUtils.isEmpty
                    // treats null as empty.
                    if(TextUtils.isEmpty(ids)){
                        selectPLayers();
                        if (isMakingSelf) {
                            Intent intent = new Intent(this, PlayerListsActivity.class);
                            intent.putExtra("movieId", movieId);
                            startActivity(intent);
                        } else {
                            EventBus.getDefault().post(PlayerListsActivity.seletList);
                        }
                        overridePendingTransition(0, 0);
                        finish();
                    }else{
                        payForSource(ids, movieId + "");
                    }

                } else {
                    selectPLayers();
                    if (isMakingSelf) {
                        Intent intent = new Intent(this, PlayerListsActivity.class);
                        intent.putExtra("movieId", movieId);
                        startActivity(intent);
                    }
                    EventBus.getDefault().post(PlayerListsActivity.seletList);
                    overridePendingTransition(0, 0);
                    finish();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Appends the basket to PlayerListsActivity.seletList and marks each entry signed, which
     * setResultData and makeingSetData check through isSign(). addAll does not skip entries that
     * seletList already holds.
     */
    public void selectPLayers() {
        PlayerListsActivity.seletList.addAll(addPlayers);
        for (CategoryItemSource sceneInfo : addPlayers) {
            sceneInfo.setIsSign(true);
        }
    }


    /**
     * Self-made actors go straight to setResultData with no purchase or download check.
     */
    PlayerLibsAdapyter.OnItemCheckedListener makeingItemCheckedListener = new PlayerLibsAdapyter.OnItemCheckedListener() {

        @Override
        public void onItemCheckedListener(CategoryItemSource data) {
            if (makingPlayerLibsAdapter != null) {
                if (data != null) {
                    setResultData(data);
                }
            }
        }
    };


    PlayerLibsAdapyter.OnItemCheckedListener twoItemCheckedListener = new PlayerLibsAdapyter.OnItemCheckedListener() {

        @Override
        public void onItemCheckedListener(CategoryItemSource data) {
            if (twoPlayerLibsAdapter != null) {
                if (data != null) {
                    // Flag 1 records the two list, so payForSource, startDownLoad and
                    // LockClickListener redraw twoPlayerLibsAdapter at the item's position.
                    data.setPlayerTypeFlag(1);
                    checkStateFromIsBug(data);
                }
            }

        }
    };
    PlayerLibsAdapyter.OnItemCheckedListener threeItemCheckedListener = new PlayerLibsAdapyter.OnItemCheckedListener() {

        @Override
        public void onItemCheckedListener(CategoryItemSource data) {
            if (threePlayerLibsAdapter != null) {
                if (data != null) {
                    // Flag 2 makes the same redraws go to threePlayerLibsAdapter.
                    data.setPlayerTypeFlag(2);
                    checkStateFromIsBug(data);
                }
            }

        }
    };

    /**
     * Decides what picking an item from the two or three list does. It either uses the actor at
     * once or shows a lock dialog. The dialog type is 1 free, 2 affordable, 3 not enough coins, 4
     * update, 5 bought, or 7 for getIsHuiyuan() >= 1 when the user is a member. The money <= fhCion
     * check reads the user's coins, which getLeavePrice refreshes in onResume.
     */
    public void checkStateFromIsBug(CategoryItemSource item) {
        CategoryItemSource dbItem;
        CategoryItemSource currentItem;
        int isBuy = item.getIsBuy();
        int isVip = item.getIsHuiyuan();
        int money = item.getPrice();
        int fhCion = GlobleData.G_User.getFhIcon();
        int upState = item.getUpStatus();
        int state = item.getCurrentStatus();
        // The outer switch is on download state. Inside each case, ownership is tested first
        // (isBuy 1), then a member item for a member user, then the price.
        switch (state) {
            case 1://正在被下载
            case 3://等待下载
            case 4://暂停
            case 5://下载失败
                if (1 == isBuy) {//购买状态
                    if(item!=null&&GlobleData.G_User!=null&&!"-1".equals(GlobleData.G_User.getId())){
                        // Bought but not finished: the stored row, keyed by item.getId() +
                        // G_User.getId() just as setDbId writes it, decides. Only a stored state
                        // of 2 lets the actor be used; a missing row does nothing, and any other
                        // state shows a toast.
                        dbItem = FaceApplication.sceneDownModel.getPlayerById(item.getId() + GlobleData.G_User.getId());
                        currentItem = item;
                        if (dbItem != null) {
                            int dbState = dbItem.getState();
                            switch (dbState) {
                                case 2:
                                    currentItem.setState(2);
                                    setResultData(currentItem);
                                    break;
                                default:
                                    ToastUtil.showMessage("该演员正在准备");
                                    break;
                            }
                        }
                    }

                } else {
                    if (1 <= isVip && 1 <= GlobleData.G_User.getIsHuiyuan()) {//vip
                        if(item!=null&&GlobleData.G_User!=null&&!"-1".equals(GlobleData.G_User.getId())){
                            dbItem = FaceApplication.sceneDownModel.getPlayerById(item.getId() + GlobleData.G_User.getId());
                            currentItem = item;
                            if (dbItem != null) {
                                int dbState = dbItem.getState();
                                switch (dbState) {
                                    case 2:
                                        currentItem.setState(2);
                                        setResultData(currentItem);
                                        break;
                                    default:
                                        ToastUtil.showMessage("该演员正在准备");
                                        break;
                                }
                            }
                        }

                    } else {
                        // Not owned and not member-free: price 0 opens dialog 1, a price within
                        // the coins opens dialog 2, and anything else opens dialog 3; price 5 with
                        // 4 coins gives 3.
                        if (money == 0) {
                            lockDialog = DialogUtil.showPlayerLockDialog(mActivity, item, 1, new LockClickListener(1, item, false));
                        } else if (money <= fhCion) {
                            lockDialog = DialogUtil.showPlayerLockDialog(mActivity, item, 2, new LockClickListener(2, item, false));
                        } else {
                            lockDialog = DialogUtil.showPlayerLockDialog(mActivity, item, 3, new LockClickListener(3, item, false));
                        }
                    }
                }
                break;
            case 2://已经下载
                if (1 == isBuy) {//购买状态
                    // A downloaded, bought actor with upState 1 opens the update dialog 4 with
                    // isLoaded true. Otherwise it is marked state 2 and used directly.
                    if (upState == 1) {//需要更新
                        lockDialog = DialogUtil.showPlayerLockDialog(mActivity, item, 4, new LockClickListener(4, item, true));
                    } else {
                        if (item != null) {
                            item.setState(2);
                        }
                        setResultData(item);
                    }
                } else {
                    if (1 <= isVip && 1 <= GlobleData.G_User.getIsHuiyuan()) {//vip

                        if (item != null) {
                            item.setState(2);
                        }
                        setResultData(item);
                    } else {
                        if (money == 0) {
                            // isLoaded is true in this branch, so a successful payment only stores
                            // the row and redraws it instead of downloading again.
                            lockDialog = DialogUtil.showPlayerLockDialog(mActivity, item, 1, new LockClickListener(1, item, true));
                        } else if (money <= fhCion) {
                            lockDialog = DialogUtil.showPlayerLockDialog(mActivity, item, 2, new LockClickListener(2, item, true));
                        } else {
                            lockDialog = DialogUtil.showPlayerLockDialog(mActivity, item, 3, new LockClickListener(3, item, true));
                        }
                    }
                }
                break;
            default:
                // For items not yet downloaded the order of tests matters: bought first, then
                // free, then member, then price. A free member item for a member user gets dialog
                // 1, not 7, because money == 0 is tested first.
                if (1 == isBuy) {
                    lockDialog = DialogUtil.showPlayerLockDialog(mActivity, item, 5, new LockClickListener(5, item, false));
                } else if (money == 0) {
                    lockDialog = DialogUtil.showPlayerLockDialog(mActivity, item, 1, new LockClickListener(1, item, false));
                } else if (1 <= isVip && 1 <= GlobleData.G_User.getIsHuiyuan()) {

                    lockDialog = DialogUtil.showPlayerLockDialog(mActivity, item, 7, new LockClickListener(7, item, false));

                } else if (money <= fhCion) {
                    lockDialog = DialogUtil.showPlayerLockDialog(mActivity, item, 2, new LockClickListener(2, item, false));
                } else {
                    lockDialog = DialogUtil.showPlayerLockDialog(mActivity, item, 3, new LockClickListener(3, item, false));
                }
                break;
        }
    }

    /**
     * Buys one item. On status 1 or 25 it marks the item bought and stores the coin count from the
     * reply in G_User. With isUnLock (the item was already downloaded) it stores the row under its
     * composite key and redraws it; otherwise it starts a download with upState. The progress
     * dialog closes after every outcome of the success callback.
     */
    public void payForSource(final CategoryItemSource item, final int upState, final boolean isUnLock) {

        if (!NetWorkConnectUtil.isNetworkConnected(mActivity)) {
            ToastUtil.showMessage("网络出现异常~");
        } else {
            showDialog();
            PayForSource.payForSource(mActivity, "" + item.getId(), "", new HttpRequesInterface() {

                @Override
                public void onFail() {
                    dimissDialog();
                    ToastUtil.showMessage("购买失败");
                }

                @Override
                public void onSuccess(Object obj) {
                    if (obj != null) {
                        FenghuiResultBase result = (FenghuiResultBase) obj;
                        if (result.getStatus() == 1 || result.getStatus() == 25) {
                            ToastUtil.showMessage("购买成功");
                            item.setIsBuy(1);
                            GlobleData.G_User.setFhIcon(result.getFhCoin());
                            if (isUnLock) {
                                int flag = item.getPlayerTypeFlag();
                                // dbId uses the same composite key that checkStateFromIsBug looks
                                // up.
                                item.setDbId(item.getId() + GlobleData.G_User.getId());
                                boolean result2 = FaceApplication.sceneDownModel.playerUpOrInsert(item);
                                if (result2) {
                                    item.setIsBuy(1);
                                    // getPosition gives the adapter row to redraw and the flag
                                    // picks the adapter; any other flag redraws nothing.
                                    int index = item.getPosition();
                                    if (flag == 1) {
                                        twoPlayerLibsAdapter.notifyItemChanged(index);
                                    } else if (flag == 2) {
                                        threePlayerLibsAdapter.notifyItemChanged(index);
                                    }
                                } else {
                                    ToastUtil.showMessage("解锁失败");
                                }
                            } else {
                                startDownLoad(item, upState);
                            }
                        } else {
                            ToastUtil.showMessage("购买失败" + result.getMsg());
                        }
                    } else {
                        ToastUtil.showMessage("购买失败");
                    }
                    dimissDialog();
                }
            });
        }

    }

    /**
     * Without a network it only shows a toast, and on a connection other than WiFi it warns and
     * goes on. The item is marked waiting (3) in memory and in the model, the service gets the
     * full item description plus upState, and the item's row is redrawn to show the waiting state.
     */
    private void startDownLoad(CategoryItemSource item, int upState) {
        if (!NetWorkConnectUtil.isNetworkConnected(mActivity)) {
            ToastUtil.showMessage("网络连接失败\n请检查您的网络设置");
            return;
        }
        if (!NetWorkConnectUtil.isWifiConnected(mActivity)) {
            ToastUtil.showMessage("非WiFi环境，请注意流量");
        }
        item.setCurrentStatus(3);
        item.setUpStatus(upState);
        FaceApplication.sceneDownModel.updatePlayerLoadStatus("" + item.getId(), 3);
        Intent intent = new Intent(this, ActionDownloadService.class);
        intent.putExtra("isPlayerDown", true);
        // This action_id is the composite of item id and user id, while player_item_id and
        // player_user_id carry the two parts separately.
        intent.putExtra("action_id", item.getId() + GlobleData.G_User.getId());
        intent.putExtra("action_title", item.getTitle());
        intent.putExtra("action_img", item.getIcon());
        intent.putExtra("action_flag", item.getIsThreeD());
        intent.putExtra("action_zip_url", item.getZipPath());
        intent.putExtra("action_type", item.getActionType());
        intent.putExtra("face_type", item.getFaceType());
        intent.putExtra("action_category_name", item.getCategoryName());
        intent.putExtra("action_version", item.getVersion());
        intent.putExtra("player_update_status", upState);
        intent.putExtra("player_item_id", "" + item.getId());
        intent.putExtra("player_user_id", "" + GlobleData.G_User.getId());
        intent.putExtra("player_user_name", item.getUserName());
        intent.putExtra("player_size", item.getSize());
        startService(intent);
        int flag = item.getPlayerTypeFlag();
        int index = item.getPosition();
        if (flag == 1) {
            twoPlayerLibsAdapter.notifyItemChanged(index);
        } else if (flag == 2) {
            threePlayerLibsAdapter.notifyItemChanged(index);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here. When isMakingSelf is set, PlayerListsActivity is started again,
        // then the activity finishes with no transition animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isMakingSelf) {
                Intent intent = new Intent(PlayerLibsActivity.this, PlayerListsActivity.class);
                intent.putExtra("movieId", movieId);
                startActivity(intent);
            }
            finish();
            overridePendingTransition(0, 0);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * With isMakingSelf set, the actor goes to makeingSetData. Otherwise a signed actor only gets
     * a toast and id -1 is ignored. Any other actor is returned to the caller as the
     * player_list_info extra with RESULT_OK, and the activity finishes.
     */
    private void setResultData(CategoryItemSource item) {
        if (item != null) {
            if (isMakingSelf) {
                makeingSetData(item);
            } else {
                if (item.isSign()) {
                    ToastUtil.showMessage("该演员已经就位~");
                } else if (-1 == item.getId()) {

                } else {
                    Intent intent = new Intent();
                    intent.putExtra("player_list_info", item);
                    setResult(Activity.RESULT_OK, intent);
                    overridePendingTransition(0, 0);
                    finish();

                }
            }
        }
    }

    /**
     * Opens MakeSceneActivity on page 1 with an actor path. A library actor (isMaked 0) needs
     * state 2 and a local json.txt whose first item supplies the path. If it is not in state 2 and
     * not downloading, a download starts instead. A made actor uses its local path directly.
     */
    private void makeingSetData(CategoryItemSource item) {
        if (item.isSign()) {
            ToastUtil.showMessage("该演员已经就位~");
            return;
        }
        if (item != null && item.getIsMaked() == 0) {
            if (item != null) {
                int state = item.getState();
                if (state == 2) {
                    if (item != null) {
                        LocalPlayerModel localData = getLocalPlayerData(item.getId());
                        if (localData != null) {
                            if (localData.getItem() != null) {
                                if (localData.getItem().size() > 0) {
                                    SourceItme sourceItme = localData.getItem().get(0);
                                    if (sourceItme != null) {
                                        Intent intent = new Intent(PlayerLibsActivity.this, MakeSceneActivity.class);
                                        // Item 12 whose first SourceItme has id 3 gives
                                        // player/12/3/ followed by that SourceItme's entry.
                                        String actorPath = "player/" + item.getId() + "/" + sourceItme.getId() + "/" + sourceItme.getEntry();
                                        intent.putExtra("actorPath", actorPath);
                                        intent.putExtra("pageIndex", 1);
                                        startActivity(intent);
                                        overridePendingTransition(0, 0);
                                        finish();
                                    }
                                }
                            }
                        }
                    }
                } else if (item.getCurrentStatus() != 1) {
                    // Status 1 means a download is already running, so no second one is started.
                    startDownLoad(item, item.getUpStatus());
                }

            }
        } else if (item != null) {//自制演员，直接使用本地路径
            Intent intent = new Intent(PlayerLibsActivity.this, MakeSceneActivity.class);
            String actorPath = item.getLocalPath();
            intent.putExtra("actorPath", actorPath);
            intent.putExtra("pageIndex", 1);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }
    }

    /**
     * 获取老的本地数据
     */
    public LocalPlayerModel getLocalPlayerData(long id) {

        // Reads <download_selected_sdcard>/face3d/player/<id>/json.txt into a LocalPlayerModel. It
        // returns null when the player folder or the id folder is missing.
        String localPath = FaceApplication.download_selected_sdcard + "/face3d/player";
        if (localPath != null) {
            File file = new File(localPath);
            if (file.exists()) {
                File root = new File(file, id + "");
                if (root.exists()) {


                    File dramaListFile = new File(root, "json.txt");
                    return JSonHelper.LoadFromFile(dramaListFile.getAbsolutePath(), LocalPlayerModel.class);
                }
            }
        }
        return null;
    }


    /**
     * Makes a list as tall as its first item and as wide as the width spec; the extra constructors
     * only pass their arguments through.
     */
    private class MyLinearLayoutManager extends LinearLayoutManager {

        public MyLinearLayoutManager(Context context) {
            super(context);
        }

        public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public MyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            // The state's count, not the adapter's: rows the list has not laid out yet cannot be
            // measured. With no items there is no child to measure, so default measuring is used.
            int itemCount = state.getItemCount();
            if (itemCount == 0) {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
                return;
            }
            View view = recycler.getViewForPosition(0);
            if (view != null) {
                // measure(0, 0) is an UNSPECIFIED spec with size 0, so the row reports its natural
                // height, and that height becomes the list's height. Rows of other heights are not
                // taken into account.
                view.measure(0, 0);//手动测量
                int width = View.MeasureSpec.getSize(widthSpec);
                int height = view.getMeasuredHeight();
                setMeasuredDimension(width, height);
            }
        }
    }

    /**
     * Handles clicks in the lock dialog. status is the dialog type chosen by checkStateFromIsBug,
     * and isLoaded says whether the item was already downloaded when the dialog was shown.
     */
    class LockClickListener implements View.OnClickListener {
        int status;
        CategoryItemSource item;
        boolean isLoaded;

        public LockClickListener(int status, CategoryItemSource item, boolean isLoaded) {
            super();
            this.status = status;
            this.item = item;
            this.isLoaded = isLoaded;
        }

        @Override
        public void onClick(View v) {
            // Dismisses the last lock dialog shown before acting on status.
            if (lockDialog != null) {
                lockDialog.dismiss();
            }
            switch (status) {
                case 1:
                case 2:
                    payForSource(item, item.getUpStatus(), isLoaded);
                    break;
                case 3:
                    // Not enough coins: opens NewShopActivity with select_page 1.
                    Intent intent = new Intent(mActivity, NewShopActivity.class);
                    intent.putExtra("select_page", 1);
                    startActivity(intent);
                    break;
                case 4:
                    // Update dialog: downloads again with upStatus 2.
                    startDownLoad(item, 2);
                    break;
                case 5:
                case 7:
                    // For dialogs 5 and 7 the model decides. If the item is already loaded, its
                    // row is stored and the item is marked state 2; otherwise a download starts
                    // with its current upStatus.
                    int fhCion = item.getIsHuiyuan();
                    int level = item.getPrice();
                    int flag = item.getPlayerTypeFlag();

                    boolean result2 = FaceApplication.sceneDownModel.checkPlayerIsLoadByItemId(item.getId() + "");
                    if (result2) {
                        item.setDbId(item.getId() + GlobleData.G_User.getId());
                        int index = item.getPosition();
                        boolean result3 = FaceApplication.sceneDownModel.playerUpOrInsert(item);
                        if (result3) {
                            // isBuy becomes 1 when item.getIsHuiyuan() is below 1, or when it is 1
                            // or more and the price is 0; a priced member item stays unbought.
                            if (1 <= fhCion) {
                                if (level == 0) {
                                    item.setIsBuy(1);
                                }
                            } else {
                                item.setIsBuy(1);
                            }
                            item.setCurrentStatus(2);
                            if (flag == 1) {
                                twoPlayerLibsAdapter.notifyItemChanged(index);
                            } else if (flag == 2) {
                                threePlayerLibsAdapter.notifyItemChanged(index);
                            }
                        } else {
                            ToastUtil.showMessage("失败");
                        }

                    } else {
                        startDownLoad(item, item.getUpStatus());
                    }
                    break;

                default:
                    break;

            }
        }
    }
}
