/*
 * Fetches all scene material groups with one GET to API.API_GetSceneMaterial and returns the
 * RequestHandle. The handler first reads the answer as a generic Map, checks its status and list,
 * then reads the list again as typed FenghuiFaceComponentType items. Any null along the way makes
 * onSuccess report onFail, and onFinish is never called.
 */
package com.prirorio.face.httpRequest;

import android.content.Context;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.prirorio.face.common.API;
import com.prirorio.face.model.FenghuiFaceComponentType;
import com.prirorio.face.utils.HttpUtil;
import com.prirorio.face.utils.JSonHelper;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.Map;

/**
 * The scene materials, by group: the list of FenghuiFaceComponentType of the answer's "list", or
 * a failure.
 */
public class MaterialAction {

    public static RequestHandle getSceneMaterial(Context context, final HttpRequesInterface listener) {
        return HttpUtil.get(API.API_GetSceneMaterial, new BaseJsonHttpResponseHandler<ArrayList<FenghuiFaceComponentType>>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ArrayList<FenghuiFaceComponentType> response) {
                // Null here means one of three things: unreadable JSON, a status other than 1, or
                // a missing "list".
                if (response != null) {
                    listener.onSuccess(response);
                } else {
                    listener.onFail();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ArrayList<FenghuiFaceComponentType> errorResponse) {
                listener.onFail();
            }

            @Override
            protected ArrayList<FenghuiFaceComponentType> parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                if (isFailure) {
                    return null;
                }
                // Reading into a Map first lets the status and list be checked before the items
                // are typed.
                Map<?, ?> answer = JSonHelper.DeserializeJsonToObject(Map.class, rawJsonData);
                // equals compares the type as well as the value, so only an Integer 1 passes; a
                // Long 1 or the string "1" fails and leads to onFail.
                if (answer == null || !Integer.valueOf(1).equals(answer.get("status")) || answer.get("list") == null) {
                    return null;
                }
                // The list is written back to JSON text and read again so that its items become
                // FenghuiFaceComponentType objects; the cast relies on readJsonToList returning an
                // ArrayList.
                return (ArrayList<FenghuiFaceComponentType>) JSonHelper.readJsonToList(JSonHelper.SerializeToJson(answer.get("list")), FenghuiFaceComponentType.class);
            }
        }, context);
    }
}
