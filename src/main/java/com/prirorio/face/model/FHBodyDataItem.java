/*
 * Holds one placed body part bound from JSON, all as ints with plain getters and setters: ids for
 * itself, its background, kind and body type, plus position, scale, rotate, reflect, show status
 * and zindex. FHBodyData.BodyItemsSortComparator reads zindex to order a list of these items.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Extra JSON keys are ignored, and any int key missing from the JSON leaves that field at 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FHBodyDataItem {
    int id;
    int bodyBackgroundId;
    public int getShowStatus() {
        return showStatus;
    }

    public void setShowStatus(int showStatus) {
        this.showStatus = showStatus;
    }

    /**
     * Its place after its accessors has no effect on binding, which goes through getShowStatus and
     * setShowStatus above.
     */
    int showStatus;
    int kindId;
    int x;
    int y;
    int scale;
    int rotate;

    int bodyTypeId;
    int reflect;
    /**
     * BodyItemsSortComparator compares this by subtraction, so only the relative values of items
     * in the same list matter for order.
     */
    int zindex;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBodyBackgroundId() {
        return bodyBackgroundId;
    }

    public void setBodyBackgroundId(int bodyBackgroundId) {
        this.bodyBackgroundId = bodyBackgroundId;
    }

    public int getBodyTypeId() {
        return bodyTypeId;
    }

    public void setBodyTypeId(int bodyTypeId) {
        this.bodyTypeId = bodyTypeId;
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

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public int getReflect() {
        return reflect;
    }

    public void setReflect(int reflect) {
        this.reflect = reflect;
    }

    public int getZindex() {
        return zindex;
    }

    public void setZindex(int zindex) {
        this.zindex = zindex;
    }

    public int getKindId() {
        return kindId;
    }

    public void setKindId(int kindId) {
        this.kindId = kindId;
    }
}
