// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.net.RequestListener.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Receives the outcome of a Weibo open API request: the response text, or the failure.
 */
public interface RequestListener {

    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
