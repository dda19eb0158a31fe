// Stand-in for the Yixin SDK's im.yixin.sdk.api.BaseReq.
package im.yixin.sdk.api;

/**
 * A request sent to the Yixin client.
 */
public abstract class BaseReq {

    public String transaction;
}
