/*
 * Answer listing a club's impression tags, extending FenghuiResultBase. deleteImpressById edits
 * the held list in place, so any other holder of the same list reference sees the removal at once.
 * Each ClubImpress ties a text to a club id and the id of the user who wrote it.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.ArrayList;

/**
 * A club's impression tags.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenghuiClubImpress extends FenghuiResultBase implements java.io.Serializable {

    private ArrayList<ClubImpress> clubImpress;

    public ArrayList<ClubImpress> getClubImpress() {
        return clubImpress;
    }

    public void setClubImpress(ArrayList<ClubImpress> clubImpress) {
        this.clubImpress = clubImpress;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ClubImpress implements java.io.Serializable {

        private int id;
        private int clubId;
        private int userId;
        private String content;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getClubId() {
            return clubId;
        }

        public void setClubId(int clubId) {
            this.clubId = clubId;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /** Drops the tag of that id from the list. */
    public void deleteImpressById(int id) {
        if (clubImpress == null) {
            return;
        }
        // Walks from the end so that removing index i does not shift the entries still to be
        // checked; every tag with that id goes, so ids [4, 7, 4] with id 4 leave [7]. A null list
        // returns early, and no match leaves the list untouched.
        for (int i = clubImpress.size() - 1; i >= 0; i--) {
            if (clubImpress.get(i).getId() == id) {
                // The argument is an int, so the remove-by-position overload is called, not
                // remove-by-object.
                clubImpress.remove(i);
            }
        }
    }
}
