/*
 * Runs two setting requests against a local test server and checks both what is sent and what
 * happens to stored state. getServerConfig goes through McsConfSdk, which sends the stored
 * ComConf_Version and, on success, stores the reply's version and each key/value pair under the
 * "ComConf_" prefix in McsConfig. A failed reply must leave McsConfig unchanged. getLevel is sent
 * as a raw request, and its output is checked for both a full reply and an empty one.
 */
package com.huawei.mcs.cloud.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.mcs.SdkTestServer;
import com.huawei.mcs.SdkTestServer.Done;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.setting.McsConfListener;
import com.huawei.mcs.api.setting.McsConfNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.setting.data.getLevel.GetLevelReq;
import com.huawei.mcs.cloud.setting.request.GetLevel;
import com.huawei.mcs.cloud.setting.sdk.McsConfSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.w3c.dom.Element;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The setting calls against a local OSE server: the common configuration the facade fetches
 * (getServerConfig), and the rank reply that is read through a transfer type (getLevel).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingJobsTest {

    /**
     * Started fresh before each test; every test queues its reply first, then reads back the
     * request the server received.
     */
    private SdkTestServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkTestServer.start();
    }

    /**
     * Latches on the first callback. Later callbacks still overwrite event, and the field is
     * volatile because the SDK calls back on another thread.
     */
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

    /**
     * Runs one getServerConfig operation and waits up to 20 seconds for its first event, failing
     * the test if none arrives; it returns the event field as it stands once the wait ends.
     */
    private static McsEvent getServerConfig(boolean reset) throws Exception {
        ConfEvents events = new ConfEvents();
        McsOperation operation = new McsConfSdk().getServerConfig("conf", events, reset);
        operation.exec();
        assertTrue("no event from getServerConfig", events.done.await(20, TimeUnit.SECONDS));
        return events.event;
    }

    @Test
    public void serverConfigSendsTheStoredVersionAndStoresEveryPairUnderItsPrefix() throws Exception {
        // The stored version 3 must appear in the request; the reply's version 4 must then replace
        // it.
        McsConfig.setString("ComConf_Version", "3");
        server.reply("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result resultCode=\"0\"><configInfo>"
                + "<version>4</version><pairsItemList length=\"2\">"
                + "<pairsItem><key>timeout</key><value>30</value></pairsItem>"
                + "<pairsItem><key>maxUpload</key><value>200</value></pairsItem>"
                + "</pairsItemList></configInfo></result>");

        // Each pair is stored under "ComConf_" plus its key, so timeout becomes ComConf_timeout.
        assertEquals(McsEvent.success, getServerConfig(false));

        assertEquals("/richlifeApp/devapp/ICommon", server.last().path);
        Element sent = server.last().xml();
        assertEquals("getCommConfig", sent.getTagName());
        assertEquals("3", sent.getElementsByTagName("version").item(0).getTextContent());
        assertEquals("4", McsConfig.get("ComConf_Version"));
        assertEquals("30", McsConfig.get("ComConf_timeout"));
        assertEquals("200", McsConfig.get("ComConf_maxUpload"));
    }

    @Test
    public void serverConfigResetAsksWithoutVersionAndAFailedReplyKeepsTheStoredConfig() throws Exception {
        // Stored values before the call; the failing reply carries version 5 and timeout 1, so any
        // write from that reply would change these.
        McsConfig.setString("ComConf_Version", "3");
        McsConfig.setString("ComConf_timeout", "30");
        server.reply("<result resultCode=\"9000\" desc=\"busy\"><configInfo><version>5</version><pairsItemList"
                + " length=\"1\"><pairsItem><key>timeout</key><value>1</value></pairsItem></pairsItemList>"
                + "</configInfo></result>");

        // A non-zero resultCode turns into an error event even though the reply also has a
        // configInfo body.
        assertEquals(McsEvent.error, getServerConfig(true));

        // With reset set to true, the version element is still sent but empty, although version 3
        // is stored.
        assertEquals("", server.last().xml().getElementsByTagName("version").item(0).getTextContent());
        assertEquals("3", McsConfig.get("ComConf_Version"));
        assertEquals("30", McsConfig.get("ComConf_timeout"));
    }

    /**
     * Sends a GetLevel request for level 2 and blocks on the Done callback until it finishes, then
     * returns the request so that its result and output can be read.
     */
    private static GetLevel getLevel() throws Exception {
        Done done = new Done();
        GetLevel request = new GetLevel("rank", done);
        request.input = new GetLevelReq();
        request.input.level = 2;
        request.send();
        done.await();
        return request;
    }

    @Test
    public void levelReplyListIsHandedOnAsArrayAndAReplyWithoutItIsAnOutputError() throws Exception {
        // The usrLev elements repeat without a length attribute, yet they still become an array of
        // two entries.
        server.reply("<result resultCode=\"0\"><getLevelRes><usrLev><level>2</level></usrLev>"
                + "<usrLev><level>3</level></usrLev></getLevelRes></result>");
        GetLevel request = getLevel();
        assertEquals("/richlifeApp/devapp/saes_CYRank.IRank", server.last().path);
        assertEquals("2", server.last().xml().getElementsByTagName("level").item(0).getTextContent());
        assertNull(request.result.mcsError);
        assertEquals(2, request.output.getLevelRes.usrLev.length);
        assertEquals(3, request.output.getLevelRes.usrLev[1].level);

        // An empty result with code 0 still counts as a failure: IllegalOutputParam is set, and
        // output exists with no getLevelRes.
        server.reply("<result resultCode=\"0\"></result>");
        request = getLevel();
        assertEquals(McsError.IllegalOutputParam, request.result.mcsError);
        assertNotNull(request.output);
        assertNull(request.output.getLevelRes);
    }
}
