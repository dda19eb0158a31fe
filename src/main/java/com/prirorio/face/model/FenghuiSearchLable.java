/*
 * Maps the suggested search words as a plain list of strings beside the inherited status and msg;
 * the list stays null when the answer omits searchLabel.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The search page's suggested words.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenghuiSearchLable extends FenghuiResultBase {
    private List<String> searchLabel;

    public List<String> getSearchLabel() {
        return searchLabel;
    }

    public void setSearchLabel(List<String> searchLabel) {
        this.searchLabel = searchLabel;
    }
}
