package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * v2 m=Club and m=ClubMsg: clubs ("clubs": id, name, content, the leader userId, status 1 open
 * or 0 applied for), their members ("club_members": clubId, userId), join applications
 * ("club_applies": id, clubId, userId, inviterId, reason, state 0 pending / 1 accepted / 2
 * rejected), impression tags ("club_impress") and posts ("club_articles": id, clubId, userId,
 * content, createTime, orderBy 1 pinned). Only the leader pins, deletes others' posts, removes
 * members, answers applications and hands the club over; a user leads or joins one club at most
 * once.
 */
final class Club implements Module {

    private final Store store;

    Club(Store store) {
        this.store = store;
    }

    private static String t(Object o) {
        return WorkViews.text(o);
    }

    private Map<String, Object> club(Object id) {
        return WorkViews.find(store, "clubs", "id", id);
    }

    private boolean member(Object clubId, Object userId) {
        return WorkViews.count(store, "club_members", "clubId", t(clubId), "userId", t(userId)) > 0;
    }

    private boolean leader(Map<String, Object> club, Object userId) {
        return club != null && t(club.get("userId")).equals(t(userId));
    }

    /** The club as a user sees it: counts, membership and the state of the user's application. */
    private Map<String, Object> view(Map<String, Object> club, String userId) {
        Map<String, Object> v = new HashMap<>(club);
        Object id = club.get("id");
        v.put("memberCount", WorkViews.count(store, "club_members", "clubId", t(id), null, null));
        List<Map<String, Object>> articles = WorkViews.where(store, "club_articles", "clubId", t(id));
        v.put("articleCount", articles.size());
        int likes = 0;
        for (Map<String, Object> a : articles) {
            likes += WorkViews.count(store, "target_likes", "targetValue", a.get("id"), "targetType", "1");
        }
        v.put("likeCount", likes);
        v.put("pop", likes + articles.size());
        boolean isMember = member(id, userId);
        v.put("isMember", isMember ? 1 : 0);
        boolean applied = false;
        for (Map<String, Object> a : WorkViews.where(store, "club_applies", "clubId", t(id))) {
            applied |= t(a.get("userId")).equals(userId) && WorkViews.number(a.get("state")) == 0;
        }
        v.put("joinStatus", isMember ? 2 : applied ? 1 : 0);
        return v;
    }

    private List<Map<String, Object>> views(List<Map<String, Object>> clubs, String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : clubs) {
            out.add(view(c, userId));
        }
        return out;
    }

    private List<Map<String, Object>> openClubs() {
        return WorkViews.where(store, "clubs", "status", 1);
    }

    private Map<String, Object> ok(String msg) {
        return ApiServer.result(1, msg);
    }

    @Override
    public Object handle(Request request) {
        String userId = request.param("userId");
        String clubId = request.param("clubId");
        Map<String, Object> answer;
        switch (t(request.param("a"))) {
            case "getClub": {
                Map<String, Object> club = club(clubId);
                if (club == null) {
                    return ApiServer.result(0, "社团不存在");
                }
                answer = ok("");
                answer.put("clubRow", view(club, userId));
                return answer;
            }
            case "getClubs":
            case "getClubRank": {
                List<Map<String, Object>> all = views(openClubs(), userId);
                if ("getClubRank".equals(request.param("a"))) {
                    all.sort((x, y) -> WorkViews.number(y.get("pop")) - WorkViews.number(x.get("pop")));
                }
                answer = ok("");
                answer.put("count", all.size());
                answer.put("clubRows", WorkViews.page(all, request));
                return answer;
            }
            case "getMyClubs": {
                Map<String, Object> created = null;
                List<Map<String, Object>> joined = new ArrayList<>();
                for (Map<String, Object> c : store.list("clubs")) {
                    if (t(c.get("userId")).equals(userId)) {
                        created = view(c, userId);
                    } else if (member(c.get("id"), userId)) {
                        joined.add(view(c, userId));
                    }
                }
                Map<String, Object> rows = new HashMap<>();
                rows.put("count", joined.size());
                rows.put("jRows", joined);
                answer = ok("");
                answer.put("createClub", created);
                answer.put("joinRows", rows);
                return answer;
            }
            case "getClubMembers": {
                Map<String, Object> club = club(clubId);
                if (club == null) {
                    return ApiServer.result(0, "社团不存在");
                }
                List<Map<String, Object>> rows = new ArrayList<>();
                rows.add(WorkViews.user(store, club.get("userId"), null, userId));
                for (Map<String, Object> m : WorkViews.where(store, "club_members", "clubId", clubId)) {
                    if (!t(m.get("userId")).equals(t(club.get("userId")))) {
                        rows.add(WorkViews.user(store, m.get("userId"), null, userId));
                    }
                }
                answer = ok("");
                answer.put("count", rows.size());
                answer.put("clubRows", WorkViews.page(rows, request));
                return answer;
            }
            case "applyJoin": {
                Map<String, Object> club = club(clubId);
                if (club == null) {
                    return ApiServer.result(0, "社团不存在");
                }
                if (member(clubId, userId)) {
                    return ApiServer.result(0, "已是社团成员");
                }
                for (Map<String, Object> a : WorkViews.where(store, "club_applies", "clubId", clubId)) {
                    if (t(a.get("userId")).equals(userId) && WorkViews.number(a.get("state")) == 0) {
                        return ApiServer.result(0, "已申请过");
                    }
                }
                Map<String, Object> apply = new HashMap<>();
                apply.put("id", WorkViews.nextId(store, "club_applies", 1));
                apply.put("clubId", WorkViews.number(clubId));
                apply.put("userId", userId);
                apply.put("inviterId", request.param("inviterId"));
                apply.put("reason", request.param("reason"));
                apply.put("state", 0);
                apply.put("createTime", WorkViews.now());
                store.list("club_applies").add(apply);
                return ok("已发送");
            }
            case "acceptJoin":
            case "rejectJoin": {
                Map<String, Object> apply = WorkViews.find(store, "club_applies", "id", request.param("applyId"));
                if (apply == null || WorkViews.number(apply.get("state")) != 0) {
                    return ApiServer.result(0, "申请不存在");
                }
                if (!leader(club(apply.get("clubId")), userId)) {
                    return ApiServer.result(0, "只有社长能处理申请");
                }
                boolean accept = "acceptJoin".equals(request.param("a"));
                apply.put("state", accept ? 1 : 2);
                if (accept && !member(apply.get("clubId"), apply.get("userId"))) {
                    Map<String, Object> m = new HashMap<>();
                    m.put("clubId", apply.get("clubId"));
                    m.put("userId", apply.get("userId"));
                    store.list("club_members").add(m);
                }
                return ok(accept ? "已同意" : "已拒绝");
            }
            case "quitClub": {
                Map<String, Object> club = club(clubId);
                if (leader(club, userId)) {
                    return ApiServer.result(0, "社长不能退出社团，请先转让");
                }
                if (!member(clubId, userId)) {
                    return ApiServer.result(0, "不是社团成员");
                }
                store.list("club_members").removeIf(m -> t(m.get("clubId")).equals(clubId) && t(m.get("userId")).equals(userId));
                return ok("退出成功");
            }
            case "removeMember": {
                Map<String, Object> club = club(clubId);
                String memberId = request.param("memberId");
                if (!leader(club, userId)) {
                    return ApiServer.result(0, "只有社长能移除成员");
                }
                if (t(club.get("userId")).equals(memberId) || !member(clubId, memberId)) {
                    return ApiServer.result(0, "不能移除该成员");
                }
                store.list("club_members").removeIf(m -> t(m.get("clubId")).equals(clubId) && t(m.get("userId")).equals(memberId));
                return ok("移除成功");
            }
            case "transferClub": {
                Map<String, Object> club = club(clubId);
                String memberId = request.param("memberId");
                if (!leader(club, userId)) {
                    return ApiServer.result(0, "只有社长能转让社团");
                }
                if (!member(clubId, memberId) || t(memberId).equals(userId)) {
                    return ApiServer.result(0, "只能转让给社团成员");
                }
                club.put("userId", WorkViews.number(memberId));
                return ok("转让成功");
            }
            case "createClubApply": {
                String name = request.param("name");
                if (name == null || name.trim().isEmpty()) {
                    return ApiServer.result(0, "社团名称不能为空");
                }
                for (Map<String, Object> c : store.list("clubs")) {
                    if (t(c.get("userId")).equals(userId)) {
                        return ApiServer.result(0, "每人只能创建一个社团");
                    }
                    if (t(c.get("name")).equals(name.trim())) {
                        return ApiServer.result(0, "社团名称已存在");
                    }
                }
                Map<String, Object> club = new HashMap<>();
                club.put("id", WorkViews.nextId(store, "clubs", 1001));
                club.put("name", name.trim());
                club.put("content", request.param("content"));
                club.put("userId", WorkViews.number(userId));
                club.put("createTime", WorkViews.now());
                club.put("status", 0);
                store.list("clubs").add(club);
                Map<String, Object> m = new HashMap<>();
                m.put("clubId", club.get("id"));
                m.put("userId", WorkViews.number(userId));
                store.list("club_members").add(m);
                return ok("申请已提交");
            }
            case "getClubImpress": {
                answer = ok("");
                answer.put("clubImpress", WorkViews.where(store, "club_impress", "clubId", clubId));
                return answer;
            }
            case "addClubImpress": {
                String content = request.param("content");
                if (!member(clubId, userId)) {
                    return ApiServer.result(0, "只有社团成员能添加印象");
                }
                if (content == null || content.trim().isEmpty()) {
                    return ApiServer.result(0, "印象不能为空");
                }
                Map<String, Object> tag = new HashMap<>();
                tag.put("id", WorkViews.nextId(store, "club_impress", 1));
                tag.put("clubId", WorkViews.number(clubId));
                tag.put("userId", WorkViews.number(userId));
                tag.put("content", content.trim());
                store.list("club_impress").add(tag);
                return ok("添加成功");
            }
            case "delClubImpress": {
                Map<String, Object> tag = WorkViews.find(store, "club_impress", "id", request.param("impressId"));
                if (tag == null) {
                    return ApiServer.result(0, "印象不存在");
                }
                if (!leader(club(tag.get("clubId")), userId)) {
                    return ApiServer.result(0, "只有社长能删除印象");
                }
                store.list("club_impress").remove(tag);
                return ok("删除成功");
            }
            case "addArticle": {
                String content = request.param("content");
                if (!member(clubId, userId)) {
                    return ApiServer.result(0, "加入社团后才能发帖");
                }
                if (content == null || content.trim().isEmpty()) {
                    return ApiServer.result(0, "内容不能为空");
                }
                Map<String, Object> article = new HashMap<>();
                article.put("id", WorkViews.nextId(store, "club_articles", 5001));
                article.put("clubId", WorkViews.number(clubId));
                article.put("userId", WorkViews.number(userId));
                article.put("content", content);
                article.put("createTime", WorkViews.now());
                article.put("orderBy", 0);
                store.list("club_articles").add(article);
                answer = ok("发帖成功");
                answer.put("id", article.get("id"));
                return answer;
            }
            case "getClubArticles": {
                Map<String, Object> club = club(clubId);
                List<Map<String, Object>> all = new ArrayList<>();
                for (Map<String, Object> a : WorkViews.where(store, "club_articles", "clubId", clubId)) {
                    Map<String, Object> v = new HashMap<>(a);
                    v.put("user", WorkViews.user(store, a.get("userId"), null, userId));
                    v.put("likeCount", WorkViews.count(store, "target_likes", "targetValue", a.get("id"), "targetType", "1"));
                    v.put("isLike", WorkViews.liked(store, userId, "1", a.get("id")) ? 1 : 0);
                    v.put("commentCount", WorkViews.count(store, "bbs_comments", "parentId", a.get("id"), null, null));
                    v.put("isProprieter", leader(club, a.get("userId")) ? 1 : 0);
                    all.add(v);
                }
                all.sort((x, y) -> {
                    int pin = WorkViews.number(y.get("orderBy")) - WorkViews.number(x.get("orderBy"));
                    return pin != 0 ? pin : t(y.get("createTime")).compareTo(t(x.get("createTime")));
                });
                answer = ok("");
                answer.put("count", all.size());
                answer.put("clubArticles", WorkViews.page(all, request));
                return answer;
            }
            case "stickArticle":
            case "cancelStickArticle":
            case "delArticle": {
                Map<String, Object> article = WorkViews.find(store, "club_articles", "id", request.param("articleId"));
                if (article == null) {
                    return ApiServer.result(0, "帖子不存在");
                }
                boolean lead = leader(club(article.get("clubId")), userId);
                if ("delArticle".equals(request.param("a"))) {
                    if (!lead && !t(article.get("userId")).equals(userId)) {
                        return ApiServer.result(0, "无权删除");
                    }
                    store.list("club_articles").remove(article);
                    return ok("删除成功");
                }
                if (!lead) {
                    return ApiServer.result(0, "只有社长能置顶");
                }
                article.put("orderBy", "stickArticle".equals(request.param("a")) ? 1 : 0);
                return ok("");
            }
            case "getClubMsgByType": {
                List<Map<String, Object>> msgs = new ArrayList<>();
                for (Map<String, Object> a : store.list("club_applies")) {
                    Map<String, Object> club = club(a.get("clubId"));
                    Map<String, Object> applicant = WorkViews.user(store, a.get("userId"), null, userId);
                    Map<String, Object> msg = new HashMap<>();
                    msg.put("id", a.get("id"));
                    msg.put("clubId", a.get("clubId"));
                    msg.put("createTime", a.get("createTime"));
                    msg.put("state", a.get("state"));
                    if (leader(club, userId)) {
                        msg.put("msgType", 5);
                        msg.put("applyId", a.get("id"));
                        msg.put("fromUserId", a.get("userId"));
                        msg.put("content", t(applicant.get("nick")) + " 申请加入 " + t(club.get("name")) + "：" + t(a.get("reason")));
                        msgs.add(msg);
                    } else if (t(a.get("userId")).equals(userId) && WorkViews.number(a.get("state")) != 0) {
                        msg.put("msgType", 6);
                        msg.put("content", t(club == null ? "" : club.get("name")) + (WorkViews.number(a.get("state")) == 1 ? " 同意了你的申请" : " 拒绝了你的申请"));
                        msgs.add(msg);
                    }
                }
                answer = ok("");
                answer.put("clubMsgs", msgs);
                return answer;
            }
            default:
                return ApiServer.result(0, "unknown action");
        }
    }
}
