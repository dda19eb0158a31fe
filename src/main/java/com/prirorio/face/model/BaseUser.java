package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The author summary that lists and work details carry. Serializable so it can travel in an
 * Intent to the member centre.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseUser implements Serializable {

    private int id;
    private String nick;
    private String avatar;
    /** Follow state: 0 not followed, 1 followed, 2 mutual. */
    private int isFollow;
    /** Blacklist state: 0 none, 1 blocked by the viewer, 2 the viewer is blocked. */
    private int isBlack;
    /** 1 when the user has the V badge. */
    private int vip;
    /** Membership level; 0 for non-members. */
    private int isHuiyuan;
    /** Level shown as "LV." plus this number. */
    private int userRank;
    /** Address of the small level icon shown in lists. */
    private String userRankListIcon;
    /** Number of works. */
    private int subjectCount;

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

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getIsBlack() {
        return isBlack;
    }

    public void setIsBlack(int isBlack) {
        this.isBlack = isBlack;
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

    public String getUserRankListIcon() {
        return userRankListIcon;
    }

    public void setUserRankListIcon(String userRankListIcon) {
        this.userRankListIcon = userRankListIcon;
    }

    public int getSubjectCount() {
        return subjectCount;
    }

    public void setSubjectCount(int subjectCount) {
        this.subjectCount = subjectCount;
    }
}
