package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * v2 m=User: a=getPerson, a user's page as seen by a visitor (the account from the "users" list,
 * a text it lacks empty, its follow counts from "follows", whether the visitor follows it and has
 * it on the blacklist, whether it signed in today, its heat level, VIP level and background);
 * a=cancelAttention, the user (userId) stops following another (id).
 */
final class V2User implements Module {

    private final Store store;

    V2User(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) throws Exception {
        switch (request.param("a")) {
            case "getPerson":
                return person(request.param("userId"), request.param("visitorId"));
            case "cancelAttention": {
                boolean removed = Friendship.unfollow(store, request.param("userId"), request.param("id"));
                Map<String, Object> answer = removed ? ApiServer.result(1, "") : ApiServer.result(0, "未关注");
                answer.put("isFollow", 0);
                return answer;
            }
            default:
                return ApiServer.result(0, "unknown action");
        }
    }

    private Map<String, Object> person(String userId, String visitorId) throws Exception {
        Map<String, Object> account = Pay.find(store.list("users"), "id", userId);
        if (account == null) {
            return ApiServer.result(0, "没有这个用户");
        }
        Map<String, Object> user = new HashMap<>();
        for (String key : new String[]{"nick", "avatar", "sex", "addr", "instruction"}) {
            if (account.get(key) != null) {
                user.put(key, account.get(key));
            } else if (!"sex".equals(key)) {
                // A text the user never gave is empty, as the page shows it.
                user.put(key, "");
            }
        }
        user.put("id", Integer.parseInt(userId));
        int attentions = 0, fans = 0;
        for (Map<String, Object> follow : snapshot("follows")) {
            attentions += userId.equals(follow.get("userId")) ? 1 : 0;
            fans += userId.equals(follow.get("attentionId")) ? 1 : 0;
        }
        user.put("attentionCount", attentions);
        user.put("fansCount", fans);
        user.put("subjectCount", Index.library(store, userId, true).size());
        user.put("storyCount", Index.library(store, userId, false).size());
        user.put("isFollow", Friendship.state(store, visitorId, userId));
        user.put("isBlack", Blacklist.has(store, visitorId, userId) ? 1 : 0);
        user.put("isSign", SignIn.signedToday(store, userId) ? 1 : 0);
        int heat = Experience.heat(store, userId);
        user.put("userRank", heat / 100);
        user.put("isHuiyuan", new Huiyuan(store).level(userId));
        Map<String, Object> background = Pay.find(store.list("backgrounds"), "userId", userId);
        if (background != null) {
            user.put("personBackImg", background.get("imgUrl"));
        }
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("user", user);
        return answer;
    }

    private List<Map<String, Object>> snapshot(String name) {
        List<Map<String, Object>> list = store.list(name);
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }
}
