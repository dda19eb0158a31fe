/*
 * Serves the red-packet event from the first record of the in-memory "red_packet_events" list.
 * Receiving removes the first amount while holding a lock on that list, records a receipt and adds
 * the amount to the user's "balances" record. A user who already has a receipt is refused, so each
 * user gets at most one packet.
 */
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The red-packet event ("red_packet_events", the first record: status 1 running, 2 counting down
 * "time" seconds, 3 waiting; isActTime, over; the amounts of the packets left). v2 m=RedPride
 * a=showTime answers the event's state; m=Pay a=getRedPacket answers whether the user can take a
 * packet, a=receiveRedPacket takes the next one: it is recorded in "red_packet_receipts" and its
 * amount added to the user's coins ("balances": userId, fhCoin). One packet a user.
 */
final class RedPride implements Module {

    private final Store store;

    RedPride(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        List<Map<String, Object>> events = store.list("red_packet_events");
        Map<String, Object> event = events.isEmpty() ? null : events.get(0);
        String userId = request.param("userId");
        switch (Works.text(request.param("a"))) {
            case "showTime": {
                if (event == null) {
                    return ApiServer.result(41, "没有红包活动");
                }
                Map<String, Object> answer = ApiServer.result(Works.number(event.get("status"), 41), "");
                answer.put("isActTime", event.get("isActTime"));
                answer.put("over", event.get("over"));
                answer.put("time", event.get("time"));
                return answer;
            }
            case "getRedPacket":
                return state(event, userId);
            case "receiveRedPacket":
                synchronized (events) {
                    Map<String, Object> answer = state(event, userId);
                    if (Works.number(answer.get("status"), 0) != 1) {
                        return answer;
                    }
                    List<Object> amounts = new ArrayList<>((List<?>) event.get("amounts"));
                    int money = Works.number(amounts.remove(0), 0);
                    event.put("amounts", amounts);
                    Map<String, Object> receipt = new HashMap<>();
                    receipt.put("userId", userId);
                    receipt.put("money", money);
                    store.list("red_packet_receipts").add(receipt);
                    addCoins(userId, money);
                    answer = ApiServer.result(1, "抢到红包");
                    answer.put("money", money);
                    return answer;
                }
            default:
                return ApiServer.result(0, "unknown action");
        }
    }

    private Map<String, Object> state(Map<String, Object> event, String userId) {
        if (event == null || Works.number(event.get("status"), 0) != 1) {
            return ApiServer.result(0, "红包活动还没有开始");
        }
        Map<String, Object> receipt = Works.find(store, "red_packet_receipts", "userId", userId);
        if (receipt != null) {
            Map<String, Object> answer = ApiServer.result(2, "你已经抢过红包了");
            answer.put("money", receipt.get("money"));
            return answer;
        }
        Object amounts = event.get("amounts");
        if (!(amounts instanceof List) || ((List<?>) amounts).isEmpty()) {
            return ApiServer.result(0, "红包已经抢完了");
        }
        return ApiServer.result(1, "红包活动进行中，快来抢吧");
    }

    private void addCoins(String userId, int money) {
        List<Map<String, Object>> balances = store.list("balances");
        synchronized (balances) {
            Map<String, Object> balance = Works.find(store, "balances", "userId", userId);
            if (balance == null) {
                balance = new HashMap<>();
                balance.put("userId", userId);
                balance.put("fhCoin", 0);
                balances.add(balance);
            }
            balance.put("fhCoin", Works.number(balance.get("fhCoin"), 0) + money);
        }
    }
}
