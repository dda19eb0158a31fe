package server;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Host api.weibo.com (https on 127.0.0.1:443), path /2: Weibo's open API for the Sina stand-in's
 * local account (screen name UsersAPI.LOCAL_SCREEN_NAME, uid Oauth2AccessToken.LOCAL_UID).
 * friendships/friends.json pages (cursor, count) through the accounts it follows: the seeded old
 * users signed in with Sina (type 1 of "legacy_users"); statuses/upload_url_text.json keeps the
 * post with its text and picture address ("weibo_statuses"). A request without an access token is
 * refused as Weibo refuses it. The TLS key is the one the build makes (build/resources.sh) into the
 * store that the tests trust (javax.net.ssl.trustStore).
 */
final class Weibo implements Module {

    private static final String LOCAL_SCREEN_NAME = com.sina.weibo.sdk.openapi.UsersAPI.LOCAL_SCREEN_NAME;

    private final Store store;
    private final ObjectMapper mapper = new ObjectMapper();

    Weibo(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) throws Exception {
        String token = request.param("access_token");
        if (token == null || token.isEmpty()) {
            return error(21301, "auth faild!");
        }
        if (request.path.equals("/2/friendships/friends.json")) {
            return friends(request);
        }
        if (request.path.equals("/2/statuses/upload_url_text.json")) {
            Map<String, Object> status = new HashMap<>();
            status.put("id", System.nanoTime());
            status.put("created_at", new Date().toString());
            status.put("uid", com.sina.weibo.sdk.auth.Oauth2AccessToken.LOCAL_UID);
            status.put("text", request.param("status"));
            status.put("original_pic", request.param("url"));
            store.list("weibo_statuses").add(status);
            return status;
        }
        return error(10014, "unknown api " + request.path);
    }

    private Object friends(Request request) throws Exception {
        if (!LOCAL_SCREEN_NAME.equals(request.param("screen_name"))) {
            return error(20003, "User does not exists!");
        }
        List<Map<String, Object>> users = new ArrayList<>();
        for (Map<String, Object> u : new ArrayList<>(store.list("legacy_users"))) {
            if ("1".equals(String.valueOf(u.get("type")))) {
                String cfg = String.valueOf(u.get("cfg"));
                Object sex = cfg.isEmpty() ? null : mapper.readValue(cfg, Map.class).get("sex");
                Map<String, Object> user = new HashMap<>();
                user.put("id", u.get("uid"));
                user.put("screen_name", u.get("nick"));
                user.put("avatar_large", u.get("avatar"));
                user.put("gender", sex == null ? "n" : "0".equals(String.valueOf(sex)) ? "f" : "m");
                users.add(user);
            }
        }
        int cursor = Math.min(Integer.parseInt(request.param("cursor")), users.size());
        int end = Math.min(cursor + Integer.parseInt(request.param("count")), users.size());
        Map<String, Object> answer = new HashMap<>();
        answer.put("users", users.subList(cursor, end));
        answer.put("next_cursor", end < users.size() ? end : 0);
        answer.put("previous_cursor", cursor);
        answer.put("total_number", users.size());
        return answer;
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("error_code", code);
        answer.put("error", message);
        return answer;
    }

    /**
     * The https side of the server, with the key of the trusted store.
     */
    static HttpsServer https() throws IOException {
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
            tls.init(factory.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new java.net.InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            return https;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
