/*
 * Copies MMS messages between PDU objects and the telephony content provider. load queries the
 * message row, turns its columns into PduHeaders through the three column tables and the version
 * and subject columns, then adds the rows under addr and part. persist works the other way,
 * inserting the message row first because its id is needed for the addr and part rows written
 * after it. Each column table pairs a header field with the provider column that keeps it, so
 * adding a field to a table changes both directions at once. The cursor helpers treat a missing or
 * null column as null or 0.
 */
package com.huawei.mcs.cloud.msg.base.mms.pdu;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;

import com.huawei.mcs.cloud.msg.base.mms.InvalidHeaderValueException;
import com.huawei.mcs.cloud.msg.base.mms.MmsException;
import com.huawei.tep.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Moves MMS between PDUs and the telephony provider: load reads one message (its row, its
 * addresses and its parts) into a PDU, persist writes a PDU as a new message into a box.
 */
public class PduPersister {
    private static final String TAG = "PduPersister";

    /** Octet header fields and the provider columns that keep them. */
    private static final Object[][] OCTET_COLUMNS = {
        { PduHeaders.MESSAGE_TYPE, "m_type" },
        { PduHeaders.PRIORITY, "pri" },
        { PduHeaders.READ_REPORT, "rr" },
        { PduHeaders.DELIVERY_REPORT, "d_rpt" },
        { PduHeaders.STATUS, "st" },
        { PduHeaders.RESPONSE_STATUS, "resp_st" },
        { PduHeaders.RETRIEVE_STATUS, "retr_st" },
    };

    /**
     * Long integer fields; persist fills in the current time in seconds for date when the PDU has
     * no DATE.
     */
    private static final Object[][] LONG_COLUMNS = {
        { PduHeaders.DATE, "date" },
        { PduHeaders.MESSAGE_SIZE, "m_size" },
    };

    /**
     * Text fields pass through new String and getBytes, which use the platform default charset in
     * both directions.
     */
    private static final Object[][] TEXT_COLUMNS = {
        { PduHeaders.TRANSACTION_ID, "tr_id" },
        { PduHeaders.MESSAGE_ID, "m_id" },
        { PduHeaders.CONTENT_TYPE, "ct_t" },
        { PduHeaders.CONTENT_LOCATION, "ct_l" },
        { PduHeaders.MESSAGE_CLASS, "m_cls" },
    };

    /** Address header fields, as the addr table types them. */
    private static final int[] ADDRESS_FIELDS = { PduHeaders.FROM, PduHeaders.TO, PduHeaders.CC, PduHeaders.BCC };

    /**
     * One shared instance, replaced whenever a different Context object is passed; access goes
     * through the synchronized factory.
     */
    private static PduPersister sPersister;

    private final Context mContext;

    private final ContentResolver mResolver;

    private PduPersister(Context context) {
        mContext = context;
        mResolver = context.getContentResolver();
    }

    public static synchronized PduPersister getPduPersister(Context context) {
        // Contexts are compared by identity, so passing another Context object builds a new
        // instance, and later callers share the newest one.
        if (sPersister == null || sPersister.mContext != context) {
            sPersister = new PduPersister(context);
        }
        return sPersister;
    }

    /**
     * Reads the message at uri (content://mms/&lt;id&gt;). A message with parts comes back as a
     * MultimediaMessagePdu.
     */
    public GenericPdu load(Uri uri) throws MmsException {
        long msgId = ContentUris.parseId(uri);
        PduHeaders headers = new PduHeaders();
        // All columns of the row are fetched; the loops below pick the ones they know by name and
        // skip any the cursor lacks.
        Cursor c = mResolver.query(uri, null, null, null, null);
        if (c == null) {
            throw new MmsException("cannot query " + uri);
        }
        try {
            if (!c.moveToFirst()) {
                throw new MmsException("no message at " + uri);
            }
            for (Object[] column : OCTET_COLUMNS) {
                // Octet values lie in 0x80..0xFF; a column left at 0 (or out of range) is not
                // carried.
                int value = getInt(c, (String) column[1]);
                // getInt gives 0 for a missing or null column, and this range check keeps such
                // values away from setOctet, which would throw on them.
                if (value >= 0x80 && value <= 0xFF) {
                    headers.setOctet(value, (Integer) column[0]);
                }
            }
            // The provider keeps the version as its number (e.g. 18 for 1.2), the PDU as a
            // Short-integer octet.
            int version = getInt(c, "v");
            // E.g. stored 18 (0x12) becomes 0x92, and persist turns 0x92 back into 18 with & 0x7F;
            // a stored value above 255 stays above 0xFF after the or, which setOctet rejects and
            // load reports as MmsException.
            if (version > 0) {
                headers.setOctet(version | 0x80, PduHeaders.MMS_VERSION);
            }
            for (Object[] column : LONG_COLUMNS) {
                int index = c.getColumnIndex((String) column[1]);
                // A null long column leaves the field absent, so getLongInteger returns -1 for it
                // rather than 0.
                if (index >= 0 && !c.isNull(index)) {
                    headers.setLongInteger(c.getLong(index), (Integer) column[0]);
                }
            }
            for (Object[] column : TEXT_COLUMNS) {
                String value = getString(c, (String) column[1]);
                if (value != null) {
                    headers.setTextString(value.getBytes(), (Integer) column[0]);
                }
            }
            String subject = getString(c, "sub");
            if (subject != null) {
                int charset = getInt(c, "sub_cs");
                // The value's charset is UTF-8 when sub_cs is 0 or missing; the bytes come from
                // toBytes with sub_cs as stored.
                headers.setEncodedStringValue(new EncodedStringValue(charset == 0 ? EncodedStringValue.UTF_8 : charset,
                        EncodedStringValue.toBytes(subject, charset)), PduHeaders.SUBJECT);
            }
        } catch (InvalidHeaderValueException e) {
            // setOctet throws this, and it is rethrown as MmsException with the uri; the cursor is
            // still closed by finally.
            throw new MmsException("bad header in " + uri + ": " + e.getMessage());
        } finally {
            c.close();
        }
        // Addresses and parts are read after the row cursor is closed; a message whose part query
        // yields no rows loads as a plain GenericPdu.
        loadAddresses(msgId, headers);
        PduBody body = loadParts(msgId);
        if (body.getPartsNum() == 0) {
            return new GenericPdu(headers);
        }
        return new MultimediaMessagePdu(headers, body);
    }

    private void loadAddresses(long msgId, PduHeaders headers) {
        // A null cursor leaves the headers without addresses rather than failing the load.
        Cursor c = mResolver.query(Uri.parse("content://mms/" + msgId + "/addr"), null, null, null, null);
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                String address = getString(c, "address");
                if (address == null) {
                    continue;
                }
                int charset = getInt(c, "charset");
                EncodedStringValue value = new EncodedStringValue(charset == 0 ? EncodedStringValue.UTF_8 : charset,
                        EncodedStringValue.toBytes(address, charset));
                int type = getInt(c, "type");
                // The type column holds the header field number, as persistAddresses writes it;
                // with several FROM rows the last one wins, and rows of any other type are
                // ignored.
                if (type == PduHeaders.FROM) {
                    headers.setEncodedStringValue(value, type);
                } else if (type == PduHeaders.TO || type == PduHeaders.CC || type == PduHeaders.BCC) {
                    headers.appendEncodedStringValue(value, type);
                }
            }
        } finally {
            c.close();
        }
    }

    private PduBody loadParts(long msgId) throws MmsException {
        PduBody body = new PduBody();
        Cursor c = mResolver.query(Uri.parse("content://mms/" + msgId + "/part"), null, null, null, null);
        if (c == null) {
            return body;
        }
        try {
            while (c.moveToNext()) {
                PduPart part = new PduPart();
                String type = getString(c, "ct");
                part.setContentType(type == null ? null : type.getBytes());
                int charset = getInt(c, "chset");
                part.setCharset(charset);
                part.setName(getBytes(c, "name"));
                part.setFilename(getBytes(c, "fn"));
                part.setContentId(getBytes(c, "cid"));
                part.setContentLocation(getBytes(c, "cl"));
                String text = getString(c, "text");
                if (text != null) {
                    // Text parts are kept in the row; their bytes follow the part's charset.
                    part.setData(EncodedStringValue.toBytes(text, charset));
                } else {
                    // Parts without a text column are read through their own uri, built from the
                    // row's _id.
                    part.setData(readPartData(Uri.parse("content://mms/part/" + c.getLong(c.getColumnIndex("_id")))));
                }
                body.addPart(part);
            }
        } finally {
            c.close();
        }
        return body;
    }

    private byte[] readPartData(Uri partUri) throws MmsException {
        InputStream in = null;
        try {
            in = mResolver.openInputStream(partUri);
            // A provider that yields no stream gives empty data rather than an error.
            if (in == null) {
                return new byte[0];
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream and, with a non-empty buffer, does not
            // return 0, so the loop stops only at the end.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // Read failures become MmsException; a failure in close is only logged, so the data
            // already read is still returned.
            throw new MmsException("cannot read " + partUri + ": " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.w(TAG, "close part stream failed: " + e);
                }
            }
        }
    }

    /**
     * Writes pdu as a new message into the box at uri (e.g. Telephony.Mms.Inbox.CONTENT_URI). A
     * non-empty subject replaces the PDU's own; read and locked are stored as given.
     *
     * @return the new message's uri
     */
    public Uri persist(GenericPdu pdu, Uri uri, String subject, int read, int locked) throws MmsException {
        // The message row is inserted before its addresses and parts, whose uris need its id; an
        // exception from a part is thrown after the earlier rows have been inserted.
        if (pdu == null) {
            throw new MmsException("pdu is null");
        }
        PduHeaders headers = pdu.getPduHeaders();
        ContentValues values = new ContentValues();
        for (Object[] column : OCTET_COLUMNS) {
            int value = headers.getOctet((Integer) column[0]);
            // getOctet gives 0 for an absent field, so only octet fields present in the PDU are
            // written.
            if (value != 0) {
                values.put((String) column[1], value);
            }
        }
        int version = headers.getOctet(PduHeaders.MMS_VERSION);
        if (version != 0) {
            // Drops the top bit so the column holds the plain version number.
            values.put("v", version & 0x7F);
        }
        for (Object[] column : LONG_COLUMNS) {
            long value = headers.getLongInteger((Integer) column[0]);
            // Absent long fields read as -1 and are skipped.
            if (value >= 0) {
                values.put((String) column[1], value);
            }
        }
        if (!values.containsKey("date")) {
            // Fallback in seconds, e.g. 5123 ms gives 5.
            values.put("date", System.currentTimeMillis() / 1000);
        }
        for (Object[] column : TEXT_COLUMNS) {
            byte[] value = headers.getTextString((Integer) column[0]);
            if (value != null) {
                values.put((String) column[1], new String(value));
            }
        }
        EncodedStringValue pduSubject = headers.getEncodedStringValue(PduHeaders.SUBJECT);
        // A caller-supplied subject wins and is stored with UTF_8 as its charset; an empty string
        // counts as none and falls back to the PDU's subject.
        if (subject != null && subject.length() > 0) {
            values.put("sub", subject);
            values.put("sub_cs", EncodedStringValue.UTF_8);
        } else if (pduSubject != null) {
            values.put("sub", pduSubject.getString());
            values.put("sub_cs", pduSubject.getCharacterSet());
        }
        // seen is always 1 here, whatever read is.
        values.put("read", read);
        values.put("seen", 1);
        values.put("locked", locked);

        Set<String> recipients = getRecipients(headers, uri);
        // Thread lookup needs at least one address and API 19 or later; on older releases, or when
        // the lookup throws, the row is inserted without thread_id.
        if (!recipients.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                values.put("thread_id", Telephony.Threads.getOrCreateThreadId(mContext, recipients));
            } catch (Exception e) {
                Logger.e(TAG, "persist, no thread for " + recipients + ": " + e);
            }
        }

        // A null uri from insert means no row was created, and nothing else is written.
        Uri msgUri = mResolver.insert(uri, values);
        if (msgUri == null) {
            throw new MmsException("insert into " + uri + " failed");
        }
        long msgId = ContentUris.parseId(msgUri);
        persistAddresses(msgId, headers);
        // Parts are written in body order; a GenericPdu or a null body gives a message without
        // parts.
        if (pdu instanceof MultimediaMessagePdu && ((MultimediaMessagePdu) pdu).getBody() != null) {
            PduBody body = ((MultimediaMessagePdu) pdu).getBody();
            for (int i = 0; i < body.getPartsNum(); i++) {
                persistPart(msgId, body.getPart(i));
            }
        }
        return msgUri;
    }

    /**
     * A received message belongs to the thread of its sender, any other to that of its
     * recipients.
     */
    private Set<String> getRecipients(PduHeaders headers, Uri boxUri) {
        Set<String> recipients = new HashSet<String>();
        // Only the exact inbox uri counts as received; any other box, e.g. the sent box, takes its
        // thread from TO, CC and BCC.
        if (Telephony.Mms.Inbox.CONTENT_URI.equals(boxUri)) {
            EncodedStringValue from = headers.getEncodedStringValue(PduHeaders.FROM);
            // The placeholder the parser stores for a From address the sending side fills in is
            // not a real address, so it adds no thread member.
            if (from != null && !PduParser.INSERT_ADDRESS_TOKEN.equals(from.getString())) {
                recipients.add(from.getString());
            }
        } else {
            for (int field : new int[] { PduHeaders.TO, PduHeaders.CC, PduHeaders.BCC }) {
                EncodedStringValue[] values = headers.getEncodedStringValues(field);
                if (values != null) {
                    for (EncodedStringValue value : values) {
                        // The set drops an address that appears in more than one field.
                        recipients.add(value.getString());
                    }
                }
            }
        }
        return recipients;
    }

    private void persistAddresses(long msgId, PduHeaders headers) {
        Uri addrUri = Uri.parse("content://mms/" + msgId + "/addr");
        for (int field : ADDRESS_FIELDS) {
            EncodedStringValue[] values;
            // FROM holds one value, so it is wrapped in an array to share the loop with the list
            // fields.
            if (field == PduHeaders.FROM) {
                EncodedStringValue from = headers.getEncodedStringValue(field);
                values = from == null ? null : new EncodedStringValue[] { from };
            } else {
                values = headers.getEncodedStringValues(field);
            }
            if (values == null) {
                continue;
            }
            for (EncodedStringValue value : values) {
                ContentValues cv = new ContentValues(3);
                cv.put("address", value.getString());
                // type is the field number, e.g. 0x89 for FROM and 0x97 for TO, the same number
                // loadAddresses matches.
                cv.put("type", field);
                // A value with charset 0 is stored as UTF-8.
                cv.put("charset", value.getCharacterSet() == 0 ? EncodedStringValue.UTF_8 : value.getCharacterSet());
                mResolver.insert(addrUri, cv);
            }
        }
    }

    /**
     * Text and SMIL parts go into the row's text column, other parts are written to the part's
     * own file through the provider.
     */
    private void persistPart(long msgId, PduPart part) throws MmsException {
        ContentValues cv = new ContentValues();
        // A part without a content type is stored as application/octet-stream, and that string
        // also decides isText below.
        String type = part.getContentType() == null ? "application/octet-stream" : new String(part.getContentType());
        cv.put("ct", type);
        if (part.getCharset() != 0) {
            cv.put("chset", part.getCharset());
        }
        putText(cv, "name", part.getName());
        putText(cv, "fn", part.getFilename());
        putText(cv, "cid", part.getContentId());
        putText(cv, "cl", part.getContentLocation());
        byte[] data = part.getData() == null ? new byte[0] : part.getData();
        // E.g. text/plain and application/smil go to the text column, image/jpeg to the part file.
        boolean isText = type.startsWith("text/") || "application/smil".equalsIgnoreCase(type);
        if (isText) {
            cv.put("text", EncodedStringValue.toString(data, part.getCharset()));
        }
        Uri partUri = mResolver.insert(Uri.parse("content://mms/" + msgId + "/part"), cv);
        if (partUri == null) {
            throw new MmsException("insert part of message " + msgId + " failed");
        }
        if (isText) {
            // Text parts need no file write; their data already went into the text column.
            return;
        }
        OutputStream out = null;
        try {
            out = mResolver.openOutputStream(partUri);
            if (out == null) {
                throw new MmsException("cannot open " + partUri);
            }
            out.write(data);
        } catch (IOException e) {
            // Open and write errors become MmsException after the part row exists; close errors
            // are only logged.
            throw new MmsException("write " + partUri + " failed: " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.w(TAG, "close part stream failed: " + e);
                }
            }
        }
    }

    /**
     * Bytes become a String in the platform default charset; null leaves the column out.
     */
    private static void putText(ContentValues cv, String column, byte[] value) {
        if (value != null) {
            cv.put(column, new String(value));
        }
    }

    private static String getString(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        // A missing column and an SQL NULL both give null.
        return index < 0 || c.isNull(index) ? null : c.getString(index);
    }

    private static byte[] getBytes(Cursor c, String column) {
        String value = getString(c, column);
        return value == null ? null : value.getBytes();
    }

    private static int getInt(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        // Missing or null columns read as 0, which callers treat as absent or as a charset not
        // given.
        return index < 0 || c.isNull(index) ? 0 : c.getInt(index);
    }
}
