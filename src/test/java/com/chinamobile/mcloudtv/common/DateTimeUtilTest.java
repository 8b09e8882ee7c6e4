/*
 * Checks DateTimeUtil's current-time text and its parser. The current time must be fixed-width
 * text that parses back to an instant between the two clock readings around the call.
 * convertStringToDate must read yyyy-MM-dd HH:mm:ss and return null for empty, null or other
 * formats.
 */
package com.chinamobile.mcloudtv.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

/** Advert windows and share messages store times as fixed-width text and compare them as text. */
public class DateTimeUtilTest {

    @Test
    public void nowIsFixedWidthTextThatParsesBack() {
        // The start reading is rounded down to the whole second, since the text has no
        // milliseconds; for example, 1234567 ms becomes 1234000.
        long before = System.currentTimeMillis() / 1000 * 1000;
        String now = DateTimeUtil.getNowDateTime("yyyy-MM-dd HH:mm:ss");
        String nowTime = DateTimeUtil.getNowTime();
        long after = System.currentTimeMillis();

        // The fixed width is what makes comparing these strings as text order them in time.
        assertTrue(now, now.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertTrue(nowTime, nowTime.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        long parsed = DateTimeUtil.convertStringToDate(now).getTime();
        assertTrue(parsed >= before && parsed <= after);
        assertTrue(DateTimeUtil.getNowDateTime("yyyyMMdd").matches("\\d{8}"));

        // the advert window check: a window around now holds now, as text
        assertTrue("2000-01-01 00:00:00".compareTo(now) < 0);
        assertTrue("2999-12-31 23:59:59".compareTo(now) > 0);
    }

    @Test
    public void parsesTheStoredFormatAndRejectsOthers() {
        Date d = DateTimeUtil.convertStringToDate("2017-03-05 08:09:10");
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        assertEquals(2017, c.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
        assertEquals(5, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(8, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(10, c.get(Calendar.SECOND));

        // Empty text, null and the compact eight-digit form each give null instead of throwing.
        assertNull(DateTimeUtil.convertStringToDate(""));
        assertNull(DateTimeUtil.convertStringToDate(null));
        assertNull(DateTimeUtil.convertStringToDate("20170305"));
    }
}
