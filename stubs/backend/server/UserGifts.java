package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * v2 m=Gift (beside the gift shop): a=getUserGifts lists the gifts a user received (the "user_gifts" list: userId, name,
 * count).
 */
final class UserGifts implements Module {

    private final Store store;

    UserGifts(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        if (!"getUserGifts".equals(request.param("a"))) {
            return ApiServer.result(0, "unknown action");
        }
        List<Map<String, Object>> gifts = new ArrayList<>();
        for (Map<String, Object> gift : store.list("user_gifts")) {
            if (String.valueOf(gift.get("userId")).equals(request.param("userId"))) {
                gifts.add(gift);
            }
        }
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("gifts", gifts);
        return answer;
    }
}
