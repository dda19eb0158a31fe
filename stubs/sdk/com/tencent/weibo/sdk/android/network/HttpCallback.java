// Stand-in for the Tencent Weibo SDK's com.tencent.weibo.sdk.android.network.HttpCallback.
package com.tencent.weibo.sdk.android.network;

/**
 * Receives a Tencent Weibo answer (a ModelResult).
 */
public interface HttpCallback {

    void onResult(Object object);
}
