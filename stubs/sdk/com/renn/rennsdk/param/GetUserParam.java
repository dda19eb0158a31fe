// Stand-in for the Renren SDK's com.renn.rennsdk.param.GetUserParam.
package com.renn.rennsdk.param;

import com.renn.rennsdk.RennParam;

/**
 * Renren's user/get: the user to look up.
 */
public class GetUserParam extends RennParam {

    private Long userId;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
