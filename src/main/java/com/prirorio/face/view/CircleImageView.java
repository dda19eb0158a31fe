/*
 * ImageView that draws a background and a foreground bitmap, each cut to a circle, with the
 * foreground painted over the background. The bitmaps come from styled attributes or setters. Each
 * setter and each measure pass rescales both bitmaps to a square whose side is the larger of the
 * measured width and height. onMeasure takes the size from the spec when it is exact, otherwise
 * from the background bitmap plus padding. Scaling and measuring read both bitmaps, so both need
 * to be set first.
 */
package com.prirorio.face.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.prirorio.face.R;

//自定义控件，可以显示前景背景图片

public class CircleImageView extends ImageView {

    /**
     * mWidth and mHeight are written only in onMeasure and drive the scaling, the offsets and the
     * circle mask.
     */
    int mWidth;
    int mHeight;
    Bitmap bmBg;
    Bitmap bmFg;
    Paint p = new Paint();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.circle_view);
        Drawable bmbg = typedArray.getDrawable(R.styleable.circle_view_background);

        // The cast requires the attribute to be a BitmapDrawable.
        if (bmbg != null)
            bmBg = ((BitmapDrawable) bmbg).getBitmap();
        Drawable bmfg = typedArray.getDrawable(R.styleable.circle_view_foreground);
        if (bmfg != null)
            bmFg = ((BitmapDrawable) bmfg).getBitmap();
        p.setAntiAlias(true);
        // Releases the TypedArray once both drawables have been read.
        typedArray.recycle();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setBmBg(Bitmap bmBg) {
        this.bmBg = bmBg;
        // Scaling uses the size from the last onMeasure.
        getScaleBitmap();
        this.invalidate();
    }

    public Bitmap getBmBg() {
        return bmBg;
    }

    public void setBmFg(Bitmap bmFg) {
        this.bmFg = bmFg;
        getScaleBitmap();
        this.invalidate();
    }

    public Bitmap getBmFg() {
        return bmFg;
    }

    public void setTwoBm(Bitmap bmBg, Bitmap bmFg) {
        this.bmBg = bmBg;
        this.bmFg = bmFg;
        getScaleBitmap();
        this.invalidate();
    }


    //进行缩放处理
    private void getScaleBitmap() {
        // For example, a 300×200 view scales both bitmaps to 300×300.
        int width = Math.max(mWidth, mHeight);

        // Rescales only when the size differs, so repeat calls reuse the current bitmap.
        if (bmBg.getWidth() != width || bmBg.getHeight() != width) {
            bmBg = Bitmap.createScaledBitmap(bmBg, width, width, false);
        }
        if (bmFg.getWidth() != width || bmFg.getHeight() != width) {
            bmFg = Bitmap.createScaledBitmap(bmFg, width, width, false);
        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode;
        int size;

        //修改宽度的限制
        mode = MeasureSpec.getMode(widthMeasureSpec);
        size = MeasureSpec.getSize(widthMeasureSpec);
        if (View.MeasureSpec.EXACTLY == mode) {
            this.mWidth = size;
        } else {
            // Under UNSPECIFIED neither branch assigns, so mWidth keeps its previous value.
            int desireByImg = getPaddingLeft() + getPaddingRight() + bmBg.getWidth();
            if (View.MeasureSpec.AT_MOST == mode) {
                // For example, a 400-px bitmap with 10 px of padding on each side wants 420; an
                // AT_MOST of 300 yields 300.
                this.mWidth = Math.min(desireByImg, size);
            }
        }
        //修改高度的限制
        mode = MeasureSpec.getMode(heightMeasureSpec);
        size = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.EXACTLY == mode) {
            this.mHeight = size;
        } else {
            int desire = getPaddingTop() + getPaddingBottom() + bmBg.getHeight();
            if (View.MeasureSpec.AT_MOST == mode) {
                this.mHeight = Math.min(desire, size);
            }
        }
        setMeasuredDimension(mWidth, mHeight);
        // Rescales after measuring so the bitmaps match the new size before drawing.
        getScaleBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is drawn first so the foreground covers it.
        DrawCircleBm(bmBg, canvas);
        DrawCircleBm(bmFg, canvas);
    }

    //按圆形裁剪后绘制
    private void DrawCircleBm(Bitmap bm, Canvas canvas) {

        if (bm != null) {
            int left = 0;
            int top = 0;
            if (bm.getWidth() > mWidth) {
                // Offset is half the excess; for example, a 300-px bitmap in a 200-px height gives
                // top 50.
                left = (bm.getWidth() - mWidth) / 2;
            }
            if (bm.getHeight() > mHeight) {
                top = (bm.getHeight() - mHeight) / 2;

            }
                canvas.drawBitmap(createCircleBm(bm), left, top, p);
        }

    }

    private Bitmap createCircleBm(Bitmap bitmap) {
        Paint p = new Paint();
        // The mask is a square with the shorter view side.
        int shortest = Math.min(mWidth, mHeight);
        Bitmap bm = Bitmap.createBitmap(shortest, shortest, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        // For a 200×200 view, the circle is centred at (100,100) with radius 100 and fills the
        // square.
        canvas.drawCircle(mWidth / 2, mHeight / 2, shortest / 2, p);
        // SRC_IN keeps bitmap pixels only where the circle was drawn, masking everything outside
        // it.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The bitmap is drawn from its top-left corner, so only its top-left square region can
        // fall inside the mask.
        canvas.drawBitmap(bitmap, 0, 0, p);
        return bm;
    }
}
