/*
 * Jackson fills the user, VIP status and price objects, each from its own key, beside the fields
 * inherited from FenghuiResultBase.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * /huiyuan/getVipStatus: the user, the VIP status and the level prices.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VipResultAction extends FenghuiResultBase {

    /**
     * Uses the nested User type of FenghuiUser, not FenghuiUser itself; null when absent.
     */
    private FenghuiUser.User user;
    private VipStatus vipStatus;
    /**
     * Null when the answer has no vipPrice key.
     */
    private VipPrice vipPrice;

    public FenghuiUser.User getUser() {
        return user;
    }

    public void setUser(FenghuiUser.User user) {
        this.user = user;
    }

    public VipStatus getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(VipStatus vipStatus) {
        this.vipStatus = vipStatus;
    }

    public VipPrice getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(VipPrice vipPrice) {
        this.vipPrice = vipPrice;
    }
}
