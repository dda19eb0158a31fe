package server;

import java.util.List;
import java.util.Map;

/**
 * v2 m=Status: getIndexGroup answers a page of a home group's works (statuss) and how many it has
 * in all (count).
 */
final class Status implements Module {

    private final Store store;

    Status(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        if (!"getIndexGroup".equals(request.param("a"))) {
            return ApiServer.result(0, "unknown action");
        }
        Map<String, Object> group = Works.find(store, "home_groups", "groupId", request.param("groupId"));
        if (group == null) {
            return ApiServer.result(0, "没有这个分组");
        }
        List<Map<String, Object>> works = Home.groupWorks(store, group);
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("groupId", group.get("groupId"));
        answer.put("count", works.size());
        answer.put("statuss", Works.statuses(store, Works.page(works, request, Home.FIRST_WORKS), request.param("userId")));
        return answer;
    }
}
