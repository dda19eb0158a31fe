package server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Files under /video: the segments of an episode at a source and clarity
 * (/video/EPISODE/SOURCE/CLARITY/N.ts; a higher clarity is a bigger file, its bytes tell which
 * segment it is), the covers and section icons (/video/img/NAME.png, and the works' and topics'
 * pictures, /img/NAME.png, and the older version's, /legacyimg/NAME.png), and a source's page
 * (/video/page/SOURCE). An episode or segment the seed does not have is an error.
 */
final class Video implements Module {

    private final Store store;

    Video(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request r) throws IOException {
        String[] parts = r.path.split("/");
        if (parts.length == 4 && "img".equals(parts[2]) || parts.length == 3 && parts[1].matches("img|legacyimg")) {
            return png(parts[parts.length - 1].hashCode());
        }
        if (parts.length == 4 && "page".equals(parts[2])) {
            return ("<html><body>source " + parts[3] + "</body></html>").getBytes(StandardCharsets.UTF_8);
        }
        if (parts.length == 6 && parts[5].endsWith(".ts")) {
            return segment(parts[2], parts[3], SpiderVideo.num(parts[4]), SpiderVideo.num(parts[5].replace(".ts", "")));
        }
        throw new IOException("no such file " + r.path);
    }

    /** The bytes of a segment. */
    static byte[] bytes(String episodeId, String source, int clear, int index) {
        byte[] bytes = new byte[2048 * (clear + 1)];
        Arrays.fill(bytes, (byte) ('a' + index));
        byte[] head = (episodeId + "/" + source + "/" + clear + "/" + index + "\n").getBytes(StandardCharsets.UTF_8);
        System.arraycopy(head, 0, bytes, 0, head.length);
        return bytes;
    }

    private byte[] segment(String episodeId, String source, int clear, int index) throws IOException {
        for (Map<String, Object> e : store.list("anime_episodes")) {
            if (String.valueOf(e.get("id")).equals(episodeId)) {
                if (index < 0 || index >= ((java.util.List<?>) e.get("seconds")).size()) {
                    break;
                }
                return bytes(episodeId, source, clear, index);
            }
        }
        throw new IOException("no such segment " + episodeId + "/" + index);
    }

    private static byte[] png(int seed) throws IOException {
        BufferedImage image = new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(0x808080 | (seed & 0x7f7f7f)));
        g.fillRect(0, 0, 30, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
