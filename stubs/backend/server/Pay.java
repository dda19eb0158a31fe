package server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * v2 m=Pay and the /v4/pay/order host path: a user's coins, kept in the "balances" list as userId
 * and fhCoin (a user without a record has 0), and recharge orders in the "orders" list. An order is
 * created unpaid; only a payment would mark it paid, and the billing stand-in never pays, so
 * getOrderInfo answers status 0 and the balance stays. getRedPacket and receiveRedPacket are the
 * red-packet event's ({@link RedPride}). payRecord pays coins for something the app unlocks
 * ("pay_records").
 */
final class Pay implements Module {

    private final Store store;

    Pay(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        String action = request.path.startsWith("/v4/") ? request.action() : request.param("a");
        switch (action) {
            case "getUserBalance": {
                Map<String, Object> answer = ApiServer.result(1, "");
                Map<String, Object> balance = new HashMap<>();
                balance.put("fhCoin", String.valueOf(coins(store, request.param("userId"))));
                answer.put("userBalance", balance);
                return answer;
            }
            case "wallet_createFhCoinOrder": {
                Map<String, Object> offer = find(store.list("coin_offers"), "id", request.param("coinId"));
                if (offer == null) {
                    return ApiServer.result(0, "没有这个商品");
                }
                Map<String, Object> order = new HashMap<>(offer);
                order.put("orderCode", UUID.randomUUID().toString().replace("-", ""));
                order.put("userId", request.param("userId"));
                order.put("paid", false);
                order.put("orderInfo", "out_trade_no=" + order.get("orderCode") + "&total_fee=" + offer.get("price"));
                store.list("orders").add(order);
                Map<String, Object> answer = ApiServer.result(1, "");
                answer.put("order", order);
                return answer;
            }
            case "payRecord": {
                // Pays coins for something unlocked in the app (type, e.g. makeFace), from the
                // user's balance only when it covers the money.
                String userId = request.param("userId");
                int money = Integer.parseInt(request.param("money"));
                if (userId == null || "-1".equals(userId) || !spend(store, userId, money)) {
                    return ApiServer.result(0, "凤币不足");
                }
                Map<String, Object> record = new HashMap<>();
                record.put("userId", userId);
                record.put("money", money);
                record.put("type", request.param("type"));
                store.list("pay_records").add(record);
                Map<String, Object> answer = ApiServer.result(1, "支付成功");
                answer.put("fhCoin", coins(store, userId));
                return answer;
            }
            case "getOrderInfo": {
                Map<String, Object> order = find(store.list("orders"), "orderCode", request.param("orderCode"));
                if (order == null) {
                    return ApiServer.result(0, "没有这个订单");
                }
                return Boolean.TRUE.equals(order.get("paid")) ? ApiServer.result(1, "已支付") : ApiServer.result(0, "未支付");
            }
            case "getRedPacket":
            case "receiveRedPacket":
                return new RedPride(store).handle(request);
            default:
                return ApiServer.result(0, "unknown action");
        }
    }

    /**
     * The record of the list whose key holds the value (compared as text), or null.
     */
    static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
        synchronized (list) {
            for (Map<String, Object> record : list) {
                if (String.valueOf(record.get(key)).equals(value)) {
                    return record;
                }
            }
        }
        return null;
    }

    /**
     * The user's coins.
     */
    static int coins(Store store, String userId) {
        Map<String, Object> balance = find(store.list("balances"), "userId", userId);
        return balance == null ? 0 : ((Number) balance.get("fhCoin")).intValue();
    }

    /**
     * Takes the price from the user's coins when they cover it; false (and nothing taken) when not.
     */
    static boolean spend(Store store, String userId, int price) {
        List<Map<String, Object>> balances = store.list("balances");
        synchronized (balances) {
            int coins = coins(store, userId);
            if (price > coins) {
                return false;
            }
            Map<String, Object> balance = find(balances, "userId", userId);
            if (balance == null) {
                balance = new HashMap<>();
                balance.put("userId", userId);
                balances.add(balance);
            }
            balance.put("fhCoin", coins - price);
            return true;
        }
    }
}
