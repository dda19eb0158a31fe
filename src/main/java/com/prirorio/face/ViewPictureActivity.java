/*
 * A full-screen pager of picture addresses taken from the intent, with a page label and author
 * text. pictures(intent) chooses the list and onCreate falls back to an empty one. The adapter
 * builds a fresh zoomable PhotoView per page and removes it when the pager drops that page. Both
 * the page-change listener and the initial setup update the label through showIndex. Subclasses
 * may override pictures to supply a different list.
 */
package com.prirorio.face;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirorio.face.customviews.PhotoView;
import com.prirorio.face.customviews.PhotoViewAttacher;
import com.prirorio.face.utils.ImageLoadUtils;

import java.util.ArrayList;

/**
 * Pictures full screen, one a page, from "originalDatas" (or "cacheData") starting at "position";
 * each can be zoomed, a tap closes the screen, and the title shows the page and the "author".
 */
public class ViewPictureActivity extends Activity {

    /**
     * Never null after onCreate; the pager adapter and showIndex both read it.
     */
    private ArrayList<String> pictures;
    private TextView indexText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_picture);
        // When neither extra is present this is null and is replaced by an empty list, so getCount
        // returns 0.
        pictures = pictures(getIntent());
        if (pictures == null) {
            pictures = new ArrayList<String>();
        }
        String author = getIntent().getStringExtra("author");
        ((TextView) findViewById(R.id.picture_author)).setText(author == null ? "" : author);
        indexText = (TextView) findViewById(R.id.picture_index);
        ViewPager pager = (ViewPager) findViewById(R.id.picture_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its own view, because instantiateItem returns the PhotoView
                // it added.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photo = new PhotoView(ViewPictureActivity.this);
                // A tap anywhere on a picture closes the screen.
                photo.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        finish();
                    }
                });
                ImageLoadUtils.showImg(ViewPictureActivity.this, pictures.get(position), photo);
                container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photo;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // An out-of-range position falls back to 0; for example, position 5 with 3 pictures opens
        // the first one.
        int position = getIntent().getIntExtra("position", 0);
        if (position < 0 || position >= pictures.size()) {
            position = 0;
        }
        pager.setCurrentItem(position);
        // Set directly as well, so the first label does not depend on a page-change callback.
        showIndex(position);
    }

    private void showIndex(int position) {
        // For example, position 2 of 5 pictures shows "3/5"; an empty list shows no text.
        indexText.setText(pictures.isEmpty() ? "" : (position + 1) + "/" + pictures.size());
    }

    /** The pictures the screen was opened with. */
    protected ArrayList<String> pictures(android.content.Intent intent) {
        // "originalDatas" wins, and "cacheData" is read only when it is absent; the result may
        // still be null.
        ArrayList<String> list = intent.getStringArrayListExtra("originalDatas");
        return list != null ? list : intent.getStringArrayListExtra("cacheData");
    }
}
