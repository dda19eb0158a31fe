package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * v2 m=Material: a=getMaterial lists the face parts of one type (mTypeId) from the "face_parts"
 * list, as the build-a-face screen shows them.
 */
final class Material implements Module {

    private final Store store;

    Material(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        if (!"getMaterial".equals(request.param("a"))) {
            return ApiServer.result(0, "unknown action");
        }
        String typeId = request.param("mTypeId");
        List<Map<String, Object>> items = new ArrayList<>();
        String name = null;
        synchronized (store.list("face_parts")) {
            for (Map<String, Object> part : store.list("face_parts")) {
                if (String.valueOf(part.get("mTypeId")).equals(typeId)) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("id", part.get("id"));
                    item.put("name", part.get("name"));
                    item.put("code", part.get("code"));
                    item.put("icon", part.get("icon"));
                    items.add(item);
                    name = (String) part.get("typeName");
                }
            }
        }
        if (items.isEmpty()) {
            return ApiServer.result(0, "no such type");
        }
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("name", name);
        answer.put("mtypes", items);
        return answer;
    }
}
