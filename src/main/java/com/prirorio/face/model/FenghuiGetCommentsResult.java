/*
 * Binds one page of comments: count and otherComments arrive side by side, and each FenghuiComment
 * carries its author as a nested FenghuiUser.User as well as the plain userId. Unknown keys are
 * ignored during binding. The outer class and the comment class are Serializable, so a page can be
 * passed on as a serialized object.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.ArrayList;

/**
 * A page of the comments on a target.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenghuiGetCommentsResult extends FenghuiResultBase implements java.io.Serializable {

    /**
     * Set independently of otherComments, so it need not equal otherComments.size(). An absent key
     * leaves it at 0.
     */
    private int count;
    /**
     * Null, not empty, when the answer omits the list.
     */
    private ArrayList<FenghuiComment> otherComments;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<FenghuiComment> getOtherComments() {
        return otherComments;
    }

    public void setOtherComments(ArrayList<FenghuiComment> otherComments) {
        this.otherComments = otherComments;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FenghuiComment implements java.io.Serializable {

        private int id;
        private int userId;
        /**
         * A comment holds both videoId and the targetType/targetValue pair, and nothing here links
         * them, so code that reads a comment's target must choose which one to use.
         */
        private int videoId;
        private int targetType;
        private int targetValue;
        private String content;
        private String repContent;
        /**
         * Kept as the text that was sent and never parsed here, so sorting by it compares strings.
         */
        private String createTime;
        private int commentType;
        private int floor;
        /**
         * Serializing a comment also serializes this user, so FenghuiUser.User must be
         * serializable for the outer page to serialize.
         */
        private FenghuiUser.User user;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getVideoId() {
            return videoId;
        }

        public void setVideoId(int videoId) {
            this.videoId = videoId;
        }

        public int getTargetType() {
            return targetType;
        }

        public void setTargetType(int targetType) {
            this.targetType = targetType;
        }

        public int getTargetValue() {
            return targetValue;
        }

        public void setTargetValue(int targetValue) {
            this.targetValue = targetValue;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getRepContent() {
            return repContent;
        }

        public void setRepContent(String repContent) {
            this.repContent = repContent;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getCommentType() {
            return commentType;
        }

        public void setCommentType(int commentType) {
            this.commentType = commentType;
        }

        public int getFloor() {
            return floor;
        }

        public void setFloor(int floor) {
            this.floor = floor;
        }

        public FenghuiUser.User getUser() {
            return user;
        }

        public void setUser(FenghuiUser.User user) {
            this.user = user;
        }
    }
}
