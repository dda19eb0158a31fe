// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.WeiboAuthListener.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Receives the outcome of a Weibo sign-in: the token values, a failure, or a cancel.
 */
public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
