/*
 * Encodes decimal digit strings into a compact base-62 text and decodes them back, using the
 * digits 0-9, A-Z and a-z for values 0 to 61. Hex10To62(String) splits long inputs into a high
 * part and an 11-digit low part and encodes each with Hex10To62(long). recoverValue reads the
 * one-character prefix to undo that split, decodes each part with Hex62To10, and zero-pads the low
 * part through lpad.
 */
package com.chinamobile.mcloudtv.common.encrypt;

public class Hex62Util {
    private static char encodes[] = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();
    private static int DIVISION = 62;
    private static int SPLITLEN = 11;
    public static String Hex10To62(String val10) {
        String rValue = "";
        // Input longer than 22 characters, 22 digits starting above 55, or anything containing a
        // minus sign yields an empty string.
        if (val10.length() <= 22) {
            if (val10.length() == 22) {
                String highVal = val10.substring(0,2);
                if (Integer.valueOf(highVal) > 55) {
                    return rValue;
                }
            }
            if(val10.contains("-")){
                return rValue;
            }
            // A "0" prefix marks a single part; for example "12345" becomes "3D7" and then "03D7".
            if (val10.length() <= SPLITLEN) {
                rValue = Hex10To62(Long.valueOf(val10));
                rValue = "0"+ rValue;
            } else {
                // The low 11 digits and the remaining high digits are encoded separately. The high
                // part has at most 11 digits, which take at most 7 base-62 characters, so its
                // length is one digit that recoverValue reads back as the prefix.
                int len = val10.length() - SPLITLEN;
                String[] calVal = new String[]{val10.substring(0, len), val10.substring(len, val10.length())};
                calVal[0] = Hex10To62(Long.valueOf(calVal[0]));
                calVal[1] = Hex10To62(Long.valueOf(calVal[1]));
                rValue = String.valueOf(String.valueOf(calVal[0]).length()) + calVal[0] + calVal[1];
            }
        }
        return rValue;
    }
    public static String Hex10To62(long val10) {
        String rValue = "";
        long value = val10;
        long sedValue = value;
        int maxNum = 0;
        if (val10 == 0) {
            rValue = rValue + encodes[0];
            return rValue;
        }
        // Counts how many times the value divides by 62, which gives the position of the leading
        // digit, for example 2 for 12345.
        while (sedValue >= DIVISION) {
            sedValue = sedValue / DIVISION;
            maxNum++;
        }
        sedValue = value;
        int j = 0;
        while (sedValue > 0 || maxNum >= 0) {
            j = 0;
            while (sedValue >= DIVISION) {
                sedValue = sedValue / DIVISION;
                j++;
            }
            // When the remaining value has fewer digits than the current position, a '0' is
            // emitted for that position. For example, 3844 gives "100".
            if (maxNum != j) {
                rValue = rValue + encodes[0];
                sedValue = value;
            } else {
                rValue = rValue + encodes[(int) sedValue];
                value = value - (long) Math.pow(DIVISION, j) * sedValue;
                sedValue = value;
            }
            maxNum--;
        }
        return rValue;
    }
    public static String Hex62To10(String val) {

        long rValue = 0;
        String convHex = new String(encodes);
        while (val.length() > 0) {
            long digit = Long.valueOf(convHex.indexOf(val.substring(0, 1)));
            // Each character adds its index times 62 raised to its position from the right.
            rValue += digit * (long) Math.pow(DIVISION, val.length() - 1);
            val = val.substring(1, val.length());
        }
        return rValue + "";
    }
    public static String lpad(String str) {
        str = str.length() < SPLITLEN ? String.format("%0" + SPLITLEN + "d", Long.valueOf(str)): str;
        return str;
    }

    public static String recoverValue(String tarNum) {
        String codeNum = "";
        if (!tarNum.equals("")) {
            String lenHighVal = tarNum.substring(0, 1);
            if ("0".equals(lenHighVal)) {
                codeNum = Hex62To10(tarNum.substring(1));
            } else {
                int sumIndex = Integer.valueOf(lenHighVal) + 1;
                String[] calVal = new String[]{tarNum.substring(1, sumIndex), tarNum.substring(sumIndex)};
                calVal[0] = Hex62To10(calVal[0]);
                calVal[1] = Hex62To10(calVal[1]);
                // The low part loses its leading zeros when encoded, so it is padded back to 11
                // digits. For example, 42 becomes "00000000042" before it is joined to the high
                // part.
                String low = lpad(""+calVal[1]);
                codeNum = calVal[0] + low;
            }
        }
        return codeNum;
    }

}
