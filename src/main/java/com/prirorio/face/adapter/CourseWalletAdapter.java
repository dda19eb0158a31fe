/*
 * Fills each item_course_wallet row from one FenghuiCoinRecoderItem. convert sets the record's
 * content, its create time and its signed coin amount on the holder's three text views.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.widget.TextView;

import com.prirorio.face.R;
import com.prirorio.face.base.ViewHolder;
import com.prirorio.face.base.baseAdapter.BaseCommonAdapter;
import com.prirorio.face.model.FenghuiCoinRecoderItem;

/**
 * The course-coin records: what for, when, and the coins (+ when added).
 */
public class CourseWalletAdapter extends BaseCommonAdapter<FenghuiCoinRecoderItem> {

    public CourseWalletAdapter(Context context) {
        // The row layout is handed to the base adapter, so this class only binds data to views.
        super(context, R.layout.item_course_wallet);
    }

    /**
     * Only a positive amount gets a "+" prefix, so 5 shows as "+5". An amount of 0 shows as "0"
     * and -3 as "-3", since the number's own sign is all it gets.
     */
    @Override
    public void convert(ViewHolder mHolder, FenghuiCoinRecoderItem item, int position) {
        ((TextView) mHolder.getView(R.id.tv_record_content)).setText(item.getContent());
        ((TextView) mHolder.getView(R.id.tv_record_time)).setText(item.getCreateTime());
        ((TextView) mHolder.getView(R.id.tv_record_coin)).setText((item.getFhCoin() > 0 ? "+" : "") + item.getFhCoin());
    }
}
