package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The answer to a sign-in: the envelope and the signed-in user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenghuiLoginResult extends FenghuiResultBase {

    private FenghuiLoginResult_User user;

    public FenghuiLoginResult_User getUser() {
        return user;
    }

    public void setUser(FenghuiLoginResult_User user) {
        this.user = user;
    }

    /**
     * The current user. A guest has the id "-1" and the source type -1.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FenghuiLoginResult_User {

        private String id;
        private String nick;
        private String avatar;
        /** 0 male, 1 female. */
        private int sex;
        /** The account the user signed in with (the login type); -1 for a guest. */
        private int srcType = -1;
        /** The user's id (openid) at that account. */
        private String srcId;
        /** 1 when the user has the V badge. */
        private int vip;
        /** Membership level; 0 for non-members. */
        private int isHuiyuan;
        private int userRank;
        /** Address of the large level icon. */
        private String userRankIcon;
        /** Address of the small level icon shown in lists. */
        private String userRankListIcon;
        /** The user's balance of Fenghui coins. */
        private int fhIcon;

        public String getId() {
            return id;
        }

        public void setId(String id) {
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

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getSrcType() {
            return srcType;
        }

        public void setSrcType(int srcType) {
            this.srcType = srcType;
        }

        public String getSrcId() {
            return srcId;
        }

        public void setSrcId(String srcId) {
            this.srcId = srcId;
        }

        public int getVip() {
            return vip;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        public int getIsHuiyuan() {
            return isHuiyuan;
        }

        public void setIsHuiyuan(int isHuiyuan) {
            this.isHuiyuan = isHuiyuan;
        }

        public int getUserRank() {
            return userRank;
        }

        public void setUserRank(int userRank) {
            this.userRank = userRank;
        }

        public String getUserRankIcon() {
            return userRankIcon;
        }

        public void setUserRankIcon(String userRankIcon) {
            this.userRankIcon = userRankIcon;
        }

        public String getUserRankListIcon() {
            return userRankListIcon;
        }

        public void setUserRankListIcon(String userRankListIcon) {
            this.userRankListIcon = userRankListIcon;
        }

        public int getFhIcon() {
            return fhIcon;
        }

        public void setFhIcon(int fhIcon) {
            this.fhIcon = fhIcon;
        }
    }
}
