package com.huawei.mcs;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The local server the SDK tests send their calls to (127.0.0.1 on a free port, one for every test
 * of a sandbox), with the SDK pointed at it: it records each request and answers it with the reply
 * set last, gzipped where the request asks for that.
 */
public final class SdkTestServer {

    /** The signed-in user's number. */
    public static final String ACCOUNT = "13800000001";

    private static SdkTestServer running;

    private final HttpServer server;
    private final List<Sent> sent = new CopyOnWriteArrayList<Sent>();
    private final Map<String, HttpHandler> routes = new ConcurrentHashMap<String, HttpHandler>();
    private volatile Function<Sent, String> replies;
    private volatile int status;

    /** A request as the server got it, its body unzipped. */
    public static final class Sent {
        public final String method;
        public final String path;
        public final Headers headers;
        public final byte[] body;

        Sent(String method, String path, Headers headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }

        /** The root element of the XML body. */
        public Element xml() {
            try {
                return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(body)).getDocumentElement();
            } catch (Exception e) {
                throw new IllegalStateException("no XML body", e);
            }
        }
    }

    /** Keeps the first success or error a request reports. */
    public static class Done implements McsResponse {
        private final CountDownLatch done = new CountDownLatch(1);
        public volatile McsEvent event;

        @Override
        public int mcsCallback(Object invoker, McsRequest request, McsEvent inEvent, McsParam param) {
            if ((inEvent == McsEvent.success || inEvent == McsEvent.error) && event == null) {
                event = inEvent;
                done.countDown();
            }
            return 0;
        }

        public void await() throws InterruptedException {
            assertTrue("no event from the request", done.await(20, TimeUnit.SECONDS));
        }
    }

    private SdkTestServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /**
     * The server with no request recorded and no reply set, and the SDK set up anew (McsRuntime,
     * McsConfig's defaults), signed in and pointed at it.
     */
    public static SdkTestServer start() throws Exception {
        SdkTestServer server = fresh();
        Context context = RuntimeEnvironment.getApplication();
        McsRuntime.init(context);
        McsConfig.init(context);
        server.pointSdkHere();
        return server;
    }

    /** The same for an SDK that the app has set up already (MyApplication): only pointed here. */
    public static SdkTestServer startForApp() throws Exception {
        SdkTestServer server = fresh();
        server.pointSdkHere();
        return server;
    }

    private static synchronized SdkTestServer fresh() throws Exception {
        if (running == null) {
            running = new SdkTestServer();
        }
        running.sent.clear();
        running.routes.clear();
        running.replies = null;
        running.status = 200;
        dropClients();
        return running;
    }

    private void pointSdkHere() {
        McsConfig.set("Mcs_GZip_Response", false);
        McsConfig.set("use_https_auth", false);
        McsConfig.setString("addr_aas", url());
        McsConfig.setString("addr_rif", url());
        McsConfig.setString("user_account", ACCOUNT);
        McsConfig.setString("user_token", "tok-1");
    }

    /**
     * McsClient builds its AAS and OSE clients once, with the address of that moment: drop them so
     * that the next call builds them for the address set now.
     */
    public static void dropClients() throws Exception {
        for (String name : new String[] {"aasClient", "aasHttpsClient", "oseClient", "oseHttpsClient"}) {
            Field client = McsClient.class.getDeclaredField(name);
            client.setAccessible(true);
            client.set(null, null);
        }
    }

    /** "http://127.0.0.1:PORT/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Answers every following request with this body. */
    public void reply(String body) {
        reply(200, body);
    }

    /** Answers every following request with this HTTP status and body. */
    public void reply(int status, String body) {
        this.status = status;
        this.replies = request -> body;
    }

    /** Answers each following request with the body the function makes of it. */
    public void reply(Function<Sent, String> replies) {
        this.replies = replies;
    }

    /** Hands the requests under this path to the handler instead; they are not recorded. */
    public void route(String path, HttpHandler handler) {
        routes.put(path, handler);
    }

    /** Every request recorded since start(), oldest first. */
    public List<Sent> sent() {
        return sent;
    }

    /** The request recorded last, or null. */
    public Sent last() {
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    /** The text of the first element so named under root, or null if there is none. */
    public static String text(Element root, String tag) {
        return root.getElementsByTagName(tag).getLength() == 0 ? null
                : root.getElementsByTagName(tag).item(0).getTextContent();
    }

    private void answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        for (Map.Entry<String, HttpHandler> route : routes.entrySet()) {
            if (path.startsWith(route.getKey())) {
                route.getValue().handle(ex);
                return;
            }
        }
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        Sent request = new Sent(ex.getRequestMethod(), path, ex.getRequestHeaders(), buf.toByteArray());
        sent.add(request);
        byte[] out = replies.apply(request).getBytes(StandardCharsets.UTF_8);
        String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(packed)) {
                gz.write(out);
            }
            out = packed.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.getResponseHeaders().add("Content-Type", "text/xml; charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
