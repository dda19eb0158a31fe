package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The current user's balance.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetUserBalanceResult extends FenghuiResultBase implements java.io.Serializable {

    private UserBalance userBalance;

    public UserBalance getUserBalance() {
        return userBalance;
    }

    public void setUserBalance(UserBalance userBalance) {
        this.userBalance = userBalance;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UserBalance implements java.io.Serializable {

        private String fhCoin;

        public String getFhCoin() {
            return fhCoin;
        }

        public void setFhCoin(String fhCoin) {
            this.fhCoin = fhCoin;
        }
    }
}
