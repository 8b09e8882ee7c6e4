package com.huawei.mcs.cloud.trans.operation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.trans.McsTransListener;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Download of a cloud file as the TV app does it for photos and videos: the download request asks
 * for the file's link, then the file behind the link is written to the local path (from the last
 * local byte on RESUME).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GetFileTest {

    private static final String ACCOUNT = "13800000001";

    private static final byte[] CONTENT = "0123456789abcdefghij".getBytes(StandardCharsets.US_ASCII);

    private static HttpServer server;
    private static volatile String linkReply;
    private static volatile byte[] linkBody;
    private static volatile String fileRange;
    private static volatile int fileRequests;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/richlifeApp/devapp/IUploadAndDownload", GetFileTest::answerLink);
            server.createContext("/dl/", GetFileTest::answerFile);
            server.start();
        }
        Context context = RuntimeEnvironment.getApplication();
        McsRuntime.init(context);
        McsConfig.init(context);
        McsConfig.set("Mcs_GZip_Response", false);
        McsConfig.setString("addr_rif", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        McsConfig.setString("user_account", ACCOUNT);
        McsConfig.setString("user_token", "tok-1");
        // The SDK builds its OSE client once, with the address of that moment; drop a client left
        // by an earlier test so that this server is the one asked.
        Field client = McsClient.class.getDeclaredField("oseClient");
        client.setAccessible(true);
        client.set(null, null);
        linkReply = "<result resultCode=\"0\"><downloadURL>http://127.0.0.1:" + server.getAddress().getPort()
                + "/dl/c1?sig=abc</downloadURL></result>";
        linkBody = null;
        fileRange = null;
        fileRequests = 0;
    }

    private static void answerLink(HttpExchange ex) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        linkBody = buf.toByteArray();
        byte[] out = linkReply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "text/xml; charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Serves CONTENT, or its tail as 206 for "Range: bytes=N-". */
    private static void answerFile(HttpExchange ex) throws java.io.IOException {
        fileRequests++;
        fileRange = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        int status = 200;
        if (fileRange != null) {
            from = Integer.parseInt(fileRange.substring("bytes=".length(), fileRange.indexOf('-')));
            status = 206;
            ex.getResponseHeaders().add("Content-Range",
                    "bytes " + from + "-" + (CONTENT.length - 1) + "/" + CONTENT.length);
        }
        byte[] out = Arrays.copyOfRange(CONTENT, from, CONTENT.length);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Collects the first success or error of the operation. */
    private static class Events implements McsTransListener {
        final CountDownLatch done = new CountDownLatch(1);
        volatile McsEvent event;
        volatile McsTransNode[] nodes;
        volatile McsOperation operation;

        @Override
        public int onMcsTransEvent(Object invoker, McsOperation inOperation, McsEvent inEvent, McsParam inParam,
                McsTransNode[] inNodes) {
            if ((inEvent == McsEvent.success || inEvent == McsEvent.error) && event == null) {
                event = inEvent;
                nodes = inNodes;
                operation = inOperation;
                done.countDown();
            }
            return 0;
        }

        void await() throws InterruptedException {
            assertTrue("no result from the download", done.await(20, TimeUnit.SECONDS));
        }
    }

    private static String text(Element root, String tag) {
        return root.getElementsByTagName(tag).item(0).getTextContent();
    }

    @Test
    public void newDownloadAsksForTheLinkAndWritesTheWholeFile() throws Exception {
        File local = new File(folder.getRoot(), "c1.png");
        Events events = new Events();
        new GetFile("viewer", events, "c1", local.getPath(), McsTransNode.Oper.NEW).exec();
        events.await();

        assertEquals(McsEvent.success, events.event);
        Element sent = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(linkBody)).getDocumentElement();
        assertEquals("downloadRequest", sent.getTagName());
        assertEquals(ACCOUNT, text(sent, "MSISDN"));
        assertEquals("c1", text(sent, "contentID"));
        assertEquals(ACCOUNT, text(sent, "OwnerMSISDN"));
        assertEquals("-1", text(sent, "fileVersion"));

        assertNull(fileRange);
        assertArrayEquals(CONTENT, Files.readAllBytes(local.toPath()));
        assertEquals("http://127.0.0.1:" + server.getAddress().getPort() + "/dl/c1?sig=abc", events.nodes[0].url);
    }

    @Test
    public void resumeFetchesFromTheLastLocalByteAndCompletesTheFile() throws Exception {
        File local = new File(folder.getRoot(), "c1.png");
        Files.write(local.toPath(), Arrays.copyOf(CONTENT, 5));
        Events events = new Events();
        new GetFile("viewer", events, "c1", local.getPath(), McsTransNode.Oper.RESUME).exec();
        events.await();

        assertEquals(McsEvent.success, events.event);
        assertEquals("bytes=4-", fileRange);
        assertArrayEquals(CONTENT, Files.readAllBytes(local.toPath()));
    }

    @Test
    public void serverCodeOnTheLinkRequestEndsInAnErrorWithoutFetchingTheFile() throws Exception {
        linkReply = "<result resultCode=\"200000401\" desc=\"token invalid\"></result>";
        File local = new File(folder.getRoot(), "c1.png");
        Events events = new Events();
        new GetFile("viewer", events, "c1", local.getPath(), McsTransNode.Oper.NEW).exec();
        events.await();

        assertEquals(McsEvent.error, events.event);
        assertEquals("200000401", ((McsBaseOperation) events.operation).result.serverCode);
        assertEquals(0, fileRequests);
    }
}
