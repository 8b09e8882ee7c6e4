package com.chinamobile.mcloudtv.ui.album;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.chinamobile.mcloudtv.LoggedInJobTest;
import com.chinamobile.mcloudtv.MyApplication;
import com.chinamobile.mcloudtv.business.PushBusinessManager;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;

import stubserver.StubServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The album jobs' common ground: a family (owner Dad, member Mom) and Dad's phone album in the data folder, a TV
 * logged in as Dad through the app's SMS-code calls, and the app's album singletons made anew for each test (they
 * hold the application of the test that first touched them, as the SDK's HTTP clients hold addresses), with the
 * services the app starts running.
 */
public abstract class AlbumJobBase extends LoggedInJobTest {

    protected static final String DAD = "13800138000";
    protected static final String MOM = "13900139000";
    protected static final String FAMILY = "fam1";
    protected static final String USERID = "100200300400";
    /** 2024-03-09 16:00 UTC and 2024-02-14 08:40 UTC: two months of the album. */
    protected static final long MAR_2024 = 1710000000000L;
    protected static final long FEB_2024 = 1707900000000L;

    /** Every activity the app created, in order (finished ones too, so their last state can be read). */
    protected final List<Activity> created = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void freshAlbumState() throws Exception {
        ImageLoader.getInstance().destroy();
        MyApplication.initImageLoader(app);
        device.runServices();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { created.add(a); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        file("phones/" + DAD + "/user.properties", "nick=Dad\nuserid=" + USERID + "\nfamily=" + FAMILY + "\n");
        file("families/" + FAMILY + "/family.properties",
                "owner=" + DAD + "\ntvname=Living room\nmembers=" + DAD + ":Dad," + MOM + ":Mom\n");
    }

    /** Logs the TV in as Dad with an SMS code (getDpwd, then ltv), stores the session as LoginFragment does. */
    protected void login() throws Exception {
        // The server read the data folder when it started, before the test filled it: start it anew on it.
        server.stop();
        server = new StubServer(data, 80, 443, new File("target/stubs/server.p12"), "changeit");
        server.start();
        JSONObject d = logIn(DAD);
        PushBusinessManager pbm = PushBusinessManager.getInstance(app);
        pbm.parseAndSave(pbm.getShareNick(d.getString("catalogId")));
    }

    /** Key presses on the remote, one after another. */
    protected void press(String... keys) throws InterruptedException {
        for (String k : keys) device.key(k);
    }

    protected Alum2Activity album() {
        return (Alum2Activity) device.top();
    }

    /** File names in the grid of the selected month, as shown (newest first). */
    protected List<String> grid() {
        List<String> names = new ArrayList<>();
        if (device.top() instanceof Alum2Activity) {
            for (FilesModel m : album().mFragRight.getDatas()) names.add(m.getFilesName());
        }
        return names;
    }

    protected View focused() {
        return device.top().getWindow().getDecorView().findFocus();
    }

    /** From the month list to an action button of the title bar. */
    protected void toButton(int id) throws InterruptedException {
        press("DPAD_RIGHT", "DPAD_UP");
        for (int i = 0; i < 3 && (focused() == null || focused().getId() != id); i++) press("DPAD_RIGHT");
        if (focused() == null || focused().getId() != id) throw new AssertionError("no focus on the button\n" + device.screen());
    }

    /** Settles until the condition holds, or fails after timeoutMs with the screen. */
    protected void until(String what, long timeoutMs, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "\n" + device.screen());
            }
            device.settle(100);
        }
    }

    /** Lets the system's clock (the main looper's) run ahead, as when the TV is left alone. */
    protected void idle(Duration d) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(d);
        device.settle(200);
    }

    /** The last activity of this class the app created. */
    protected <T extends Activity> T last(Class<T> c) {
        synchronized (created) {
            for (int i = created.size() - 1; i >= 0; i--) {
                if (c.isInstance(created.get(i))) return c.cast(created.get(i));
            }
        }
        throw new AssertionError("no " + c.getSimpleName() + " was created");
    }

    /** The text of the QR code an image view shows. */
    protected static String qr(ImageView v) throws Exception {
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))), Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
    }

    /** A JPEG photo (w x h) with an EXIF orientation tag (6: turn 90 degrees clockwise to view). */
    protected File jpeg(String path, int w, int h, int orientation, long timeMillis) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, x < w / 2 ? 0xcc3333 : 0x3333cc);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        byte[] jpg = out.toByteArray();
        ByteBuffer tiff = ByteBuffer.allocate(26);
        tiff.put(new byte[] {'M', 'M', 0, 42}).putInt(8).putShort((short) 1)
                .putShort((short) 0x0112).putShort((short) 3).putInt(1).putShort((short) orientation).putShort((short) 0)
                .putInt(0);
        ByteArrayOutputStream app1 = new ByteArrayOutputStream();
        app1.write(new byte[] {'E', 'x', 'i', 'f', 0, 0});
        app1.write(tiff.array());
        File f = new File(data, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream fo = new FileOutputStream(f)) {
            fo.write(jpg, 0, 2);
            fo.write(new byte[] {(byte) 0xff, (byte) 0xe1, (byte) ((app1.size() + 2) >> 8), (byte) (app1.size() + 2)});
            app1.writeTo(fo);
            fo.write(jpg, 2, jpg.length - 2);
        }
        f.setLastModified(timeMillis);
        return f;
    }
}
