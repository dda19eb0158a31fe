package com.alibaba.mobileim.channel.event;

/**
 * Stand-in for the Alibaba IM SDK's (OpenIM) callback of an asynchronous IM call.
 */
public interface IWxCallback {

    void onSuccess(Object... result);

    void onProgress(int progress);

    void onError(int code, String info);
}
