package com.prirorio.face.model;

/**
 * A point (or a size) in pixels.
 */
public class Point {

    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
