package server;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad network's install report (广点通, /guangdiantong/send.php?muid=): each report is kept in
 * the "guangdiantong" list.
 */
final class Guangdiantong implements Module {

    private final Store store;

    Guangdiantong(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        Map<String, Object> report = new HashMap<>();
        report.put("muid", request.param("muid"));
        store.list("guangdiantong").add(report);
        Map<String, Object> answer = new HashMap<>();
        answer.put("ret", 0);
        return answer;
    }
}
