// Stand-in for the Yixin SDK's im.yixin.sdk.api.BaseResp.
package im.yixin.sdk.api;

/**
 * The Yixin client's answer to a request: its type (1 a message, 2 a sign-in), code and text.
 */
public abstract class BaseResp {

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}
