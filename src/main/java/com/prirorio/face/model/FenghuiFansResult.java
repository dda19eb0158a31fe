package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * Answer of the user list requests. Which list is filled depends on the request: fans,
 * attentions (followed users), search (friend search) or clubRows (club members, the owner
 * first).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenghuiFansResult extends FenghuiResultBase {

    /** Total number of rows, over all pages. */
    private int count;
    private ArrayList<FenghuiFans> fans;
    private ArrayList<FenghuiFans> attentions;
    private ArrayList<FenghuiFans> search;
    private ArrayList<FenghuiFans> clubRows;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<FenghuiFans> getFans() {
        return fans;
    }

    public void setFans(ArrayList<FenghuiFans> fans) {
        this.fans = fans;
    }

    public ArrayList<FenghuiFans> getAttentions() {
        return attentions;
    }

    public void setAttentions(ArrayList<FenghuiFans> attentions) {
        this.attentions = attentions;
    }

    public ArrayList<FenghuiFans> getSearch() {
        return search;
    }

    public void setSearch(ArrayList<FenghuiFans> search) {
        this.search = search;
    }

    public ArrayList<FenghuiFans> getClubRows() {
        return clubRows;
    }

    public void setClubRows(ArrayList<FenghuiFans> clubRows) {
        this.clubRows = clubRows;
    }

    /**
     * One user in such a list.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FenghuiFans {

        private int id;
        private String nick;
        private String avatar;
        /** Local pick state in selection lists; not sent by the server. */
        private boolean select;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
