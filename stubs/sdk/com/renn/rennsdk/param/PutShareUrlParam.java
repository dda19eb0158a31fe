// Stand-in for the Renren SDK's com.renn.rennsdk.param.PutShareUrlParam.
package com.renn.rennsdk.param;

import com.renn.rennsdk.RennParam;

/**
 * Renren's share/url/put: a link and a comment.
 */
public class PutShareUrlParam extends RennParam {

    private String comment;
    private String url;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
