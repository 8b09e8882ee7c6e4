package com.chinamobile.mcloudtv.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The login, add-member and upload screens show links as QR codes a phone must be able to read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZxingUtilTest {

    @Test
    public void codeReadsBackToItsText() throws Exception {
        String url = "http://webcall.tvcloud.example/yuntvwap/yuntv/addmember.jsp?catalogId=1811aB&phone=13800000000&timestamp=1490000000000&";
        ZxingUtil zxingUtil = new ZxingUtil();
        zxingUtil.QR_HEIGHT = 400;
        zxingUtil.QR_WIDTH = 400;
        Bitmap bitmap = zxingUtil.getQRCodeWithProtrait(RuntimeEnvironment.getApplication(), url, "cloud_logo.png");

        assertEquals(400, bitmap.getWidth());
        assertEquals(400, bitmap.getHeight());
        int[] pixels = new int[400 * 400];
        bitmap.getPixels(pixels, 0, 400, 0, 0, 400, 400);
        // the logo (assets/cloud_logo.png, plain blue) covers the middle, and the code still reads
        assertEquals(0xff0074d9, pixels[200 * 400 + 200]);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(400, 400, pixels)))).getText();
        assertEquals(url, text);

        // no link yet (the login QR before the server answered): nothing to draw
        assertNull(zxingUtil.getQRCodeWithProtrait(RuntimeEnvironment.getApplication(), "", "cloud_logo.png"));
    }
}
