// Stand-in for the Tencent Weibo SDK's com.tencent.weibo.sdk.android.model.ModelResult.
package com.tencent.weibo.sdk.android.model;

/**
 * The answer to a Tencent Weibo request: success, the answer object and the error message.
 */
public class ModelResult {

    private boolean success;
    private Object obj;
    private String error_message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }
}
