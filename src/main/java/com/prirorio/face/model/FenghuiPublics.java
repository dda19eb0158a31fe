/*
 * Maps a page of a user's published works, reusing FenghuiGetMainResult.FenghuiVideo for each
 * item, with count beside the list and a second list for the dynamics feed. A list the answer
 * omits stays null, and unknown JSON fields are ignored.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.ArrayList;

/**
 * A page of a user's published cartoons.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenghuiPublics extends FenghuiResultBase implements java.io.Serializable {

    /**
     * Taken from the answer as given, not from cartoons.size().
     */
    private int count;
    private ArrayList<FenghuiGetMainResult.FenghuiVideo> cartoons;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<FenghuiGetMainResult.FenghuiVideo> getCartoons() {
        return cartoons;
    }

    public void setCartoons(ArrayList<FenghuiGetMainResult.FenghuiVideo> cartoons) {
        this.cartoons = cartoons;
    }

    /** The dynamics feed's works. */
    private ArrayList<FenghuiGetMainResult.FenghuiVideo> dynamic;

    public ArrayList<FenghuiGetMainResult.FenghuiVideo> getDynamic() {
        return dynamic;
    }

    public void setDynamic(ArrayList<FenghuiGetMainResult.FenghuiVideo> dynamic) {
        this.dynamic = dynamic;
    }
}
