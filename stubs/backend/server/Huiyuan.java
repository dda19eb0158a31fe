package server;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * v3 /huiyuan: VIP. getVipStatus answers the user's profile (nick, avatar, sex, V mark) from "users"
 * with the level. A user's level and end time are kept in the "vips" list (userId, level,
 * endTime); the monthly price of a level in "vip_prices". getVipPrice tells the price of a level
 * and term, the user's coins and the end time it would give; buyHuiyuan takes the price from the
 * user's coins only when they cover it, then sets the level and extends the end time (a renewal of
 * the same level from its end, a new or other level from now). Months 1, 3, 6, 12 cost 1, 3, 6, 12
 * times the monthly price.
 */
final class Huiyuan implements Module {

    private final Store store;

    Huiyuan(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) throws Exception {
        String userId = request.param("userId");
        switch (request.action()) {
            case "getVipStatus": {
                Map<String, Object> answer = ApiServer.result(1, "");
                Map<String, Object> user = new HashMap<>();
                Map<String, Object> stored = Users.find(store, userId);
                for (String key : new String[]{"nick", "avatar", "sex", "vip"}) {
                    if (stored != null && stored.get(key) != null) {
                        user.put(key, stored.get(key));
                    }
                }
                user.put("id", Integer.parseInt(userId));
                user.put("isHuiyuan", level(userId));
                answer.put("user", user);
                answer.put("vipStatus", status(userId));
                Map<String, Object> price = new HashMap<>();
                price.put("vip1", monthPrice(1));
                price.put("vip2", monthPrice(2));
                answer.put("vipPrice", price);
                return answer;
            }
            case "getVipPrice": {
                int level = Integer.parseInt(request.param("level"));
                int month = Integer.parseInt(request.param("month"));
                Map<String, Object> answer = ApiServer.result(1, "");
                answer.put("level", level);
                answer.put("price", monthPrice(level) * month);
                answer.put("fhCoin", Pay.coins(store, userId));
                answer.put("endTime", newEnd(userId, level, month));
                return answer;
            }
            case "buyHuiyuan": {
                int level = Integer.parseInt(request.param("level"));
                int month = Integer.parseInt(request.param("month"));
                if (monthPrice(level) <= 0 || month <= 0) {
                    return ApiServer.result(0, "参数错误");
                }
                String end = newEnd(userId, level, month);
                if (!Pay.spend(store, userId, monthPrice(level) * month)) {
                    return ApiServer.result(2, "锋绘币不足");
                }
                Map<String, Object> vip = Pay.find(store.list("vips"), "userId", userId);
                if (vip == null) {
                    vip = new HashMap<>();
                    vip.put("userId", userId);
                    store.list("vips").add(vip);
                }
                vip.put("level", level);
                vip.put("endTime", end);
                return ApiServer.result(1, "购买成功");
            }
            default:
                return ApiServer.result(0, "unknown action");
        }
    }

    private int monthPrice(int level) {
        Map<String, Object> price = Pay.find(store.list("vip_prices"), "level", String.valueOf(level));
        return price == null ? 0 : ((Number) price.get("monthPrice")).intValue();
    }

    /**
     * The user's level now: 0 without VIP or once it has ended.
     */
    int level(String userId) throws Exception {
        Map<String, Object> vip = Pay.find(store.list("vips"), "userId", userId);
        if (vip == null || format().parse((String) vip.get("endTime")).getTime() < System.currentTimeMillis()) {
            return 0;
        }
        return ((Number) vip.get("level")).intValue();
    }

    private Map<String, Object> status(String userId) throws Exception {
        Map<String, Object> status = new HashMap<>();
        int level = level(userId);
        status.put("level", level);
        Map<String, Object> vip = Pay.find(store.list("vips"), "userId", userId);
        status.put("endTime", level == 0 ? "" : vip.get("endTime"));
        return status;
    }

    private String newEnd(String userId, int level, int month) throws Exception {
        Calendar end = Calendar.getInstance();
        if (level(userId) == level) {
            end.setTime(format().parse((String) Pay.find(store.list("vips"), "userId", userId).get("endTime")));
        }
        end.add(Calendar.MONTH, month);
        return format().format(end.getTime());
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    }
}
