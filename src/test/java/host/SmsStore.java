/*
 * Stands in for the Android system's telephony message store, which Robolectric's device lacks: the provider behind
 * content://sms (the sms table), content://mms (the pdu table of MMS) and content://mms-sms/threadID (which finds or
 * makes the conversation thread of a set of recipients, through the canonical addresses). It serves only what the
 * SDK's message calls use (com.huawei.mcs.cloud.msg.base.mms.DBHandler and Telephony.Threads.getOrCreateThreadId),
 * over an in-memory SQLite database, passing the caller's projection, selection, arguments and sort order through.
 * Register one instance for the authorities "sms", "mms" and "mms-sms", and shut it down after use.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;
import java.util.TreeSet;

public class SmsStore extends ContentProvider {

    private static final int SMS = 1;
    private static final int MMS = 2;
    private static final int THREAD_ID = 3;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("sms", null, SMS);
        MATCHER.addURI("mms", null, MMS);
        MATCHER.addURI("mms-sms", "threadID", THREAD_ID);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table sms (_id integer primary key autoincrement, thread_id integer, address text,"
                + " date integer, read integer default 0, type integer, body text, locked integer default 0)");
        db.execSQL("create table pdu (_id integer primary key autoincrement, thread_id integer, date integer,"
                + " msg_box integer, m_type integer, read integer default 0, sub text, locked integer default 0)");
        db.execSQL("create table canonical_addresses (_id integer primary key autoincrement, address text)");
        db.execSQL("create table threads (_id integer primary key autoincrement, recipient_ids text)");
        return true;
    }

    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case SMS:
                return "sms";
            case MMS:
                return "pdu";
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        if (MATCHER.match(uri) == THREAD_ID) {
            return db.query("threads", projection, "_id = ?", new String[] {
                String.valueOf(threadId(uri.getQueryParameters("recipient")))}, null, null, null);
        }
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insertOrThrow(table(uri), null, values));
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public synchronized void shutdown() {
        db.close();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** The thread of exactly these recipients, made with their canonical addresses when there is none yet. */
    private long threadId(List<String> recipients) {
        TreeSet<Long> ids = new TreeSet<>();
        for (String address : recipients) {
            ids.add(rowId("canonical_addresses", "address", address));
        }
        return rowId("threads", "recipient_ids", TextUtils.join(" ", ids));
    }

    private long rowId(String table, String column, String value) {
        try (Cursor c = db.query(table, new String[] {"_id"}, column + " = ?", new String[] {value}, null, null,
                null)) {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        }
        ContentValues row = new ContentValues();
        row.put(column, value);
        return db.insertOrThrow(table, null, row);
    }
}
