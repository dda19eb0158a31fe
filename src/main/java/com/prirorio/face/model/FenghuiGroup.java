package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * A group of the home feeds: a titled row of works (statuss, count in all), shown by its style
 * (1/2 a grid, 10 suggested users, 11 banners); type 104 is the rank list, 105 the stories.
 * pageNo is the page that "change" asks for next; the first page is already shown.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenghuiGroup extends FenghuiResultBase {

    private int groupId;
    private String name;
    private String icon;
    private String type;
    private int style;
    private int count;
    private int pageNo = 2;
    private ArrayList<FenghuiGetMainResult.FenghuiVideo> statuss;
    private ArrayList<BaseUser> suggestUsers;
    private ArrayList<FenghuiSecondHost.Ads> ads;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public ArrayList<FenghuiGetMainResult.FenghuiVideo> getStatuss() {
        return statuss;
    }

    public void setStatuss(ArrayList<FenghuiGetMainResult.FenghuiVideo> statuss) {
        this.statuss = statuss;
    }

    public ArrayList<BaseUser> getSuggestUsers() {
        return suggestUsers;
    }

    public void setSuggestUsers(ArrayList<BaseUser> suggestUsers) {
        this.suggestUsers = suggestUsers;
    }

    public ArrayList<FenghuiSecondHost.Ads> getAds() {
        return ads;
    }

    public void setAds(ArrayList<FenghuiSecondHost.Ads> ads) {
        this.ads = ads;
    }
}
