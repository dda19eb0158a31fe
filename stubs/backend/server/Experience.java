package server;

import java.util.HashMap;
import java.util.Map;

/**
 * v2 m=Experience: a=addTaskValue records a task a user did (its type and value) in the "tasks"
 * list.
 */
final class Experience implements Module {

    private final Store store;

    Experience(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        if (!"addTaskValue".equals(request.param("a"))) {
            return ApiServer.result(0, "unknown action");
        }
        Map<String, Object> task = new HashMap<>();
        task.put("userId", request.param("userId"));
        task.put("type", request.param("type"));
        task.put("value", request.param("value"));
        store.list("tasks").add(task);
        return ApiServer.result(1, "");
    }
}
