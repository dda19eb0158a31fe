// Stand-in for the Renren SDK's com.renn.rennsdk.exception.RennException.
package com.renn.rennsdk.exception;

/**
 * A Renren request that could not be sent.
 */
public class RennException extends Exception {

    public RennException(String message) {
        super(message);
    }
}
