/*
 * Keeps the header fields of one PDU in a single map from field number to value, where the Java
 * type of each value follows the field's kind: Integer for octets, Long for long integers, byte[]
 * for text, EncodedStringValue for a single encoded string and a List of them for address lists.
 * kindOf tells a reader which accessor pair fits a field, and each getter casts the stored object,
 * so a field must be read with the same kind of accessor that wrote it. Setters taking a reference
 * remove the field on null, and fields() lists what is present in ascending order.
 */
package com.huawei.mcs.cloud.msg.base.mms.pdu;

import com.huawei.mcs.cloud.msg.base.mms.InvalidHeaderValueException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The header fields of one PDU, keyed by their encoded field number (the field code of the MMS
 * encapsulation with the top bit set, e.g. 0x85 Date). Each field holds one kind of value: an
 * octet, a long integer, a text string, or one or more encoded string values.
 */
public class PduHeaders {
    /**
     * Field numbers are the encoded codes with the top bit set, so each lies in 0x81..0x99 here
     * and sorts in that order in fields().
     */
    public static final int BCC = 0x81;
    public static final int CC = 0x82;
    public static final int CONTENT_LOCATION = 0x83;
    public static final int CONTENT_TYPE = 0x84;
    public static final int DATE = 0x85;
    public static final int DELIVERY_REPORT = 0x86;
    public static final int FROM = 0x89;
    public static final int MESSAGE_CLASS = 0x8A;
    public static final int MESSAGE_ID = 0x8B;
    public static final int MESSAGE_TYPE = 0x8C;
    public static final int MMS_VERSION = 0x8D;
    public static final int MESSAGE_SIZE = 0x8E;
    public static final int PRIORITY = 0x8F;
    public static final int READ_REPORT = 0x90;
    public static final int RESPONSE_STATUS = 0x92;
    public static final int STATUS = 0x95;
    public static final int SUBJECT = 0x96;
    public static final int TO = 0x97;
    public static final int TRANSACTION_ID = 0x98;
    public static final int RETRIEVE_STATUS = 0x99;

    /** X-Mms-Message-Type values. */
    public static final int MESSAGE_TYPE_SEND_REQ = 0x80;
    public static final int MESSAGE_TYPE_RETRIEVE_CONF = 0x84;
    public static final int MESSAGE_TYPE_DELIVERY_IND = 0x86;

    /** MMS version 1.2 as its Short-integer octet (major 1, minor 2). */
    public static final int MMS_VERSION_1_2 = 0x92;

    /**
     * Kinds returned by kindOf; KIND_UNKNOWN covers every field number not listed there.
     */
    static final int KIND_UNKNOWN = 0;
    static final int KIND_OCTET = 1;
    static final int KIND_LONG = 2;
    static final int KIND_TEXT = 3;
    static final int KIND_ENCODED = 4;
    static final int KIND_ENCODED_LIST = 5;

    private final HashMap<Integer, Object> mHeaderMap = new HashMap<Integer, Object>();

    /**
     * Maps a field number to its kind, e.g. 0x85 (DATE) gives KIND_LONG and 0x97 (TO) gives
     * KIND_ENCODED_LIST; FROM holds a single encoded value while BCC, CC and TO hold lists.
     */
    static int kindOf(int field) {
        switch (field) {
            case DELIVERY_REPORT:
            case MESSAGE_TYPE:
            case MMS_VERSION:
            case PRIORITY:
            case READ_REPORT:
            case RESPONSE_STATUS:
            case STATUS:
            case RETRIEVE_STATUS:
                return KIND_OCTET;
            case DATE:
            case MESSAGE_SIZE:
                return KIND_LONG;
            case CONTENT_LOCATION:
            case CONTENT_TYPE:
            case MESSAGE_CLASS:
            case MESSAGE_ID:
            case TRANSACTION_ID:
                return KIND_TEXT;
            case FROM:
            case SUBJECT:
                return KIND_ENCODED;
            case BCC:
            case CC:
            case TO:
                return KIND_ENCODED_LIST;
            default:
                return KIND_UNKNOWN;
        }
    }

    /**
     * The fields present, in ascending field number.
     */
    Set<Integer> fields() {
        // A fresh sorted copy, so callers may change it without touching the map.
        return new TreeSet<Integer>(mHeaderMap.keySet());
    }

    /**
     * 0 when the field is absent.
     */
    public int getOctet(int field) {
        Integer value = (Integer) mHeaderMap.get(field);
        // Since setOctet never stores a value below 0x80, a result of 0 can only mean the field is
        // absent.
        return value == null ? 0 : value;
    }

    /**
     * Octet values are single tokens or short integers, so they lie in 0x80..0xFF.
     */
    public void setOctet(int value, int field) throws InvalidHeaderValueException {
        // E.g. 0x7F and 0x100 are rejected while 0x80 and 0xFF are kept; the map is left unchanged
        // on failure.
        if (value < 0x80 || value > 0xFF) {
            throw new InvalidHeaderValueException("invalid octet " + value + " for header " + field);
        }
        mHeaderMap.put(field, value);
    }

    /**
     * -1 when the field is absent.
     */
    public long getLongInteger(int field) {
        Long value = (Long) mHeaderMap.get(field);
        // setLongInteger accepts any long, so a stored -1 reads the same as an absent field.
        return value == null ? -1 : value;
    }

    public void setLongInteger(long value, int field) {
        mHeaderMap.put(field, value);
    }

    public byte[] getTextString(int field) {
        return (byte[]) mHeaderMap.get(field);
    }

    public void setTextString(byte[] value, int field) {
        if (value == null) {
            mHeaderMap.remove(field);
        } else {
            mHeaderMap.put(field, value);
        }
    }

    public EncodedStringValue getEncodedStringValue(int field) {
        return (EncodedStringValue) mHeaderMap.get(field);
    }

    public void setEncodedStringValue(EncodedStringValue value, int field) {
        if (value == null) {
            mHeaderMap.remove(field);
        } else {
            mHeaderMap.put(field, value);
        }
    }

    /**
     * null when the field is absent.
     */
    @SuppressWarnings("unchecked")
    public EncodedStringValue[] getEncodedStringValues(int field) {
        List<EncodedStringValue> list = (List<EncodedStringValue>) mHeaderMap.get(field);
        // Each call builds a new array from the stored list, so replacing its elements does not
        // change the header.
        return list == null ? null : list.toArray(new EncodedStringValue[list.size()]);
    }

    public void setEncodedStringValues(EncodedStringValue[] value, int field) {
        if (value == null) {
            mHeaderMap.remove(field);
            return;
        }
        // The values go into a list of its own, so later appends grow this list and leave the
        // caller's array alone; null elements are kept.
        List<EncodedStringValue> list = new ArrayList<EncodedStringValue>();
        for (EncodedStringValue v : value) {
            list.add(v);
        }
        mHeaderMap.put(field, list);
    }

    @SuppressWarnings("unchecked")
    public void appendEncodedStringValue(EncodedStringValue value, int field) {
        List<EncodedStringValue> list = (List<EncodedStringValue>) mHeaderMap.get(field);
        // The first append for a field creates its list; a field that already holds another kind
        // of value makes the cast above fail with ClassCastException.
        if (list == null) {
            list = new ArrayList<EncodedStringValue>();
            mHeaderMap.put(field, list);
        }
        list.add(value);
    }
}
