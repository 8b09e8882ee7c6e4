package com.huawei.mcs.cloud.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.api.setting.McsConfListener;
import com.huawei.mcs.api.setting.McsConfNode;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.setting.data.getLevel.GetLevelReq;
import com.huawei.mcs.cloud.setting.request.GetLevel;
import com.huawei.mcs.cloud.setting.sdk.McsConfSdk;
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
 * The setting calls against a local OSE server: the common configuration the facade fetches
 * (getServerConfig), and the rank reply that is read through a transfer type (getLevel).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingJobsTest {

    private static HttpServer server;
    private static volatile String reply;
    private static volatile String lastPath;
    private static volatile byte[] lastBody;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", SettingJobsTest::answer);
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
        lastPath = null;
        lastBody = null;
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

    private static Element sentXml() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(lastBody)).getDocumentElement();
    }

    private static class ConfEvents implements McsConfListener {
        final CountDownLatch done = new CountDownLatch(1);
        volatile McsEvent event;

        @Override
        public int onMcsConfEvent(Object invoker, McsOperation operation, McsEvent inEvent, McsConfNode node) {
            event = inEvent;
            done.countDown();
            return 0;
        }
    }

    private static McsEvent getServerConfig(boolean reset) throws Exception {
        ConfEvents events = new ConfEvents();
        McsOperation operation = new McsConfSdk().getServerConfig("conf", events, reset);
        operation.exec();
        assertTrue("no event from getServerConfig", events.done.await(20, TimeUnit.SECONDS));
        return events.event;
    }

    @Test
    public void serverConfigSendsTheStoredVersionAndStoresEveryPairUnderItsPrefix() throws Exception {
        McsConfig.setString("ComConf_Version", "3");
        reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result resultCode=\"0\"><configInfo>"
                + "<version>4</version><pairsItemList length=\"2\">"
                + "<pairsItem><key>timeout</key><value>30</value></pairsItem>"
                + "<pairsItem><key>maxUpload</key><value>200</value></pairsItem>"
                + "</pairsItemList></configInfo></result>";

        assertEquals(McsEvent.success, getServerConfig(false));

        assertEquals("/richlifeApp/devapp/ICommon", lastPath);
        Element sent = sentXml();
        assertEquals("getCommConfig", sent.getTagName());
        assertEquals("3", sent.getElementsByTagName("version").item(0).getTextContent());
        assertEquals("4", McsConfig.get("ComConf_Version"));
        assertEquals("30", McsConfig.get("ComConf_timeout"));
        assertEquals("200", McsConfig.get("ComConf_maxUpload"));
    }

    @Test
    public void serverConfigResetAsksWithoutVersionAndAFailedReplyKeepsTheStoredConfig() throws Exception {
        McsConfig.setString("ComConf_Version", "3");
        McsConfig.setString("ComConf_timeout", "30");
        reply = "<result resultCode=\"9000\" desc=\"busy\"><configInfo><version>5</version><pairsItemList"
                + " length=\"1\"><pairsItem><key>timeout</key><value>1</value></pairsItem></pairsItemList>"
                + "</configInfo></result>";

        assertEquals(McsEvent.error, getServerConfig(true));

        assertEquals("", sentXml().getElementsByTagName("version").item(0).getTextContent());
        assertEquals("3", McsConfig.get("ComConf_Version"));
        assertEquals("30", McsConfig.get("ComConf_timeout"));
    }

    private static GetLevel getLevel() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        GetLevel request = new GetLevel("rank", new McsResponse() {
            @Override
            public int mcsCallback(Object invoker, McsRequest req, McsEvent event, McsParam param) {
                done.countDown();
                return 0;
            }
        });
        request.input = new GetLevelReq();
        request.input.level = 2;
        request.send();
        assertTrue("no event from getLevel", done.await(20, TimeUnit.SECONDS));
        return request;
    }

    @Test
    public void levelReplyListIsHandedOnAsArrayAndAReplyWithoutItIsAnOutputError() throws Exception {
        reply = "<result resultCode=\"0\"><getLevelRes><usrLev><level>2</level></usrLev>"
                + "<usrLev><level>3</level></usrLev></getLevelRes></result>";
        GetLevel request = getLevel();
        assertEquals("/richlifeApp/devapp/saes_CYRank.IRank", lastPath);
        assertEquals("2", sentXml().getElementsByTagName("level").item(0).getTextContent());
        assertNull(request.result.mcsError);
        assertEquals(2, request.output.getLevelRes.usrLev.length);
        assertEquals(3, request.output.getLevelRes.usrLev[1].level);

        reply = "<result resultCode=\"0\"></result>";
        request = getLevel();
        assertEquals(McsError.IllegalOutputParam, request.result.mcsError);
        assertNotNull(request.output);
        assertNull(request.output.getLevelRes);
    }
}
