// Stand-in for the Yixin SDK's im.yixin.sdk.api.SendAuthToYX.
package im.yixin.sdk.api;

/**
 * A Yixin sign-in; its answer carries the auth code.
 */
public class SendAuthToYX {

    public static class Resp extends BaseResp {

        public String code;

        @Override
        public int getType() {
            return 2;
        }
    }
}
