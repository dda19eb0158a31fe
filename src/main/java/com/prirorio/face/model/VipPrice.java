/*
 * Jackson fills the two level prices from the keys vip1 and vip2; a missing key leaves that price
 * at 0.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The monthly price in coins of each VIP level.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VipPrice {

    private int vip1;
    private int vip2;

    public int getVip1() {
        return vip1;
    }

    public void setVip1(int vip1) {
        this.vip1 = vip1;
    }

    public int getVip2() {
        return vip2;
    }

    public void setVip2(int vip2) {
        this.vip2 = vip2;
    }
}
