package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The user's red packet of the running event: status 1 one can be taken (or was just taken),
 * 2 the user already took one, 0 none is left or the event is not on; money is the amount taken.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RedPacketResult extends FenghuiResultBase {

    private int money;

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}
