package server;

import java.util.HashMap;
import java.util.Map;

/**
 * v2 m=Abnormal a=abnormal: a failed video making's report (userId, type, templateCode, videoCode,
 * msg) is kept in the "abnormals" list.
 */
final class Abnormal implements Module {

    private final Store store;

    Abnormal(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        if (!"abnormal".equals(request.param("a"))) {
            return ApiServer.result(0, "unknown action");
        }
        Map<String, Object> report = new HashMap<>();
        for (String key : new String[]{"userId", "type", "templateCode", "videoCode", "msg"}) {
            report.put(key, request.param(key));
        }
        store.list("abnormals").add(report);
        return ApiServer.result(1, "");
    }
}
