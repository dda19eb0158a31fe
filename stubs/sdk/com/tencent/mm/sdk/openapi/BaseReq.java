// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.BaseReq.
package com.tencent.mm.sdk.openapi;

/**
 * A request sent to the WeChat client.
 */
public abstract class BaseReq {

    public String transaction;
}
