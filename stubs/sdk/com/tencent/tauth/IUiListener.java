// Stand-in for the Tencent QQ SDK's com.tencent.tauth.IUiListener.
package com.tencent.tauth;

/**
 * Receives the outcome of a QQ sign-in, user-info request or share.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
