package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * v2 m=Statistics: getRankList answers the users ranked by the likes their works got, most first.
 */
final class Statistics implements Module {

    private final Store store;

    Statistics(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        if (!"getRankList".equals(request.param("a"))) {
            return ApiServer.result(0, "unknown action");
        }
        List<Map<String, Object>> rank = new ArrayList<>();
        for (Map<String, Object> u : store.list("users")) {
            Map<String, Object> user = Works.user(store, u.get("id"), request.param("userId"));
            int likes = 0;
            for (Map<String, Object> w : Works.works(store, false)) {
                if (Works.text(w.get("userId")).equals(Works.text(u.get("id")))) {
                    likes += Works.number(w.get("likeCount"), 0);
                }
            }
            user.put("likes", likes);
            rank.add(user);
        }
        rank.sort(Comparator.comparingInt((Map<String, Object> u) -> (Integer) u.get("likes")).reversed());
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("rank", rank);
        return answer;
    }
}
