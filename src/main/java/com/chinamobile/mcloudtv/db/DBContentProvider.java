/*
 * Exposes the SQLite database through a ContentProvider whose query, insert, update and delete
 * pick the table from the first URI path segment and treat a numeric second segment as a row _id.
 * One writable connection, opened in onCreate, serves every call, and applyBatch wraps the
 * inherited batch handling in a transaction on that connection. Successful inserts and updates,
 * and every delete, notify observers of the URI.
 */
package com.chinamobile.mcloudtv.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBContentProvider extends ContentProvider {
	private static final String TAG = "DBContentProvider";

	private SQLiteDatabase mSqlDB;
	private DBHelper dbHelper;

	public static final byte[] _writeLock = new byte[0];

	// 用来识别请求是针对所有记录还是特定记录的
	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private static Map<Uri, String> vndDirs = null;
	private static Map<Uri, String> vndItems = null;
	static {
		init();
	}

	/**
	 * 初始化
	 */
	private static void init() {
		try {
			vndDirs = new HashMap<Uri, String>();
			vndItems = new HashMap<Uri, String>();
			// Codes come in pairs per table: members gets 1 for the list and 2 for "members/#",
			// files gets 3 and 4; getType relies on list codes being odd and item codes even.
			for (int i = 0, j = 1; i < DBConstants.CAIYUN_DB.TABLES_STRINGS.length; i++) {
				String table = DBConstants.CAIYUN_DB.TABLES_STRINGS[i];
				Uri contentUri = Uri.parse(DBConstants.ContentProvider.PROTOCOL + DBConstants.ContentProvider.AUTHORITY
						+ "/" + table);
				vndDirs.put(contentUri, DBConstants.ContentProvider.DIR + table);
				vndItems.put(contentUri, DBConstants.ContentProvider.ITEM + table);

				uriMatcher.addURI(DBConstants.ContentProvider.AUTHORITY, table, j++);
				uriMatcher.addURI(DBConstants.ContentProvider.AUTHORITY, table + "/#", j++);
			}
		} catch (Exception ex) {

		}
	}

	@Override
	public boolean onCreate() {
		dbHelper = new DBHelper(this.getContext());
		mSqlDB = dbHelper.getWritableDatabase();
		Log.d(TAG, "DBContentProvider---->onCreate");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		final String SQLPROTOCOL = "sql://";
		Cursor cursor = null;
		
		// A selection starting with "sql://" is executed as raw SQL
		if (selection != null && selection.startsWith(SQLPROTOCOL)) {
			// Because the selection starts with the prefix, index is 0 and the rest of the string
			// is the SQL; the URI, projection, arguments and sort order are not used on this path.
			int index = selection.indexOf(SQLPROTOCOL);
			String sql = selection.substring(index + SQLPROTOCOL.length());
			cursor = mSqlDB.rawQuery(sql, null);
		} else {
			SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
			String table_name = getTableName(uri);
			sqb.setTables(table_name);
			Long id = getQueryId(uri);
			if(id != null) {
				String strFilter = "";
				if (!TextUtils.isEmpty(selection)) {
					strFilter = " and (" + selection + ")";
				}
				// The id is written into the SQL text and any caller selection is ANDed after it,
				// e.g. files/7 with "type=1" becomes "_id=7 and (type=1)".
				selection =  "_id=" + id + strFilter;
			}
			cursor = sqb.query(mSqlDB, projection, selection, selectionArgs, null, null, sortOrder);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// Only getType consults uriMatcher; the other methods ignore the URI's authority.
		int type = uriMatcher.match(uri);
		String ds;
		// NO_MATCH is -1 and -1 % 2 is -1 in Java, so unmatched URIs take the list branch and get
		// null from vndDirs.
		if (type % 2 == 0) {
			// An item URI such as files/5 is rebuilt as the base table URI because vndItems is
			// keyed without the id.
			ds = vndItems.get(Uri.parse(DBConstants.ContentProvider.PROTOCOL + DBConstants.ContentProvider.AUTHORITY
					+ "/" + getTableName(uri)));
		} else {
			ds = vndDirs.get(uri);
		}
		return ds;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table_name = getTableName(uri);
		long rowId = mSqlDB.insert(table_name, null, values);
		Uri returnUri = uri;
		// SQLiteDatabase.insert returns -1 on failure; then the original URI comes back and no
		// change is notified.
		if (rowId > 0) {
			returnUri = ContentUris.withAppendedId(uri, rowId);
			getContext().getContentResolver().notifyChange(returnUri, null);
		} 
		return returnUri;
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String table_name = getTableName(uri);
		Long id = getQueryId(uri);
		if(id != null) {
			String strFilter = "";
			if (!TextUtils.isEmpty(selection)) {
				strFilter = "(" + selection + ") and ";
			}
			selection =  strFilter + "_id=?";
			// The id is bound as the last argument to match the "_id=?" placed last in the
			// selection.
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {String.valueOf(id)});
		}
		int count = mSqlDB.delete(table_name, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String table_name = getTableName(uri);
		int count;
		Long id = getQueryId(uri);
		if(id != null) {
			String strFilter = "";
			if (!TextUtils.isEmpty(selection)) {
				strFilter = " and (" + selection + ")";
			}
			selection =  "_id=" + id + strFilter;
			count = mSqlDB.update(table_name, values, selection, selectionArgs);
		} else {
			count = mSqlDB.update(table_name, values, selection, selectionArgs);
		}
		if(count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}
	
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
		ContentProviderResult[] result = null;
		// The inherited applyBatch calls this provider's insert, update and delete, which all use
		// mSqlDB, so the batch commits together; on an exception endTransaction runs without
		// setTransactionSuccessful and rolls back.
		mSqlDB.beginTransaction();
		try {
			result = super.applyBatch(operations);
			mSqlDB.setTransactionSuccessful();
		} catch (OperationApplicationException e) {
			throw e;
		} finally {
			mSqlDB.endTransaction();
		}
		return result;
	}
	
	/**
	 * Returns null for a null URI or one without path segments.
	 */
	private String getTableName(Uri uri) {
		String table_name = null;
		if(uri != null) {
			List<String> segmentList = uri.getPathSegments();
					int size=segmentList.size();
					if(size>0){
					 table_name = segmentList.get(0);
					}	
		}
		return table_name;
	}

	/**
	 * Returns null when there is no second segment or it is not a number, e.g. files/abc, so the
	 * caller then targets the whole table.
	 */
	private Long getQueryId(Uri uri) {
		Long id = null;
		if(uri != null) {
			List<String> segmentList = uri.getPathSegments();
			if(segmentList.size() > 1) {
				String value = segmentList.get(1);
				try {
					id = Long.parseLong(value);
				} catch(NumberFormatException e) {
				}
			}
		}
		return id;
	}
}
