/*
 * Picks the action from the path for /v3/ requests and from the a parameter otherwise, then serves
 * both actions from the shared Store. sendGift answers status 2 without logging when payment
 * fails, and returns the new comment's id, text and time as cid, content and time.
 */
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * v2 m=Gift: getGifts lists the gifts ("gifts": id, name, price). v3 /gift: sendGift gives a gift
 * to a work's author: the price (times count) comes from the giver's coins only when they cover
 * it; the gift is logged ("gift_log") and shows as a comment of type 2 on the work.
 */
final class Gift implements Module {

    private final Store store;

    Gift(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        String action = request.path.startsWith("/v3/") ? request.action() : WorkViews.text(request.param("a"));
        switch (action) {
            case "getGifts": {
                Map<String, Object> answer = ApiServer.result(1, "");
                answer.put("gifts", new ArrayList<>(store.list("gifts")));
                return answer;
            }
            case "sendGift": {
                Map<String, Object> gift = WorkViews.find(store, "gifts", "id", request.param("giftId"));
                Map<String, Object> work = WorkViews.find(store, "works", "id", request.param("statusId"));
                if (gift == null || work == null) {
                    return ApiServer.result(0, "礼物或作品不存在");
                }
                String giver = request.param("giverId");
                int count = Math.max(1, WorkViews.number(request.param("count")));
                if (!WorkViews.pay(store, giver, WorkViews.number(gift.get("price")) * count)) {
                    return ApiServer.result(2, "锋绘币不足");
                }
                Map<String, Object> log = new HashMap<>();
                log.put("giverId", giver);
                log.put("receiveId", request.param("receiveId"));
                log.put("giftId", gift.get("id"));
                log.put("statusId", work.get("id"));
                log.put("count", count);
                store.list("gift_log").add(log);
                Map<String, Object> comment = new HashMap<>();
                String text = "送出了" + count + "个" + gift.get("name");
                synchronized (store.list("comments")) {
                    comment.put("id", String.valueOf(WorkViews.nextId(store, "comments", 1)));
                    comment.put("userId", giver);
                    comment.put("targetType", "6");
                    comment.put("targetValue", WorkViews.text(work.get("id")));
                    comment.put("content", text);
                    comment.put("commentType", 2);
                    comment.put("createTime", WorkViews.now());
                    store.list("comments").add(comment);
                }
                Map<String, Object> answer = ApiServer.result(1, "赠送成功");
                answer.put("cid", comment.get("id"));
                answer.put("content", text);
                answer.put("time", comment.get("createTime"));
                return answer;
            }
            default:
                return ApiServer.result(0, "unknown action");
        }
    }
}
