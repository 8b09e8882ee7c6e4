package com.huawei.mcs.cloud.msg.base.mms.pdu;

import android.content.Context;

import com.huawei.tep.utils.Logger;

import java.io.ByteArrayOutputStream;

/**
 * Writes a PDU in the binary MMS encapsulation (WAP-209 / OMA MMS ENC, values encoded as in
 * WAP-230 WSP), the form PduParser reads back: X-Mms-Message-Type, X-Mms-Transaction-Id and
 * X-Mms-MMS-Version first, the other header fields in ascending field number, Content-Type last,
 * then the body as a WSP multipart.
 */
public class PduComposer {
    private static final String TAG = "PduComposer";

    private final GenericPdu mPdu;

    private ByteArrayOutputStream mOut;

    /**
     * @param context kept for the callers' form; the PDU carries all data itself
     */
    public PduComposer(Context context, GenericPdu pdu) {
        mPdu = pdu;
    }

    /**
     * The encoded PDU, or null when there is no PDU or it has no message type.
     */
    public byte[] make() {
        if (mPdu == null) {
            return null;
        }
        PduHeaders headers = mPdu.getPduHeaders();
        int type = headers.getOctet(PduHeaders.MESSAGE_TYPE);
        if (type == 0) {
            Logger.e(TAG, "make, pdu has no message type");
            return null;
        }
        mOut = new ByteArrayOutputStream();
        mOut.write(PduHeaders.MESSAGE_TYPE);
        mOut.write(type);
        byte[] transactionId = headers.getTextString(PduHeaders.TRANSACTION_ID);
        if (transactionId != null) {
            mOut.write(PduHeaders.TRANSACTION_ID);
            writeText(mOut, transactionId);
        }
        int version = headers.getOctet(PduHeaders.MMS_VERSION);
        mOut.write(PduHeaders.MMS_VERSION);
        mOut.write(version == 0 ? PduHeaders.MMS_VERSION_1_2 : version);

        for (int field : headers.fields()) {
            switch (field) {
                case PduHeaders.MESSAGE_TYPE:
                case PduHeaders.TRANSACTION_ID:
                case PduHeaders.MMS_VERSION:
                case PduHeaders.CONTENT_TYPE:
                    break;
                case PduHeaders.FROM:
                    writeFrom(headers.getEncodedStringValue(field));
                    break;
                case PduHeaders.MESSAGE_CLASS:
                    writeMessageClass(headers.getTextString(field));
                    break;
                default:
                    writeField(headers, field);
                    break;
            }
        }

        if (mPdu instanceof MultimediaMessagePdu && ((MultimediaMessagePdu) mPdu).getBody() != null) {
            byte[] contentType = headers.getTextString(PduHeaders.CONTENT_TYPE);
            String media = contentType == null ? "application/vnd.wap.multipart.mixed" : new String(contentType);
            mOut.write(PduHeaders.CONTENT_TYPE);
            writeMedia(mOut, media);
            writeBody(((MultimediaMessagePdu) mPdu).getBody());
        }
        return mOut.toByteArray();
    }

    private void writeField(PduHeaders headers, int field) {
        switch (PduHeaders.kindOf(field)) {
            case PduHeaders.KIND_OCTET:
                mOut.write(field);
                mOut.write(headers.getOctet(field));
                break;
            case PduHeaders.KIND_LONG:
                mOut.write(field);
                writeLongInteger(mOut, headers.getLongInteger(field));
                break;
            case PduHeaders.KIND_TEXT:
                mOut.write(field);
                writeText(mOut, headers.getTextString(field));
                break;
            case PduHeaders.KIND_ENCODED:
                mOut.write(field);
                writeEncodedString(mOut, headers.getEncodedStringValue(field));
                break;
            case PduHeaders.KIND_ENCODED_LIST:
                // One header per address, as the encapsulation allows the field to repeat.
                for (EncodedStringValue value : headers.getEncodedStringValues(field)) {
                    mOut.write(field);
                    writeEncodedString(mOut, value);
                }
                break;
            default:
                break;
        }
    }

    /**
     * From: Value-length, then Address-present-token (0x80) with the address, or
     * Insert-address-token (0x81) when the sending side fills it in.
     */
    private void writeFrom(EncodedStringValue from) {
        mOut.write(PduHeaders.FROM);
        if (from == null || PduParser.INSERT_ADDRESS_TOKEN.equals(from.getString())) {
            writeValueLength(mOut, 1);
            mOut.write(0x81);
            return;
        }
        ByteArrayOutputStream value = new ByteArrayOutputStream();
        value.write(0x80);
        writeEncodedString(value, from);
        writeValueLength(mOut, value.size());
        mOut.write(value.toByteArray(), 0, value.size());
    }

    /**
     * The four class names go as their tokens, any other class as token text.
     */
    private void writeMessageClass(byte[] name) {
        mOut.write(PduHeaders.MESSAGE_CLASS);
        String text = new String(name);
        for (int i = 0; i < PduParser.MESSAGE_CLASSES.length; i++) {
            if (PduParser.MESSAGE_CLASSES[i].equalsIgnoreCase(text)) {
                mOut.write(0x80 + i);
                return;
            }
        }
        writeText(mOut, name);
    }

    /**
     * Multipart: the entry count, then per part the length of its headers and of its data, the
     * headers (content type in the general form with its parameters, Content-ID,
     * Content-Location) and the data.
     */
    private void writeBody(PduBody body) {
        writeUintvar(mOut, body.getPartsNum());
        for (int i = 0; i < body.getPartsNum(); i++) {
            PduPart part = body.getPart(i);
            ByteArrayOutputStream partHeaders = new ByteArrayOutputStream();
            writePartContentType(partHeaders, part);
            if (part.getContentId() != null) {
                partHeaders.write(0x80 | PduParser.PART_CONTENT_ID);
                // Content-ID is a Quoted-string.
                partHeaders.write(0x22);
                writeRawText(partHeaders, part.getContentId());
            }
            if (part.getContentLocation() != null) {
                partHeaders.write(0x80 | PduParser.PART_CONTENT_LOCATION);
                writeText(partHeaders, part.getContentLocation());
            }
            byte[] data = part.getData() == null ? new byte[0] : part.getData();
            writeUintvar(mOut, partHeaders.size());
            writeUintvar(mOut, data.length);
            mOut.write(partHeaders.toByteArray(), 0, partHeaders.size());
            mOut.write(data, 0, data.length);
        }
    }

    private void writePartContentType(ByteArrayOutputStream out, PduPart part) {
        ByteArrayOutputStream value = new ByteArrayOutputStream();
        String media = part.getContentType() == null ? "application/octet-stream" : new String(part.getContentType());
        writeMedia(value, media);
        if (part.getCharset() != 0) {
            value.write(0x80 | PduParser.PARAM_CHARSET);
            writeIntegerValue(value, part.getCharset());
        }
        if (part.getName() != null) {
            value.write(0x80 | PduParser.PARAM_NAME);
            writeText(value, part.getName());
        }
        if (part.getFilename() != null) {
            value.write(0x80 | PduParser.PARAM_FILENAME);
            writeText(value, part.getFilename());
        }
        writeValueLength(out, value.size());
        out.write(value.toByteArray(), 0, value.size());
    }

    /**
     * A well-known media type as its Short-integer code, any other as extension media text.
     */
    private static void writeMedia(ByteArrayOutputStream out, String media) {
        int code = PduParser.mediaCode(media);
        if (code >= 0) {
            out.write(0x80 | code);
        } else {
            writeText(out, media.getBytes());
        }
    }

    /**
     * Text-string when no charset is given, else Value-length, Integer-value charset, Text-string.
     */
    private static void writeEncodedString(ByteArrayOutputStream out, EncodedStringValue value) {
        if (value.getCharacterSet() == 0) {
            writeText(out, value.getTextString());
            return;
        }
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        writeIntegerValue(encoded, value.getCharacterSet());
        writeText(encoded, value.getTextString());
        writeValueLength(out, encoded.size());
        out.write(encoded.toByteArray(), 0, encoded.size());
    }

    /**
     * Text-string: a Quote octet (0x7F) first when the text starts with an octet of 0x80 or more,
     * then the text and the end-of-string octet.
     */
    private static void writeText(ByteArrayOutputStream out, byte[] text) {
        if (text.length > 0 && (text[0] & 0xFF) >= 0x80) {
            out.write(0x7F);
        }
        writeRawText(out, text);
    }

    private static void writeRawText(ByteArrayOutputStream out, byte[] text) {
        out.write(text, 0, text.length);
        out.write(0);
    }

    private static void writeValueLength(ByteArrayOutputStream out, int length) {
        if (length <= 30) {
            out.write(length);
        } else {
            out.write(31);
            writeUintvar(out, length);
        }
    }

    /**
     * Short-integer below 128, Long-integer from there on.
     */
    private static void writeIntegerValue(ByteArrayOutputStream out, long value) {
        if (value >= 0 && value < 0x80) {
            out.write(0x80 | (int) value);
        } else {
            writeLongInteger(out, value);
        }
    }

    /**
     * Short-length, then the value in as few big-endian octets as it needs (at least one).
     */
    private static void writeLongInteger(ByteArrayOutputStream out, long value) {
        int length = 1;
        while (length < 8 && (value >>> (8 * length)) != 0) {
            length++;
        }
        out.write(length);
        for (int i = length - 1; i >= 0; i--) {
            out.write((int) (value >>> (8 * i)) & 0xFF);
        }
    }

    /**
     * 7 bits per octet, most significant first, the top bit set on every octet but the last.
     */
    private static void writeUintvar(ByteArrayOutputStream out, long value) {
        int count = 1;
        while (count < 10 && (value >>> (7 * count)) != 0) {
            count++;
        }
        for (int i = count - 1; i >= 0; i--) {
            int bits = (int) (value >>> (7 * i)) & 0x7F;
            out.write(i == 0 ? bits : bits | 0x80);
        }
    }
}
