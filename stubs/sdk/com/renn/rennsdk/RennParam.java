// Stand-in for the Renren SDK's com.renn.rennsdk.RennParam.
package com.renn.rennsdk;

/**
 * The parameters of one Renren API request.
 */
public abstract class RennParam {
}
