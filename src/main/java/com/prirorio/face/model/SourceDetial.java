/*
 * Wraps the single resource detail object that a detail request returns, and lets Jackson skip any
 * other fields in the response.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SourceDetial {

    CategoryItemSource threeDResourceDetail;

    public CategoryItemSource getThreeDResourceDetail() {
        return threeDResourceDetail;
    }

    public void setThreeDResourceDetail(CategoryItemSource threeDResourceDetail) {
        this.threeDResourceDetail = threeDResourceDetail;
    }

}
