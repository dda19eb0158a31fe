package com.prirorio.face.base.baseAdapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prirorio.face.base.ViewHolder;

import java.util.List;

/**
 * A list adapter over a list of T. A subclass names its row layout, or one layout per view type,
 * and binds each row in {@link #convert}; the rows' views come from a {@link ViewHolder}.
 */
public abstract class BaseCommonAdapter<T> extends BaseAdapter {

    /**
     * The adapter's context; it must be an Activity.
     */
    protected Activity mContext;
    protected List<T> listDatas;
    /**
     * View type to layout. With one layout, it holds only type 0.
     */
    private final SparseIntArray layoutIds;

    public BaseCommonAdapter(Context context, int layoutId) {
        mContext = (Activity) context;
        layoutIds = new SparseIntArray();
        layoutIds.put(0, layoutId);
    }

    /**
     * @param layoutIds layouts by view type; the types are 0 to size - 1, and getItemViewType
     *                  returns them
     */
    public BaseCommonAdapter(Context context, SparseIntArray layoutIds) {
        mContext = (Activity) context;
        this.layoutIds = layoutIds;
    }

    /**
     * Shows this list, which the adapter keeps (not a copy), and redraws the rows.
     */
    public void setData(List<T> datas) {
        listDatas = datas;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return listDatas;
    }

    @Override
    public int getCount() {
        return listDatas == null ? 0 : listDatas.size();
    }

    @Override
    public T getItem(int position) {
        return listDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return layoutIds.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int layoutId = layoutIds.get(getItemViewType(position));
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /**
     * Binds item, the row at position, to the row's views.
     */
    public abstract void convert(ViewHolder mHolder, T item, int position);
}
