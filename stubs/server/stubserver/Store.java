/*
 * Stands in for the cloud's and the TV backend's storage: users, sessions (tokens), family catalogs with their
 * members, the per-phone album catalogs, the contents of every catalog (real files from the data folder, with a
 * change log that hands out sync tokens and keeps deletions as tombstones), TV devices (push channel, login
 * binding), SMS login codes and counter hits. State lives in memory; the data folder is read (and re-read, so
 * files a tester adds show up) but never written. The folder shape is described in StubServer.
 */
package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

final class Store {

    /** The phone album of a user is the catalog userid + this suffix (the app builds the same id). */
    static final String PHONE_ALBUM_SUFFIX = "00019700101000000043";

    static final Set<String> IMAGE = new TreeSet<>(Arrays.asList("jpg", "jpeg", "png", "bmp", "gif"));
    static final Set<String> VIDEO = new TreeSet<>(Arrays.asList("mp4", "flv", "rmvb", "wmv", "mkv", "mov", "ts"));

    static final class User {
        String phone;
        String userid;
        String nick;
        long quotaMb = 10240;
        String familyId;
        boolean showMyAlbum = true;
    }

    static final class Family {
        String id;
        String owner;
        String tvName = "家庭相册";
        /** phone -> nick, in joining order; includes the owner. */
        final Map<String, String> members = new LinkedHashMap<>();
    }

    static final class Content {
        String id;
        String catalogId;
        String name;
        String suffix;
        String uploader;
        File file;
        long size;
        long mtime;
        int type;
        long version;
        boolean tombstoned;
        /** Deleted through the backend; a rescan must not bring it back. */
        boolean deleted;
        /** Put in its catalog through the SDK (FileOps: upload, copy, move), not from the folder: a rescan leaves it. */
        boolean held;
    }

    static final class Catalog {
        String id;
        File dir;
        /** Family id for a family catalog, null for a phone album. */
        String familyId;
        /** Owner phone of a phone album. */
        String ownerPhone;
        final Map<String, Content> contents = new LinkedHashMap<>();
    }

    static final class Session {
        String token;
        String phone;
        String loginid;
        long expiresAt;
        /** Made by OAuthPortal: its token is an OAuth access token, the only kind "Bearer <token>" takes. */
        boolean oauth;
    }

    static final class Tv {
        String jid;
        String channel;
        String tag;
        String phone;
        String catalogId;
    }

    static final class Update {
        String version;
        String name;
        String description;
        String forceupdate;
        String updateMode;
        String md5;
        File apk;
    }

    final File data;
    final String signKey;
    final long tokenLifetimeSec;
    final int syncPageSize;
    final byte[] secret;
    private final SecureRandom random = new SecureRandom();
    private long changeCounter = System.currentTimeMillis();
    private PushQueue push;

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Family> families = new LinkedHashMap<>();
    final Map<String, Catalog> catalogs = new LinkedHashMap<>();
    final Map<String, Content> contentsById = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Tv> tvs = new LinkedHashMap<>();
    /** phone -> {code, expiry millis}. */
    final Map<String, String[]> smsCodes = new HashMap<>();
    /** "path countType" -> hits. */
    final Map<String, Integer> counters = new TreeMap<>();
    /** "path countType" -> the form of its last hit. */
    final Map<String, Map<String, String>> lastCounts = new HashMap<>();

    Store(File data, String signKey, long tokenLifetimeSec, int syncPageSize) {
        this.data = data;
        this.signKey = signKey;
        this.tokenLifetimeSec = tokenLifetimeSec;
        this.syncPageSize = syncPageSize;
        this.secret = sha1((data.getAbsolutePath() + "|stubserver").getBytes(StandardCharsets.UTF_8));
    }

    void setPush(PushQueue push) {
        this.push = push;
    }

    // ---------------------------------------------------------------------------------------------- scanning

    /** Reads users, families and files from the data folder; new family files are pushed as shares when announce. */
    synchronized void rescan(boolean announce) {
        File phones = new File(data, "phones");
        for (File dir : list(phones)) {
            if (dir.isDirectory()) {
                User u = user(dir.getName(), true);
                Properties p = props(new File(dir, "user.properties"));
                if (p.getProperty("nick") != null) u.nick = p.getProperty("nick");
                if (p.getProperty("userid") != null && !p.getProperty("userid").equals(u.userid)) {
                    catalogs.remove(u.userid + PHONE_ALBUM_SUFFIX);
                    u.userid = p.getProperty("userid");
                }
                if (p.getProperty("quotaMB") != null) u.quotaMb = Long.parseLong(p.getProperty("quotaMB").trim());
                if (p.getProperty("family") != null && u.familyId == null) u.familyId = p.getProperty("family");
            }
        }
        File fams = new File(data, "families");
        for (File dir : list(fams)) {
            if (!dir.isDirectory()) {
                continue;
            }
            Family f = families.get(dir.getName());
            if (f == null) {
                f = new Family();
                f.id = dir.getName();
                families.put(f.id, f);
                Properties p = props(new File(dir, "family.properties"));
                if (p.getProperty("tvname") != null) f.tvName = p.getProperty("tvname");
                f.owner = p.getProperty("owner");
                for (String m : p.getProperty("members", "").split(",")) {
                    m = m.trim();
                    if (m.isEmpty()) continue;
                    int c = m.indexOf(':');
                    String phone = c < 0 ? m : m.substring(0, c).trim();
                    f.members.put(phone, c < 0 ? null : m.substring(c + 1).trim());
                }
                for (File sub : list(dir)) {
                    if (sub.isDirectory() && sub.getName().matches("\\d{5,}")) {
                        f.members.putIfAbsent(sub.getName(), null);
                    }
                }
                if (f.owner == null && !f.members.isEmpty()) f.owner = f.members.keySet().iterator().next();
                if (f.owner != null) {
                    Map<String, String> ordered = new LinkedHashMap<>();
                    ordered.put(f.owner, f.members.get(f.owner));
                    ordered.putAll(f.members);
                    f.members.clear();
                    f.members.putAll(ordered);
                }
                for (Map.Entry<String, String> m : f.members.entrySet()) {
                    User u = user(m.getKey(), true);
                    if (m.getValue() == null) m.setValue(u.nick);
                    else if (u.nick.equals(u.phone)) u.nick = m.getValue();
                    if (u.familyId == null) u.familyId = f.id;
                }
            }
            Catalog c = catalog(f.id, dir, f.id, null);
            scanCatalog(c, f.owner, announce);
        }
        for (User u : users.values()) {
            Catalog c = catalog(u.userid + PHONE_ALBUM_SUFFIX, new File(phones, u.phone), null, u.phone);
            scanCatalog(c, u.phone, false);
        }
    }

    private Catalog catalog(String id, File dir, String familyId, String ownerPhone) {
        Catalog c = catalogs.get(id);
        if (c == null) {
            c = new Catalog();
            c.id = id;
            c.dir = dir;
            c.familyId = familyId;
            c.ownerPhone = ownerPhone;
            catalogs.put(id, c);
        }
        return c;
    }

    /** Brings one catalog in line with its folder, and pushes T3/T8 for new family files when announce. */
    private void scanCatalog(Catalog c, String defaultUploader, boolean announce) {
        Map<String, File> found = new LinkedHashMap<>();
        Map<String, String> uploaderOf = new HashMap<>();
        walk(c, c.dir, "", defaultUploader, found, uploaderOf);
        List<Content> added = new ArrayList<>();
        for (Map.Entry<String, File> e : found.entrySet()) {
            String rel = e.getKey();
            File f = e.getValue();
            String id = contentId(c.id, rel);
            Content ct = c.contents.get(id);
            if (ct == null) {
                ct = new Content();
                ct.id = id;
                ct.catalogId = c.id;
                ct.name = f.getName();
                ct.suffix = suffix(f.getName());
                ct.type = IMAGE.contains(ct.suffix) ? 1 : 3;
                ct.uploader = uploaderOf.get(rel);
                ct.file = f;
                ct.size = f.length();
                ct.mtime = f.lastModified();
                ct.version = ++changeCounter;
                c.contents.put(id, ct);
                contentsById.put(id, ct);
                added.add(ct);
            } else if (!ct.deleted && (ct.tombstoned || ct.size != f.length() || ct.mtime != f.lastModified())) {
                ct.tombstoned = false;
                ct.file = f;
                ct.size = f.length();
                ct.mtime = f.lastModified();
                ct.version = ++changeCounter;
            }
        }
        for (Content ct : c.contents.values()) {
            if (!ct.tombstoned && !ct.held && !found.containsKey(relOf(c, ct))) {
                ct.tombstoned = true;
                ct.version = ++changeCounter;
            }
        }
        if (announce && c.familyId != null && !added.isEmpty() && push != null) {
            announceShares(c, added);
        }
    }

    private String relOf(Catalog c, Content ct) {
        String base = c.dir.getAbsolutePath();
        String p = ct.file.getAbsolutePath();
        return p.startsWith(base) ? p.substring(base.length()).replace(File.separatorChar, '/') : p;
    }

    private void walk(Catalog c, File dir, String rel, String uploader, Map<String, File> found,
                      Map<String, String> uploaderOf) {
        for (File f : list(dir)) {
            String name = f.getName();
            if (name.startsWith(".")) {
                continue;
            }
            String r = rel + "/" + name;
            if (f.isDirectory()) {
                String up = uploader;
                if (c.familyId != null && rel.isEmpty() && name.matches("\\d{5,}")) {
                    up = name;
                }
                walk(c, f, r, up, found, uploaderOf);
            } else {
                String s = suffix(name);
                if (IMAGE.contains(s) || VIDEO.contains(s)) {
                    found.put(r, f);
                    uploaderOf.put(r, uploader);
                }
            }
        }
    }

    /** Pushes T3 (photos) / T8 (videos) per uploader to every TV logged into the family. */
    private void announceShares(Catalog c, List<Content> added) {
        Map<String, List<Content>> byUploader = new LinkedHashMap<>();
        for (Content ct : added) {
            byUploader.computeIfAbsent(ct.uploader == null ? "" : ct.uploader, k -> new ArrayList<>()).add(ct);
        }
        for (Map.Entry<String, List<Content>> e : byUploader.entrySet()) {
            List<String> pics = new ArrayList<>();
            List<String> videos = new ArrayList<>();
            for (Content ct : e.getValue()) {
                (ct.type == 1 ? pics : videos).add(ct.id);
            }
            String phone = e.getKey();
            String nick = nickOf(phone, c.familyId);
            if (!pics.isEmpty()) {
                pushToFamily(c.familyId, jid -> "{\"title\":\"T3\",\"description\":{\"jid\":" + Http.js(jid)
                        + ",\"catalogId\":" + Http.js(c.id) + ",\"phone\":" + Http.js(phone) + ",\"usernick\":"
                        + Http.js(nick) + ",\"pics\":" + jsonArray(pics) + "}}");
            }
            if (!videos.isEmpty()) {
                pushToFamily(c.familyId, jid -> "{\"title\":\"T8\",\"description\":{\"jid\":" + Http.js(jid)
                        + ",\"catalogId\":" + Http.js(c.id) + ",\"phone\":" + Http.js(phone) + ",\"usernick\":"
                        + Http.js(nick) + ",\"videos\":" + jsonArray(videos) + "}}");
            }
        }
    }

    interface MessageFor {
        String message(String jid);
    }

    /** Queues a message on the push channel of every TV whose login is bound to the family. */
    synchronized int pushToFamily(String familyId, MessageFor m) {
        int n = 0;
        for (Tv tv : tvs.values()) {
            if (familyId.equals(tv.catalogId) && tv.channel != null && push != null) {
                push.add(tv.channel, m.message(tv.jid));
                n++;
            }
        }
        return n;
    }

    static String jsonArray(List<String> items) {
        StringBuilder b = new StringBuilder("[");
        for (String s : items) {
            if (b.length() > 1) b.append(',');
            b.append(Http.js(s));
        }
        return b.append(']').toString();
    }

    // ---------------------------------------------------------------------------------------------- users

    /** The user with this phone; created (in memory) when create is true and none exists. */
    synchronized User user(String phone, boolean create) {
        User u = users.get(phone);
        if (u == null && create) {
            u = new User();
            u.phone = phone;
            u.nick = phone;
            u.userid = phone.length() <= 11 ? "1" + phone : hex(sha1(phone.getBytes(StandardCharsets.UTF_8))).substring(0, 12);
            users.put(phone, u);
        }
        return u;
    }

    /** The family the user's TV logs into: the one named for the user, else the first owned, else joined, else a new one. */
    synchronized Family familyOf(User u, String newName) {
        Family f = u.familyId == null ? null : families.get(u.familyId);
        if (f == null) {
            for (Family x : families.values()) {
                if (u.phone.equals(x.owner)) { f = x; break; }
            }
        }
        if (f == null) {
            for (Family x : families.values()) {
                if (x.members.containsKey(u.phone)) { f = x; break; }
            }
        }
        if (f == null) {
            f = new Family();
            f.id = "fam" + u.phone;
            f.owner = u.phone;
            if (newName != null && !newName.trim().isEmpty()) f.tvName = newName.trim();
            f.members.put(u.phone, u.nick);
            families.put(f.id, f);
            catalog(f.id, new File(new File(data, "families"), f.id), f.id, null);
            StubServer.log("new family " + f.id + " for " + u.phone + " (its files go in "
                    + new File(new File(data, "families"), f.id) + ")");
        }
        if (!f.members.containsKey(u.phone)) {
            f.members.put(u.phone, u.nick);
        }
        u.familyId = f.id;
        return f;
    }

    synchronized String nickOf(String phone, String familyId) {
        Family f = familyId == null ? null : families.get(familyId);
        if (f != null && f.members.get(phone) != null) return f.members.get(phone);
        User u = users.get(phone);
        return u != null ? u.nick : phone;
    }

    boolean isExistingUser(String phone) {
        synchronized (this) {
            return users.containsKey(phone);
        }
    }

    // ---------------------------------------------------------------------------------------------- sessions

    synchronized Session newSession(String phone) {
        Session s = new Session();
        s.token = randomHex(16);
        s.loginid = randomHex(8);
        s.phone = phone;
        s.expiresAt = System.currentTimeMillis() + tokenLifetimeSec * 1000;
        sessions.put(s.token, s);
        return s;
    }

    /** A token that is known and not expired, else null. */
    synchronized Session session(String token) {
        Session s = token == null ? null : sessions.get(token);
        if (s != null && s.expiresAt < System.currentTimeMillis()) {
            return null;
        }
        return s;
    }

    /** A new token for the session of an old one (the old one stays valid until it expires); null if unknown. */
    synchronized Session refresh(String token) {
        Session old = session(token);
        if (old == null) {
            return null;
        }
        Session s = newSession(old.phone);
        s.loginid = old.loginid;
        return s;
    }

    /** Ends every token of the token's login. */
    synchronized boolean logout(String token) {
        Session s = sessions.get(token);
        if (s == null) {
            return false;
        }
        sessions.values().removeIf(x -> x.loginid.equals(s.loginid));
        return true;
    }

    /**
     * The session an "Authorization: Basic base64(mobile:<phone>:<token>)" or "Bearer <token>" (an OAuth access token)
     * header names, or null.
     */
    synchronized Session authorize(String header) {
        if (header != null && header.startsWith("Bearer ")) {
            Session s = session(header.substring(7).trim());
            return s != null && s.oauth ? s : null;
        }
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String plain;
        try {
            plain = new String(java.util.Base64.getMimeDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        String[] parts = plain.split(":");
        if (parts.length < 2) {
            return null;
        }
        Session s = session(parts[parts.length - 1]);
        if (s == null || !s.phone.equals(parts[parts.length - 2])) {
            return null;
        }
        return s;
    }

    // ---------------------------------------------------------------------------------------------- contents

    /** Whether the user may read the catalog: their own phone album or a family they belong to. */
    synchronized boolean canRead(String phone, Catalog c) {
        if (c == null) return false;
        if (c.familyId != null) {
            Family f = families.get(c.familyId);
            return f != null && f.members.containsKey(phone);
        }
        return phone.equals(c.ownerPhone);
    }

    /** The live (not tombstoned) content, if the user may read it. */
    synchronized Content readable(String phone, String contentId) {
        Content ct = contentsById.get(contentId);
        if (ct == null || ct.tombstoned || !canRead(phone, catalogs.get(ct.catalogId))) {
            return null;
        }
        return ct;
    }

    /** Live contents of the catalog, newest first (ascending when asc). */
    synchronized List<Content> live(Catalog c, boolean asc) {
        List<Content> list = new ArrayList<>();
        for (Content ct : c.contents.values()) {
            if (!ct.tombstoned) list.add(ct);
        }
        list.sort((a, b) -> a.mtime != b.mtime ? Long.compare(a.mtime, b.mtime) : a.name.compareTo(b.name));
        if (!asc) Collections.reverse(list);
        return list;
    }

    /** Changes (live or tombstoned) of the catalog after token, oldest change first. */
    synchronized List<Content> changesSince(Catalog c, long token) {
        List<Content> list = new ArrayList<>();
        for (Content ct : c.contents.values()) {
            if (ct.version > token) list.add(ct);
        }
        list.sort((a, b) -> Long.compare(a.version, b.version));
        return list;
    }

    synchronized long currentToken() {
        return changeCounter;
    }

    /** The version of the next change (FileOps). */
    synchronized long nextVersion() {
        return ++changeCounter;
    }

    /** Deletes (tombstones) a content; the file on disk is left alone. */
    synchronized void delete(Content ct) {
        if (!ct.tombstoned) {
            ct.tombstoned = true;
            ct.deleted = true;
            ct.version = ++changeCounter;
        }
    }

    /** Bytes the user has stored: their phone album and what they uploaded to families. */
    synchronized long usedBytes(String phone) {
        long sum = 0;
        for (Catalog c : catalogs.values()) {
            for (Content ct : c.contents.values()) {
                if (!ct.tombstoned && phone.equals(c.familyId == null ? c.ownerPhone : ct.uploader)) {
                    sum += ct.size;
                }
            }
        }
        return sum;
    }

    // ---------------------------------------------------------------------------------------------- TVs, codes, counters

    synchronized Tv tv(String jid) {
        return tvs.computeIfAbsent(jid, k -> {
            Tv t = new Tv();
            t.jid = k;
            return t;
        });
    }

    synchronized String newSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new String[] {code, String.valueOf(System.currentTimeMillis() + 10 * 60 * 1000L)});
        return code;
    }

    /** Checks and uses up the phone's code. */
    synchronized boolean useSmsCode(String phone, String code) {
        String[] c = smsCodes.get(phone);
        if (c == null || Long.parseLong(c[1]) < System.currentTimeMillis() || !c[0].equals(code)) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    synchronized String smsCode(String phone) {
        String[] c = smsCodes.get(phone);
        return c == null ? null : c[0];
    }

    synchronized void count(String key, Map<String, String> form) {
        counters.merge(key, 1, Integer::sum);
        lastCounts.put(key, form);
    }

    synchronized Update update() {
        File dir = new File(data, "update");
        Properties p = props(new File(dir, "update.properties"));
        File apk = null;
        for (File f : list(dir)) {
            if (f.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                apk = f;
                break;
            }
        }
        if (p.getProperty("versionCode") == null || apk == null) {
            return null;
        }
        Update u = new Update();
        u.version = p.getProperty("versionCode").trim();
        u.name = p.getProperty("name", apk.getName());
        u.description = p.getProperty("description", "");
        u.forceupdate = p.getProperty("forceupdate", "0").trim();
        u.updateMode = p.getProperty("updateMode", "1").trim();
        u.apk = apk;
        try (FileInputStream in = new FileInputStream(apk)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            u.md5 = hex(md.digest(Http.readAll(in)));
        } catch (Exception e) {
            u.md5 = "";
        }
        return u;
    }

    // ---------------------------------------------------------------------------------------------- helpers

    /** The sign the app sends: upper-case hex MD5 of pre + "&key=" + the shared key. */
    boolean signOk(String pre, String sign) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            String expect = hex(md.digest((pre + "&key=" + signKey).getBytes(StandardCharsets.UTF_8)));
            return expect.equalsIgnoreCase(sign == null ? "" : sign.trim());
        } catch (Exception e) {
            return false;
        }
    }

    /** The signature that makes a file or thumbnail URL work without other credentials. */
    String urlSig(String what) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(secret, "HmacSHA256"));
            return hex(mac.doFinal(what.getBytes(StandardCharsets.UTF_8))).substring(0, 20);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String contentId(String catalogId, String rel) {
        return hex(sha1((catalogId + rel).getBytes(StandardCharsets.UTF_8))).substring(0, 24).toUpperCase(Locale.ROOT);
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date(millis));
    }

    static String suffix(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    static byte[] sha1(byte[] in) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(in);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder(b.length * 2);
        for (byte x : b) {
            s.append(String.format("%02x", x & 0xff));
        }
        return s.toString().toUpperCase(Locale.ROOT);
    }

    static List<File> list(File dir) {
        File[] fs = dir.listFiles();
        if (fs == null) {
            return Collections.emptyList();
        }
        Arrays.sort(fs);
        return Arrays.asList(fs);
    }

    static Properties props(File f) {
        Properties p = new Properties();
        if (f.isFile()) {
            try (InputStreamReader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
                p.load(r);
            } catch (Exception e) {
                StubServer.log("cannot read " + f + ": " + e);
            }
        }
        return p;
    }
}
