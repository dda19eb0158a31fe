/*
 * Jackson-read sprite-sheet index: frames lists ClothFrame entries, each pairing a part's file
 * name with a Frame rectangle. Frame.GetRect turns that rectangle into an android.graphics.Rect.
 */
package com.prirorio.face.model;

import android.graphics.Rect;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A sprite sheet's index (hands/hands.json, the clothes' JSON): each frame names a part's file and
 * where it lies in the sheet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClothsFrames {

    /**
     * Null when the JSON has no frames key.
     */
    private List<ClothFrame> frames;

    public List<ClothFrame> getFrames() {
        return frames;
    }

    public void setFrames(List<ClothFrame> frames) {
        this.frames = frames;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ClothFrame {
        private String filename;
        private Frame frame;

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public Frame getFrame() {
            return frame;
        }

        public void setFrame(Frame frame) {
            this.frame = frame;
        }
    }

    /** A rectangle of the sheet: left x, top y, width w, height h. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Frame {
        /**
         * All four values default to 0 when missing, which gives an empty Rect at the origin.
         */
        private int x;
        private int y;
        private int w;
        private int h;

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getW() {
            return w;
        }

        public void setW(int w) {
            this.w = w;
        }

        public int getH() {
            return h;
        }

        public void setH(int h) {
            this.h = h;
        }

        /**
         * Turns width and height into right and bottom edges. For x 10, y 20, w 30, h 40 it gives
         * Rect(10, 20, 40, 60), whose width() is 30 and height() is 40.
         */
        public Rect GetRect() {
            return new Rect(x, y, x + w, y + h);
        }
    }
}
