package com.huawei.mcs.structured.cpm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.structured.cpm.data.CPMMsgHeader;
import com.huawei.mcs.structured.cpm.data.CPMMsgSequnceSet;
import com.huawei.mcs.structured.cpm.data.FetchReqFlagVO;
import com.huawei.mcs.structured.cpm.data.fetchbegin.CPMMsgFetchBeginReq;
import com.huawei.mcs.structured.cpm.data.fetchmsg.CPMMsgFetchReq;
import com.huawei.mcs.structured.cpm.request.CPMMsgFetch;
import com.huawei.mcs.structured.cpm.request.CPMMsgFetchBegin;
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reading a folder of the CPM message store against a local OSE server: fetchBegin selects the
 * messages, fetchMsg reads their envelopes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CpmJobsTest {

    private static HttpServer server;
    private static volatile String reply;
    private static volatile String lastPath;
    private static volatile byte[] lastBody;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", CpmJobsTest::answer);
            server.start();
        }
        Context context = RuntimeEnvironment.getApplication();
        McsRuntime.init(context);
        McsConfig.init(context);
        McsConfig.set("Mcs_GZip_Response", false);
        McsConfig.setString("addr_rif", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        McsConfig.setString("user_account", "13800000001");
        McsConfig.setString("user_token", "tok-1");
        Field client = McsClient.class.getDeclaredField("oseClient");
        client.setAccessible(true);
        client.set(null, null);
    }

    private static void answer(HttpExchange ex) throws java.io.IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        lastBody = buf.toByteArray();
        lastPath = ex.getRequestURI().getPath();
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void send(McsBaseRequest request, CountDownLatch done) throws Exception {
        request.send();
        assertTrue("no event from the request", done.await(20, TimeUnit.SECONDS));
        assertEquals("/richlifeApp/devapp/ICPMMsg", lastPath);
    }

    private static Element sentXml() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(lastBody)).getDocumentElement();
    }

    private static String text(Element root, String tag) {
        return root.getElementsByTagName(tag).getLength() == 0 ? null
                : root.getElementsByTagName(tag).item(0).getTextContent();
    }

    private static McsResponse countDown(final CountDownLatch done) {
        return new McsResponse() {
            @Override
            public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
                done.countDown();
                return 0;
            }
        };
    }

    @Test
    public void fetchBeginSendsOnlyTheSetPartsAndFetchMsgReadsTheEnvelopes() throws Exception {
        CPMMsgHeader header = new CPMMsgHeader();
        header.account = "13800000001";
        header.folderName = "Inbox";

        reply = "<result><resultCode>0</resultCode><cPMMsgFetchBeginRes><total>2</total></cPMMsgFetchBeginRes>"
                + "</result>";
        CountDownLatch begun = new CountDownLatch(1);
        CPMMsgFetchBegin begin = new CPMMsgFetchBegin("cpm", countDown(begun));
        begin.input = new CPMMsgFetchBeginReq();
        begin.input.header = header;
        begin.input.mType = 1;
        begin.input.fetchReqFlagVO = new FetchReqFlagVO();
        begin.input.msgSS = new CPMMsgSequnceSet();
        begin.input.msgSS.begin = 1;
        begin.input.msgSS.end = 20;
        send(begin, begun);

        Element sent = sentXml();
        assertEquals("fetchBegin", sent.getTagName());
        assertEquals("Inbox", text(sent, "folderName"));
        assertEquals("1", text(sent, "envelope"));
        assertEquals("20", text(sent, "end"));
        // No query and no sort type were set, so neither is sent.
        assertNull(text(sent, "qryParam"));
        assertNull(text(sent, "sortType"));
        assertEquals(2, begin.output.total);

        reply = "<result><resultCode>0</resultCode><cPMMsgFetchRes><msgList length=\"2\">"
                + "<envelope><from>10086</from><to length=\"2\"><item>a</item><item>b</item></to>"
                + "<date>20240102</date><subject><![CDATA[hi & bye]]></subject></envelope>"
                + "<envelope><from>10010</from></envelope></msgList></cPMMsgFetchRes></result>";
        CountDownLatch fetched = new CountDownLatch(1);
        CPMMsgFetch fetch = new CPMMsgFetch("cpm", countDown(fetched));
        fetch.input = new CPMMsgFetchReq();
        fetch.input.header = header;
        fetch.input.rangeBegin = 1;
        send(fetch, fetched);

        assertEquals("1", text(sentXml(), "rangeBegin"));
        assertNull(text(sentXml(), "rangeEnd"));
        assertEquals(2, fetch.output.msgList.length);
        assertEquals("10086", fetch.output.msgList[0].from);
        assertArrayEquals(new String[] {"a", "b"}, fetch.output.msgList[0].to);
        assertEquals("hi & bye", fetch.output.msgList[0].subject);
        assertEquals("10010", fetch.output.msgList[1].from);
    }
}
