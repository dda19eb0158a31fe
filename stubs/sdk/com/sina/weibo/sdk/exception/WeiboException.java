// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.exception.WeiboException.
package com.sina.weibo.sdk.exception;

/**
 * A failed Weibo sign-in or request, handed to the SDK's listeners.
 */
public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
