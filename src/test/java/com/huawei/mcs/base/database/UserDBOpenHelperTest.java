/*
 * Exercises the per-account SQLite database through UserDBUtils, DBOpenManager and
 * UserDBOpenHelper. The first test shows that UserDBUtils does nothing without an account, and
 * that once an account is set it writes to and reads from a file named after that account. The
 * second test builds a version 1 file with a plain SQLiteOpenHelper. It then opens that file
 * through UserDBOpenHelper and checks that the upgrade keeps old rows and adds columns, tables, an
 * index and the dbVer row. Two helpers read a table's column names and a single scalar value by
 * raw SQL.
 */
package com.huawei.mcs.base.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

/**
 * The per-user SDK database: built from the layout for a new user, brought up to the layout from
 * an old version, and read and written for the logged-in account only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserDBOpenHelperTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        McsRuntime.init(context);
        McsConfig.init(context);
        // Clearing after init leaves no account set, which the first insert in the account test
        // needs in order to return -1.
        McsConfig.cleanUserConfig();
    }

    private static Set<String> columns(SQLiteDatabase db, String table) {
        Set<String> names = new HashSet<String>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (c.moveToNext()) {
            names.add(c.getString(c.getColumnIndex("name")));
        }
        c.close();
        return names;
    }

    /**
     * Returns the first column of the first row as a string, or null when the query yields no
     * rows; used for the dbVer value and for sqlite_master lookups.
     */
    private static String single(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return value;
    }

    @Test
    public void loggedInAccountWritesAndReadsItsOwnDatabase() {
        ContentValues row = new ContentValues();
        row.put("contentID", "c1");
        row.put("parentCatalogID", "p1");
        row.put("contentName", "a.jpg");
        // With no account, insert answers -1 and the raw query answers null instead of touching
        // any database.
        assertEquals(-1, UserDBUtils.insert(context, "HiCloudSdkFileCache", row));
        assertNull(UserDBUtils.query(context, "select * from HiCloudSdkFileCache", null));

        // Setting the account is enough for the following UserDBUtils calls to open that account's
        // database.
        McsConfig.setString(McsConfig.USER_ACCOUNT, "13900000077");
        assertTrue(UserDBUtils.insert(context, "HiCloudSdkFileCache", row) > 0);
        // The arguments are table, columns, selection and its args, then three nulls and a limit
        // string of one row.
        Cursor c = UserDBUtils.query(context, "HiCloudSdkFileCache", new String[] {"contentName"},
                "parentCatalogID =?", new String[] {"p1"}, null, null, null, "1");
        assertTrue(c.moveToFirst());
        assertEquals("a.jpg", c.getString(0));
        c.close();
        // delete answers the number of rows removed: one, for the single row inserted above.
        assertEquals(1, UserDBUtils.delete(context, "HiCloudSdkFileCache", "contentID =?", new String[] {"c1"}));

        // DBOpenManager's helper for the account opens the same file, named sdkUser_ plus the
        // account plus .db.
        SQLiteDatabase db = DBOpenManager.getUserDb(context, "13900000077").getReadableDatabase();
        assertTrue(context.getDatabasePath("sdkUser_13900000077.db").exists());
        // A freshly built database already has dbVer 1.1, the folder index and the preset table's
        // PresetID column.
        assertEquals("1.1", single(db, "select dbVer from dbVer"));
        assertEquals("idx_folder_catalogid",
                single(db, "select name from sqlite_master where type='index' and name='idx_folder_catalogid'"));
        assertTrue(columns(db, "HiCloudSdkFolderPreset").contains("PresetID"));
        UserDBUtils.closeDB(context);
    }

    @Test
    public void versionOneDatabaseIsBroughtUpToTheLayout() {
        // A version 1 database: the cache tables without later columns, no preset table.
        SQLiteOpenHelper old = new SQLiteOpenHelper(context, "sdkUser_old1.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE HiCloudSdkFileCache (_id INTEGER PRIMARY KEY AUTOINCREMENT, contentID TEXT,"
                        + " parentCatalogID TEXT, contentName TEXT)");
                db.execSQL("CREATE TABLE HiCloudSdkFolderCache (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " catalogID TEXT, parentCatalogID TEXT)");
                db.execSQL("CREATE TABLE HiCloudSdkTransListCust (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " TransID TEXT)");
                // One row with contentID c9 lets the test check that existing data survives the
                // upgrade.
                db.execSQL("INSERT INTO HiCloudSdkFileCache (contentID, contentName) VALUES ('c9', 'kept.png')");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opening for writing runs onCreate and stamps the file at version 1; closing it frees the
        // file before the SDK helper opens it.
        old.getWritableDatabase();
        old.close();

        // The SDK helper finds version 1 on the file and upgrades it during this single open.
        SQLiteDatabase db = new UserDBOpenHelper(context, "old1").getWritableDatabase();

        // One open takes the file from version 1 to 5.
        assertEquals(5, db.getVersion());
        // Each of the three old tables gains a later column, and the two tables missing in version
        // 1 now exist.
        assertTrue(columns(db, "HiCloudSdkFileCache").contains("remoteFullpath"));
        assertTrue(columns(db, "HiCloudSdkFolderCache").contains("syncToken"));
        assertTrue(columns(db, "HiCloudSdkTransListCust").contains("extInfo"));
        assertTrue(columns(db, "HiCloudSdkFolderPreset").contains("CatalogLevel"));
        assertTrue(columns(db, "HiCloudSdkTransList").contains("transID"));
        // The row written at version 1 is still readable after the columns were added.
        assertEquals("kept.png", single(db, "select contentName from HiCloudSdkFileCache where contentID='c9'"));
        assertEquals("idx_file_contentid",
                single(db, "select name from sqlite_master where type='index' and name='idx_file_contentid'"));
        assertEquals("1.1", single(db, "select dbVer from dbVer"));
        db.close();
    }
}
