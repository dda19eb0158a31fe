// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.share.IWeiboShareAPI.
package com.sina.weibo.sdk.api.share;

/**
 * The share API of the Weibo client.
 */
public interface IWeiboShareAPI {

    boolean registerApp();
}
