/*
 * Maps the personal-information answer onto a wrapper holding one nested User profile, which
 * Jackson fills through the setters. GetClubArticleResult reuses the same User type as the author
 * of a club post. Both classes skip JSON keys they have no property for, so extra server fields do
 * not break parsing. A key the answer leaves out keeps its Java default: 0 for the int flags and
 * counts, null for the strings. A missing flag therefore reads the same as its 0 meaning.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of the personal information request (API.API_Person): the user's profile.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenghuiUser extends FenghuiResultBase {

    /**
     * Null when the answer carries no user object, so readers must check it before touching the
     * profile.
     */
    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * A user profile as shown in the user centre, comments and praise lists.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class User {

        /**
         * Server id of the profile; stays 0 when the key is absent.
         */
        private int id;
        private String nick;
        /**
         * Avatar address exactly as sent; it is stored without any check and may be null.
         */
        private String avatar;
        /** 0 male, 1 female. */
        private int sex;
        /**
         * Free-text address; null when not sent.
         */
        private String addr;
        /** Personal signature. */
        private String instruction;
        /** Title the user has earned. */
        private String title;
        /**
         * Counts arrive as plain ints, so a missing key and a real zero both read as 0.
         */
        private int attentionCount;
        private int fansCount;
        /** Number of works. */
        private int subjectCount;
        /** Number of comic groups. */
        private int storyCount;
        /** Follow state: 0 not followed, 1 followed, 2 mutual. */
        private int isFollow;
        /** 0 when the viewer has not blacklisted this user. */
        private int isBlack;
        /** 1 once the user has signed in today. */
        private int isSign;
        /** 1 when the user has the V badge. */
        private int vip;
        /** Membership level; 0 for non-members. */
        private int isHuiyuan;
        /**
         * Numeric level; the two icon addresses below are stored separately, and nothing here
         * derives an icon from this number.
         */
        private int userRank;
        /** Address of the large level icon. */
        private String userRankIcon;
        /** Address of the small level icon shown in lists. */
        private String userRankListIcon;
        /** OSS path of the user centre background picture. */
        private String personBackImg;

        public int getId() {
            return id;
        }

        public void setId(int id) {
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

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public String getInstruction() {
            return instruction;
        }

        public void setInstruction(String instruction) {
            this.instruction = instruction;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getAttentionCount() {
            return attentionCount;
        }

        public void setAttentionCount(int attentionCount) {
            this.attentionCount = attentionCount;
        }

        public int getFansCount() {
            return fansCount;
        }

        public void setFansCount(int fansCount) {
            this.fansCount = fansCount;
        }

        public int getSubjectCount() {
            return subjectCount;
        }

        public void setSubjectCount(int subjectCount) {
            this.subjectCount = subjectCount;
        }

        public int getStoryCount() {
            return storyCount;
        }

        public void setStoryCount(int storyCount) {
            this.storyCount = storyCount;
        }

        /**
         * Returns the raw code, not a boolean: a caller testing for "followed" should accept both
         * 1 and 2, since 2 (mutual) also means the viewer follows.
         */
        public int getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        /**
         * With Jackson's default naming, the JSON key for this getter and its setter is isBlack,
         * so renaming either accessor changes the key that is read.
         */
        public int getIsBlack() {
            return isBlack;
        }

        public void setIsBlack(int isBlack) {
            this.isBlack = isBlack;
        }

        public int getIsSign() {
            return isSign;
        }

        public void setIsSign(int isSign) {
            this.isSign = isSign;
        }

        public int getVip() {
            return vip;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        /**
         * Returns the level itself, so any value above 0 marks a member, not only 1.
         */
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

        public String getPersonBackImg() {
            return personBackImg;
        }

        public void setPersonBackImg(String personBackImg) {
            this.personBackImg = personBackImg;
        }
    }
}
