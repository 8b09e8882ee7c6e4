/*
 * Opens a per-user SQLite database through Android's SQLiteOpenHelper, with the whole schema
 * written once as an XML string that a shared upgrade utility turns into tables. On a first open,
 * onCreate builds the tables from that XML and then adds four lookup indexes on the file and
 * folder cache tables. On a later open with an older stored version, onUpgrade runs its
 * version-gated SQL steps in ascending order. It then passes the same XML and a schema label to
 * the utility. The utility instance sits in a static field that both constructors assign, so every
 * helper uses the most recently fetched instance.
 */
package com.huawei.mcs.base.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.mcs.base.database.info.HiCloudSdkFolderPresetInfo;
import com.huawei.mcs.base.database.info.HiCloudSdkTransListCustInfo;
import com.huawei.tep.utils.Logger;

/**
 * Two separate version values are in play. The integer 5 given to SQLiteOpenHelper decides whether
 * onCreate or onUpgrade runs, and with what oldVersion. The string VERSION only travels inside the
 * XML and into upgradeTableFromXml, so raising one does not raise the other.
 */
public class UserDBOpenHelper extends SQLiteOpenHelper {
    private static final String TAG = "UserDBOpenHelper";

    /**
     * Schema label placed in the XML root's version attribute and passed to upgradeTableFromXml.
     * It is independent of the integer version 5 that SQLiteOpenHelper stores in the database
     * file.
     */
    private static final String VERSION = "1.1";

    /**
     * Static and null until a constructor runs. onCreate and onUpgrade dereference it without a
     * check, which works because SQLiteOpenHelper only calls them on an instance that has already
     * been constructed.
     */
    private static UpgradeDbUtil mUpgradeDbutil = null;

    /**
     * Each table element names a table. Each field element gives a column name, an SQL type and an
     * obligatory attribute holding constraint text as written, such as ' PRIMARY KEY
     * AUTOINCREMENT' for _id. The same string goes to createTableFromXml in onCreate and to
     * upgradeTableFromXml in onUpgrade. That makes it the one schema description for both fresh
     * and upgraded databases.
     */
    private static String newDataBaseXml = "<?xml version='1.0' encoding='utf-8'?><database version='"
        + VERSION
        + "' name='sdk' dataPath='db'>"
        /** 数据库版本信息 **/
        + "<table name='dbVer'>"
        + "<field name='_ID' type='INTEGER' obligatory='PRIMARY KEY AUTOINCREMENT' />"
        + "<field name='dbVer' type='TEXT' obligatory='' />"
        + "<field name='desc' type='TEXT' obligatory=' NOT NULL DEFAULT XX' />"
        + "</table>"

        /** 文件缓存表 **/
        + "<table name='HiCloudSdkFileCache'>"
        + "<field name='_id' type='INTEGER' obligatory=' PRIMARY KEY AUTOINCREMENT' />"
        + "<field name='contentID' type='TEXT' obligatory='' />"
        + "<field name='parentCatalogID' type='TEXT' obligatory='' />"
        + "<field name='contentName' type='TEXT' obligatory='' />"
        + "<field name='contentSort' type='TEXT' obligatory='' />"
        + "<field name='contentSize' type='INTEGER' obligatory='' />"
        + "<field name='contentType' type='INTEGER' obligatory='' />"
        + "<field name='thumbnailURL' type='TEXT' obligatory='' />"
        + "<field name='updateTime' type='TEXT' obligatory='' />"
        + "<field name='uploadTime' type='TEXT' obligatory='' />"
        + "<field name='digest' type='TEXT' obligatory='' />"
        + "<field name='fileEtag' type='TEXT' obligatory='' />"
        + "<field name='fileVersion' type='TEXT' obligatory='' />"
        + "<field name='remoteFullpath' type='TEXT' obligatory='' />"

        + "<field name='Reserver1' type='TEXT' obligatory='' />"
        + "<field name='Reserver2' type='TEXT' obligatory='' />"
        + "<field name='Reserver3' type='TEXT' obligatory='' />"
        + "<field name='Reserver4' type='TEXT' obligatory='' />"
        + "<field name='Reserver5' type='TEXT' obligatory='' />"
        + "<field name='Reserver6' type='TEXT' obligatory='' />"
        + "<field name='Reserver7' type='TEXT' obligatory='' />"
        + "<field name='Reserver8' type='TEXT' obligatory='' />"
        + "<field name='Reserver9' type='TEXT' obligatory='' />" + "</table>"

        /** 文件夹缓存表 **/
        + "<table name='HiCloudSdkFolderCache'>"
        + "<field name='_id' type='INTEGER' obligatory=' PRIMARY KEY AUTOINCREMENT' />"
        + "<field name='catalogID' type='TEXT' obligatory='' />"
        + "<field name='parentCatalogID' type='TEXT' obligatory='' />"
        + "<field name='sysFlag' type='INTEGER' obligatory='' />"
        + "<field name='catalogName' type='TEXT' obligatory='' />"
        + "<field name='catalogSort' type='TEXT' obligatory='' />"
        + "<field name='catalogType' type='INTEGER' obligatory='' />"
        + "<field name='createTime' type='TEXT' obligatory='' />"
        + "<field name='updateTime' type='TEXT' obligatory='' />"
        + "<field name='catalogLevel' type='INTEGER' obligatory='' />"
        + "<field name='dirEtag' type='TEXT' obligatory='' />"
        + "<field name='syncToken' type='TEXT' obligatory='' />"
        + "<field name='localUpdateTime' type='TEXT' obligatory='' />"
        + "<field name='dirEtagOld' type='TEXT' obligatory='' />"
        + "<field name='remoteFullpath' type='TEXT' obligatory='' />" + "</table>"

        /** 上传任务表 **/
        + "<table name='HiCloudSdkUploadTask'>"
        + "<field name='_id' type='INTEGER' obligatory=' PRIMARY KEY AUTOINCREMENT' />"
        + "<field name='type' type='INTEGER' obligatory='' />"
        + "<field name='remotePath' type='TEXT' obligatory='' />"
        + "<field name='remoteUrl' type='TEXT' obligatory='' />"
        + "<field name='localPath' type='TEXT' obligatory='' />"
        + "<field name='contentID' type='TEXT' obligatory='' />"
        + "<field name='parentCatalogID' type='TEXT' obligatory='' />"
        + "<field name='taskID' type='TEXT' obligatory='' />"
        + "<field name='contentName' type='TEXT' obligatory='' />"
        + "<field name='contentSuffix' type='TEXT' obligatory='' />"
        + "<field name='size' type='INTEGER' obligatory='' />"
        + "<field name='etag' type='TEXT' obligatory='' />"
        + "<field name='fileVersion' type='TEXT' obligatory='' />"
        + "<field name='digest' type='TEXT' obligatory='' />"
        + "<field name='createTime' type='TEXT' obligatory='' />"
        + "<field name='clearTime' type='TEXT' obligatory='' />"
        + "<field name='state' type='INTEGER' obligatory='' />" + "</table>"

        /** 传输队列表 **/
        + "<table name='HiCloudSdkTransList'>"
        + "<field name='_id' type='INTEGER' obligatory=' PRIMARY KEY AUTOINCREMENT' />"
        + "<field name='type' type='INTEGER' obligatory='' />"
        + "<field name='remotePath' type='TEXT' obligatory='' />"
        + "<field name='remoteUrl' type='TEXT' obligatory='' />"
        + "<field name='localPath' type='TEXT' obligatory='' />"
        + "<field name='contentID' type='TEXT' obligatory='' />"
        + "<field name='parentCatalogID' type='TEXT' obligatory='' />"
        + "<field name='taskID' type='TEXT' obligatory='' />"
        + "<field name='contentName' type='TEXT' obligatory='' />"
        + "<field name='contentSuffix' type='TEXT' obligatory='' />"
        + "<field name='size' type='INTEGER' obligatory='' />"
        + "<field name='etag' type='TEXT' obligatory='' />"
        + "<field name='fileVersion' type='TEXT' obligatory='' />"
        + "<field name='digest' type='TEXT' obligatory='' />"
        + "<field name='createTime' type='TEXT' obligatory='' />"
        + "<field name='clearTime' type='TEXT' obligatory='' />"
        + "<field name='state' type='INTEGER' obligatory='' />"
        + "<field name='URLExpireTime' type='TEXT' obligatory='' />"
        + "<field name='transID' type='TEXT' obligatory='' />"
        + "<field name='batchID' type='TEXT' obligatory='' />"
        + "<field name='transSize' type='INTEGER' obligatory='' />"
        + "<field name='pauseTime' type='TEXT' obligatory='' />"
        + "<field name='resumeTime' type='TEXT' obligatory='' />"
        + "<field name='finishTime' type='TEXT' obligatory='' />"
        + "<field name='queneOrder' type='INTEGER' obligatory='' />"
        + "<field name='mode' type='INTEGER' obligatory='' />"
        + "<field name='param' type='TEXT' obligatory='' />"
        + "<field name='localThumbPath' type='TEXT' obligatory='' />"
        + "<field name='fullPathInID' type='TEXT' obligatory='' />"
        + "<field name='shareParentID' type='TEXT' obligatory='' />"
        + "<field name='Reserver1' type='TEXT' obligatory='' />"
        + "<field name='Reserver2' type='TEXT' obligatory='' />"
        + "<field name='Reserver3' type='TEXT' obligatory='' />"
        + "<field name='Reserver4' type='TEXT' obligatory='' />"
        + "<field name='Reserver5' type='TEXT' obligatory='' />"
        + "<field name='Reserver6' type='TEXT' obligatory='' />"
        + "<field name='Reserver7' type='TEXT' obligatory='' />"
        + "<field name='Reserver8' type='TEXT' obligatory='' />"
        + "<field name='Reserver9' type='TEXT' obligatory='' />" + "</table>"

        /** 自定义多任务传输表 **/
        + "<table name='HiCloudSdkTransListCust'>"
        + "<field name='_id' type='INTEGER' obligatory=' PRIMARY KEY AUTOINCREMENT' />"
        + "<field name='TransID' type='TEXT' obligatory='' />"
        + "<field name='BatchID' type='TEXT' obligatory='' />"
        + "<field name='Type' type='INTEGER' obligatory='' />"
        + "<field name='Mode' type='INTEGER' obligatory='' />"
        + "<field name='ContentID' type='TEXT' obligatory='' />"
        + "<field name='ContentName' type='TEXT' obligatory='' />"
        + "<field name='ContentType' type='TEXT' obligatory='' />"
        + "<field name='Space' type='TEXT' obligatory='' />"
        + "<field name='autoFlag' type='INTEGER' obligatory='' />"
        + "<field name='extInfo' type='TEXT' obligatory='' />"
        + "<field name='Reserver1' type='TEXT' obligatory='' />"
        + "<field name='Reserver2' type='TEXT' obligatory='' />"
        + "<field name='Reserver3' type='TEXT' obligatory='' />"
        + "<field name='Reserver4' type='TEXT' obligatory='' />"
        + "<field name='Reserver5' type='TEXT' obligatory='' />"
        + "<field name='Reserver6' type='TEXT' obligatory='' />"
        + "<field name='Reserver7' type='TEXT' obligatory='' />"
        + "<field name='Reserver8' type='TEXT' obligatory='' />"
        + "<field name='Reserver9' type='TEXT' obligatory='' />" + "</table>"

        /** contact sync */
        + "<table name='ContactSyncTable'>"
        + "<field name='_id' type='INTEGER' obligatory=' PRIMARY KEY AUTOINCREMENT' />"
        + "<field name='localcid' type='TEXT' obligatory='' />"
        + "<field name='servercid' type='TEXT' obligatory='' />"
        + "<field name='phonenumber' type='TEXT' obligatory='' />" + "</table>"

        + "<table name='HiCloudSdkFolderPreset'>"
        + "<field name='_id' type='INTEGER' obligatory=' PRIMARY KEY AUTOINCREMENT' />"
        + "<field name='PresetID' type='TEXT' obligatory='' />"
        + "<field name='CatalogID' type='TEXT' obligatory='' />"
        + "<field name='ParentCatalogID' type='TEXT' obligatory='' />"
        + "<field name='SysFlag' type='INTEGER' obligatory='' />"
        + "<field name='CatalogName' type='TEXT' obligatory='' />"
        + "<field name='CatalogType' type='INTEGER' obligatory='' />"
        + "<field name='CatalogLevel' type='INTEGER' obligatory='' />" + "</table>"

        + "</database>";

    /**
     * Builds a file name per user. For example, userID "42" gives sdkUser_42.db, and a null userID
     * gives sdkUser_null.db through Java string concatenation. Every user opened this way is held
     * at integer schema version 5 with the default cursor factory.
     */
    public UserDBOpenHelper(Context context, String userID) {
        this(context, "sdkUser_" + userID + ".db", null, 5);
        mUpgradeDbutil = UpgradeDbUtil.getInstance(context);
    }

    /**
     * Passes name, factory and version straight to SQLiteOpenHelper. A version other than 5
     * changes which onUpgrade branches run, because those branches are written for a target of 5.
     */
    public UserDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mUpgradeDbutil = UpgradeDbUtil.getInstance(context);
    }

    /**
     * Called by SQLiteOpenHelper only when the file has no schema version recorded yet. It builds
     * every table from the XML, then adds the indexes, inside one try so that either failure takes
     * the rethrow path.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        Logger.i(TAG, "Start onCreate!");
        // Any exception from table or index creation is logged and rethrown. SQLiteOpenHelper then
        // rolls back and does not record the database as version 5, so the next open runs onCreate
        // again.
        try {
            mUpgradeDbutil.createTableFromXml(newDataBaseXml, db);
            // Must follow table creation, because each CREATE INDEX names a table that only exists
            // once the XML has been applied. On a fresh database none of these indexes exist yet,
            // so the plain CREATE INDEX statements cannot collide.
            addVersion5Index(db);
        } catch (Exception e) {
            Logger.e(TAG, "Create table encounter Exception : ", e);
            throw new RuntimeException(e);
        }

        createUserConfigDb(db);
    }

    /**
     * Adds single-column indexes on contentID and parentCatalogID in HiCloudSdkFileCache, and on
     * catalogID and parentCatalogID in HiCloudSdkFolderCache. It is shared by onCreate and by
     * onUpgrade for databases older than version 5. The statements lack IF NOT EXISTS, so calling
     * this on a database that already has any of these indexes throws.
     */
    private void addVersion5Index(SQLiteDatabase db) {
        Logger.i(TAG, "Start add column index!");
        db.execSQL("CREATE INDEX idx_file_contentid ON HiCloudSdkFileCache (contentID)");
        db.execSQL("CREATE INDEX idx_file_parentcatalogid ON HiCloudSdkFileCache (parentCatalogID)");
        db.execSQL("CREATE INDEX idx_folder_catalogid ON HiCloudSdkFolderCache (catalogID)");
        db.execSQL("CREATE INDEX idx_folder_parentcatalogid ON HiCloudSdkFolderCache (parentCatalogID)");
        Logger.i(TAG, "End add column index!");
    }

    private void createUserConfigDb(SQLiteDatabase db) {

    }

    /**
     * The version checks are separate ifs, not else-ifs, so the steps add up. Starting from
     * oldVersion 1, all three gated steps run. Starting from 2, the folder preset table step and
     * the indexes run. Starting from 3 or 4, only the indexes run, since version 4 has no step of
     * its own. In every case the XML pass runs last.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.i(TAG, "Start onUpgrade!");
        if (oldVersion < 2) {
            // Applies the SQL text held by HiCloudSdkTransListCustInfo to databases created before
            // version 2. It runs before the XML pass in the same upgrade call.
            db.execSQL(HiCloudSdkTransListCustInfo.UPDATE_TABLE_STR.toString());
        }
        if (oldVersion < 3) {
            // Databases created before version 3 receive the folder preset table through its own
            // create statement. This happens ahead of the XML pass, which also describes
            // HiCloudSdkFolderPreset.
            db.execSQL(HiCloudSdkFolderPresetInfo.CREATE_TABLE_STR.toString());
        }

        if (oldVersion < 5) {
            // Only databases below version 5 reach this, since version 5 databases got the indexes
            // in onCreate. That keeps the plain CREATE INDEX statements from running twice on the
            // same file.
            addVersion5Index(db);
        }
        // Runs on every upgrade whatever the old version, after the gated steps. It hands the
        // utility the full schema and the VERSION label, so the utility sees the tables as those
        // steps left them.
        mUpgradeDbutil.upgradeTableFromXml(newDataBaseXml, db, VERSION);
    }
}
