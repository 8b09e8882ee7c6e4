/*
 * Runs the SDK's AAS operations against SdkTestServer and checks both sides of each exchange. On
 * the way out it checks the request path, the x-ExpRoute-Code header and the XML body each
 * operation sends. On the way back it checks the event and the node or config values the operation
 * produces from the scripted reply. setUp restarts the server, which clears recorded requests and
 * signs the SDK in as SdkTestServer.ACCOUNT. It then overrides the sysid, token and login id with
 * known values that the bodies are checked against. Each test sets one reply, runs one operation
 * with an Events listener, and waits for its event before asserting.
 */
package com.huawei.mcs.auth;

import static com.huawei.mcs.SdkTestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.mcs.SdkTestServer;
import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.auth.sdk.McsAuthSdk;
import com.huawei.mcs.auth.operation.SaveLoginData;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.custom.mCloudAuth.sdk.McsMcloudSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.w3c.dom.Element;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The AAS calls the TV app makes (version check, token refresh, logout), sent to a local server:
 * the body each Input packs, the reply each Output reads, and a server error code as an error event.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AuthJobsTest {

    private SdkTestServer server;

    @Before
    public void setUp() throws Exception {
        // This must come before the overrides below, because start() sets user_token to its own
        // value, which would otherwise replace tok-old.
        server = SdkTestServer.start();
        McsConfig.setString("user_sysid", "u1001");
        McsConfig.setString("user_token", "tok-old");
        McsConfig.setString("user_loginid", "login-7");
        // Online, as a login leaves the SDK (an earlier class's logout or failed login leaves it offline).
        SaveLoginData.setOffline(false);
    }

    /** Collects the first event an operation reports. */
    private static class Events implements McsAuthListener {
        final CountDownLatch done = new CountDownLatch(1);
        McsEvent event;
        McsAuthNode node;
        McsOperation operation;

        @Override
        public int onMcsAuthEvent(Object inOperator, McsOperation inOperation, McsEvent inEvent, McsParam inParam,
                McsAuthNode inNode) {
            // Only the first event and its node and operation are kept; later callbacks leave them
            // unchanged.
            if (event == null) {
                event = inEvent;
                node = inNode;
                operation = inOperation;
            }
            // Counting down on every call is harmless: the latch starts at one, so only the first
            // call releases await().
            done.countDown();
            return 0;
        }

        void await() throws InterruptedException {
            // The 20-second limit turns a lost reply into a test failure instead of a hang.
            assertTrue("no event from the operation", done.await(20, TimeUnit.SECONDS));
        }
    }

    @Test
    public void checkUpdateSendsConditionsAndDeliversTheServersVersion() throws Exception {
        // The reply fills every clientVersion field the test reads back, and its description holds
        // commas, colons and a semicolon to show it is passed through as one unchanged string.
        server.reply("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result resultCode=\"0\" desc=\"ok\"><clientVersion>"
                + "<name>tv</name><version>31</version><description>label:a,label:01one;02two</description>"
                + "<url>http://apk.example/tv.apk</url><forceupdate>1</forceupdate><md5>abc</md5>"
                + "<size>1024</size><updateMode>2</updateMode></clientVersion></result>");
        Events events = new Events();
        // The third argument is the phone number the route header is built from.
        new McsAuthSdk().checkUpdate("test", events, "13800000009").exec();
        events.await();

        assertEquals("/tellin/checkVersion.do", server.last().path);
        // Worked case: the phone 13800000009 passed in comes out as routeCode=13800000009,type=2.
        assertEquals("routeCode=13800000009,type=2", server.last().headers.getFirst("x-ExpRoute-Code"));
        Element root = server.last().xml();
        assertEquals("root", root.getTagName());
        // The body carries exactly two namedParameter entries, in order: ClientType, taken from
        // the config's applicationClientType, then Version, expected as 2.4.
        assertEquals(2, root.getElementsByTagName("namedParameter").getLength());
        Element first = (Element) root.getElementsByTagName("namedParameter").item(0);
        Element second = (Element) root.getElementsByTagName("namedParameter").item(1);
        assertEquals("ClientType", text(first, "key"));
        assertEquals(McsConfig.get("applicationClientType"), text(first, "value"));
        assertEquals("Version", text(second, "key"));
        assertEquals("2.4", text(second, "value"));

        assertEquals(McsEvent.success, events.event);
        assertEquals("31", events.node.clientVersion.version);
        assertEquals("http://apk.example/tv.apk", events.node.clientVersion.url);
        assertEquals("1", events.node.clientVersion.forceupdate);
        assertEquals("label:a,label:01one;02two", events.node.clientVersion.description);
        assertEquals("1024", events.node.clientVersion.size);
    }

    @Test
    public void checkUpdateErrorCodeReachesTheListenerAsError() throws Exception {
        // A resultCode other than 0 must become an error event even though the HTTP status stays
        // 200.
        server.reply("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result resultCode=\"9501\" desc=\"no such client\"/>");
        Events events = new Events();
        new McsAuthSdk().checkUpdate("test", events, null).exec();
        events.await();

        // With a null phone, the route code falls back to the signed-in account, 13800000001.
        assertEquals("routeCode=13800000001,type=2", server.last().headers.getFirst("x-ExpRoute-Code"));
        assertEquals(McsEvent.error, events.event);
        assertEquals("9501", events.operation.result().serverCode);
        // On error the node still has a clientVersion object, but its version is left null.
        assertNull(events.node.clientVersion.version);
    }

    @Test
    public void tokenRefreshSendsTheSessionAndStoresTheNewToken() throws Exception {
        server.reply("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result resultCode=\"0\"><token>tok-new</token>"
                + "<accessToken>acc-9</accessToken><expiretime>86400</expiretime></result>");
        Events events = new Events();
        // The refresh reads the session set in setUp, so its body shows tok-old and u1001.
        new McsMcloudSdk().mcloudAuthRefresh("test", events, true).exec();
        events.await();

        assertEquals("/tellin/authTokenRefresh.do", server.last().path);
        assertEquals("routeCode=13800000001,type=2", server.last().headers.getFirst("x-ExpRoute-Code"));
        Element root = server.last().xml();
        assertEquals("tok-old", text(root, "token"));
        // The sysid configured in setUp is sent under the userid tag.
        assertEquals("u1001", text(root, "userid"));
        assertEquals("13800000001", text(root, "account"));
        assertEquals(McsConfig.get("applicationClientType"), text(root, "clienttype"));

        assertEquals(McsEvent.success, events.event);
        // On success, the reply's token, accessToken and expiretime are stored in the config under
        // user_token, userext_accessToken and user_token_expire, and the expiry also reaches the
        // node as the number 86400.
        assertEquals("tok-new", McsConfig.get("user_token"));
        assertEquals("acc-9", McsConfig.get("userext_accessToken"));
        assertEquals("86400", McsConfig.get("user_token_expire"));
        assertEquals(86400, events.node.timeout);
    }

    @Test
    public void tokenRefreshReplyWithoutTokenIsAnErrorAndKeepsTheOldToken() throws Exception {
        // The resultCode is 0 but there is no token element, and the operation must still report
        // failure.
        server.reply("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result resultCode=\"0\">"
                + "<expiretime>60</expiretime></result>");
        Events events = new Events();
        new McsMcloudSdk().mcloudAuthRefresh("test", events, true).exec();
        events.await();

        assertEquals(McsEvent.error, events.event);
        // A failed refresh must not overwrite the stored token.
        assertEquals("tok-old", McsConfig.get("user_token"));
    }

    @Test
    public void logoutSendsTheSessionAndClearsItOnSuccess() throws Exception {
        server.reply("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result resultCode=\"0\"/>");
        Events events = new Events();
        new McsMcloudSdk().mcloudAuthLogout("test", events, true).exec();
        events.await();

        assertEquals("/tellin/usr/puc/ispace/topc/logout.do", server.last().path);
        assertEquals("routeCode=13800000001,type=2", server.last().headers.getFirst("x-ExpRoute-Code"));
        Element root = server.last().xml();
        assertEquals("13800000001", text(root, "msisdn"));
        assertEquals("u1001", text(root, "userid"));
        assertEquals("tok-old", text(root, "token"));
        // Logout sends all four session values: the account as msisdn, the sysid as userid, the
        // token and the login id.
        assertEquals("login-7", text(root, "loginid"));

        assertEquals(McsEvent.success, events.event);
        // A successful logout clears the stored token.
        assertNull(McsConfig.get("user_token"));
    }

    @Test
    public void logoutErrorCodeReachesTheListenerAndKeepsTheSession() throws Exception {
        server.reply("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<result resultCode=\"200000401\" desc=\"token invalid\"/>");
        Events events = new Events();
        new McsMcloudSdk().mcloudAuthLogout("test", events, true).exec();
        events.await();

        assertEquals(McsEvent.error, events.event);
        // The server's code reaches the operation's result as text, and the failed logout leaves
        // the stored token in place.
        assertEquals("200000401", events.operation.result().serverCode);
        assertEquals("tok-old", McsConfig.get("user_token"));
    }
}
