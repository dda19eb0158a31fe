package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * v2 m=Music: a=getMusics pages the online music library of the "musics" list (pageNo from 1,
 * pageSize); each music names the address of its file. Path /music/ID.mp3 serves the file: a
 * silent mp3 as long as the music (MPEG-1 Layer III, 32 kbps, 44.1 kHz, mono frames).
 */
final class Music implements Module {

    private final Store store;

    Music(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        if (request.path.startsWith("/music/")) {
            String id = request.path.substring("/music/".length()).replace(".mp3", "");
            Map<String, Object> music = find(id);
            if (music == null) {
                return ApiServer.result(0, "no such music");
            }
            return silentMp3(((Number) music.get("length")).intValue());
        }
        if (!"getMusics".equals(request.param("a"))) {
            return ApiServer.result(0, "unknown action");
        }
        int pageNo = intParam(request, "pageNo", 1);
        int pageSize = intParam(request, "pageSize", 10);
        List<Map<String, Object>> page = new ArrayList<>();
        List<Map<String, Object>> all = store.list("musics");
        synchronized (all) {
            for (int i = (pageNo - 1) * pageSize; i >= 0 && i < all.size() && i < pageNo * pageSize; i++) {
                Map<String, Object> music = new HashMap<>(all.get(i));
                music.put("music", "http://api.studio.example/music/" + music.get("id") + ".mp3");
                page.add(music);
            }
        }
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("music", page);
        return answer;
    }

    private Map<String, Object> find(String id) {
        List<Map<String, Object>> all = store.list("musics");
        synchronized (all) {
            for (Map<String, Object> music : all) {
                if (String.valueOf(music.get("id")).equals(id)) {
                    return music;
                }
            }
        }
        return null;
    }

    static byte[] silentMp3(int lengthMs) {
        int frames = (int) Math.ceil(lengthMs / 1000.0 * 44100 / 1152);
        byte[] out = new byte[frames * 104];
        for (int i = 0; i < frames; i++) {
            out[i * 104] = (byte) 0xFF;
            out[i * 104 + 1] = (byte) 0xFB;
            out[i * 104 + 2] = 0x10;
            out[i * 104 + 3] = (byte) 0xC4;
        }
        return out;
    }

    static int intParam(Request request, String name, int orElse) {
        try {
            return Integer.parseInt(request.param(name));
        } catch (NumberFormatException | NullPointerException e) {
            return orElse;
        }
    }
}
