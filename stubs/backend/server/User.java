package server;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * v3 /user: updateUser changes the given profile fields of a user in "users" and answers with the
 * user; share/add_share records a share of a work (userId, videoId, projectId, shareType) in
 * "shares"; background/setBackground sets the user centre's background (see {@link Img}).
 */
final class User implements Module {

    /** The profile fields a user may change. */
    private static final Set<String> EDITABLE = new HashSet<>(Arrays.asList(
            "nick", "avatar", "sex", "addr", "instruction"));

    private final Store store;

    User(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        switch (request.action()) {
            case "updateUser":
                return updateUser(request);
            case "add_share":
                return addShare(request);
            case "setBackground":
                return new Img(store).handle(request);
            default:
                return ApiServer.result(0, "unknown action");
        }
    }

    private Object updateUser(Request request) {
        Map<String, Object> user = Users.find(store, request.param("userId"));
        if (user == null) {
            return ApiServer.result(0, "用户不存在");
        }
        String nick = request.param("nick");
        if (nick != null && nick.trim().isEmpty()) {
            return ApiServer.result(0, "昵称不能为空");
        }
        synchronized (user) {
            for (Map.Entry<String, String> e : request.params.entrySet()) {
                if (EDITABLE.contains(e.getKey())) {
                    user.put(e.getKey(), "sex".equals(e.getKey()) ? (Object) Users.sex(e.getValue()) : e.getValue());
                }
            }
        }
        Map<String, Object> answer = ApiServer.result(1, "修改成功");
        answer.put("user", user);
        return answer;
    }

    private Object addShare(Request request) {
        String userId = request.param("userId");
        if (Users.find(store, userId) == null) {
            return ApiServer.result(0, "用户不存在");
        }
        Map<String, Object> share = new HashMap<>();
        share.put("userId", userId);
        share.put("videoId", request.param("videoId"));
        share.put("projectId", request.param("projectId"));
        share.put("shareType", request.param("shareType"));
        List<Map<String, Object>> shares = store.list("shares");
        shares.add(share);
        return ApiServer.result(1, "success");
    }
}
