package server;

import java.util.List;
import java.util.Map;

/**
 * The "users" list the account modules share: each user a record with id, nick, avatar, sex
 * (0 male, 1 female), srcType, srcId and the profile fields.
 */
final class Users {

    private Users() {
    }

    /** The user with this id, or null. */
    static Map<String, Object> find(Store store, String id) {
        List<Map<String, Object>> users = store.list("users");
        synchronized (users) {
            for (Map<String, Object> u : users) {
                if (String.valueOf(u.get("id")).equals(id)) {
                    return u;
                }
            }
        }
        return null;
    }

    /** One more than the largest numeric id, starting at 10001. */
    static long nextId(List<Map<String, Object>> users) {
        long max = 10000;
        for (Map<String, Object> u : users) {
            try {
                max = Math.max(max, Long.parseLong(String.valueOf(u.get("id"))));
            } catch (NumberFormatException e) {
                // not a numeric id
            }
        }
        return max + 1;
    }

    /** The sex code of a sign-in's sex: 1 for 1, f or 女, else 0. */
    static int sex(String value) {
        return "1".equals(value) || "f".equals(value) || "女".equals(value) ? 1 : 0;
    }
}
