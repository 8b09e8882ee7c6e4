/*
 * Stands in for the cloud's folder tree and the file calls an SDK caller makes on it (OSE, the operation being the
 * root element of the XML body, as OseHandler reads it), and for the upload host the upload request hands out:
 *   the root catalog <userid>00019700101000000001 (also asked for as the bare 00019700101000000001): it holds the
 *         user's phone album, the family catalogs the user belongs to and the folders made in it.
 *   syncDirFileInfo (ICatalog): with its contents (OseHandler) comes <catalogInfoList length="n"><catalogInfo>..
 *         </catalogInfo>..</catalogInfoList>: the listed catalog itself (syncFlag 1) and its child catalogs changed
 *         after the token, removed ones with <tombstoned>1</tombstoned> and moved-away ones with <moved>1</moved>.
 *   multiGetCatalogFileInfos (saes_nd.ICatalog): the catalogs of ctlgIDList as <catalogInfoList>.
 *   creatMultiCatalog (ICatalog) -> <creatMultiCatalogRes><ctlgNodeList length="n"><catalogNode><catalogID>..
 *         <catalogName>..<dirEtag>..</catalogNode>..</ctlgNodeList></creatMultiCatalogRes>
 *   mgtVirDirInfo (ICatalog, opr 2: into the recycle bin) -> the contents and folders are deleted (tombstones).
 *   copyContentCatalog (ICatalog) -> new contents (same bytes) and folders in newCatalogID.
 *   moveContentCatalog (ICatalog) -> <moveContentCatalogRes><liteCatalogInfoList length="n"><liteCatalogInfo>
 *         <catalogID>..<dirEtag>..</liteCatalogInfo></liteCatalogInfoList><liteContentInfoList ..><liteContentInfo>
 *         <contentID>..<fileEtag>..</liteContentInfo></liteContentInfoList></moveContentCatalogRes>
 *   updateContentInfo (IContent) -> <updateContentInfoResult><contentName>..</contentName></updateContentInfoResult>
 *   updateCatalogInfo (ICatalog) -> <updateCatalogInfoResult><catalogName>..</catalogName></updateCatalogInfoResult>
 *   getContentInfosByType (IContent) -> <getDiskResult><nodeCount>n</nodeCount><contentList length="k">..
 *         </contentList></getDiskResult>: the user's contents of the type, over every catalog the user reads.
 *   searchCtlgCntnt (ICatalog) -> <searchCtlgCntntRes><contentList length="k">..</contentList></searchCtlgCntntRes>:
 *         contents under parentCtlgID (and its folders) whose name holds the key word, case ignored.
 *   pcUploadFileRequest (IUploadAndDownload) -> <uploadResult><uploadTaskID>t</uploadTaskID><redirectionUrl>url
 *         </redirectionUrl><newContentIDList length="1"><newContent><contentID>..<contentName>..<isNeedUpload>1
 *         ..</newContent></newContentIDList></uploadResult>
 *   POST <redirectionUrl> = /upload/<task> with "Range: bytes=a-b": the bytes are written at a; once contentSize
 *         bytes are in, the content is in the catalog and served like any other.
 * Folders, moves, copies, names and uploads are kept in memory, upload bytes under target/stubserver-uploads (or
 * the system property stubserver.uploads); the data folder is not written.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class FileOps {

    static final String ROOT_SUFFIX = "00019700101000000001";

    /** A catalog's place in the tree: made folders have a parent; the user's top catalogs hang off each root. */
    static final class Folder {
        String id;
        String name;
        String parentId;
        long version;
        long created;
        boolean fixed;
        boolean tombstoned;
        /** The parent it left by a move, and when. */
        String leftParent;
        long leftVersion;
    }

    /** An upload begun by pcUploadFileRequest. */
    static final class Upload {
        String contentId;
        String catalogId;
        String name;
        String phone;
        long size;
        File file;
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final Store store;
    private final StubServer server;
    private final OseHandler ose;
    private final File uploadDir = new File(System.getProperty("stubserver.uploads", "target/stubserver-uploads"));
    private final Map<String, Folder> folders = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();

    FileOps(Store store, StubServer server, OseHandler ose) {
        this.store = store;
        this.server = server;
        this.ose = ose;
    }

    /** The reply to one of the operations above, or null for another operation. */
    String handle(Store.Session s, String op, Element root) throws IOException {
        synchronized (store) {
            switch (op) {
                case "creatMultiCatalog":
                    return mkdir(s, root);
                case "mgtVirDirInfo":
                    return delete(s, root);
                case "copyContentCatalog":
                    return copyOrMove(s, root, false);
                case "moveContentCatalog":
                    return copyOrMove(s, root, true);
                case "updateContentInfo":
                    return renameContent(s, root);
                case "updateCatalogInfo":
                    return renameCatalog(s, root);
                case "getContentInfosByType":
                    return byType(s, root);
                case "searchCtlgCntnt":
                    return search(s, root);
                case "pcUploadFileRequest":
                    return uploadRequest(s, root);
                default:
                    return null;
            }
        }
    }

    // ---------------------------------------------------------------------------------------------- the tree

    /** The user's root catalog when id names it (bare or with the user's id), made on first use; else null. */
    Store.Catalog root(Store.Session s, String id) {
        synchronized (store) {
            Store.User u = store.user(s.phone, true);
            String rootId = u.userid + ROOT_SUFFIX;
            if (!id.equals(ROOT_SUFFIX) && !id.equals(rootId)) {
                return null;
            }
            Store.Catalog c = store.catalogs.get(rootId);
            if (c == null) {
                c = new Store.Catalog();
                c.id = rootId;
                c.ownerPhone = s.phone;
                store.catalogs.put(rootId, c);
                Folder f = folder(rootId, "", "");
                f.fixed = true;
            }
            return c;
        }
    }

    private Folder folder(String id, String name, String parentId) {
        Folder f = folders.get(id);
        if (f == null) {
            f = new Folder();
            f.id = id;
            f.name = name;
            f.parentId = parentId;
            f.version = store.nextVersion();
            f.created = System.currentTimeMillis();
            folders.put(id, f);
        }
        return f;
    }

    /** The catalog's place; the phone album and the family catalogs are fixed children of the user's root. */
    private Folder place(Store.Session s, Store.Catalog c) {
        Folder f = folders.get(c.id);
        if (f != null) {
            return f;
        }
        Store.Family fam = c.familyId == null ? null : store.families.get(c.familyId);
        f = folder(c.id, fam != null ? fam.tvName : "我的相册", null);
        f.fixed = true;
        return f;
    }

    /** The catalog's name as listDir gives it. */
    String name(Store.Session s, Store.Catalog c) {
        synchronized (store) {
            return place(s, c).name;
        }
    }

    private String parentOf(Store.Session s, Folder f) {
        return f.parentId != null ? f.parentId : f.fixed && !f.id.endsWith(ROOT_SUFFIX)
                ? store.user(s.phone, true).userid + ROOT_SUFFIX : "";
    }

    /** The catalogs in c, and those moved out of it, that the user may read. */
    private List<Store.Catalog> children(Store.Session s, Store.Catalog c) {
        List<Store.Catalog> list = new ArrayList<>();
        boolean isRoot = c.id.endsWith(ROOT_SUFFIX);
        for (Store.Catalog x : store.catalogs.values()) {
            Folder f = folders.get(x.id);
            boolean top = f == null || f.parentId == null;
            if (x == c || x.id.endsWith(ROOT_SUFFIX) || !store.canRead(s.phone, x)) {
                continue;
            }
            if (top ? isRoot : c.id.equals(f.parentId) || c.id.equals(f.leftParent)) {
                list.add(x);
            }
        }
        return list;
    }

    /** The <catalogInfoList> of a sync of c: c itself, then its child catalogs changed after token. */
    String catalogInfoList(Store.Session s, Store.Catalog c, String asked, long token) {
        synchronized (store) {
            StringBuilder b = new StringBuilder(catalogInfo(s, c, asked, null, null));
            int n = 1;
            for (Store.Catalog x : children(s, c)) {
                Folder f = place(s, x);
                if (f.version > token || f.leftVersion > token) {
                    b.append(catalogInfo(s, x, x.id, c.id, asked));
                    n++;
                }
            }
            return "<catalogInfoList length=\"" + n + "\">" + b + "</catalogInfoList>";
        }
    }

    /** The <catalogInfoList> of the catalogs a multiGetCatalogFileInfos names in ctlgIDList. */
    String catalogInfos(Store.Session s, Element root) {
        synchronized (store) {
            StringBuilder b = new StringBuilder();
            int n = 0;
            for (String id : ids(root, "ctlgIDList")) {
                Store.Catalog c = catalog(s, id);
                if (c != null) {
                    b.append(catalogInfo(s, c, c.id, null, null));
                    n++;
                }
            }
            return n == 0 ? "" : "<catalogInfoList length=\"" + n + "\">" + b + "</catalogInfoList>";
        }
    }

    /** A catalog as listed in listedIn (named listedAs by the caller), or on its own when listedIn is null. */
    private String catalogInfo(Store.Session s, Store.Catalog c, String id, String listedIn, String listedAs) {
        Folder f = place(s, c);
        String parent = parentOf(s, f);
        boolean left = listedIn != null && listedIn.equals(f.leftParent) && !listedIn.equals(parentOf(s, f));
        if (listedIn != null && !left) {
            parent = listedAs;
        }
        String t = Store.time(f.created);
        return "<catalogInfo><catalogID>" + Http.esc(id) + "</catalogID><catalogName>" + Http.esc(f.name)
                + "</catalogName><catalogType>0</catalogType><createTime>" + t + "</createTime><updateTime>" + t
                + "</updateTime><catalogLevel>" + level(f) + "</catalogLevel><parentCatalogId>" + Http.esc(parent)
                + "</parentCatalogId><dirEtag>" + f.version + "</dirEtag><tombstoned>" + (f.tombstoned ? 1 : 0)
                + "</tombstoned><moved>" + (left ? 1 : 0) + "</moved><isFixedDir>" + (f.fixed ? 1 : 0)
                + "</isFixedDir><owner>" + Http.esc(c.familyId == null ? c.ownerPhone : store.families.get(c.familyId).owner)
                + "</owner></catalogInfo>";
    }

    private int level(Folder f) {
        int n = 0;
        for (Folder x = f; x != null && x.parentId != null && !x.parentId.isEmpty(); x = folders.get(x.parentId)) {
            n++;
        }
        return f.id.endsWith(ROOT_SUFFIX) ? 0 : n + 1;
    }

    /** A live catalog the user may read, by id (the root by either of its ids). */
    private Store.Catalog catalog(Store.Session s, String id) {
        Store.Catalog c = root(s, id);
        if (c == null) {
            c = store.catalogs.get(id);
        }
        Folder f = c == null ? null : folders.get(c.id);
        return c == null || !store.canRead(s.phone, c) || f != null && f.tombstoned ? null : c;
    }

    /** The catalog and its made folders, depth first. */
    private List<Store.Catalog> subtree(Store.Session s, Store.Catalog c) {
        List<Store.Catalog> list = new ArrayList<>();
        list.add(c);
        for (Store.Catalog x : children(s, c)) {
            Folder f = place(s, x);
            if (!f.tombstoned && c.id.equals(parentOf(s, f))) {
                list.addAll(subtree(s, x));
            }
        }
        return list;
    }

    // ---------------------------------------------------------------------------------------------- operations

    private String mkdir(Store.Session s, Element root) {
        StringBuilder b = new StringBuilder();
        int n = 0;
        for (Element ctlg : elements(root, "newCtlg")) {
            Store.Catalog parent = catalog(s, Http.text(ctlg, "prtCtlgID"));
            if (parent == null) {
                return AasHandler.result("200000403", "no such catalog", "");
            }
            for (Element item : elements(ctlg, "item")) {
                String name = item.getTextContent().trim();
                Store.Catalog c = new Store.Catalog();
                c.id = store.randomHex(12);
                c.dir = parent.dir;
                c.familyId = parent.familyId;
                c.ownerPhone = parent.ownerPhone;
                store.catalogs.put(c.id, c);
                Folder f = folder(c.id, name, parent.id);
                b.append("<catalogNode><catalogID>").append(c.id).append("</catalogID><catalogName>")
                        .append(Http.esc(name)).append("</catalogName><dirEtag>").append(f.version)
                        .append("</dirEtag></catalogNode>");
                n++;
            }
        }
        return AasHandler.result("0", "", "<creatMultiCatalogRes><ctlgNodeList length=\"" + n + "\">" + b
                + "</ctlgNodeList></creatMultiCatalogRes>");
    }

    private String delete(Store.Session s, Element root) {
        for (String id : ids(root, "contentIDList")) {
            Store.Content ct = store.readable(s.phone, id);
            if (ct != null) {
                store.delete(ct);
            }
        }
        for (String id : ids(root, "catalogIDList")) {
            Store.Catalog c = catalog(s, id);
            if (c == null || place(s, c).fixed) {
                continue;
            }
            for (Store.Catalog x : subtree(s, c)) {
                for (Store.Content ct : store.live(x, true)) {
                    store.delete(ct);
                }
                Folder f = folders.get(x.id);
                f.tombstoned = true;
                f.version = store.nextVersion();
            }
        }
        return AasHandler.result("0", "", "");
    }

    private String copyOrMove(Store.Session s, Element root, boolean move) {
        Store.Catalog dest = catalog(s, Http.text(root, "newCatalogID"));
        if (dest == null) {
            return AasHandler.result("200000403", "no such catalog", "");
        }
        StringBuilder cats = new StringBuilder();
        StringBuilder cts = new StringBuilder();
        int nCats = 0;
        int nCts = 0;
        for (String id : ids(root, "contentInfoList")) {
            Store.Content ct = store.readable(s.phone, id);
            if (ct != null) {
                Store.Content done = move ? moveContent(ct, dest) : copyContent(s, ct, dest);
                cts.append("<liteContentInfo><contentID>").append(done.id).append("</contentID><fileEtag>")
                        .append(done.version).append("</fileEtag></liteContentInfo>");
                nCts++;
            }
        }
        for (String id : ids(root, "catalogInfoList")) {
            Store.Catalog c = catalog(s, id);
            if (c == null || place(s, c).fixed || subtree(s, c).contains(dest)) {
                continue;
            }
            Folder f;
            if (move) {
                f = folders.get(c.id);
                f.leftParent = f.parentId;
                f.leftVersion = store.nextVersion();
                f.parentId = dest.id;
                f.version = store.nextVersion();
            } else {
                f = folders.get(copyCatalog(s, c, dest).id);
            }
            cats.append("<liteCatalogInfo><catalogID>").append(f.id).append("</catalogID><dirEtag>").append(f.version)
                    .append("</dirEtag></liteCatalogInfo>");
            nCats++;
        }
        if (!move) {
            return AasHandler.result("0", "", "");
        }
        return AasHandler.result("0", "", "<moveContentCatalogRes><liteCatalogInfoList length=\"" + nCats + "\">" + cats
                + "</liteCatalogInfoList><liteContentInfoList length=\"" + nCts + "\">" + cts
                + "</liteContentInfoList></moveContentCatalogRes>");
    }

    private Store.Content copyContent(Store.Session s, Store.Content ct, Store.Catalog dest) {
        Store.Content c = new Store.Content();
        c.id = store.randomHex(12).toUpperCase(Locale.ROOT);
        c.name = ct.name;
        c.suffix = ct.suffix;
        c.type = ct.type;
        c.file = ct.file;
        c.size = ct.size;
        c.mtime = ct.mtime;
        c.uploader = s.phone;
        add(c, dest);
        return c;
    }

    /** Moves the content; its old catalog keeps a tombstone under its id, so a rescan does not bring it back. */
    private Store.Content moveContent(Store.Content ct, Store.Catalog dest) {
        Store.Catalog from = store.catalogs.get(ct.catalogId);
        if (from == dest) {
            return ct;
        }
        Store.Content gone = new Store.Content();
        gone.id = ct.id;
        gone.catalogId = ct.catalogId;
        gone.name = ct.name;
        gone.suffix = ct.suffix;
        gone.type = ct.type;
        gone.file = ct.file;
        gone.size = ct.size;
        gone.mtime = ct.mtime;
        gone.deleted = true;
        gone.tombstoned = true;
        gone.version = store.nextVersion();
        from.contents.put(ct.id, gone);
        add(ct, dest);
        return ct;
    }

    private void add(Store.Content ct, Store.Catalog dest) {
        ct.catalogId = dest.id;
        ct.held = true;
        ct.version = store.nextVersion();
        dest.contents.put(ct.id, ct);
        store.contentsById.put(ct.id, ct);
    }

    private Store.Catalog copyCatalog(Store.Session s, Store.Catalog c, Store.Catalog dest) {
        List<Store.Catalog> inside = subtree(s, c);
        Store.Catalog n = new Store.Catalog();
        n.id = store.randomHex(12);
        n.dir = dest.dir;
        n.familyId = dest.familyId;
        n.ownerPhone = dest.ownerPhone;
        store.catalogs.put(n.id, n);
        folder(n.id, place(s, c).name, dest.id);
        for (Store.Content ct : store.live(c, true)) {
            copyContent(s, ct, n);
        }
        for (Store.Catalog x : inside.subList(1, inside.size())) {
            if (c.id.equals(folders.get(x.id).parentId)) {
                copyCatalog(s, x, n);
            }
        }
        return n;
    }

    private String renameContent(Store.Session s, Element root) {
        Store.Content ct = store.readable(s.phone, Http.text(root, "contentID"));
        String name = Http.text(root, "contentName").trim();
        if (ct == null || name.isEmpty()) {
            return AasHandler.result("200000404", "content not found", "");
        }
        ct.name = name;
        ct.version = store.nextVersion();
        return AasHandler.result("0", "", "<updateContentInfoResult><contentName>" + Http.esc(name)
                + "</contentName></updateContentInfoResult>");
    }

    private String renameCatalog(Store.Session s, Element root) {
        Store.Catalog c = catalog(s, Http.text(root, "catalogID"));
        String name = Http.text(root, "catalogName").trim();
        if (c == null || name.isEmpty() || place(s, c).parentId == null) {
            return AasHandler.result("200000403", "no such catalog", "");
        }
        Folder f = folders.get(c.id);
        f.name = name;
        f.version = store.nextVersion();
        return AasHandler.result("0", "", "<updateCatalogInfoResult><catalogName>" + Http.esc(name)
                + "</catalogName></updateCatalogInfoResult>");
    }

    private String byType(Store.Session s, Element root) {
        int type = OseHandler.parseInt(Http.text(root, "contentType"), 0);
        List<Store.Content> match = new ArrayList<>();
        for (Store.Catalog c : new ArrayList<>(store.catalogs.values())) {
            if (catalog(s, c.id) != null) {
                for (Store.Content ct : store.live(c, true)) {
                    if (ct.type == type) {
                        match.add(ct);
                    }
                }
            }
        }
        return AasHandler.result("0", "", "<getDiskResult><nodeCount>" + match.size() + "</nodeCount>"
                + page(match, root, "startNumber", "endNumber", "sortDirection") + "</getDiskResult>");
    }

    private String search(Store.Session s, Element root) {
        Store.Catalog parent = catalog(s, Http.text(root, "parentCtlgID"));
        if (parent == null) {
            return AasHandler.result("200000403", "no such catalog", "");
        }
        String word = Http.text(root, "keyWord").toLowerCase(Locale.ROOT);
        List<Store.Catalog> where = subtree(s, parent);
        List<Store.Content> match = new ArrayList<>();
        for (Store.Catalog c : where) {
            for (Store.Content ct : store.live(c, true)) {
                if (ct.name.toLowerCase(Locale.ROOT).contains(word) && !match.contains(ct)) {
                    match.add(ct);
                }
            }
        }
        return AasHandler.result("0", "", "<searchCtlgCntntRes>" + page(match, root, "startNum", "endNum", "order")
                + "</searchCtlgCntntRes>");
    }

    /** The page [start, end] (1-based; -1 or end 0: all) of the list, newest first unless the direction is 0. */
    private String page(List<Store.Content> match, Element root, String startTag, String endTag, String dirTag) {
        match.sort((a, b) -> a.mtime != b.mtime ? Long.compare(b.mtime, a.mtime) : a.name.compareTo(b.name));
        if ("0".equals(Http.text(root, dirTag))) {
            java.util.Collections.reverse(match);
        }
        int start = OseHandler.parseInt(Http.text(root, startTag), 1);
        int end = OseHandler.parseInt(Http.text(root, endTag), 0);
        if (start < 1 || end < 1) {
            start = 1;
            end = match.size();
        }
        if (start > match.size()) {
            return "";
        }
        List<Store.Content> page = match.subList(start - 1, Math.min(end, match.size()));
        StringBuilder b = new StringBuilder("<contentList length=\"").append(page.size()).append("\">");
        for (Store.Content ct : page) {
            b.append(ose.contentInfo(ct));
        }
        return b.append("</contentList>").toString();
    }

    // ---------------------------------------------------------------------------------------------- uploads

    private String uploadRequest(Store.Session s, Element root) throws IOException {
        Store.Catalog dest = catalog(s, Http.text(root, "parentCatalogID"));
        if (dest == null) {
            return AasHandler.result("200000403", "no such catalog", "");
        }
        Upload u = new Upload();
        u.contentId = store.randomHex(12).toUpperCase(Locale.ROOT);
        u.catalogId = dest.id;
        u.phone = s.phone;
        u.name = Http.text(root, "contentName").trim();
        u.size = OseHandler.parseLong(Http.text(root, "contentSize"), 0);
        if (u.name.isEmpty()) {
            return AasHandler.result("200000400", "no content name", "");
        }
        for (Store.Content ct : store.live(dest, true)) {
            if (ct.name.equals(u.name) && "2".equals(Http.text(root, "manualRename"))) {
                int dot = u.name.lastIndexOf('.');
                u.name = dot < 0 ? u.name + "_1" : u.name.substring(0, dot) + "_1" + u.name.substring(dot);
            }
        }
        String task = store.randomHex(8);
        if (!uploadDir.isDirectory() && !uploadDir.mkdirs()) {
            throw new IOException("cannot make " + uploadDir);
        }
        u.file = new File(uploadDir, task + "." + Store.suffix(u.name));
        uploads.put(task, u);
        String url = server.httpBase("ose.mcloud.example") + "/upload/" + task;
        return AasHandler.result("0", "", "<uploadResult><uploadTaskID>" + task + "</uploadTaskID><redirectionUrl>"
                + Http.esc(url) + "</redirectionUrl><newContentIDList length=\"1\"><newContent><contentID>"
                + u.contentId + "</contentID><contentName>" + Http.esc(u.name) + "</contentName><isNeedUpload>1"
                + "</isNeedUpload><fileEtag>0</fileEtag><fileVersion>0</fileVersion></newContent></newContentIDList>"
                + "</uploadResult>");
    }

    /** POST /upload/<task>: the bytes of the range; the last ones make the content. */
    void upload(HttpExchange ex, String path) throws IOException {
        String task = path.substring("/upload/".length());
        byte[] body = Http.body(ex);
        Upload u;
        synchronized (store) {
            u = uploads.get(task);
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = RANGE.matcher(range == null ? "bytes=0-" : range);
        if (u == null || !m.matches()) {
            Http.xmlReply(ex, AasHandler.result("200000404", "no such upload task", ""));
            return;
        }
        try (RandomAccessFile f = new RandomAccessFile(u.file, "rw")) {
            f.seek(Long.parseLong(m.group(1)));
            f.write(body);
        }
        synchronized (store) {
            Store.Catalog dest = store.catalogs.get(u.catalogId);
            if (u.file.length() >= u.size && dest != null && uploads.remove(task) != null) {
                Store.Content ct = new Store.Content();
                ct.id = u.contentId;
                ct.name = u.name;
                ct.suffix = Store.suffix(u.name);
                ct.type = Store.IMAGE.contains(ct.suffix) ? 1 : Store.VIDEO.contains(ct.suffix) ? 3 : 0;
                ct.uploader = u.phone;
                ct.file = u.file;
                ct.size = u.file.length();
                ct.mtime = System.currentTimeMillis();
                add(ct, dest);
                StubServer.log("uploaded " + u.name + " (" + ct.size + " bytes) into " + dest.id);
            }
        }
        Http.xmlReply(ex, AasHandler.result("0", "", ""));
    }

    // ---------------------------------------------------------------------------------------------- helpers

    private static List<Element> elements(Element root, String tag) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = root.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    /** The texts of the child elements of the first list element named tag. */
    static List<String> ids(Element root, String tag) {
        List<String> ids = new ArrayList<>();
        NodeList lists = root.getElementsByTagName(tag);
        if (lists.getLength() > 0) {
            for (Node n = lists.item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
                String id = n.getTextContent().trim();
                if (n.getNodeType() == Node.ELEMENT_NODE && !id.isEmpty()) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }
}
