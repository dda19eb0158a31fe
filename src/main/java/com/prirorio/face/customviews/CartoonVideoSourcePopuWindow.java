package com.prirorio.face.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The player's source panel, dropped under the source button; its width is fixed so that the
 * player can centre it.
 */
public class CartoonVideoSourcePopuWindow extends PopupWindow {

    public CartoonVideoSourcePopuWindow(Context context) {
        super(context);
        TextView tv = new TextView(context);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setTextColor(Color.WHITE);
        tv.setText("播放源");
        setContentView(tv);
        setWidth((int) (100 * context.getResources().getDisplayMetrics().density));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#cc000000")));
    }
}
