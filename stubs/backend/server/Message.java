package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * v3 /message: getMessageByType answers a page of the messages ("messages": toUserId, fromUserId,
 * type 1 mail or 2 notification, content, createTime) sent to a user, newest first, each with its
 * sender; delNewMsgCount clears the user's count of new messages of a type (type, or msgType)
 * ("new_msg_counts": userId, type, count) and keeps when ("new_msg_cleared": userId, type, time).
 */
final class Message implements Module {

    private final Store store;

    Message(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        String userId = request.param("userId");
        String type = request.param("type") != null ? request.param("type") : request.param("msgType");
        switch (request.action()) {
            case "getMessageByType": {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> m : new ArrayList<>(store.list("messages"))) {
                    if (Works.text(m.get("toUserId")).equals(userId) && Works.text(m.get("type")).equals(type)) {
                        Map<String, Object> message = new HashMap<>(m);
                        message.put("sendUser", Works.user(store, m.get("fromUserId"), userId));
                        out.add(message);
                    }
                }
                out.sort(Comparator.comparing((Map<String, Object> m) -> Works.text(m.get("createTime"))).reversed());
                Map<String, Object> answer = ApiServer.result(1, "");
                answer.put("messages", Works.page(out, request, 20));
                return answer;
            }
            case "delNewMsgCount": {
                List<Map<String, Object>> counts = store.list("new_msg_counts");
                synchronized (counts) {
                    counts.removeIf(c -> Works.text(c.get("userId")).equals(userId) && Works.text(c.get("type")).equals(type));
                }
                Map<String, Object> cleared = new HashMap<>();
                cleared.put("userId", userId);
                cleared.put("type", type);
                cleared.put("time", Works.now());
                store.list("new_msg_cleared").add(cleared);
                return ApiServer.result(1, "");
            }
            default:
                return ApiServer.result(0, "unknown action");
        }
    }
}
