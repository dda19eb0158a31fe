package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * v2 m=Main: getCategory answers the categories ("categories") of a type.
 */
final class Main implements Module {

    private final Store store;

    Main(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        if (!"getCategory".equals(request.param("a"))) {
            return ApiServer.result(0, "unknown action");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : store.list("categories")) {
            if (Works.text(c.get("type")).equals(request.param("type"))) {
                out.add(c);
            }
        }
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("category", out);
        return answer;
    }
}
