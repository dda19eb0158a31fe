package server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * v3 /login: loginOtherAndReg signs in with an outside account (srcType, srcId): it finds the
 * account of that source in the "users" list, or creates it from the given nick, avatar and sex
 * and answers with the user, its VIP level (Huiyuan) and its coins (Pay; 0 for a new account).
 */
final class Login implements Module {

    private final Store store;

    Login(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) throws Exception {
        if (!"loginOtherAndReg".equals(request.action())) {
            return ApiServer.result(0, "unknown action");
        }
        String srcType = request.param("srcType");
        String srcId = request.param("srcId");
        if (srcType == null || srcId == null || srcId.isEmpty()) {
            return ApiServer.result(0, "缺少登录账号");
        }
        List<Map<String, Object>> users = store.list("users");
        Map<String, Object> user = null;
        synchronized (users) {
            for (Map<String, Object> u : users) {
                if (srcType.equals(String.valueOf(u.get("srcType"))) && srcId.equals(u.get("srcId"))) {
                    user = u;
                }
            }
            if (user == null) {
                user = new HashMap<>();
                String id = String.valueOf(Users.nextId(users));
                String nick = request.param("nick");
                user.put("id", id);
                user.put("nick", nick == null || nick.isEmpty() ? "用户" + id : nick);
                user.put("avatar", request.param("avatar") == null ? "" : request.param("avatar"));
                user.put("sex", Users.sex(request.param("sex")));
                user.put("srcType", Integer.parseInt(srcType));
                user.put("srcId", srcId);
                user.put("vip", 0);
                user.put("userRank", 1);
                users.add(user);
            }
        }
        Map<String, Object> answer = ApiServer.result(1, "success");
        Map<String, Object> signedIn = new HashMap<>(user);
        String id = String.valueOf(user.get("id"));
        signedIn.put("isHuiyuan", new Huiyuan(store).level(id));
        signedIn.put("fhIcon", Pay.coins(store, id));
        answer.put("user", signedIn);
        return answer;
    }
}
