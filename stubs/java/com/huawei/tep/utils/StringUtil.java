/*
 * Stand-in for StringUtil of the outside TEP library (com.huawei.tep.utils), written from its callers.
 */
package com.huawei.tep.utils;

import java.security.SecureRandom;

public final class StringUtil {

    private static final String DIGITS = "0123456789";

    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private static final SecureRandom RANDOM = new SecureRandom();

    private StringUtil() {
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** Null-safe equality: two nulls are equal. */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * A random string.
     *
     * @param type 1 digits only, 2 letters only, any other value digits and letters
     * @param length number of characters
     */
    public static String createRandomString(int type, int length) {
        String chars;
        if (type == 1) {
            chars = DIGITS;
        } else if (type == 2) {
            chars = LETTERS;
        } else {
            chars = DIGITS + LETTERS;
        }
        StringBuilder sb = new StringBuilder(Math.max(length, 0));
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
