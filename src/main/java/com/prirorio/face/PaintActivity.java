package com.prirorio.face;

import android.os.Bundle;

import com.prirorio.Paint.ActivityDataModel.DrawActivityDataModel;
import com.prirorio.Paint.DrawActivity;

/**
 * The drawing board as the photo list opens it: "activityType" 13 is a free drawing, 11 a line
 * drawing over the image "imgUrl". It is the drawing board (DrawActivity) given the matching data
 * model, on a 1:1 canvas.
 */
public class PaintActivity extends DrawActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!getIntent().hasExtra("ActivityDataModel")) {
            DrawActivityDataModel model = new DrawActivityDataModel();
            model.setCanvasType(1);
            if (getIntent().getIntExtra("activityType", 13) == 11) {
                model.setPageType(DrawActivity.PageType.PAGE_TYPE_DRAWLINE.ordinal());
                model.setBaseImgUrl(getIntent().getStringExtra("imgUrl"));
            } else {
                model.setPageType(DrawActivity.PageType.PAGE_TYPE_FREECREATE.ordinal());
            }
            getIntent().putExtra("ActivityDataModel", model);
        }
        super.onCreate(savedInstanceState);
    }
}
