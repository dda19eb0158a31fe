// Stand-in for the Renren SDK's com.renn.rennsdk.RennExecutor.
package com.renn.rennsdk;

/**
 * Runs Renren API requests; the callback receives the answer or the failure.
 */
public class RennExecutor {

    public interface CallBack {

        void onSuccess(RennResponse response);

        void onFailed(String errorCode, String errorMessage);
    }
}
