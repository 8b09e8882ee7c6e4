package com.chinamobile.mcloudtv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chinamobile.mcloud.api.base.McloudConfig;
import com.chinamobile.mcloudtv.LoggedInJobTest;
import com.chinamobile.mcloudtv.MyApplication;
import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.business.PushBusinessManager;
import com.chinamobile.mcloudtv.common.FamilyImageUtil;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.constants.Constants;
import com.chinamobile.mcloudtv.db.FileDao;
import com.chinamobile.mcloudtv.fragment.LoginFragment;
import com.chinamobile.mcloudtv.fragment.LoginQrCodeFragment;
import com.chinamobile.mcloudtv.ui.album.FamilyAlumActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import stubserver.StubServer;

/**
 * Launch, login and home (J1-J6). The screen is out of touch mode, as a TV's is, and keys come from the remote as
 * the system delivers them: to the focused window, through its input stages, so D-pad keys also move the focus
 * (remote()); typed text leaves the cursor at its end (type()). Each test starts as a new process would: the app's
 * static state is made anew.
 */
public class LaunchJobsTest extends LoggedInJobTest {

    private static final String FAMILY = "fam1";

    @Before
    public void freshLaunchState() throws Exception {
        ImageLoader.getInstance().destroy();
        MyApplication.initImageLoader(app);
        LoginGuide2Activity.loginErrorCount = 0;
        LoginGuide2Activity.count = 60;
        LoginGuide2Activity.isPressRight = false;
        file("phones/" + PHONE + "/user.properties", "nick=Dad\nfamily=" + FAMILY + "\n");
        file("families/" + FAMILY + "/family.properties", "owner=" + PHONE + "\ntvname=客厅\n");
        restartServer();
    }

    @Test
    public void launchRoutesBySavedSession() throws Exception {
        // never logged in on this TV: the intro video
        device.launch();
        device.waitFor(Guide2Activity.class, 8000);
        device.close();

        // the app started anew with a saved session: home, with the session handed to the SDK
        String token = savedSession();
        McloudConfig.remove("user_token");
        BaseActivity.thisFragmentActivity = null;
        device.launch();
        device.waitFor(MainActivityTwo.class, 8000);
        assertEquals(token, McloudConfig.get("user_token"));
        device.close();

        // started anew, logged in before but the token gone (a logout): the update check, then the login screen
        sp.put("token", "");
        BaseActivity.thisFragmentActivity = null;
        Constants.haveAccountLogining = false;
        device.launch();
        device.waitFor(LoginGuide2Activity.class, 10000);
    }

    @Test
    public void introVideoLeadsToLogin() throws Exception {
        device.open(intent(Guide2Activity.class));
        Activity guide = device.top();
        View start = guide.findViewById(R.id.btn_start);

        // Start is off while the video plays
        remote("DPAD_CENTER");
        assertFalse(start.isEnabled());
        assertEquals(View.GONE, guide.findViewById(R.id.vidio_view_bg).getVisibility());

        // BACK stops it: the video shrinks into its replay frame and Start takes the focus
        remote("BACK");
        device.settle(800);
        assertFalse(guide.isFinishing());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.vidio_view_bg).getVisibility());
        assertTrue(start.isEnabled() && start.isFocused());

        remote("DPAD_CENTER");
        device.waitFor(LoginGuide2Activity.class, 3000);
        assertTrue(guide.isDestroyed());
    }

    @Test
    public void qrLoginOpensHome() throws Exception {
        sp.put("device_hasLogin", true);
        device.launch();
        Activity login = device.waitFor(LoginGuide2Activity.class, 10000);
        String url = waitForQr(login, 15000);
        assertTrue(url, url.contains("/yuntvwap/yuntv/auth.jsp?jid=" + MyUtils.getIMEI(app)));

        // the phone scans the code; the server logs the TV in and pushes T1
        assertEquals("TV " + MyUtils.getIMEI(app) + " is logged in as " + PHONE, get(url + "&phone=" + PHONE));
        device.waitFor(MainActivityTwo.class, 10000);
        assertEquals(PHONE, sp.get("phoneNo", ""));
        assertEquals(FAMILY, sp.get("catalogId", ""));
        assertEquals("客厅", sp.get("key_tvName", ""));
        assertFalse(sp.get("token", "").isEmpty());
        assertTrue(sp.get("device_hasLogin", false));
        assertTrue(login.isFinishing());
        assertEquals(1, (int) server.counters().get("tvlogin.example/yuntvserv/countLogin countType=01"));
        assertEquals(1, (int) server.counters().get("stats.example/tvserv/countLogin countType=02"));
    }

    @Test
    public void loginQrIsKeptForAnHour() throws Exception {
        String jid = MyUtils.getIMEI(app);
        String kept = "http://tvserv.example/yuntvwap/yuntv/auth.jsp?jid=" + jid + "&timestamp=1";
        sp.put("key_getcode_url", kept);

        // fetched 59 minutes ago: drawn again without asking the server
        sp.put("key_last_getcode_time", System.currentTimeMillis() - 59 * 60 * 1000L);
        device.open(intent(LoginGuide2Activity.class));
        assertEquals(kept, waitForQr(device.top(), 3000));
        device.close();

        // fetched 61 minutes ago: a new one from the server, kept from now on
        sp.put("key_last_getcode_time", System.currentTimeMillis() - 61 * 60 * 1000L);
        device.open(intent(LoginGuide2Activity.class));
        String fresh = waitForQr(device.top(), 5000);
        assertNotEquals(kept, fresh);
        assertTrue(fresh, fresh.contains("auth.jsp?jid=" + jid + "&timestamp="));
        assertEquals(fresh, sp.get("key_getcode_url", ""));
        assertTrue(System.currentTimeMillis() - sp.get("key_last_getcode_time", 0L) < 60 * 1000L);
        device.close();

        // the server can't be reached: three tries, then the retry panel has the focus
        server.stop();
        sp.put("key_last_getcode_time", 0L);
        device.open(intent(LoginGuide2Activity.class));
        device.settle(1500);
        Activity login = device.top();
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_no_net).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.iv_qrcode).getVisibility());
        assertTrue(login.findViewById(R.id.btn_getcode).isFocused());

        // OK on the retry button asks again once the server is back
        restartServer();
        device.key("DPAD_CENTER");
        assertTrue(waitForQr(login, 5000).contains("auth.jsp?jid=" + jid + "&timestamp="));
    }

    @Test
    public void smsLoginOfANewUserNamesTheLivingRoom() throws Exception {
        String phone = "13912345678";
        device.open(intent(LoginGuide2Activity.class));
        remote("DPAD_RIGHT");
        Activity login = device.top();
        assertTrue(fragment(login) instanceof LoginFragment);

        // eleven digits move the focus to "get code"
        type(phone);
        assertTrue(login.findViewById(R.id.get_dpwd).isFocused());
        remote("DPAD_CENTER");
        device.settle(1000);
        String code = server.smsCode(phone);
        assertTrue(login.findViewById(R.id.et_password).isFocused());
        assertTrue(text(login, R.id.get_dpwd).endsWith("秒"));
        // a new user: the living room gets a name
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_name).getVisibility());

        type(code);
        remote("DPAD_DOWN");
        type("阳台");
        remote("DPAD_DOWN", "DPAD_CENTER");
        Activity home = device.waitFor(MainActivityTwo.class, 5000);
        assertEquals("阳台\n" + phone, text(home, R.id.btn_txt_control));
        assertEquals(phone, sp.get("phoneNo", ""));
        assertFalse(sp.get("token", "").isEmpty());
        assertTrue(sp.get("device_hasLogin", false));
        assertTrue(login.isFinishing());
    }

    @Test
    public void phoneNumberAndCodeFormatsAreCheckedFirst() throws Exception {
        device.open(intent(LoginGuide2Activity.class));
        remote("DPAD_RIGHT");
        Activity login = device.top();

        // eleven digits, but no mobile prefix: no code is sent
        type("12345678901");
        remote("DPAD_CENTER");
        device.settle(500);
        assertEquals("请输入正确的手机号", text(login, R.id.tv_login_error));
        assertNull(server.smsCode("12345678901"));

        // a code of five digits is refused before the server is asked
        remote("DPAD_LEFT");
        type(PHONE);
        remote("DPAD_LEFT", "DPAD_DOWN");
        type("12345");
        remote("DPAD_DOWN", "DPAD_CENTER");
        assertEquals("手机号或验证码有误，请重新输入。", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login_input).getVisibility());
        assertTrue(fragment(login) instanceof LoginFragment);
    }

    @Test
    public void tenWrongCodesLockTheNumberOutOfSmsLogin() throws Exception {
        device.open(intent(LoginGuide2Activity.class));
        remote("DPAD_RIGHT");
        Activity login = device.top();
        type(PHONE);
        remote("DPAD_CENTER");
        device.settle(1000);
        String wrong = server.smsCode(PHONE).equals("000000") ? "111111" : "000000";

        for (int i = 1; i <= 10; i++) {
            assertTrue(login.findViewById(R.id.et_password).isFocused());
            type(wrong);
            remote("DPAD_DOWN", "DPAD_CENTER");
            device.settle(500);
            if (i < 10) {
                // the form is back, the code field emptied, a new code may be asked for
                assertEquals("验证码错误，请重新输入。", text(login, R.id.tv_login_error));
                assertEquals("", text(login, R.id.et_password));
                assertEquals("获取验证码", text(login, R.id.get_dpwd));
                remote("DPAD_DOWN");
            }
        }
        // the tenth: the number is locked out and the QR login is back
        assertEquals("错误次数过多，请使用其它方式登录。", ShadowToast.getTextOfLatestToast());
        assertEquals(PHONE, sp.get("error_account", ""));
        assertTrue(fragment(login) instanceof LoginQrCodeFragment);

        // no new code for that number
        String sent = server.smsCode(PHONE);
        remote("DPAD_RIGHT");
        assertEquals(PHONE, text(login, R.id.et_phone));
        type(PHONE);
        remote("DPAD_CENTER");
        device.settle(500);
        assertTrue(fragment(login) instanceof LoginQrCodeFragment);
        assertEquals(sent, server.smsCode(PHONE));

        // another number may ask again
        remote("DPAD_RIGHT");
        type("13700000000");
        remote("DPAD_CENTER");
        device.settle(1000);
        assertNotNull(server.smsCode("13700000000"));
    }

    @Test
    public void launchRegistersTheTvForPush() throws Exception {
        // the push service can't be reached: the bind fails
        server.stop();
        device.launch();
        long end = System.currentTimeMillis() + 5000;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            device.settle(200);
        }
        assertEquals("百度云推送绑定失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(sp.get("baidupush_enable", false));
        device.close();

        // it can: the channel is kept and sent to the TV backend, which can now push to this TV
        restartServer();
        assertEquals(404, device.push("{\"title\":\"T0\"}"));
        device.launch();
        end = System.currentTimeMillis() + 5000;
        while (device.push("{\"title\":\"T0\"}") != 200 && System.currentTimeMillis() < end) {
            device.settle(200);
        }
        assertEquals(200, device.push("{\"title\":\"T0\"}"));
        assertTrue(sp.get("baidupush_enable", false));
        assertFalse(sp.get("channelId", "").isEmpty());
        assertFalse(sp.get("userId", "").isEmpty());
    }

    @Test
    public void homeShowsTheAlbumsAndCountsVisits() throws Exception {
        photo("families/" + FAMILY + "/a.png", 0xff0000, 1710000000000L);
        photo("families/" + FAMILY + "/b.png", 0x00ff00, 1710100000000L);
        restartServer();
        savedSession();
        device.launch();
        Activity home = device.waitFor(MainActivityTwo.class, 8000);

        // the TV's name and the account, two tiles
        assertEquals("客厅\n" + PHONE, text(home, R.id.btn_txt_control));
        assertEquals(View.VISIBLE, home.findViewById(R.id.content_two).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.content_one).getVisibility());

        // the family album is fetched ahead into the database and the cache
        long end = System.currentTimeMillis() + 8000;
        while (FamilyImageUtil.getInstance().getAllImage().size() < 2 && System.currentTimeMillis() < end) {
            device.settle(200);
        }
        assertEquals(2, FamilyImageUtil.getInstance().getAllImage().size());
        assertEquals(2, FileDao.getInstance(app).queryAll(Constants.FILE_FAMILY_ALBUM_TYPE, FAMILY).size());

        // OK on the family tile: counted, then the album
        remote("DPAD_CENTER");
        device.waitFor(FamilyAlumActivity.class, 3000);
        assertEquals(1, (int) server.counters().get("count.example/yuntvserv/countMain countType=01"));

        // with the phone album switched off, home comes back with the one family tile
        sp.put("key_is_show_myAlbum", false);
        remote("BACK");
        home = device.waitFor(MainActivityTwo.class, 3000);
        assertEquals(View.VISIBLE, home.findViewById(R.id.content_one).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.content_two).getVisibility());
    }

    /** A key from the remote, delivered to the top window as the system does for a TV. */
    private void remote(String... keys) throws InterruptedException {
        for (String key : keys) {
            View decor = device.top().getWindow().getDecorView();
            ViewRootImpl root = decor.getViewRootImpl();
            if (!decor.hasWindowFocus()) {
                root.windowFocusChanged(true);
                device.settle(50);
            }
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
            long t = SystemClock.uptimeMillis();
            root.dispatchInputEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
            root.dispatchInputEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, code, 0));
            device.settle(300);
        }
    }

    /** Types into the focused field, the cursor left at the end as typing leaves it. */
    private void type(String s) throws InterruptedException {
        View field = device.top().getWindow().getDecorView().findFocus();
        device.text(s);
        ((EditText) field).setSelection(s.length());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Object fragment(Activity a) {
        return ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Reads the login QR code on screen as a phone would; fails after timeoutMs without one. */
    private String waitForQr(Activity a, long timeoutMs) throws Exception {
        ImageView qr = a.findViewById(R.id.iv_qrcode);
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            if (qr.getVisibility() == View.VISIBLE && qr.getDrawable() instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable) qr.getDrawable()).getBitmap();
                int[] px = new int[b.getWidth() * b.getHeight()];
                b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
                try {
                    return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                            new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
                } catch (NotFoundException notYet) {
                    // the placeholder is still shown
                }
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("no QR code shown\n" + device.screen());
            device.settle(100);
        }
    }

    /** The phone's side: opens a URL and returns the page's text. */
    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next().trim();
        } finally {
            c.disconnect();
        }
    }

    /** A session as a login leaves it: the app's SMS-code calls, the reply stored as LoginFragment stores it. */
    private String savedSession() {
        PushBusinessManager.getDynamicPwd(app, PHONE);
        JSONObject d = JSON.parseObject(PushBusinessManager.loginTV(app, PHONE, server.smsCode(PHONE), ""))
                .getJSONObject("data");
        for (String key : new String[] {"token", "phoneNo", "catalogId", "loginid", "atExpiretime", "userid"}) {
            sp.put(key, d.getString(key));
        }
        sp.put("key_tvName", d.getString("tvname"));
        sp.put("key_is_show_myAlbum", "1".equals(d.getString("setlAlbum")));
        sp.put("device_hasLogin", true);
        return d.getString("token");
    }

    /** Starts the stand-in server anew on the data folder as the test left it. */
    private void restartServer() throws Exception {
        server.stop();
        server = new StubServer(data, 80, 443, new File("target/stubs/server.p12"), "changeit");
        server.start();
    }
}
