/*
 * Runs HttpClientRequest, and the helpers built on it, against an in-process HttpServer on a free
 * loopback port. Before each test, startServer registers three paths: a form endpoint that records
 * method, content type and body into volatile fields, one that always answers 500, and a fixed
 * binary picture. The tests read those fields once each call has returned. The cases are the form
 * POST, a 500 reply or a closed port surfacing as NetworkException, PushBusinessManager.getResult
 * turning failure into an empty string, and FileUtil.downLoadFile writing the bytes to disk or
 * reporting false.
 */
package com.chinamobile.mcloudtv.common.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.chinamobile.mcloudtv.business.PushBusinessManager;
import com.chinamobile.mcloudtv.common.FileUtil;
import com.chinamobile.mcloudtv.common.exception.NetworkException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The tvserv form POST and the plain GET download, against a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpClientRequestTest {

    /**
     * Gives each test a fresh directory that JUnit removes afterwards, so download targets never
     * meet between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String base;
    /**
     * These are written on the server's handler thread and read on the test thread, hence
     * volatile; each holds the value from the last request seen.
     */
    private volatile String seenMethod;
    private volatile String seenContentType;
    private volatile String seenBody;

    /**
     * Mixes a zero byte with values above 0x7f, which any text decoding would alter, so the
     * byte-for-byte check in the download test catches it.
     */
    private static final byte[] PICTURE = new byte[]{(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, 3, (byte) 0xff};

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; base reads it back once the server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/yuntvserv/saveLogin", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                seenMethod = ex.getRequestMethod();
                seenContentType = ex.getRequestHeaders().getFirst("Content-Type");
                seenBody = new String(readAll(ex.getRequestBody()), "UTF-8");
                ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
                reply(ex, 200, "{\"code\":\"0\",\"message\":\"登录成功\"}".getBytes("UTF-8"));
            }
        });
        // Replies 500 with a body that looks like success, so only the status can make the client
        // report a failure.
        server.createContext("/yuntvserv/broken", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                readAll(ex.getRequestBody());
                reply(ex, 500, "{\"code\":\"0\"}".getBytes("UTF-8"));
            }
        });
        server.createContext("/launch.png", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                seenMethod = ex.getRequestMethod();
                reply(ex, 200, PICTURE);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of zero closes the listener at once instead of waiting for open exchanges to
        // finish.
        server.stop(0);
    }

    @Test
    public void postSendsThePairsAsAFormAndReturnsStatusAndBody() throws Exception {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("jid", "001a2b3c4d5e"));
        // callers URL-encode each value before it goes into its pair
        params.add(new BasicNameValuePair("dn", PushBusinessManager.getEncodeStr("客厅 TV")));
        params.add(new BasicNameValuePair("ctids", "id1,id2,"));

        HttpResponseEntity rep = new HttpClientRequest().post(base + "/yuntvserv/saveLogin", params);

        assertEquals(200, rep.getStatusCode());
        assertEquals("{\"code\":\"0\",\"message\":\"登录成功\"}", rep.asString());
        assertEquals("POST", seenMethod);
        assertTrue(seenContentType, seenContentType.startsWith("application/x-www-form-urlencoded"));
        // The dn value arrives exactly as getEncodeStr produced it, with the space as + and its
        // UTF-8 bytes percent-escaped, so post adds no second encoding; the commas in ctids also
        // arrive raw.
        assertEquals("jid=001a2b3c4d5e&dn=%E5%AE%A2%E5%8E%85+TV&ctids=id1,id2,", seenBody);
    }

    @Test
    public void failedRequestsAreNetworkErrorsAndTvservGetsNoReply() throws Exception {
        try {
            new HttpClientRequest().post(base + "/yuntvserv/broken", new ArrayList<BasicNameValuePair>());
            fail("a 500 reply must not pass as a result");
        } catch (NetworkException expected) {
        }
        int closedPort;
        // Binding to port 0 and closing at once leaves a port nothing listens on, so the GET
        // cannot connect.
        ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        closedPort = s.getLocalPort();
        s.close();
        try {
            new HttpClientRequest().get("http://127.0.0.1:" + closedPort + "/x");
            fail("no server must be a network error");
        } catch (NetworkException expected) {
        }

        // the tvserv helper turns any failure into "", which its callers read as "network error"
        Map<String, String> form = new LinkedHashMap<String, String>();
        form.put("jid", "001a2b3c4d5e");
        assertEquals("", PushBusinessManager.getResult(form, base + "/yuntvserv/broken"));
        assertEquals("{\"code\":\"0\",\"message\":\"登录成功\"}", PushBusinessManager.getResult(form, base + "/yuntvserv/saveLogin"));
        // Only the saveLogin handler sets seenBody, so this is the one-entry map from the second
        // getResult call, sent as a form.
        assertEquals("jid=001a2b3c4d5e", seenBody);
    }

    @Test
    public void downloadWritesTheBodyAndAMissingFileIsNoDownload() throws Exception {
        // The launch subfolder does not exist yet under the temporary root.
        File target = new File(tmp.getRoot(), "launch/picture.png");
        assertTrue(FileUtil.downLoadFile(target.getPath(), base + "/launch.png"));
        assertEquals("GET", seenMethod);
        assertArrayEquals(PICTURE, Files.readAllBytes(target.toPath()));

        File missing = new File(tmp.getRoot(), "launch/missing.png");
        // No context matches this path, so the server answers 404 and nothing counts as
        // downloaded.
        assertFalse(FileUtil.downLoadFile(missing.getPath(), base + "/nothing-here.png"));
    }

    /**
     * Reads the stream to its end; the handlers drain each request body this way before replying.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Passing the body length sets Content-Length; in this API a length of 0 would mean a chunked
     * reply, which none of the bodies here need. Closing the stream ends the exchange.
     */
    private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
