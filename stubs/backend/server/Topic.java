package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * v2 m=Topic: getTopics lists the topics ("topics": id, content the bare name, pyContent its intro,
 * icon, backImg, hot, and worksCount: the works its page lists, counted by Search), searchTopics
 * those whose name holds the text, getFoundTopics the hot ones of the discover tab (topic),
 * getTopic the one of that name (a topic page's header).
 */
final class Topic implements Module {

    private final Store store;

    Topic(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        String action = WorkViews.text(request.param("a"));
        List<Map<String, Object>> topics = new ArrayList<>();
        for (Map<String, Object> topic : store.list("topics")) {
            boolean take;
            switch (action) {
                case "getTopic":
                    take = WorkViews.text(topic.get("content")).equals(WorkViews.text(request.param("name")));
                    break;
                case "getTopics":
                    take = true;
                    break;
                case "searchTopics":
                    take = WorkViews.text(topic.get("content")).contains(WorkViews.text(request.param("content")));
                    break;
                case "getFoundTopics":
                    take = Boolean.TRUE.equals(topic.get("hot"));
                    break;
                default:
                    return ApiServer.result(0, "unknown action");
            }
            if (take) {
                topic = new HashMap<>(topic);
                topic.put("worksCount", new Search(store).works(WorkViews.text(topic.get("content")), false).size());
                topics.add(topic);
            }
        }
        Map<String, Object> answer = ApiServer.result(1, "");
        if ("getTopic".equals(action)) {
            answer.put("topic", topics.isEmpty() ? null : topics.get(0));
            return answer;
        }
        answer.put("topic", "getFoundTopics".equals(action) ? topics : WorkViews.page(topics, request));
        return answer;
    }
}
