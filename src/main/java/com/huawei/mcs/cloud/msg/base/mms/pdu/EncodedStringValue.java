package com.huawei.mcs.cloud.msg.base.mms.pdu;

import java.io.UnsupportedEncodingException;

/**
 * An Encoded-string-value of the MMS encapsulation: text bytes with the MIBenum number of their
 * character set (0 when the PDU gave none, which is read as UTF-8, a superset of the us-ascii the
 * spec assumes).
 */
public class EncodedStringValue {
    /** MIBenum of UTF-8. */
    public static final int UTF_8 = 106;

    private final int mCharacterSet;

    private final byte[] mData;

    public EncodedStringValue(int charset, byte[] data) {
        mCharacterSet = charset;
        mData = data == null ? new byte[0] : data;
    }

    /**
     * Text stored as UTF-8.
     */
    public EncodedStringValue(String text) {
        this(UTF_8, toBytes(text, UTF_8));
    }

    public int getCharacterSet() {
        return mCharacterSet;
    }

    public byte[] getTextString() {
        return mData;
    }

    public String getString() {
        return toString(mData, mCharacterSet);
    }

    @Override
    public String toString() {
        return getString();
    }

    /**
     * Java name of a MIBenum character set; UTF-8 for 0 and for sets this code does not know.
     */
    static String charsetName(int mib) {
        switch (mib) {
            case 3:
                return "US-ASCII";
            case 4:
                return "ISO-8859-1";
            case 17:
                return "Shift_JIS";
            case 113:
                return "GBK";
            case 114:
                return "GB18030";
            case 1000:
                return "UTF-16BE";
            case 1015:
                return "UTF-16";
            case 2025:
                return "GB2312";
            case 2026:
                return "Big5";
            default:
                return "UTF-8";
        }
    }

    static String toString(byte[] data, int mib) {
        try {
            return new String(data, charsetName(mib));
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }

    static byte[] toBytes(String text, int mib) {
        try {
            return text.getBytes(charsetName(mib));
        } catch (UnsupportedEncodingException e) {
            return text.getBytes();
        }
    }
}
