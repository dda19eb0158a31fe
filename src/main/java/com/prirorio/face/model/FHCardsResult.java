/*
 * Binds a page of shared cards. The outer class only wraps the list, and FHShareCard holds each
 * card with its maker bound as a nested FHFriend. Unlike the newer results, it does not extend
 * FenghuiResultBase. closeFlag is excluded from JSON, so every freshly bound card starts with it
 * false. A folded state set on screen is therefore not carried over when the page is bound again.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A page of shared comic cards of the old API.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FHCardsResult {
    /**
     * Null when the answer has no cards key.
     */
    private List<FHShareCard> cards;

    public List<FHShareCard> getCards() {
        return cards;
    }

    public void setCards(List<FHShareCard> cards) {
        this.cards = cards;
    }

    /**
     * A shared card: its scene (backId), picture, caption, where it was shared to, its maker and
     * time. closeFlag is the card's folded state on screen only.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FHShareCard {
        private int id;
        /**
         * backId names the scene the card came from, the same field FHComicImage carries for a
         * saved picture.
         */
        private int backId;
        private String img;
        private String intro;
        /**
         * shareType is an int as sent; this class assigns no meaning to its values.
         */
        private int shareType;
        /**
         * createTime is raw text, not parsed into a date.
         */
        private String createTime;
        private FHFriend user;
        @JsonIgnore
        private boolean closeFlag;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getBackId() {
            return backId;
        }

        public void setBackId(int backId) {
            this.backId = backId;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public int getShareType() {
            return shareType;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public FHFriend getUser() {
            return user;
        }

        public void setUser(FHFriend user) {
            this.user = user;
        }

        /**
         * The boolean getter uses the isX form, which gives the property the name closeFlag.
         */
        @JsonIgnore
        public boolean isCloseFlag() {
            return closeFlag;
        }

        @JsonIgnore
        public void setCloseFlag(boolean closeFlag) {
            this.closeFlag = closeFlag;
        }
    }
}
