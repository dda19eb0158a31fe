package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * Answer of the club requests: one club (club details) or a page of clubs with the total count.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenghuiClubs extends FenghuiResultBase {

    /** Total number of clubs, over all pages. */
    private int count;
    private Club clubRow;
    private ArrayList<Club> clubRows;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Club getClubRow() {
        return clubRow;
    }

    public void setClubRow(Club clubRow) {
        this.clubRow = clubRow;
    }

    public ArrayList<Club> getClubRows() {
        return clubRows;
    }

    public void setClubRows(ArrayList<Club> clubRows) {
        this.clubRows = clubRows;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Club {

        /**
         * False only for the placeholder rows a list adds when there is no club to show; every
         * club that comes from the server keeps true.
         */
        private boolean hasClub = true;

        private int id;
        private String name;
        /** Introduction text. */
        private String content;
        /** Club picture address. */
        private String imgPath;
        private String createTime;
        /** Id of the owner. */
        private int userId;
        /** 0 while the creation request is still under review. */
        private int status;
        private int memberCount;
        private int articleCount;
        private int likeCount;
        /** Popularity value. */
        private int pop;
        /** 1 when the viewer is a member. */
        private int isMember;
        /** State of the viewer's join request. */
        private int joinStatus;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getMemberCount() {
            return memberCount;
        }

        public void setMemberCount(int memberCount) {
            this.memberCount = memberCount;
        }

        public int getArticleCount() {
            return articleCount;
        }

        public void setArticleCount(int articleCount) {
            this.articleCount = articleCount;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public int getPop() {
            return pop;
        }

        public void setPop(int pop) {
            this.pop = pop;
        }

        public int getIsMember() {
            return isMember;
        }

        public void setIsMember(int isMember) {
            this.isMember = isMember;
        }

        public int getJoinStatus() {
            return joinStatus;
        }

        public void setJoinStatus(int joinStatus) {
            this.joinStatus = joinStatus;
        }

        public boolean isHasClub() {
            return hasClub;
        }

        public void setHasClub(boolean hasClub) {
            this.hasClub = hasClub;
        }
    }
}
