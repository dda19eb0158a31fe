/*
 * Shows a two-column grid of remote images loaded with Glide, and on a tap opens
 * ViewPictureActivity with the tapped index, the full URL list and the on-screen rectangles of the
 * visible cells. onCreate fills strings, which the adapter reads by position, so list order is the
 * grid order. The click listener stores the tapped index in the activity's position field before
 * goTo reads it. Startup also clears Glide's disk cache on a background thread while the first
 * images load.
 */
package com.prirorio.face;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AnimeActivity extends Activity{

    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    private ArrayList<String> strings = new ArrayList<>();
    Adapter adapter;
    /**
     * Set by the item click listener just before goTo runs; goTo sends it as the "position" extra.
     */
    private int position;
    /**
     * Reused across taps; it maps an adapter position to the global screen rectangle of that
     * cell's image.
     */
    private Map<Integer, Rect> rectMap = new HashMap<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityanime);
        // Glide requires disk-cache clearing off the main thread, so it runs on its own thread,
        // concurrently with the first image loads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(getApplicationContext()).clearDiskCache();
            }
        }).start();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Span count 2 gives two columns. GridLayoutManager is a LinearLayoutManager, so goTo can
        // call findFirst/LastVisibleItemPosition on this field.
        layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        // Adding order sets adapter positions: 24 entries in all (8+6+4+5+1). Duplicate URLs are
        // kept and each shows as its own cell.
        strings.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1502883129875&di=40c65411ace0ee2e75bf050471e96db9&imgtype=0&src=http%3A%2F%2Fm.qqzhi.com%2Fupload%2Fimg_5_4061121391D1251144002_23.jpg");
        strings.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1502883129875&di=40c65411ace0ee2e75bf050471e96db9&imgtype=0&src=http%3A%2F%2Fm.qqzhi.com%2Fupload%2Fimg_5_4061121391D1251144002_23.jpg");
        strings.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1502883129875&di=40c65411ace0ee2e75bf050471e96db9&imgtype=0&src=http%3A%2F%2Fm.qqzhi.com%2Fupload%2Fimg_5_4061121391D1251144002_23.jpg");
        strings.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1502883129875&di=40c65411ace0ee2e75bf050471e96db9&imgtype=0&src=http%3A%2F%2Fm.qqzhi.com%2Fupload%2Fimg_5_4061121391D1251144002_23.jpg");
        strings.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1502883129875&di=40c65411ace0ee2e75bf050471e96db9&imgtype=0&src=http%3A%2F%2Fm.qqzhi.com%2Fupload%2Fimg_5_4061121391D1251144002_23.jpg");
        strings.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1502883129875&di=40c65411ace0ee2e75bf050471e96db9&imgtype=0&src=http%3A%2F%2Fm.qqzhi.com%2Fupload%2Fimg_5_4061121391D1251144002_23.jpg");
        strings.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1502883129875&di=40c65411ace0ee2e75bf050471e96db9&imgtype=0&src=http%3A%2F%2Fm.qqzhi.com%2Fupload%2Fimg_5_4061121391D1251144002_23.jpg");
        strings.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1502883129875&di=40c65411ace0ee2e75bf050471e96db9&imgtype=0&src=http%3A%2F%2Fm.qqzhi.com%2Fupload%2Fimg_5_4061121391D1251144002_23.jpg");



        strings.add("http://qzapp.qlogo.cn/qzapp/YOUR_APP_ID/USER_OPENID/100?imageMogr2/auto-orient/strip|imageView2/1/w/120/h/120");
        strings.add("http://qzapp.qlogo.cn/qzapp/YOUR_APP_ID/USER_OPENID/100?imageMogr2/auto-orient/strip|imageView2/1/w/120/h/120");
        strings.add("http://qzapp.qlogo.cn/qzapp/YOUR_APP_ID/USER_OPENID/100?imageMogr2/auto-orient/strip|imageView2/1/w/120/h/120");
        strings.add("http://qzapp.qlogo.cn/qzapp/YOUR_APP_ID/USER_OPENID/100?imageMogr2/auto-orient/strip|imageView2/1/w/120/h/120");
        strings.add("http://qzapp.qlogo.cn/qzapp/YOUR_APP_ID/USER_OPENID/100?imageMogr2/auto-orient/strip|imageView2/1/w/120/h/120");
        strings.add("http://qzapp.qlogo.cn/qzapp/YOUR_APP_ID/USER_OPENID/100?imageMogr2/auto-orient/strip|imageView2/1/w/120/h/120");


        strings.add("http://edu.csdn.net/resource/Business_new/src/static/images/2017/edu_logo.png");
        strings.add("http://edu.csdn.net/resource/Business_new/src/static/images/2017/edu_logo.png");
        strings.add("http://edu.csdn.net/resource/Business_new/src/static/images/2017/edu_logo.png");
        strings.add("http://edu.csdn.net/resource/Business_new/src/static/images/2017/edu_logo.png");


        strings.add("https://dimg04.c-ctrip.com/images/300m0a0000004ln8m453C_C_500_280.jpg");
        strings.add("https://dimg04.c-ctrip.com/images/300e0g0000007xfpk7074_C_500_280.png");
        strings.add("https://dimg04.c-ctrip.com/images/300d0a0000004s8xw3A88_C_500_280.jpg");
        strings.add("https://dimg04.c-ctrip.com/images/300d0a0000004s8xw3A88_C_500_280.jpg");
        strings.add("https://dimg04.c-ctrip.com/images/300d0a0000004s8xw3A88_C_500_280.jpg");


        strings.add("http://edu.csdn.net/resource/Business_new/src/static/images/2017/edu_logo.png");
        // The adapter is attached only after the list is filled, so the first layout already sees
        // all 24 items.
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);

    }


    /**
     * Reads strings directly and never calls a notify method, so changes to the list after
     * setAdapter are not signalled to the RecyclerView.
     */
    class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the item root's XML layout params are not
            // resolved against the RecyclerView.
            return new ViewHolder(LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_img, null));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // DiskCacheStrategy.SOURCE caches the original downloaded data rather than the resized
            // result.
            Glide.with(getApplicationContext()).load(strings.get(position)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.img);
            // A new listener replaces the old one on every bind, so a recycled holder always
            // reports the position from its latest bind.
            holder.img.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View v) {
                    // Qualified to write the activity field, not the position parameter it
                    // shadows.
                    AnimeActivity.this.position = position;
                    goTo(v);
                }
            });
        }

        @Override
        public int getItemCount() {
            return strings.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView img;

            public ViewHolder(View itemView) {
                super(itemView);
                img = (ImageView) itemView.findViewById(R.id.img);
            }
        }
    }


    public void goTo(View v) {
        Intent intent = new Intent(this, ViewPictureActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("originalDatas", strings);
        intent.putStringArrayListExtra("cacheData", strings);
        // Cleared first so rectangles from an earlier tap do not survive into this one.
        rectMap.clear();
        // Every adapter position is checked, but findViewByPosition returns null for cells without
        // an attached view. For example, with items 2 to 7 on screen, rectMap ends up with keys 2
        // through 7 only.
        for (int i = 0; i < layoutManager.getItemCount(); i++) {
            View view = layoutManager.findViewByPosition(i);
            if (view == null) {
                continue;
            }
            if (layoutManager.findFirstVisibleItemPosition() <= i && layoutManager.findLastVisibleItemPosition() >= i) {
                Rect rectItem = new Rect();
                // getGlobalVisibleRect gives the clipped visible area in global coordinates, so a
                // cell that is half scrolled off yields a smaller rectangle.
                view.findViewById(R.id.img).getGlobalVisibleRect(rectItem);
                rectMap.put(i, rectItem);
            }
        }
        intent.putExtra("rects", (Serializable) rectMap);
        startActivity(intent);
        // Passing 0 for both animations suppresses the default window transition for this switch.
        overridePendingTransition(0,0);
    }


}
