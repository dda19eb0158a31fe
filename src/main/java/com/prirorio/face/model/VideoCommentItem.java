/*
 * One comment is read by Jackson, key by key, into its text, creation time, author id, target
 * value and the nested author object. Both this class and VideoCommentUser implement Serializable
 * and hold only strings, ints and that author, so a whole comment with its author can go through
 * Java serialization.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A comment on an episode (targetType 5).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoCommentItem implements Serializable {

    private String id;
    private String content;
    private int commentType;
    /**
     * Kept exactly as the answer sends it; nothing here parses it into a date.
     */
    private String createTime;
    private String userId;
    private String targetValue;
    /**
     * Null when the comment object has no user key, even if userId is set, so the two can disagree
     * and the nested object must be null-checked.
     */
    private VideoCommentUser user;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(String targetValue) {
        this.targetValue = targetValue;
    }

    public VideoCommentUser getUser() {
        return user;
    }

    public void setUser(VideoCommentUser user) {
        this.user = user;
    }
}
