package com.chinamobile.mcloudtv.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Draws QR codes. Callers set QR_WIDTH and QR_HEIGHT (pixels) before asking for a code.
 */
public class ZxingUtil {
    private static final String TAG = "ZxingUtil";

    /**
     * The logo covers this fraction of the code's width and height. High error correction lets
     * the code still be read with the centre covered.
     */
    private static final float LOGO_SCALE = 0.2f;

    public int QR_WIDTH = 400;
    public int QR_HEIGHT = 400;

    /**
     * A QR code of text, black on white, with the image from assets/logoFileName drawn in the
     * middle. Without that asset the plain code is returned. Empty text or a failed encoding
     * gives null.
     */
    public Bitmap getQRCodeWithProtrait(Context context, String text, String logoFileName) {
        if (TextUtils.isEmpty(text) || QR_WIDTH <= 0 || QR_HEIGHT <= 0) {
            return null;
        }
        Bitmap qrBitmap;
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            qrBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            qrBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            Log.d(TAG, "encode error:" + e.toString());
            return null;
        }

        Bitmap logo = loadLogo(context, logoFileName);
        if (logo == null) {
            return qrBitmap;
        }
        int logoW = (int) (qrBitmap.getWidth() * LOGO_SCALE);
        int logoH = (int) (qrBitmap.getHeight() * LOGO_SCALE);
        int left = (qrBitmap.getWidth() - logoW) / 2;
        int top = (qrBitmap.getHeight() - logoH) / 2;
        Canvas canvas = new Canvas(qrBitmap);
        canvas.drawBitmap(logo, null, new Rect(left, top, left + logoW, top + logoH), null);
        logo.recycle();
        return qrBitmap;
    }

    private Bitmap loadLogo(Context context, String logoFileName) {
        if (context == null || TextUtils.isEmpty(logoFileName)) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(logoFileName);
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.d(TAG, "no logo " + logoFileName + ": " + e.toString());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
