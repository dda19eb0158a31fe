// Stand-in for the Renren SDK's com.renn.rennsdk.RennService.
package com.renn.rennsdk;

import com.renn.rennsdk.exception.RennException;
import com.renn.rennsdk.param.GetUserParam;
import com.renn.rennsdk.param.PutShareUrlParam;
import com.renn.rennsdk.param.UploadPhotoParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends Renren API requests. Here they are answered at once for the local Renren account: user/get
 * gives its id and name, photo/upload and share/url/put are accepted. Without a sign-in a request
 * fails.
 */
public class RennService {

    private final RennClient client;

    RennService(RennClient client) {
        this.client = client;
    }

    public void sendAsynRequest(RennParam param, RennExecutor.CallBack callBack) throws RennException {
        if (!client.isLogin()) {
            callBack.onFailed("invalid_token", "not signed in");
            return;
        }
        try {
            long id = System.currentTimeMillis();
            JSONObject answer = new JSONObject();
            if (param instanceof GetUserParam) {
                answer.put("id", ((GetUserParam) param).getUserId());
                answer.put("name", ((GetUserParam) param).getUserId().equals(client.getUid())
                        ? RennClient.LOCAL_NAME : "人人用户" + ((GetUserParam) param).getUserId());
            } else if (param instanceof UploadPhotoParam) {
                answer.put("id", id);
                answer.put("description", ((UploadPhotoParam) param).getDescription());
                answer.put("images", new JSONArray().put(new JSONObject().put("size", "LARGE")
                        .put("url", "http://renren.local/photo/" + id + ".jpg")));
            } else if (param instanceof PutShareUrlParam) {
                answer.put("id", id);
                answer.put("url", ((PutShareUrlParam) param).getUrl());
            } else {
                throw new RennException("unsupported request");
            }
            // The callback runs on the caller's thread before this method returns, whereas the
            // SDK's asynchronous request answers later.
            callBack.onSuccess(new RennResponse(answer));
        } catch (JSONException e) {
            throw new RennException(e.getMessage());
        }
    }
}
