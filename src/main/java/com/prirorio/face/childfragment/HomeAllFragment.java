/*
 * Shows a pull-to-refresh list of videos that the user can filter by type, by category and by sort
 * order, fetching them page by page from the server. There are two copies of the filter controls,
 * one in a list header and one in an overlay layout, plus a compact bar that shows the current
 * choices. Every click recolors the matching labels in both copies so they stay in step. Category
 * tags reach both copies only when an asynchronous category fetch succeeds. All video requests go
 * through getData, which builds the URL from the shared typeId, classId, orderBy, pageNo and
 * videoId fields, then either replaces or appends the adapter data.
 */
package com.prirorio.face.childfragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.R;
import com.prirorio.face.adapter.HomeAllAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.GetCategoryAction;
import com.prirorio.face.httpRequest.GetHomeAllAction;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.HomeAllVideos;
import com.prirorio.face.model.VideoCategorys;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.ToastUtil;

import java.util.ArrayList;

public class HomeAllFragment extends Fragment implements View.OnClickListener {
    /**
     * List header holding the first copy of the filters; it scrolls together with the list rows.
     */
    View headerView;
    private PullToRefreshListView allListView;
    /**
     * Video type filter sent as typeId: 0 for all types, 1 and 2 for the two types chosen in
     * onClick.
     */
    private int typeId = 0;
    /**
     * Category filter sent as classId; the empty string means no category is selected.
     */
    private String classId = "";
    /**
     * Sort order sent as orderBy, 1 to 4 as set in onClick; it starts at 1, matching the
     * newest-first label.
     */
    private int orderBy = 1;
    /**
     * Next page to request; reset to 1 on a fresh load and advanced by one after each successful
     * response.
     */
    private int pageNo = 1;
    private int pageSize = 27;
    /**
     * Id of the last video already shown, sent with load-more requests and cleared to empty on a
     * fresh load.
     */
    private String videoId = "";
    /**
     * Header copy of the sort and type labels, plus allCategory, the header's all tag.
     */
    TextView lastOrder, likeOrder, commentOrder, playerOrder,
            cartoon, story, allCategory, allVideo;
    /**
     * Overlay copy of the same labels, plus the three compact-bar labels that echo the current
     * category, order and type.
     */
    TextView lastOrder2, likeOrder2, commentOrder2, playerOrder2,
            allCategory2, allVideo2, cartoon2, story2,
            selectCategory, selectOreder, selectType;
    /**
     * Overlay holding the second filter copy; it is shown when selectImage is clicked.
     */
    LinearLayout selet2_layout;
    FrameLayout allLayout;
    ImageView selectImage;
    /**
     * Compact bar of current choices, shown only after the list has scrolled down.
     */
    private RelativeLayout selectLayout;
    /**
     * Set by firstRequstData so that its load runs only once.
     */
    boolean hasRequstData;
    /**
     * True while the overlay filter layout is visible; cleared when the list scrolls or a filter
     * label is clicked.
     */
    boolean isShow;
    private LinearLayout category, category2;
    private HomeAllAdapter allAdapter;
    /**
     * Category tags of the header copy and the overlay copy. Index 0 holds the all tag and
     * category i sits at index i + 1 in both lists, which the click handlers rely on to highlight
     * the twin tag.
     */
    private ArrayList<TextView> textViews = new ArrayList<>();
    private ArrayList<TextView> textViews2 = new ArrayList<>();
    /**
     * Blocking progress dialog for first loads, created on demand and then reused.
     */
    private DialogUtil.MyAlertDialog alertDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.all_hoem_fragment, null, false);
        findViews(view);
        initData();
        bindListener();
        // Views must be found first, because getData reads allAdapter and the list view. isFirst
        // is true, so the blocking dialog shows and the adapter contents are replaced.
        getData(false, true);
        return view;
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    public void findViews(View view) {
        allListView = (PullToRefreshListView) view.findViewById(R.id.all_listView);
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.home_all_header, null);
        selectLayout = (RelativeLayout) view.findViewById(R.id.select);
        selectCategory = (TextView) view.findViewById(R.id.seletCategory);
        selet2_layout = (LinearLayout) view.findViewById(R.id.selet2_layout);
        // The overlay reuses the header layout's view ids, so each overlay label is looked up
        // inside selet2_layout to get the overlay copy.
        lastOrder2 = (TextView) selet2_layout.findViewById(R.id.lastOrder);
        likeOrder2 = (TextView) selet2_layout.findViewById(R.id.likeNum);
        commentOrder2 = (TextView) selet2_layout.findViewById(R.id.commentNum);
        playerOrder2 = (TextView) selet2_layout.findViewById(R.id.playNum);
        allVideo2 = (TextView) selet2_layout.findViewById(R.id.all_video);
        cartoon2 = (TextView) selet2_layout.findViewById(R.id.cartoon);
        story2 = (TextView) selet2_layout.findViewById(R.id.storyOrder);
        selectOreder = (TextView) view.findViewById(R.id.seletOreder);
        selectImage = (ImageView) view.findViewById(R.id.select_image);
        selectType = (TextView) view.findViewById(R.id.seletType);
        allLayout = (FrameLayout) view.findViewById(R.id.all_layout);
        category = (LinearLayout) headerView.findViewById(R.id.videoCategory);
        // Same id as the header's category container; each lookup is scoped to its own parent, so
        // the two copies stay separate.
        category2 = (LinearLayout) selet2_layout.findViewById(R.id.videoCategory);
        lastOrder = (TextView) headerView.findViewById(R.id.lastOrder);
        likeOrder = (TextView) headerView.findViewById(R.id.likeNum);
        commentOrder = (TextView) headerView.findViewById(R.id.commentNum);
        playerOrder = (TextView) headerView.findViewById(R.id.playNum);
        cartoon = (TextView) headerView.findViewById(R.id.cartoon);
        story = (TextView) headerView.findViewById(R.id.storyOrder);
        allVideo = (TextView) headerView.findViewById(R.id.all_video);

        // Every sort and type label of both copies uses this fragment as its listener, so onClick
        // tells them apart by view id.
        lastOrder.setOnClickListener(this);
        allVideo2.setOnClickListener(this);
        allVideo.setOnClickListener(this);
        likeOrder.setOnClickListener(this);
        commentOrder.setOnClickListener(this);
        playerOrder.setOnClickListener(this);
        cartoon.setOnClickListener(this);
        story.setOnClickListener(this);

        lastOrder2.setOnClickListener(this);
        likeOrder2.setOnClickListener(this);
        commentOrder2.setOnClickListener(this);
        playerOrder2.setOnClickListener(this);
        cartoon2.setOnClickListener(this);
        story2.setOnClickListener(this);

        // The header is added before the adapter is set, which older ListView versions require.
        allListView.getRefreshableView().addHeaderView(headerView);
        // BOTH enables pull-down refresh and pull-up load-more, the two callbacks bound in
        // bindListener.
        allListView.setMode(PullToRefreshBase.Mode.BOTH);
        allAdapter = new HomeAllAdapter(getActivity());
        allListView.setAdapter(allAdapter);
        allListView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));// 点击item无颜色

    }

    /**
     * 获取网络数据
     */
    public void initData() {
        // Fetches the category tags asynchronously; they are added to both filter copies only when
        // the response arrives.
        getCategory();

    }

    /**
     * fragmen第一次请求数据
     */
    public void firstRequstData() {
        // Later calls do nothing once the flag is set; the load issued in onCreateView does not
        // set it.
        if (!hasRequstData) {
            getData(false, true);
            hasRequstData = true;
        }
    }

    /**
     * 绑定监听
     */
    public void bindListener() {
        allListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull down: isDown resets paging, so the list is replaced starting from page 1.
                getData(true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pull up: neither flag is set, so the next page is requested after the adapter's
                // last video id and appended.
                getData(false, false);
            }
        });
        // 显示第二操作界面
        selectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the compact bar for the full overlay filter layout.
                selectLayout.setVisibility(View.GONE);
                selet2_layout.setVisibility(View.VISIBLE);
                isShow = true;
            }
        });
        // 界面滑动时隐藏第二操作界面，滑过头部后显示第一操作界面
        allListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Any scroll event, however small, closes the overlay.
                if (isShow) {
                    selet2_layout.setVisibility(View.GONE);
                    isShow = false;
                }
                // The compact bar shows only while the first visible position is greater than 1;
                // at positions 0 and 1 it stays hidden.
                if (firstVisibleItem > 1) {
                    if (!isShow) {
                        selectLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    selectLayout.setVisibility(View.GONE);

                }

            }
        });
    }


    /**
     * 获取视频
     *
     * @param isDown
     */
    public void getData(boolean isDown, boolean isFirst) {
        // Only a fresh load with isFirst shows the modal dialog; pull gestures rely on the list's
        // own refresh indicator instead.
        if (isFirst) {
            if (alertDialog == null) {
                alertDialog = DialogUtil.createDialog(getActivity());
            }
            if (alertDialog != null) {
                alertDialog.show();
            }
        }
        // By default the request continues after the last video shown, which is what load-more
        // needs.
        videoId = allAdapter.getLastVideoId();
        // A pull-down or a first load restarts at page 1 with an empty video id.
        if (isDown) {
            pageNo = 1;
            videoId = "";
        }
        if (isFirst) {
            pageNo = 1;
            videoId = "";
        }
        // The user id is appended directly to API.homeAll. Example: typeId 1, no category, orderBy
        // 2, first page gives the tail &typeId=1&classId=&orderBy=2&pageNo=1&pageSize=27&videoId=
        // after the user id.
        String url = API.homeAll + GlobleData.G_User.getId() + "&typeId=" + typeId + "&classId=" + classId + "&orderBy=" + orderBy +
                "&pageNo=" + pageNo + "&pageSize=" + pageSize + "&videoId=" + videoId;
        GetHomeAllAction.getHomAction(getActivity(), url, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {
                // Each response ends whichever progress indicator its request started: the dialog
                // for a first load, the pull indicator otherwise.
                if (isFirst) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                } else {
                    allListView.onRefreshComplete();
                }

                // A null result leaves the list unchanged and does not advance pageNo.
                if (obj != null) {
                    HomeAllVideos allVideos = (HomeAllVideos) obj;
                    // A fresh or pull-down load replaces the adapter contents and scrolls back to
                    // the top, while load-more appends. Both advance pageNo, so after a first load
                    // pageNo is 2 and the next pull-up asks for page 2.
                    if (isFirst || isDown) {
                        allAdapter.setData(allVideos);
                        allListView.getRefreshableView().setSelection(0);
                        pageNo++;
                    } else {
                        allAdapter.addData(allVideos);
                        pageNo++;
                    }
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFail() {
                // On failure pageNo is left unchanged, so the next pull-up asks for the same page
                // again.
                if (isFirst) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                } else {
                    allListView.onRefreshComplete();
                }
                ToastUtil.showToastMessage(getActivity(), "数据加载失败");

            }
        });
    }

    /**
     * 添加分类标签
     */
    public void addCategory(final VideoCategorys categorys) {
        // Returns without adding anything when the response or its list is missing, or when the
        // fragment is no longer attached, because inflating and getResources need the activity.
        if (categorys == null) {
            return;
        }
        if (categorys.getCategory() == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        allCategory = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.category_tv, null);
        // The all tag is inserted first and starts highlighted, matching the initial empty
        // classId.
        allCategory.setText("全部");
        allCategory.setTextColor(getResources().getColor(R.color.red));
        allCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing classId drops the category filter. Every tag in both copies is dimmed,
                // then both all tags are highlighted and a fresh first load runs.
                classId = "";

                for (TextView tv : textViews) {
                    tv.setTextColor(getResources().getColor(R.color.about_text_color));
                }
                for (TextView tv : textViews2) {
                    tv.setTextColor(getResources().getColor(R.color.about_text_color));
                }
                allCategory.setTextColor(getResources().getColor(R.color.red));
                allCategory2.setTextColor(getResources().getColor(R.color.red));
                selectCategory.setText("全部");
                getData(false, true);
            }
        });
        // Placed at index 0 of textViews, which puts each category tag at index i + 1.
        textViews.add(allCategory);
        category.addView(allCategory);
        for (int i = 0; i < categorys.getCategory().size(); i++) {
            final TextView categoryTV = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.category_tv, null);
            categoryTV.setText(categorys.getCategory().get(i).getName());
            // Captured so the click handler knows which category and which twin tag it belongs to.
            final int index = i;
            categoryTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (TextView tv : textViews) {
                        tv.setTextColor(getResources().getColor(R.color.about_text_color));
                    }
                    for (TextView tv : textViews2) {
                        tv.setTextColor(getResources().getColor(R.color.about_text_color));
                    }
                    categoryTV.setTextColor(getResources().getColor(R.color.red));
                    // Highlights the overlay's copy of this tag; the + 1 skips that list's all tag
                    // at index 0. Example: the third category has index 2, so its twin is
                    // textViews2.get(3).
                    textViews2.get(index + 1).setTextColor(getResources().getColor(R.color.red));
                    // The id is turned into a string for the URL; the category name also goes to
                    // the compact bar before a fresh first load.
                    classId = categorys.getCategory().get(index).getId() + "";
                    selectCategory.setText(categorys.getCategory().get(index).getName());
                    getData(false, true);

                }
            });
            textViews.add(categoryTV);
            category.addView(categoryTV);
        }
    }

    /**
     *　添加第二个操作界面的标签
     * @param categorys
     */
    public void addCategory2(final VideoCategorys categorys) {
        if (categorys == null) {
            return;
        }
        if (categorys.getCategory() == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // Builds the overlay copy in the same order as addCategory, so the two tag lists line up
        // index for index.
        allCategory2 = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.category_tv, null);
        allCategory2.setText("全部");
        allCategory2.setTextColor(getResources().getColor(R.color.red));
        allCategory2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                classId = "";
                for (TextView tv : textViews2) {
                    tv.setTextColor(getResources().getColor(R.color.about_text_color));
                }
                for (TextView tv : textViews) {
                    tv.setTextColor(getResources().getColor(R.color.about_text_color));
                }
                allCategory.setTextColor(getResources().getColor(R.color.red));
                allCategory2.setTextColor(getResources().getColor(R.color.red));
                selectCategory.setText("全部");
                getData(false, true);
            }
        });
        textViews2.add(allCategory2);
        category2.addView(allCategory2);
        for (int i = 0; i < categorys.getCategory().size(); i++) {
            final TextView categoryTV = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.category_tv, null);
            categoryTV.setText(categorys.getCategory().get(i).getName());
            final int index = i;
            categoryTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    for (TextView tv : textViews2) {
                        tv.setTextColor(getResources().getColor(R.color.about_text_color));
                    }
                    for (TextView tv : textViews) {
                        tv.setTextColor(getResources().getColor(R.color.about_text_color));
                    }
                    // Mirror of the header handler: highlights the header twin at index + 1 in
                    // textViews.
                    textViews.get(index + 1).setTextColor(getResources().getColor(R.color.red));
                    categoryTV.setTextColor(getResources().getColor(R.color.red));
                    classId = categorys.getCategory().get(index).getId() + "";
                    selectCategory.setText(categorys.getCategory().get(index).getName());
                    getData(false, true);
                }
            });
            textViews2.add(categoryTV);
            category2.addView(categoryTV);
        }
    }

    /**
     *获取分类标签
     */
    public void getCategory() {
        // A successful response feeds both tag builders; on failure no tags are added and classId
        // stays empty.
        GetCategoryAction.getActegory(getActivity(), 1, new HttpRequesInterface() {
            @Override
            public void onSuccess(Object obj) {

                VideoCategorys categorys;
                if (obj != null) {
                    categorys = (VideoCategorys) obj;
                    addCategory(categorys);
                    addCategory2(categorys);

                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * 清空排序颜色
     */
    public void clearOreder() {
        // Dims all four sort labels in both copies so the clicked one can then be highlighted on
        // its own.
        lastOrder.setTextColor(getResources().getColor(R.color.about_text_color));
        likeOrder.setTextColor(getResources().getColor(R.color.about_text_color));
        commentOrder.setTextColor(getResources().getColor(R.color.about_text_color));
        playerOrder.setTextColor(getResources().getColor(R.color.about_text_color));
        lastOrder2.setTextColor(getResources().getColor(R.color.about_text_color));
        likeOrder2.setTextColor(getResources().getColor(R.color.about_text_color));
        commentOrder2.setTextColor(getResources().getColor(R.color.about_text_color));
        playerOrder2.setTextColor(getResources().getColor(R.color.about_text_color));
    }

    @Override
    public void onClick(View v) {
        // Any filter click first closes the overlay.
        if (isShow) {
            selet2_layout.setVisibility(View.GONE);
            isShow = false;
        }
        // Header and overlay labels share ids, so each case serves both copies and recolors both.
        // Every case ends with a fresh first load using the new filter.
        switch (v.getId()) {
            case R.id.lastOrder:
                // orderBy 1 to 4 pairs with the labels for newest, likes, comments and plays.
                orderBy = 1;
                clearOreder();
                lastOrder.setTextColor(getResources().getColor(R.color.red));
                lastOrder2.setTextColor(getResources().getColor(R.color.red));
                selectOreder.setText("最新");
                getData(false, true);
                break;
            case R.id.likeNum:
                orderBy = 2;
                clearOreder();
                likeOrder.setTextColor(getResources().getColor(R.color.red));
                likeOrder2.setTextColor(getResources().getColor(R.color.red));
                selectOreder.setText("喜欢数");
                getData(false, true);
                break;
            case R.id.commentNum:
                orderBy = 3;
                clearOreder();
                commentOrder.setTextColor(getResources().getColor(R.color.red));
                commentOrder2.setTextColor(getResources().getColor(R.color.red));
                selectOreder.setText("评论数");
                getData(false, true);
                break;
            case R.id.playNum:
                orderBy = 4;
                clearOreder();
                playerOrder.setTextColor(getResources().getColor(R.color.red));
                playerOrder2.setTextColor(getResources().getColor(R.color.red));
                selectOreder.setText("播放数");
                getData(false, true);
                break;
            // The type labels are recolored case by case; typeId 0 means all types.
            case R.id.all_video:
                typeId = 0;
                allVideo.setTextColor(getResources().getColor(R.color.red));
                allVideo2.setTextColor(getResources().getColor(R.color.red));
                cartoon.setTextColor(getResources().getColor(R.color.about_text_color));
                story.setTextColor(getResources().getColor(R.color.about_text_color));
                cartoon2.setTextColor(getResources().getColor(R.color.about_text_color));
                story2.setTextColor(getResources().getColor(R.color.about_text_color));
                selectType.setText("全部");
                getData(false, true);
                break;
            case R.id.cartoon:
                // typeId 1 pairs with the short-animation label, and 2 below pairs with the
                // story-collection label.
                typeId = 1;
                cartoon.setTextColor(getResources().getColor(R.color.red));
                story.setTextColor(getResources().getColor(R.color.about_text_color));
                cartoon2.setTextColor(getResources().getColor(R.color.red));
                story2.setTextColor(getResources().getColor(R.color.about_text_color));
                allVideo.setTextColor(getResources().getColor(R.color.about_text_color));
                allVideo2.setTextColor(getResources().getColor(R.color.about_text_color));
                selectType.setText("短动漫");
                getData(false, true);

                break;
            case R.id.storyOrder:
                typeId = 2;
                cartoon.setTextColor(getResources().getColor(R.color.about_text_color));
                story.setTextColor(getResources().getColor(R.color.red));
                cartoon2.setTextColor(getResources().getColor(R.color.about_text_color));
                story2.setTextColor(getResources().getColor(R.color.red));
                allVideo.setTextColor(getResources().getColor(R.color.about_text_color));
                allVideo2.setTextColor(getResources().getColor(R.color.about_text_color));
                selectType.setText("故事集");
                getData(false, true);

                break;
        }
    }
}
