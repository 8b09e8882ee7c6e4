/*
 * Drives the app's older screens, each opened directly by intent, against a StubServer built over
 * the test's data folder. Most tests call family() to write the family, phone and subscription
 * files and restart the server, then logIn, then open a screen. The remote is simulated with
 * press(), pressInDialog() and device.key(). Results are read back through visible texts
 * (texts()), toasts, the preferences in sp, server counters (count()) and QR codes decoded from
 * the screen (scan()). Any test that adds files after family() has to restart the server again
 * before the app asks for them.
 */
package com.chinamobile.mcloudtv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.android.pushservice.PushManager;
import com.chinamobile.mcloud.api.base.McloudConfig;
import com.chinamobile.mcloudtv.LoggedInJobTest;
import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.business.PushBusinessManager;
import com.chinamobile.mcloudtv.common.FamilyImageLoader;
import com.chinamobile.mcloudtv.common.FamilyImageUtil;
import com.chinamobile.mcloudtv.common.MyImageUtil;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.db.FileDao;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.chinamobile.mcloudtv.ui.album.FamilyAlumActivity;
import com.chinamobile.mcloudtv.ui.video.TestActivity;
import com.chinamobile.mcloudtv.view.AnimAlumView;
import com.chinamobile.mcloudtv.view.AutoViewPager2;
import com.chinamobile.mcloudtv.view.IndexViewPager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The first screens, which no navigation reaches any more: each opened from an intent, as another app or a
 * notification would, against the stand-in server. Where the remote would take several arrow presses to reach a
 * view, a test puts the focus there before it presses OK; a dialog's button gets its key through the dialog's own
 * window, which the host does not drive.
 */
public class OldScreensJobsTest extends LoggedInJobTest {

    /**
     * Hides the PHONE inherited from LoggedInJobTest, so the family owner, logIn() and the phone's
     * scan in this class all use this number.
     */
    private static final String PHONE = "13800000001";
    /**
     * A second family member. family() gives her one photo, stored under her own folder, so that
     * it lands in an earlier month than the owner's.
     */
    private static final String MUM = "13800000002";

    /** A family with the owner's two photos and Mum's one a month earlier, the owner's phone album, two public accounts. */
    private void family() throws Exception {
        // The members line lists phone:name pairs separated by commas. The old members grid shows
        // these two entries, and the deletion test removes the second one.
        file("families/fam1/family.properties", "owner=" + PHONE + "\ntvname=客厅\nmembers=" + PHONE + ":爸爸," + MUM + ":妈妈\n");
        long nov = 1700000000000L;
        photo("families/fam1/a.png", 0xff0000, nov);
        photo("families/fam1/b.png", 0x00ff00, nov + 60000);
        // The offset is 40 × 86,400,000 ms, which is 40 days. This moves Mum's photo out of the
        // owner's month, so the old family album lists two month groups.
        photo("families/fam1/" + MUM + "/c.png", 0x0000ff, nov - 40L * 86400000);
        photo("phones/" + PHONE + "/m1.png", 0x808080, nov);
        photo("phones/" + PHONE + "/m2.png", 0x404040, nov + 60000);
        // The subscribers list holds PHONE, so this account shows under the user's own
        // subscriptions. The food account below has no subscribers and is marked recommend=1, so
        // it shows only in the recommended list.
        file("pubacc/travel/pubacc.properties", "name=旅行\ndesc=山水\nsubscribers=" + PHONE + "\n");
        photo("pubacc/travel/logo.png", 0x123456, nov);
        file("pubacc/food/pubacc.properties", "name=美食\nrecommend=1\n");
        photo("pubacc/food/logo.png", 0x654321, nov);
        // Keeps whatever sign key is currently set, falling back to the same default the later
        // tests pass. The server is restarted so that it serves the files just written.
        restartServer(System.getProperty("stubserver.signKey", "YOUR_SIGN_KEY"));
    }

    /** Starts the stand-in server again on the data folder as filled now (and with this sign key). */
    private void restartServer(String signKey) throws Exception {
        server.stop();
        // The system property is set only while the constructor runs and is restored afterwards,
        // even if construction throws. A sign key chosen by one test therefore does not carry into
        // the next server another test builds.
        String old = System.getProperty("stubserver.signKey");
        System.setProperty("stubserver.signKey", signKey);
        try {
            server = new StubServer(data, 80, 443, new File("target/stubs/server.p12"), "changeit");
        } finally {
            if (old == null) System.clearProperty("stubserver.signKey");
            else System.setProperty("stubserver.signKey", old);
        }
        server.start();
    }

    /** The remote reaches the view, then OK. */
    private void press(int id) throws Exception {
        // Asserting the focus first means an unfocusable or hidden view fails the test here,
        // instead of OK being delivered to whatever view already held the focus.
        assertTrue(view(id).requestFocusFromTouch());
        device.key("DPAD_CENTER");
    }

    /** OK on a button of the dialog on top. */
    private void pressInDialog(int id) throws Exception {
        // The key goes straight to the latest dialog's own window, because device.key() drives
        // only the activity's window. The dialog must still be showing, or the assertion stops the
        // test.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(d.findViewById(id).requestFocusFromTouch());
        // Both a DOWN and an UP event are sent, since a click on OK is completed by the key's
        // release. The settle that follows lets the click's work run.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        device.settle(300);
    }

    /**
     * Flattens the texts of a view tree into one string for comparison. For example, a list whose
     * single visible row shows one name gives that name followed by '|'.
     */
    private String texts(int id) {
        StringBuilder b = new StringBuilder();
        collect(view(id), b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        // An invisible view cuts off its whole subtree. Hidden rows and GONE panels therefore add
        // nothing, even when their children are marked visible.
        if (v.getVisibility() != View.VISIBLE) return;
        // The walk is depth-first and pre-order, and every visible TextView, including an
        // EditText, adds its text plus '|'. The result's order follows the child order, not the
        // on-screen position.
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
        }
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * A counter the server has never incremented is absent from the map, so it reads as 0 rather
     * than failing on unboxing.
     */
    private int count(String key) {
        Integer n = server.counters().get(key);
        return n == null ? 0 : n;
    }

    // ------------------------------------------------------------------------------------------ old homes

    @Test
    public void oldHomeRunsTheFamilyCarouselAndOpensTheOldSettings() throws Exception {
        family();
        logIn(PHONE);
        // opened from the start command over the home, which has loaded the family album's pictures by then
        device.launch().waitFor(MainActivityTwo.class, 10000);
        // The family album's pictures must already be in FamilyImageUtil before MainActivity
        // opens. The carousel works from those pictures, and only then does the first family image
        // give way.
        waitUntil("the family album's pictures", 20000, () -> FamilyImageUtil.getInstance().getAutoImage().size() >= 2);
        device.open(intent(MainActivity.class));
        // The old home counts as ready once its family placeholder image has gone, which shows the
        // carousel has taken over that spot.
        waitUntil("family carousel", 20000, () -> view(R.id.siv_family_album).getVisibility() == View.GONE);
        assertEquals(PHONE, ((TextView) view(R.id.btn_txt_control)).getText().toString());

        press(R.id.rv_setting);
        device.waitFor(SettingActivity.class, 3000);
        // One press on settings must raise the server's countMain counter with countType=03
        // exactly once.
        assertEquals(1, count("count.example/yuntvserv/countMain countType=03"));
    }

    @Test
    public void coverFlowHomeOpensTheSubscriptions() throws Exception {
        family();
        logIn(PHONE);
        device.open(intent(MainNewActivity.class));
        assertEquals("客厅\n" + PHONE, ((TextView) view(R.id.btn_txt_control)).getText().toString());
        Gallery flow = view(R.id.fancyCoverFlow);
        assertTrue(flow.requestFocusFromTouch());
        // the tile left of the family album is the subscriptions'; OK while the cover flow still moves
        device.key("DPAD_LEFT");
        device.key("DPAD_CENTER");
        device.waitFor(SubscriptionActivity.class, 3000);
    }

    @Test
    public void coverFlowHomeReachesTheMembersIconWithTheRemote() throws Exception {
        family();
        logIn(PHONE);
        device.open(intent(MainNewActivity.class));
        // from the cover flow down past the album tiles to the icon row
        device.key("DPAD_DOWN");
        device.key("DPAD_DOWN");
        // The screen dump serves as the failure message, so a wrong focus shows where the focus
        // actually went.
        assertTrue(device.screen(), view(R.id.iv_member_manage).isFocused());
        device.key("DPAD_CENTER");
        device.waitFor(FamilyMembersNewActivity.class, 3000);
    }

    @Test
    public void animationTilesSwapWhenUploadIsPressed() throws Exception {
        family();
        logIn(PHONE);
        device.open(intent(MainNewActivity2.class));
        AnimAlumView left = view(R.id.leftView);
        AnimAlumView right = view(R.id.rightView);
        // At the start only the left tile takes the focus. Each press below swaps which tile is
        // focusable.
        assertTrue(left.isFocusable());
        assertFalse(right.isFocusable());

        press(R.id.iv_download);
        // The 1.2 s wait lets the slide animation finish before the tiles' focusability and
        // translation are checked.
        device.settle(1200);
        assertFalse(left.isFocusable());
        assertTrue(right.isFocusable());
        assertTrue(left.getTranslationX() != 0);

        press(R.id.iv_member_manage);
        device.settle(1200);
        // A tolerance of 0.5 px accepts float rounding at the end of the animation back to its
        // rest position.
        assertEquals(0f, left.getTranslationX(), 0.5f);
        assertTrue(left.isFocusable());
    }

    @Test
    public void viewPagerHomeOpensTheFamilyAlbum() throws Exception {
        family();
        logIn(PHONE);
        device.open(intent(MainNewActivity3.class));
        press(R.id.fancyCoverFlow);
        device.waitFor(FamilyAlumActivity.class, 3000);
        assertEquals(1, count("stats.example/count/main countType=01"));
    }

    // ------------------------------------------------------------------------------------------ old albums

    @Test
    public void oldFamilyAlbumShowsMonthsAndPhotosAndPlays() throws Exception {
        family();
        logIn(PHONE);
        device.open(intent(MyFamilyAlbumActivity.class));
        // Two month groups appear, newest first: the owner's photos come before the one 40 days
        // older.
        waitUntil("months", 8000, () -> texts(R.id.lv_months).equals("2023年11月|2023年10月|"));
        GridView grid = view(R.id.gv_photos);
        waitUntil("photos", 3000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Position 1 holds a.png, the older of the two photos (b.png is 60 s newer). This shows
        // that photos within a month are ordered newest first.
        assertEquals("a.png", ((FilesModel) grid.getAdapter().getItem(1)).filesName);

        // Play stays hidden until the album's pictures are ready, so the test waits before it
        // presses.
        waitUntil("play button", 5000, () -> view(R.id.btn_play).getVisibility() == View.VISIBLE);
        press(R.id.btn_play);
        device.waitFor(ScreenSaverActivity.class, 8000);
    }

    @Test
    public void oldMyAlbumShowsItsMonthAndPlays() throws Exception {
        family();
        logIn(PHONE);
        device.open(intent(MyAlbumActivity.class));
        waitUntil("month", 8000, () -> texts(R.id.lv_months).equals("2023年11月|"));
        GridView grid = view(R.id.gv_photos);
        waitUntil("photos", 3000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

        // Play starts a slideshow from MyImageUtil, so at least both phone photos must be loaded
        // into it first.
        waitUntil("slideshow images", 5000, () -> MyImageUtil.getInstance().getMyImage().size() >= 2);
        // UP from the first row of photos makes Play reachable
        assertTrue(grid.requestFocus());
        device.key("DPAD_UP");
        press(R.id.btn_play);
        // The default of true makes the assertion pass only when the extra is present and
        // explicitly false, which marks a slideshow of the phone album rather than the family's.
        assertFalse(device.waitFor(ScreenSaverActivity.class, 8000).getIntent().getBooleanExtra("mAutoFamily", true));
    }

    @Test
    public void oldFamilyAlbumPlaysAVideo() throws Exception {
        family();
        // The time is 120,000 ms after the photos' base time, so the video is the newest file in
        // the latest month and the grid there grows to three items.
        file("families/fam1/v.mp4", "a family video").setLastModified(1700000120000L);
        // The server is restarted so that it picks up the video written after family().
        restartServer("YOUR_SIGN_KEY");
        logIn(PHONE);
        device.open(intent(MyFamilyAlbumActivity.class));
        GridView grid = view(R.id.gv_photos);
        waitUntil("photos", 8000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        int video = 0;
        while (!((FilesModel) grid.getAdapter().getItem(video)).filesName.equals("v.mp4")) video++;
        assertTrue(grid.requestFocus());
        // With the grid holding the focus, setSelection puts the video under the selector, so the
        // OK key that follows opens that item.
        grid.setSelection(video);
        device.key("DPAD_CENTER");
        device.waitFor(Video2Activity.class, 8000);
    }

    // ------------------------------------------------------------------------------------------ old settings

    @Test
    public void oldSettingsShowTheDiskAndOpenMembersVersionAndCache() throws Exception {
        family();
        logIn(PHONE);
        device.open(intent(SettingActivity.class));
        // The remaining space comes from the server as a formatted size. The wait covers the time
        // the request takes.
        waitUntil("disk size", 5000, () -> ((TextView) view(R.id.tv_memory_remain)).getText().toString().equals("10.0G"));
        assertEquals("客厅", ((TextView) view(R.id.tv_name)).getText().toString());

        // Each of the three entries is opened and left with BACK. Every press is counted once on
        // the countSet counter under its own countType.
        press(R.id.rl_family_members);
        device.waitFor(FamilyMembersActivity.class, 3000);
        device.key("BACK");
        press(R.id.rl_check_version);
        device.waitFor(CheckVersionActivity.class, 3000);
        device.key("BACK");
        press(R.id.rl_clean_cache);
        device.waitFor(ClearCacheActivity.class, 3000);
        assertEquals(1, count("stats.example/yuntvserv/countSet countType=04"));
        assertEquals(1, count("stats.example/yuntvserv/countSet countType=01"));
        assertEquals(1, count("stats.example/yuntvserv/countSet countType=02"));
    }

    @Test
    public void oldSettingsHideMyAlbumAndTellTheServerOnLeaving() throws Exception {
        family();
        logIn(PHONE);
        device.open(intent(SettingActivity.class));
        // The checkbox starts ticked because logIn leaves the phone album shown.
        assertTrue(((CheckBox) view(R.id.checkbox)).isChecked());
        press(R.id.ll_checkbox);
        assertEquals("取消显示“我的手机相册”", toast());
        assertFalse(sp.get("key_is_show_myAlbum", true));

        device.key("BACK");
        // The status reaches the server only when the screen is left, so BACK and the settle must
        // happen before the server is asked directly.
        device.settle(1000);
        String status = PushBusinessManager.getMyAlbumStatus(app, "0", "", "fam1");
        assertEquals("0", JSON.parseObject(status).getString("data"));
    }

    @Test
    public void oldSettingsLogOutToTheOldLogin() throws Exception {
        family();
        logIn(PHONE);
        device.open(intent(SettingActivity.class));
        press(R.id.rl_exit_load);
        pressInDialog(R.id.btn_pos);
        device.waitFor(LoginGuideActivity.class, 5000);
        assertEquals("登出成功", toast());
        // The default "x" makes the assertion pass only when the token is stored as an empty
        // string, not when the key is missing.
        assertEquals("", sp.get("token", "x"));
        // Logging out must also clear the session held by McloudConfig, not just the preferences.
        assertEquals(null, McloudConfig.get("user_token"));
    }

    @Test
    public void oldMembersListDeletesAMemberAfterConfirming() throws Exception {
        family();
        logIn(PHONE);
        device.open(intent(FamilyMembersActivity.class));
        GridView grid = view(R.id.grid_view);
        // The two grid entries are the members listed in family.properties.
        waitUntil("members", 3000, () -> grid.getCount() == 2);
        assertTrue(texts(R.id.grid_view).contains("妈妈 ( " + MUM + " )"));

        // RIGHT moves the focus from the first member to the second, so the confirmed deletion
        // removes Mum.
        device.key("DPAD_RIGHT");
        device.key("DPAD_CENTER");
        pressInDialog(R.id.btn_pos);
        waitUntil("deletion", 3000, () -> grid.getCount() == 1);
        assertEquals("删除成功", toast());
        String left = PushBusinessManager.getMemberInfo(PHONE, "fam1");
        // The member list is asked of the server directly, so the deletion is checked on the
        // server's side, not only in the grid.
        assertEquals(0, JSON.parseObject(left).getJSONArray("data").size());
    }

    // ------------------------------------------------------------------------------------------ old intro and logins

    @Test
    public void oldIntroShowsThreeImagesThenTheOldLogin() throws Exception {
        device.open(intent(GuideActivity.class));
        AutoViewPager2 pager = view(R.id.avp_guide);
        assertEquals(0, pager.getCurIndex());
        // After 4.2 s the pager has advanced by one image, from index 0 to 1. OK then leaves the
        // intro at once, without waiting for the remaining images.
        device.settle(4200);
        assertEquals(1, pager.getCurIndex());
        device.key("DPAD_CENTER");
        device.waitFor(LoginGuideActivity.class, 3000);
    }

    @Test
    public void oldQrLoginRetriesWhenAskedAndLogsInOnPushT1() throws Exception {
        family();
        // A sign key the app does not share makes the server refuse the QR request. This brings up
        // the retry panel with the focus on its button.
        restartServer("not-the-app-key");
        startPush();
        device.open(intent(LoginGuideActivity.class));
        waitUntil("retry button", 5000, () -> view(R.id.ll_no_net).getVisibility() == View.VISIBLE);
        assertEquals("签名校验失败", toast());
        assertTrue(view(R.id.btn_getcode).isFocused());
        assertEquals(View.GONE, view(R.id.iv_qrcode).getVisibility());

        restartServer("YOUR_SIGN_KEY");
        // The push client is started again for the new server, since the login completes through a
        // push.
        startPush();
        device.key("DPAD_CENTER");
        assertEquals("重新获取", toast());
        // The wait ends only when the decoded code equals the URL saved in the preferences. A
        // placeholder, which decodes to null, or an outdated code keeps the loop waiting.
        waitUntil("QR code", 15000, () -> view(R.id.iv_qrcode).getVisibility() == View.VISIBLE
                && sp.get("key_getcode_url", "").equals(scanned(view(R.id.iv_qrcode))));
        String url = scan(view(R.id.iv_qrcode));
        assertTrue(url, url.contains("/yuntvwap/yuntv/auth.jsp?jid=" + MyUtils.getIMEI(app)));

        // The phone's scan makes the server log the TV in and push to it, which opens the home
        // screen.
        phoneScans(url);
        device.waitFor(MainActivityTwo.class, 8000);
        assertEquals(PHONE, sp.get("phoneNo", ""));
    }

    @Test
    public void sichuanLoginShowsTheAppQrAndLogsInOnPushT1() throws Exception {
        family();
        startPush();
        device.open(intent(LoginActivityForSichuan.class));
        assertEquals("https://www.pgyer.com/RKHu", scan(view(R.id.ivYun)));
        String url = scan(view(R.id.iv_qrcode));
        // This screen's login code has no timestamp parameter, unlike the jiangxi screen's below.
        assertEquals("https://tvlogin.example/yuntvwap/yuntv/auth.jsp?jid=" + MyUtils.getIMEI(app), url);

        phoneScans(url);
        device.waitFor(MainActivityTwo.class, 8000);
        assertFalse(McloudConfig.get("user_token").isEmpty());
    }

    @Test
    public void jiangxiLoginLogsInOnPushT1() throws Exception {
        family();
        startPush();
        device.open(intent(LoginActivityForjiangxi.class));
        String url = scan(view(R.id.iv_qrcode));
        assertTrue(url, url.startsWith("https://tvlogin.example/yuntvwap/yuntv/auth.jsp?jid=" + MyUtils.getIMEI(app) + "&timestamp="));
        // The login page counts the code's display once, before any scan.
        assertEquals(1, count("tvlogin.example/yuntvserv/countLogin countType=01"));

        phoneScans(url);
        device.waitFor(MainActivityTwo.class, 8000);
        assertEquals("fam1", sp.get("catalogId", ""));
    }

    /** The push client's start, as the launcher screen does it. */
    private void startPush() {
        // Starts the push client with the key read by MyUtils.getMetaValue under "api_key".
        // Without it, a scan's push has no channel to reach the TV.
        PushManager.startWork(app, 0, MyUtils.getMetaValue(app, "api_key"));
    }

    /** The QR code's text, or null while the placeholder is still shown. */
    private static String scanned(ImageView qr) {
        try {
            return scan(qr);
        } catch (Exception notYet) {
            return null;
        }
    }

    /**
     * Reads the on-screen bitmap's pixels and decodes them with ZXing's QRCodeReader. PURE_BARCODE
     * tells it the image holds only the code, with no perspective or surrounding scene.
     */
    private static String scan(ImageView qr) throws Exception {
        Bitmap b = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** The phone opens the scanned link with its number, once the TV has its push channel. */
    private void phoneScans(String url) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            // The phone number is appended as another query parameter, adding '&' unless the URL
            // already ends with one. For example, "…auth.jsp?jid=X" becomes
            // "…auth.jsp?jid=X&phone=13800000001".
            HttpURLConnection c = (HttpURLConnection) new URL(url + (url.endsWith("&") ? "" : "&") + "phone=" + PHONE).openConnection();
            int status = c.getResponseCode();
            c.disconnect();
            if (status == 200) return;
            // A 409 is retried every 300 ms for up to 8 s, because the TV may not have registered
            // its push channel yet. Any other status, or a 409 past the deadline, fails the test
            // at once.
            if (status != 409 || System.currentTimeMillis() > end) throw new AssertionError("scan gave HTTP " + status);
            device.settle(300);
        }
    }

    // ------------------------------------------------------------------------------------------ photo pager

    @Test
    public void photoPagerDownloadsAPhotoAndItsNeighbourRows() throws Exception {
        family();
        logIn(PHONE);
        FamilyImageLoader.getInstance().startLoad(1, 400);
        List<FilesModel> rows = new ArrayList<>();
        waitUntil("files rows", 8000, () -> {
            rows.clear();
            rows.addAll(FileDao.getInstance(app).queryAll(1, "fam1"));
            // The rows list is refilled on each poll, so it ends up holding exactly the last
            // query's three family photos.
            return rows.size() == 3;
        });
        FilesModel mid = FileDao.getInstance(app).query(rows.get(1).nodeId);
        // The neighbours are taken as the rows with ids one above and one below. This relies on
        // the three rows having consecutive ids.
        FilesModel next = FileDao.getInstance(app).queryById(mid.id + 1);
        FilesModel last = FileDao.getInstance(app).queryById(mid.id - 1);

        device.open(intent(PhotoDetailActivity.class).putExtra("nodeId", mid.nodeId)
                .putExtra("next_nodeId", next.nodeId).putExtra("last_nodeId", last.nodeId));
        IndexViewPager pager = view(R.id.ivp_photo);
        waitUntil("three pages", 8000, () -> pager.getAdapter().getCount() == 3);
        for (FilesModel f : new FilesModel[] {mid, next, last}) {
            // Each of the three photos must have been downloaded into the external cache dir as
            // nodeId + ".png" with a non-zero length.
            assertTrue(new File(app.getExternalCacheDir(), f.nodeId + ".png").length() > 0);
        }
    }

    // ------------------------------------------------------------------------------------------ subscriptions (J33)

    @Test
    public void subscriptionsListMineAndRecommendedAndOpenADetail() throws Exception {
        family();
        logIn(PHONE);
        // the family photos a home screen would have loaded, for the slideshow MENU starts
        FamilyImageLoader.getInstance().startLoad(1, 400);
        waitUntil("slideshow images", 8000, () -> FamilyImageUtil.getInstance().getAutoImage().size() >= 2);
        device.open(intent(SubscriptionActivity.class));
        waitUntil("both lists", 5000, () -> view(R.id.uptoyousubly).getVisibility() == View.VISIBLE
                && view(R.id.mysubly).getVisibility() == View.VISIBLE);
        // Only the account that lists PHONE among its subscribers appears under the user's own
        // subscriptions. The other, marked recommend=1, appears only in the recommended list.
        assertEquals("旅行|", texts(R.id.mineSubRecyclerView));
        assertEquals("美食|", texts(R.id.upToYouSubRecyclerView));

        ViewGroup mine = view(R.id.mineSubRecyclerView);
        assertTrue(mine.getChildAt(0).requestFocusFromTouch());
        device.key("DPAD_CENTER");
        device.waitFor(SubscriptionDetailActivity.class, 3000);
        assertEquals("我的订阅 - 旅行", ((TextView) view(R.id.subName)).getText().toString());
        press(R.id.subBtn);
        // The toast text is what subBtn's press leaves on screen.
        assertEquals("订阅", toast());
        device.key("MENU");
        device.waitFor(ScreenSaverActivity.class, 3000);
    }

    @Test
    public void sampleSubscriptionListToastsTheItemPressed() throws Exception {
        device.open(intent(SubscritionListViewActivity.class));
        // This screen needs no login or server: its list shows a fixed set of six names.
        assertEquals("昆明湖|桂林山水|上海迪士尼|北京故宫|长隆动物园|海洋馆|", texts(R.id.mineSubHListView));
        press(R.id.mineSubHListView);
        device.settle(300);
        assertEquals("mineSubHListView position:0", toast());
    }

    // ------------------------------------------------------------------------------------------ debug screen

    @Test
    public void testScreenLogsFocusMovesOnTheVideoView() throws Exception {
        device.open(intent(TestActivity.class));
        assertTrue(view(R.id.surface_view).isFocused());
        // The log is cleared so that only the focus changes made below are counted.
        ShadowLog.clear();
        assertTrue(view(R.id.mediacontroller_seekbar).requestFocus());
        assertTrue(view(R.id.surface_view).requestFocus());
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("test")) logged.add(item.msg);
        // There are four entries, one for each focus change: the video view loses the focus, the
        // seekbar gains it, the seekbar loses it, and the video view regains it.
        assertEquals("[onFocusChange hasFocus:false, onFocusChange hasFocus:true, onFocusChange hasFocus:false, "
                + "onFocusChange hasFocus:true]", logged.toString());
    }
}
