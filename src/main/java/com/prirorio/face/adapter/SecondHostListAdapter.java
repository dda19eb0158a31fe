/*
 * Builds the rows of a ListView from a FenghuiSecondHost: one row per group, then an optional
 * trailing row. getItemViewType picks one of five row types from the group's style and the host's
 * extras, and getView inflates or reuses a layout and a view holder for that type. Grid rows bind
 * a SecondGridAdapter, and their "change" button calls getNextGroup, which fetches the next page
 * of four items and writes the result back into mHost and into that grid's adapter. Banner rows
 * (style 11) build their page images and indicator dots in getActiveData and hand them to an
 * ActiveViewPagerAdapter.
 */
package com.prirorio.face.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.ActiveActivity;
import com.prirorio.face.AllActivity;
import com.prirorio.face.R;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.customviews.MyGridView;
import com.prirorio.face.httpRequest.GetAllAction;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.TongjiAction;
import com.prirorio.face.model.FenghuiGroup;
import com.prirorio.face.model.FenghuiSecondHost;
import com.prirorio.face.umeng_analytics.UmengAnalytics;
import com.prirorio.face.utils.ActsUtils;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.ImageLoadUtils;
import com.prirorio.face.utils.Uitl;
import com.prirorio.face.utils.Uitls;

import java.util.ArrayList;

public class SecondHostListAdapter extends BaseAdapter {

    /**
     * Used for inflation, image loading, dialogs and starting activities; it is cast to Activity
     * for dialogs and login checks.
     */
    Context mContext;
    /**
     * getItemViewType and getView read this without a null check, so it must be non-null once
     * getCount reports rows; setData replaces it without notifying the list.
     */
    FenghuiSecondHost mHost;

    public SecondHostListAdapter(Context context, FenghuiSecondHost host) {
        mContext = context;
        this.mHost = host;
    }

    public void setData(FenghuiSecondHost host) {
        mHost = host;
    }

    /**
     * Matches the five values 0 to 4 that getItemViewType can return, so the ListView keeps a
     * separate recycle pool for each row type.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    /**
     * Group positions map by style: 1 gives 0 (grid), 11 gives 3 (banner), and any other style
     * gives 1. The position just after the groups gives 4 only when old ads exist; every other
     * position gives 2. With 3 groups, a suggest user and old ads, getCount is 5, position 3 is
     * type 4 and position 4 is type 2.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 2;
        if (position < mHost.getGroup().size()) {
            if (mHost.getGroup().get(position).getStyle() == 1) {
                type = 0;
            } else if (mHost.getGroup().get(position).getStyle() == 11) {
                type = 3;
            } else {
                type = 1;
            }
        } else {
            if (position == mHost.getGroup().size()) {
                if (mHost.getOldAds() != null) {
                    type = 4;
                }
            }
        }
        return type;
    }

    /**
     * Counts the groups, plus one row if a suggest user exists, plus one if old ads exist. If the
     * host is null, the list is empty.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (mHost != null) {
            int g1 = mHost.getGroup().size();
            int g2 = (mHost.getSuggestUser() == null) ? 0 : 1;
            int g3 = (mHost.getOldAds() == null) ? 0 : 1;
            count = g1 + g2 + g3;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Type 2 and 4 rows carry no holder and show only the empty layout. Grid and banner rows are
     * bound again on every call, so each row gets new adapters every time it is shown.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SecondHostViewHolder0 vh = null;
        SecondHostViewHolder2 vh2 = null;
        final int type = getItemViewType(position);

        // A new view gets a holder stored as its tag. A recycled view always comes from the same
        // type's pool, so the cast in the else branch matches the holder made here.
        if (convertView == null) {
            switch (type) {
                case 0:
                case 1:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.second_host_grid_layout, null);
                    vh = new SecondHostViewHolder0();
                    vh.tvName = (TextView) convertView.findViewById(R.id.typeTv);
                    vh.iconImageView = (ImageView) convertView.findViewById(R.id.icon);
                    vh.allLayout = (RelativeLayout) convertView.findViewById(R.id.all_layout);
                    vh.changeNext = (ImageView) convertView.findViewById(R.id.change_next);
                    if (type == 4) {
                        vh.changeNext.setVisibility(View.GONE);
                    } else {
                        vh.changeNext.setVisibility(View.VISIBLE);
                    }
                    // This listener is attached only when the view is inflated. It reads the group
                    // from the view's tag, which the bind step below updates, so a recycled row
                    // opens the group it currently shows.
                    vh.allLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (type != 4) {
                                FenghuiGroup group = (FenghuiGroup) v.getTag();
                                TongjiAction.tongjiAction(mContext, 7, group.getGroupId() + "");
                                getAllData(group.getGroupId(), group.getName(), 0);
                            } else {
                                getAllData(0, "专题汇总", 1);
                            }

                            UmengAnalytics.clickEventAnalytic(mContext, "face3_click_all");
                        }
                    });
                    vh.gridView = (MyGridView) convertView.findViewById(R.id.second_myGridView);
                    vh.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    convertView.setTag(vh);
                    break;
                // The suggest-user row always lands here as type 2, because it is the last
                // position after the groups and the old-ads row. This adapter shows it as an empty
                // layout.
                case 2:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_empty, null);
                    break;
                case 3:
                    vh2 = new SecondHostViewHolder2();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_hot_layout, null);
                    vh2.bannerViewPager = (ViewPager) convertView.findViewById(R.id.second_active);
                    vh2.linearLayout = (LinearLayout) convertView.findViewById(R.id.second_viewPage_points);
                    Uitls.setBannerSize(vh2.bannerViewPager);
                    convertView.setTag(vh2);
                    break;
                case 4:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_empty, null);
                    break;
            }

        } else {
            // Type 2 and 4 views need no holder, so only the holder-backed types are read back
            // from the tag.
            switch (type) {
                case 0:
                case 1:
                    vh = (SecondHostViewHolder0) convertView.getTag();
                    break;
                case 3:
                    vh2 = (SecondHostViewHolder2) convertView.getTag();
                    break;

            }
        }


        // Only types 0, 1 and 3 come from positions inside the group list, so only those rows read
        // a group.
        FenghuiGroup group = null;
        if (type != 2 && type != 4) {
            group = mHost.getGroup().get(position);
        }
        switch (type) {
            case 0:
            case 1:
                vh.allLayout.setTag(group);
                vh.changeNext.setTag(group);
                vh.tvName.setText(group.getName());
                if (group.getIcon() != null)
                    ImageLoadUtils.showDefaultThumImg(mContext, group.getIcon(), vh.iconImageView);
                // The new grid adapter is captured by the change-button listener below. That way
                // getNextGroup updates the grid this row is showing now.
                SecondGridAdapter gridViewAdapter = new SecondGridAdapter(mContext, group);
                vh.gridView.setAdapter(gridViewAdapter);
                gridViewAdapter.setGroupName(group.getGroupId() + "");
                // The group comes from the button's tag, set just above, and the current position
                // is passed so the fetched page replaces the right entry in mHost.
                vh.changeNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FenghuiGroup group = (FenghuiGroup) v.getTag();
                        getNextGroup(group, gridViewAdapter, position);
                    }
                });

                break;
            case 3:
                // The pager adapter also listens for page changes, so it can move the highlighted
                // dot.
                ActiveViewPagerAdapter activeAdapter = new ActiveViewPagerAdapter();
                vh2.bannerViewPager.setAdapter(activeAdapter);
                vh2.bannerViewPager.setOnPageChangeListener(activeAdapter);
                ArrayList<ImageView> activeList = new ArrayList<>();
                // getActiveData fills activeList and returns the dot views. Both are then passed
                // to the pager adapter, and setPoints triggers its refresh.
                ImageView[] points = getActiveData(group.getAds(), activeList, activeAdapter, vh2.linearLayout);
                activeAdapter.setActiveList(activeList);
                activeAdapter.setPoints(points);
                break;
        }
        return convertView;
    }

    private int pageNo = 2;
    /**
     * Page size sent to the server; the paging math in getNextGroup assumes four items per page.
     */
    private int pageSize = 4;
    private DialogUtil.MyAlertDialog alertDialog;

    /**
     * Requests the page of the group given by groupOld's own page number, shows a progress dialog
     * while waiting, and on success moves that group's page counter forward, wrapping to page 1 at
     * the end.
     */
    private void getNextGroup(final FenghuiGroup groupOld, final SecondGridAdapter gridViewAdapter, final int pos) {
        if (alertDialog == null) {
            alertDialog = DialogUtil.createDialog(mContext);
        }
        Activity activity = null;
        if (mContext != null) {
            if (mContext instanceof Activity) {
                activity = (Activity) mContext;
            }
        }
        // The dialog is shown only when the context is an Activity that is not finishing; the same
        // check guards the dismiss calls.
        if (alertDialog != null && activity != null && !activity.isFinishing()) {
            alertDialog.show();
        }
        UmengAnalytics.clickEventAnalytic(mContext, "button_change_click");
        String ver = Uitls.getVersionName(mContext);
        // The page number comes from groupOld, so each group keeps its own position. The pageNo
        // field is not used for this.
        String url = API.allStatue + groupOld.getGroupId() + "&userId=" + GlobleData.G_User.getId() + "&pageNo=" + groupOld.getPageNo() + "&pageSize=" + pageSize + "&ver=" + ver;
        GetAllAction.getAllAction(mContext, url, new HttpRequesInterface() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onFail() {
                Activity activity = null;
                if (mContext != null) {
                    if (mContext instanceof Activity) {
                        activity = (Activity) mContext;
                    }
                }
                if (alertDialog != null && activity != null && !activity.isFinishing()) {
                    alertDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Object obj) {
                Activity activity = null;
                if (mContext != null) {
                    if (mContext instanceof Activity) {
                        activity = (Activity) mContext;
                    }
                }
                if (alertDialog != null && activity != null && !activity.isFinishing()) {
                    alertDialog.dismiss();
                }
                if (obj != null) {
                    FenghuiGroup group = (FenghuiGroup) obj;
                    if (group != null) {
                        if (group.getStatuss() != null) {
                            // If a page after the first comes back with fewer than four items, the
                            // counter resets to 1 and the request runs again from the first page.
                            if (groupOld.getPageNo() != 1 && group.getStatuss().size() < 4) {
                                groupOld.setPageNo(1);
                                getNextGroup(groupOld, gridViewAdapter, pos);
                            } else {
                                // Wraps to page 1 once the pages seen cover the group's total
                                // count. For example, with a count of 10, page 2 covers 8 items,
                                // so the next page is 3; page 3 covers 12, so the counter goes
                                // back to 1.
                                if (group.getCount() <= groupOld.getPageNo() * 4) {
                                    group.setPageNo(1);
                                    groupOld.setPageNo(1);
                                } else {
                                    group.setPageNo(groupOld.getPageNo() + 1);
                                    groupOld.setPageNo(groupOld.getPageNo() + 1);
                                }
                                if (gridViewAdapter != null) {
                                    if (mHost != null && mHost.getGroup() != null) {
                                        if (pos < mHost.getGroup().size()) {
                                            // The response carries only items and counts, so the
                                            // row's identity and style are copied from the old
                                            // group before it replaces the entry at pos.
                                            group.setGroupId(groupOld.getGroupId());
                                            group.setName(groupOld.getName());
                                            group.setIcon(groupOld.getIcon());
                                            group.setStyle(groupOld.getStyle());
                                            mHost.getGroup().set(pos, group);
                                        }
                                    }
                                    gridViewAdapter.setData(group);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Type 0 passes the group id to AllActivity. Type 1 sends no group id, only the title and the
     * type.
     */
    private void getAllData(int id, String groupName, int type) {
        Intent intent = new Intent(mContext, AllActivity.class);
        if (type == 0) {
            intent.putExtra("groupId", id);
        }
        intent.putExtra("groupName", groupName);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }

    /**
     * Serves prebuilt ImageViews as pages and highlights the dot that matches the selected page.
     */
    class ActiveViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        private ArrayList<ImageView> activeList;
        private ImageView points[];

        public void setActiveList(ArrayList<ImageView> activeList) {
            this.activeList = activeList;
        }

        public ArrayList<ImageView> getImages() {
            return activeList;
        }

        /**
         * Refreshes the pager after both the page list and the dots have been set.
         */
        public void setPoints(ImageView[] points) {
            this.points = points;
            this.notifyDataSetChanged();
        }

        /**
         * Each page view is added to the container and returned as its own key, which
         * isViewFromObject checks by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (activeList != null) {
                if (position < activeList.size()) {
                    container.addView(activeList.get(position));
                    return activeList.get(position);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (activeList != null) {
                if (position < activeList.size()) {
                    container.removeView(activeList.get(position));
                }
            }
        }

        @Override
        public int getCount() {
            if (activeList != null) {
                return activeList.size();
            } else {
                return 0;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Every dot is reset to the normal image, then the selected one is highlighted.
         */
        @Override
        public void onPageSelected(int position) {
            if (points != null) {
                for (ImageView imageview : points) {
                    if (imageview != null)
                        imageview.setImageResource(R.drawable.point);
                }
                points[position].setImageResource(R.drawable.point1);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Clears any previous pages and dots, then makes one clickable image per ad and one dot view
     * per ad. It returns the dot array, or null when there are no ads or no context.
     */
    public ImageView[] getActiveData(final ArrayList<FenghuiSecondHost.Ads> ads, ArrayList<ImageView> activeList, ActiveViewPagerAdapter activeAdapter, LinearLayout viewpagerPoint) {
        ImageView[] points = null;
        activeList.clear();
        activeAdapter.notifyDataSetChanged();
        viewpagerPoint.removeAllViews();
        if (ads != null) {
            points = new ImageView[ads.size()];
            if (mContext == null)
                return null;
            try {
                for (int i = 0; i < ads.size(); i++) {
                    ImageView view = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.active_item, null);
                    points[i] = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.active_item, null);
                    // Dots are added to the layout only when there is more than one ad, with the
                    // first one highlighted. A single ad still gets an array entry, but no dot is
                    // shown.
                    if (ads.size() > 1) {
                        //设置小圆点
                        if (i == 0) {
                            points[i].setImageResource(R.drawable.point1);
                        } else {
                            points[i].setImageResource(R.drawable.point);
                        }
                        viewpagerPoint.addView(points[i]);
                        // Must follow addView: a view inflated with a null parent has layout
                        // params only after the LinearLayout assigns its defaults, and setMargin
                        // casts them to LinearLayout.LayoutParams.
                        setMargin(points[i]);
                    }


                    ImageLoadUtils.showDefaultThumImg(mContext, ads.get(i).getAdsImg(), view);
                    final int pos = i;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ads != null) {
                                int size = ads.size();
                                // The ad is looked up at click time from the list captured here,
                                // so the index is checked against its current size.
                                if (pos < 0 || pos >= size) {
                                    return;
                                }

                                FenghuiSecondHost.Ads adsItem = ads.get(pos);
                                if (adsItem == null) {
                                    return;
                                }
                                int adsType = adsItem.getAdsType();
                                // Ad type 6 opens the course screen, but only after the login
                                // check passes. Every other type opens ActiveActivity with the
                                // ad's URL, title and id.
                                if (6 == adsType) {
                                    if (Uitl.adjustHasLogin((Activity) SecondHostListAdapter.this.mContext)) {
                                        ActsUtils.startFenghuiCourseAct((Activity) SecondHostListAdapter.this.mContext);
                                    }
                                } else {
                                    Intent intent = new Intent(SecondHostListAdapter.this.mContext, ActiveActivity.class);
                                    intent.putExtra("adsType", adsType);
                                    String url = adsItem.getUrl();
                                    //对分享的url进行操作
                                    if (url != null && url.contains("prirorio.com")) {
                                        // Adds the user id as a query parameter, choosing the
                                        // separator by whether a query already exists. For
                                        // example, "x?a=1" becomes "x?a=1&fhuid=" followed by the
                                        // id, and "x" becomes "x?fhuid=" followed by the id.
                                        if (url.contains("?")) {
                                            url = url + "&fhuid=" + GlobleData.G_User.getId();
                                        } else {
                                            url = url + "?fhuid=" + GlobleData.G_User.getId();
                                        }
                                    }
                                    intent.putExtra("url", url);
                                    intent.putExtra("name", adsItem.getAdsTitle());
                                    intent.putExtra("id", adsItem.getId());
                                    SecondHostListAdapter.this.mContext.startActivity(intent);
                                }
                            }
                        }
                    });

                    activeList.add(view);
                    activeAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return points;
    }

    /**
     * Adds a 3dp left margin, converted to pixels, to space the indicator dots.
     */
    public void setMargin(View view) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.leftMargin = Uitls.dip2px(mContext, 3);
        view.setLayoutParams(params);
    }

    /**
     * Holder for grid rows (types 0 and 1), kept as the row view's tag.
     */
    public static class SecondHostViewHolder0 {
        TextView tvName;
        ImageView iconImageView;
        MyGridView gridView;
        RelativeLayout allLayout;
        ImageView changeNext;
    }

    public static class SecondHostViewHolder1 {
        TextView tvName;
        ImageView iconImageView;
        RecyclerView recyclerView;
        RelativeLayout allLayout;
    }

    /**
     * Holder for banner rows (type 3).
     */
    public static class SecondHostViewHolder2 {
        ViewPager bannerViewPager;
        LinearLayout linearLayout;
    }
}
