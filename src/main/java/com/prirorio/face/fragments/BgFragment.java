/*
 * Shows one grid of backgrounds, either a browse list or search results, loaded page by page over
 * HTTP and held in a FaceAndActionAdapter. onCreateView builds the view once and calls initData,
 * which reads the fragment arguments and picks one of four loaders by fragmentType and groupId.
 * bindListener sends later pull gestures to those same loaders. All loaders share pageNO, the
 * adapter, the progress dialog and the empty hint view. A first load or pull-down replaces the
 * list and leaves the next page at 2, while a pull-up appends and advances the page by one.
 */
package com.prirorio.face.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.prirorio.face.MakeVideoActivity;
import com.prirorio.face.R;
import com.prirorio.face.adapter.FaceAndActionAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.GetPanlAction;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.BackGroundModel;
import com.prirorio.face.model.FenghuiFaceComponentType;
import com.prirorio.face.model.FenghuiPanls;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.ToastUtil;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class BgFragment extends Fragment {


    private PullToRefreshGridView gridView;
    private FaceAndActionAdapter adapter;
    /**
     * Empty hint view shown in place of the grid when a load returns no list; its button is hidden
     * in onCreateView and its text set there.
     */
    private View tixingView;
    /**
     * Negative values act as modes: in browse, -1 and -3 request API.userVideoPanls and -2
     * API.userBuyVideoPanls; in search, -1 uses API.searchMakeBg, -2 API.searchBuyBg and -3 an
     * empty group id. Zero or more is put straight into the URL as a group id.
     */
    private int groupId = -1;
    /**
     * Sent as targetType only by getData; initData sets 2 for groupId -1 or -2 and 3 for -3, and
     * leaves it at -1 for any other id.
     */
    private int tragetType = -1;
    private TextView searchResult;
    /**
     * Next page to request, shared by every loader. It advances only after a successful non-null
     * response, so a failed or unparsable pull-up asks for the same page again.
     */
    private int pageNO = 1;
    /**
     * Items per page, sent as pageSize in every request URL.
     */
    private int pageSize = 21;
    private String currentBgCode;
    /**
     * Progress dialog created on the first first-load and reused after that; pulls use the grid's
     * own refresh indicator instead.
     */
    private DialogUtil.MyAlertDialog alertDialog;
    /**
     * 0 makes initData use the browse loaders and any other value the search loaders; it is read
     * from the arguments each time initData runs.
     */
    public int fragmentType;
    private String searchText = "";
    /**
     * Base of getData's request, chosen in initData; the pull handlers call getData with it, so
     * initData must have run first.
     */
    String url;
    /**
     * Base of getSearchMakeBgData's request, set in initData for groupId -1 or -2 only.
     */
    String searchUrl;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // rootView is kept and reused when the fragment's view is recreated, as on return from the
        // back stack, so views are looked up and the first load runs once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bg_fragment_layout, null);
            tixingView = rootView.findViewById(R.id.tixing);
            TextView text = (TextView) tixingView.findViewById(R.id.text_tixing);
            text.setText("暂无背景");
            Button tixingBut = (Button) tixingView.findViewById(R.id.tixing_but);
            tixingBut.setVisibility(View.GONE);
            searchResult = (TextView) rootView.findViewById(R.id.searchResult);
            searchResult.setVisibility(View.GONE);
            gridView = (PullToRefreshGridView) rootView.findViewById(R.id.bg_gridview);
            // The adapter runs in MOREBGTYPE mode and gets the static creation listener from
            // MakeVideoActivity.
            adapter = new FaceAndActionAdapter(getActivity(), MakeVideoActivity.MOREBGTYPE);
            adapter.setCreatVideoListener(MakeVideoActivity.onCreatVideoListner);
            gridView.setAdapter(adapter);
            initData();
            bindListener();
        }
        // A reused rootView can still be attached to its old container; it is detached first,
        // because the framework throws when it adds a view that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void initData() {
        Bundle bundle = getArguments();
        // The background the make screen has chosen is shown as selected.
        currentBgCode = getActivity().getIntent().getStringExtra("currentBgCode");
        fragmentType = bundle.getInt("fragmentType");
        groupId = bundle.getInt("groupId");
        if (groupId == -1 || groupId == -2) {
            tragetType = 2;
        } else if (groupId == -3) {
            tragetType = 3;
        }
        if (fragmentType == 0) {
            // Negative group ids are served by getData from a list keyed by the current user's id;
            // zero or positive ids by getBgData for that group.
            if (groupId <= -1) {
                if (groupId == -1 || groupId == -3) {
                    url = API.userVideoPanls;
                } else {
                    url = API.userBuyVideoPanls;
                }
                // Every initial call passes isFirst true, so the dialog shows and pageNO restarts
                // at 1.
                getData(true, false);
            } else {
                getBgData(true, false);
            }
        } else {
            // Search mode reads searchText from the arguments; the loaders insert it into the URL
            // as given.
            searchText = bundle.getString("searchText");
            //搜索的我的 购买的背景
            if (groupId == -1) {
                searchUrl = API.searchMakeBg;
                getSearchMakeBgData(true, false);
            } else if (groupId == -2) {
                searchUrl = API.searchBuyBg;
                getSearchMakeBgData(true, false);
            } else {
                // Every other group id, -3 included, is searched with getSearchData.
                getSearchData(true, false);
            }
        }
    }


    public void bindListener() {
        // Pull-down reloads page 1 and replaces the list; pull-up appends the page in pageNO. Only
        // fragmentType 1 routes pulls to the search requests; any other value follows the browse rules.
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                if (fragmentType == 1) {
                    if (groupId == -1 || groupId == -2) {
                        getSearchMakeBgData(false, true);
                    } else {
                        getSearchData(false, true);
                    }
                } else {
                    if (groupId <= -1) {
                        getData(false, true);
                    } else {
                        getBgData(false, true);
                    }
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                if (fragmentType == 1) {
                    if (groupId == -1 || groupId == -2) {
                        getSearchMakeBgData(false, false);
                    } else {
                        getSearchData(false, false);
                    }
                } else {
                    if (groupId <= -1) {
                        getData(false, false);
                    } else {
                        getBgData(false, false);
                    }
                }

            }
        });
    }

    //搜索的我的、购买的
    public void getSearchMakeBgData(final boolean isFirst, final boolean isPullDown) {
        // isFirst marks the initial load, which shows the dialog; isPullDown marks a refresh. Both
        // restart at page 1, while a plain pull-up keeps pageNO so the following page is fetched.
        if (isFirst) {
            if (alertDialog == null) {
                alertDialog = DialogUtil.createDialog(getActivity());
            }
            if (alertDialog != null) {
                alertDialog.show();
            }
            pageNO = 1;
        } else {
            if (isPullDown) {
                pageNO = 1;
            }
        }
        // searchUrl must end where the user id belongs. Example: with pageNO 3 and pageSize 21,
        // the URL ends in "&pageNo=3&pageSize=21".
        String url = searchUrl + GlobleData.G_User.getId() + "&content=" + searchText + "&pageNo=" + pageNO + "&pageSize=" + pageSize;
        HttpUtil.get(url,
                new BaseJsonHttpResponseHandler<FenghuiPanls>() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          String rawJsonData, FenghuiPanls errorResponse) {
                        // Whichever progress UI this call opened is closed: the dialog for a first
                        // load, otherwise the pull indicator, which keeps spinning until
                        // onRefreshComplete is called.
                        if (isFirst) {
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                        } else {
                            gridView.onRefreshComplete();
                        }
                        ToastUtil.showToastMessage(getActivity(),
                                "加载失败");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                          FenghuiPanls response) {
                        if (isFirst) {
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                        } else {
                            gridView.onRefreshComplete();
                        }
                        // parseResponse yields null when deserialization throws. In that case only
                        // a first load shows the empty hint, and a pull leaves the list and pageNO
                        // as they were.
                        if (response != null) {
                            searchResult.setVisibility(View.VISIBLE);
                            searchResult.setText("搜索到" + response.getCount() + "条结果");
                            FenghuiPanls panls = response;
                            gridView.setVisibility(View.VISIBLE);
                            tixingView.setVisibility(View.GONE);
                            // A pull-up appends the converted items. A first load or pull-down
                            // replaces the list, and a null backImg there swaps the grid for the
                            // empty hint.
                            if (!isFirst && !isPullDown) {
                                adapter.addNetBackGround(covertObject(panls.getBackImg()));
                            } else {
                                if (panls.getBackImg() == null) {
                                    gridView.setVisibility(View.GONE);
                                    tixingView.setVisibility(View.VISIBLE);
                                } else {
                                    gridView.setVisibility(View.VISIBLE);
                                    tixingView.setVisibility(View.GONE);
                                }
                                adapter.setData(covertObject(panls.getBackImg()), currentBgCode);
                            }
                            // Advanced only after success: once page 1 has loaded, pageNO is 2 for
                            // the next pull-up.
                            pageNO++;
                        } else {
                            if (isFirst) {
                                gridView.setVisibility(View.GONE);
                                tixingView.setVisibility(View.VISIBLE);
                            }
                        }

                    }

                    @Override
                    protected FenghuiPanls parseResponse(String rawJsonData, boolean isFailure)
                            throws Throwable {
                        // Deserialization errors are printed and swallowed, so the callbacks get
                        // null instead of an exception. isFailure is not read, so error bodies are
                        // parsed the same way.
                        FenghuiPanls tasks = null;
                        try {
                            tasks = JSonHelper.DeserializeJsonToObject(
                                    FenghuiPanls.class, rawJsonData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return tasks;
                    }
                }, getActivity());
    }


    public void getSearchData(final boolean isFirst, final boolean isPullDown) {
        // Same page rules as getSearchMakeBgData, but the body is a BackGroundModel whose backImg
        // list goes to the adapter without covertObject.
        if (isFirst) {
            if (alertDialog == null) {
                alertDialog = DialogUtil.createDialog(getActivity());
            }
            if (alertDialog != null) {
                alertDialog.show();
            }
            pageNO = 1;
        } else {
            if (isPullDown) {
                pageNO = 1;
            }
        }
        // groupId -3 searches with an empty group id, so the URL is API.searchBg followed directly
        // by "&content="; any other id is sent as its decimal text.
        String groupIdstr = groupId + "";
        if (groupId == -3) {
            groupIdstr = "";
        }
        String url = API.searchBg + groupIdstr + "&content=" + searchText + "&pageNo=" + pageNO + "&pageSize=" + pageSize;
        HttpUtil.get(url,
                new BaseJsonHttpResponseHandler<BackGroundModel>() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          String rawJsonData, BackGroundModel errorResponse) {
                        // On failure this loader shows no toast; it only closes the progress UI.
                        if (isFirst) {
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                        } else {
                            gridView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                          BackGroundModel response) {
                        if (isFirst) {
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                        } else {
                            gridView.onRefreshComplete();
                        }
                        if (response != null) {
                            searchResult.setVisibility(View.VISIBLE);
                            searchResult.setText("搜索到" + response.getCount() + "条结果");
                            // A pull-down sets pageNO to 2 directly, the same value the ++ gives
                            // after a first load from 1. This loader never toggles the grid or the
                            // empty hint; it only replaces or appends data.
                            if (isFirst) {
                                adapter.setData(response.getBackImg(), currentBgCode);
                                pageNO++;
                            } else {
                                if (isPullDown) {
                                    adapter.setData(response.getBackImg(), currentBgCode);
                                    pageNO = 2;
                                } else {
                                    adapter.addNetBackGround(response.getBackImg());
                                    pageNO++;
                                }
                            }
                        }

                    }

                    @Override
                    protected BackGroundModel parseResponse(String rawJsonData, boolean isFailure)
                            throws Throwable {
                        BackGroundModel tasks = null;
                        try {
                            tasks = JSonHelper.DeserializeJsonToObject(
                                    BackGroundModel.class, rawJsonData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return tasks;
                    }
                }, getActivity());
    }

    /**
     * Loads the panel list at url for the current user and tragetType through GetPanlAction;
     * isDown marks a pull-down. The page resets for isFirst or isDown, so a pull-up continues from
     * pageNO.
     */
    public void getData(final boolean isFirst, final boolean isDown) {
        if (isFirst) {
            if (alertDialog == null) {
                alertDialog = DialogUtil.createDialog(getActivity());
            }
            if (alertDialog != null) {
                alertDialog.show();
            }
        }
        if (isDown || isFirst) {
            pageNO = 1;
        }
        // Example: with tragetType 2 and pageNO 1, the URL is url + user id +
        // "&targetType=2&pageNo=1&pageSize=21".
        String requestUrl = url + GlobleData.G_User.getId() + "&targetType=" + tragetType + "&pageNo=" + pageNO + "&pageSize=" + pageSize;
        GetPanlAction.getPanlAction(getActivity(), requestUrl, new HttpRequesInterface() {

            @Override
            public void onSuccess(Object obj) {
                if (isFirst) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                } else {
                    gridView.onRefreshComplete();
                }
                if (obj != null) {
                    // The result is cast to FenghuiPanls, and its fodder list is converted into
                    // adapter items.
                    FenghuiPanls panls = (FenghuiPanls) obj;
                    gridView.setVisibility(View.VISIBLE);
                    tixingView.setVisibility(View.GONE);
                    // A pull-up appends. A first load or pull-down replaces the list, and shows
                    // the empty hint when fodder is null.
                    if (!isFirst && !isDown) {
                        adapter.addNetBackGround(covertObject(panls.getFodder()));
                    } else {
                        if (panls.getFodder() == null) {
                            gridView.setVisibility(View.GONE);
                            tixingView.setVisibility(View.VISIBLE);
                        } else {
                            gridView.setVisibility(View.VISIBLE);
                            tixingView.setVisibility(View.GONE);
                        }
                        adapter.setData(covertObject(panls.getFodder()), currentBgCode);
                    }
                    pageNO++;
                } else {
                    if (isFirst) {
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
                } else {
                    gridView.onRefreshComplete();
                }
                ToastUtil.showToastMessage(getActivity(),
                        "加载失败");
            }
        });
    }


    /**
     * Maps each panel to an adapter item in the same order, copying id, name and code and using
     * panelImg as the icon. A null list gives null, and an empty list gives an empty list.
     */
    public ArrayList<FenghuiFaceComponentType.FenghuiFaceComponentItem> covertObject(ArrayList<FenghuiPanls.Panl> fodder) {
        ArrayList<FenghuiFaceComponentType.FenghuiFaceComponentItem> itemList = null;
        if (fodder != null) {
            itemList = new ArrayList<FenghuiFaceComponentType.FenghuiFaceComponentItem>();
            for (int i = 0; i < fodder.size(); i++) {
                FenghuiFaceComponentType.FenghuiFaceComponentItem item = new FenghuiFaceComponentType.FenghuiFaceComponentItem();
                FenghuiPanls.Panl panl = fodder.get(i);
                item.setId(panl.getId());
                item.setIcon(panl.getPanelImg());
                item.setName(panl.getName());
                item.setCode(panl.getCode());
                itemList.add(item);
            }
        }
        return itemList;
    }

    /**
     * Loads one page of the backgrounds of a non-negative groupId from API.moreBg. The page rules
     * match getSearchData; failure closes the progress UI without a toast, and success leaves the
     * empty hint alone.
     */
    public void getBgData(final boolean isFirst, final boolean isPullDown) {
        if (isFirst) {
            if (alertDialog == null) {
                alertDialog = DialogUtil.createDialog(getActivity());
            }
            if (alertDialog != null) {
                alertDialog.show();
            }
            pageNO = 1;
        } else {
            if (isPullDown) {
                pageNO = 1;
            }
        }
        // Example: groupId 7 and pageNO 2 give API.moreBg + "7&pageNo=2&pageSize=21".
        String url = API.moreBg + groupId + "&pageNo=" + pageNO + "&pageSize=" + pageSize;
        HttpUtil.get(url,
                new BaseJsonHttpResponseHandler<BackGroundModel>() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          String rawJsonData, BackGroundModel errorResponse) {
                        if (isFirst) {
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                        } else {
                            gridView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                          BackGroundModel response) {
                        if (isFirst) {
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                        } else {
                            gridView.onRefreshComplete();
                        }
                        if (response != null) {
                            if (isFirst) {
                                adapter.setData(response.getBackImg(), currentBgCode);
                                pageNO++;
                            } else {
                                if (isPullDown) {
                                    adapter.setData(response.getBackImg(), currentBgCode);
                                    pageNO = 2;
                                } else {
                                    adapter.addNetBackGround(response.getBackImg());
                                    pageNO++;
                                }
                            }
                        }

                    }

                    @Override
                    protected BackGroundModel parseResponse(String rawJsonData, boolean isFailure)
                            throws Throwable {
                        BackGroundModel tasks = null;
                        try {
                            tasks = JSonHelper.DeserializeJsonToObject(
                                    BackGroundModel.class, rawJsonData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return tasks;
                    }
                }, getActivity());
    }

    @Override
    public void onDestroy() {
        // Closes a progress dialog that may still be showing from a first load when the fragment
        // is destroyed.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        super.onDestroy();
    }
}
