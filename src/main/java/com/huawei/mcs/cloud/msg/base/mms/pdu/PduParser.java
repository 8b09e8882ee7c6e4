package com.huawei.mcs.cloud.msg.base.mms.pdu;

import com.huawei.mcs.cloud.msg.base.mms.InvalidHeaderValueException;
import com.huawei.tep.utils.Logger;

import java.io.ByteArrayOutputStream;

/**
 * Reads a PDU in the binary MMS encapsulation (WAP-209 / OMA MMS ENC, values encoded as in
 * WAP-230 WSP): header fields up to Content-Type, then the multipart body. Header fields this code
 * does not keep are skipped by the generic value rules.
 */
public class PduParser {
    private static final String TAG = "PduParser";

    /** Well-known content type codes (WSP content type assignments) this code reads and writes. */
    private static final Object[][] MEDIA = {
        { 0x02, "text/html" },
        { 0x03, "text/plain" },
        { 0x06, "text/x-vCalendar" },
        { 0x07, "text/x-vCard" },
        { 0x1D, "image/gif" },
        { 0x1E, "image/jpeg" },
        { 0x20, "image/png" },
        { 0x21, "image/vnd.wap.wbmp" },
        { 0x23, "application/vnd.wap.multipart.mixed" },
        { 0x26, "application/vnd.wap.multipart.alternative" },
        { 0x33, "application/vnd.wap.multipart.related" },
    };

    /** Typed parameters of a content type (WSP well-known parameter codes). */
    static final int PARAM_CHARSET = 0x01;
    static final int PARAM_NAME = 0x05;
    static final int PARAM_FILENAME = 0x06;
    static final int PARAM_TYPE = 0x09;
    static final int PARAM_START = 0x0A;
    static final int PARAM_NAME_1_4 = 0x17;
    static final int PARAM_FILENAME_1_4 = 0x18;
    static final int PARAM_START_1_4 = 0x19;

    /** Part header fields (WSP well-known header field codes). */
    static final int PART_CONTENT_LOCATION = 0x0E;
    static final int PART_CONTENT_ID = 0x40;

    /** X-Mms-Message-Class tokens, from 0x80 on. */
    static final String[] MESSAGE_CLASSES = { "personal", "advertisement", "informational", "auto" };

    /** Address value of a From header the sending side fills in. */
    static final String INSERT_ADDRESS_TOKEN = "insert-address-token";

    private final byte[] mData;

    private int mPos;

    public PduParser(byte[] pduDataStream) {
        mData = pduDataStream;
    }

    /**
     * A DeliveryInd for delivery reports, a MultimediaMessagePdu when the PDU has a body, a
     * GenericPdu otherwise; null when the data is missing, cut short or carries no message type.
     */
    public GenericPdu parse() {
        if (mData == null || mData.length == 0) {
            return null;
        }
        mPos = 0;
        try {
            PduHeaders headers = new PduHeaders();
            boolean hasBody = parseHeaders(headers);
            if (headers.getOctet(PduHeaders.MESSAGE_TYPE) == 0) {
                Logger.e(TAG, "parse, no message type");
                return null;
            }
            if (headers.getOctet(PduHeaders.MESSAGE_TYPE) == PduHeaders.MESSAGE_TYPE_DELIVERY_IND) {
                return new DeliveryInd(headers);
            }
            if (hasBody) {
                return new MultimediaMessagePdu(headers, parseBody(headers));
            }
            return new GenericPdu(headers);
        } catch (IllegalStateException e) {
            Logger.e(TAG, "parse, malformed pdu: " + e.getMessage());
        } catch (InvalidHeaderValueException e) {
            Logger.e(TAG, "parse, invalid header: " + e.getMessage());
        }
        return null;
    }

    /**
     * Reads header fields until Content-Type (true, the body follows) or the end of the data.
     */
    private boolean parseHeaders(PduHeaders headers) throws InvalidHeaderValueException {
        while (mPos < mData.length) {
            int field = peek();
            if (field < 0x80) {
                // Application header: token text name, then a text value.
                readText();
                skipValue();
                continue;
            }
            mPos++;
            if (field == PduHeaders.CONTENT_TYPE) {
                PduPart type = new PduPart();
                parseContentType(type);
                headers.setTextString(type.getContentType(), PduHeaders.CONTENT_TYPE);
                return true;
            }
            switch (field) {
                case PduHeaders.FROM:
                    int end = readValueLength();
                    end += mPos;
                    if (readByte() == 0x81) {
                        headers.setEncodedStringValue(new EncodedStringValue(INSERT_ADDRESS_TOKEN), field);
                    } else {
                        headers.setEncodedStringValue(readEncodedString(), field);
                    }
                    mPos = end;
                    break;
                case PduHeaders.MESSAGE_CLASS:
                    int token = peek();
                    if (token >= 0x80) {
                        mPos++;
                        int index = token - 0x80;
                        String name = index < MESSAGE_CLASSES.length ? MESSAGE_CLASSES[index] : "personal";
                        headers.setTextString(name.getBytes(), field);
                    } else {
                        headers.setTextString(readText(), field);
                    }
                    break;
                default:
                    switch (PduHeaders.kindOf(field)) {
                        case PduHeaders.KIND_OCTET:
                            headers.setOctet(readByte(), field);
                            break;
                        case PduHeaders.KIND_LONG:
                            headers.setLongInteger(readLongInteger(), field);
                            break;
                        case PduHeaders.KIND_TEXT:
                            headers.setTextString(readText(), field);
                            break;
                        case PduHeaders.KIND_ENCODED:
                            headers.setEncodedStringValue(readEncodedString(), field);
                            break;
                        case PduHeaders.KIND_ENCODED_LIST:
                            headers.appendEncodedStringValue(readEncodedString(), field);
                            break;
                        default:
                            skipValue();
                            break;
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * A multipart body (application/vnd.wap.multipart.* or multipart/*) gives its entries; any
     * other content type makes the rest of the data one part of that type.
     */
    private PduBody parseBody(PduHeaders headers) {
        PduBody body = new PduBody();
        byte[] type = headers.getTextString(PduHeaders.CONTENT_TYPE);
        String media = type == null ? "" : new String(type);
        if (!media.startsWith("application/vnd.wap.multipart.") && !media.startsWith("multipart/")) {
            PduPart part = new PduPart();
            part.setContentType(type);
            part.setData(readBytes(mData.length - mPos));
            body.addPart(part);
            return body;
        }
        long count = readUintvar();
        for (long i = 0; i < count; i++) {
            int headersLength = (int) readUintvar();
            int dataLength = (int) readUintvar();
            if (headersLength < 0 || headersLength > mData.length - mPos) {
                throw new IllegalStateException("data cut short at " + mPos);
            }
            int headersEnd = mPos + headersLength;
            PduPart part = new PduPart();
            parseContentType(part);
            while (mPos < headersEnd) {
                parsePartHeader(part);
            }
            mPos = headersEnd;
            part.setData(readBytes(dataLength));
            body.addPart(part);
        }
        return body;
    }

    private void parsePartHeader(PduPart part) {
        int field = peek();
        if (field >= 0x80) {
            mPos++;
            switch (field & 0x7F) {
                case PART_CONTENT_LOCATION:
                    part.setContentLocation(readText());
                    break;
                case PART_CONTENT_ID:
                    part.setContentId(readText());
                    break;
                default:
                    skipValue();
                    break;
            }
        } else {
            String name = new String(readText());
            byte[] value = readText();
            if ("Content-ID".equalsIgnoreCase(name)) {
                part.setContentId(value);
            } else if ("Content-Location".equalsIgnoreCase(name)) {
                part.setContentLocation(value);
            }
        }
    }

    /**
     * Content-type-value: a well-known code, an extension media text, or the general form (value
     * length, media type, parameters). The media type and the charset, name and filename
     * parameters go into the part.
     */
    private void parseContentType(PduPart part) {
        int first = peek();
        if (first >= 0x80) {
            mPos++;
            part.setContentType(mediaName(first & 0x7F));
            return;
        }
        if (first >= 0x20) {
            part.setContentType(readText());
            return;
        }
        int end = readValueLength();
        end += mPos;
        int media = peek();
        if (media >= 0x80 || media <= 30) {
            part.setContentType(mediaName((int) readIntegerValue()));
        } else {
            part.setContentType(readText());
        }
        while (mPos < end) {
            int param = peek();
            if (param >= 0x80 || param <= 30) {
                switch ((int) readIntegerValue()) {
                    case PARAM_CHARSET:
                        int charset = peek();
                        if (charset >= 0x20 && charset < 0x80) {
                            readText();
                        } else {
                            // Any-charset (0x80) reads as 0, no charset given.
                            part.setCharset((int) readIntegerValue());
                        }
                        break;
                    case PARAM_NAME:
                    case PARAM_NAME_1_4:
                        part.setName(readText());
                        break;
                    case PARAM_FILENAME:
                    case PARAM_FILENAME_1_4:
                        part.setFilename(readText());
                        break;
                    default:
                        skipValue();
                        break;
                }
            } else {
                // Untyped parameter: token text name, then an integer or text value.
                readText();
                skipValue();
            }
        }
        mPos = end;
    }

    static byte[] mediaName(int code) {
        for (Object[] media : MEDIA) {
            if ((Integer) media[0] == code) {
                return ((String) media[1]).getBytes();
            }
        }
        return "application/octet-stream".getBytes();
    }

    /**
     * The well-known code of a media type, -1 when it has none.
     */
    static int mediaCode(String name) {
        for (Object[] media : MEDIA) {
            if (((String) media[1]).equalsIgnoreCase(name)) {
                return (Integer) media[0];
            }
        }
        return -1;
    }

    private EncodedStringValue readEncodedString() {
        int first = peek();
        if (first >= 0x20 || first == 0) {
            return new EncodedStringValue(0, readText());
        }
        int end = readValueLength();
        end += mPos;
        int charset = (int) readIntegerValue();
        byte[] text = readText();
        mPos = end;
        return new EncodedStringValue(charset, text);
    }

    /**
     * Skips one value: a short integer, a length-prefixed value or a text string.
     */
    private void skipValue() {
        int first = peek();
        if (first >= 0x80) {
            mPos++;
        } else if (first <= 31) {
            int length = readValueLength();
            readBytes(length);
        } else {
            readText();
        }
    }

    /**
     * Short-length (0..30) or Length-quote (31) followed by a uintvar.
     */
    private int readValueLength() {
        int first = readByte();
        if (first <= 30) {
            return first;
        }
        if (first == 31) {
            long length = readUintvar();
            if (length < 0 || length > mData.length - mPos) {
                throw new IllegalStateException("data cut short at " + mPos);
            }
            return (int) length;
        }
        throw new IllegalStateException("not a value length: " + first);
    }

    /**
     * Short-integer (one octet with the top bit set) or Long-integer.
     */
    private long readIntegerValue() {
        int first = peek();
        if (first >= 0x80) {
            return readByte() & 0x7F;
        }
        return readLongInteger();
    }

    /**
     * Short-length then that many big-endian octets.
     */
    private long readLongInteger() {
        int length = readByte();
        if (length > 30) {
            throw new IllegalStateException("not a long integer length: " + length);
        }
        long value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | readByte();
        }
        return value;
    }

    private long readUintvar() {
        long value = 0;
        int b;
        do {
            b = readByte();
            value = (value << 7) | (b & 0x7F);
        } while ((b & 0x80) != 0);
        return value;
    }

    /**
     * Text up to the end-of-string octet, without a leading Quote (0x7F) or quotation mark (0x22).
     */
    private byte[] readText() {
        int first = peek();
        if (first == 0x7F || first == 0x22) {
            mPos++;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        while ((b = readByte()) != 0) {
            out.write(b);
        }
        return out.toByteArray();
    }

    private byte[] readBytes(int length) {
        if (length < 0 || mPos + length > mData.length) {
            throw new IllegalStateException("data cut short at " + mPos);
        }
        byte[] bytes = new byte[length];
        System.arraycopy(mData, mPos, bytes, 0, length);
        mPos += length;
        return bytes;
    }

    private int peek() {
        if (mPos >= mData.length) {
            throw new IllegalStateException("data cut short at " + mPos);
        }
        return mData[mPos] & 0xFF;
    }

    private int readByte() {
        int b = peek();
        mPos++;
        return b;
    }
}
