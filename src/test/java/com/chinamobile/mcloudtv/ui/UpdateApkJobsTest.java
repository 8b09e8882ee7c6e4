/*
 * Checks the update screen: downloading the offered APK with progress, pausing and resuming with
 * the screen, failing without storage or network, and handing the file to the system installer.
 * UpdateAPKActivity is built through Robolectric's ActivityController with the updateUrl extra,
 * and the test runs the main looper itself (awaitInstall and the pause loop), so the download's
 * posted updates reach the screen and the ACTION_VIEW intent it starts can be caught. offer writes
 * seeded random bytes for the stub server to serve, and the file in the external Download folder
 * is compared with them byte for byte. mountStorage gives each test mounted storage; the
 * no-storage test unmounts it itself.
 */
package com.chinamobile.mcloudtv.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chinamobile.mcloudtv.LoggedInJobTest;
import com.chinamobile.mcloudtv.R;

import host.Device;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

/**
 * J25: the update's APK downloaded with its progress, paused and resumed with the screen, then handed to the
 * system's installer. The screen is driven directly (not through the Device), so that the installer intent,
 * which no activity of the app answers, can be caught; only the crash (J35) goes through the Device.
 */
public class UpdateApkJobsTest extends LoggedInJobTest {

    /**
     * Its file name matches both the one offer writes and the one downloaded looks for.
     */
    private static final String URL = "http://ose.mcloud.example/apk/mcloudtv-121.apk";

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Offers an update whose APK has size random bytes; returns them. */
    private byte[] offer(int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding with size makes a given size always yield the same bytes.
        new Random(size).nextBytes(bytes);
        file("update/update.properties", "versionCode=121\nforceupdate=0\ndescription=版本:V1.2.1,更新内容:01修复\n");
        Files.write(new File(data, "update/mcloudtv-121.apk").toPath(), bytes);
        return bytes;
    }

    private static File downloaded() {
        // Where the screen saves the APK, under the same name as the end of URL.
        return new File(Environment.getExternalStorageDirectory(), "Download/mcloudtv-121.apk");
    }

    private ActivityController<UpdateAPKActivity> openUpdate() {
        // setup runs create, start, resume and visible, so the download begins at once.
        return Robolectric.buildActivity(UpdateAPKActivity.class,
                intent(UpdateAPKActivity.class).putExtra("updateUrl", URL)).setup();
    }

    /** Runs the main looper until the screen asks the system to install a package; returns that request. */
    private Intent awaitInstall(long timeoutMs) throws InterruptedException {
        // Polls started activities, runs the main looper in 50 ms steps and sleeps 20 ms of real
        // time so the download thread can advance; a short timeout such as 100 ms suits a request
        // expected at once.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            Intent started = shadowOf(app).getNextStartedActivity();
            // getNextStartedActivity takes each started intent off the queue, so intents other
            // than ACTION_VIEW are passed over and dropped.
            if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) {
                return started;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        throw new AssertionError("no install request within " + timeoutMs + " ms");
    }

    private static String text(UpdateAPKActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** J35: the screen opened without its extras throws; the app's handler writes the crash log and the process ends. */
    @Test
    public void openedWithoutItsExtrasTheScreenCrashesIntoTheCrashLog() throws Exception {
        // crash.written lists the files the process wrote before it ended; the crash log is the
        // one under MCloud/log/.
        Device.ProcessEnded crash = assertThrows(Device.ProcessEnded.class, () -> device.open(intent(UpdateAPKActivity.class)));
        File log = crash.written.stream().filter(f -> f.getPath().contains("MCloud/log/")).findFirst()
                .orElseThrow(() -> new AssertionError("no crash log in " + crash.written));
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        // The log text is the failure message, so a miss shows what was written.
        assertTrue(text, text.contains("java.lang.NullPointerException") && text.contains("UpdateAPKActivity.onCreate"));
    }

    @Test
    public void downloadShowsProgressThenAsksTheSystemToInstall() throws Exception {
        // 300 KiB is 307200 bytes; divided by 1048576 that is 0.29296875, shown as 0.29M on both
        // sides of the result view.
        byte[] apk = offer(300 * 1024);
        logIn(PHONE);
        ActivityController<UpdateAPKActivity> c = openUpdate();
        Intent install = awaitInstall(5000);

        assertEquals("file://" + downloaded(), install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertArrayEquals(apk, Files.readAllBytes(downloaded().toPath()));
        UpdateAPKActivity a = c.get();
        assertTrue(a.isFinishing());
        assertEquals("下载完成", text(a, R.id.tipsView));
        assertEquals("0.29M/0.29M", text(a, R.id.resultView));
        assertEquals(100, ((ProgressBar) a.findViewById(R.id.pb_update)).getProgress());
        // The first screen is fully destroyed, so the second open starts from a new activity.
        c.pause().stop().destroy();

        // a download already complete goes to the installer at once
        c = openUpdate();
        assertTrue(c.get().isFinishing());
        assertEquals("file://" + downloaded(), awaitInstall(100).getDataString());
    }

    @Test
    public void leavingTheScreenPausesTheDownloadAndComingBackResumesIt() throws Exception {
        // 40 MiB, so the download cannot finish before the pause.
        byte[] apk = offer(40 * 1024 * 1024);
        logIn(PHONE);
        // the screen goes to the background at once, while the server is still getting the file ready
        ActivityController<UpdateAPKActivity> c = Robolectric.buildActivity(UpdateAPKActivity.class,
                intent(UpdateAPKActivity.class).putExtra("updateUrl", URL)).create().start().resume();
        c.pause();
        long end = System.currentTimeMillis() + 5000;
        // Keeps running the looper until the tips view shows the paused text or five seconds pass.
        while (!"下载暂停".equals(text(c.get(), R.id.tipsView)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals("下载暂停", text(c.get(), R.id.tipsView));
        // The length is read at the pause and again after 300 ms of real time; equal lengths show
        // that writing stopped.
        long paused = downloaded().length();
        assertTrue(paused < apk.length);
        Thread.sleep(300);
        assertEquals(paused, downloaded().length());

        // After resuming, the finished file must equal the offered bytes in full.
        c.resume();
        awaitInstall(10000);
        assertArrayEquals(apk, Files.readAllBytes(downloaded().toPath()));
    }

    @Test
    public void noStorageNoNetworkOrLostNetworkStopTheDownload() throws Exception {
        offer(1024);
        logIn(PHONE);
        // With storage removed the screen shows the sdcarderror toast, and a pause and resume
        // still create no file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ActivityController<UpdateAPKActivity> c = openUpdate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(app.getString(R.string.sdcarderror), ShadowToast.getTextOfLatestToast());
        c.pause().resume();
        assertFalse(downloaded().exists());
        c.pause().stop().destroy();

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the no-network layout replaces the update layout.
        shadowOf(cm).setDefaultNetworkActive(false);
        c = openUpdate();
        assertTrue(shown(c.get().findViewById(R.id.ll_no_network)));
        assertFalse(shown(c.get().findViewById(R.id.ll_update)));
        c.pause().stop().destroy();

        // the network goes while downloading: the screen tells and closes
        shadowOf(cm).setDefaultNetworkActive(true);
        c = openUpdate();
        shadowOf(cm).setDefaultNetworkActive(false);
        // The broadcast is sent explicitly so the screen's receiver hears of the change; idle then
        // runs it, and the screen shows update_error2 and finishes.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.update_error2), ShadowToast.getTextOfLatestToast());
        assertTrue(c.get().isFinishing());
    }
}
