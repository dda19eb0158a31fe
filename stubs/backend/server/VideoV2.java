package server;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * v2 m=Video: the clips of the older clip-with-a-figure screen. a=postVideo takes the shot as
 * the app sends it (jsonData: its type, background, foreground, figure codes, words and
 * subtitles), keeps it in "clips" and answers its storyboard: the shot with a new code, the
 * clip's address (videoCode), its length (the subtitles' lengths, or the words read four a second,
 * at least three seconds) and its cover (the background's icon). a=askVideo&code= answers status
 * 1 with the length and address once the clip of that code is made, status 0 for an unknown code.
 * No encoder runs here: the clip, /upload/clip/CODE.mp4 of "files", holds the storyboard.
 */
final class VideoV2 implements Module {

    private final Store store;
    private final ObjectMapper mapper = new ObjectMapper();

    VideoV2(Store store) {
        this.store = store;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object handle(Request request) throws Exception {
        if ("askVideo".equals(request.param("a"))) {
            Map<String, Object> clip = Pay.find(store.list("clips"), "code", request.param("code"));
            if (clip == null) {
                return ApiServer.result(0, "no such clip");
            }
            Map<String, Object> answer = ApiServer.result(1, "");
            answer.put("videoLength", clip.get("videoLength"));
            answer.put("video", clip.get("videoCode"));
            return answer;
        }
        if (!"postVideo".equals(request.param("a")) || request.param("jsonData") == null) {
            return ApiServer.result(0, "unknown action");
        }
        Map<String, Object> shot = mapper.readValue(request.param("jsonData"), Map.class);
        String message = shot.get("message") == null ? "" : String.valueOf(shot.get("message")).replace("<br/>", "");
        if (message.isEmpty() && empty(shot, "backgroundCode") && empty(shot, "sceneCode") && empty(shot, "ipCode")
                && empty(shot, "clothCode")) {
            return ApiServer.result(0, "请选择形象或者背景，或者添加文字");
        }
        float length = 0;
        for (Map<String, Object> srt : shot.get("srts") == null ? java.util.Collections.<Map<String, Object>>emptyList() : (List<Map<String, Object>>) shot.get("srts")) {
            length += ((Number) srt.get("len")).floatValue();
        }
        Map<String, Object> clip = new HashMap<>(shot);
        String code = "clip" + (store.list("clips").size() + 1);
        clip.put("code", code);
        clip.put("videoShortId", code);
        clip.put("videoCode", Img.HOST + "/upload/clip/" + code + ".mp4");
        clip.put("videoLength", String.valueOf(length > 0 ? length : Math.max(3, message.length() / 4)));
        Map<String, Object> background = Pay.find(store.list("face_parts"), "code", (String) shot.get("backgroundCode"));
        clip.put("img", background == null ? null : background.get("icon"));
        clip.put("deviceToken", request.param("deviceToken"));
        store.list("clips").add(clip);
        Map<String, Object> file = new HashMap<>();
        file.put("path", "clip/" + code + ".mp4");
        file.put("bytes", mapper.writeValueAsString(clip).getBytes(StandardCharsets.UTF_8));
        store.list("files").add(file);
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("storyboard", clip);
        return answer;
    }

    private static boolean empty(Map<String, Object> shot, String key) {
        return shot.get(key) == null || String.valueOf(shot.get(key)).isEmpty();
    }
}
