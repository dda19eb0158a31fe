package server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * v2 m=Template: a=getTemplate pages the New-Year greeting templates of the "templates" list
 * (pageNo from 1, pageSize), each with the addresses of its icon, video and zip. Path
 * /template/ID.png serves the icon, /template/ID.zip the template: info.ini (the video, its cover
 * and two head slots with their masks), the cover, head and mask pictures and the video file. A
 * head's moban1 is the frame the camera shows over the photo, moban2 the shape cut out of it.
 */
final class Template implements Module {

    private final Store store;

    Template(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) throws IOException {
        if (request.path.startsWith("/template/")) {
            String file = request.path.substring("/template/".length());
            String id = file.replaceAll("\\..*", "");
            if (find(id) == null) {
                return ApiServer.result(0, "no such template");
            }
            return file.endsWith(".zip") ? zip() : png(120, 90, new Color(0xE53935));
        }
        if (!"getTemplate".equals(request.param("a"))) {
            return ApiServer.result(0, "unknown action");
        }
        int pageNo = Music.intParam(request, "pageNo", 1);
        int pageSize = Music.intParam(request, "pageSize", 10);
        List<Map<String, Object>> page = new ArrayList<>();
        List<Map<String, Object>> all = store.list("templates");
        synchronized (all) {
            for (int i = (pageNo - 1) * pageSize; i >= 0 && i < all.size() && i < pageNo * pageSize; i++) {
                Map<String, Object> template = new HashMap<>(all.get(i));
                String base = "http://api.studio.example/template/" + template.get("id");
                template.put("zipFile", base + ".zip");
                template.put("video", base + ".mp4");
                page.add(template);
            }
        }
        Map<String, Object> answer = ApiServer.result(1, "");
        answer.put("template", page);
        return answer;
    }

    private Map<String, Object> find(String id) {
        List<Map<String, Object>> all = store.list("templates");
        synchronized (all) {
            for (Map<String, Object> template : all) {
                if (String.valueOf(template.get("id")).equals(id)) {
                    return template;
                }
            }
        }
        return null;
    }

    private static byte[] zip() throws IOException {
        String ini = "headNum=2\n[video]\nname=video.mp4\nw=640\nh=360\now=640\ncover=cover.png\ncoverw=640\ncoverh=360\n"
                + "[head]\nid=1\nhead=head1.png\ndata=head1.txt\nw=120\nh=120\nheadx=120\nheady=100\nrotate=0\nscale=1\nmoban1=moban1.png\nmoban2=moban2.png\n"
                + "[head]\nid=2\nhead=head2.png\ndata=head2.txt\nw=120\nh=120\nheadx=400\nheady=100\nrotate=0\nscale=1\nmoban1=moban1.png\nmoban2=moban2.png\n";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, "info.ini", ini.getBytes("UTF-8"));
            put(zip, "cover.png", png(640, 360, new Color(0xC62828)));
            put(zip, "head1.png", png(120, 120, new Color(0xFFCC80)));
            put(zip, "head2.png", png(120, 120, new Color(0xFFE0B2)));
            put(zip, "moban1.png", mask(new Color(0x99000000, true), new Color(0, true)));
            put(zip, "moban2.png", mask(new Color(0, true), Color.WHITE));
            put(zip, "head1.txt", "0,120,100\n".getBytes("UTF-8"));
            put(zip, "head2.txt", "0,400,100\n".getBytes("UTF-8"));
            put(zip, "video.mp4", new byte[0]);
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /** A square mask: the colour outside, a disc of the other colour (alpha kept) in the middle. */
    private static byte[] mask(Color outside, Color disc) throws IOException {
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(outside);
        g.fillRect(0, 0, 240, 240);
        g.setComposite(java.awt.AlphaComposite.Src);
        g.setColor(disc);
        g.fillOval(30, 30, 180, 180);
        g.dispose();
        return png(image);
    }

    private static byte[] png(int w, int h, Color color) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.dispose();
        return png(image);
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
