package com.huawei.tep.component.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.file.data.multiGetCatalogFileInfos.MultiGetCatalogInfosReq;
import com.huawei.mcs.cloud.file.request.MultiGetCatalogFileInfos;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** HTTP round trips of an SDK request (McsBaseRequest, McsClient's OSE client, TepCallback) against a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpClientTest {

    private HttpServer server;

    private volatile int status;

    private volatile String reply;

    private volatile HttpExchange seen;

    private volatile String seenBody;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/richlifeApp/devapp/saes_nd.ICatalog", this::answer);
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        McsRuntime.init(context);
        McsConfig.init(context);
        McsConfig.setString("addr_rif", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // McsClient keeps the OSE client of the address it first saw; let it build one for this server.
        Field client = McsClient.class.getDeclaredField("oseClient");
        client.setAccessible(true);
        client.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void largeBodyGoesGzippedAndTheGzippedReplyReachesTheRequest() throws Exception {
        status = 200;
        reply = "<result resultCode=\"0\"><multiGetCatalogFileInfosRes/></result>";
        Events events = new Events();
        MultiGetCatalogFileInfos request = send(events);

        assertEquals("POST", seen.getRequestMethod());
        assertEquals("gzip", seen.getRequestHeaders().getFirst("Content-Encoding"));
        assertEquals("text/xml; charset=UTF-8", seen.getRequestHeaders().getFirst("Content-Type"));
        assertEquals(McsConfig.get("hiCloud_X_UserAgent"), seen.getRequestHeaders().getFirst("x-UserAgent"));
        assertEquals(request.input.pack(), seenBody);
        assertEquals(McsEvent.success, events.event);
        assertEquals(McsStatus.succeed, request.status);
        assertEquals(reply, request.mcsResponse);
        assertEquals("0", request.result.serverCode);
    }

    @Test
    public void errorStatusFailsTheRequestWithItsHttpCode() throws Exception {
        status = 500;
        reply = "<result resultCode=\"0\"/>";
        Events events = new Events();
        MultiGetCatalogFileInfos request = send(events);

        assertEquals(McsEvent.error, events.event);
        assertEquals(McsStatus.failed, request.status);
        assertEquals(McsError.HttpError, request.result.mcsError);
        assertEquals("500", request.result.httpCode);
    }

    /** Sends a request for 50 files, a body over the 2048 bytes from which requests are gzipped, and waits for its event. */
    private MultiGetCatalogFileInfos send(Events events) throws InterruptedException {
        MultiGetCatalogFileInfos request = new MultiGetCatalogFileInfos("test", events);
        request.input = new MultiGetCatalogInfosReq();
        request.input.account = "13800000001";
        request.input.fileIDList = new String[50];
        for (int i = 0; i < 50; i++) {
            request.input.fileIDList[i] = String.format("1a2b3c4d5e6f00000000000000000%03d", i);
        }
        request.send();
        assertTrue("no event", events.done.await(20, TimeUnit.SECONDS));
        return request;
    }

    private void answer(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        seenBody = new String(readAll(in), StandardCharsets.UTF_8);
        seen = ex;
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(packed)) {
                gz.write(out);
            }
            out = packed.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    private static class Events implements McsResponse {
        final CountDownLatch done = new CountDownLatch(1);
        volatile McsEvent event;

        @Override
        public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
            if (event == McsEvent.success || event == McsEvent.error) {
                this.event = event;
                done.countDown();
            }
            return 0;
        }
    }
}
