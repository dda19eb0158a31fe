package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A user's VIP level and its end time ("yyyy-MM-dd HH:mm:ss", empty when none); as the answer of
 * a price check also the price of the chosen level and term, the user's coins and the end time the
 * purchase would give.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VipStatus extends FenghuiResultBase {

    private int level;
    private String endTime;
    private int price;
    private int fhCoin;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getFhCoin() {
        return fhCoin;
    }

    public void setFhCoin(int fhCoin) {
        this.fhCoin = fhCoin;
    }
}
