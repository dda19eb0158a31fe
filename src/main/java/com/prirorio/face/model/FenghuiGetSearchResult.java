/*
 * Binds one page of a works search as FenghuiVideo items. addData grows one result by appending
 * later pages.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * One page of a works search.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenghuiGetSearchResult extends FenghuiResultBase {
    private ArrayList<FenghuiGetMainResult.FenghuiVideo> search;

    public ArrayList<FenghuiGetMainResult.FenghuiVideo> getSearch() {
        return search;
    }

    public void setSearch(ArrayList<FenghuiGetMainResult.FenghuiVideo> search) {
        this.search = search;
    }

    /**
     * Appends the works of the next page.
     */
    public void addData(FenghuiGetSearchResult next) {
        // A null page, or a page without a list, adds nothing.
        if (next == null || next.getSearch() == null) {
            return;
        }
        // Created on first need: a result with no list that takes a 10-item page holds 10, and
        // another 10-item page brings it to 20.
        if (search == null) {
            search = new ArrayList<>();
        }
        search.addAll(next.getSearch());
    }
}
