/*
 * Reads and writes the per-user file cache table, which holds one row per content item keyed by
 * contentID and grouped by parent folder ID. Writes go through insert, update and insertOrUpdate;
 * insertOrUpdate checks for an existing contentID before choosing between the other two. Reads
 * rebuild models with cursorToModel, and can be ordered by an McsFileNode.Order and paged. Every
 * public method catches exceptions and logs them, reporting failure through its return value (-1,
 * 0, null or an empty list) instead of throwing. The bigthumbnailURL field is stored in the
 * Reserver1 column in both directions.
 */
package com.huawei.mcs.cloud.file.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.database.UserDBUtils;
import com.huawei.mcs.cloud.file.base.db.model.FolderViewFileCacheModel;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class FolderViewFileCacheTableDb {

    private static final String TAG = "folderViewFileCacheTableDb";

    /**
     * 插入一条FolderViewFileCacheModel到HiCloudSdkFileCache中
     */
    public static long insert(Context context, FolderViewFileCacheModel fileCacheModel) {
        // Returns -1 for a null model and 0 when no user account is configured or the write
        // throws. Otherwise it returns the result of UserDBUtils.insert. Every column is written,
        // nulls included, unlike update.
        long id = -1;
        if (fileCacheModel == null) {
            return id;
        }
        try {
            if (null == McsConfig.get("user_account")) {
                return 0;
            }
            ContentValues cv = new ContentValues();
            cv.put("contentID", fileCacheModel.contentID);
            cv.put("parentCatalogID", fileCacheModel.parentCatalogID);
            cv.put("contentName", fileCacheModel.contentName);
            cv.put("contentSort", fileCacheModel.contentSort);
            cv.put("contentSize", fileCacheModel.contentSize);
            cv.put("contentType", fileCacheModel.contentType);
            cv.put("thumbnailURL", fileCacheModel.thumbnailURL);
            cv.put("Reserver1", fileCacheModel.bigthumbnailURL);
            cv.put("updateTime", fileCacheModel.updateTime);
            cv.put("uploadTime", fileCacheModel.uploadTime);
            cv.put("digest", fileCacheModel.digest);
            cv.put("fileEtag", fileCacheModel.fileEtag);
            cv.put("fileVersion", fileCacheModel.fileVersion);
            cv.put("remoteFullpath", fileCacheModel.remoteFullpath);
            id = UserDBUtils.insert(context, "HiCloudSdkFileCache", cv);
        } catch (Exception e) {
            Logger.e(TAG, "insertFolderViewFileCache insert Exception.", e);
            id = 0;
        }
        return id;
    }

    /**
     * 插入或更新一条FolderViewFileCacheModel到HiCloudSdkFileCache中
     */
    public static long insertOrUpdate(Context context, FolderViewFileCacheModel fileCacheModel) {
        // Uses the same -1 and 0 convention as insert. A null or empty contentID counts as not
        // existing, so such a model is always inserted.
        long id = -1;
        if (fileCacheModel == null) {
            return id;
        }
        try {
            if (null == McsConfig.get("user_account")) {
                return 0;
            }
            if (isExists(context, fileCacheModel.contentID)) {
                id = update(context, fileCacheModel);
            } else {
                id = insert(context, fileCacheModel);
            }
        } catch (Exception e) {
            Logger.e(TAG, "insertFolderViewFileCache insert Exception.", e);
            id = 0;
        }
        return id;
    }

    /**
     * 根据ContentID从HiCloudSdkFileCache中检查是否存在
     */
    private static boolean isExists(Context context, String contentID) {
        // Any failed query, whether a null cursor or an exception, is reported as not existing,
        // which sends insertOrUpdate down the insert path.
        if (TextUtils.isEmpty(contentID)) {
            return false;
        }
        Cursor c = null;
        try {
            c = UserDBUtils.query(context, "HiCloudSdkFileCache", null, "contentID =?", new String[]{
                    contentID
            }, null, null, null);
            if (c == null) {
                return false;
            }
            if (c.getCount() <= 0) {
                return false;
            }
        } catch (Exception e) {
            Logger.e(TAG, "querySingleFolderViewFolderCache query Exception.", e);
            return false;
        } finally {
            // Closes the cursor on every path, including the early returns above.
            if (c != null) {
                c.close();
            }
        }
        return true;
    }

    /**
     * 根据ContentID从HiCloudSdkFileCache中删除一条FolderViewFileCacheModel
     */
    public static int deleteSingle(Context context, String contentID) {
        // Returns -1 for a null contentID, and also when the delete throws, because count is not
        // reassigned in the catch.
        int count = -1;
        if (contentID == null) {
            return count;
        }
        try {
            count = UserDBUtils.delete(context, "HiCloudSdkFileCache", "contentID =?", new String[]{
                    contentID
            });
        } catch (Exception e) {
            Logger.e(TAG, "deleteSingleFolderViewFileCache delete Exception.", e);
        }
        return count;
    }

    /**
     * 从HiCloudSdkFileCache中批量删除一组FolderViewFileCacheModel
     */
    public static void deleteBatch(Context context, List<FolderViewFileCacheModel> fileCacheModels) {
        // Deletes one row per model and discards each result; a null list does nothing.
        if (fileCacheModels != null) {
            for (FolderViewFileCacheModel item : fileCacheModels) {
                deleteSingle(context, item.contentID);
            }
        }
    }

    /**
     * 从HiCloudSdkFileCache中根据parentCatalogID删除对应项
     */
    public static int delete(Context context, String parentCatalogID) {
        // Removes every cached file of one folder. A result of -1 means a null ID or a failed
        // delete.
        int count = -1;
        if (parentCatalogID == null) {
            return count;
        }
        try {
            count = UserDBUtils.delete(context, "HiCloudSdkFileCache", "parentCatalogID =?", new String[]{
                    parentCatalogID
            });
        } catch (Exception e) {
            Logger.e(TAG, "deleteSingleFolderViewFileCache delete Exception.", e);
        }
        return count;
    }

    /**
     * 删除HiCloudSdkFileCache表所有项
     */
    public static int deleteAll(Context context) {
        int count = -1;
        try {
            // No selection is passed, so the delete is not limited to any folder or content item.
            count = UserDBUtils.delete(context, "HiCloudSdkFileCache", null, null);
        } catch (Exception e) {
            Logger.e(TAG, "deleteAllFolderViewFileCache delete Exception.", e);
        }
        return count;
    }

    /**
     * 更新HiCloudSdkFileCache
     */
    public static int update(Context context, FolderViewFileCacheModel fileCacheModel) {
        // Only non-empty string fields are written, so a model carrying just the changed values
        // leaves the other columns as they were. contentSize and contentType are always written,
        // so the model's values replace the stored ones even when they are zero.
        int count = -1;
        if (fileCacheModel == null) {
            return count;
        }
        try {
            ContentValues cv = new ContentValues();
            if (!TextUtils.isEmpty(fileCacheModel.contentID)) {
                cv.put("contentID", fileCacheModel.contentID);
            }
            if (!TextUtils.isEmpty(fileCacheModel.parentCatalogID)) {
                cv.put("parentCatalogID", fileCacheModel.parentCatalogID);
            }
            if (!TextUtils.isEmpty(fileCacheModel.contentName)) {
                cv.put("contentName", fileCacheModel.contentName);
            }
            if (!TextUtils.isEmpty(fileCacheModel.contentSort)) {
                cv.put("contentSort", fileCacheModel.contentSort);
            }
            cv.put("contentSize", fileCacheModel.contentSize);
            cv.put("contentType", fileCacheModel.contentType);
            if (!TextUtils.isEmpty(fileCacheModel.thumbnailURL)) {
                cv.put("thumbnailURL", fileCacheModel.thumbnailURL);
            }
            if (!TextUtils.isEmpty(fileCacheModel.bigthumbnailURL)) {
                cv.put("Reserver1", fileCacheModel.bigthumbnailURL);
            }
            if (!TextUtils.isEmpty(fileCacheModel.updateTime)) {
                cv.put("updateTime", fileCacheModel.updateTime);
            }
            if (!TextUtils.isEmpty(fileCacheModel.uploadTime)) {
                cv.put("uploadTime", fileCacheModel.uploadTime);
            }
            if (!TextUtils.isEmpty(fileCacheModel.digest)) {
                cv.put("digest", fileCacheModel.digest);
            }
            if (!TextUtils.isEmpty(fileCacheModel.fileEtag)) {
                cv.put("fileEtag", fileCacheModel.fileEtag);
            }
            if (!TextUtils.isEmpty(fileCacheModel.fileVersion)) {
                cv.put("fileVersion", fileCacheModel.fileVersion);
            }
            if (!TextUtils.isEmpty(fileCacheModel.remoteFullpath)) {
                cv.put("remoteFullpath", fileCacheModel.remoteFullpath);
            }
            count = UserDBUtils.update(context, "HiCloudSdkFileCache", cv, "contentID =?", new String[]{
                    fileCacheModel.contentID
            });
        } catch (Exception e) {
            Logger.e(TAG, "updateFolderViewFileCache update Exception.", e);
        }
        return count;
    }

    /**
     * 由Cursor当前行构造FolderViewFileCacheModel
     */
    private static FolderViewFileCacheModel cursorToModel(Cursor c) {
        // The cursor must already sit on a row. Columns are looked up by name, so the query must
        // return all columns, as the null projection in the callers does.
        FolderViewFileCacheModel model = new FolderViewFileCacheModel();
        model.contentID = c.getString(c.getColumnIndex("contentID"));
        model.parentCatalogID = c.getString(c.getColumnIndex("parentCatalogID"));
        model.contentName = c.getString(c.getColumnIndex("contentName"));
        model.contentSort = c.getString(c.getColumnIndex("contentSort"));
        model.contentSize = c.getInt(c.getColumnIndex("contentSize"));
        model.contentType = c.getInt(c.getColumnIndex("contentType"));
        model.thumbnailURL = c.getString(c.getColumnIndex("thumbnailURL"));
        model.bigthumbnailURL = c.getString(c.getColumnIndex("Reserver1"));
        model.updateTime = c.getString(c.getColumnIndex("updateTime"));
        model.uploadTime = c.getString(c.getColumnIndex("uploadTime"));
        model.digest = c.getString(c.getColumnIndex("digest"));
        model.fileEtag = c.getString(c.getColumnIndex("fileEtag"));
        model.fileVersion = c.getString(c.getColumnIndex("fileVersion"));
        model.remoteFullpath = c.getString(c.getColumnIndex("remoteFullpath"));
        return model;
    }

    /**
     * Loads all cached files of one folder in the requested order. Name orders sort by
     * contentSort, create-date orders by uploadTime and update-date orders by updateTime.
     */
    public static List<FolderViewFileCacheModel> queryAllFileModel(Context context, String parentCatalogID, McsFileNode.Order order) {
        List<FolderViewFileCacheModel> models = new ArrayList<FolderViewFileCacheModel>();
        Cursor c = null;
        // Null, or any order not listed below such as a phototime order, keeps the default
        // ascending sort on contentSort.
        String myOrderBy = "contentSort asc ";
        if (order != null) {
            switch (order) {
                case name:
                    myOrderBy = "contentSort asc ";
                    break;
                case name_revers:
                    myOrderBy = "contentSort desc ";
                    break;
                case createdate:
                    myOrderBy = "uploadTime asc ";
                    break;
                case createdate_revers:
                    myOrderBy = "uploadTime desc ";
                    break;
                case updatedate:
                    myOrderBy = "updateTime asc ";
                    break;
                case updatedate_revers:
                    myOrderBy = "updateTime desc ";
                    break;
            }
        }
        try {
            c = UserDBUtils.query(context, "HiCloudSdkFileCache", null, "parentCatalogID =?", new String[]{
                    parentCatalogID
            }, null, null, myOrderBy);
            // No matching rows gives an empty list, never null. An exception part-way through
            // returns the rows collected before it.
            if (c == null || c.getCount() <= 0) {
                return models;
            }
            c.moveToFirst();
            while (!c.isAfterLast()) {
                FolderViewFileCacheModel item = cursorToModel(c);
                models.add(item);
                c.moveToNext();
            }
        } catch (Exception e) {
            Logger.e(TAG, "queryAllFolderViewFileCache query Exception.", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return models;
    }

    /**
     * Paged form of queryAllFileModel: index is the number of rows to skip and size the most rows
     * to return.
     */
    public static List<FolderViewFileCacheModel> queryByIndex(Context context, String parentCatalogID, int index, int size, McsFileNode.Order order) {
        // Invalid arguments return null, while a valid query with no rows returns an empty list,
        // so callers must handle both cases.
        if (context == null || index < 0 || size < 0
                || parentCatalogID == null) {
            return null;
        }

        List<FolderViewFileCacheModel> models = new ArrayList<FolderViewFileCacheModel>();
        Cursor c = null;
        // Same order mapping as queryAllFileModel. Each clause ends in a space so the limit can be
        // appended.
        String myOrderBy = "contentSort asc ";
        if (order != null) {
            switch (order) {
                case name:
                    myOrderBy = "contentSort asc ";
                    break;
                case name_revers:
                    myOrderBy = "contentSort desc ";
                    break;
                case createdate:
                    myOrderBy = "uploadTime asc ";
                    break;
                case createdate_revers:
                    myOrderBy = "uploadTime desc ";
                    break;
                case updatedate:
                    myOrderBy = "updateTime asc ";
                    break;
                case updatedate_revers:
                    myOrderBy = "updateTime desc ";
                    break;
            }
        }
        // Appends an offset-and-count limit to the order clause. Example: index 20 and size 10
        // with no order give "contentSort asc limit 20 , 10", which skips 20 rows and returns at
        // most 10.
        myOrderBy += "limit " + String.valueOf(index) + " , " + String.valueOf(size);
        try {
            c = UserDBUtils.query(context, "HiCloudSdkFileCache", null, "parentCatalogID =?", new String[]{
                    parentCatalogID
            }, null, null, myOrderBy);
            if (c == null || c.getCount() <= 0) {
                return models;
            }
            c.moveToFirst();
            while (!c.isAfterLast()) {
                FolderViewFileCacheModel item = cursorToModel(c);
                models.add(item);
                c.moveToNext();
            }
        } catch (Exception e) {
            Logger.e(TAG, "queryAllFolderViewFileCache query Exception.", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return models;
    }

    /**
     * 根据ParentCatalogID查询目录下文件总数
     */
    public static int totalNumOfCatalog(Context context, String parentCatalogID) {
        // Counts rows with a raw SQL count instead of loading them. A null cursor, an empty result
        // or an exception leaves the count at 0.
        String sql = "select count(*) from HiCloudSdkFileCache where parentCatalogID = ? ";
        String[] selectArg = new String[]{parentCatalogID};
        int num = 0;
        Cursor cursor = null;
        try {
            cursor = UserDBUtils.query(context, sql, selectArg);
            if (cursor != null && cursor.moveToFirst()) {
                num = cursor.getInt(0);
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }finally {
            closeCursor(cursor);
        }
        return num;
    }

    /**
     * 根据ContentID从HiCloudSdkFileCache中查找数据
     */
    public static FolderViewFileCacheModel queryByContentId(Context context, String contentID) {
        if (contentID == null) {
            return null;
        }
        FolderViewFileCacheModel model = null;
        Cursor c = null;
        try {
            c = UserDBUtils.query(context, "HiCloudSdkFileCache", null, "contentID =?", new String[]{
                    contentID
            }, null, null, null);
            // If several rows share the contentID, the loop keeps the last one read. No match
            // returns null.
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    model = cursorToModel(c);
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "querySingleFolderViewFileCache query Exception.", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return model;
    }

    /**
     * 根据RemotePath从HiCloudSdkFileCache中查找数据
     */
    public static FolderViewFileCacheModel queryByRemotePath(Context context, String remoteFilePath) {
        if (remoteFilePath == null) {
            return null;
        }
        // The model starts non-null but is set to null when nothing matches or the query fails, so
        // null always means not found.
        FolderViewFileCacheModel model = new FolderViewFileCacheModel();
        Cursor c = null;
        try {
            // Both sides are upper-cased, so the path match ignores letter case. For example,
            // "/Docs/A.txt" finds a row stored as "/docs/a.TXT".
            c = UserDBUtils.query(context, "HiCloudSdkFileCache", null, "upper(remoteFullpath) = " + "upper(?)",
                    new String[]{remoteFilePath}, null, null, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                // As in queryByContentId, the last matching row wins.
                while (!c.isAfterLast()) {
                    model = cursorToModel(c);
                    c.moveToNext();
                }
            } else {
                model = null;
            }
        } catch (Exception e) {
            Logger.e(TAG, "queryByTypeFolderViewFileCache query Exception.", e);
            model = null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return model;
    }

    /**
     * Closes the cursor only if it is non-null; used by totalNumOfCatalog.
     */
    private static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

}
