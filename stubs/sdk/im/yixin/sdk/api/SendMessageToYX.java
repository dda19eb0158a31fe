// Stand-in for the Yixin SDK's im.yixin.sdk.api.SendMessageToYX.
package im.yixin.sdk.api;

/**
 * Sends a message to a Yixin chat (scene 0) or to the friends circle (scene 1).
 */
public class SendMessageToYX {

    public static class Req extends BaseReq {

        public YXMessage message;
        public int scene;
    }

    public static class Resp extends BaseResp {

        @Override
        public int getType() {
            return 1;
        }
    }
}
