/*
 * Binds a list of videos. Each FenghuiVideo carries picture and file addresses, counts, a like
 * flag, a share address and the poster as a nested FenghuiUser.User. FenghuiVideo is also the item
 * type of collects and search pages, so a field added here appears in all of them. Unknown keys
 * are skipped during binding, and the outer and inner classes are Serializable.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.ArrayList;

/**
 * A list of videos (cartoons).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenghuiGetMainResult extends FenghuiResultBase implements java.io.Serializable {

    /**
     * Stays null when the answer has no videos key.
     */
    private ArrayList<FenghuiVideo> videos;

    public ArrayList<FenghuiVideo> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<FenghuiVideo> videos) {
        this.videos = videos;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FenghuiVideo implements java.io.Serializable {

        private int id;
        private String intro;
        private String imgPath;
        private String fileName;
        /**
         * The length is kept as the text that was sent, not as a number, so it must be parsed
         * before any arithmetic.
         */
        private String videoLength;
        private String createTime;
        /**
         * These counts default to 0 when absent, which cannot be told apart from a real zero.
         */
        private int commentCount;
        private int likeCount;
        /**
         * Serializing a video also serializes this user, so FenghuiUser.User must be serializable.
         */
        private FenghuiUser.User user;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getVideoLength() {
            return videoLength;
        }

        public void setVideoLength(String videoLength) {
            this.videoLength = videoLength;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public FenghuiUser.User getUser() {
            return user;
        }

        public void setUser(FenghuiUser.User user) {
            this.user = user;
        }
            /**
             * Declared apart from the earlier fields, but Jackson binds through the setUserId
             * name, so declaration order does not matter. It sits beside user, and nothing here
             * keeps the two in step.
             */
            private int userId;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        private int collectCount;

        public int getCollectCount() {
            return collectCount;
        }

        public void setCollectCount(int collectCount) {
            this.collectCount = collectCount;
        }

        private int playCount;

        public int getPlayCount() {
            return playCount;
        }

        public void setPlayCount(int playCount) {
            this.playCount = playCount;
        }

        /**
         * An int rather than a boolean, so it keeps whatever number the answer sends. It defaults
         * to 0 when absent.
         */
        private int isLike;

        public int getIsLike() {
            return isLike;
        }

        public void setIsLike(int isLike) {
            this.isLike = isLike;
        }

        /**
         * Null when the answer has no share address.
         */
        private String shareUrl;

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        /** The club the work was posted from, if any. */
        private String clubName;

        public String getClubName() {
            return clubName;
        }

        public void setClubName(String clubName) {
            this.clubName = clubName;
        }
    }
}
