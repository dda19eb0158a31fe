// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.SendAuth.
package com.tencent.mm.sdk.openapi;

/**
 * A WeChat sign-in: the request's scope and state, and the answer's code.
 */
public class SendAuth {

    public static class Req extends BaseReq {

        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {

        public String code;
        public String state;
    }
}
