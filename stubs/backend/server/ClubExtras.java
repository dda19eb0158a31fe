package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The discover tab's smaller modules: v2 m=App getApp (the apps, type 1, or games, 2, of "apps"),
 * v2 m=Message sendPriLetter (a private letter, kept in "letters") and /interfacepy
 * getNewMsgCount (the user's pending club applications to answer, as message type 5, and the
 * user's new friends' dynamics, as message type 13).
 */
final class ClubExtras implements Module {

    private final Store store;

    ClubExtras(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        String userId = request.param("userId");
        switch (WorkViews.text(request.param("a"))) {
            case "getApp": {
                Map<String, Object> answer = ApiServer.result(1, "");
                answer.put("apps", WorkViews.where(store, "apps", "type", request.param("type")));
                return answer;
            }
            case "sendPriLetter": {
                String content = request.param("content");
                if (content == null || content.isEmpty() || request.param("receiverId") == null) {
                    return ApiServer.result(0, "内容不能为空");
                }
                Map<String, Object> letter = new HashMap<>();
                letter.put("userId", userId);
                letter.put("receiverId", request.param("receiverId"));
                letter.put("content", content);
                letter.put("createTime", WorkViews.now());
                store.list("letters").add(letter);
                return ApiServer.result(1, "发送成功");
            }
            case "getNewMsgCount": {
                int pending = 0;
                for (Map<String, Object> apply : store.list("club_applies")) {
                    Map<String, Object> club = WorkViews.find(store, "clubs", "id", apply.get("clubId"));
                    if (club != null && WorkViews.text(club.get("userId")).equals(userId) && WorkViews.number(apply.get("state")) == 0) {
                        pending++;
                    }
                }
                List<Map<String, Object>> counts = new ArrayList<>();
                Map<String, Object> count = new HashMap<>();
                count.put("msgType", 5);
                count.put("count", pending);
                counts.add(count);
                // The new friends' dynamics (Public), with any counted by hand in "new_msg_counts".
                int friends = Public.newFriendsDynamics(store, userId);
                for (Map<String, Object> c : new ArrayList<>(store.list("new_msg_counts"))) {
                    if (WorkViews.text(c.get("userId")).equals(userId) && "13".equals(WorkViews.text(c.get("type")))) {
                        friends += WorkViews.number(c.get("count"));
                    }
                }
                Map<String, Object> friendsCount = new HashMap<>();
                friendsCount.put("msgType", 13);
                friendsCount.put("count", friends);
                counts.add(friendsCount);
                Map<String, Object> answer = ApiServer.result(1, "");
                answer.put("newMsgs", counts);
                return answer;
            }
            default:
                return ApiServer.result(0, "unknown action");
        }
    }
}
