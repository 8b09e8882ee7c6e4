/*
 * Stands in for the cloud's file service OSE (http://ose.mcloud.example/richlifeApp/devapp/<interface>) and for the
 * subscription service (http://subscription.example/richlifeApp/devapp/saes_share.IPubAcc). The operation is the
 * root element of the XML body (as the SDK's Input classes pack it), whatever the interface path. Every call
 * needs "Authorization: Basic base64(mobile:<phone>:<token>)" of a live session (or "Bearer <token>", an OAuth access
 * token from OAuthPortal), else resultCode 200000401 (the app's token-invalid code). Replies are
 * <result resultCode=".." desc=".."> with:
 *   getAllContentInfosBySuffix (IContent) -> <getDiskResult><nodeCount>n</nodeCount><contentList length="k">
 *         <contentInfo>..</contentInfo>..</contentList></getDiskResult>; contentList is left out for a page past the
 *         end (the app reads an empty list as "album emptied").
 *   syncDirFileInfo (ICatalog) -> <syncDirFileInfoRsp>[<contentInfoList length="m">..</contentInfoList>]
 *         <syncToken>t</syncToken><completed>0|1</completed></syncDirFileInfoRsp>: the changes after the client's
 *         token, deletions with <tombstoned>1</tombstoned>; no contentInfoList when nothing changed.
 *   getDiskInfo (IUser) -> <diskInfo><diskSize>MB</diskSize><freeDiskSize>MB</freeDiskSize></diskInfo>.
 *   multiGetCatalogFileInfos (saes_nd.ICatalog) -> <multiGetCatalogFileInfosRes><fileInfoList length="n">
 *         <contentInfo>..</contentInfo>..</fileInfoList></multiGetCatalogFileInfosRes>.
 *   downloadRequest (IUploadAndDownload) -> <downloadURL>url of the stored file</downloadURL>.
 *   createFileLink, getOutLink, getOutLinkLst, delOutLink: share links, see Links.
 *   getCommConfig (ICommon): the common configuration, see ServerConfig.
 *   addMultiMsg, getMsgContacts, getUniMsg, delCatalogMsg (IMessage): message backup, see MsgBackup.
 *   getPubAcc (saes_share.IPubAcc) -> <getPubAccRspList><totalNum>n</totalNum><getPubAccListRsp length="n">
 *         <getPubAccRsp>..</getPubAccRsp>..</getPubAccListRsp></getPubAccRspList>.
 * The folder tree, the root catalog and the other file calls of an SDK caller: FileOps.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class OseHandler {

    static final String TOKEN_INVALID = "200000401";

    private final Store store;
    private final StubServer server;
    final FileOps ops;
    final Links links;
    private final MsgBackup msgs;

    OseHandler(Store store, StubServer server) {
        this.store = store;
        this.server = server;
        this.ops = new FileOps(store, server, this);
        this.links = new Links(store, server, this);
        this.msgs = new MsgBackup(store);
    }

    void handle(HttpExchange ex, String path) throws IOException {
        byte[] body = Http.body(ex);
        Element root;
        try {
            root = Http.xml(body);
        } catch (Exception e) {
            Http.xmlReply(ex, AasHandler.result("200000400", "malformed XML body", ""));
            return;
        }
        String op = root.getTagName();
        Store.Session s = store.authorize(ex.getRequestHeaders().getFirst("Authorization"));
        if (s == null) {
            StubServer.log("OSE " + op + ": token invalid");
            Http.xmlReply(ex, AasHandler.result(TOKEN_INVALID, "token invalid", ""));
            return;
        }
        store.rescan(true);
        String reply;
        switch (op) {
            case "getAllContentInfosBySuffix":
                reply = contentsBySuffix(s, root);
                break;
            case "syncDirFileInfo":
                reply = syncDir(s, root);
                break;
            case "getDiskInfo":
                reply = diskInfo(s);
                break;
            case "multiGetCatalogFileInfos":
                reply = multiGet(s, root);
                break;
            case "downloadRequest":
                reply = download(s, root);
                break;
            case "getPubAcc":
                reply = pubAcc(s, root);
                break;
            case "createFileLink":
            case "getOutLink":
            case "getOutLinkLst":
            case "delOutLink":
                reply = links.reply(s, op, root);
                break;
            case "addMultiMsg":
            case "getMsgContacts":
            case "getUniMsg":
            case "delCatalogMsg":
                reply = msgs.reply(s, op, root);
                break;
            case "getCommConfig":
                reply = ServerConfig.reply(root);
                break;
            default:
                reply = ops.handle(s, op, root);
                reply = reply != null ? reply : AasHandler.result("200000404", "operation " + op + " not served", "");
        }
        Http.xmlReply(ex, reply);
    }

    private String contentsBySuffix(Store.Session s, Element root) {
        Store.Catalog c = catalogFor(s, Http.text(root, "catalogID"));
        if (!store.canRead(s.phone, c)) {
            return AasHandler.result("200000403", "no such catalog", "");
        }
        Set<String> suffixes = new HashSet<>(Arrays.asList(Http.text(root, "contentSuffix").toLowerCase(Locale.ROOT).split("\\|")));
        int type = parseInt(Http.text(root, "contentType"), 0);
        boolean asc = "0".equals(Http.text(root, "sortDirection"));
        int start = parseInt(Http.text(root, "startNumber"), 1);
        int end = parseInt(Http.text(root, "endNumber"), start);
        List<Store.Content> match = new ArrayList<>();
        for (Store.Content ct : store.live(c, asc)) {
            if (suffixes.contains(ct.suffix) && (type == 0 || type == ct.type)) {
                match.add(ct);
            }
        }
        StringBuilder b = new StringBuilder("<getDiskResult><nodeCount>").append(match.size()).append("</nodeCount>");
        if (start >= 1 && start <= match.size()) {
            List<Store.Content> page = match.subList(start - 1, Math.min(end, match.size()));
            b.append("<contentList length=\"").append(page.size()).append("\">");
            for (Store.Content ct : page) {
                b.append(contentInfo(ct));
            }
            b.append("</contentList>");
        }
        b.append("</getDiskResult>");
        return AasHandler.result("0", "", b.toString());
    }

    private String syncDir(Store.Session s, Element root) {
        Store.Catalog c = catalogFor(s, Http.text(root, "catalogID"));
        if (!store.canRead(s.phone, c)) {
            return AasHandler.result("200000403", "no such catalog", "");
        }
        long token = parseLong(Http.text(root, "syncToken"), 0);
        List<Store.Content> changes = store.changesSince(c, token);
        long next;
        boolean completed;
        if (changes.size() > store.syncPageSize) {
            changes = changes.subList(0, store.syncPageSize);
            next = changes.get(changes.size() - 1).version;
            completed = false;
        } else {
            next = Math.max(token, store.currentToken());
            completed = true;
        }
        StringBuilder b = new StringBuilder("<syncDirFileInfoRsp>")
                .append(ops.catalogInfoList(s, c, Http.text(root, "catalogID"), token));
        if (!changes.isEmpty()) {
            b.append("<contentInfoList length=\"").append(changes.size()).append("\">");
            for (Store.Content ct : changes) {
                b.append(contentInfo(ct));
            }
            b.append("</contentInfoList>");
        }
        b.append("<syncToken>").append(next).append("</syncToken><completed>").append(completed ? 1 : 0)
                .append("</completed></syncDirFileInfoRsp>");
        return AasHandler.result("0", "", b.toString());
    }

    private String diskInfo(Store.Session s) {
        Store.User u = store.user(s.phone, true);
        long usedMb = (store.usedBytes(s.phone) + (1 << 20) - 1) >> 20;
        long free = Math.max(0, u.quotaMb - usedMb);
        return AasHandler.result("0", "", "<diskInfo><diskSize>" + u.quotaMb + "</diskSize><freeDiskSize>" + free
                + "</freeDiskSize></diskInfo>");
    }

    private String multiGet(Store.Session s, Element root) {
        List<Store.Content> found = new ArrayList<>();
        NodeList lists = root.getElementsByTagName("fileIDList");
        if (lists.getLength() > 0) {
            NodeList ids = lists.item(0).getChildNodes();
            for (int i = 0; i < ids.getLength(); i++) {
                Node n = ids.item(i);
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    Store.Content ct = store.readable(s.phone, n.getTextContent().trim());
                    if (ct != null) {
                        found.add(ct);
                    }
                }
            }
        }
        StringBuilder b = new StringBuilder("<multiGetCatalogFileInfosRes>").append(ops.catalogInfos(s, root))
                .append("<fileInfoList length=\"").append(found.size())
                .append("\">");
        for (Store.Content ct : found) {
            b.append(contentInfo(ct));
        }
        b.append("</fileInfoList></multiGetCatalogFileInfosRes>");
        return AasHandler.result("0", "", b.toString());
    }

    private String download(Store.Session s, Element root) {
        Store.Content ct = store.readable(s.phone, Http.text(root, "contentID"));
        if (ct == null) {
            return AasHandler.result("200000404", "content not found", "");
        }
        return AasHandler.result("0", "", "<downloadURL>" + Http.esc(fileUrl(ct)) + "</downloadURL>");
    }

    /**
     * Public accounts from the data folder's pubacc/<account>/ (pubacc.properties: name, desc, subscribers = phones,
     * recommend = 1; the first picture is the logo). A plain request lists those the phone subscribed to;
     * recommflag 2 with subflag 0 lists the recommended ones the phone has not subscribed to.
     */
    private String pubAcc(Store.Session s, Element root) {
        boolean recommended = "2".equals(Http.text(root, "recommflag")) && "0".equals(Http.text(root, "subflag"));
        StringBuilder items = new StringBuilder();
        int n = 0;
        for (File dir : Store.list(new File(store.data, "pubacc"))) {
            if (!dir.isDirectory() || dir.getName().startsWith(".")) {
                continue;
            }
            Properties p = Store.props(new File(dir, "pubacc.properties"));
            Set<String> subs = new HashSet<>();
            for (String x : p.getProperty("subscribers", "").split(",")) {
                subs.add(x.trim());
            }
            boolean subscribed = subs.contains(s.phone);
            if (recommended ? (subscribed || !"1".equals(p.getProperty("recommend", "0").trim())) : !subscribed) {
                continue;
            }
            String logo = "";
            for (File f : Store.list(dir)) {
                if (Store.IMAGE.contains(Store.suffix(f.getName()))) {
                    logo = server.httpBase("ose.mcloud.example") + "/pubacc/" + FileHandler.urlName(dir.getName()) + "/"
                            + FileHandler.urlName(f.getName());
                    break;
                }
            }
            n++;
            items.append("<getPubAccRsp><pubaccount>").append(Http.esc(dir.getName())).append("</pubaccount><name>")
                    .append(Http.esc(p.getProperty("name", dir.getName()))).append("</name><desc>")
                    .append(Http.esc(p.getProperty("desc", ""))).append("</desc><subflag>").append(subscribed ? 1 : 0)
                    .append("</subflag><recommflag>").append(Http.esc(p.getProperty("recommend", "0").trim()))
                    .append("</recommflag><logo_b>").append(Http.esc(logo)).append("</logo_b><logo_s>")
                    .append(Http.esc(logo)).append("</logo_s><fansnum>").append(subs.size() - (subs.contains("") ? 1 : 0))
                    .append("</fansnum></getPubAccRsp>");
        }
        return AasHandler.result("0", "", "<getPubAccRspList><totalNum>" + n + "</totalNum><getPubAccListRsp length=\"" + n
                + "\">" + items + "</getPubAccListRsp></getPubAccRspList>");
    }

    /** The named catalog; an empty id means the user's phone album. */
    private Store.Catalog catalogFor(Store.Session s, String id) {
        if (id.isEmpty()) {
            id = store.user(s.phone, true).userid + Store.PHONE_ALBUM_SUFFIX;
        }
        if (ops.root(s, id) != null) {
            return ops.root(s, id);
        }
        synchronized (store) {
            return store.catalogs.get(id);
        }
    }

    String contentInfo(Store.Content ct) {
        String t = Store.time(ct.mtime);
        return "<contentInfo><contentID>" + ct.id + "</contentID><contentName>" + Http.esc(ct.name)
                + "</contentName><contentSuffix>" + ct.suffix + "</contentSuffix><contentSize>" + ct.size
                + "</contentSize><isShared>false</isShared><contentType>" + ct.type + "</contentType><updateTime>" + t
                + "</updateTime><uploadTime>" + t + "</uploadTime><thumbnailURL>" + Http.esc(thumbUrl(ct, "small"))
                + "</thumbnailURL><bigthumbnailURL>" + Http.esc(thumbUrl(ct, "big")) + "</bigthumbnailURL><parentCatalogId>"
                + Http.esc(ct.catalogId) + "</parentCatalogId><fileVersion>" + ct.version + "</fileVersion><tombstoned>"
                + (ct.tombstoned ? 1 : 0) + "</tombstoned><owner>" + Http.esc(ct.uploader == null ? "" : ct.uploader)
                + "</owner></contentInfo>";
    }

    String fileUrl(Store.Content ct) {
        return server.httpBase("ose.mcloud.example") + "/file/" + ct.id + "/" + FileHandler.urlName(ct.name) + "?s="
                + store.urlSig("file|" + ct.id);
    }

    String thumbUrl(Store.Content ct, String size) {
        return server.httpBase("ose.mcloud.example") + "/thumb/" + ct.id + "?size=" + size + "&v=" + ct.version + "&s="
                + store.urlSig("thumb|" + ct.id);
    }

    static int parseInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static long parseLong(String s, long dflt) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
