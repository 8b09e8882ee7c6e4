/*
 * Stands in for the cloud's file and thumbnail hosts (the downloadURL, thumbnailURL and bigthumbnailURL that OSE
 * hands out), for the host of the update APK that checkVersion offers, and for the public-account logos. URLs
 * carry their own signature (s=...), as the app fetches thumbnails with no headers. Files are sent with
 * Accept-Ranges; "Range: bytes=a-" or "bytes=a-b" gets 206 with Content-Range (the SDK resumes downloads that
 * way). Thumbnails are scaled JPEGs made from the photo; a video gets a drawn frame with a play mark.
 *   GET /file/<contentID>/<name>?s=..     the stored file
 *   GET /thumb/<contentID>?size=big|small&s=..
 *   GET /apk/<name>                       the APK in the data folder's update/
 *   GET /pubacc/<account>/<picture>       a public account's logo
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.imageio.ImageIO;

final class FileHandler {

    private final Store store;

    FileHandler(Store store) {
        this.store = store;
    }

    static String urlName(String name) {
        try {
            return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (IOException e) {
            return name;
        }
    }

    void handle(HttpExchange ex, String path) throws IOException {
        Map<String, String> q = Http.query(ex);
        String[] parts = path.split("/");
        if (path.startsWith("/file/") && parts.length >= 3) {
            Store.Content ct = signed(parts[2], "file|", q.get("s"));
            if (ct == null || !ct.file.isFile()) {
                Http.text(ex, 404, "no such file");
                return;
            }
            Http.sendFile(ex, ct.file, Http.mime(ct.name));
        } else if (path.startsWith("/thumb/") && parts.length >= 3) {
            Store.Content ct = signed(parts[2], "thumb|", q.get("s"));
            if (ct == null || !ct.file.isFile()) {
                Http.text(ex, 404, "no such thumbnail");
                return;
            }
            byte[] jpeg = thumbnail(ct, "small".equals(q.get("size")) ? 160 : 400);
            ex.getResponseHeaders().set("Content-Type", "image/jpeg");
            ex.sendResponseHeaders(200, jpeg.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(jpeg);
            }
            ex.close();
        } else if (path.startsWith("/apk/") && parts.length == 3) {
            Store.Update u = store.update();
            if (u == null || !u.apk.getName().equals(Http.decode(parts[2]))) {
                Http.text(ex, 404, "no such APK");
                return;
            }
            Http.sendFile(ex, u.apk, Http.mime(u.apk.getName()));
        } else if (path.startsWith("/pubacc/") && parts.length == 4) {
            File f = new File(new File(new File(store.data, "pubacc"), Http.decode(parts[2])), Http.decode(parts[3]));
            if (parts[2].startsWith(".") || parts[3].startsWith(".") || !f.isFile()) {
                Http.text(ex, 404, "no such logo");
                return;
            }
            Http.sendFile(ex, f, Http.mime(f.getName()));
        } else {
            Http.text(ex, 404, "not found");
        }
    }

    private Store.Content signed(String id, String kind, String sig) {
        if (sig == null || !store.urlSig(kind + id).equals(sig)) {
            return null;
        }
        synchronized (store) {
            Store.Content ct = store.contentsById.get(id);
            return ct == null || ct.tombstoned ? null : ct;
        }
    }

    /** A JPEG no larger than max on its long side: the photo scaled, or a drawn frame for a video. */
    private static byte[] thumbnail(Store.Content ct, int max) throws IOException {
        BufferedImage src = null;
        if (ct.type == 1) {
            try {
                src = ImageIO.read(ct.file);
            } catch (IOException e) {
                src = null;
            }
        }
        BufferedImage out;
        if (src != null) {
            double k = Math.min(1.0, (double) max / Math.max(src.getWidth(), src.getHeight()));
            int w = Math.max(1, (int) Math.round(src.getWidth() * k));
            int h = Math.max(1, (int) Math.round(src.getHeight() * k));
            out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = out.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, w, h);
            g.drawImage(src, 0, 0, w, h, null);
            g.dispose();
        } else {
            int w = max;
            int h = max * 9 / 16;
            out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = out.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(new Color(0x20, 0x28, 0x38));
            g.fillRect(0, 0, w, h);
            g.setColor(Color.WHITE);
            g.setStroke(new BasicStroke(Math.max(2, w / 100f)));
            int r = h / 5;
            g.drawOval(w / 2 - r, h / 2 - r, 2 * r, 2 * r);
            g.fillPolygon(new Polygon(new int[] {w / 2 - r / 3, w / 2 - r / 3, w / 2 + r / 2},
                    new int[] {h / 2 - r / 2, h / 2 + r / 2, h / 2}, 3));
            g.dispose();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, "jpg", bytes);
        return bytes.toByteArray();
    }
}
