/*
 * Jackson binds one status object into this class, filling the nested user, work and labels
 * recursively in the same pass. Counts and the isLike/isCollect/isArt flags are ints stored
 * exactly as sent. Nothing here keeps likeCount in step with isLike, or collectCount with
 * isCollect, so code that toggles a like or a collect must update both fields itself. As the class
 * is Serializable, Java serialization of an instance also needs the nested user, work and label
 * types to be serializable.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.ArrayList;

/**
 * A status (a published work) with its author, counts and the current user's like and collect state.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DynamicInfo implements java.io.Serializable {

    /**
     * The id is a String here while userId is an int, so compare status ids as strings.
     */
    private String id;
    private int userId;
    private String content;
    private String details;
    private String createTime;
    private String shareUrl;
    private String originalPic;
    private String thumbImg;
    private String originalInfo;
    private String typeName;
    /**
     * targetType and targetValue are copied as sent, the same pair that CollectionItem carries.
     */
    private int targetType;
    private int targetValue;
    private int commentCount;
    private int likeCount;
    private int shareCount;
    private int giftCount;
    private int collectCount;
    /**
     * isLike, isCollect and isArt are int flags, not booleans. This class sets no rule on which
     * values mean yes, and each is 0 when absent.
     */
    private int isLike;
    private int isCollect;
    private int isArt;
    /**
     * play is a plain boolean that starts false; nothing in this class sets it.
     */
    private boolean play;
    /**
     * lessonId is public and also has a getter and setter, so code may write the field directly.
     * Both routes reach the same value, and Jackson binds it through setLessonId.
     */
    public int lessonId;
    /**
     * user, data and label are each null when their key is missing. label holds a whole list
     * despite its singular name.
     */
    private BaseUser user;
    private DynamicData data;
    private ArrayList<Label> label;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getOriginalPic() {
        return originalPic;
    }

    public void setOriginalPic(String originalPic) {
        this.originalPic = originalPic;
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    public String getOriginalInfo() {
        return originalInfo;
    }

    public void setOriginalInfo(String originalInfo) {
        this.originalInfo = originalInfo;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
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

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getIsArt() {
        return isArt;
    }

    public void setIsArt(int isArt) {
        this.isArt = isArt;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public int getLessonId() {
        return lessonId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public BaseUser getUser() {
        return user;
    }

    public void setUser(BaseUser user) {
        this.user = user;
    }

    public DynamicData getData() {
        return data;
    }

    public void setData(DynamicData data) {
        this.data = data;
    }

    public ArrayList<Label> getLabel() {
        return label;
    }

    public void setLabel(ArrayList<Label> label) {
        this.label = label;
    }
}
