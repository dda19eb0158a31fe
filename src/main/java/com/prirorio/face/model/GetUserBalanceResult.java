/*
 * Jackson answer wrapping one UserBalance, read through setters with unknown keys skipped.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * m=Pay&a=getUserBalance: the user's balance; fhCoin is the coin count as a plain decimal string.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetUserBalanceResult extends FenghuiResultBase {

    /**
     * Null when the answer lacks userBalance; check before reading the coins.
     */
    private UserBalance userBalance;

    public UserBalance getUserBalance() {
        return userBalance;
    }

    public void setUserBalance(UserBalance userBalance) {
        this.userBalance = userBalance;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UserBalance {
        /**
         * Kept as the string the server sends, so a caller needing arithmetic must parse it
         * itself.
         */
        private String fhCoin;

        public String getFhCoin() {
            return fhCoin;
        }

        public void setFhCoin(String fhCoin) {
            this.fhCoin = fhCoin;
        }
    }
}
