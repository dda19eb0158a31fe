/*
 * Binds one body entry: its image and place on the scene plus the box the head is drawn into. All
 * numbers are ints copied as sent with no checks. Missing keys default to 0, and unknown keys are
 * skipped.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A body of a comic scene: where the role's head sits (headX/headY/headW/headH, angle) for a sex and a position (1 main role, 2 the other).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FHBody {
    private int id;
    private String img;
    private int sex;
    /**
     * Only the doc comment names the values 1 and 2; nothing here rejects any other value.
     */
    private int position;
    /**
     * x and y are the body's coordinates, in whatever units and origin the data uses; nothing here
     * converts them.
     */
    private int x;
    private int y;
    /**
     * headX, headY, headW and headH form the head box. If headW or headH is absent it reads 0, so
     * scaling a head into the box by dividing by them would throw ArithmeticException.
     */
    private int headX;
    private int headY;
    private int headW;
    private int headH;
    /**
     * angle is not normalised, so any int range passes through unchanged.
     */
    private int angle;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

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

    public int getHeadX() {
        return headX;
    }

    public void setHeadX(int headX) {
        this.headX = headX;
    }

    public int getHeadY() {
        return headY;
    }

    public void setHeadY(int headY) {
        this.headY = headY;
    }

    public int getHeadW() {
        return headW;
    }

    public void setHeadW(int headW) {
        this.headW = headW;
    }

    public int getHeadH() {
        return headH;
    }

    public void setHeadH(int headH) {
        this.headH = headH;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }
}
