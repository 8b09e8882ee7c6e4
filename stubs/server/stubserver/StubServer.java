/*
 * Stands in for every server the app and its cloud SDK name: cloud AAS (https://aas.mcloud.example/tellin/...),
 * cloud OSE (http://ose.mcloud.example/richlifeApp/devapp/...), the file, thumbnail and APK URLs it hands out,
 * the TV backend (http://tvserv.example/yuntvserv/...), the counters on the stats hosts, subscription.example, the
 * push service's per-channel queue (push.example/push/...) and the phone side of the TV's QR codes. One process
 * serves them all on one HTTP and one HTTPS port; requests are told apart by path, whatever the Host header, so
 * the hosts file (stubs/hosts, -Djdk.net.hosts.file) that maps the hosts to 127.0.0.1 is all the app needs.
 *
 * Start:
 *   java -cp <classes> stubserver.StubServer --data=<folder> [--http=80] [--https=443]
 *        [--keystore=<server.p12 made by keystore.sh>] [--storepass=changeit] [--bind=127.0.0.1]
 * Each option may also be given as a system property stubserver.<name> (e.g. -Dstubserver.http=8080). Port 0
 * picks a free port. Without a keystore file there is no HTTPS port. Other properties: stubserver.signKey (the
 * key in the app's sign strings, default YOUR_SIGN_KEY), stubserver.tokenSeconds (token lifetime, default
 * 2592000), stubserver.syncPage (sync changes per reply, default 200), stubserver.scanSeconds (how often the data
 * folder is re-read, default 2). Tests: new StubServer(data, 0, 0, keystore, "changeit").start(), then
 * httpPort()/httpsPort(), smsCode(phone), counters(), lastCount(key), stop().
 *
 * The data folder (read only; re-read every few seconds, so files a tester adds appear, and new files in a
 * family are pushed to its TVs as shares T3/T8):
 *   <data>/phones/<phone>/                 a user (phone number, 11 digits); the pictures and videos in it and its
 *                                          subfolders are the user's phone album ("my album", catalog
 *                                          <userid>00019700101000000043)
 *   <data>/phones/<phone>/user.properties  optional: nick, userid (at most 12 chars; default "1"+phone),
 *                                          quotaMB (cloud size, default 10240), family (catalog id to log into),
 *                                          password (the sign-in calls, SignIn)
 *   <data>/families/<catalogId>/           a family album (catalog id at most 32 chars); files in it belong to the
 *                                          owner, files under a subfolder named by a member's phone to that member
 *   <data>/families/<catalogId>/<phone>/   a member (also made a member by having the folder)
 *   <data>/families/<catalogId>/family.properties  optional: owner (phone), tvname (the TV's name), members
 *                                          (phone:nick,phone:nick,...)
 *   <data>/update/update.properties + *.apk  optional: the update checkVersion offers: versionCode (a plain
 *                                          integer, compared with the app's versionCode), name, forceupdate (0|1),
 *                                          description ("label:text,label:text,label:01first item;02second item"),
 *                                          updateMode; the APK is served at the url given
 *   <data>/pubacc/<account>/               optional: a public account for the subscription screens;
 *                                          pubacc.properties: name, desc, subscribers (phones), recommend (1);
 *                                          its first picture is the logo
 *   <data>/oauth/apps.properties           optional: the apps of the OAuth portal (OAuthPortal), appid=appkey
 * Pictures: jpg jpeg png bmp gif; videos: mp4 flv rmvb wmv mkv mov ts; names starting with "." are skipped. A
 * content's time (updateTime, which the app groups by month) is the file's modification time.
 * State (sessions, TV logins and push channels, members joining or leaving, deletions, new users from a login)
 * is kept in memory only: deleting a photo from the TV hides it until the server restarts, the file stays.
 * Phones act through HTTP(S): scanning the login QR opens its URL with &phone=..; scanning the invite QR opens
 * its URL with &member=..; SMS login codes are printed in this log; POST /push/send adds any push message.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    private final Store store;
    private final PushQueue push;
    private final AasHandler aas;
    private final OseHandler ose;
    private final FileHandler files;
    private final TvServHandler tvserv;
    private final OAuthPortal oauth;
    private final int wantHttp;
    private final int wantHttps;
    private final File keystore;
    private final String storePass;
    private final String bind;
    private final long scanMillis;
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService executor;
    private Thread scanner;

    public StubServer(File data, int httpPort, int httpsPort, File keystore, String storePass) {
        System.setProperty("java.awt.headless", "true");
        this.store = new Store(data, System.getProperty("stubserver.signKey", "YOUR_SIGN_KEY"),
                Long.parseLong(System.getProperty("stubserver.tokenSeconds", "2592000")),
                Integer.parseInt(System.getProperty("stubserver.syncPage", "200")));
        this.push = new PushQueue(store);
        store.setPush(push);
        this.aas = new AasHandler(store, this);
        this.ose = new OseHandler(store, this);
        this.files = new FileHandler(store);
        this.tvserv = new TvServHandler(store, this);
        this.oauth = new OAuthPortal(store);
        this.wantHttp = httpPort;
        this.wantHttps = httpsPort;
        this.keystore = keystore;
        this.storePass = storePass == null ? "changeit" : storePass;
        this.bind = System.getProperty("stubserver.bind", "127.0.0.1");
        this.scanMillis = (long) (Double.parseDouble(System.getProperty("stubserver.scanSeconds", "2")) * 1000);
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> opt = new HashMap<>();
        for (String key : new String[] {"data", "http", "https", "keystore", "storepass", "bind"}) {
            if (System.getProperty("stubserver." + key) != null) {
                opt.put(key, System.getProperty("stubserver." + key));
            }
        }
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            if (!a.startsWith("--")) {
                usage("unknown argument " + a);
            }
            int eq = a.indexOf('=');
            if (eq > 0) {
                opt.put(a.substring(2, eq), a.substring(eq + 1));
            } else if (i + 1 < args.length) {
                opt.put(a.substring(2), args[++i]);
            } else {
                usage("no value for " + a);
            }
        }
        if (opt.get("data") == null || !new File(opt.get("data")).isDirectory()) {
            usage("--data must name a folder");
        }
        if (opt.get("bind") != null) {
            System.setProperty("stubserver.bind", opt.get("bind"));
        }
        StubServer s = new StubServer(new File(opt.get("data")), Integer.parseInt(opt.getOrDefault("http", "80")),
                Integer.parseInt(opt.getOrDefault("https", "443")),
                opt.get("keystore") == null ? null : new File(opt.get("keystore")), opt.get("storepass"));
        s.start();
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    private static void usage(String why) {
        System.err.println(why);
        System.err.println("usage: java stubserver.StubServer --data=<folder> [--http=80] [--https=443] "
                + "[--keystore=<server.p12>] [--storepass=changeit] [--bind=127.0.0.1]");
        System.exit(2);
    }

    public synchronized void start() throws Exception {
        store.rescan(false);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(bind, wantHttp), 64);
        http.createContext("/", this::dispatch);
        http.setExecutor(executor);
        http.start();
        if (keystore != null && keystore.isFile()) {
            https = HttpsServer.create(new InetSocketAddress(bind, wantHttps), 64);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", this::dispatch);
            https.setExecutor(executor);
            https.start();
        } else {
            log("no keystore given: HTTPS is off");
        }
        scanner = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(scanMillis);
                    store.rescan(true);
                } catch (InterruptedException e) {
                    return;
                } catch (RuntimeException e) {
                    log("scan failed: " + e);
                }
            }
        }, "stubserver-scan");
        scanner.setDaemon(true);
        scanner.start();
        log("serving " + store.data.getAbsolutePath() + " on http " + bind + ":" + httpPort()
                + (https == null ? "" : ", https " + bind + ":" + httpsPort()));
        synchronized (store) {
            for (Store.User u : store.users.values()) {
                log("user " + u.phone + " nick " + u.nick + " userid " + u.userid + " family " + u.familyId);
            }
            for (Store.Catalog c : store.catalogs.values()) {
                log("catalog " + c.id + (c.familyId != null ? " (family)" : " (phone album of " + c.ownerPhone + ")")
                        + ": " + store.live(c, true).size() + " file(s)");
            }
        }
    }

    public synchronized void stop() {
        if (scanner != null) {
            scanner.interrupt();
            scanner = null;
        }
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (https != null) {
            https.stop(0);
            https = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    /** The HTTPS port, or -1 when HTTPS is off. */
    public int httpsPort() {
        return https == null ? -1 : https.getAddress().getPort();
    }

    /** The last SMS login code sent to the phone (getDpwd), or null. */
    public String smsCode(String phone) {
        return store.smsCode(phone);
    }

    /**
     * Opens a session for the phone's user (made if new) as the TV's login does, for a caller of the SDK that
     * signs in elsewhere: {token, loginid, userid}.
     */
    public String[] signIn(String phone) {
        synchronized (store) {
            Store.User u = store.user(phone, true);
            Store.Session s = store.newSession(phone);
            return new String[] {s.token, s.loginid, u.userid};
        }
    }

    /** Counter hits so far, keyed "<host without port><path> countType=<type>" (countAlbum: "<path> countType=<type>"). */
    public Map<String, Integer> counters() {
        synchronized (store) {
            return new TreeMap<>(store.counters);
        }
    }

    /** The form fields of the last hit on a counter key as counters() names it, or null. */
    public Map<String, String> lastCount(String key) {
        synchronized (store) {
            Map<String, String> form = store.lastCounts.get(key);
            return form == null ? null : new TreeMap<>(form);
        }
    }

    PushQueue push() {
        return push;
    }

    /** "http://host" plus the port when it is not 80: the base of the URLs this server hands out. */
    String httpBase(String host) {
        int port = httpPort();
        return "http://" + host + (port == 80 ? "" : ":" + port);
    }

    /** The TLS key and certificate chain of the keystore (SignIn's getCert and login), or null when HTTPS is off. */
    KeyStore.PrivateKeyEntry tlsKey() throws Exception {
        if (keystore == null || !keystore.isFile()) {
            return null;
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, storePass.toCharArray());
        }
        return (KeyStore.PrivateKeyEntry) ks.getEntry(ks.aliases().nextElement(),
                new KeyStore.PasswordProtection(storePass.toCharArray()));
    }

    private SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, storePass.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, storePass.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        log(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path);
        try {
            if (path.startsWith("/tellin/")) {
                aas.handle(ex, path);
            } else if (path.startsWith("/richlifeApp/devapp/")) {
                ose.handle(ex, path);
            } else if (path.startsWith("/oauth2/")) {
                oauth.handle(ex, path);
            } else if (path.startsWith("/upload/")) {
                ose.ops.upload(ex, path);
            } else if (path.startsWith("/link/")) {
                ose.links.handle(ex, path);
            } else if (path.startsWith("/push/")) {
                push.handle(ex, path);
            } else if (path.startsWith("/file/") || path.startsWith("/thumb/") || path.startsWith("/apk/")
                    || path.startsWith("/pubacc/")) {
                files.handle(ex, path);
            } else if (path.startsWith("/yuntvserv/") || path.startsWith("/tvserv/") || path.startsWith("/serv/")
                    || path.startsWith("/count/") || path.startsWith("/yuntvwap/")) {
                tvserv.handle(ex, path);
            } else {
                Http.text(ex, 404, "not served: " + path);
            }
        } catch (Exception e) {
            log("error on " + path + ": " + e);
            try {
                Http.text(ex, 500, "stub server error: " + e);
            } catch (IOException | RuntimeException ignored) {
                ex.close();
            }
        }
    }

    static void log(String msg) {
        System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " [stubserver] " + msg);
    }
}
