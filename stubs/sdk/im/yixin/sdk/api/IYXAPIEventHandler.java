// Stand-in for the Yixin SDK's im.yixin.sdk.api.IYXAPIEventHandler.
package im.yixin.sdk.api;

/**
 * Receives the requests and answers the Yixin client hands to the app.
 */
public interface IYXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
