/*
 * Holds one page of club posts as Jackson reads it, then serves as the list a screen keeps and
 * edits in place. addData grows it page by page, while putToTop and deleteArticle move or drop
 * single posts locally. The three mutators share the clubArticles list, and all of them tolerate
 * it being null. None of them touches count.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.ArrayList;

/**
 * A page of a club's posts, pinned ones first.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetClubArticleResult extends FenghuiResultBase implements java.io.Serializable {

    /**
     * Taken from the answer as is; nothing here keeps it equal to the list size.
     */
    private int count;
    private ArrayList<ClubArticle> clubArticles;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<ClubArticle> getClubArticles() {
        return clubArticles;
    }

    public void setClubArticles(ArrayList<ClubArticle> clubArticles) {
        this.clubArticles = clubArticles;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ClubArticle implements java.io.Serializable {

        private int id;
        private int clubId;
        private int userId;
        private String content;
        private String createTime;
        /**
         * Raw ordering value from the server; the local list is not sorted by it.
         */
        private int orderBy;
        private int isLike;
        private int likeCount;
        private int commentCount;
        private int isProprieter;
        private int type;
        private String url;
        private String urlTitle;
        /**
         * Author profile in the shared FenghuiUser.User shape; null when the post carries none.
         */
        private FenghuiUser.User user;
        /**
         * Null when the post has no imgs key, so callers should check before iterating.
         */
        private ArrayList<Image> imgs;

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

        public int getOrderBy() {
            return orderBy;
        }

        public void setOrderBy(int orderBy) {
            this.orderBy = orderBy;
        }

        public int getIsLike() {
            return isLike;
        }

        public void setIsLike(int isLike) {
            this.isLike = isLike;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public int getIsProprieter() {
            return isProprieter;
        }

        public void setIsProprieter(int isProprieter) {
            this.isProprieter = isProprieter;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrlTitle() {
            return urlTitle;
        }

        public void setUrlTitle(String urlTitle) {
            this.urlTitle = urlTitle;
        }

        public FenghuiUser.User getUser() {
            return user;
        }

        public void setUser(FenghuiUser.User user) {
            this.user = user;
        }

        public ArrayList<Image> getImgs() {
            return imgs;
        }

        public void setImgs(ArrayList<Image> imgs) {
            this.imgs = imgs;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Image implements java.io.Serializable {

        private String preview;
        private String original;

        public String getPreview() {
            return preview;
        }

        public void setPreview(String preview) {
            this.preview = preview;
        }

        public String getOriginal() {
            return original;
        }

        public void setOriginal(String original) {
            this.original = original;
        }

        /** The small picture shown in the grid: the preview. */
        public String getIcon() {
            // Gives grid code an icon accessor without a separate field. There is no setter, so an
            // icon key in the JSON is skipped as unknown.
            return preview;
        }
    }

    /** Appends the next page's posts. */
    public void addData(GetClubArticleResult more) {
        // A null page, or a page without posts, leaves this list untouched.
        if (more == null || more.getClubArticles() == null) {
            return;
        }
        // Created lazily so the first page works even when the answer held no list.
        if (clubArticles == null) {
            clubArticles = new ArrayList<ClubArticle>();
        }
        // Appends in the order received, with no duplicate check; adding the same page twice lists
        // its posts twice.
        clubArticles.addAll(more.getClubArticles());
    }

    /** Moves the post to the top of the list (it was pinned). */
    public void putToTop(ClubArticle article) {
        // ClubArticle does not override equals, so remove matches only this very instance, and
        // only its first occurrence. For example, [A, B, C] with C becomes [C, A, B], while a post
        // not in the list changes nothing.
        if (clubArticles != null && clubArticles.remove(article)) {
            clubArticles.add(0, article);
        }
    }

    public void deleteArticle(ClubArticle article) {
        if (clubArticles != null) {
            // Same identity match as putToTop; an absent post or a null list is a no-op.
            clubArticles.remove(article);
        }
    }
}
