package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * v3 /signIn: signIn, the user's daily sign-in, kept in the "signs" list (userId, date, value).
 * Once a day: a second sign-in the same day answers status 23. Each sign-in gives 5 heat (recorded
 * as a "sign" task, see {@link Experience}) and the answer tells the days signed in a row.
 */
final class SignIn implements Module {

    static final int VALUE = 5;

    private final Store store;

    SignIn(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        if (!"signIn".equals(request.action())) {
            return ApiServer.result(0, "unknown action");
        }
        String userId = request.param("userId");
        if (userId == null || "-1".equals(userId)) {
            return ApiServer.result(0, "请先登录");
        }
        List<Map<String, Object>> signs = store.list("signs");
        synchronized (signs) {
            if (signedToday(store, userId)) {
                return ApiServer.result(23, "今天已签到");
            }
            Map<String, Object> sign = new HashMap<>();
            sign.put("userId", userId);
            sign.put("date", LocalDate.now().toString());
            sign.put("value", VALUE);
            signs.add(sign);
        }
        Map<String, Object> task = new HashMap<>();
        task.put("userId", userId);
        task.put("type", "sign");
        task.put("value", String.valueOf(VALUE));
        store.list("tasks").add(task);
        Map<String, Object> answer = ApiServer.result(1, "签到成功");
        Map<String, Object> result = new HashMap<>();
        result.put("continuous", continuous(store, userId));
        result.put("value", VALUE);
        answer.put("sign", result);
        return answer;
    }

    static List<Map<String, Object>> signs(Store store, String userId) {
        List<Map<String, Object>> mine = new ArrayList<>();
        List<Map<String, Object>> signs = store.list("signs");
        synchronized (signs) {
            for (Map<String, Object> sign : signs) {
                if (sign.get("userId").equals(userId)) {
                    mine.add(sign);
                }
            }
        }
        return mine;
    }

    static boolean signedToday(Store store, String userId) {
        String today = LocalDate.now().toString();
        return signs(store, userId).stream().anyMatch(s -> today.equals(s.get("date")));
    }

    /**
     * The days signed in a row up to today (or up to yesterday, when today is not signed yet).
     */
    static int continuous(Store store, String userId) {
        List<Map<String, Object>> mine = signs(store, userId);
        LocalDate day = LocalDate.now();
        if (!signedToday(store, userId)) {
            day = day.minusDays(1);
        }
        int count = 0;
        while (true) {
            String date = day.toString();
            if (mine.stream().noneMatch(s -> date.equals(s.get("date")))) {
                return count;
            }
            count++;
            day = day.minusDays(1);
        }
    }
}
