package com.prirorio.face.model;

import java.io.Serializable;

/** One subtitle of a shot: its words (w) and how long it shows, in seconds (len). */
public class Srt implements Serializable {
    private String w;
    public String getW() { return w; }
    public void setW(String w) { this.w = w; }
    private float len;
    public float getLen() { return len; }
    public void setLen(float len) { this.len = len; }
}
