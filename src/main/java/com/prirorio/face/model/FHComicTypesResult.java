/*
 * Wraps the backtypes list of FHComicType entries, with a getter and setter for binding.
 */
package com.prirorio.face.model;

import java.util.List;

public class FHComicTypesResult {
    private List<FHComicType> backtypes;

    public List<FHComicType> getBacktypes() {
        return backtypes;
    }

    public void setBacktypes(List<FHComicType> backtypes) {
        this.backtypes = backtypes;
    }

}
