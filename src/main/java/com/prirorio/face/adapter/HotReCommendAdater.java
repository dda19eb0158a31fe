package com.prirorio.face.adapter;

import android.content.Context;

import com.prirorio.face.model.DynamicItemStatus;

import java.util.ArrayList;

/**
 * The hot works recommended under a work's introduction: the rows of the works list (cover,
 * title, time; a tap opens the work).
 */
public class HotReCommendAdater extends WorksAdapter {

    public HotReCommendAdater(Context context) {
        super(context);
    }

    public void setData(ArrayList<DynamicItemStatus> data) {
        super.setData(data);
    }
}
