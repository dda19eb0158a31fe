package com.prirorio.face.httpRequest;

/**
 * The answer to one request: the parsed result, or a failure.
 */
public interface HttpRequesInterface {
    void onSuccess(Object obj);

    void onFail();

    /** Called after the answer, success or not; most callers need nothing here. */
    default void onFinish() {
    }
}
