package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * v2 m=LikeOther: getLikeOtherUser answers a page of the users who liked a target, the latest
 * first.
 */
final class LikeOther implements Module {

    private final Store store;

    LikeOther(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        String viewer = request.param("visitorId") != null ? request.param("visitorId") : request.param("userId");
        switch (WorkViews.text(request.param("a"))) {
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
