/*
 * Builds the rows of a ListView from a FenghuiSecondHost: one row per group, plus a last row of
 * suggested users. Groups with style 1 show a grid through SecondGridAdapter. Other groups show a
 * horizontal RecyclerView through RecyclerAdapter, and the last row lists suggested users through
 * UserNickAdapter. Each row's header opens AllActivity for its group. Every call to getView
 * inflates a new view, so nothing is recycled.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.AllActivity;
import com.prirorio.face.R;
import com.prirorio.face.customviews.MyGridView;
import com.prirorio.face.model.FenghuiGroup;
import com.prirorio.face.model.FenghuiSecondHost;
import com.prirorio.face.utils.Uitls;

public class SecondListViewAdapter extends BaseAdapter {
    private Context mContext;
    private FenghuiSecondHost host;

    public SecondListViewAdapter(FenghuiSecondHost host, Context context) {
        this.host = host;
        this.mContext = context;
    }

    /**
     * Replaces the host and refreshes the list, so new group data shows at once.
     */
    public void setData(FenghuiSecondHost host) {
        this.host = host;
        this.notifyDataSetChanged();
    }

    /**
     * The extra row at index size is the suggested-user row. It is counted whenever the group list
     * exists, even if it is empty.
     */
    @Override
    public int getCount() {
        if (host != null && host.getGroup() != null) {
            return host.getGroup().size() + 1;
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return host.getGroup().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Opens the full list for a group and passes its id and name as extras.
     */
    public void getAllData(int id, String groupName) {
        Intent intent = new Intent(mContext, AllActivity.class);
        intent.putExtra("groupId", id);
        intent.putExtra("groupName", groupName);
        mContext.startActivity(intent);
    }

    /**
     * convertView is always replaced with a newly inflated layout, so rows with different layouts
     * never share views.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Positions below the group count are group rows; the single position equal to the count
        // is the suggested-user row.
        if (position < host.getGroup().size()) {
            if (host.getGroup().get(position).getStyle() == 1) {
                final FenghuiGroup group = host.getGroup().get(position);

                convertView = LayoutInflater.from(mContext).inflate(R.layout.second_host_grid_layout, null);
                TextView tvName = (TextView) convertView.findViewById(R.id.typeTv);
                RelativeLayout allLayout = (RelativeLayout) convertView.findViewById(R.id.all_layout);
                allLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getAllData(group.getGroupId(), group.getName());
                    }
                });
                tvName.setText(group.getName());
                MyGridView gridView = (MyGridView) convertView.findViewById(R.id.second_myGridView);

                SecondGridAdapter gridViewAdapter = new SecondGridAdapter(mContext, group);
                gridView.setAdapter(gridViewAdapter);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.second_host_list_layout, null);
                TextView tvName = (TextView) convertView.findViewById(R.id.typeTv);
                RecyclerView recyclerView = (RecyclerView) convertView.findViewById(R.id.second_list);
                LinearLayoutManager mannager = new LinearLayoutManager(mContext);
                mannager.setOrientation(OrientationHelper.HORIZONTAL);
                recyclerView.addItemDecoration(new DividerItemDecoration(mContext, 0));
                recyclerView.setLayoutManager(mannager);
                tvName.setText(host.getGroup().get(position).getName());
                recyclerView.setAdapter(new RecyclerAdapter(mContext, host.getGroup().get(position)));

                RelativeLayout allLayout = (RelativeLayout) convertView.findViewById(R.id.all_layout);
                allLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This listener reads the group from host when clicked, not when bound, so
                        // it opens whatever group sits at this position after setData.
                        getAllData(host.getGroup().get(position).getGroupId(), host.getGroup().get(position).getName());
                    }
                });

            }
        } else {
            // This row uses the horizontal list layout with a fixed title. It hides the "all" icon
            // and text, because it has no group to open.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.second_host_list_layout, null);
            TextView tvName = (TextView) convertView.findViewById(R.id.typeTv);
            RecyclerView recyclerView = (RecyclerView) convertView.findViewById(R.id.second_list);
            LinearLayoutManager mannager = new LinearLayoutManager(mContext);
            mannager.setOrientation(OrientationHelper.HORIZONTAL);
            recyclerView.addItemDecoration(new DividerItemDecoration(mContext, 0));
            recyclerView.setLayoutManager(mannager);
            // The row height is set to 110dp in pixels and the width to the parent's width, so the
            // user list gets a fixed height.
            ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
            lp.height = Uitls.dip2px(mContext, 110);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            recyclerView.setLayoutParams(lp);
            tvName.setText("推荐关注");
            convertView.findViewById(R.id.imageView_all).setVisibility(View.GONE);
            convertView.findViewById(R.id.all).setVisibility(View.GONE);
            recyclerView.setAdapter(new UserNickAdapter(mContext, host.getSuggestUser()));
        }
        return convertView;
    }
}
