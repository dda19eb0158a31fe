package com.prirorio.face.httpRequest;

/**
 * The answer to one request: the parsed result, or a failure.
 */
public interface HttpRequesInterface {
    void onSuccess(Object obj);

    void onFail();

    /**
     * Called after onSuccess or onFail by the requests that report the end of the request.
     */
    default void onFinish() {
    }
}
