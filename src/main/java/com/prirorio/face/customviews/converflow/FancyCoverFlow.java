/*
 * Extends Gallery with per-child static transformations. For each child it takes the offset of the
 * child's centre from the gallery's centre, divides it by a distance and clamps the result to
 * -1..1. That effect scales every child down towards unselectedScale and, when those values are
 * set, also fades it towards unselectedAlpha and rotates it by up to maxRotation degrees. Calling
 * setStaticTransformationsEnabled(true) in both constructors is what makes Gallery call
 * getChildStaticTransformation.
 */
package com.prirorio.face.customviews.converflow;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A cover flow: a Gallery whose items away from the centre are scaled down (and, when set, faded
 * and rotated) by their distance from it, up to actionDistance pixels.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

    private float unselectedAlpha = 1.0f;
    private float unselectedSaturation = 1.0f;
    private float unselectedScale = 0.75f;
    private int maxRotation = 0;
    private float scaleDownGravity = 0.5f;
    private int actionDistance = Integer.MAX_VALUE;

    public FancyCoverFlow(Context context) {
        super(context);
        setStaticTransformationsEnabled(true);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    public void setUnselectedAlpha(float unselectedAlpha) {
        this.unselectedAlpha = unselectedAlpha;
        super.setUnselectedAlpha(unselectedAlpha);
    }

    public void setUnselectedSaturation(float unselectedSaturation) {
        this.unselectedSaturation = unselectedSaturation;
    }

    public void setUnselectedScale(float unselectedScale) {
        this.unselectedScale = unselectedScale;
    }

    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
    }

    public void setScaleDownGravity(float scaleDownGravity) {
        this.scaleDownGravity = scaleDownGravity;
    }

    public void setActionDistance(int actionDistance) {
        this.actionDistance = actionDistance;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int centre = getWidth() / 2;
        int childCentre = child.getLeft() + child.getWidth() / 2;
        // Without an explicit action distance, the child's own width is used: a 200 px child whose
        // centre is 100 px from the middle gets an effect of 0.5.
        int distance = actionDistance == Integer.MAX_VALUE ? Math.max(child.getWidth(), 1) : actionDistance;
        // Positive when the child lies left of centre, so the rotation's sign follows the side.
        float effect = Math.max(-1f, Math.min(1f, (float) (centre - childCentre) / distance));
        float amount = Math.abs(effect);
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        if (unselectedAlpha != 1f) {
            t.setAlpha(1f - (1f - unselectedAlpha) * amount);
        }
        // Linear in the distance: with unselectedScale 0.75 and amount 0.5, the scale is 1 - 0.25
        // * 0.5 = 0.875.
        float scale = 1f - (1f - unselectedScale) * amount;
        Matrix matrix = t.getMatrix();
        if (maxRotation != 0) {
            matrix.postRotate(effect * maxRotation, child.getWidth() / 2f, child.getHeight() / 2f);
        }
        // Scales about the horizontal centre and a vertical pivot at scaleDownGravity of the
        // height, so 0.5 shrinks towards the middle and 1 keeps the bottom edge fixed.
        matrix.postScale(scale, scale, child.getWidth() / 2f, child.getHeight() * scaleDownGravity);
        return true;
    }
}
