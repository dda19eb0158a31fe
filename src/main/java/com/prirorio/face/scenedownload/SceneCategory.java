/*
 * Groups packs under one category id and title. The list can be filled by Jackson, and the whole
 * category can be stored through Java serialization.
 */
package com.prirorio.face.scenedownload;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A category of downloaded scenes with the scenes in it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SceneCategory implements java.io.Serializable {
    private String id;
    private String title;
    /**
     * Since BaseCache compares by id alone, contains, indexOf and remove on this list match a pack
     * by id; null until set.
     */
    private java.util.List<BaseCache> cacheList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public java.util.List<BaseCache> getCacheList() {
        return cacheList;
    }

    public void setCacheList(java.util.List<BaseCache> cacheList) {
        this.cacheList = cacheList;
    }

}
