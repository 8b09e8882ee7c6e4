/*
 * Manages the app's SQLite database. On first open it creates eight tables: members, files, node
 * messages, share messages, album counts, a local bitmap cache, subscriptions and adverts. On a
 * version change it only adds the bitmap-cache, subscription and advert tables if they are absent,
 * and existing tables and their data stay as they are. A private helper tests whether a table's
 * schema text mentions a column.
 */
package com.chinamobile.mcloudtv.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

	private static final String TAG = "DBHelper";

	/**
	 * Takes the name and version from DBConstants.CAIYUN_DB with the default cursor factory;
	 * raising that version above the one on disk is what makes onUpgrade run.
	 */
	public DBHelper(Context context) {
		this(context, DBConstants.CAIYUN_DB.DATABASE_NAME, null, DBConstants.CAIYUN_DB.DATABASE_VERSION);
		Log.d(TAG, "DBHelper(Context context)");
	}

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {

		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "onCreate");

		String sql = "CREATE TABLE members(_id INTEGER PRIMARY KEY AUTOINCREMENT , MName TEXT,MPhoneNum TEXT,CatalogId TEXT)";
		String fileSql = "CREATE TABLE files(_id INTEGER PRIMARY KEY AUTOINCREMENT ,nodeId TEXT, filesName TEXT,filesPicUri TEXT,type INTEGER,createTime TEXT,simpleCreateTime TEXT,fileType INTEGER,catalogId TEXT, nickName TEXT)";
		String nodeMsgSql = "CREATE TABLE node_msg(_id INTEGER PRIMARY KEY AUTOINCREMENT ,nodeId TEXT,nickName TEXT,type INTEGER,catalogId TEXT)";
		String shareMsg =  "CREATE TABLE IF NOT EXISTS share_msg (_id integer primary key autoincrement,nodeIds TEXT,createTime TEXT,nickName TEXT,type INTEGER,state INTEGER,catalogId TEXT,phone TEXT,showMsg INTEGER);";
		String albumCountSql = "CREATE TABLE album_count(_id INTEGER PRIMARY KEY AUTOINCREMENT , ACdate TEXT,ACtype TEXT,ACcount TEXT)";
		// These last three statements are identical to the ones in onUpgrade, so installs that are
		// created fresh and installs that are upgraded end with the same schema for these tables.
		String local_bitmap_cache = "CREATE TABLE IF NOT EXISTS local_bitmap_cache(_id INTEGER PRIMARY KEY AUTOINCREMENT ,nodeId TEXT,createTime INTEGER)";
		String subscription = "CREATE TABLE IF NOT EXISTS subscription(_id INTEGER PRIMARY KEY AUTOINCREMENT ,pubaccount TEXT,name TEXT,desc TEXT,sharelevel TEXT,status TEXT,subflag TEXT,recommflag TEXT,cntlabel TEXT,logo_b TEXT,logo_s TEXT,agreeflag TEXT,fansnum TEXT,chargeType TEXT,fee TEXT,suffix_url TEXT,catalogID TEXT,path TEXT,hide TEXT,readStatus TEXT,showSeq TEXT,seqEffBegin TEXT,seqEffEnd TEXT,latestFolder TEXT,twoDimCode TEXT,provCode TEXT,productId TEXT,originalPrice TEXT,arrear TEXT,gift TEXT)";
		String ad = "CREATE TABLE IF NOT EXISTS advert (_id integer primary key autoincrement,adId TEXT,startTime TEXT,endTime TEXT,createTime TEXT,adType INTEGER,localPath TEXT,state INTEGER,readState INTEGER,url TEXT,skipUrl TEXT);";

		// SQLiteOpenHelper runs onCreate inside a transaction, so if any statement fails, none of
		// these tables is kept.
		db.execSQL(sql);
		db.execSQL(fileSql);
		db.execSQL(shareMsg);
		db.execSQL(albumCountSql);
		db.execSQL(nodeMsgSql);
		db.execSQL(local_bitmap_cache);
		db.execSQL(subscription);
		db.execSQL(ad);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// The old and new versions are never read: every upgrade runs the same three IF NOT EXISTS
		// statements, so repeating them is harmless and older tables are never altered.
		String local_bitmap_cache = "CREATE TABLE IF NOT EXISTS local_bitmap_cache(_id INTEGER PRIMARY KEY AUTOINCREMENT ,nodeId TEXT,createTime INTEGER)";
		String subscription = "CREATE TABLE IF NOT EXISTS subscription(_id INTEGER PRIMARY KEY AUTOINCREMENT ,pubaccount TEXT,name TEXT,desc TEXT,sharelevel TEXT,status TEXT,subflag TEXT,recommflag TEXT,cntlabel TEXT,logo_b TEXT,logo_s TEXT,agreeflag TEXT,fansnum TEXT,chargeType TEXT,fee TEXT,suffix_url TEXT,catalogID TEXT,path TEXT,hide TEXT,readStatus TEXT,showSeq TEXT,seqEffBegin TEXT,seqEffEnd TEXT,latestFolder TEXT,twoDimCode TEXT,provCode TEXT,productId TEXT,originalPrice TEXT,arrear TEXT,gift TEXT)";
		String ad = "CREATE TABLE IF NOT EXISTS advert (_id integer primary key autoincrement,adId TEXT,startTime TEXT,endTime TEXT,createTime TEXT,adType INTEGER,localPath TEXT,state INTEGER,readState INTEGER,url TEXT,skipUrl TEXT);";

		db.execSQL(local_bitmap_cache);
		db.execSQL(subscription);
		db.execSQL(ad);
	}

	/**
	 * Looks for a sqlite_master row named tableName whose CREATE text contains columnName
	 * anywhere, using LIKE, which ignores ASCII case. For example, "type" in files matches both
	 * type and fileType.
	 */
	private boolean checkIfColumnExist(SQLiteDatabase db, String tableName, String columnName) {
		boolean result = false;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?",
					new String[] { tableName, "%" + columnName + "%" });
			// True only when a row came back; a query error is logged and leaves false, and the
			// finally block closes the cursor in both cases.
			result = null != cursor && cursor.moveToFirst();
		} catch (Exception e) {
			Log.e("error", "checkIfColumnExist..." + e.getMessage());
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

}
