/*
 * Groups plain Jackson data holders for one saved drawing. DrawProcessData holds two lists of
 * DrawPath, and each DrawPath pairs a SimplePath (begin and end point, a list of MyRectF corners
 * and a list of pen widths) with a SimplePaint and a layer index. Every nested class carries
 * @JsonIgnoreProperties(ignoreUnknown = true), so JSON keys the classes do not declare are skipped
 * instead of failing the read. The holders check nothing, and a key missing from the JSON leaves
 * its field at the Java default (0, false or null).
 */
package com.prirorio.face.customviews;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The drawing data of the older drawing board (drafts before version 4), kept as JSON: the paths
 * drawn (save paths, the outlines; colour paths), each a begin point, the corners of its segments,
 * an end point and the paint it was drawn with. The drawing view turns them into DrawModel lines.
 */
public class MyView {

    /**
     * Root of the JSON, with each field bound through its getter and setter. Both lists stay null,
     * not empty, when their key is absent, so a reader should check them before iterating.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DrawProcessData {
        private int bgColor;
        private String baseImgUrl;
        private int layerCount;
        private List<DrawPath> savePath;
        private List<DrawPath> colorPath;

        public int getBgColor() { return bgColor; }

        public void setBgColor(int bgColor) { this.bgColor = bgColor; }

        public String getBaseImgUrl() { return baseImgUrl; }

        public void setBaseImgUrl(String baseImgUrl) { this.baseImgUrl = baseImgUrl; }

        public int getLayerCount() { return layerCount; }

        public void setLayerCount(int layerCount) { this.layerCount = layerCount; }

        public List<DrawPath> getSavePath() { return savePath; }

        public void setSavePath(List<DrawPath> savePath) { this.savePath = savePath; }

        public List<DrawPath> getColorPath() { return colorPath; }

        public void setColorPath(List<DrawPath> colorPath) { this.colorPath = colorPath; }
    }

    /**
     * simplePath and layerIndex are public fields, which Jackson binds directly. simplePaint goes
     * through its accessors, and all three map to JSON keys of the same names.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DrawPath {
        public SimplePath simplePath;
        public int layerIndex;
        private SimplePaint simplePaint;

        public SimplePaint getSimplePaint() { return simplePaint; }

        public void setSimplePaint(SimplePaint simplePaint) { this.simplePaint = simplePaint; }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SimplePath {
        private MyPointF beginPoint;
        private MyPointF endPoint;
        /**
         * Each entry supplies only left and top; ignoreUnknown on MyRectF drops any other keys in
         * a rect object.
         */
        private List<MyRectF> rects;
        /**
         * Whole-number widths, kept apart from the float strokeWidth in SimplePaint; this class
         * does not check that the list's size matches rects.
         */
        private List<Integer> penWidth;

        public MyPointF getBeginPoint() { return beginPoint; }

        public void setBeginPoint(MyPointF beginPoint) { this.beginPoint = beginPoint; }

        public MyPointF getEndPoint() { return endPoint; }

        public void setEndPoint(MyPointF endPoint) { this.endPoint = endPoint; }

        public List<MyRectF> getRects() { return rects; }

        public void setRects(List<MyRectF> rects) { this.rects = rects; }

        public List<Integer> getPenWidth() { return penWidth; }

        public void setPenWidth(List<Integer> penWidth) { this.penWidth = penWidth; }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SimplePaint {
        private boolean eraser;
        private int penType;
        private int color;
        private float strokeWidth;

        public boolean isEraser() { return eraser; }

        public void setEraser(boolean eraser) { this.eraser = eraser; }

        public int getPenType() { return penType; }

        public void setPenType(int penType) { this.penType = penType; }

        public int getColor() { return color; }

        public void setColor(int color) { this.color = color; }

        public float getStrokeWidth() { return strokeWidth; }

        public void setStrokeWidth(float strokeWidth) { this.strokeWidth = strokeWidth; }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MyPointF {
        private float x;
        private float y;

        public float getX() { return x; }

        public void setX(float x) { this.x = x; }

        public float getY() { return y; }

        public void setY(float y) { this.y = y; }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MyRectF {
        private float left;
        private float top;

        public float getLeft() { return left; }

        public void setLeft(float left) { this.left = left; }

        public float getTop() { return top; }

        public void setTop(float top) { this.top = top; }
    }
}
