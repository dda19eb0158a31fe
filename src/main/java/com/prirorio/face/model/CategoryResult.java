/*
 * Answer envelope plus threeDCategory, a list of CategoryInfo entries. The list stays null when
 * the key is absent, so check it before use.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The categories of one kind of 3D resource.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoryResult extends FenghuiResultBase {
    private java.util.ArrayList<CategoryInfo> threeDCategory;

    public java.util.ArrayList<CategoryInfo> getThreeDCategory() {
        return threeDCategory;
    }

    public void setThreeDCategory(java.util.ArrayList<CategoryInfo> threeDCategory) {
        this.threeDCategory = threeDCategory;
    }

}
