/*
 * Shows a user's clubs in one of three modes chosen by the "fragmentType" argument. Mode 0 lists
 * created and joined clubs with pull-to-refresh paging, mode 1 shows a ranking, and mode 2 pages
 * through all clubs one batch at a time. onCreateView finds the views, reads the arguments and
 * binds the listeners in that order; mode 0 loads at once, while modes 1 and 2 wait for an outside
 * call to getData. Requests go through GetClubs or GetMyClubs behind one shared progress dialog,
 * and pageNo, isLast and clubCount carry the paging state between calls. onResume and
 * onActivityResult reload mode 0 after a club is created or when the static isOut flag is set.
 */
package com.prirorio.face.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.TeamActivity;
import com.prirorio.face.LeagueApplyActivity;
import com.prirorio.face.R;
import com.prirorio.face.adapter.ClubsAdapter;
import com.prirorio.face.adapter.MyClubAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.GetClubs;
import com.prirorio.face.httpRequest.GetMyClubs;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.FenghuiClubs;
import com.prirorio.face.model.MyClubs;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.ToastUtil;

public class FenghuiClubsFragment extends Fragment implements View.OnClickListener {
    private PullToRefreshListView listView;
    private ClubsAdapter clubsAdapter;
    private MyClubAdapter myClubAdapter;
    private ImageView changeImage;

    /**
     * 0 means my clubs, 1 the ranking and 2 all clubs; initData sets it from the arguments, and
     * every loading method branches on it.
     */
    private int fragmentType;

    /**
     * Next page to request, starting at 1; getMyClub increments it after each successful response,
     * while the batch buttons of mode 2 advance it before requesting.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Becomes true once the clubs received so far reach the server's total count, so the next
     * batch click starts over from page 1.
     */
    private boolean isLast = false;

    private DialogUtil.MyAlertDialog alertDialog;

    /**
     * Set by getData; isHasLoadData reports isLoaded rather than this flag.
     */
    public boolean hasLoadData;
    /**
     * Set when a clubs response or a first my-clubs load succeeds.
     */
    boolean isLoaded;

    public static final int CREAT_CLUB = 20000;
    /**
     * Raised when the create-club screen is launched, so that onResume reloads the list on return.
     */
    private boolean isCreate = false;

    private int userId;
    /**
     * True when the viewed userId equals the logged-in user's id; it picks the id put into the
     * my-clubs URL and is passed to MyClubAdapter.
     */
    private boolean isSelf = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fenghui_club_fragment_layout,
                null);
        // findViews must run first because the other two use its views and adapters, and initData
        // must set fragmentType before bindListener reads it.
        findViews(view);
        initData();
        bindListener();
        return view;
    }

    public boolean isHasLoadData() {
        return isLoaded;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Two independent triggers each reload page 1 behind the dialog; when both hold, two
        // requests are sent.
        if (isOut && fragmentType == 0) {
            isOut = false;
            getMyClub(true, false);
        }
        if (fragmentType == 0 && isCreate) {
            isCreate = false;
            getMyClub(true, false);
        }
    }

    public void findViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.fenghui_clubs);
        clubsAdapter = new ClubsAdapter(getActivity(), false);
        // The adapter's create-club callback opens the application screen and marks isCreate so
        // the list refreshes afterwards.
        myClubAdapter = new MyClubAdapter(getActivity(),
                new MyClubAdapter.OnCreatClubListener() {

                    @Override
                    public void onCreatClubListener() {
                        Intent intent = new Intent(getActivity(), LeagueApplyActivity.class);
                        isCreate = true;
                        startActivityForResult(intent, CREAT_CLUB);
                    }
                });
        changeImage = (ImageView) view.findViewById(R.id.change);

    }

    public void bindListener() {
        changeImage.setOnClickListener(this);
        // Only mode 0 can be pulled: pulling down reloads from page 1 and replaces the list,
        // pulling up fetches the next page and appends it.
        if (fragmentType == 0) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    getMyClub(false, true);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    getMyClub(false, false);
                }
            });
        } else {
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    public void initData() {
        Bundle bundle = getArguments();
        fragmentType = bundle.getInt("fragmentType");
        userId = bundle.getInt("userId");
        // The logged-in id is kept as a string, so it is parsed to an int before the comparison.
        if (userId == Integer.parseInt(GlobleData.G_User.getId())) {
            isSelf = true;
        } else {
            isSelf = false;
        }
        if (fragmentType != 0) {
            changeImage.setVisibility(View.GONE);
            listView.setAdapter(clubsAdapter);
            if (fragmentType == 2) {
                // Mode 2 gets a footer image that requests the next batch of clubs on each click.
                View view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.club_footer, null, false);
                ImageView clubFoot = (ImageView) view.findViewById(R.id.club_foot);
                clubFoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a total of 25 and pageSize 10, pages 1, 2 and 3 bring clubCount to
                        // 10, 20 and 25, and isLast is set after page 3, so the next click resets
                        // to page 1. If everything fits on page 1, isLast is set while pageNo is
                        // still 1, and a click only shows a toast.
                        if (isLast) {
                            if (pageNo == 1) {
                                ToastUtil.showToastMessage(getActivity(), "别点了，去创建社团吧");
                            } else {
                                isLast = false;
                                clubCount = 0;
                                pageNo = 1;
                                getClubs();
                            }
                        } else {
                            pageNo++;
                            getClubs();
                        }

                    }
                });
                listView.getRefreshableView().addFooterView(clubFoot);
            } else if (fragmentType == 1) {
                // The ranking asks for twenty entries, and its URL always requests page 1.
                pageSize = 20;
            }
        } else {
            myClubAdapter.setIsSelf(isSelf);
            changeImage.setVisibility(View.GONE);
            listView.setAdapter(myClubAdapter);
            getMyClub(true, false);
        }
    }

    public void getData() {
        hasLoadData = true;
        // Null views mean onCreateView has not run yet; in that case nothing is loaded and only
        // hasLoadData changes.
        if (listView != null && clubsAdapter != null) {
            listView.setAdapter(clubsAdapter);
            if (fragmentType == 1) {
                clubsAdapter.setFragmentType(1);
            }
            getClubs();
        }
    }

    private int clubCount = 0;

    /**
     * 获取当前全部社团列表
     */
    public void getClubs() {
        // The dialog is created on the first request and reused by every later one.
        if (alertDialog == null) {
            alertDialog = DialogUtil.createDialog(getActivity());
        }
        if (alertDialog != null) {
            alertDialog.show();
        }
        String url = null;
        if (fragmentType == 1) {
            url = API.clubRank + GlobleData.G_User.getId() + "&pageSize="
                    + pageSize + "&pageNo=1";
        } else if (fragmentType == 2) {
            // Mode 2 puts the current pageNo into the URL, so callers set pageNo before calling.
            url = API.getClubs + pageNo + "&pageSize=" + pageSize
                    + "&userId=" + GlobleData.G_User.getId();
        }
        GetClubs.getClub(getActivity(), url, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                isLoaded = true;
                if (obj != null) {
                    FenghuiClubs fenghuiClubs = (FenghuiClubs) obj;
                    // setClubs replaces the shown list, so each batch is displayed on its own.
                    // clubCount still totals every batch so that it can be compared with the
                    // server's count.
                    clubsAdapter.setClubs(fenghuiClubs.getClubRows());
                    if (fenghuiClubs.getClubRows() != null) {
                        clubCount += fenghuiClubs.getClubRows().size();
                    }
                    listView.setAdapter(clubsAdapter);
                    if (fenghuiClubs.getCount() <= clubCount) {
                        isLast = true;
                    }
                }

            }

            @Override
            public void onFail() {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * 获取我的社团
     *
     * @param isFirst 是否第一次请求
     * @param isDown  是否是下拉刷新
     */
    public void getMyClub(final boolean isFirst, final boolean isDown) {
        if (isFirst) {
            if (alertDialog == null) {
                alertDialog = DialogUtil.createDialog(getActivity());
            }
            if (alertDialog != null) {
                alertDialog.show();
            }
        }
        // A first load and a pull-down both restart at page 1; a pull-up keeps the pageNo left by
        // the previous success.
        if (isDown || isFirst) {
            pageNo = 1;
        }
        String url;
        if (isSelf) {
            url = API.getMyClubs + GlobleData.G_User.getId()
                    + "&pageNo=" + pageNo + "&pageSize=" + pageSize + "&visitorId=" + GlobleData.G_User.getId();
        } else {
            url = API.getMyClubs + userId
                    + "&pageNo=" + pageNo + "&pageSize=" + pageSize + "&visitorId=" + GlobleData.G_User.getId();
        }
        Log.v("league_url", url);
        GetMyClubs.getMyClubs(getActivity(), url,
                new HttpRequesInterface() {
                    @Override
                    public void onSuccess(Object obj) {
                        // First loads report completion by closing the dialog, and pulled loads by
                        // ending the refresh animation.
                        if (isFirst) {
                            isLoaded = true;
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                        }else {
                            listView.onRefreshComplete();
                        }

                        if (obj != null) {
                            MyClubs myClubs = (MyClubs) obj;
                            if (isFirst) {
                                myClubAdapter.setData(
                                        myClubs.getCreateClub(), myClubs
                                                .getJoinRows().getjRows());
                            } else {
                                if (isDown) {
                                    myClubAdapter.setData(
                                            myClubs.getCreateClub(), myClubs
                                                    .getJoinRows().getjRows());
                                } else {
                                    // A pull-up appends only the joined rows; the created clubs
                                    // stay as the last full load set them.
                                    myClubAdapter.addData(myClubs
                                            .getJoinRows().getjRows());
                                }

                            }

                            // The first load asks for page 1 and leaves pageNo at 2, so the next
                            // pull-up asks for page 2. A failed or empty response leaves pageNo
                            // unchanged, so the same page is requested again.
                            pageNo++;
                        }

                    }

                    @Override
                    public void onFail() {
                        if (isFirst) {
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                        } else {
                            listView.onRefreshComplete();
                        }
                        ToastUtil.showToastMessage(getActivity(), "加载数据失败");

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for the TeamActivity.MYCLUB request code reloads the list from page 1.
        if (requestCode == TeamActivity.MYCLUB && resultCode == Activity.RESULT_OK) {
            getMyClub(true, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change:
                // This follows the same batch rules as the footer click in initData.
                if (isLast) {
                    if (pageNo == 1) {
                        ToastUtil.showToastMessage(getActivity(), "别点了，去创建社团吧");
                    } else {
                        isLast = false;
                        clubCount = 0;
                        pageNo = 1;
                        getClubs();
                    }
                } else {
                    pageNo++;
                    getClubs();
                }
                break;
        }
    }

    /**
     * The flag is static and therefore shared by every instance; the onResume of a mode 0 instance
     * clears it and reloads.
     */
    public static boolean isOut = false;

}
