package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One course-coin record: what it was for, the coins it added (negative when spent) and when.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenghuiCoinRecoderItem {

    private int id;
    private String content;
    private int fhCoin;
    private String createTime;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    public int getFhCoin() { return fhCoin; }

    public void setFhCoin(int fhCoin) { this.fhCoin = fhCoin; }

    public String getCreateTime() { return createTime; }

    public void setCreateTime(String createTime) { this.createTime = createTime; }
}
