package com.huawei.mcs.cloud.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.mcs.api.McsApi;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.share.McsShareListener;
import com.huawei.mcs.api.share.McsShareNode;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The share calls of the SDK (McsApi.mcsShareApi) against a local OSE server: listing the user's
 * links in chunks, and creating a link for each content in turn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShareJobsTest {

    private static final String ACCOUNT = "13800000001";

    private static HttpServer server;
    /** Answers a request from the root element of its body. */
    private static volatile Function<Element, String> replies;
    private static final List<Element> sent = new CopyOnWriteArrayList<Element>();
    private static final List<String> paths = new CopyOnWriteArrayList<String>();

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ShareJobsTest::answer);
            server.start();
        }
        Context context = RuntimeEnvironment.getApplication();
        McsRuntime.init(context);
        McsConfig.init(context);
        McsConfig.set("Mcs_GZip_Response", false);
        McsConfig.setString("addr_rif", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        McsConfig.setString("user_account", ACCOUNT);
        McsConfig.setString("user_token", "tok-1");
        Field client = McsClient.class.getDeclaredField("oseClient");
        client.setAccessible(true);
        client.set(null, null);
        sent.clear();
        paths.clear();
    }

    private static void answer(HttpExchange ex) throws java.io.IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        String reply;
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(buf.toByteArray())).getDocumentElement();
            sent.add(root);
            paths.add(ex.getRequestURI().getPath());
            reply = replies.apply(root);
        } catch (Exception e) {
            reply = "<result resultCode=\"400\"/>";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String text(Element root, String tag) {
        return root.getElementsByTagName(tag).item(0).getTextContent();
    }

    /** Records every event up to the first success or error. */
    private static class ShareEvents implements McsShareListener {
        final CountDownLatch done = new CountDownLatch(1);
        final List<McsEvent> events = new CopyOnWriteArrayList<McsEvent>();
        final List<int[]> progress = new CopyOnWriteArrayList<int[]>();
        final List<McsShareNode[]> nodes = new CopyOnWriteArrayList<McsShareNode[]>();

        @Override
        public int onMcsShareEvent(Object invoker, McsOperation operation, McsEvent event, McsParam param,
                McsShareNode[] shareNodes) {
            if (done.getCount() == 0) {
                return 0;
            }
            events.add(event);
            progress.add(param == null ? null : param.paramInt);
            nodes.add(shareNodes);
            if (event == McsEvent.success || event == McsEvent.error) {
                done.countDown();
            }
            return 0;
        }

        void await() throws InterruptedException {
            assertTrue("no result from the share operation", done.await(20, TimeUnit.SECONDS));
        }
    }

    private static String outLink(String id, int objType) {
        return "<outLink><linkID>" + id + "</linkID><lkName>" + id + ".jpg</lkName><objType>" + objType
                + "</objType><url>http://link.example/" + id + "</url><smallThumbnail>http://thumb.example/" + id
                + "</smallThumbnail><desc>d" + id + "</desc><dlTimes>4</dlTimes></outLink>";
    }

    @Test
    public void linkListIsFetchedInChunksOfTwoHundredAndEachChunkBecomesNodes() throws Exception {
        // One link per chunk, named after the chunk's first index.
        replies = root -> "<result resultCode=\"0\"><getOutLinkLstRes><count>250</count><outLinks length=\"1\">"
                + outLink("L" + text(root, "bNum"), "1".equals(text(root, "bNum")) ? 2 : 1)
                + "</outLinks></getOutLinkLstRes></result>";
        ShareEvents events = new ShareEvents();

        McsOperation operation = new McsApi().mcsShareApi().listShare("links", events, 1, 250,
                McsShareNode.Order.createTime_Reverse);
        operation.exec();
        events.await();

        assertEquals(2, sent.size());
        assertEquals("/richlifeApp/devapp/IOutLink", paths.get(0));
        Element first = sent.get(0);
        assertEquals("getOutLinkLst", first.getTagName());
        assertEquals(ACCOUNT, text(first, "account"));
        assertEquals("1", text(first, "srt"));
        assertEquals("1", text(first, "srtDr"));
        assertEquals("200", text(first, "eNum"));
        assertEquals("201", text(sent.get(1), "bNum"));
        assertEquals("250", text(sent.get(1), "eNum"));

        assertEquals(McsEvent.progress, events.events.get(0));
        assertEquals(McsEvent.success, events.events.get(1));
        assertArrayEquals(new int[] {1, 250}, events.progress.get(0));
        McsShareNode folder = events.nodes.get(0)[0];
        assertEquals("L1", folder.id);
        assertEquals(McsShareNode.Type.sharedFolder, folder.type);
        assertEquals("http://link.example/L1", folder.url);
        assertEquals("http://thumb.example/L1", folder.thumbUrl);
        assertEquals(4, folder.downloads);
        assertEquals("L1.jpg", folder.file[0].name);
        McsShareNode file = events.nodes.get(1)[0];
        assertEquals("L201", file.id);
        assertEquals(McsShareNode.Type.sharedFile, file.type);
    }

    @Test
    public void directLinksAreCreatedOneContentAfterTheOtherAndAnErrorEndsTheChain() throws Exception {
        replies = root -> "c3".equals(text(root, "contentID")) ? "<result resultCode=\"9000\" desc=\"no\"/>"
                : "<result resultCode=\"0\"><createFileLinkRes><fileLink>http://link.example/"
                        + text(root, "contentID") + "</fileLink></createFileLinkRes></result>";
        ShareEvents events = new ShareEvents();

        McsOperation operation = new McsApi().mcsShareApi().directShare("direct", events,
                new String[] {"c1", "c2"});
        operation.exec();
        events.await();

        assertEquals(2, sent.size());
        assertEquals("/richlifeApp/devapp/saes_nd.IFileLink", paths.get(0));
        assertEquals("createFileLink", sent.get(0).getTagName());
        assertEquals(ACCOUNT, text(sent.get(0), "account"));
        assertEquals("c1", text(sent.get(0), "contentID"));
        assertEquals("c2", text(sent.get(1), "contentID"));
        assertEquals(McsEvent.progress, events.events.get(0));
        assertArrayEquals(new int[] {1, 2}, events.progress.get(0));
        assertEquals(McsEvent.success, events.events.get(1));
        McsShareNode[] links = events.nodes.get(1);
        assertEquals("http://link.example/c1", links[0].url);
        assertEquals("http://link.example/c2", links[1].url);
        assertTrue(links[1].isSuccess);

        sent.clear();
        events = new ShareEvents();
        new McsApi().mcsShareApi().directShare("direct", events, new String[] {"c3", "c4"}).exec();
        events.await();

        assertEquals(1, sent.size());
        assertEquals(McsEvent.error, events.events.get(0));
        assertFalse(events.nodes.get(0)[0].isSuccess);
        assertNull(events.nodes.get(0)[1].isSuccess);
    }
}
