/*
 * Checks that DaemonService refreshes the login token only once a day. The test logs in, backdates
 * the last-refresh stamp by a day and a minute, starts the service, and lets its minute pass
 * twice. The first tick must store a new token in both the preferences and McloudConfig and move
 * the stamp forward. The second tick, 61 seconds later, must leave both untouched. The @Before
 * step puts a settings screen in front, because the service checks the front screen on each tick.
 */
package com.chinamobile.mcloudtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.chinamobile.mcloud.api.base.McloudConfig;
import com.chinamobile.mcloudtv.ui.SettingNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Collections;

/** J29: the background service refreshes the session's token once a day. */
public class DaemonServiceTest extends LoggedInJobTest {

    /**
     * Milliseconds in a day: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /** The service asks which screen is in front on every tick: a settings screen is. */
    @Before
    public void settingsInFront() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, SettingNewActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Lets the service's minute pass, then waits for its background work. */
    private void tick() throws InterruptedException {
        // Sixty-one seconds of main-looper time lets the service's minute elapse once. settle then
        // gives the background refresh time to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        device.settle(1500);
    }

    @Test
    public void tokenIsRefreshedWhenADayHasPassedAndNotAgainBefore() throws Exception {
        String token = logIn(PHONE).getString("token");
        // The stamp is one day plus one minute old, so the first tick is already past the one-day
        // mark.
        long dayAgo = System.currentTimeMillis() - DAY - 60000;
        sp.put("key_last_refresh_token_time", dayAgo);
        ServiceController<DaemonService> service = Robolectric.buildService(DaemonService.class).create().startCommand(0, 1);

        tick();
        String refreshed = sp.get("token", "");
        assertNotEquals(token, refreshed);
        assertEquals(McloudConfig.get("user_token"), refreshed);
        long stamped = sp.get("key_last_refresh_token_time", 0L);
        // dayAgo + DAY is one minute before the test began, so a larger stamp must have been
        // written by this refresh.
        assertTrue(stamped > dayAgo + DAY);

        tick();
        assertEquals(refreshed, sp.get("token", ""));
        // Only 61 seconds passed since the refresh, far short of a day, so neither the token nor
        // the stamp changes.
        assertEquals(stamped, sp.get("key_last_refresh_token_time", 0L));
        service.destroy();
    }
}
