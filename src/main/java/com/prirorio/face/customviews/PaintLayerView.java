/*
 * Draws one row of the layer stack: a thumbnail and a visibility toggle. The toggle's selected
 * state means "visible"; each click flips it and reports the row's index to
 * PaintLayerViewEventListener. The layer being selected for editing is shown separately through
 * the thumbnail's enabled state. reset puts the row back to full scale, visible and not selected,
 * which a recycled row needs after being shrunk for deletion.
 */
package com.prirorio.face.customviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prirorio.face.R;

/**
 * 绘制图层
 */
public class PaintLayerView extends RelativeLayout implements View.OnClickListener
{
    public interface PaintLayerViewEventListener
    {
        void showLayer(int layerIndex);

        void hideLayer(int layerIndex);
    }

    private ImageView                   layerImageView;
    private ImageView                   visibleSetView;
    private PaintLayerViewEventListener eventListener;
    /**
     * Position in the owning manager's list; it is set from outside and only passed on in
     * visibility callbacks.
     */
    private int                         index;

    public void setIndex(int index)
    {
        this.index = index;
    }

    public int getIndex()
    {
        return this.index;
    }

    public void setEventListener(PaintLayerViewEventListener eventListener)
    {
        this.eventListener = eventListener;
    }

    public PaintLayerView(Context context)
    {
        super(context);
    }

    public PaintLayerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PaintLayerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public PaintLayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        layerImageView = (ImageView) findViewById(R.id.layerimageview);
        visibleSetView = (ImageView) findViewById(R.id.visiblesetview);
        visibleSetView.setOnClickListener(this);
        // At this point no listener has been set yet, so the showLayer inside reset changes only
        // the toggle's state and reports nothing.
        reset();
    }

    @Override
    public void onClick(View v)
    {
        if (v.equals(visibleSetView))
        {
            // A selected toggle means the layer is currently visible, so a click on it hides the
            // layer.
            if (visibleSetView.isSelected())
            {
                hideLayer();
            }
            else
            {
                showLayer();
            }
        }
    }
    
    public void showLayerThumbnail(Bitmap bm){
        layerImageView.setImageBitmap(bm);
    }
    
    public void showLayerThumbnail(String localAddr){
        // BitmapFactory.decodeFile returns null when the file cannot be decoded, which leaves the
        // thumbnail empty.
        layerImageView.setImageBitmap(BitmapFactory.decodeFile(localAddr));
    }
    
    public void clearLayerThumbnail(){
        layerImageView.setImageBitmap(null);
    }

    /**
     * 显示图层
     */
    private void showLayer()
    {
        visibleSetView.setSelected(true);
        if (eventListener != null)
        {
            eventListener.showLayer(index);
        }
    }

    /**
     * 隐藏图层
     */
    private void hideLayer()
    {
        visibleSetView.setSelected(false);
        if (eventListener != null)
        {
            eventListener.hideLayer(index);
        }
    }

    /**
     * The selected look comes from the thumbnail's enabled state only; this does not touch the
     * owner's current-layer record.
     */
    public void selectLayer()
    {
        layerImageView.setEnabled(true);
    }

    public void cancleSelectLayer()
    {
        layerImageView.setEnabled(false);
    }

    /**
     * 复原所有状态
     */
    public void reset()
    {
        // The scale values reverse the delete animation, which leaves a removed row at scale 0
        // when it goes back to the reuse pool.
        setScaleX(1f);
        setScaleY(1f);
        showLayer();
        cancleSelectLayer();
    }
}
