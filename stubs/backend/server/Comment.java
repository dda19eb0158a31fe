package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Comments on anything (targetType and targetValue: 5 is an episode), kept in the "comments" list
 * with their author. v2 m=CommentOther a=getOtherComments pages them newest first with the
 * author's nick, avatar, VIP and rank; v3 /comment/addComment adds one (an optional repliedId
 * and repComId answer a user's comment, kept as repContent: @{"uid":ID,"nick":"NICK"}:TEXT, the
 * mention form of the content) and /comment/delComment takes back one of the user's own.
 */
final class Comment implements Module {

    private final Store store;

    Comment(Store store) {
        this.store = store;
    }

    /** How many comments the target has. */
    static int count(Store store, String targetType, String targetValue) {
        int count = 0;
        List<Map<String, Object>> comments = store.list("comments");
        synchronized (comments) {
            for (Map<String, Object> c : comments) {
                if (targetType.equals(c.get("targetType")) && String.valueOf(targetValue).equals(c.get("targetValue"))) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public Object handle(Request r) {
        String action = r.path.endsWith("interface.php") ? r.param("a") : r.action();
        switch (String.valueOf(action)) {
            case "getOtherComments":
                return list(r);
            case "addComment":
                return add(r);
            case "delComment":
                return delete(r);
            default:
                return ApiServer.result(0, "unknown action");
        }
    }

    private Object list(Request r) {
        List<Map<String, Object>> found = new ArrayList<>();
        List<Map<String, Object>> comments = store.list("comments");
        synchronized (comments) {
            for (Map<String, Object> c : comments) {
                if (String.valueOf(r.param("targetType")).equals(c.get("targetType"))
                        && String.valueOf(r.param("targetValue")).equals(c.get("targetValue"))) {
                    found.add(0, c);
                }
            }
        }
        int pageNo = Math.max(1, SpiderVideo.num(r.param("pageNo")));
        int pageSize = r.param("pageSize") == null ? 12 : Math.max(1, SpiderVideo.num(r.param("pageSize")));
        int from = Math.min(found.size(), (pageNo - 1) * pageSize);
        int to = Math.min(found.size(), from + pageSize);
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map<String, Object> c : found.subList(from, to)) {
            Map<String, Object> item = new HashMap<>(c);
            Map<String, Object> author = Users.find(store, String.valueOf(c.get("userId")));
            Map<String, Object> user = new HashMap<>();
            user.put("id", SpiderVideo.num(c.get("userId")));
            if (author != null) {
                user.put("nick", author.get("nick"));
                user.put("avatar", author.get("avatar"));
                user.put("userRank", author.get("userRank"));
            }
            user.put("vip", Pay.find(store.list("vips"), "userId", String.valueOf(c.get("userId"))) == null ? 0 : 1);
            item.put("user", user);
            page.add(item);
        }
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("otherComments", page);
        answer.put("nextPage", to < found.size());
        return answer;
    }

    private Object add(Request r) {
        String userId = r.param("userId");
        String content = r.param("content");
        if (userId == null || Users.find(store, userId) == null) {
            return ApiServer.result(0, "请先登录");
        }
        if (content == null || content.trim().isEmpty()) {
            return ApiServer.result(0, "评论内容不能为空");
        }
        Map<String, Object> c = new HashMap<>();
        List<Map<String, Object>> comments = store.list("comments");
        synchronized (comments) {
            long id = 1;
            for (Map<String, Object> old : comments) {
                id = Math.max(id, SpiderVideo.num(old.get("id")) + 1);
            }
            c.put("id", String.valueOf(id));
            c.put("userId", userId);
            c.put("targetType", String.valueOf(r.param("targetType")));
            c.put("targetValue", String.valueOf(r.param("targetValue")));
            c.put("content", content);
            c.put("repliedId", r.param("repliedId"));
            c.put("repComId", r.param("repComId"));
            Map<String, Object> replied = Pay.find(comments, "id", String.valueOf(r.param("repComId")));
            Map<String, Object> repliedUser = Users.find(store, String.valueOf(r.param("repliedId")));
            if (replied != null && repliedUser != null) {
                // The replied comment as the lists show it: a mention of its author, then its text.
                c.put("repContent", "@{\"uid\":" + repliedUser.get("id") + ",\"nick\":\"" + repliedUser.get("nick")
                        + "\"}:" + replied.get("content"));
            }
            c.put("atIds", r.param("atIds"));
            c.put("commentType", 0);
            c.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            comments.add(c);
        }
        Map<String, Object> answer = ApiServer.result(1, "评论成功");
        answer.put("comId", c.get("id"));
        return answer;
    }

    /** Only the comment's author can delete it. */
    private Object delete(Request r) {
        List<Map<String, Object>> comments = store.list("comments");
        synchronized (comments) {
            for (Map<String, Object> c : comments) {
                if (String.valueOf(c.get("id")).equals(r.param("commentId"))) {
                    if (!String.valueOf(c.get("userId")).equals(r.param("userId"))) {
                        return ApiServer.result(0, "只能删除自己的评论");
                    }
                    comments.remove(c);
                    return ApiServer.result(1, "删除成功");
                }
            }
        }
        return ApiServer.result(0, "评论不存在");
    }
}
