/*
 * ImageView that accepts a touch only where its background bitmap is not fully transparent. The
 * two-argument constructor, used for XML inflation, keeps the background if it is a
 * StateListDrawable. Views built with the other constructors keep no drawable and handle touches
 * like a plain ImageView.
 */
package com.prirorio.face.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.tencent.mm.sdk.platformtools.Log;

/**
 * 非规则ImageView，只响应不透明部分
 */

public class IrregularImageView extends ImageView {

	StateListDrawable stateListDrawable;

	public IrregularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Drawable d = this.getBackground();
		if (d != null && d instanceof StateListDrawable) {
			stateListDrawable = (StateListDrawable) d;
		}

	}

	public IrregularImageView(Context context) {
		super(context);

	}

	public IrregularImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if(stateListDrawable==null){
				return super.onTouchEvent(event);
			}
			// Touch coordinates are used directly as bitmap pixel coordinates, so the hit test
			// lines up only when the bitmap is drawn at its own size.
			int chooseX = (int) event.getX();
			int chooseY = (int) event.getY();
			try {

				BitmapDrawable bd = (BitmapDrawable) (stateListDrawable.getCurrent());
				Bitmap bm = bd.getBitmap();

				if (bm != null) {
					int pix = bm.getPixel(chooseX, chooseY);
					// Alpha is the top byte: pixel 0x80FF0000 gives 0x80 = 128 and counts as a
					// hit; alpha 0 returns false, so the view receives none of the rest of that
					// gesture.
					int ai = (pix >> 24) & 0xFF;
					if (ai > 0) {
						Log.v("IrregularImageView", "IrregularImageView:选中");
						return super.onTouchEvent(event);
					} else {
						Log.v("IrregularImageView", "IrregularImageView:未选中");
						return false;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return super.onTouchEvent(event);

	}

}
