/*
 * Classifies a login identifier as a phone number, an email, a pass card or an unsupported type.
 */
package com.huawei.mcs.auth;

public class AuthUtil {

    public static final int IS_PHONE_NUM = 1;
    public static final int IS_EMAIL = 2;
    public static final int IS_PASS_CARD = 3;
    public static final int IS_NO_SUPPORT_TYPE = -1;
    private static final int PHONE_NUM_LENGTH = 11;

    public static int getMsisdnType(String msisdn) {

        // Digits are checked before "@": exactly 11 digits is a phone number, and any other
        // all-digit input, even an empty one, is a pass card; null throws.
        if (msisdn.matches("\\d*")) {
            // 只包含数字
            if (msisdn.length() == PHONE_NUM_LENGTH) {
                return IS_PHONE_NUM;
            }
            return IS_PASS_CARD;
        } else if (msisdn.contains("@")) {
            return IS_EMAIL;
        } else {
            return IS_NO_SUPPORT_TYPE;
        }
    }

}
