/*
 * Builds each legacy package zip on request from the stored record: ROOT.json holds only the
 * record's types, and each picture named by an img field anywhere in them becomes a generated
 * 32x32 solid-colour PNG whose colour steps through eight shades in order, so the zip carries no
 * artwork of its own.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The older version's style package files (/legacypkg/NAME.zip): a package of "legacy_packages"
 * whose file name ends in NAME.zip, zipped as the app unpacks it: ROOT.json (the face part types,
 * their styles and pictures) and ROOT/PICTURE for every picture it names, each a small PNG.
 */
final class OldPackages implements Module {

    private final Store store;
    private final ObjectMapper mapper = new ObjectMapper();

    OldPackages(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) throws IOException {
        for (Map<String, Object> pkg : new ArrayList<>(store.list("legacy_packages"))) {
            if (String.valueOf(pkg.get("filename")).endsWith("/" + request.action())) {
                return zip(pkg);
            }
        }
        return ApiServer.result(0, "no such package");
    }

    /** The package's zip. */
    byte[] zip(Map<String, Object> pkg) throws IOException {
        String root = String.valueOf(pkg.get("root"));
        Map<String, Object> content = new HashMap<>();
        content.put("types", pkg.get("types"));
        Set<String> pictures = new LinkedHashSet<>();
        collectPictures(pkg.get("types"), pictures);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(root + "/"));
            zip.closeEntry();
            int i = 0;
            for (String picture : pictures) {
                zip.putNextEntry(new ZipEntry(root + "/" + picture));
                zip.write(png(32, 32, 0x3366cc + 0x101010 * (i++ % 8)));
                zip.closeEntry();
            }
            zip.putNextEntry(new ZipEntry(root + ".json"));
            zip.write(mapper.writeValueAsBytes(content));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private static void collectPictures(Object node, Set<String> pictures) {
        if (node instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) node;
            if (map.get("img") instanceof String) {
                pictures.add((String) map.get("img"));
            }
            for (Object value : map.values()) {
                collectPictures(value, pictures);
            }
        } else if (node instanceof List) {
            for (Object value : (List<Object>) node) {
                collectPictures(value, pictures);
            }
        }
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write((rgb >> 16) & 0xff);
                raw.write((rgb >> 8) & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
