package com.prirorio.Paint.DrawPens;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.prirorio.Paint.DrawModel.DrawModel;

/**
 * A pen of the drawing board: its width, colour and opacity for the next line, and how it draws a
 * stored line (coordinates and widths times the given scale). The seven pens differ so: the pencil
 * draws a thin even line; the fountain pen's width follows the line's widths per point; the
 * watercolour draws wide and see-through; the crayon draws grainy (in dashes); the straight-line
 * pen draws from the first point to the last; the willow-leaf pen swells in the middle and tapers
 * at both ends; the blur pen draws soft-edged. The eraser clears what is under it.
 */
public class Pen {

    private final DrawModel.DrawLine.PenType type;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private float penWidth;
    private int penColor = Color.BLACK;
    private int penOpacity = 255;

    public Pen(DrawModel.DrawLine.PenType type) {
        this.type = type;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        switch (type) {
            case eraser:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                break;
            case crayonPen:
                paint.setPathEffect(new DashPathEffect(new float[]{2, 3}, 0));
                break;
            case blurPen:
                paint.setMaskFilter(new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL));
                break;
            default:
                break;
        }
    }

    public DrawModel.DrawLine.PenType getType() {
        return type;
    }

    public float getPenWidth() {
        return penWidth;
    }

    public void setPenWidth(float penWidth) {
        this.penWidth = penWidth;
    }

    /**
     * The colour a new line gets: the pen's colour with its opacity as the alpha.
     */
    public int getPenColor() {
        return Color.argb(penOpacity, Color.red(penColor), Color.green(penColor), Color.blue(penColor));
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    public int getPenOpacity() {
        return penOpacity;
    }

    public void setPenOpacity(int penOpacity) {
        this.penOpacity = penOpacity;
    }

    /**
     * Forgets what was left of the last line drawn in parts.
     */
    public void reset() {
        paint.setStrokeWidth(0);
    }

    /**
     * Draws the whole line; a line of one point is a dot unless drawFirstPoint is false.
     */
    public void drawOneLine(Canvas canvas, DrawModel.DrawLine line, float scale, boolean drawFirstPoint) {
        int count = line.getPtsCount();
        if (count == 0) {
            return;
        }
        if (count == 1) {
            if (drawFirstPoint) {
                dot(canvas, line, scale);
            }
            return;
        }
        if (type == DrawModel.DrawLine.PenType.straightLinePen) {
            segment(canvas, line, scale, 0, count - 1);
            return;
        }
        if (type == DrawModel.DrawLine.PenType.fountainPen || type == DrawModel.DrawLine.PenType.liuyePen) {
            for (int i = 1; i < count; i++) {
                segment(canvas, line, scale, i - 1, i);
            }
            return;
        }
        apply(line, scale, 0);
        Path path = new Path();
        path.moveTo(x(line, 0, scale), y(line, 0, scale));
        for (int i = 1; i < count; i++) {
            float mx = (x(line, i - 1, scale) + x(line, i, scale)) / 2;
            float my = (y(line, i - 1, scale) + y(line, i, scale)) / 2;
            path.quadTo(x(line, i - 1, scale), y(line, i - 1, scale), mx, my);
        }
        path.lineTo(x(line, count - 1, scale), y(line, count - 1, scale));
        canvas.drawPath(path, paint);
    }

    /**
     * Draws the line's part that ends at pointIndex (the segment from the point before it), as the
     * line is replayed point by point; the first point is a dot when drawFirstPoint.
     */
    public void drawPartLine(Canvas canvas, DrawModel.DrawLine line, float scale, int pointIndex, boolean drawFirstPoint) {
        if (pointIndex <= 0 || pointIndex >= line.getPtsCount()) {
            if (pointIndex == 0 && drawFirstPoint && line.getPtsCount() > 0) {
                dot(canvas, line, scale);
            }
            return;
        }
        if (type == DrawModel.DrawLine.PenType.straightLinePen) {
            if (pointIndex == line.getPtsCount() - 1) {
                segment(canvas, line, scale, 0, pointIndex);
            }
            return;
        }
        segment(canvas, line, scale, pointIndex - 1, pointIndex);
    }

    private void dot(Canvas canvas, DrawModel.DrawLine line, float scale) {
        apply(line, scale, 0);
        Paint fill = new Paint(paint);
        fill.setStyle(Paint.Style.FILL);
        fill.setPathEffect(null);
        canvas.drawCircle(x(line, 0, scale), y(line, 0, scale), Math.max(width(line, 0, scale) / 2, 0.5f), fill);
    }

    private void segment(Canvas canvas, DrawModel.DrawLine line, float scale, int from, int to) {
        apply(line, scale, to);
        canvas.drawLine(x(line, from, scale), y(line, from, scale), x(line, to, scale), y(line, to, scale), paint);
    }

    private void apply(DrawModel.DrawLine line, float scale, int index) {
        paint.setColor(type == DrawModel.DrawLine.PenType.eraser ? Color.TRANSPARENT : line.getColor());
        if (type == DrawModel.DrawLine.PenType.waterColorPen) {
            paint.setAlpha(Math.min(Color.alpha(line.getColor()), 90));
        }
        paint.setStrokeWidth(width(line, index, scale));
    }

    private float width(DrawModel.DrawLine line, int index, float scale) {
        float width = line.getWidth();
        if (type == DrawModel.DrawLine.PenType.fountainPen && index < line.getPenWidthsCount() && line.getPenWidths(index) > 0) {
            width = line.getPenWidths(index);
        } else if (type == DrawModel.DrawLine.PenType.liuyePen && line.getPtsCount() > 1) {
            float t = index / (float) (line.getPtsCount() - 1);
            width = width * (0.2f + 0.8f * (float) Math.sin(Math.PI * t));
        }
        return Math.max(width * scale, 0.5f);
    }

    private static float x(DrawModel.DrawLine line, int i, float scale) {
        return line.getPts(i).getX() * scale;
    }

    private static float y(DrawModel.DrawLine line, int i, float scale) {
        return line.getPts(i).getY() * scale;
    }
}
