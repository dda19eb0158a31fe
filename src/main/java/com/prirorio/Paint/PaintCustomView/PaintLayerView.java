package com.prirorio.Paint.PaintCustomView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A layer of the drawing board's layer list: the app's layer view, with the show/hide events
 * named as the drawing board listens for them.
 */
public class PaintLayerView extends com.prirorio.face.customviews.PaintLayerView {

    public interface PaintLayerViewEventListener {

        void onShowLayer(int layerIndex);

        void onHideLayer(int layerIndex);
    }

    public PaintLayerView(Context context) {
        super(context);
    }

    public PaintLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
