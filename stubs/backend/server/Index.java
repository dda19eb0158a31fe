package server;

import java.util.HashMap;
import java.util.Map;

/**
 * v2 m=Index: a=statisticsByData counts one use of something (type and data) in the "statistics"
 * list; a=getCartoon and a=getStoryByUserId page a user's works from the "storys" list (type 1 short
 * cartoons as "cartoons", type 2 stories as "storys").
 */
final class Index implements Module {

    private final Store store;

    Index(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        if ("getCartoon".equals(request.param("a")) || "getStoryByUserId".equals(request.param("a"))) {
            return works(request, "getCartoon".equals(request.param("a")));
        }
        if (!"statisticsByData".equals(request.param("a"))) {
            return ApiServer.result(0, "unknown action");
        }
        Map<String, Object> use = new HashMap<>();
        use.put("userId", request.param("userId"));
        use.put("type", request.param("type"));
        use.put("data", request.param("data"));
        store.list("statistics").add(use);
        return ApiServer.result(1, "");
    }

    private Object works(Request request, boolean cartoons) {
        java.util.List<Map<String, Object>> works = new java.util.ArrayList<>();
        int pageNo = request.param("pageNo") == null ? 1 : Integer.parseInt(request.param("pageNo"));
        int pageSize = request.param("pageSize") == null ? 1000 : Integer.parseInt(request.param("pageSize"));
        int index = 0;
        synchronized (store.list("storys")) {
            for (Map<String, Object> story : store.list("storys")) {
                boolean isStory = Integer.valueOf(2).equals(story.get("type"));
                if (!String.valueOf(story.get("userId")).equals(request.param("userId")) || isStory == cartoons
                        || index++ < (pageNo - 1) * pageSize || works.size() >= pageSize) {
                    continue;
                }
                Map<String, Object> work = new HashMap<>();
                work.put("id", story.get("id"));
                work.put(cartoons ? "intro" : "name", story.get("title"));
                work.put("imgPath", story.get("imgPath"));
                work.put("videoCount", story.get("videoCount"));
                works.add(work);
            }
        }
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put(cartoons ? "cartoons" : "storys", works);
        answer.put("count", index);
        return answer;
    }
}
