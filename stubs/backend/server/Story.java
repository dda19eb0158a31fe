package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * v2 m=Story: a=getStorysByUserId lists a user's works (the "storys" list: userId, title, type 1
 * a short cartoon, 2 a story).
 */
final class Story implements Module {

    private final Store store;

    Story(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        if (!"getStorysByUserId".equals(request.param("a"))) {
            return ApiServer.result(0, "unknown action");
        }
        List<Map<String, Object>> storys = new ArrayList<>();
        for (Map<String, Object> story : store.list("storys")) {
            if (String.valueOf(story.get("userId")).equals(request.param("userId"))) {
                storys.add(story);
            }
        }
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("storys", storys);
        return answer;
    }
}
