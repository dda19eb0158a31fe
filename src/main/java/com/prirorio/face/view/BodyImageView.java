/*
 * ImageView that draws its image only when the body type is TYPE_1_3. With the type unset (null)
 * or TYPE_2_0, onDraw draws nothing, so the view stays blank.
 */
package com.prirorio.face.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BodyImageView extends ImageView {
    private BODY_TYPE body_type=null;

    public BodyImageView(Context context) {
        super(context);
    }

    public BodyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BodyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does not invalidate, so a new type shows only on the next redraw.
     */
    public void setBody_type(BODY_TYPE body_type) {
        this.body_type = body_type;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(body_type!=null){
            switch (body_type)
            {

                // This is the only case that calls super.onDraw; every other value falls through
                // without drawing.
                case TYPE_1_3: super.onDraw(canvas);break;
            }
        }

    }

    public static enum BODY_TYPE{
           TYPE_1_3,TYPE_2_0
    }
}
