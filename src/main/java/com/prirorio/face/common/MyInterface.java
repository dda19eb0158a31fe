package com.prirorio.face.common;

/**
 * Callbacks the app's screens hand to one another.
 */
public class MyInterface {

    /**
     * The outcome of a request started for a caller, such as building the face preview.
     */
    public interface RequestInterface {
        void onSuccess();

        void onFail();

        void onCancel();
    }
}
