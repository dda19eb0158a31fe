package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for a pull-to-refresh RecyclerView, which the served pull-to-refresh library lacks: its
 * PullToRefreshBase around a RecyclerView, ready to pull from the start when the list is at its
 * first item and from the end when its last item shows.
 */
public class PullRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView view = new RecyclerView(context, attrs);
        view.setId(View.NO_ID);
        return view;
    }

    @Override
    protected boolean isReadyForPullStart() {
        RecyclerView view = getRefreshableView();
        if (view.getChildCount() == 0) {
            return true;
        }
        return view.getChildAdapterPosition(view.getChildAt(0)) == 0 && view.getChildAt(0).getTop() >= view.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        RecyclerView view = getRefreshableView();
        if (view.getAdapter() == null || view.getChildCount() == 0) {
            return true;
        }
        View last = view.getChildAt(view.getChildCount() - 1);
        return view.getChildAdapterPosition(last) == view.getAdapter().getItemCount() - 1
                && last.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        getRefreshableView().addItemDecoration(decoration);
    }
}
