package com.chinamobile.mcloudtv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.chinamobile.mcloudtv.LoggedInJobTest;
import com.chinamobile.mcloudtv.common.SeriaUtil;
import com.chinamobile.mcloudtv.model.Location;

import org.junit.After;
import org.junit.Test;

/**
 * J34: a screen that comes back after the TV showed something else (another app, the home screen) restarts push,
 * counts a start, renews a stale location and looks for an update. The remote's HOME key takes the app to the
 * background, and the app comes back.
 */
public class BackgroundJobsTest extends LoggedInJobTest {

    private static final String START = "stats.example/tvserv/countStart countType=";

    @After
    public void noPosition() {
        System.clearProperty("stub.location.lat");
        System.clearProperty("stub.location.lon");
    }

    @Test
    public void returnFromBackgroundCountsLocatesAndOffersTheUpdate() throws Exception {
        file("update/update.properties", "versionCode=121\nforceupdate=0\ndescription=版本:V1.2.1,更新内容:01修复相册\n");
        file("update/mcloudtv-121.apk", "PK apk bytes");
        logIn(PHONE);
        System.setProperty("stub.location.lat", "39.915");
        System.setProperty("stub.location.lon", "116.404");
        device.open(intent(AboutUsActivity.class));
        device.settle(2500);
        // a screen that has just opened has not come back from anywhere
        assertNull(server.counters().get(START));
        assertEquals("", sp.get("key_location", ""));

        device.home();
        device.returnToApp();
        waitUntil("the update prompt", 5000, () -> !device.closed() && device.top() instanceof AutoCheckVersionActivity);
        device.settle(2500);
        assertNotNull(server.counters().get(START));
        assertEquals(39.915, ((Location) SeriaUtil.deSerializeObject(sp.get("key_location", ""))).latitude, 1e-9);
        assertEquals("39.915", server.lastCount(START).get("lat"));
    }
}
