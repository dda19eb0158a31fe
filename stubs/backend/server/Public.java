package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * v2 m=Public: getNewDynamic answers a page of the works of the users the user follows, newest
 * first, and newCount, how many of them came after the newest the user has looked at; look=1
 * marks them all looked at ("dynamic_seen": userId, lastId).
 */
final class Public implements Module {

    private final Store store;

    Public(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        if (!"getNewDynamic".equals(request.param("a"))) {
            return ApiServer.result(0, "unknown action");
        }
        String userId = request.param("userId");
        List<Map<String, Object>> works = new ArrayList<>();
        for (Map<String, Object> w : Works.works(store, false)) {
            if (Works.follows(store, userId, w.get("userId"))) {
                works.add(w);
            }
        }
        works.sort(Comparator.comparingInt((Map<String, Object> w) -> Works.number(w.get("id"), 0)).reversed());
        Map<String, Object> seen = Works.find(store, "dynamic_seen", "userId", userId);
        int lastId = seen == null ? 0 : Works.number(seen.get("lastId"), 0);
        int newCount = 0;
        for (Map<String, Object> w : works) {
            if (Works.number(w.get("id"), 0) > lastId) {
                newCount++;
            }
        }
        if ("1".equals(request.param("look")) && !works.isEmpty()) {
            if (seen == null) {
                seen = new HashMap<>();
                seen.put("userId", userId);
                store.list("dynamic_seen").add(seen);
            }
            seen.put("lastId", Works.number(works.get(0).get("id"), 0));
            newCount = 0;
        }
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("newCount", newCount);
        answer.put("videos", Works.views(store, Works.page(works, request, 10), userId));
        return answer;
    }
}
