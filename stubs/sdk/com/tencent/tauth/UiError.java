// Stand-in for the Tencent QQ SDK's com.tencent.tauth.UiError.
package com.tencent.tauth;

/**
 * A failed QQ request: its code, message and detail.
 */
public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
