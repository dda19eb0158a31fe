/*
 * A popup list of a series' episodes for the player: the caller gives its size and the
 * SpiderVideos to show, and the list reads the episodes straight from that object each time it
 * draws a row. The row of the episode whose play status is 1 is drawn in the app's blue and every
 * other row in white. A tap looks up the episode at the tapped row and passes it with that row's
 * position to the listener set by setSelecteOrtherVideoListener.
 */
package com.prirorio.face.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirorio.face.R;
import com.prirorio.face.model.SpiderVideo;
import com.prirorio.face.model.SpiderVideos;

/**
 * The player's episode list (选集): the series' episodes, the playing one highlighted; a tap tells
 * the listener the episode and its place.
 */
public class CartoonVideoWhithPopuWindow extends PopupWindow {

    /**
     * Implemented by the player to switch episodes; indext is the tapped row's position, which is
     * also the episode's index in getContents().
     */
    public interface SelecteOrtherVideoListener {
        void onSeleteOrtherVideo(SpiderVideo spiderVideo, int indext);
    }

    /**
     * Taps that come before a listener is set do nothing.
     */
    private SelecteOrtherVideoListener listener;

    public CartoonVideoWhithPopuWindow(final Context context, int width, int height, final SpiderVideos spiderVideos) {
        super(width, height);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.parseColor("#cc000000"));
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // With no SpiderVideos or no content list the popup shows an empty list instead of
                // failing.
                return spiderVideos == null || spiderVideos.getContents() == null ? 0 : spiderVideos.getContents().size();
            }

            @Override
            public SpiderVideo getItem(int position) {
                // Called only for positions below getCount, so the content list is known to be
                // non-null here.
                return spiderVideos.getContents().get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused only if it is a TextView, since the adapter builds
                // nothing else.
                TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
                tv.setPadding(pad, pad, pad, pad);
                SpiderVideo video = getItem(position);
                tv.setText(video.getName());
                // The colour is set on every bind so that a recycled row that once showed the
                // playing episode is reset to white.
                tv.setTextColor(video.getPlayStatue() == 1 ? context.getResources().getColor(R.color.blue) : Color.WHITE);
                return tv;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The episode is read again from the list at tap time, so the caller gets the
                    // episode that is in that row now.
                    listener.onSeleteOrtherVideo(spiderVideos.getContents().get(position), position);
                }
            }
        });
        setContentView(listView);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is set, even a transparent one, because older Android versions
        // need it for touches outside the popup and Back to dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setSelecteOrtherVideoListener(SelecteOrtherVideoListener listener) {
        this.listener = listener;
    }
}
