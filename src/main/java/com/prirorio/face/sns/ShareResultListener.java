package com.prirorio.face.sns;

/**
 * Tells the screen that started a share how it ended.
 */
public interface ShareResultListener {

    void onSuccess();

    void onFail();

    void onCancel();
}
