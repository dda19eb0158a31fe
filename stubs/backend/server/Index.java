package server;

import java.util.HashMap;
import java.util.Map;

/**
 * v2 m=Index: a=statisticsByData counts one use of something (type and data) in the "statistics"
 * list.
 */
final class Index implements Module {

    private final Store store;

    Index(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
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
}
