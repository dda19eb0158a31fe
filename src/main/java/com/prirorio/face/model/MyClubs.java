/*
 * Holds a user's clubs as Jackson reads them: the club they created and a JoinRows block with the
 * clubs they joined and a count, on top of FenghuiResultBase, with unknown properties ignored.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.ArrayList;

/**
 * The clubs of a user: the one they created and those they joined.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyClubs extends FenghuiResultBase implements java.io.Serializable {

    /**
     * Null when the JSON has no createClub.
     */
    private FenghuiClubs.Club createClub;
    private JoinRows joinRows;

    public FenghuiClubs.Club getCreateClub() {
        return createClub;
    }

    public void setCreateClub(FenghuiClubs.Club createClub) {
        this.createClub = createClub;
    }

    public JoinRows getJoinRows() {
        return joinRows;
    }

    public void setJoinRows(JoinRows joinRows) {
        this.joinRows = joinRows;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class JoinRows implements java.io.Serializable {

        /**
         * Read as sent; nothing ties it to the size of jRows.
         */
        private int count;
        private ArrayList<FenghuiClubs.Club> jRows;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * The getter name getjRows gives Jackson the property jRows, matching the field; a getter
         * named getJRows would map the key jrows instead.
         */
        public ArrayList<FenghuiClubs.Club> getjRows() {
            return jRows;
        }

        public void setjRows(ArrayList<FenghuiClubs.Club> jRows) {
            this.jRows = jRows;
        }
    }
}
