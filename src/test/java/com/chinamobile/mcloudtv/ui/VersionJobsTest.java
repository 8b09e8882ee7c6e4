/*
 * Checks the manual version check from settings (CheckVersionActivity) and the automatic one at
 * launch (AutoCheckVersionActivity) against update.properties written by offer. The installed app
 * is 120, so 121 and 122 are newer and 120 is not, and forceupdate decides whether cancel is shown
 * and whether BACK is held. Each screen splits the description into a header of version and size
 * and a list of numbered items. The launch check keeps the date of its last run in lastLaunchTime
 * (yyyyMMdd); only the first launch of a day offers an update that isn't forced.
 */
package com.chinamobile.mcloudtv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.mcloudtv.LoggedInJobTest;
import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.model.UpdateDescModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** J23 manual version check and J24 the automatic update prompt at launch. */
public class VersionJobsTest extends LoggedInJobTest {

    /**
     * Version, size, then items joined by ';', each starting with a two-digit index;
     * assertDescription expects the header fields and two rows.
     */
    private static final String DESCRIPTION = "版本:V1.2.1,大小:1M,更新内容:01修复相册;02新增屏保";

    /** Offers the update versionCode (the installed app is 120). */
    private void offer(int versionCode, boolean forced) throws Exception {
        // forced is written as 1 or 0.
        file("update/update.properties", "versionCode=" + versionCode + "\nname=MCloudTV\nforceupdate="
                + (forced ? 1 : 0) + "\ndescription=" + DESCRIPTION + "\n");
        // The file name carries the version code, matching the updateUrl the update screen
        // receives.
        file("update/mcloudtv-" + versionCode + ".apk", "PK apk bytes");
    }

    private void checkFromSettings() throws InterruptedException {
        device.open(intent(SettingNewActivity.class));
        select(R.id.rl_check);
        device.waitFor(CheckVersionActivity.class, 2000);
        // The waiting view hides once the check is answered, whichever way it went.
        waitUntil("an answer", 5000, () -> !shown(view(R.id.ll_waiting)));
    }

    /** The header and the list rows ("01 修复相册") of the update view. */
    private void assertDescription() {
        // The title, version and size each end with a tab.
        assertEquals("新版本升级\tV1.2.1\t1M\t", ((TextView) view(R.id.tv_version_name)).getText().toString());
        ListView list = view(R.id.lv_desc);
        assertEquals(2, list.getAdapter().getCount());
        UpdateDescModel second = (UpdateDescModel) list.getAdapter().getItem(1);
        assertEquals("02", second.index);
        assertEquals("新增屏保", second.desc);
    }

    @Test
    public void manualCheckWithoutANewerVersionSaysSo() throws Exception {
        logIn(PHONE);
        checkFromSettings();
        assertTrue(shown(view(R.id.ll_no_update)));
        assertFalse(shown(view(R.id.ll_have_update)));
        // Opening the check from settings sends countSet with type 01 exactly once.
        assertEquals(Integer.valueOf(1), server.counters().get("stats.example/yuntvserv/countSet countType=01"));
        device.key("BACK");

        // 120 equals the installed version, so it is not offered.
        offer(120, false);
        checkFromSettings();
        assertTrue(shown(view(R.id.ll_no_update)));
    }

    @Test
    public void manualCheckShowsTheUpdateAndStartsTheDownload() throws Exception {
        offer(121, false);
        logIn(PHONE);
        checkFromSettings();
        assertTrue(shown(view(R.id.ll_have_update)));
        assertDescription();
        assertTrue(shown(view(R.id.btn_cancel)));

        select(R.id.btn_update);
        UpdateAPKActivity update = device.waitFor(UpdateAPKActivity.class, 2000);
        assertTrue(update.getIntent().getStringExtra("updateUrl").endsWith("/apk/mcloudtv-121.apk"));
        device.settle(500);
        // Pressing update sends countUpdate with type 01 once.
        assertEquals(Integer.valueOf(1), server.counters().get("count.example/yuntvserv/countUpdate countType=01"));
    }

    @Test
    public void forcedUpdateHidesCancelAndHoldsBack() throws Exception {
        offer(121, true);
        logIn(PHONE);
        checkFromSettings();
        assertDescription();
        assertFalse(shown(view(R.id.btn_cancel)));
        // With a forced update BACK neither closes nor covers the screen.
        device.key("BACK");
        device.settle(300);
        assertTrue(device.top() instanceof CheckVersionActivity);
        assertFalse(device.top().isFinishing());
    }

    @Test
    public void failedOrOfflineCheckShowsTheNoNetworkView() throws Exception {
        logIn(PHONE);
        device.open(intent(SettingNewActivity.class));
        // The server stops before the check, so the request fails: the failure toast and the
        // no-net view show.
        server.stop();
        select(R.id.rl_check);
        device.waitFor(CheckVersionActivity.class, 2000);
        waitUntil("the failure", 5000, () -> shown(view(R.id.ll_no_net)));
        assertEquals("更新失败", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(view(R.id.ll_waiting)));
        device.key("BACK");

        // With no active network the no-net view shows at once and the waiting view never does.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        select(R.id.rl_check);
        device.waitFor(CheckVersionActivity.class, 2000);
        assertTrue(shown(view(R.id.ll_no_net)));
        assertFalse(shown(view(R.id.ll_waiting)));
    }

    /** A TV whose session ended (token cleared) but that still knows its phone number: the launch checks for updates. */
    private void phoneKnownNoToken() {
        // hasLogin is set but no token, so the launch follows the update check path named by this
        // helper.
        sp.put("device_hasLogin", true);
        sp.put("phoneNo", PHONE);
    }

    @Test
    public void firstLaunchOfTheDayOffersTheUpdate() throws Exception {
        offer(121, false);
        phoneKnownNoToken();
        device.launch();
        device.waitFor(AutoCheckVersionActivity.class, 5000);
        assertDescription();
        // The first launch stores today's date, which later launches compare against.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), sp.get("lastLaunchTime", ""));

        // Cancel continues the launch to LoginGuide2Activity, and the offer is counted once.
        select(R.id.btn_cancel);
        device.waitFor(LoginGuide2Activity.class, 8000);
        assertEquals(Integer.valueOf(1), server.counters().get("webcall.tvcloud.example/yuntvserv/countUpdate countType=01"));
    }

    @Test
    public void anUpdateWithoutListedItemsIsStillOffered() throws Exception {
        offer(121, false);
        // Overwrites the properties with an empty item list: the header still parses, the list has
        // no rows and update is shown.
        file("update/update.properties", "versionCode=121\nname=MCloudTV\nforceupdate=0\ndescription=版本:V1.2.1,大小:1M,更新内容:\n");
        phoneKnownNoToken();
        device.launch();
        device.waitFor(AutoCheckVersionActivity.class, 5000);
        assertEquals("新版本升级\tV1.2.1\t1M\t", ((TextView) view(R.id.tv_version_name)).getText().toString());
        assertEquals(0, ((ListView) view(R.id.lv_desc)).getAdapter().getCount());
        assertTrue(shown(view(R.id.btn_update)));
    }

    @Test
    public void laterLaunchesOfTheDayOfferOnlyAForcedUpdate() throws Exception {
        offer(121, false);
        phoneKnownNoToken();
        // Today's date is already stored, so this launch is not the first and the non-forced 121
        // is passed over.
        sp.put("lastLaunchTime", new SimpleDateFormat("yyyyMMdd").format(new Date()));
        device.launch();
        device.waitFor(LoginGuide2Activity.class, 8000);

        // A forced update is offered even on a later launch of the day.
        offer(122, true);
        device.launch();
        device.waitFor(AutoCheckVersionActivity.class, 5000);
        assertFalse(shown(view(R.id.btn_cancel)));
        device.key("BACK");
        device.settle(300);
        assertTrue(device.top() instanceof AutoCheckVersionActivity);
        assertFalse(device.top().isFinishing());
    }
}
