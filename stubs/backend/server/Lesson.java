package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * v2 m=Lesson: courses. The courses ("lessons": id, title, cover, price, periods) and who bought
 * which ("lesson_buys": userId, lessonId). learnRecord stores the second a user reached in a period
 * ("learn_records", one per user and course: the latest), which the lists show as viewRecord.
 * getLessonFhCoinRecord pages a user's course-coin records ("lesson_coin_records": userId, content,
 * fhCoin, createTime) with their sum as the course coins.
 */
final class Lesson implements Module {

    private final Store store;

    Lesson(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        String userId = request.param("userId");
        switch (request.param("a")) {
            case "getIndex":
                return courses(userId, false);
            case "getUserLessons":
                return courses(userId, true);
            case "learnRecord": {
                if (userId == null || find("lessons", "id", request.param("lessonId")) == null) {
                    return ApiServer.result(0, "没有这个课程");
                }
                List<Map<String, Object>> records = store.list("learn_records");
                synchronized (records) {
                    records.removeIf(r -> userId.equals(r.get("userId")) && request.param("lessonId").equals(r.get("lessonId")));
                    Map<String, Object> record = new HashMap<>();
                    record.put("userId", userId);
                    record.put("lessonId", request.param("lessonId"));
                    record.put("catalogueId", request.param("catalogueId"));
                    record.put("second", Integer.parseInt(request.param("second")));
                    records.add(record);
                }
                return ApiServer.result(1, "");
            }
            case "getLessonFhCoinRecord": {
                int pageNo = Integer.parseInt(request.param("pageNo"));
                int pageSize = Integer.parseInt(request.param("pageSize"));
                List<Map<String, Object>> mine = new ArrayList<>();
                int coins = 0;
                for (Map<String, Object> record : snapshot("lesson_coin_records")) {
                    if (String.valueOf(record.get("userId")).equals(userId)) {
                        mine.add(record);
                        coins += ((Number) record.get("fhCoin")).intValue();
                    }
                }
                Map<String, Object> answer = ApiServer.result(1, "");
                answer.put("lessonFhCoin", coins);
                int from = Math.min(mine.size(), (pageNo - 1) * pageSize);
                answer.put("lessonFhCoinRecord", new ArrayList<>(mine.subList(from, Math.min(mine.size(), from + pageSize))));
                return answer;
            }
            default:
                return ApiServer.result(0, "unknown action");
        }
    }

    private Map<String, Object> courses(String userId, boolean bought) {
        List<Map<String, Object>> lessons = new ArrayList<>();
        for (Map<String, Object> lesson : snapshot("lessons")) {
            String id = String.valueOf(lesson.get("id"));
            boolean mine = false;
            for (Map<String, Object> buy : snapshot("lesson_buys")) {
                mine |= String.valueOf(buy.get("userId")).equals(userId) && String.valueOf(buy.get("lessonId")).equals(id);
            }
            if (bought && !mine) {
                continue;
            }
            Map<String, Object> item = new HashMap<>(lesson);
            item.remove("periods");
            for (Map<String, Object> record : snapshot("learn_records")) {
                if (String.valueOf(record.get("userId")).equals(userId) && record.get("lessonId").equals(id)) {
                    Map<String, Object> period = new HashMap<>();
                    period.put("id", Integer.parseInt((String) record.get("catalogueId")));
                    period.put("second", record.get("second"));
                    @SuppressWarnings("unchecked")
                    List<Map<String, Object>> periods = (List<Map<String, Object>>) lesson.get("periods");
                    for (Map<String, Object> p : periods) {
                        if (String.valueOf(p.get("id")).equals(record.get("catalogueId"))) {
                            period.put("title", p.get("title"));
                        }
                    }
                    item.put("viewRecord", period);
                }
            }
            lessons.add(item);
        }
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("lessons", lessons);
        return answer;
    }

    private Map<String, Object> find(String list, String key, String value) {
        return Pay.find(store.list(list), key, value);
    }

    private List<Map<String, Object>> snapshot(String name) {
        List<Map<String, Object>> list = store.list(name);
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }
}
