/*
 * Persists upload tasks in the HiCloudSdkUploadTask table through UserDBUtils; some calls match a
 * task by remotePath or taskID instead of its folder and file. insertOrUpdate uses
 * queryByIDIgnoreRemove to choose update or insert and toValues to write every column, and the
 * lookups share queryFirst, which maps the earliest matching row with cursorToModel. STATE_REMOVED
 * marks tasks kept for server deletion: queryByID hides them, while queryByIDIgnoreRemove and
 * queryByState can still return them.
 */
package com.huawei.mcs.cloud.trans.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.database.UserDBUtils;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkUploadTaskModel;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers over the HiCloudSdkUploadTask table. A task is found by the ID of the folder it
 * uploads into (parentCatalogID) and its local file. Failures are logged and reported through the
 * return value.
 */
public class HiCloudSdkUploadTaskDb {
    private static final String TAG = "HiCloudSdkUploadTaskDb";

    private static final String TABLE = "HiCloudSdkUploadTask";

    /**
     * Tasks in this state wait for their deletion on the server.
     */
    private static final int STATE_REMOVED = 10000;

    /**
     * Updates the task of the same folder and local file, or inserts a new one. Returns the number
     * of rows updated or the new row ID, -1 for a null model and 0 without a user or on failure.
     */
    public static long insertOrUpdate(Context context, HiCloudSdkUploadTaskModel model) {
        if (model == null) {
            return -1;
        }
        long result = 0;
        try {
            if (McsConfig.get("user_account") == null) {
                return result;
            }
            // toValues writes every column, nulls included, so an update replaces the whole stored
            // task; updateByRemotePath is the call that keeps stored values for empty fields.
            ContentValues values = toValues(model);
            // Using the lookup that also sees removed tasks means a task in state 10000 is updated
            // in place; queryByID would miss it and a second row would be inserted. A null
            // parentCatalogID or localPath makes the lookup return null, so such a model is always
            // inserted.
            if (queryByIDIgnoreRemove(context, model.parentCatalogID, model.localPath) != null) {
                result = UserDBUtils.update(context, TABLE, values, "parentCatalogID = ? and localPath = ?",
                        new String[] {model.parentCatalogID, model.localPath});
            } else {
                result = UserDBUtils.insert(context, TABLE, values);
            }
        } catch (Exception e) {
            // queryFirst catches its own exceptions, so this catch covers toValues and the write
            // itself.
            result = 0;
            Logger.e(TAG, "insertOrUpdate Exception.", e);
        }
        return result;
    }

    /**
     * The task uploading localPath into the folder parentCatalogID, whatever its state; null when
     * there is none.
     */
    public static HiCloudSdkUploadTaskModel queryByIDIgnoreRemove(Context context, String parentCatalogID,
            String localPath) {
        if (parentCatalogID == null || localPath == null) {
            return null;
        }
        // Rows are ordered by _id, so when several match, the oldest is returned.
        return queryFirst(context, "parentCatalogID = ? and localPath = ?", new String[] {parentCatalogID,
                localPath});
    }

    /**
     * As queryByIDIgnoreRemove, but a task waiting for its deletion on the server is not returned.
     */
    public static HiCloudSdkUploadTaskModel queryByID(Context context, String parentCatalogID, String localPath) {
        if (parentCatalogID == null || localPath == null) {
            return null;
        }
        // Example: with one row in state 10000 and one in state 2 for the same folder and file,
        // this returns the state 2 row, while queryByIDIgnoreRemove returns the older of the two.
        return queryFirst(context, "parentCatalogID = ? and localPath = ? and state != ?", new String[] {
                parentCatalogID, localPath, String.valueOf(STATE_REMOVED)});
    }

    /**
     * The first task in the given state, e.g. "10000"; null when there is none.
     */
    public static HiCloudSdkUploadTaskModel queryByState(Context context, String state) {
        if (state == null) {
            return null;
        }
        return queryFirst(context, "state = ?", new String[] {state});
    }

    /**
     * IDs of the tasks whose clearTime has passed.
     */
    public static List<String> queryOverTimeTask(Context context) {
        List<String> taskIDs = new ArrayList<String>();
        Cursor cursor = null;
        try {
            // clearTime is compared with the string from CommonUtil.getStringToday, so both must
            // use the same format for the comparison to order dates; rows with a null clearTime
            // never match.
            cursor = UserDBUtils.query(context, TABLE, new String[] {"taskID"}, "clearTime < ?",
                    new String[] {CommonUtil.getStringToday()}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String taskID = cursor.getString(0);
                    // Null task IDs are dropped, so the list holds no nulls.
                    if (taskID != null) {
                        taskIDs.add(taskID);
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "queryOverTimeTask Exception.", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Empty, not null, when nothing matched or the query failed.
        return taskIDs;
    }

    /**
     * Sets the state of the task of localPath. The task is named by its remote path or by the ID of
     * its folder.
     */
    public static int updateStateByRemotePath(Context context, String remotePathOrID, String localPath, int state) {
        if (remotePathOrID == null || localPath == null) {
            return -1;
        }
        int result = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("state", state);
            // The one value is bound twice, so it matches either remotePath or parentCatalogID;
            // every row with that localPath that matches either way is updated.
            result = UserDBUtils.update(context, TABLE, values,
                    "(remotePath = ? or parentCatalogID = ?) and localPath = ?", new String[] {remotePathOrID,
                            remotePathOrID, localPath});
        } catch (Exception e) {
            Logger.e(TAG, "updateStateByRemotePath Exception.", e);
        }
        return result;
    }

    /**
     * Writes the known values of model (non-empty texts, and the state) into the task with the same
     * remote path and local file.
     */
    public static int updateByRemotePath(Context context, HiCloudSdkUploadTaskModel model) {
        if (model == null || model.localPath == null) {
            return -1;
        }
        int result = -1;
        try {
            ContentValues values = new ContentValues();
            // putIfNotEmpty skips null and empty strings, so a field left empty in model keeps its
            // stored value; state has no such guard and is always written, whatever the model
            // holds.
            putIfNotEmpty(values, "remoteUrl", model.remoteURL);
            putIfNotEmpty(values, "contentID", model.contentID);
            putIfNotEmpty(values, "parentCatalogID", model.parentCatalogID);
            putIfNotEmpty(values, "taskID", model.taskID);
            putIfNotEmpty(values, "contentName", model.contentName);
            putIfNotEmpty(values, "contentSuffix", model.contentSuffix);
            putIfNotEmpty(values, "etag", model.etag);
            putIfNotEmpty(values, "fileVersion", model.fileVersion);
            putIfNotEmpty(values, "digest", model.digest);
            putIfNotEmpty(values, "createTime", model.createTime);
            putIfNotEmpty(values, "clearTime", model.clearTime);
            values.put("state", model.state);
            // SQL = never matches NULL, so a null remotePath needs the is null form to find tasks
            // stored without one.
            if (model.remotePath == null) {
                result = UserDBUtils.update(context, TABLE, values, "remotePath is null and localPath = ?",
                        new String[] {model.localPath});
            } else {
                result = UserDBUtils.update(context, TABLE, values, "remotePath = ? and localPath = ?",
                        new String[] {model.remotePath, model.localPath});
            }
        } catch (Exception e) {
            Logger.e(TAG, "updateByRemotePath Exception.", e);
        }
        return result;
    }

    /**
     * Deletes the task of localPath, named by its remote path or by the ID of its folder.
     */
    public static int deleteByRemotePath(Context context, String remotePathOrID, String localPath) {
        if (remotePathOrID == null || localPath == null) {
            return -1;
        }
        int result = -1;
        try {
            // Same matching as updateStateByRemotePath: the value is tried against both remotePath
            // and parentCatalogID.
            result = UserDBUtils.delete(context, TABLE, "(remotePath = ? or parentCatalogID = ?) and localPath = ?",
                    new String[] {remotePathOrID, remotePathOrID, localPath});
        } catch (Exception e) {
            Logger.e(TAG, "deleteByRemotePath Exception.", e);
        }
        return result;
    }

    /**
     * Returns -1 for a null taskID or when the delete throws.
     */
    public static int deleteByTaskID(Context context, String taskID) {
        if (taskID == null) {
            return -1;
        }
        int result = -1;
        try {
            result = UserDBUtils.delete(context, TABLE, "taskID = ?", new String[] {taskID});
        } catch (Exception e) {
            Logger.e(TAG, "deleteByTaskID Exception.", e);
        }
        return result;
    }

    /**
     * Queries all columns (null projection), which cursorToModel needs, ordered by _id so the
     * oldest matching row is returned; an exception is logged and gives null, the same as no
     * match.
     */
    private static HiCloudSdkUploadTaskModel queryFirst(Context context, String selection, String[] args) {
        HiCloudSdkUploadTaskModel model = null;
        Cursor cursor = null;
        try {
            cursor = UserDBUtils.query(context, TABLE, null, selection, args, null, null, "_id asc");
            if (cursor != null && cursor.moveToFirst()) {
                model = cursorToModel(cursor);
            }
        } catch (Exception e) {
            Logger.e(TAG, "query Exception.", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return model;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so neither can clear a column through
     * updateByRemotePath.
     */
    private static void putIfNotEmpty(ContentValues values, String column, String value) {
        if (!TextUtils.isEmpty(value)) {
            values.put(column, value);
        }
    }

    /**
     * Writes every column, nulls included; insertOrUpdate uses it for both insert and update.
     */
    private static ContentValues toValues(HiCloudSdkUploadTaskModel model) {
        ContentValues values = new ContentValues();
        values.put("type", model.type);
        values.put("remotePath", model.remotePath);
        values.put("remoteUrl", model.remoteURL);
        values.put("localPath", model.localPath);
        values.put("contentID", model.contentID);
        values.put("parentCatalogID", model.parentCatalogID);
        values.put("taskID", model.taskID);
        values.put("contentName", model.contentName);
        values.put("contentSuffix", model.contentSuffix);
        values.put("size", model.size);
        values.put("etag", model.etag);
        values.put("fileVersion", model.fileVersion);
        values.put("digest", model.digest);
        values.put("createTime", model.createTime);
        values.put("clearTime", model.clearTime);
        values.put("state", model.state);
        return values;
    }

    /**
     * Expects every column of the table in the cursor; a missing one makes getColumnIndex return
     * -1 and the getter fail.
     */
    private static HiCloudSdkUploadTaskModel cursorToModel(Cursor c) {
        HiCloudSdkUploadTaskModel model = new HiCloudSdkUploadTaskModel();
        model.type = c.getInt(c.getColumnIndex("type"));
        model.remotePath = c.getString(c.getColumnIndex("remotePath"));
        model.remoteURL = c.getString(c.getColumnIndex("remoteUrl"));
        model.localPath = c.getString(c.getColumnIndex("localPath"));
        model.contentID = c.getString(c.getColumnIndex("contentID"));
        model.parentCatalogID = c.getString(c.getColumnIndex("parentCatalogID"));
        model.taskID = c.getString(c.getColumnIndex("taskID"));
        model.contentName = c.getString(c.getColumnIndex("contentName"));
        model.contentSuffix = c.getString(c.getColumnIndex("contentSuffix"));
        model.size = c.getLong(c.getColumnIndex("size"));
        model.etag = c.getString(c.getColumnIndex("etag"));
        model.fileVersion = c.getString(c.getColumnIndex("fileVersion"));
        model.digest = c.getString(c.getColumnIndex("digest"));
        model.createTime = c.getString(c.getColumnIndex("createTime"));
        model.clearTime = c.getString(c.getColumnIndex("clearTime"));
        model.state = c.getInt(c.getColumnIndex("state"));
        return model;
    }
}
