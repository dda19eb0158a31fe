package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * m=Coin&a=getCoins: the coin shop's recharge offers, each a number of coins for a price in yuan.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CoinOffer extends FenghuiResultBase {

    private ArrayList<Coin> coins;
    /** The answer to creating a recharge order: the offer with its order code and order text. */
    private Coin order;

    public Coin getOrder() {
        return order;
    }

    public void setOrder(Coin order) {
        this.order = order;
    }

    public ArrayList<Coin> getCoins() {
        return coins;
    }

    public void setCoins(ArrayList<Coin> coins) {
        this.coins = coins;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Coin {
        private int id;
        private int coin;
        private String price;
        /** The order created for a recharge, as sent to the payment SDK. */
        private String orderCode;
        private String orderInfo;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getOrderInfo() {
            return orderInfo;
        }

        public void setOrderInfo(String orderInfo) {
            this.orderInfo = orderInfo;
        }
    }
}
