/*
 * Jackson reads the heat figures into a nested heart object beside the fields inherited from
 * FenghuiResultBase, skipping any key neither class declares.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * m=Experience&a=getUserHeat: a user's heat (expCount) and the heat of the next level (total).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserHeatResult extends FenghuiResultBase {

    /**
     * Stays null when the answer carries no heart object, so callers must check it before reading
     * total or expCount, which themselves read 0 when their keys are absent.
     */
    private Heart heart;

    public Heart getHeart() { return heart; }

    public void setHeart(Heart heart) { this.heart = heart; }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Heart {
        private int total;
        private int expCount;

        public int getTotal() { return total; }

        public void setTotal(int total) { this.total = total; }

        public int getExpCount() { return expCount; }

        public void setExpCount(int expCount) { this.expCount = expCount; }
    }
}
