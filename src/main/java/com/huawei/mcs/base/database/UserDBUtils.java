package com.huawei.mcs.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.tep.utils.Logger;

/**
 * Reads and writes the database of the logged-in user (sdkUser_<user_account>.db). Without a
 * logged-in account there is no database: writes then change nothing and queries give null.
 */
public final class UserDBUtils {
    private static final String TAG = "UserDBUtils";

    private static UserDBOpenHelper getHelper(Context context) {
        UserDBOpenHelper helper = DBOpenManager.getUserDb(context, McsConfig.get(McsConfig.USER_ACCOUNT));
        if (helper == null) {
            Logger.w(TAG, "no user database, user_account is not set");
        }
        return helper;
    }

    /**
     * @return the row ID of the new row, or -1
     */
    public static long insert(Context context, String table, ContentValues values) {
        UserDBOpenHelper helper = getHelper(context);
        return helper == null ? -1 : helper.getWritableDatabase().insert(table, null, values);
    }

    /**
     * @return the number of rows deleted
     */
    public static int delete(Context context, String table, String whereClause, String[] whereArgs) {
        UserDBOpenHelper helper = getHelper(context);
        return helper == null ? 0 : helper.getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    /**
     * @return the number of rows changed
     */
    public static int update(Context context, String table, ContentValues values, String whereClause,
            String[] whereArgs) {
        UserDBOpenHelper helper = getHelper(context);
        return helper == null ? 0 : helper.getWritableDatabase().update(table, values, whereClause, whereArgs);
    }

    /**
     * The caller closes the cursor.
     */
    public static Cursor query(Context context, String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy) {
        UserDBOpenHelper helper = getHelper(context);
        return helper == null ? null
                : helper.getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    /**
     * As above, with at most limit rows (e.g. "1"); a null limit gives all rows.
     */
    public static Cursor query(Context context, String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        UserDBOpenHelper helper = getHelper(context);
        return helper == null ? null
                : helper.getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy,
                        limit);
    }

    /**
     * Runs a select statement whose values are bound from selectionArgs. The caller closes the
     * cursor.
     */
    public static Cursor query(Context context, String sql, String[] selectionArgs) {
        UserDBOpenHelper helper = getHelper(context);
        return helper == null ? null : helper.getReadableDatabase().rawQuery(sql, selectionArgs);
    }

    /**
     * Closes the database of the current user, e.g. on logout; the next access opens it again.
     */
    public static void closeDB(Context context) {
        UserDBOpenHelper helper = DBOpenManager.getUserDb(context, McsConfig.get(McsConfig.USER_ACCOUNT));
        if (helper != null) {
            helper.close();
        }
    }

    private UserDBUtils() {
    }
}
