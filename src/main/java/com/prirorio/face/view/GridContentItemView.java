/*
 * Grid cell whose image and text views are looked up once in onFinishInflate and kept in a
 * ViewHolder, so adapters can reach them without searching the view tree again. getViewHolder
 * returns null until inflation has finished.
 */
package com.prirorio.face.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirorio.face.R;

public class GridContentItemView extends LinearLayout{

    private ViewHolder viewHolder;

    public GridContentItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GridContentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridContentItemView(Context context) {
        super(context);
    }
    
    public ViewHolder getViewHolder(){
       return viewHolder;
    }

    
    
    @Override
    protected void onFinishInflate() {
        viewHolder = new ViewHolder();
        viewHolder.backGroundView = (ImageView)findViewById(R.id.content_grid_item_iv);
        viewHolder.textView = (TextView)findViewById(R.id.content_grid_item_tv);
        
        // Being clickable, the cell consumes its own touch events, so they do not pass on to its
        // parent.
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
            }
        });
        super.onFinishInflate();
    }


	/**
	 * The fields are package-private, so only code in this package can read the holder's views.
	 */
	public static class ViewHolder {
        ImageView backGroundView;
        TextView textView;
    }

   

}
