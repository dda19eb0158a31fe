package server;

import java.util.List;
import java.util.Map;

/**
 * v2 m=User: cancelAttention makes userId stop following the user "id" (the "follows" list) and
 * answers the follow state after it (0); getFans answers a page of the users who follow userId.
 */
final class UserV2 implements Module {

    private final Store store;

    UserV2(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        switch (Works.text(request.param("a"))) {
            case "cancelAttention": {
                String userId = request.param("userId");
                String id = request.param("id");
                List<Map<String, Object>> follows = store.list("follows");
                boolean removed;
                synchronized (follows) {
                    removed = follows.removeIf(f -> Works.text(f.get("userId")).equals(userId)
                            && Works.text(f.get("attentionId")).equals(id));
                }
                Map<String, Object> answer = removed ? ApiServer.result(1, "取消关注成功") : ApiServer.result(0, "未关注");
                answer.put("isFollow", Works.isFollow(store, userId, id));
                return answer;
            }
            case "getFans": {
                String userId = request.param("userId");
                List<Map<String, Object>> fans = new java.util.ArrayList<>();
                for (Map<String, Object> f : new java.util.ArrayList<>(store.list("follows"))) {
                    if (Works.text(f.get("attentionId")).equals(userId)) {
                        fans.add(Works.user(store, f.get("userId"), request.param("visitorId")));
                    }
                }
                Map<String, Object> answer = ApiServer.result(1, "");
                answer.put("count", fans.size());
                answer.put("fans", Works.page(fans, request, 10));
                return answer;
            }
            default:
                return ApiServer.result(0, "unknown action");
        }
    }
}
