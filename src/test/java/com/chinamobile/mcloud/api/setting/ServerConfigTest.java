/*
 * Starts StubSdk on a new temporary data folder, asks McloudConfSdk for the server configuration,
 * and checks that the reply's version and timeout end up in McloudSdk's settings. setUp must start
 * the server before any request, and tearDown stops it, so no server outlives a test.
 */
package com.chinamobile.mcloud.api.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.huawei.mcs.StubSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The server configuration through the SDK's facade (McloudConfApi) against the stand-in server, which answers
 * from its settings file.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubSdk sdk;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own empty data folder, so nothing written by an earlier run carries
        // over.
        sdk = StubSdk.start(tmp.newFolder("data"), "13800138000");
    }

    @After
    public void tearDown() throws Exception {
        sdk.stop();
    }

    @Test
    public void getServerConfigKeepsTheVersionAndEachItemOfTheStandInsSettingsFile() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        McloudEvent[] event = new McloudEvent[1];
        // The callback may see other events first. Only success or error ends the wait. The event
        // goes into a one-element array because the lambda cannot assign a captured local.
        McloudConfSdk.getInstance(null).getServerConfig("test", (operator, operation, inEvent, node) -> {
            if (inEvent == McloudEvent.success || inEvent == McloudEvent.error) {
                event[0] = inEvent;
                done.countDown();
            }
            return 0;
        }, true).exec();
        // The test fails instead of hanging if neither success nor error arrives within 20
        // seconds.
        assertTrue(done.await(20, TimeUnit.SECONDS));

        assertEquals(McloudEvent.success, event[0]);
        // The settings come back from McloudSdk as strings, so the version and timeout are
        // compared as text.
        assertEquals("1", McloudSdk.getInstance().get("ComConf_Version"));
        assertEquals("30", McloudSdk.getInstance().get("ComConf_timeout"));
    }
}
