/*
 * Maps the home feed answer into banners, work groups, one rank group, one drama group, suggested
 * users and older banners, beside the inherited status and msg. Jackson fills each from the field
 * of the same name and ignores unknown ones, so a feed that sends only some of them leaves the
 * rest null. ads and oldAds share the Ads type, while rankList and dramaStorys are each a single
 * FenghuiGroup and group is a list of them.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * The home feeds' answer (hot page and topic page): banners, groups of works, the rank list, the
 * drama stories, suggested users and the older ads.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenghuiSecondHost extends FenghuiResultBase {

    private ArrayList<Ads> ads;
    private ArrayList<FenghuiGroup> group;
    private ArrayList<BaseUser> suggestUser;
    private FenghuiGroup rankList;
    private FenghuiGroup dramaStorys;
    /**
     * Same Ads shape as ads, held in its own list.
     */
    private ArrayList<Ads> oldAds;

    public ArrayList<Ads> getAds() {
        return ads;
    }

    public void setAds(ArrayList<Ads> ads) {
        this.ads = ads;
    }

    public ArrayList<FenghuiGroup> getGroup() {
        return group;
    }

    public void setGroup(ArrayList<FenghuiGroup> group) {
        this.group = group;
    }

    public ArrayList<BaseUser> getSuggestUser() {
        return suggestUser;
    }

    public void setSuggestUser(ArrayList<BaseUser> suggestUser) {
        this.suggestUser = suggestUser;
    }

    public FenghuiGroup getRankList() {
        return rankList;
    }

    public void setRankList(FenghuiGroup rankList) {
        this.rankList = rankList;
    }

    public FenghuiGroup getDramaStorys() {
        return dramaStorys;
    }

    public void setDramaStorys(FenghuiGroup dramaStorys) {
        this.dramaStorys = dramaStorys;
    }

    public ArrayList<Ads> getOldAds() {
        return oldAds;
    }

    public void setOldAds(ArrayList<Ads> oldAds) {
        this.oldAds = oldAds;
    }

    /**
     * A banner: its type says what a tap opens (3 a series, 4 a video, 5 an image, 6 the course,
     * others a web page at url).
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Ads {
        private int id;
        private String adsTitle;
        /**
         * 0 when absent, which falls under the others and so opens url as a web page.
         */
        private int adsType;
        private String url;
        private String content;
        /**
         * adsImg and imgPath are two image strings stored apart; nothing here chooses between
         * them.
         */
        private String adsImg;
        private String imgPath;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAdsTitle() {
            return adsTitle;
        }

        public void setAdsTitle(String adsTitle) {
            this.adsTitle = adsTitle;
        }

        public int getAdsType() {
            return adsType;
        }

        public void setAdsType(int adsType) {
            this.adsType = adsType;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAdsImg() {
            return adsImg;
        }

        public void setAdsImg(String adsImg) {
            this.adsImg = adsImg;
        }

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }
    }
}
