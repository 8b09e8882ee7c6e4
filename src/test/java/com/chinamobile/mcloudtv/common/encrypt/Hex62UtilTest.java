/*
 * Checks that Hex62Util.Hex10To62 and recoverValue undo each other for short and long decimal
 * strings, and that Hex10To62 returns an empty string for a negative value or one too long to
 * take.
 */
package com.chinamobile.mcloudtv.common.encrypt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Hex62UtilTest {

    @Test
    public void shortNumbersGetZeroPrefixAndComeBack() {
        // 62 is 1×62+0, the two base-62 digits 1 and 0, which follow the leading zero.
        assertEquals("010", Hex62Util.Hex10To62("62"));
        assertEquals("62", Hex62Util.recoverValue("010"));
    }

    @Test
    public void longNumbersSplitIntoHighAndPaddedLowPart() {
        assertEquals("115", Hex62Util.Hex10To62("100000000005"));
        assertEquals("100000000005", Hex62Util.recoverValue("115"));
        String phone = "13800138000123";
        assertEquals(phone, Hex62Util.recoverValue(Hex62Util.Hex10To62(phone)));
    }

    @Test
    public void rejectsNegativeAndTooLongInput() {
        assertEquals("", Hex62Util.Hex10To62("-5"));
        assertEquals("", Hex62Util.Hex10To62("5600000000000000000000"));
        assertEquals("", Hex62Util.Hex10To62("12345678901234567890123"));
    }
}
