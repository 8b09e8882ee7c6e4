/*
 * Drives the settings screen and the screens it opens on a Robolectric device against the local
 * cloud server inherited from LoggedInJobTest, then checks both the UI and the resulting
 * preferences or server state. Most tests first write account files under data: the quota goes in
 * user.properties and album files count as used space. They then log in, open SettingNewActivity
 * through openSettings, and poll with waitUntil for results that arrive asynchronously. colour,
 * barColour and colourOf compare the progress bar's fill with the app's own drawable resources.
 * The logout and stale-token tests check the cleared preferences and the stopped service, and use
 * diskInfoCode to ask the server directly whether the old token is still accepted.
 */
package com.chinamobile.mcloudtv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chinamobile.mcloud.api.base.McloudConfig;
import com.chinamobile.mcloudtv.DaemonService;
import com.chinamobile.mcloudtv.LoggedInJobTest;
import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.business.PushBusinessManager;
import com.chinamobile.mcloudtv.constants.Constants;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

/** J21 settings and cloud storage, J22 my-album switch, J26 clear cache, J27 about us, J28 logout. */
public class SettingsJobsTest extends LoggedInJobTest {

    /** A file of the user's phone album, size bytes, so the cloud counts it as used space. */
    private void stored(String name, int size) throws Exception {
        // Files under phones/<PHONE>/ are what the test server counts as the account's used space;
        // the bytes are zeros because only the length matters.
        File f = new File(data, "phones/" + PHONE + "/" + name);
        // mkdirs creates the phone folder on the first call; later calls find it present and do
        // nothing.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[size]);
    }

    private SettingNewActivity openSettings() throws InterruptedException {
        device.open(intent(SettingNewActivity.class));
        // Returns the activity once it is on top, waiting up to 2 s, so callers can look up its
        // views right away.
        return device.waitFor(SettingNewActivity.class, 2000);
    }

    private void waitForDiskSize(String free) throws InterruptedException {
        // The free-size text is filled in only after an asynchronous cloud reply, so tests poll it
        // for up to 5 s instead of reading it at once.
        waitUntil("the free disk size " + free, 5000, () -> free.equals(((TextView) view(R.id.tv_memory_remain)).getText().toString()));
    }

    /** The colour of the bar's progress layer. */
    private static int colour(Drawable bar) {
        // Expects a LayerDrawable whose progress layer is a ClipDrawable wrapping a
        // GradientDrawable; any other structure fails with ClassCastException.
        Drawable progress = ((ClipDrawable) ((LayerDrawable) bar).findDrawableByLayerId(android.R.id.progress)).getDrawable();
        // The shape's solid fill colour is the value compared, so two drawables match when their
        // fills do.
        return ((GradientDrawable) progress).getColor().getDefaultColor();
    }

    private int barColour() {
        return colour(((ProgressBar) view(R.id.pb_memory_space)).getProgressDrawable());
    }

    private int colourOf(int drawable) {
        // Takes the expected colour from the same resource the app uses, so no colour value is
        // written into the test.
        return colour(app.getResources().getDrawable(drawable));
    }

    @Test
    public void settingsShowAccountAndCloudStorageUsed() throws Exception {
        // A 3 MB quota with a 1,500,000-byte file: the screen is expected to show 2.0M used and
        // 1.0M free.
        file("phones/" + PHONE + "/user.properties", "quotaMB=3\n");
        stored("big.jpg", 1500000);
        logIn(PHONE);
        openSettings();
        // Waiting for the free size ensures the cloud reply has arrived before the other fields
        // are read.
        waitForDiskSize("1.0M");

        assertEquals("手  机  号\t\t" + PHONE, ((TextView) view(R.id.tv_phone)).getText().toString());
        assertEquals("客厅", ((TextView) view(R.id.tv_name)).getText().toString());
        assertEquals("2.0M", ((TextView) view(R.id.tv_memory_used)).getText().toString());
        // 66, not 67: 2 of 3 MB is truncated rather than rounded, and this share gives the yellow
        // bar.
        assertEquals(66, ((ProgressBar) view(R.id.pb_memory_space)).getProgress());
        assertEquals(colourOf(R.drawable.shape_progressbar_mini_yellow), barColour());
        // rl_success is the usage panel and tv_error the failure text; once the reply is in, only
        // the panel is visible.
        assertTrue(shown(view(R.id.rl_success)));
        assertFalse(shown(view(R.id.tv_error)));
    }

    @Test
    public void barIsGreenUpToHalfRedAboveFourFifthsAndNeverEmpty() throws Exception {
        stored("big.jpg", 1500000);
        // A 4 MB quota makes 2 of 4 MB used exactly 50%, which the bar still draws green.
        file("phones/" + PHONE + "/user.properties", "quotaMB=4\n");
        logIn(PHONE);
        openSettings();
        waitForDiskSize("2.0M");
        assertEquals(50, ((ProgressBar) view(R.id.pb_memory_space)).getProgress());
        assertEquals(colourOf(R.drawable.shape_progressbar_mini_green), barColour());
        // BACK closes settings, so the next openSettings builds a fresh activity that reads the
        // changed quota.
        device.key("BACK");

        // A 2 MB quota with 2 MB used leaves nothing free: 100% and red.
        file("phones/" + PHONE + "/user.properties", "quotaMB=2\n");
        openSettings();
        waitForDiskSize("0.0M");
        assertEquals(100, ((ProgressBar) view(R.id.pb_memory_space)).getProgress());
        assertEquals(colourOf(R.drawable.shape_progressbar_mini_red), barColour());
        device.key("BACK");

        // 2 MB of 2 TB: under 1% is still drawn as 1%
        file("phones/" + PHONE + "/user.properties", "quotaMB=2097152\n");
        openSettings();
        // 2097152 MB is 2 TB, so the free size is shown in T while the used size stays in M.
        waitForDiskSize("2.0T");
        assertEquals("2.0M", ((TextView) view(R.id.tv_memory_used)).getText().toString());
        // Expected 1 even though 2 MB of 2097152 MB is about 0.0001%; the colour is still green.
        assertEquals(1, ((ProgressBar) view(R.id.pb_memory_space)).getProgress());
        assertEquals(colourOf(R.drawable.shape_progressbar_mini_green), barColour());
    }

    @Test
    public void offlineOrUnansweredSettingsShowTheErrorText() throws Exception {
        logIn(PHONE);
        // Marks the default network inactive through the Robolectric shadow, so the app sees no
        // connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        openSettings();
        // A fixed wait rather than a poll, because the test must show the error stays in place,
        // not just that it appears.
        device.settle(1500);
        // an answer from the cloud would have replaced the error with the usage panel
        assertTrue(shown(view(R.id.tv_error)));
        assertFalse(shown(view(R.id.rl_success)));
        // With no reply the bar keeps its starting progress of 0.
        assertEquals(0, ((ProgressBar) view(R.id.pb_memory_space)).getProgress());
        device.key("BACK");

        // online, but the cloud does not answer
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(true);
        // Stopping the test server keeps the network up but makes every cloud call fail, which is
        // the second way to reach the error text.
        server.stop();
        openSettings();
        waitUntil("the error text", 5000, () -> shown(view(R.id.tv_error)));
        assertFalse(shown(view(R.id.rl_success)));
    }

    @Test
    public void myAlbumSwitchHidesTheTileAndTellsTheServerOnLeaving() throws Exception {
        // logIn returns the login reply; its catalogId names the album whose status is queried
        // below.
        String catalogId = logIn(PHONE).getString("catalogId");
        openSettings();
        assertTrue(((CheckBox) view(R.id.cb_switch)).isChecked());

        select(R.id.rl_switch);
        assertFalse(((CheckBox) view(R.id.cb_switch)).isChecked());
        assertEquals("隐藏“我的手机相册”", ShadowToast.getTextOfLatestToast());
        // The choice is stored at once in key_is_show_myAlbum, before settings is left.
        assertFalse(sp.get("key_is_show_myAlbum", true));
        // The status is queried only after BACK and a 1 s settle, so the update sent on leaving
        // settings has reached the server.
        device.key("BACK");
        device.settle(1000);

        // Asks the server for the album's status; a data value of "0" matches the hidden state
        // just set.
        String status = PushBusinessManager.getMyAlbumStatus(app, "0", "", catalogId);
        assertEquals("0", JSON.parseObject(status).getString("data"));
        device.open(intent(MainActivityTwo.class));
        device.waitFor(MainActivityTwo.class, 2000);
        // With the album hidden, the home screen shows content_one and not content_two.
        assertTrue(shown(view(R.id.content_one)));
        assertFalse(shown(view(R.id.content_two)));
    }

    @Test
    public void clearCacheEmptiesTheCachesAndCloses() throws Exception {
        // Mounted external storage makes getExternalCacheDir usable, so the external cache file
        // can be created and checked later.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        logIn(PHONE);
        File image = new File(Constants.IMAGE_PATH, "n1.png");
        File cached = new File(Constants.CACHE_PATH, "vedio/v1.mp4");
        File internal = new File(app.getCacheDir(), "x.tmp");
        File external = new File(app.getExternalCacheDir(), "y.tmp");
        // Each of the four cache places gets a 10-byte file, and the clear must remove every one
        // of them.
        for (File f : new File[] {image, cached, internal, external}) {
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[10]);
        }
        openSettings();
        select(R.id.rl_clean);
        device.waitFor(ClearCacheActivity.class, 2000);
        // ClearCacheActivity replaces its loading view with ll_finish when done and then returns
        // to settings on its own, which the next wait checks.
        waitUntil("the finished view", 3000, () -> shown(view(R.id.ll_finish)));
        assertFalse(shown(view(R.id.ll_loading)));
        device.waitFor(SettingNewActivity.class, 3000);

        for (File f : new File[] {image, cached, internal, external}) {
            assertFalse(f + " is left", f.exists());
        }
        // The image folder itself survives; only its contents go.
        assertTrue(new File(Constants.IMAGE_PATH).isDirectory());
        // A single clear sends exactly one countSet report with countType 02 to the stats server.
        assertEquals(Integer.valueOf(1), server.counters().get("stats.example/yuntvserv/countSet countType=02"));
    }

    @Test
    public void aboutUsShowsTheServiceAccountCode() throws Exception {
        logIn(PHONE);
        openSettings();
        select(R.id.rl_about);
        device.waitFor(AboutUsActivity.class, 2000);
        // The code is drawn as a bitmap in iv_code, and its pixels are decoded with ZXing so the
        // test checks the encoded text rather than comparing images.
        Bitmap code = ((BitmapDrawable) ((ImageView) view(R.id.iv_code)).getDrawable()).getBitmap();
        assertEquals(120, code.getWidth());
        // 120 by 120 pixels, read row by row with a stride of 120, into the ARGB array that
        // RGBLuminanceSource expects.
        int[] pixels = new int[120 * 120];
        code.getPixels(pixels, 0, 120, 0, 0, 120, 120);
        assertEquals("http://weixin.qq.com/r/5kglPa7EF-Norepe9x30", new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(120, 120, pixels)))).getText());
    }

    /** resultCode of an OSE getDiskInfo call made with this token. */
    private String diskInfoCode(String token) throws Exception {
        // Calls the cloud's user interface directly, outside the app, to learn whether a token is
        // still accepted.
        HttpURLConnection c = (HttpURLConnection) new URL("http://ose.mcloud.example/richlifeApp/devapp/IUser").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // Basic authorization over mobile:<phone>:<token>, Base64 encoded in UTF-8.
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                ("mobile:" + PHONE + ":" + token).getBytes(StandardCharsets.UTF_8)));
        try (OutputStream os = c.getOutputStream()) {
            os.write(("<getDiskInfo><MSISDN>" + PHONE + "</MSISDN></getDiskInfo>").getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws IOException from getInputStream on an HTTP error status, so the
        // test fails there instead of returning a code.
        String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Keeps only the value of the resultCode attribute; if the reply has none, replaceAll
        // finds no match and returns the whole reply.
        return reply.replaceAll("(?s).*resultCode=\"([^\"]*)\".*", "$1");
    }

    /** Presses OK on the logout question. */
    private void confirmLogout() throws InterruptedException {
        select(R.id.rl_logout);
        // ShadowDialog returns the last dialog shown, which must be the logout question.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The TV has no touch input, so focus moves to the OK button and a DPAD_CENTER down and up
        // pair clicks it, as a remote press would.
        assertTrue(dialog.findViewById(R.id.btn_pos).requestFocusFromTouch());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() throws Exception {
        // The token is kept so the server can be asked about it after logout.
        String token = logIn(PHONE).getString("token");
        openSettings();
        confirmLogout();
        device.waitFor(LoginGuide2Activity.class, 5000);

        assertEquals("登出成功", ShadowToast.getTextOfLatestToast());
        // Defaults of "x" make a missing key fail the check, so the logout must write empty
        // strings.
        assertEquals("", sp.get("token", "x"));
        assertEquals("", sp.get("phoneNo", "x"));
        // device_hasLogin stays true after logout.
        assertTrue(sp.get("device_hasLogin", false));
        // getNextStoppedService returns the earliest recorded service stop, which must be
        // DaemonService.
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(DaemonService.class.getName(), stopped.getComponent().getClassName());
        // The server now refuses the old token with resultCode 200000401.
        assertEquals("200000401", diskInfoCode(token));
    }

    @Test
    public void logoutThatCannotReachTheCloudKeepsTheSession() throws Exception {
        logIn(PHONE);
        openSettings();
        // The server is stopped only after settings has opened, so the logout request is the call
        // that fails.
        server.stop();
        confirmLogout();
        waitUntil("the failure toast", 5000, () -> "登出失败".equals(ShadowToast.getTextOfLatestToast()));
        // A short settle gives any later navigation time to happen before checking that settings
        // is still on top.
        device.settle(300);
        assertTrue(device.top() instanceof SettingNewActivity);
        // The phone number is kept, so the session is unchanged.
        assertEquals(PHONE, sp.get("phoneNo", ""));
    }

    /** The TV's session ended elsewhere: the cloud no longer knows its token. */
    private void staleSession() {
        logIn(PHONE);
        // A token the cloud does not know, set both in preferences and in McloudConfig so the
        // app's requests carry it.
        sp.put("token", "0123456789abcdef");
        McloudConfig.set("user_token", "0123456789abcdef");
    }

    @Test
    public void tokenInvalidReplyForcesLogout() throws Exception {
        staleSession();
        device.open(intent(SettingNewActivity.class));
        // Opening settings is enough: its disk-size request gets the token-invalid reply and the
        // app switches to the login guide.
        device.waitFor(LoginGuide2Activity.class, 5000);
        assertEquals("", sp.get("token", "x"));
        assertEquals("", sp.get("catalogId", "x"));
        assertTrue(sp.get("device_hasLogin", false));
        // Read with a default of false, so true means the album switch is stored as shown after
        // the forced logout.
        assertTrue(sp.get("key_is_show_myAlbum", false));
        device.close();

        // the same from the albums the home screen loads
        staleSession();
        // The home screen's album requests get the same reply and lead to the same forced logout.
        device.open(intent(MainActivityTwo.class));
        device.waitFor(LoginGuide2Activity.class, 5000);
        assertEquals("", sp.get("token", "x"));
        assertEquals("", sp.get("phoneNo", "x"));
    }
}
