package server;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Host facemodel.studio.example, path /facemodel: the face-modelling service, which builds 3D
 * models and which no package here can do, so it answers plainly from the request. /service takes
 * the JSON requests {"request": {"header", "body"}}; a header whose requestToken is not the MD5 of
 * its fields and the salt is refused. uploadFaceImage keeps the photo ("face_uploads": its
 * requestId is the MD5 of the photo, so the same photo gets the same id) and gives a client token;
 * submitRequsetModel (needing that token) starts a model task ("face_tasks") with the chosen
 * gender; getFaceModel reports it in progress on the first ask and done after, with the address of
 * its package. /models/REQUESTID.zip is that package: a placeholder model folder with a json.txt
 * naming the gender.
 */
final class FaceModel implements Module {

    private final Store store;
    private final ObjectMapper mapper = new ObjectMapper();

    FaceModel(Store store) {
        this.store = store;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object handle(Request request) throws Exception {
        if (request.path.startsWith("/facemodel/models/")) {
            return pack(request.action().replace(".zip", ""));
        }
        Map<String, Object> root = mapper.readValue(request.body, Map.class);
        Map<String, Object> req = (Map<String, Object>) root.get("request");
        Map<String, Object> header = (Map<String, Object>) req.get("header");
        Map<String, Object> body = (Map<String, Object>) req.get("body");
        if (!signed(header)) {
            return answer("-1", "请求签名错误", null, null);
        }
        String service = String.valueOf(header.get("requestService"));
        switch (service) {
            case "uploadFaceImage": {
                byte[] photo = Base64.getDecoder().decode(String.valueOf(body.get("fileContent")));
                Map<String, Object> out = new HashMap<>();
                if (photo.length == 0) {
                    out.put("status", "0");
                    return answer("1", "", null, out);
                }
                String requestId = md5(photo);
                Map<String, Object> upload = new HashMap<>();
                upload.put("requestId", requestId);
                upload.put("fileName", body.get("fileName"));
                store.list("face_uploads").add(upload);
                String token = UUID.randomUUID().toString();
                Map<String, Object> client = new HashMap<>();
                client.put("clientToken", token);
                store.list("face_clients").add(client);
                out.put("status", "1");
                out.put("requestId", requestId);
                out.put("gender", "m");
                out.put("guessMessage", "识别成功，请选择性别");
                return answer("1", "", token, out);
            }
            case "submitRequsetModel": {
                if (Pay.find(store.list("face_clients"), "clientToken", String.valueOf(header.get("clientToken"))) == null) {
                    return answer("-1", "请先上传照片", null, null);
                }
                if (Pay.find(store.list("face_uploads"), "requestId", String.valueOf(body.get("requestId"))) == null) {
                    return answer("-1", "没有这张照片", null, null);
                }
                Map<String, Object> task = new HashMap<>();
                task.put("taskId", UUID.randomUUID().toString());
                task.put("requestId", body.get("requestId"));
                task.put("gender", body.get("gender"));
                task.put("polls", 0);
                store.list("face_tasks").add(task);
                Map<String, Object> out = new HashMap<>();
                out.put("modelStatus", "0");
                out.put("taskId", task.get("taskId"));
                return answer("1", "", null, out);
            }
            case "getFaceModel": {
                Map<String, Object> task = Pay.find(store.list("face_tasks"), "taskId", String.valueOf(body.get("taskId")));
                Map<String, Object> out = new HashMap<>();
                if (task == null) {
                    out.put("modelStatus", "-1");
                    return answer("1", "", null, out);
                }
                int polls = ((Number) task.get("polls")).intValue() + 1;
                task.put("polls", polls);
                if (polls < 2) {
                    out.put("modelStatus", "0");
                    out.put("taskId", task.get("taskId"));
                } else {
                    Map<String, Object> model = new HashMap<>();
                    String name = task.get("requestId") + "_" + task.get("gender");
                    model.put("modelUrl", "http://facemodel.studio.example/facemodel/models/" + name + ".zip");
                    model.put("modelFullName", name + ".zip");
                    model.put("gender", task.get("gender"));
                    out.put("modelStatus", "1");
                    out.put("faceModel", model);
                }
                return answer("1", "", null, out);
            }
            default:
                return answer("-1", "unknown service", null, null);
        }
    }

    private boolean signed(Map<String, Object> header) throws Exception {
        Map<String, Object> client = (Map<String, Object>) header.get("client");
        Map<String, Object> device = (Map<String, Object>) client.get("device");
        Map<String, Object> version = (Map<String, Object>) client.get("version");
        String token = "" + device.get("deviceId") + device.get("deviceName") + device.get("deviceOS")
                + version.get("versionType") + version.get("versionNumber") + version.get("versionChannel")
                + header.get("reqeustTime") + "REQUEST_TOKEN_SALT";
        return md5(token.getBytes("UTF-8")).equals(header.get("requestToken"));
    }

    private static Map<String, Object> answer(String rspType, String message, String clientToken, Map<String, Object> body) {
        Map<String, Object> header = new HashMap<>();
        header.put("rspType", rspType);
        header.put("rspMessage", message);
        if (clientToken != null) {
            header.put("clientToken", clientToken);
        }
        Map<String, Object> response = new HashMap<>();
        response.put("header", header);
        response.put("body", body == null ? new HashMap<String, Object>() : body);
        Map<String, Object> root = new HashMap<>();
        root.put("response", response);
        return root;
    }

    private byte[] pack(String name) throws Exception {
        String gender = name.endsWith("_f") ? "f" : "m";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name + "/json.txt"));
            Map<String, Object> json = new HashMap<>();
            json.put("gender", gender);
            json.put("name", name);
            zip.write(mapper.writeValueAsBytes(json));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry(name + "/face.model"));
            zip.write(("placeholder face model " + name).getBytes("UTF-8"));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
