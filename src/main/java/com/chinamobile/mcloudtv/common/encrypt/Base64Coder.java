package com.chinamobile.mcloudtv.common.encrypt;

import java.nio.charset.Charset;

/**
 * Base64 of a string's UTF-8 bytes, on one line (as an HTTP Basic credential needs).
 */
public class Base64Coder {

    public static String encode(String text) {
        return android.util.Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), android.util.Base64.NO_WRAP);
    }
}
