package com.chinamobile.mcloudtv.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Local-time date strings. Times stored in the advert table and in share messages use
 * "yyyy-MM-dd HH:mm:ss", which is fixed-width, so such strings also compare correctly as text.
 */
public class DateTimeUtil {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * The current time in the given SimpleDateFormat pattern.
     */
    public static String getNowDateTime(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * The current time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getNowTime() {
        return getNowDateTime(DEFAULT_PATTERN);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss". Null, empty or malformed text gives null.
     */
    public static Date convertStringToDate(String dateStr) {
        if (dateStr == null || dateStr.length() == 0) {
            return null;
        }
        try {
            return new SimpleDateFormat(DEFAULT_PATTERN).parse(dateStr);
        } catch (ParseException e) {
            return null;
        }
    }
}
