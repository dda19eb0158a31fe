/*
 * Jackson bean of four counters for one user. Each is a plain int that stays 0 when the server
 * omits it, so a missing count cannot be told from a real zero. Unknown keys are ignored, and
 * nothing here derives a value from the others.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A user's counts in the old user centre: cards made, scenes collected, follows and fans.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FHUserInfoCount {
    private int cardCount;
    private int favBackCount;
    private int followCount;
    private int fansCount;

    public int getCardCount() {
        return cardCount;
    }

    public void setCardCount(int cardCount) {
        this.cardCount = cardCount;
    }

    public int getFavBackCount() {
        return favBackCount;
    }

    public void setFavBackCount(int favBackCount) {
        this.favBackCount = favBackCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }
}
