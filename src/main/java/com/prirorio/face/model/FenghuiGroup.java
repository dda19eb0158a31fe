package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.ArrayList;

/**
 * A group of statuses (a home tab, or the hot works beside a work). On the home feeds a group is
 * a titled row shown by its style (1/2 a grid, 10 suggested users, 11 banners); type 104 is the
 * rank list, 105 the stories; count is how many works it has in all.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenghuiGroup extends FenghuiResultBase implements java.io.Serializable {

    private ArrayList<DynamicItemStatus> statuss;

    public ArrayList<DynamicItemStatus> getStatuss() {
        return statuss;
    }

    public void setStatuss(ArrayList<DynamicItemStatus> statuss) {
        this.statuss = statuss;
    }

    private int groupId;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private int style;

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** The page that "change" asks for next; the first page is already shown. */
    private int pageNo = 2;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    private ArrayList<BaseUser> suggestUsers;

    public ArrayList<BaseUser> getSuggestUsers() {
        return suggestUsers;
    }

    public void setSuggestUsers(ArrayList<BaseUser> suggestUsers) {
        this.suggestUsers = suggestUsers;
    }

    private ArrayList<FenghuiSecondHost.Ads> ads;

    public ArrayList<FenghuiSecondHost.Ads> getAds() {
        return ads;
    }

    public void setAds(ArrayList<FenghuiSecondHost.Ads> ads) {
        this.ads = ads;
    }
}
