package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * v2 m=User a=getAttention: the users a user follows ("follows": userId follows attentionId), as
 * the mention picker lists them (attentions).
 */
final class Attentions implements Module {

    private final Store store;

    Attentions(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        if (!"getAttention".equals(request.param("a"))) {
            return ApiServer.result(0, "unknown action");
        }
        String userId = request.param("userId");
        List<Map<String, Object>> attentions = new ArrayList<>();
        for (Map<String, Object> follow : WorkViews.where(store, "follows", "userId", userId)) {
            attentions.add(WorkViews.user(store, follow.get("attentionId"), null, userId));
        }
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("count", attentions.size());
        answer.put("attentions", WorkViews.page(attentions, request));
        return answer;
    }
}
