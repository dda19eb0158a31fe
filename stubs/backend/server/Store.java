package server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The server's data, in memory: named lists of records, seeded from data/NAME.json beside this
 * folder, and the served files ("files": path, bytes), seeded with the drawings' stroke data of
 * data/upload/paint/ (served at /upload/paint/NAME). Tests read and set it directly.
 */
public final class Store {

    static final File DATA = new File("stubs/backend/data");
    private final Map<String, List<Map<String, Object>>> lists = new HashMap<>();

    Store() throws IOException {
        reset();
    }

    /**
     * Back to the seed data; the test runner calls it before each test.
     */
    public synchronized void reset() throws IOException {
        lists.clear();
        ObjectMapper mapper = new ObjectMapper();
        File[] seeds = DATA.listFiles((dir, name) -> name.endsWith(".json"));
        for (File seed : seeds) {
            List<Map<String, Object>> records = mapper.readValue(seed, new TypeReference<List<Map<String, Object>>>() {
            });
            lists.put(seed.getName().replace(".json", ""), Collections.synchronizedList(new ArrayList<>(records)));
        }
        File[] paints = new File(DATA, "upload/paint").listFiles();
        for (File paint : paints == null ? new File[0] : paints) {
            Map<String, Object> file = new HashMap<>();
            file.put("path", "paint/" + paint.getName());
            file.put("bytes", Files.readAllBytes(paint.toPath()));
            list("files").add(file);
        }
    }

    /**
     * The named list; an unknown name gets a new empty one.
     */
    public synchronized List<Map<String, Object>> list(String name) {
        return lists.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>()));
    }
}
