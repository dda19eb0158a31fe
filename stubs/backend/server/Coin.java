package server;

import java.util.ArrayList;
import java.util.Map;

/**
 * v2 m=Coin: a=getCoins lists the coin shop's recharge offers (the "coin_offers" list).
 */
final class Coin implements Module {

    private final Store store;

    Coin(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        if (!"getCoins".equals(request.param("a"))) {
            return ApiServer.result(0, "unknown action");
        }
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("coins", new ArrayList<>(store.list("coin_offers")));
        return answer;
    }
}
