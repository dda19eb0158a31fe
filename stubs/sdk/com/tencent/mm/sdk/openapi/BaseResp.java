// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.BaseResp.
package com.tencent.mm.sdk.openapi;

/**
 * The WeChat client's answer to a request: its code (0 done, -2 cancelled, -4 refused), the
 * request's transaction and the openid of the WeChat account.
 */
public abstract class BaseResp {

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;
}
