/*
 * Maps one club post, or one of its comments, from JSON onto an object on top of
 * FenghuiResultBase: ids of the post, its club and its author, text and creation time, like and
 * comment counts, whether the viewer liked it, the author and the images.
 * PostsDetailsCommentAction uses it for each comment in a page, so the same fields serve both
 * posts and comments.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.ArrayList;

/**
 * A club post (or one of its comments): author, text, images and counts.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PostsDetailsAction extends FenghuiResultBase implements java.io.Serializable {

    /**
     * Id of this post or comment; userId holds the author's id, and user carries the author's
     * details.
     */
    private int id;
    private int clubId;
    private int userId;
    private String content;
    /**
     * Creation time as text; nothing here parses it.
     */
    private String createTime;
    /**
     * Stored as sent; it changes on the client only through its setter.
     */
    private int likeCount;
    /**
     * An int, the form the server sends, not a boolean; check it against the server's values.
     */
    private int isLike;
    private int commentCount;
    private FenghuiUser.User user;
    /**
     * Null when the JSON has no imgs.
     */
    private ArrayList<GetClubArticleResult.Image> imgs;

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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public FenghuiUser.User getUser() {
        return user;
    }

    public void setUser(FenghuiUser.User user) {
        this.user = user;
    }

    public ArrayList<GetClubArticleResult.Image> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<GetClubArticleResult.Image> imgs) {
        this.imgs = imgs;
    }
}
