/*
 * Holds one page of a category's resource list as Jackson deserializes it: the resource items, a
 * count and a flag for whether another page exists. Unknown JSON fields are ignored, so extra keys
 * from the server don't break parsing.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoryItemSourceResult {

    public ArrayList<CategoryItemSource> getThreeDResource() {
        return threeDResource;
    }

    public void setThreeDResource(ArrayList<CategoryItemSource> threeDResource) {
        this.threeDResource = threeDResource;
    }

    ArrayList<CategoryItemSource> threeDResource;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    int count;

    public boolean isNextPage() {
        return nextPage;
    }

    public void setNextPage(boolean nextPage) {
        this.nextPage = nextPage;
    }

    boolean nextPage;
}
