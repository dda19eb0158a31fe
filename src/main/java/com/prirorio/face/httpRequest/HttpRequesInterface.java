package com.prirorio.face.httpRequest;

/**
 * The answer to one request: the parsed result, or a failure.
 */
public interface HttpRequesInterface {
    void onSuccess(Object obj);

    void onFail();

    /**
     * After the answer or the failure, whichever came.
     */
    default void onFinish() {
    }
}
