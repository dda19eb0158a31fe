/*
 * Lets the user pick an action package and an optional face expression for one character, then
 * hands the choice back to the calling screen as one delimited string. onCreate reads the intent
 * extras and loads the character's description. The description comes from a bundled asset when
 * the path contains "FacePack", and otherwise from json.txt under the download root. It then fills
 * the expression grid and builds the package list. That list is the user's bought actions
 * intersected with the download cache, sorted by order_by, and filtered to packages whose type ids
 * match the character's action types and whose folder exists on disk. Selecting a package shows or
 * creates a fragment tagged with the package id; download broadcasts reach that fragment by the
 * same tag, and an "action" EventBus string rebuilds the list.
 */
package com.prirorio.face;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.prirorio.face.adapter.ActionDetialAdapter;
import com.prirorio.face.adapter.DividerItemDecoration;
import com.prirorio.face.adapter.FacePlayerAdapyter;
import com.prirorio.face.adapter.PlayerLibsAdapyter;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.fragments.ActionPackageFragment;
import com.prirorio.face.model.CategoryItemSource;
import com.prirorio.face.model.LocalPlayerModel;
import com.prirorio.face.model.SourceItme;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.Uitls;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The result goes back through setResult in setSelectAction, and the three title-bar images wired
 * in bindListener all route to onClick below.
 */
public class SetActionActivity extends BaseActivity implements View.OnClickListener {

    private View view_top;
    private ImageView back;
    private ImageView setAction;
    private TextView title;
    private ImageView upDataTip;
    private BroadcastReceiver downloadReceiver;
    /**
     * Id of the selected package, -1 until one is chosen; it becomes the second path segment in
     * setSelectAction and is what check() matches against.
     */
    private long currentId = -1;

    private FragmentManager fragmentManager;
    /**
     * The fragment now visible in action_content; getFragmentInstance hides it before showing
     * another, so only one package fragment shows at a time.
     */
    private ActionPackageFragment currentActionFragment;

    private ImageView addAction;
    private LocalPlayerModel localPlayerModel;
    private RecyclerView actionPackageList;
    private PlayerLibsAdapyter actionAdapter;
    private GridView actionDetialGridView;
    private ActionDetialAdapter adapter;
    /**
     * Download cache reloaded on every getActionPackages call; checkHasBuyAndDownActions
     * intersects with it and checkState copies state and progress from it.
     */
    private ArrayList<CategoryItemSource> baseCaches;
    private long movieId;
    private String playerPath;
    /**
     * Set only as a side effect of getLocalPlayerData, and later passed to ActionActivity by the
     * add_action click.
     */
    private String playerId;
    private String actionPath;//当前角色正在使用的动作

    private ArrayList<CategoryItemSource> canUseActions;//当前角色可用的完整动作

    private RecyclerView faceActionList;
    private int currentFaceActionId = 0;
    private String faceActionName;
    private FacePlayerAdapyter facePlayerAdapyter;

    /**
     * Starts as the expression whose name equals faceActionName and is replaced on each tap; its
     * name becomes the last field of the result path.
     */
    private LocalPlayerModel.ActionTypeModel currentFace;
    private List<CategoryItemSource> userHaveActions;
    private ArrayList<CategoryItemSource> hasBuyAndDownActions;//用户购买并且下载完成的动作

    /**
     * Both lists exist from construction, so the clear() and add calls in the check methods never
     * meet null, even before any data arrives.
     */
    public SetActionActivity() {
        canUseActions = new ArrayList<CategoryItemSource>();
        hasBuyAndDownActions = new ArrayList<CategoryItemSource>();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_action_activity_layout);
        // Unregistered in onDestroy; while this screen lives, an "action" string posted on the bus
        // rebuilds the package list.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        movieId = intent.getLongExtra("movieId", 0);
        playerPath = intent.getStringExtra("actorName");
        faceActionName = intent.getStringExtra("faceActionName");
        actionPath = intent.getStringExtra("actionPath");
        // The userId field keeps the value read here; only the global user id is replaced by the
        // caller's extra, and getHasBuyAction later queries with that global id.
        userId = GlobleData.G_User.getId();

        if ("-1".equals(userId)) {
            if (intent.hasExtra("userId")) {
                GlobleData.G_User.setId(intent.getStringExtra("userId"));
            }
        }


        fragmentManager = getSupportFragmentManager();

        // findViews must run before bindListener and initData, because both dereference the views
        // it assigns.
        findViews();

        bindListener();
        initData();
    }




    /**
     * 获取用户购买列表
     */
    public void getHasBuyAction() {
        // userHaveActions is replaced only when the model reports a table for this id; otherwise
        // it keeps its previous value (null at first), and checkHasBuyAndDownActions then changes
        // nothing.
        if (FaceApplication.sceneDownModel.isExitTable(GlobleData.G_User.getId())) {
            userHaveActions = FaceApplication.sceneDownModel.getBuyActions(GlobleData.G_User.getId());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(String global) {
        if (global.equals("action")) {
            // Passing false keeps the current selection instead of forcing the first package, and
            // check() re-marks the package matching currentId.
            getActionPackages(false);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Set back to null so the receiver cannot be unregistered twice; onResume registers one
        // only while this field is null.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }


    @Override
    public void bindListener() {
        back.setOnClickListener(this);
        setAction.setOnClickListener(this);
        addAction.setOnClickListener(this);
    }

    @Override
    public void findViews() {
        view_top = findViewById(R.id.view_top);
        ImmersedStatusbarUtils.initAfterSetContentView(this, view_top);
        this.back = (ImageView) findViewById(R.id.titile_back);
        title = (TextView) findViewById(R.id.title_text);
        title.setText("动作设定");
        this.setAction = (ImageView) findViewById(R.id.action_set);
        this.addAction = (ImageView) findViewById(R.id.add_action);
        this.actionPackageList = (RecyclerView) findViewById(R.id.action_packages);
        faceActionList = (RecyclerView) findViewById(R.id.biaoqi_layout);
        // Sets the starting size of the expression grid; initData switches it to the larger size
        // when there are more than six expressions.
        Uitls.setFaceReclerSize(faceActionList);
    }


    @Override
    public void initData() {
        // The packages scroll horizontally in one row, and the expressions fill a six-column grid,
        // so seven expressions need a second row.
        LinearLayoutManager mannagerTwo = new LinearLayoutManager(this);
        mannagerTwo.setOrientation(LinearLayoutManager.HORIZONTAL);

        GridLayoutManager mannagerFace = new GridLayoutManager(this, 6);
        mannagerFace.setOrientation(LinearLayoutManager.VERTICAL);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, 0);
        dividerItemDecoration.setDivider(getResources().getDrawable(R.drawable.shape_divider));
        dividerItemDecoration.setmDivider(0.5f);

        DividerItemDecoration faceDividerItemDecoration = new DividerItemDecoration(this, 0);
        faceDividerItemDecoration.setmDivider(0f);
        faceDividerItemDecoration.setDivider(getResources().getDrawable(R.drawable.divider_gray));

        actionPackageList.addItemDecoration(dividerItemDecoration);
        actionPackageList.setLayoutManager(mannagerTwo);
        faceActionList.setLayoutManager(mannagerFace);
        actionAdapter = new PlayerLibsAdapyter(this);
        actionAdapter.setIsAction(true);
        actionPackageList.setAdapter(actionAdapter);
        adapter = new ActionDetialAdapter(this);
        facePlayerAdapyter = new FacePlayerAdapyter(this);
        faceActionList.setAdapter(facePlayerAdapyter);

        // Tapping an expression moves the highlight to it and stores it as currentFace for the
        // result path.
        facePlayerAdapyter.setmOnSelectActionPage(new FacePlayerAdapyter.OnSelectFaceAction() {
            @Override
            public void onSelectFaceAction(LocalPlayerModel.ActionTypeModel actionTypeModel) {
                facePlayerAdapyter.setSelectId(actionTypeModel.getId());
                currentFace = actionTypeModel;
            }
        });
        // Tapping a package updates currentId only for a non-null item, then shows its fragment
        // and copies its download state from the cache.
        actionAdapter.setmOnSelectActionPage(new PlayerLibsAdapyter.OnSelectActionPage() {
            @Override
            public void onSelectAction(CategoryItemSource categoryItemSource) {
                if (categoryItemSource != null) {
                    currentId = categoryItemSource.getId();
                }

                getFragmentInstance(categoryItemSource);
                checkState(categoryItemSource);
            }
        });
        // Besides returning the model, this call sets playerId, which the add_action click needs.
        localPlayerModel = getLocalPlayerData(playerPath);
        if (localPlayerModel != null && localPlayerModel.getFaceType() != null && localPlayerModel.getFaceType().size() > 0) {
            checkCurrenFaceAction();
            ArrayList<LocalPlayerModel.ActionTypeModel> faceType = localPlayerModel.getFaceType();
            // With seven or more expressions the grid needs a second row, so the larger size is
            // applied.
            if (faceType != null && faceType.size() > 6) {
                Uitls.serFaceBigReclerSize(faceActionList);
            }
            facePlayerAdapyter.setData(localPlayerModel.getFaceType());
        }

        // True makes the first usable package selected and shown on screen entry.
        getActionPackages(true);
    }

    /**
     * Matches by name; if several expressions share the name, each is flagged selected but
     * currentFace ends as the last match.
     */
    public void checkCurrenFaceAction() {
        if (!TextUtils.isEmpty(faceActionName) && localPlayerModel != null) {
            ArrayList<LocalPlayerModel.ActionTypeModel> faceLists = localPlayerModel.getFaceType();
            if (faceLists != null) {
                for (int i = 0; i < faceLists.size(); i++) {
                    if (faceActionName.equals(faceLists.get(i).getName())) {
                        currentFace = faceLists.get(i);
                        currentFace.setIsSelect(true);
                    }
                }
            }
        }
    }

    /**
     * 检查当前角色能使用的动作列表
     */

    public void checkPlayerCanUseAction() {
        // Cleared first so that rebuilds triggered by the bus don't accumulate entries.
        canUseActions.clear();
        if (localPlayerModel != null && localPlayerModel.getActionType() != null) {
            ArrayList<LocalPlayerModel.ActionTypeModel> actionTypeModels = localPlayerModel.getActionType();
            if (hasBuyAndDownActions != null) {
                for (int i = 0; i < hasBuyAndDownActions.size(); i++) {
                    if (actionTypeModels != null) {
                        for (int j = 0; j < actionTypeModels.size(); j++) {
                            // Example: actionType "3,5" against player type ids 5 and 7; at j=0,
                            // k=0 gives 3 (no match), k=1 gives 5 (match), so the item is added if
                            // its folder exists. At j=1 neither 3 nor 5 equals 7.
                            String actionType = hasBuyAndDownActions.get(i).getActionType();
                            if (actionType != null) {
                                String[] actionTypes = actionType.split(",");
                                if (actionTypes.length > 0) {
                                    for (int k = 0; k < actionTypes.length; k++) {
                                        try {
                                            // A non-numeric entry throws NumberFormatException; it
                                            // is caught below, so only that entry is skipped and
                                            // the loops carry on.
                                            int type = Integer.parseInt(actionTypes[k]);
                                            if (type == actionTypeModels.get(j).getId()) {
                                                //这里除了要检查角色有这个动作，还要检查角色是真的有这个动作的文件夹
                                                if (isRealHasFile(hasBuyAndDownActions.get(i)) && !canUseActions.contains(hasBuyAndDownActions.get(i))) {
                                                    canUseActions.add(hasBuyAndDownActions.get(i));
                                                }
                                                // This leaves only the loop over the split type ids.
                                                // The j loop goes on testing the same bought item
                                                // against the player's remaining action types, and
                                                // the contains check keeps it listed once.
                                                break;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * 这里除了要检查角色有这个动作，还要检查角色是真的有这个动作的文件夹
     * @param categoryItemSource
     * @return
     */
    public boolean isRealHasFile(CategoryItemSource categoryItemSource){
        boolean needAdd = false;
        if (categoryItemSource != null) {
            // The folder checked is the package's local path plus its id, so id 12 under root R
            // means R/12; a null local path becomes the text "null" in that string.
            String filePath = categoryItemSource.getLocalPath()+File.separatorChar+categoryItemSource.getId();

            File actionFile = new File(filePath);

            if (actionFile != null && actionFile.exists()) {
                needAdd = true;
            }

        }
        return needAdd;
    }

    /**
     * Builds "action/<currentId>/<itemId>/<entry>&<actionName>&<ismove>&<faceName>". With no face
     * the string still ends in "&", so splitting on "&" still yields four fields, the last one
     * empty.
     */
    public void setSelectAction(SourceItme sourceItme) {
        Intent intent = new Intent();
        String path = "action/" + currentId + "/" + sourceItme.getId() + "/" + sourceItme.getEntry() + "&" + sourceItme.getActionName() + "&" + sourceItme.getIsmove();
        if (currentFace != null && !TextUtils.isEmpty(currentFace.getName())) {
            path = path + "&" + currentFace.getName();
        } else {
            path += "&";
        }
        intent.putExtra("pathAndNameAndisMoveAction", path);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * The tag is the package id as a string, the same key the receiver and checkState use to reach
     * this fragment. Null input returns null with no transaction, and choosing the fragment
     * already shown changes nothing.
     */
    public ActionPackageFragment getFragmentInstance(CategoryItemSource categoryItemSource) {
        ActionPackageFragment actionPackageFragment = null;
        if (categoryItemSource != null) {
            if (fragmentManager.findFragmentByTag("" + categoryItemSource.getId()) != null) {
                actionPackageFragment = (ActionPackageFragment) fragmentManager.findFragmentByTag("" + categoryItemSource.getId());
                if (currentActionFragment != actionPackageFragment) {
                    FragmentTransaction taFragmentTransaction = fragmentManager.beginTransaction();
                    if (currentActionFragment != null) {
                        taFragmentTransaction.hide(currentActionFragment);
                    }
                    currentActionFragment = actionPackageFragment;
                    // The cached fragment is shown again instead of recreated, so its state
                    // survives switching between packages.
                    taFragmentTransaction.show(actionPackageFragment);
                    taFragmentTransaction.commit();

                }
            } else {
                actionPackageFragment = new ActionPackageFragment();
                actionPackageFragment.setData(categoryItemSource);

                if (currentActionFragment != actionPackageFragment) {
                    FragmentTransaction taFragmentTransaction = fragmentManager.beginTransaction();
                    if (currentActionFragment != null) {
                        taFragmentTransaction.hide(currentActionFragment);
                    }
                    currentActionFragment = actionPackageFragment;
                    // A new fragment gets its package data before being added under its id tag, so
                    // later tag lookups find it.
                    taFragmentTransaction.add(R.id.action_content, actionPackageFragment, "" + categoryItemSource.getId());

                    taFragmentTransaction.commit();

                }
            }

        }
        return actionPackageFragment;
    }

    public ActionPackageFragment getFragmentByTag(String tag) {
        // Returns null when no fragment carries this tag; every caller checks for null before
        // using it.
        return (ActionPackageFragment) fragmentManager.findFragmentByTag(tag);
    }

    public boolean hasTheFile(CategoryItemSource categoryItemSource) {
        if (categoryItemSource != null) {

            String filePath = categoryItemSource.getLocalPath()+File.separatorChar+categoryItemSource.getId();

            File actionFile = new File(filePath);

            if (actionFile != null && actionFile.exists()) {
            }

        }
        return true;
    }

    /**
     * Reads <localPath>/<id>/json.txt and returns its item list. It returns null when the local
     * path is null, when the root, package folder or file is missing, or when parsing gives null.
     */
    public ArrayList<SourceItme> getActionItems(CategoryItemSource categoryItemSource) {
        String localPath = categoryItemSource.getLocalPath();
        if (localPath != null) {
            File actionRootFile = new File(localPath);
            if (actionRootFile.exists()) {

                File actionFile = new File(actionRootFile, categoryItemSource.getId() + "");
                if (actionFile.exists()) {
                    File jsonFile = new File(actionFile, "json.txt");
                    if (jsonFile.exists()) {
                        CategoryItemSource actionItem = JSonHelper.LoadFromFile(jsonFile.getAbsolutePath(), CategoryItemSource.class);
                        if (actionItem != null) {
                            return actionItem.getItem();
                        }
                    }
                }
            }
        }
        return null;
    }

    public LocalPlayerModel getLocalPlayerData(String playerPath) {
        if (TextUtils.isEmpty(playerPath)) {
            return null;
        }

        // Paths containing "FacePack" use the bundled asset file and take playerId from the parsed
        // model. Any read failure returns null.
        if (playerPath.contains("FacePack")) {
            String jsonStr;
            LocalPlayerModel player;
            AssetManager assetManager = this.getAssets();
            try {
                jsonStr = IOUtils.readStreamAsString(assetManager.open("face_model_action_type.txt"), "UTF-8");
                player = JSonHelper.DeserializeJsonToObject(LocalPlayerModel.class, jsonStr);
                playerId = String.valueOf(player.getId());
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return player;

        } else {
            String[] path = null;
            if (playerPath != null) {
                // Example: "player/42/x" splits into three parts, so playerId becomes "42". With
                // two parts or fewer, playerId keeps its earlier value, which is null on first
                // use.
                path = playerPath.split("/");
            }
            if (path != null && path.length > 2) {
                playerId = path[1];
            }
            // Loads <download root>/face3d/player/<playerId>/json.txt and returns null when the
            // root or the player folder is missing.
            String localPath = FaceApplication.download_selected_sdcard + "/face3d/player";
            if (localPath != null && playerId != null) {
                File actionRootFile = new File(localPath);
                if (actionRootFile.exists()) {

                    File playerFile = new File(actionRootFile, playerId);
                    if (playerFile.exists()) {
                        File jsonFile = new File(playerFile, "json.txt");
                        return JSonHelper.LoadFromFile(jsonFile.getAbsolutePath(), LocalPlayerModel.class);
                    }
                }
            }
            return null;
        }
    }

    /**
     * Marks only the first usable package whose id equals currentId. With currentId still -1 on
     * first load, no entry is marked, and the first-load branch in getActionPackages sets the
     * flag.
     */
    public void check() {
        if (canUseActions != null) {
            for (int i = 0; i < canUseActions.size(); i++) {
                if (currentId == canUseActions.get(i).getId()) {
                    canUseActions.get(i).setIsSelect(true);
                    break;
                }
            }
        }
    }

    /**
     * 检查已购买和已下载的动作
     */
    public void checkHasBuyAndDownActions() {
        // When either list is null or empty, hasBuyAndDownActions is not cleared and keeps its
        // earlier contents. A bought id listed twice adds the cache entry twice; the contains
        // check in checkPlayerCanUseAction keeps such duplicates out of the adapter.
        if (userHaveActions != null && userHaveActions.size() > 0 && baseCaches != null && baseCaches.size() > 0) {
            hasBuyAndDownActions.clear();
            for (int i = 0; i < userHaveActions.size(); i++) {
                CategoryItemSource buyItem = userHaveActions.get(i);
                for (int j = 0; j < baseCaches.size(); j++) {
                    CategoryItemSource downItem = baseCaches.get(j);
                    if (buyItem.getId() == downItem.getId()) {
                        hasBuyAndDownActions.add(downItem);
                    }
                }
            }
        }
    }

    /**
     * 获取动作列表
     *
     * @param isFirst
     */
    public void getActionPackages(boolean isFirst) {

        // Order matters: bought list, cache, intersection, sort, character filter, selection mark,
        // then the adapter. When the intersection is empty, the adapter is not updated and keeps
        // showing its previous data.
        getHasBuyAction();

        baseCaches = FaceApplication.sceneDownModel.actionList();
        checkHasBuyAndDownActions();
        if (hasBuyAndDownActions != null && hasBuyAndDownActions.size() > 0) {
            sort();
            checkPlayerCanUseAction();
            check();
            actionAdapter.setData(canUseActions, false);
            if (isFirst) {
                // Marks index 0, makes it current and shows its fragment; an empty usable list
                // leaves currentId unchanged and shows no fragment.
                if (canUseActions.size() > 0) {
                    canUseActions.get(0).setIsSelect(true);
                    currentId = canUseActions.get(0).getId();
                    getFragmentInstance(canUseActions.get(0));
                }
            }
        }
    }

    /**
     * Sorts ascending by order_by. checkPlayerCanUseAction walks this list in order, so the
     * adapter shows packages in the same order.
     */
    public void sort() {
        if (hasBuyAndDownActions != null && hasBuyAndDownActions.size()>1) {
            Collections.sort(hasBuyAndDownActions, new Comparator<CategoryItemSource>() {
                @Override
                public int compare(CategoryItemSource o1, CategoryItemSource o2) {
                    return Long.valueOf(o1.getOrder_by()).compareTo(Long.valueOf(o2.getOrder_by()));
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered once and kept until onDestroy, so returning from another screen does not add
        // a second receiver.
        if (downloadReceiver == null) {
            setBroadcastReceiver();
        }
    }

    /**
     * Looks up the cache entry with the same id, copies its state and progress onto the tapped
     * item, and then asks that package's fragment to refresh.
     */
    private void checkState(CategoryItemSource threeDResource) {

        if (baseCaches == null || baseCaches.size() == 0 || threeDResource == null)
            return;

        int length = baseCaches.size();
        for (int index = 0; index < length; index++) {
            CategoryItemSource cache = baseCaches.get(index);
            if (cache == null)
                continue;

            // Ids are compared as their decimal strings; the first match ends the search.
            if (("" + threeDResource.getId()).equals("" + cache.getId())) {
                threeDResource.setCurrentStatus(cache.getState());
                threeDResource.setProgress(cache.getProgress());
                break;
            }
        }

        ActionPackageFragment actionPackageFragment = getFragmentByTag("" + threeDResource.getId());
        if (actionPackageFragment != null) {
            actionPackageFragment.checkStatu();
        }

    }

    private void setBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fenghui.download.start"); // 开始下载
        filter.addAction("com.fenghui.download.update"); // 更新下载进度
        filter.addAction("com.fenghui.download.pause"); // 暂停下载
        filter.addAction("com.fenghui.download.completed"); // 下载完成
        filter.addAction("com.fenghui.download.error"); // 下载出错
        filter.addAction("com.fenghui.download.start.arr.have.net");
        filter.addAction("com.fenghui.download.clear");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                String type = intent.getStringExtra("type");
                // Only broadcasts whose "type" extra is "action" are handled, and
                // "start.arr.have.net" is ignored among them. Each other action is forwarded to
                // the fragment tagged with the broadcast's action_id.
                if (type != null && type.equals("action")) {
                    if (!action.equals("com.fenghui.download.start.arr.have.net")) {

                        String id = intent.getStringExtra("action_id");
                        ActionPackageFragment actionPackageFragment = getFragmentByTag(id);
                        if (actionPackageFragment != null) {
                            actionPackageFragment.upDataLoadProgress(intent, action, id);
                        }
                    }
                }
            }
        };
        registerReceiver(downloadReceiver, filter);
    }

    private ConnectivityManager connectivityManager;

    private String userId;


    @Override
    public void onClick(View v) {
        // Back finishes without calling setResult, so the caller receives RESULT_CANCELED.
        // add_action opens ActionActivity with movieId and playerId, while action_set passes only
        // the isSetAction flag.
        switch (v.getId()) {
            case R.id.titile_back:
                finish();
                break;
            case R.id.add_action:
                Intent intentAdd = new Intent(SetActionActivity.this, ActionActivity.class);
                intentAdd.putExtra("movieId", movieId);
                intentAdd.putExtra("playerId", playerId);
                startActivity(intentAdd);
                break;
            case R.id.action_set:
                Intent intentSet = new Intent(SetActionActivity.this, ActionActivity.class);
                intentSet.putExtra("isSetAction", true);
                startActivity(intentSet);
                break;

        }

    }
}
