// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.openapi.models.StatusList.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A page of Weibo statuses: the statuses (as their JSON) and the total count.
 */
public class StatusList {

    public ArrayList<JSONObject> statusList = new ArrayList<JSONObject>();
    public int total_number;

    public static StatusList parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            StatusList list = new StatusList();
            JSONArray statuses = object.optJSONArray("statuses");
            if (statuses != null) {
                for (int i = 0; i < statuses.length(); i++) {
                    list.statusList.add(statuses.getJSONObject(i));
                }
            }
            list.total_number = object.optInt("total_number");
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
