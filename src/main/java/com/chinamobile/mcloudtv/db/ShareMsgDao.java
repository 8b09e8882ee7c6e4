/*
 * Stores and reads share-message rows through the app's ContentResolver at
 * Constants.SHARE_MSG_URI, using the column names in TableCollumns and the application context
 * from MyApplication. add inserts rows with state and showMsg set to 0. The update overloads later
 * find rows by nodeIds, _id or type and change them. The count, getAll and type-wide update
 * methods limit themselves to the catalogId saved in SharedPreferencesUtil under the key
 * "catalogId"; queryForFirst, deleteByType and updateById do not read it. Queries sort by "_id
 * desc" so the newest row comes first, and they catch exceptions and return null or 0, while
 * inserts, updates and deletes let exceptions propagate.
 */
package com.chinamobile.mcloudtv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.chinamobile.mcloudtv.MyApplication;
import com.chinamobile.mcloudtv.common.SharedPreferencesUtil;
import com.chinamobile.mcloudtv.constants.Constants;
import com.chinamobile.mcloudtv.model.ShareMsgModel;

import java.util.ArrayList;

/**
 * 分享消息数据库操作
 *
 */

public class ShareMsgDao {

    private static final String TAG = "ShareMsgDao";

    /**
     * Reads only the first row the cursor moves to and always closes the cursor, so callers must
     * not use it afterwards. Returns null when the cursor is null or empty, or when a
     * column lookup throws.
     */
    private static ShareMsgModel getModelByCursor(Cursor cursor) {
        // On a fresh cursor moveToNext lands on the first row; with the "_id desc" order from
        // queryForFirst that is the newest match.
        if (cursor != null && cursor.moveToNext()) {
            try {
                String createTime = cursor.getString(cursor.getColumnIndexOrThrow(TableCollumns.CREATE_TIME));
                String nodeIds = cursor.getString(cursor.getColumnIndexOrThrow(TableCollumns.NODE_IDS));
                // Unlike the other lookups this one uses getColumnIndex, which returns -1 instead
                // of throwing when the column is absent.
                String catalogId = cursor.getString(cursor.getColumnIndex(TableCollumns.CATALOG_ID));
                int type = cursor.getInt(cursor.getColumnIndexOrThrow(TableCollumns.TYPE));
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(TableCollumns._ID));
                String nickName = cursor.getString(cursor.getColumnIndexOrThrow(TableCollumns.NICK_NAME));
                String phone = cursor.getString(cursor.getColumnIndexOrThrow(TableCollumns.PHONE));
                ShareMsgModel model = new ShareMsgModel();
                model.type = type;
                model.createTime = createTime;
                model.nodeIds = nodeIds;
                model.phone = phone;
                model.id = id;
                model.catalogId = catalogId;
                model.nickName = nickName;
                Log.d("hhd7", "getModelByCursor:" + model.phone);
                return model;
            } catch (Exception e) {
                Log.d(TAG, "getFileModelByCursor==>" + e.toString());
                return null;
            } finally {
                // Runs on both the success return and the exception return, so the cursor is
                // closed either way.
                cursor.close();
            }
        }
        // Reached when the cursor has no rows; the cursor still has to be closed here because the
        // finally block above only covers the row-found path.
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Writes every share_msg column except _id, which the table's autoincrement assigns.
     */
    public static void add(ShareMsgModel model) {
        Context context = MyApplication.getAppContext();
        ContentValues values = new ContentValues();
        values.put(TableCollumns.CREATE_TIME, model.createTime);
        values.put(TableCollumns.TYPE, model.type);
        values.put(TableCollumns.NODE_IDS, model.nodeIds);
        values.put(TableCollumns.CATALOG_ID, model.catalogId);
        values.put(TableCollumns.NICK_NAME, model.nickName);
        values.put(TableCollumns.PHONE, model.phone);
        // New rows start with state 0 and showMsg 0, so queryForFirst(type, 0, 0) and, for a
        // matching catalogId, getCount(type, 0, 0) pick them up until an update method changes
        // those columns.
        values.put(TableCollumns.STATE, 0);
        values.put(TableCollumns.SHOW_MSG, 0);
        Log.d("hhd7", "add:" + model.phone);
        context.getContentResolver().insert(Constants.SHARE_MSG_URI, values);
    }

    /**
     * Matches by nodeIds, so every row sharing that value is rewritten; nickName, phone, state and
     * showMsg are left as they are.
     */
    public static void update(ShareMsgModel model) {
        Context context = MyApplication.getAppContext();
        ContentValues values = new ContentValues();
        values.put(TableCollumns.CREATE_TIME, model.createTime);
        values.put(TableCollumns.TYPE, model.type);
        values.put(TableCollumns.NODE_IDS, model.nodeIds);
        values.put(TableCollumns.CATALOG_ID, model.catalogId);
        context.getContentResolver().update(Constants.SHARE_MSG_URI, values, "nodeIds=?", new String[]{model.nodeIds});
    }

    /**
     * Changes only the state column, again on every row whose nodeIds equals nodeID.
     */
    public static void update(String nodeID, int state) {
        Context context = MyApplication.getAppContext();
        ContentValues values = new ContentValues();
        values.put(TableCollumns.STATE, state);
        context.getContentResolver().update(Constants.SHARE_MSG_URI, values, "nodeIds=?", new String[]{nodeID});
    }

    public static ShareMsgModel queryForFirst(int type, int state, int showMsg) {
        Context context = MyApplication.getAppContext();
        try {
            // Selection args must be strings, hence the "" + concatenation: type 1, state 0,
            // showMsg 0 becomes {"1", "0", "0"}. No catalogId filter is applied here.
            Cursor cursor = context.getContentResolver().query(Constants.SHARE_MSG_URI, null, "type=? and state=? and showMsg=?", new String[]{"" + type, "" + state, "" + showMsg}, "_id desc");
            // getModelByCursor reads just the first row and closes the cursor, so only the newest
            // match is returned.
            return getModelByCursor(cursor);
        } catch (Exception e) {
            Log.e(TAG, "queryForFirst error===>" + e.toString());
            return null;
        }
    }

    /**
     * Removes at most one row, since _id is the table's primary key.
     */
    public static void delete(int id) {
        Context context = MyApplication.getAppContext();
        context.getContentResolver().delete(Constants.SHARE_MSG_URI, "_id=?", new String[]{"" + id});
    }

    public static int deleteByType(int type, String catalogId) {
        Context context = MyApplication.getAppContext();
        // Returns the number of rows the resolver reports as deleted; the catalogId comes from the
        // caller rather than from preferences.
        return context.getContentResolver().delete(Constants.SHARE_MSG_URI, "type=? and catalogId=?", new String[]{"" + type, catalogId});
    }

    public static int getCount(int type, int state) {
        Context context = MyApplication.getAppContext();
        // Counts are limited to the catalog saved in preferences; when no value is stored, the
        // default passed here is used as the match value.
        String catalogId = SharedPreferencesUtil.getInstance(context).get("catalogId", "");
        int count = 0;
        try {
            // The whole matching row set is loaded only to call getCount; no row contents are
            // read.
            Cursor cursor = context.getContentResolver().query(Constants.SHARE_MSG_URI, null, "type=? and state=? and catalogId=?", new String[]{"" + type, "" + state, catalogId}, "_id desc");
            // A null cursor counts as 0. A query exception also
            // leaves the count at 0.
            count = cursor == null ? 0 : cursor.getCount();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "getCount error===>" + e.toString());
        }
        return count;
    }

    public static int getCount(int type, int state, int showMsg) {
        Context context = MyApplication.getAppContext();
        String catalogId = SharedPreferencesUtil.getInstance(context).get("catalogId", "");
        int count = 0;
        try {
            // Same as the two-filter getCount but also requires showMsg to match, e.g. type 1,
            // state 0, showMsg 0 in catalog c gives args {"1", "0", "0", "c"}.
            Cursor cursor = context.getContentResolver().query(Constants.SHARE_MSG_URI, null, "type=? and state=? and showMsg=? and catalogId=?", new String[]{"" + type, "" + state, "" + showMsg, catalogId}, "_id desc");
            count = cursor == null ? 0 : cursor.getCount();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "getCount error===>" + e.toString());
        }
        return count;
    }

    /**
     * Builds one model per matching row in the current catalog, newest first; returns an empty
     * list when nothing matches and null when the cursor is null or any step throws.
     */
    public static ArrayList<ShareMsgModel> getAll(int type, int state) {
        Context context = MyApplication.getAppContext();
        String currCatalogId = SharedPreferencesUtil.getInstance(context).get("catalogId", "");

        try {
            Cursor cursor = context.getContentResolver().query(Constants.SHARE_MSG_URI, null, "type=? and state=? and catalogId=?", new String[]{type + "", state + "", currCatalogId}, "_id desc");
            ArrayList<ShareMsgModel> list = new ArrayList<ShareMsgModel>();
            // A null cursor falls through to the final return null.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String createTime = cursor.getString(cursor.getColumnIndexOrThrow(TableCollumns.CREATE_TIME));
                    String nodeIds = cursor.getString(cursor.getColumnIndexOrThrow(TableCollumns.NODE_IDS));
                    String catalogId = cursor.getString(cursor.getColumnIndex(TableCollumns.CATALOG_ID));
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow(TableCollumns._ID));
                    String nickName = cursor.getString(cursor.getColumnIndexOrThrow(TableCollumns.NICK_NAME));
                    String phone = cursor.getString(cursor.getColumnIndexOrThrow(TableCollumns.PHONE));
                    ShareMsgModel model = new ShareMsgModel();
                    // type is taken from the parameter rather than the cursor, because the
                    // selection only returns rows with that type.
                    model.type = type;
                    model.createTime = createTime;
                    model.nodeIds = nodeIds;
                    model.phone = phone;
                    model.id = id;
                    model.catalogId = catalogId;
                    model.nickName = nickName;
                    list.add(model);
                }
                cursor.close();
                return list;
            }
        } catch (Exception e) {
            Log.e(TAG, "getAll error===>" + e.toString());
        }
        return null;
    }

    /**
     * A null state or showMsg leaves that column untouched; the change applies to every row of
     * this type in the catalog saved in preferences.
     */
    public static void update(int type, Integer state, Integer showMsg) {
        Context context = MyApplication.getAppContext();
        String catalogId = SharedPreferencesUtil.getInstance(context).get("catalogId", "");
        ContentValues values = new ContentValues();
        if (state != null)
            values.put(TableCollumns.STATE, state);
        if (showMsg != null)
            values.put(TableCollumns.SHOW_MSG, showMsg);
        context.getContentResolver().update(Constants.SHARE_MSG_URI, values, "type=? and catalogId=?", new String[]{"" + type, catalogId});
    }

    /**
     * Same partial update as above but for the single row whose _id equals msgId, with no catalog
     * filter.
     */
    public static void updateById(int msgId, Integer state, Integer showMsg) {
        Context context = MyApplication.getAppContext();
        ContentValues values = new ContentValues();
        if (state != null)
            values.put(TableCollumns.STATE, state);
        if (showMsg != null)
            values.put(TableCollumns.SHOW_MSG, showMsg);
        context.getContentResolver().update(Constants.SHARE_MSG_URI, values, "_id=?", new String[]{"" + msgId});
    }

}
