package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * v2 m=CommentOther: getOtherComments answers a page of the comments on a target (newest first,
 * numbered by floor) with their authors; v2 m=LikeOther: getLikeOtherUser the users who liked it.
 */
final class CommentOther implements Module {

    private final Store store;

    CommentOther(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        String viewer = request.param("visitorId") != null ? request.param("visitorId") : request.param("userId");
        switch (WorkViews.text(request.param("a"))) {
            case "getOtherComments": {
                List<Map<String, Object>> all = WorkViews.where(store, "comments", "targetValue", request.param("targetValue"));
                List<Map<String, Object>> shown = new ArrayList<>();
                for (int i = 0; i < all.size(); i++) {
                    Map<String, Object> c = all.get(i);
                    Map<String, Object> view = new HashMap<>(c);
                    view.put("floor", i + 1);
                    view.put("user", WorkViews.user(store, c.get("userId"), null, viewer));
                    shown.add(view);
                }
                Collections.reverse(shown);
                Map<String, Object> answer = ApiServer.result(1, "");
                answer.put("count", shown.size());
                answer.put("otherComments", WorkViews.page(shown, request));
                return answer;
            }
            case "getLikeOtherUser": {
                List<Map<String, Object>> users = new ArrayList<>();
                for (Map<String, Object> like : WorkViews.where(store, "target_likes", "targetValue", request.param("targetValue"))) {
                    if (WorkViews.text(like.get("targetType")).equals(WorkViews.text(request.param("targetType")))) {
                        users.add(WorkViews.user(store, like.get("userId"), null, viewer));
                    }
                }
                Collections.reverse(users);
                Map<String, Object> answer = ApiServer.result(1, "");
                answer.put("count", users.size());
                answer.put("users", WorkViews.page(users, request));
                return answer;
            }
            default:
                return ApiServer.result(0, "unknown action");
        }
    }
}
