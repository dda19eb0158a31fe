package server;

import java.util.HashMap;
import java.util.Map;

/**
 * v2 m=Experience: a=addTaskValue records a task a user did (its type and value) in the "tasks"
 * list. The other actions read: a user's heat and its level, the daily quests done, the sign-ins
 * (see {@link SignIn}) and the medals.
 */
final class Experience implements Module {

    private final Store store;

    Experience(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        if (!"addTaskValue".equals(request.param("a"))) {
            Object answer = read(request);
            if (answer != null) {
                return answer;
            }
            return ApiServer.result(0, "unknown action");
        }
        Map<String, Object> task = new HashMap<>();
        task.put("userId", request.param("userId"));
        task.put("type", request.param("type"));
        task.put("value", request.param("value"));
        store.list("tasks").add(task);
        return ApiServer.result(1, "");
    }

    /**
     * The reading actions (a=getUserHeat, getUserHeatValue, getUserDailyQuest, getCheckIn,
     * getMedals), or null for another action. A user's heat is the sum of the values of their
     * tasks (a task without a value counts 1); every 100 heat is a level.
     */
    private Object read(Request request) {
        String userId = request.param("userId");
        Map<String, Object> answer = ApiServer.result(1, "");
        int heat = heat(store, userId);
        switch (request.param("a")) {
            case "getUserHeat": {
                Map<String, Object> heart = new HashMap<>();
                heart.put("expCount", heat);
                heart.put("total", (heat / 100 + 1) * 100);
                answer.put("heart", heart);
                return answer;
            }
            case "getUserHeatValue": {
                answer.put("heatValue", heat);
                answer.put("level", heat / 100);
                answer.put("nextLevelValue", (heat / 100 + 1) * 100);
                java.util.List<Map<String, Object>> records = new java.util.ArrayList<>();
                for (Map<String, Object> task : tasks(userId)) {
                    Map<String, Object> record = new HashMap<>();
                    record.put("content", questName(String.valueOf(task.get("type"))));
                    record.put("value", value(task));
                    records.add(record);
                }
                answer.put("records", records);
                return answer;
            }
            case "getUserDailyQuest": {
                java.util.List<Map<String, Object>> quests = new java.util.ArrayList<>();
                for (Map<String, Object> quest : store.list("daily_quests")) {
                    Map<String, Object> item = new HashMap<>(quest);
                    String type = String.valueOf(quest.get("type"));
                    item.put("done", tasks(userId).stream().anyMatch(t -> type.equals(String.valueOf(t.get("type")))));
                    quests.add(item);
                }
                answer.put("quests", quests);
                return answer;
            }
            case "getCheckIn":
                answer.put("continuous", SignIn.continuous(store, userId));
                answer.put("signs", SignIn.signs(store, userId));
                return answer;
            case "getMedals": {
                java.util.List<Map<String, Object>> medals = new java.util.ArrayList<>();
                for (Map<String, Object> medal : store.list("medals")) {
                    Map<String, Object> item = new HashMap<>(medal);
                    item.put("get", store.list("user_medals").stream().anyMatch(m -> String.valueOf(m.get("userId")).equals(userId)
                            && String.valueOf(m.get("medalId")).equals(String.valueOf(medal.get("id")))));
                    medals.add(item);
                }
                answer.put("medals", medals);
                return answer;
            }
            default:
                return null;
        }
    }

    private java.util.List<Map<String, Object>> tasks(String userId) {
        java.util.List<Map<String, Object>> mine = new java.util.ArrayList<>();
        java.util.List<Map<String, Object>> tasks = store.list("tasks");
        synchronized (tasks) {
            for (Map<String, Object> task : tasks) {
                if (String.valueOf(userId).equals(task.get("userId"))) {
                    mine.add(task);
                }
            }
        }
        return mine;
    }

    private String questName(String type) {
        for (Map<String, Object> quest : store.list("daily_quests")) {
            if (type.equals(String.valueOf(quest.get("type")))) {
                return String.valueOf(quest.get("name"));
            }
        }
        return "任务";
    }

    private static int value(Map<String, Object> task) {
        Object value = task.get("value");
        return value == null ? 1 : Integer.parseInt(String.valueOf(value));
    }

    static int heat(Store store, String userId) {
        int heat = 0;
        java.util.List<Map<String, Object>> tasks = store.list("tasks");
        synchronized (tasks) {
            for (Map<String, Object> task : tasks) {
                if (String.valueOf(userId).equals(task.get("userId"))) {
                    heat += value(task);
                }
            }
        }
        return heat;
    }
}
