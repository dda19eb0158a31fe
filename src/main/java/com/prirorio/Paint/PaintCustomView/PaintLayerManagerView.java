package com.prirorio.Paint.PaintCustomView;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.util.AttributeSet;

/**
 * The drawing board's layer list: the app's layer manager (add up to four layers, select, delete
 * the selected one after confirming, show or hide each), with the events named as the drawing
 * board listens for them: a layer added (and then onAdded), deleted, selected, and all layers
 * dropped before the list is built anew with one layer (reset).
 */
public class PaintLayerManagerView extends com.prirorio.face.customviews.PaintLayerManagerView {

    public interface LayerEventListener {

        Bitmap onLayerAdd(int layerIndex);

        void onAdded(int index);

        void onLayerDelete(int layerIndex);

        void onSelectLayer(int layerIndex);

        void onDeleteAllLayer();
    }

    /**
     * Moves a layer (from position by dragIndexFlag places).
     */
    public interface ChangeLayerIndex {

        void changeLayer(int position, int dragIndexFlag);
    }

    private LayerEventListener layerEventListener;
    private ChangeLayerIndex changeLayerIndex;
    private Vibrator vibrator;

    public PaintLayerManagerView(Context context) {
        super(context);
    }

    public PaintLayerManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayerEventListener(final LayerEventListener listener) {
        layerEventListener = listener;
        setEventListener(new EventListener() {
            @Override
            public void onSelectLayer(int layerIndex) {
                listener.onSelectLayer(layerIndex);
            }

            @Override
            public Bitmap onLayerAdd(final int layerIndex) {
                Bitmap bm = listener.onLayerAdd(layerIndex);
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdded(layerIndex);
                    }
                });
                return bm;
            }

            @Override
            public void onLayerDelete(int layerIndex) {
                listener.onLayerDelete(layerIndex);
            }
        });
    }

    public void setPaintLayerViewEventListener(final PaintLayerView.PaintLayerViewEventListener listener) {
        super.setPaintLayerViewEventListener(new com.prirorio.face.customviews.PaintLayerView.PaintLayerViewEventListener() {
            @Override
            public void showLayer(int layerIndex) {
                listener.onShowLayer(layerIndex);
            }

            @Override
            public void hideLayer(int layerIndex) {
                listener.onHideLayer(layerIndex);
            }
        });
    }

    public void setChangeLayerIndex(ChangeLayerIndex changeLayerIndex) {
        this.changeLayerIndex = changeLayerIndex;
    }

    public void setVibrator(Vibrator vibrator) {
        this.vibrator = vibrator;
    }

    /**
     * Drops every layer and starts again with one, which a new canvas draws on.
     */
    @Override
    public void reset() {
        if (layerEventListener != null) {
            layerEventListener.onDeleteAllLayer();
        }
        super.reset();
        if (getLayerCount() == 0) {
            addLayer();
        }
    }
}
