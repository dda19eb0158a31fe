/*
 * Jackson fills one item of a resource pack and skips unknown keys; the class is Serializable.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One file of a 3D resource pack: an actor's model, an action with its preview video, a scene's entry.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SourceItme implements java.io.Serializable {
    /**
     * id is a long, unlike the String ids of the series models.
     */
    private long id;
    private String entry;
    private String actionName;
    /**
     * ismove is an int flag as the server sends it, not a boolean; when absent, it reads 0.
     */
    private int ismove;
    private String video;
    private String icon;
    /**
     * isSelect starts false and is set by the app. Its getter getIsSelect and setter setIsSelect
     * both name the property isSelect, so Jackson also writes and reads it as JSON.
     */
    private boolean isSelect;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public int getIsmove() {
        return ismove;
    }

    public void setIsmove(int ismove) {
        this.ismove = ismove;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

}
