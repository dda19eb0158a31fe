// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.SendMessageToWX.
package com.tencent.mm.sdk.openapi;

/**
 * Sends a message to a WeChat chat (scene 0) or to Moments (scene 1).
 */
public class SendMessageToWX {

    public static class Req extends BaseReq {

        public WXMediaMessage message;
        public int scene;
    }
}
