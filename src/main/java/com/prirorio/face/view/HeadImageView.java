/*
 * ImageView that keeps a HEAD_TYPE chosen through setHead_type and checks it each time it draws.
 * Whatever type is set, onDraw ends in the standard ImageView drawing of its image.
 */
package com.prirorio.face.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HeadImageView extends ImageView {

    /**
     * Null until setHead_type is called; while it is null, onDraw skips the type switch entirely.
     */
    private HEAD_TYPE head_type = null ;
    
    public static enum HEAD_TYPE{
        TYPE_1_3,
        TYPE_2_0
    }
    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    
    public void setHead_type(HEAD_TYPE head_type) {
        this.head_type = head_type;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(head_type!=null){
            switch (head_type) {
            case TYPE_1_3:
                
                break;
            case TYPE_2_0:
                
                break;

            default:
                break;
            }
        }
        super.onDraw(canvas);
    }
    
    
    
    
}
