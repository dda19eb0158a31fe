package com.prirorio.Paint;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * One layer of a drawing: its bitmap, the canvas that draws into it, and whether it is hidden.
 */
public class DrawLayer {

    public Bitmap layerBm;
    public Canvas layerCanvas;
    public boolean isHide;
}
