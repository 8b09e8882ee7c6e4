/*
 * Persists transfer tasks in the HiCloudSdkTransList table through UserDBUtils: insertOrUpdate
 * saves a whole model, updateTransTaskState and updateTransTaskProgress change single columns of
 * the row matched by transID, deleteByTransID removes it, and queryFileTask reads file tasks back
 * as McsTransNode objects via cursorToModel and TransBeanUtil. No public method throws, and a null
 * transID gives -1 without touching the database.
 */
package com.huawei.mcs.cloud.trans.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.database.UserDBUtils;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkTransListModel;
import com.huawei.mcs.cloud.trans.base.db.util.TransBeanUtil;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers over the HiCloudSdkTransList table, one row per queued transfer task keyed by its
 * transfer ID. Failures are logged and reported through the return value.
 */
public class HiCloudSdkTransListDb {
    private static final String TAG = "HiCloudSdkTransListDb";

    private static final String TABLE = "HiCloudSdkTransList";

    /**
     * Returns the number of rows updated or the new row ID, -1 for a null model or ID and 0 without
     * a user or on failure.
     */
    public static long insertOrUpdate(Context context, HiCloudSdkTransListModel model) {
        if (model == null || model.transID == null) {
            return -1;
        }
        long result = 0;
        Cursor cursor = null;
        try {
            if (McsConfig.get("user_account") == null) {
                return result;
            }
            // All sixteen columns are written on both paths, so an update replaces every stored
            // value, including nulls from the model.
            ContentValues values = new ContentValues();
            values.put("transID", model.transID);
            values.put("batchID", model.batchID);
            values.put("type", model.type);
            values.put("mode", model.mode);
            values.put("state", model.state);
            values.put("localPath", model.localPath);
            values.put("remoteUrl", model.remoteUrl);
            values.put("contentID", model.contentID);
            values.put("parentCatalogID", model.parentCatalogID);
            values.put("contentName", model.contentName);
            values.put("size", model.size);
            values.put("transSize", model.transSize);
            values.put("queneOrder", model.queneOrder);
            values.put("param", model.param);
            values.put("fullPathInID", model.fullPathInID);
            values.put("shareParentID", model.shareParentID);
            // Only the transID column is fetched, since whether a row exists is all that decides
            // between update and insert.
            cursor = UserDBUtils.query(context, TABLE, new String[] {"transID"}, "transID = ?",
                    new String[] {model.transID}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                result = UserDBUtils.update(context, TABLE, values, "transID = ?", new String[] {model.transID});
            } else {
                result = UserDBUtils.insert(context, TABLE, values);
            }
        } catch (Exception e) {
            // Any exception, from the query, update or insert, reports 0.
            result = 0;
            Logger.e(TAG, "insertOrUpdate Exception.", e);
        } finally {
            // Runs on every path, including the early return without an account, when cursor is
            // still null.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Sets the state of a task: 0 waiting, 1 paused, 2 running, 4 failed, 5 pending.
     */
    public static int updateTransTaskState(Context context, String transID, int state) {
        if (transID == null) {
            return -1;
        }
        // Starts at -1 so a thrown exception reports the same value as a null transID.
        int result = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("state", state);
            result = UserDBUtils.update(context, TABLE, values, "transID = ?", new String[] {transID});
        } catch (Exception e) {
            Logger.e(TAG, "updateTransTaskState Exception.", e);
        }
        return result;
    }

    /**
     * Stores progress {done, total}: done as transSize, and total as size when it is known.
     */
    public static int updateTransTaskProgress(Context context, String transID, long[] progress) {
        // Needs at least two entries; extra entries are ignored.
        if (transID == null || progress == null || progress.length < 2) {
            return -1;
        }
        int result = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("transSize", progress[0]);
            // A total of 0 or less keeps the stored size, so an unknown total never erases it.
            // Example: {500, 0} sets transSize to 500 and leaves size alone; {500, 2000} sets
            // both.
            if (progress[1] > 0) {
                values.put("size", progress[1]);
            }
            result = UserDBUtils.update(context, TABLE, values, "transID = ?", new String[] {transID});
        } catch (Exception e) {
            Logger.e(TAG, "updateTransTaskProgress Exception.", e);
        }
        return result;
    }

    /**
     * Returns -1 for a null transID or when the delete throws.
     */
    public static int deleteByTransID(Context context, String transID) {
        if (transID == null) {
            return -1;
        }
        int result = -1;
        try {
            result = UserDBUtils.delete(context, TABLE, "transID = ?", new String[] {transID});
        } catch (Exception e) {
            Logger.e(TAG, "deleteByTransID Exception.", e);
        }
        return result;
    }

    /**
     * The stored file tasks (download, upload and shoot), in queue order; an empty array when there
     * are none.
     */
    public static McsTransNode[] queryFileTask(Context context) {
        // The list starts empty, so a failed query still yields an empty array, never null.
        List<McsTransNode> tasks = new ArrayList<McsTransNode>();
        Cursor cursor = null;
        try {
            // Types are matched by enum ordinal, so reordering McsTransNode.Type changes which
            // stored rows match.
            cursor = UserDBUtils.query(context, TABLE, null, "type in (?, ?, ?)", new String[] {
                    String.valueOf(McsTransNode.Type.download.ordinal()),
                    String.valueOf(McsTransNode.Type.upload.ordinal()),
                    String.valueOf(McsTransNode.Type.shoot.ordinal())}, null, null, "queneOrder asc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Each row becomes a model through cursorToModel and then a node through
                    // TransBeanUtil; an exception on one row ends the loop, and the rows read
                    // before it are still returned.
                    tasks.add(TransBeanUtil.convertModel2TransNode(cursorToModel(cursor)));
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "queryFileTask Exception.", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tasks.toArray(new McsTransNode[tasks.size()]);
    }

    /**
     * Reads every column by name, so it needs a cursor queried with all columns (null projection),
     * as queryFileTask does; a missing column makes getColumnIndex return -1 and the getter fail.
     * The caller positions the cursor.
     */
    private static HiCloudSdkTransListModel cursorToModel(Cursor c) {
        HiCloudSdkTransListModel model = new HiCloudSdkTransListModel();
        model.transID = c.getString(c.getColumnIndex("transID"));
        model.batchID = c.getString(c.getColumnIndex("batchID"));
        model.type = c.getInt(c.getColumnIndex("type"));
        model.mode = c.getInt(c.getColumnIndex("mode"));
        model.state = c.getInt(c.getColumnIndex("state"));
        model.localPath = c.getString(c.getColumnIndex("localPath"));
        model.remoteUrl = c.getString(c.getColumnIndex("remoteUrl"));
        model.contentID = c.getString(c.getColumnIndex("contentID"));
        model.parentCatalogID = c.getString(c.getColumnIndex("parentCatalogID"));
        model.contentName = c.getString(c.getColumnIndex("contentName"));
        model.size = c.getLong(c.getColumnIndex("size"));
        model.transSize = c.getLong(c.getColumnIndex("transSize"));
        model.queneOrder = c.getLong(c.getColumnIndex("queneOrder"));
        model.param = c.getString(c.getColumnIndex("param"));
        model.fullPathInID = c.getString(c.getColumnIndex("fullPathInID"));
        model.shareParentID = c.getString(c.getColumnIndex("shareParentID"));
        return model;
    }
}
