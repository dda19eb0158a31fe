package server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in for the app's HTTP API and the other hosts it calls, on 127.0.0.1:80 (and https on 443,
 * where the app calls its own API host); the hosts file beside this folder points their names here. v2 requests (/v2/interface.php?m=Module&a=action) go
 * to the module of their m, v3 requests (/v3/module/...) to the module of their first segment (/v3/?m=Module to the v2 module), and
 * any other path to the module of its first segment. Data lives in {@link Store}.
 */
public final class ApiServer {

    private static ApiServer instance;

    public final Store store;
    private final Map<String, Module> v2 = new HashMap<>();
    private final Map<String, Module> v3 = new HashMap<>();
    private final Map<String, Module> paths = new HashMap<>();
    private final ObjectMapper mapper = new ObjectMapper();
    /**
     * The paths asked for over plain http.
     */
    public final java.util.Set<String> plainPaths = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private ApiServer() throws IOException {
        store = new Store();
        paths.put("guangdiantong", new Guangdiantong(store));
        v2.put("Experience", new Experience(store));
        v2.put("Index", new Index(store));
        v3.put("collect", new Collect(store));
        Music music = new Music(store);
        v2.put("Music", music);
        paths.put("music", music);
        Template template = new Template(store);
        v2.put("Template", template);
        paths.put("template", template);
        v2.put("Home", new Home(store));
        v2.put("Status", new Status(store));
        v2.put("Main", new Main(store));
        v2.put("Search", new Search(store));
        v2.put("Like", new Like(store));
        v2.put("Public", new Public(store));
        v2.put("Statistics", new Statistics(store));
        v2.put("User", new UserV2(store));
        v3.put("friendship", new Friendship(store));
        v2.put("RedPride", new RedPride(store));
        v3.put("message", new Message(store));
        v3.put("login", new Login(store));
        v3.put("user", new User(store));
        Pay pay = new Pay(store);
        v2.put("Pay", pay);
        paths.put("v4", pay);
        v2.put("Coin", new Coin(store));
        v3.put("huiyuan", new Huiyuan(store));
        v2.put("Lesson", new Lesson(store));
        v3.put("blacklist", new Blacklist(store));
        v3.put("signIn", new SignIn(store));
        v2.put("Story", new Story(store));
        Img img = new Img(store);
        v2.put("Img", img);
        paths.put("upload", img);
        paths.put("imgPerson", img);
        v2.put("VideoStore", new VideoStore(store));
        v2.put("Material", new Material(store));
        Figure figure = new Figure(store);
        v2.put("Figure", figure);
        paths.put("facepart", new Figure.Icons(figure));
        v2.put("SpiderVideo", new SpiderVideo(store));
        v2.put("SpiderPlaylog", new SpiderPlaylog(store));
        Comment comment = new Comment(store);
        v2.put("CommentOther", comment);
        v3.put("comment", comment);
        paths.put("video", new Video(store));
        paths.put("img", paths.get("video"));
        paths.put("legacyimg", paths.get("video"));
        ThreeD threeD = new ThreeD(store);
        v2.put("ThreeD", threeD);
        paths.put("threed", new ThreeD.Packs(threeD));
        paths.put("facemodel", new FaceModel(store));
        paths.put("index.php", new OldApi(store));
        paths.put("legacypkg", new OldPackages(store));
        v2.put("Collect", v3.get("collect"));
        v2.merge("Status", new WorkStatus(store), Chain::new);
        v2.put("LikeOther", new LikeOther(store));
        v3.put("like", new TargetLike(store));
        v2.put("Gift", new Gift(store));
        v3.put("gift", v2.get("Gift"));
        v2.put("Label", new Label(store));
        v2.put("RecVideo", new WorkExtras(store));
        v2.merge("Statistics", v2.get("RecVideo"), Chain::new);
        v3.put("artShow", v2.get("RecVideo"));
        v3.merge("status", v2.get("RecVideo"), Chain::new);
        v2.merge("User", new Attentions(store), Chain::new);
        v2.put("Club", new Club(store));
        v2.put("ClubMsg", v2.get("Club"));
        v2.merge("Topic", new Topic(store), Chain::new);
        v2.merge("Bbs", new Bbs(store), Chain::new);
        v3.merge("bbs", v2.get("Bbs"), Chain::new);
        v2.put("App", new ClubExtras(store));
        v2.merge("Message", v2.get("App"), Chain::new);
        paths.merge("interfacepy", v2.get("App"), Chain::new);
        v2.merge("User", new V2User(store), Chain::new);
        v2.merge("Gift", new UserGifts(store), Chain::new);
        v3.merge("status", new PaintStatus(store), Chain::new);
        v2.put("BackImg", new BackImg(store));
        paths.put("material", new Material.Files(store));
        v2.put("Video", new VideoV2(store));
        Reports reports = new Reports(store);
        v2.merge("User", reports, Chain::new);
        paths.put("mall", reports);
        paths.put("app", reports);
        v2.put("Abnormal", new Abnormal(store));
        v3.put("statusgroup", new StatusGroup(store));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", exchange -> {
            plainPaths.add(exchange.getRequestURI().getPath());
            serve(exchange);
        });
        http.start();
        paths.put("2", new Weibo(store));
        HttpsServer https = Weibo.https();
        https.setExecutor(http.getExecutor());
        https.createContext("/", this::serve);
        https.start();
    }

    /**
     * Starts the server once in this JVM and returns it.
     */
    public static synchronized ApiServer start() throws IOException {
        if (instance == null) {
            instance = new ApiServer();
        }
        return instance;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            Module module = route(request);
            if (module == null) {
                send(exchange, 404, "text/plain", ("no module for " + request.path).getBytes("UTF-8"));
                return;
            }
            Object answer = module.handle(request);
            if (answer instanceof byte[]) {
                send(exchange, 200, typeOf((byte[]) answer), (byte[]) answer);
            } else {
                send(exchange, 200, "application/json;charset=utf-8", mapper.writeValueAsBytes(answer));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    /**
     * The envelope of the app's API answers.
     */
    static Map<String, Object> result(int status, String msg) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("status", status);
        answer.put("msg", msg);
        return answer;
    }

    private Module route(Request request) {
        String[] segments = request.path.split("/");
        if (segments.length < 2) {
            return null;
        }
        if (request.path.equals("/v2/interface.php")) {
            return v2.get(request.param("m"));
        }
        if (request.path.equals("/v3/")) {
            return v2.get(request.param("m"));
        }
        if (segments[1].equals("v3")) {
            return segments.length > 2 ? v3.get(segments[2]) : null;
        }
        return paths.get(segments[1]);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A png (by its signature) goes as image/png, a page (starting "<!DOCTYPE html") as text/html,
     * other bytes as they are.
     */
    private static String typeOf(byte[] body) {
        boolean png = body.length > 4 && (body[0] & 0xff) == 0x89 && body[1] == 'P' && body[2] == 'N' && body[3] == 'G';
        boolean html = new String(body, 0, Math.min(body.length, 14), java.nio.charset.StandardCharsets.ISO_8859_1).equals("<!DOCTYPE html");
        return png ? "image/png" : html ? "text/html;charset=utf-8" : "application/octet-stream";
    }
}
