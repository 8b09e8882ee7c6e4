package com.chinamobile.mcloud.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.huawei.mcs.SdkTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Calls made the way the app makes them, through McloudSdk, its Mcloud*Sdk and the Mcs SDK, to a
 * local server: what the app's listener is handed for a reply and for a server error code.
 */
@RunWith(RobolectricTestRunner.class)
public class McloudSdkTest {

    private SdkTestServer server;

    @Before
    public void setUp() throws Exception {
        // MyApplication has run McloudSdk.init and set the addresses; point them at the local server.
        server = SdkTestServer.startForApp();
    }

    /** Drops the clients built here for the local server, which later classes would otherwise still use. */
    @After
    public void dropClients() throws Exception {
        SdkTestServer.dropClients();
    }

    @Test
    public void checkUpdateDeliversTheServersVersionToTheAppsListener() throws Exception {
        server.reply("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result resultCode=\"0\" desc=\"ok\"><clientVersion>"
                + "<name>tv</name><version>31</version><description>label:a</description>"
                + "<url>http://apk.example/tv.apk</url><forceupdate>1</forceupdate><md5>abc</md5>"
                + "<size>1024</size><updateMode>2</updateMode></clientVersion></result>");
        Events events = new Events();
        McloudSdk.getInstance().mCloudAuthApi().checkUpdate("LaunchActivity", events, "13800000009").exec();
        events.await();

        assertEquals("/tellin/checkVersion.do", server.last().path);
        assertEquals("LaunchActivity", events.operator);
        assertEquals(McloudEvent.success, events.event);
        assertEquals("31", events.authNode.updateInfo.version);
        assertEquals("http://apk.example/tv.apk", events.authNode.updateInfo.url);
        assertEquals("1", events.authNode.updateInfo.forceupdate);
    }

    @Test
    public void diskSizeDeliversTotalAndFreeSpace() throws Exception {
        server.reply("<result resultCode=\"0\"><diskInfo><diskSize>20480</diskSize>"
                + "<freeDiskSize>5120</freeDiskSize></diskInfo></result>");
        Events events = new Events();
        McloudSdk.getInstance().mCloudFileApi().getDiskSize("SettingActivity", events).exec();
        events.await();

        assertEquals("/richlifeApp/devapp/IUser", server.last().path);
        assertEquals(McloudEvent.success, events.event);
        assertArrayEquals(new long[] {20480, 5120}, events.param.paramLong);
    }

    @Test
    public void serverErrorCodesReachTheListenerAsErrorEvents() throws Exception {
        // The settings screen sends the user back to login on this code, read from the operation.
        server.reply("<result resultCode=\"200000401\" desc=\"token invalid\"></result>");
        Events disk = new Events();
        McloudSdk.getInstance().mCloudFileApi().getDiskSize("SettingActivity", disk).exec();
        disk.await();
        assertEquals(McloudEvent.error, disk.event);
        assertEquals("200000401", disk.operation.result().serverCode);

        // A failed version check still hands over a node whose update info the app reads.
        server.reply("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result resultCode=\"9501\" desc=\"no such client\"/>");
        Events update = new Events();
        McloudSdk.getInstance().mCloudAuthApi().checkUpdate("LaunchActivity", update, "13800000009").exec();
        update.await();
        assertEquals(McloudEvent.error, update.event);
        assertEquals("9501", update.operation.result().serverCode);
        assertNotNull(update.authNode.updateInfo);
        assertNull(update.authNode.updateInfo.forceupdate);
    }
}
