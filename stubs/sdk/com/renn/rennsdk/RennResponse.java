// Stand-in for the Renren SDK's com.renn.rennsdk.RennResponse.
package com.renn.rennsdk;

import org.json.JSONObject;

/**
 * The answer to a Renren API request: its "response" object.
 */
public class RennResponse {

    private final JSONObject responseObject;

    public RennResponse(JSONObject responseObject) {
        this.responseObject = responseObject;
    }

    public JSONObject getResponseObject() {
        return responseObject;
    }
}
