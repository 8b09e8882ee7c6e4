/*
 * Stands in for the cloud's share links: the OSE link calls (IOutLink and saes_nd.IFileLink, told apart by the
 * root element as OseHandler does) and the link URLs they hand out. Links are kept per user in memory, until
 * deleted or the server stops:
 *   createFileLink (contentID, expiration seconds, maxDownloadTimes) -> <createFileLinkRes><fileLink>url</fileLink>
 *         </createFileLinkRes>: a link to one readable content.
 *   getOutLink (coIDLst / caIDLst items, desc) -> no body: one link per item, a readable content (objType 1) or a
 *         readable catalog (objType 2), whichever list names it; an unknown item makes none.
 *   getOutLinkLst (srt 0 update, 1 creation time, 2 downloads; srtDr 1 reverses; bNum..eNum from 1, bNum -1 the
 *         first page) -> <getOutLinkLstRes><count>all</count><outLinks length="k"><outLink>linkID, lkName,
 *         objType, url, smallThumbnail, desc, dlTimes</outLink>..</outLinks></getOutLinkLstRes>.
 *   delOutLink (linkIDs items) -> no body; every id must be one of the user's links, else none is removed.
 *   GET /link/<linkID>  the content's bytes (a catalog link: its file names, one a line) while the link lives
 *         (not expired, downloads left); each GET counts a download.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Element;

final class Links {

    private static final class Link {
        String id;
        String phone;
        int objType;
        String targetId;
        String name;
        String desc = "";
        long created;
        long expiresAt;
        int maxDownloads;
        int downloads;
    }

    private final Store store;
    private final StubServer server;
    private final OseHandler ose;
    private final List<Link> links = new ArrayList<>();

    Links(Store store, StubServer server, OseHandler ose) {
        this.store = store;
        this.server = server;
        this.ose = ose;
    }

    String reply(Store.Session s, String op, Element root) {
        switch (op) {
            case "createFileLink": {
                Store.Content ct = store.readable(s.phone, Http.text(root, "contentID"));
                if (ct == null) {
                    return AasHandler.result("200000404", "content not found", "");
                }
                Link l = add(s.phone, 1, ct.id, ct.name, "");
                long seconds = OseHandler.parseLong(Http.text(root, "expiration"), 0);
                l.expiresAt = seconds > 0 ? l.created + seconds * 1000 : 0;
                l.maxDownloads = (int) Math.max(0, OseHandler.parseLong(Http.text(root, "maxDownloadTimes"), 0));
                return AasHandler.result("0", "", "<createFileLinkRes><fileLink>" + Http.esc(url(l))
                        + "</fileLink></createFileLinkRes>");
            }
            case "getOutLink":
                return getOutLink(s, root);
            case "getOutLinkLst":
                return list(s, root);
            case "delOutLink":
                return delete(s, root);
            default:
                return null;
        }
    }

    private String getOutLink(Store.Session s, Element root) {
        List<String> ids = FileOps.ids(root, "coIDLst");
        ids.addAll(FileOps.ids(root, "caIDLst"));
        List<Object> targets = new ArrayList<>();
        for (String id : ids) {
            Store.Content ct = store.readable(s.phone, id);
            Store.Catalog c;
            synchronized (store) {
                c = store.catalogs.get(id);
            }
            if (ct != null) {
                targets.add(ct);
            } else if (store.canRead(s.phone, c)) {
                targets.add(c);
            } else {
                return AasHandler.result("200000404", "no such content or catalog: " + id, "");
            }
        }
        if (targets.isEmpty()) {
            return AasHandler.result("200000400", "nothing to link", "");
        }
        String desc = Http.text(root, "desc");
        for (Object t : targets) {
            if (t instanceof Store.Content) {
                add(s.phone, 1, ((Store.Content) t).id, ((Store.Content) t).name, desc);
            } else {
                Store.Catalog c = (Store.Catalog) t;
                add(s.phone, 2, c.id, ose.ops.name(s, c), desc);
            }
        }
        return AasHandler.result("0", "", "");
    }

    private String list(Store.Session s, Element root) {
        int srt = (int) OseHandler.parseLong(Http.text(root, "srt"), 0);
        Comparator<Link> order = srt == 2 ? Comparator.comparingInt((Link l) -> l.downloads)
                : Comparator.comparingLong((Link l) -> l.created);
        if ("1".equals(Http.text(root, "srtDr"))) {
            order = order.reversed();
        }
        long begin = OseHandler.parseLong(Http.text(root, "bNum"), 0);
        long end = OseHandler.parseLong(Http.text(root, "eNum"), 0);
        if (begin < 1) {
            begin = 1;
            end = Math.max(end, 200);
        }
        List<Link> mine = new ArrayList<>();
        synchronized (this) {
            for (Link l : links) {
                if (l.phone.equals(s.phone)) {
                    mine.add(l);
                }
            }
        }
        mine.sort(order);
        StringBuilder b = new StringBuilder();
        int n = 0;
        for (int i = (int) begin - 1; i < Math.min(end, mine.size()); i++) {
            Link l = mine.get(i);
            String thumb = "";
            Store.Content ct = l.objType == 1 ? store.readable(s.phone, l.targetId) : null;
            if (ct != null) {
                thumb = ose.thumbUrl(ct, "small");
            }
            n++;
            b.append("<outLink><linkID>").append(l.id).append("</linkID><lkName>").append(Http.esc(l.name))
                    .append("</lkName><objType>").append(l.objType).append("</objType><url>").append(Http.esc(url(l)))
                    .append("</url><smallThumbnail>").append(Http.esc(thumb)).append("</smallThumbnail><desc>")
                    .append(Http.esc(l.desc)).append("</desc><dlTimes>").append(l.downloads)
                    .append("</dlTimes></outLink>");
        }
        return AasHandler.result("0", "", "<getOutLinkLstRes><count>" + mine.size() + "</count><outLinks length=\"" + n
                + "\">" + b + "</outLinks></getOutLinkLstRes>");
    }

    private synchronized String delete(Store.Session s, Element root) {
        List<Link> gone = new ArrayList<>();
        for (String id : FileOps.ids(root, "linkIDs")) {
            Link l = find(id);
            if (l == null || !l.phone.equals(s.phone)) {
                return AasHandler.result("200000404", "no such link: " + id, "");
            }
            gone.add(l);
        }
        links.removeAll(gone);
        return AasHandler.result("0", "", "");
    }

    /** GET /link/<linkID>. */
    void handle(HttpExchange ex, String path) throws IOException {
        Link l;
        synchronized (this) {
            l = find(Http.decode(path.substring("/link/".length())));
            if (l != null && (l.expiresAt > 0 && System.currentTimeMillis() > l.expiresAt
                    || l.maxDownloads > 0 && l.downloads >= l.maxDownloads)) {
                l = null;
            }
            if (l != null) {
                l.downloads++;
            }
        }
        if (l != null && l.objType == 1) {
            Store.Content ct = store.readable(l.phone, l.targetId);
            if (ct != null && ct.file.isFile()) {
                Http.sendFile(ex, ct.file, Http.mime(ct.name));
                return;
            }
        } else if (l != null) {
            Store.Catalog c;
            synchronized (store) {
                c = store.catalogs.get(l.targetId);
            }
            if (store.canRead(l.phone, c)) {
                StringBuilder names = new StringBuilder();
                for (Store.Content ct : store.live(c, true)) {
                    names.append(ct.name).append('\n');
                }
                Http.send(ex, 200, "text/plain; charset=utf-8", names.toString());
                return;
            }
        }
        Http.text(ex, 404, "no such link");
    }

    private synchronized Link add(String phone, int objType, String targetId, String name, String desc) {
        Link l = new Link();
        l.id = store.randomHex(8);
        l.phone = phone;
        l.objType = objType;
        l.targetId = targetId;
        l.name = name;
        l.desc = desc;
        l.created = System.currentTimeMillis();
        links.add(l);
        StubServer.log("link " + l.id + " for " + phone + ": " + name);
        return l;
    }

    private Link find(String id) {
        for (Link l : links) {
            if (l.id.equals(id)) {
                return l;
            }
        }
        return null;
    }

    private String url(Link l) {
        return server.httpBase("ose.mcloud.example") + "/link/" + l.id;
    }
}
