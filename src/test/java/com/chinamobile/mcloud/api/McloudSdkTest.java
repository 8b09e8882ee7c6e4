package com.chinamobile.mcloud.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.chinamobile.mcloud.api.auth.McloudAuthListener;
import com.chinamobile.mcloud.api.auth.McloudAuthNode;
import com.chinamobile.mcloud.api.base.McloudConfig;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.file.McloudFileListener;
import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.huawei.mcs.base.McsClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Calls made the way the app makes them, through McloudSdk, its Mcloud*Sdk and the Mcs SDK, to a
 * local server: what the app's listener is handed for a reply and for a server error code.
 */
@RunWith(RobolectricTestRunner.class)
public class McloudSdkTest {

    private static HttpServer server;
    private static volatile String reply;
    private static volatile String lastPath;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", McloudSdkTest::answer);
            server.start();
        }
        // MyApplication has run McloudSdk.init and set the addresses; point them at the local server.
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        McloudConfig.set("use_https_auth", false);
        McloudConfig.set("addr_aas", base);
        McloudConfig.set("addr_rif", base);
        McloudConfig.setString("user_account", "13800000001");
        McloudConfig.setString("user_token", "tok-1");
        dropClients();
        lastPath = null;
    }

    /**
     * The SDK builds each client once, with the address of that moment: drop those left by an
     * earlier test class, and those built here, which later classes would otherwise still use.
     */
    @After
    public void dropClients() throws Exception {
        for (String name : new String[] {"aasClient", "oseClient"}) {
            Field client = McsClient.class.getDeclaredField(name);
            client.setAccessible(true);
            client.set(null, null);
        }
    }

    private static void answer(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            while (in.read() >= 0) {
                // drain the request
            }
        }
        lastPath = ex.getRequestURI().getPath();
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "text/xml; charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Keeps the first success or error an app listener is handed. */
    private static class Events implements McloudAuthListener, McloudFileListener {
        final CountDownLatch done = new CountDownLatch(1);
        volatile Object operator;
        volatile McloudOperation operation;
        volatile McloudEvent event;
        volatile McloudParam param;
        volatile McloudAuthNode authNode;

        private int keep(Object inOperator, McloudOperation inOperation, McloudEvent inEvent, McloudParam inParam) {
            if ((inEvent == McloudEvent.success || inEvent == McloudEvent.error) && event == null) {
                operator = inOperator;
                operation = inOperation;
                param = inParam;
                event = inEvent;
                done.countDown();
            }
            return 0;
        }

        @Override
        public int onMcloudAuthEvent(Object inOperator, McloudOperation inOperation, McloudEvent inEvent,
                McloudParam inParam, McloudAuthNode inNode) {
            if (event == null) {
                authNode = inNode;
            }
            return keep(inOperator, inOperation, inEvent, inParam);
        }

        @Override
        public int onMcloudFileEvent(Object inOperator, McloudOperation inOperation, McloudEvent inEvent,
                McloudParam inParam, McloudFileNode[] inNodes) {
            return keep(inOperator, inOperation, inEvent, inParam);
        }

        void await() throws InterruptedException {
            assertTrue("no success or error reached the listener", done.await(20, TimeUnit.SECONDS));
        }
    }

    @Test
    public void checkUpdateDeliversTheServersVersionToTheAppsListener() throws Exception {
        reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result resultCode=\"0\" desc=\"ok\"><clientVersion>"
                + "<name>tv</name><version>31</version><description>label:a</description>"
                + "<url>http://apk.example/tv.apk</url><forceupdate>1</forceupdate><md5>abc</md5>"
                + "<size>1024</size><updateMode>2</updateMode></clientVersion></result>";
        Events events = new Events();
        McloudSdk.getInstance().mCloudAuthApi().checkUpdate("LaunchActivity", events, "13800000009").exec();
        events.await();

        assertEquals("/tellin/checkVersion.do", lastPath);
        assertEquals("LaunchActivity", events.operator);
        assertEquals(McloudEvent.success, events.event);
        assertEquals("31", events.authNode.updateInfo.version);
        assertEquals("http://apk.example/tv.apk", events.authNode.updateInfo.url);
        assertEquals("1", events.authNode.updateInfo.forceupdate);
    }

    @Test
    public void diskSizeDeliversTotalAndFreeSpace() throws Exception {
        reply = "<result resultCode=\"0\"><diskInfo><diskSize>20480</diskSize>"
                + "<freeDiskSize>5120</freeDiskSize></diskInfo></result>";
        Events events = new Events();
        McloudSdk.getInstance().mCloudFileApi().getDiskSize("SettingActivity", events).exec();
        events.await();

        assertEquals("/richlifeApp/devapp/IUser", lastPath);
        assertEquals(McloudEvent.success, events.event);
        assertArrayEquals(new long[] {20480, 5120}, events.param.paramLong);
    }

    @Test
    public void serverErrorCodesReachTheListenerAsErrorEvents() throws Exception {
        // The settings screen sends the user back to login on this code, read from the operation.
        reply = "<result resultCode=\"200000401\" desc=\"token invalid\"></result>";
        Events disk = new Events();
        McloudSdk.getInstance().mCloudFileApi().getDiskSize("SettingActivity", disk).exec();
        disk.await();
        assertEquals(McloudEvent.error, disk.event);
        assertEquals("200000401", disk.operation.result().serverCode);

        // A failed version check still hands over a node whose update info the app reads.
        reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result resultCode=\"9501\" desc=\"no such client\"/>";
        Events update = new Events();
        McloudSdk.getInstance().mCloudAuthApi().checkUpdate("LaunchActivity", update, "13800000009").exec();
        update.await();
        assertEquals(McloudEvent.error, update.event);
        assertEquals("9501", update.operation.result().serverCode);
        assertNotNull(update.authNode.updateInfo);
        assertNull(update.authNode.updateInfo.forceupdate);
    }
}
