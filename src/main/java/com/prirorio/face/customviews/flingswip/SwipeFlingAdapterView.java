/*
 * Shows only the first adapter item, as a card centred in the view, and turns sideways drags on it
 * into an exit, a spring-back or a click. A DataSetObserver rebuilds the card from position 0 each
 * time the adapter reports a change, so the next item appears once the adapter notifies after
 * removeFirstObjectInAdapter. onInterceptTouchEvent records where a touch starts and takes the
 * gesture from the card once it moves more than 16 px sideways. onTouchEvent then moves the card
 * and reports progress, and on release it chooses click, exit or reset from the distance moved and
 * whether a drag happened.
 */
package com.prirorio.face.customviews.flingswip;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Adapter;

/**
 * A stack of cards from an adapter of which the top one shows: drag it sideways and it follows
 * (onScroll tells the progress, -1..1); let go beyond a third of the width and it leaves on that
 * side (onLeftCardExit / onRightCardExit, then removeFirstObjectInAdapter), otherwise it springs
 * back; a tap without a drag is an item click.
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

    /**
     * Callbacks for the card's motion; an exit calls one of the two exit methods and then
     * removeFirstObjectInAdapter, in that order.
     */
    public interface onFlingListener {
        void removeFirstObjectInAdapter();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        void onScroll(float scrollProgressPercent, float scrollXProgress);
    }

    public interface OnItemClickListener {
        void onItemClicked(MotionEvent event, View v, Object dataObject);
    }

    private Adapter adapter;
    private View topCard;
    private onFlingListener flingListener;
    private OnItemClickListener itemClickListener;
    private float downX;
    private boolean dragged;
    /**
     * A change or an invalidation rebuilds the single card view, so after each notification the
     * shown card follows adapter position 0.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            layoutTopCard();
        }

        @Override
        public void onInvalidated() {
            layoutTopCard();
        }
    };

    public SwipeFlingAdapterView(Context context) {
        this(context, null);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlingListener(onFlingListener listener) {
        flingListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering first keeps an old adapter from rebuilding this view after it has been
        // replaced.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        layoutTopCard();
    }

    @Override
    public View getSelectedView() {
        return topCard;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Drops the current card and inflates position 0 afresh, with no recycled view passed in. With
     * a null or empty adapter no card remains and touches are ignored; with one item or none left,
     * the listener hears onAdapterAboutToEmpty with the count.
     */
    private void layoutTopCard() {
        removeAllViewsInLayout();
        topCard = null;
        if (adapter != null && adapter.getCount() > 0) {
            topCard = adapter.getView(0, null, this);
            LayoutParams lp = topCard.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(topCard, 0, lp, true);
            if (flingListener != null && adapter.getCount() <= 1) {
                flingListener.onAdapterAboutToEmpty(adapter.getCount());
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (topCard != null) {
            measureChild(topCard, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (topCard != null) {
            int w = topCard.getMeasuredWidth();
            int h = topCard.getMeasuredHeight();
            // Centres the card: a 1000x1600 card in a 1080x1920 view gets l = 40 and t = 160.
            int l = (getWidth() - w) / 2;
            int t = (getHeight() - h) / 2;
            topCard.layout(l, t, l + w, t + h);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The down position is stored here because a child that handles the down keeps it from
            // onTouchEvent.
            downX = ev.getX();
            dragged = false;
        }
        // Returning true on a move more than 16 px from the down position routes the rest of the
        // gesture to onTouchEvent.
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 16;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (topCard == null) {
            return false;
        }
        // dx is measured from the down position, so the card's translation equals the finger's
        // sideways travel.
        float dx = ev.getX() - downX;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged |= Math.abs(dx) > 16;
                topCard.setTranslationX(dx);
                if (flingListener != null && getWidth() > 0) {
                    // Progress is dx over the view width, clamped to -1..1: a 450 px drag right in
                    // a 900 px view gives 0.5, and a 1200 px drag gives 1. Both arguments get the
                    // same value.
                    float progress = Math.max(-1f, Math.min(1f, dx / getWidth()));
                    flingListener.onScroll(progress, progress);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A gesture that never moved more than 16 px counts as a click on the top card,
                // with item 0.
                if (!dragged) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClicked(ev, topCard, adapter.getItem(0));
                    }
                } else if (getWidth() > 0 && Math.abs(dx) > getWidth() / 3f) {
                    Object item = adapter.getItem(0);
                    if (flingListener != null) {
                        if (dx < 0) {
                            flingListener.onLeftCardExit(item);
                        } else {
                            flingListener.onRightCardExit(item);
                        }
                        flingListener.removeFirstObjectInAdapter();
                    }
                } else {
                    // A short drag puts the card back and reports zero progress.
                    topCard.setTranslationX(0);
                    if (flingListener != null) {
                        flingListener.onScroll(0f, 0f);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                topCard.setTranslationX(0);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
