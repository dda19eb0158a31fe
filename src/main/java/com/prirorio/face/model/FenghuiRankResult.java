package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * The users' rank list, first place first; each user's subjectCount is the count ranked by.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenghuiRankResult extends FenghuiResultBase {

    private ArrayList<BaseUser> rank;

    public ArrayList<BaseUser> getRank() {
        return rank;
    }

    public void setRank(ArrayList<BaseUser> rank) {
        this.rank = rank;
    }
}
