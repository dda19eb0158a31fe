// Stand-in for the Renren SDK's com.renn.rennsdk.AccessToken.
package com.renn.rennsdk;

/**
 * A Renren access token.
 */
public class AccessToken {

    public String accessToken;
    public String type;

    public AccessToken(String type, String accessToken) {
        this.type = type;
        this.accessToken = accessToken;
    }
}
