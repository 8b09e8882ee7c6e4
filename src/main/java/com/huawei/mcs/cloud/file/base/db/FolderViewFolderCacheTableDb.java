/*
 * Caches folder records for a folder view in the HiCloudSdkFolderCache table, one row per
 * catalogID, linked into a tree through parentCatalogID, with every read and write going through
 * UserDBUtils. Writes build ContentValues from a FolderViewFolderCacheModel, and insertOrUpdate
 * picks insert or update by first checking whether a row with the model's catalogID exists. Reads
 * turn cursor rows into models with cursorToFolderViewFolderCache, and the list queries select the
 * children of one parent, sorted and optionally paged by appending a LIMIT clause to the order
 * string. Deleting a folder subtree walks the tree depth first and also clears file cache entries
 * through FolderViewFileCacheTableDb. Each direct UserDBUtils call sits in a try block that logs
 * the exception and returns a fallback value (0, -1, null or an empty list) instead of throwing.
 */
package com.huawei.mcs.cloud.file.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.database.UserDBUtils;
import com.huawei.mcs.cloud.file.base.db.model.FolderViewFolderCacheModel;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class FolderViewFolderCacheTableDb {
    public static final String TAG = "FolderViewFolderCacheTableDb";

    public FolderViewFolderCacheTableDb() {
    }

    /**
     * Writes every model column as a new row, null strings included. Returns the value from
     * UserDBUtils.insert, -1 when the model is null, and 0 when McsConfig has no "user_account"
     * value or the insert throws, so 0 means nothing was written.
     */
    public static long insert(Context context, FolderViewFolderCacheModel model) {
        long insertId = 0;
        ContentValues values;
        if (model != null) {
            try {
                // The account check comes before any values are built, so without a configured
                // account the table is never touched.
                if( McsConfig.get( "user_account" ) == null){
                    return insertId;
                }
                values = new ContentValues();
                values.put( "catalogID", model.catalogID );
                values.put( "parentCatalogID", model.parentCatalogID );
                values.put( "sysFlag", model.sysFlag );
                values.put( "catalogName", model.catalogName );
                values.put( "catalogSort", model.catalogSort );
                values.put( "catalogType", model.catalogType );
                values.put( "updateTime", model.updateTime );
                values.put( "createTime", model.createTime );
                values.put( "catalogLevel", model.catalogLevel );
                values.put( "dirEtag", model.dirEtag );
                values.put( "syncToken", model.syncToken );
                values.put( "localUpdateTime", model.localUpdateTime );
                values.put( "dirEtagOld", model.dirEtagOld );
                values.put( "remoteFullpath", model.remoteFullpath );
                insertId = UserDBUtils.insert( context, "HiCloudSdkFolderCache", values );
            } catch (Exception expection) {
                insertId = 0;
                Logger.e( TAG, "insertFolderViewFolderCache insert Exception.", expection );
            }
        } else {
            insertId = -1;
        }

        return insertId;
    }

    /**
     * Returns -1 for a null model and 0 when no account is configured or an exception escapes.
     * Otherwise it returns either the update result (rows changed, widened to long) or the insert
     * result, so the meaning of the number depends on which path was taken.
     */
    public static long insertOrUpdate(Context context, FolderViewFolderCacheModel model) {
        long insertId = 0;

        try {
            if (model == null) {
                return -1;
            }
            if( McsConfig.get( "user_account" ) == null){
                return insertId;
            }

            // isExists gives false for an empty or null catalogID, so such a model always goes
            // through insert rather than update.
            if (isExists( context, model.catalogID )) {
                return FolderViewFolderCacheTableDb.update( context, model );
            } else {
                return FolderViewFolderCacheTableDb.insert( context, model );
            }
        } catch (Exception expection) {
            insertId = 0;
            Logger.e( TAG, "insertFolderViewFolderCache insert Exception.", expection );
        }

        return insertId;
    }

    /*
     * 根据catalogid删除文件目录缓存
     */
    public static int deleteByCatalogId(Context context, String catalogID) {
        // Removes only the folder's own row; its child folder rows and cached files stay. Returns
        // the deleted row count from UserDBUtils.delete, or -1 for a null ID or an exception.
        int resultNum = -1;
        if (null == catalogID)
            return resultNum;
        try {
            resultNum = UserDBUtils.delete( context, "HiCloudSdkFolderCache", "catalogID =?",
                    new String[]{catalogID} );
        } catch (Exception expection) {
            Logger.e( TAG, "deleteSingleFolderViewFolderCache delete Exception.", expection );
        }

        return resultNum;
    }

    /*
     * 根据catalogid删除文件目录及子文件缓存
     */
    public static int deleteAllByCatalogId(Context context, String catalogID) {
        // A null ID returns -1 without touching the database.
        if (null == catalogID)
            return -1;
        try {
            // Cached files of this folder go first, then each child folder's subtree through
            // recursion, and the folder row last. Example: for A with child B, which has child C,
            // the order is files of A, files of B, files of C, row C, row B, row A.
            FolderViewFileCacheTableDb.delete( context, catalogID );

            List<FolderViewFolderCacheModel> catalogLists = null;
            // queryByParentCatalogId returns null only when the context is null, so this check
            // just skips the recursion in that case; an empty list also means no recursion.
            catalogLists = FolderViewFolderCacheTableDb.queryByParentCatalogId( context, catalogID );
            if (null != catalogLists) {
                for (FolderViewFolderCacheModel folderViewFolderCacheModel : catalogLists) {
                    if (null != folderViewFolderCacheModel.catalogID) {
                        deleteAllByCatalogId( context, folderViewFolderCacheModel.catalogID );
                    }
                }
            }

            FolderViewFolderCacheTableDb.deleteByCatalogId( context, catalogID );
        } catch (Exception expection) {
            Logger.e( TAG, "deleteSingleFolderViewFolderCache delete Exception.", expection );
        }
        // The result is -1 on every path, whether or not rows were deleted.
        return -1;
    }

    /*
     * 根据parentCatalogId删除子catalog缓存
     */
    public static int deleteByParentCID(Context context, String parentCatalogId) {
        // Deletes only the direct child rows of the parent; grandchild rows and file cache entries
        // are left in place. Returns the deleted row count, or -1 for a null ID or an exception.
        int resultNum = -1;
        if (null == parentCatalogId)
            return resultNum;
        try {
            resultNum = UserDBUtils.delete( context, "HiCloudSdkFolderCache", "parentCatalogID =?",
                    new String[]{parentCatalogId} );
        } catch (Exception expection) {
            Logger.e( TAG, "deleteSingleFolderViewFolderCache delete Exception.", expection );
        }

        return resultNum;
    }

    /*
     * 批量删除
     */
    public static void deleteBatch(Context context, List<FolderViewFolderCacheModel> models) {
        // A null list returns at once; each model then goes through the recursive subtree delete,
        // and a model whose catalogID is null is ignored by the null check in
        // deleteAllByCatalogId.
        if (null == models)
            return;
        for (FolderViewFolderCacheModel folderViewFolderCacheModel : models) {
            FolderViewFolderCacheTableDb.deleteAllByCatalogId( context, folderViewFolderCacheModel.catalogID );
        }
    }

    public static int deleteBySysFlag(Context context, int sysFlag) {
        // The int flag is bound as a string argument, e.g. 1 becomes "1". Returns the deleted row
        // count, or -1 on an exception.
        int resultNum = -1;
        try {
            resultNum = UserDBUtils.delete( context, "HiCloudSdkFolderCache", "sysFlag =?",
                    new String[]{String.valueOf( sysFlag )} );
        } catch (Exception expection) {
            Logger.e( TAG, "deleteSingleFolderViewFolderCache delete Exception.", expection );
        }

        return resultNum;
    }

    public static int update(Context context, FolderViewFolderCacheModel model) {
        // Only non-empty string fields are written, so a null or empty string in the model leaves
        // the stored column as it is, while sysFlag, catalogType and catalogLevel are always
        // written because ints have no empty state. The row is matched by model.catalogID; the
        // result is the number of rows changed, or -1 for a null model or an exception.
        int resultNum = -1;
        if (model != null) {
            try {
                ContentValues values = new ContentValues();
                if (!TextUtils.isEmpty( model.catalogID )) {
                    values.put( "catalogID", model.catalogID );
                }
                if (!TextUtils.isEmpty( model.parentCatalogID )) {
                    values.put( "parentCatalogID", model.parentCatalogID );
                }
                values.put( "sysFlag", model.sysFlag );
                if (!TextUtils.isEmpty( model.catalogName )) {
                    values.put( "catalogName", model.catalogName );
                }
                if (!TextUtils.isEmpty( model.catalogSort )) {
                    values.put( "catalogSort", model.catalogSort );
                }
                values.put( "catalogType", model.catalogType );
                if (!TextUtils.isEmpty( model.updateTime )) {
                    values.put( "updateTime", model.updateTime );
                }
                if (!TextUtils.isEmpty( model.createTime )) {
                    values.put( "createTime", model.createTime );
                }
                values.put( "catalogLevel", model.catalogLevel );
                if (!TextUtils.isEmpty( model.dirEtag )) {
                    values.put( "dirEtag", model.dirEtag );
                }
                if (!TextUtils.isEmpty( model.syncToken )) {
                    values.put( "syncToken", model.syncToken );
                }
                if (!TextUtils.isEmpty( model.localUpdateTime )) {
                    values.put( "localUpdateTime", model.localUpdateTime );
                }
                if (!TextUtils.isEmpty( model.dirEtagOld )) {
                    values.put( "dirEtagOld", model.dirEtagOld );
                }
                if (!TextUtils.isEmpty( model.remoteFullpath )) {
                    values.put( "remoteFullpath", model.remoteFullpath );
                }
                resultNum = UserDBUtils.update( context, "HiCloudSdkFolderCache", values, "catalogID =?",
                        new String[]{model.catalogID} );
            } catch (Exception expection) {
                Logger.e( TAG, "updateFolderViewFolderCache update Exception.", expection );
            }
        }
        return resultNum;
    }

    public static int updateLocalUpdateTime(Context context, String catalogId, String localUpdateTime) {
        // catalogID is written back with the same value it is matched on, so only localUpdateTime
        // really changes. Returns rows changed, or -1 when either argument is null or the update
        // throws.
        int resultNum = -1;
        if (localUpdateTime == null || catalogId == null)
            return resultNum;
        try {
            ContentValues values = new ContentValues();
            values.put( "catalogID", catalogId );
            values.put( "localUpdateTime", localUpdateTime );
            resultNum = UserDBUtils.update( context, "HiCloudSdkFolderCache", values, "catalogID =?",
                    new String[]{catalogId} );
        } catch (Exception expection) {
            Logger.e( TAG, "updateLocalUpdateTime update Exception.", expection );
        }

        return resultNum;
    }

    public static int updateSyncToken(Context context, String catalogId, String syncToken) {
        // Same pattern as updateLocalUpdateTime, but for syncToken of the one row matched by
        // catalogID; -1 for null arguments or an exception.
        int resultNum = -1;
        if (syncToken == null || catalogId == null)
            return resultNum;
        try {
            ContentValues values = new ContentValues();
            values.put( "catalogID", catalogId );
            values.put( "syncToken", syncToken );
            resultNum = UserDBUtils.update( context, "HiCloudSdkFolderCache", values, "catalogID =?",
                    new String[]{catalogId} );
        } catch (Exception expection) {
            Logger.e( TAG, "updateLocalUpdateTime update Exception.", expection );
        }

        return resultNum;
    }
    
    public static int updateRemotePath(Context context, String catalogId, String remotePath) {
        // Same pattern for remoteFullpath, the column that queryByRemoteFilePath searches; -1 for
        // null arguments or an exception.
        int resultNum = -1;
        if (remotePath == null || catalogId == null)
            return resultNum;
        
        try {
            ContentValues values = new ContentValues();
            values.put( "catalogID", catalogId );
            values.put( "remoteFullpath", remotePath );
            resultNum = UserDBUtils.update( context, "HiCloudSdkFolderCache", values, "catalogID =?",
                    new String[]{catalogId} );
        } catch (Exception expection) {
            Logger.e( TAG, "updateLocalUpdateTime update Exception.", expection );
        }

        return resultNum;
    }

    public static int updateAllSyncToken(Context context, String syncToken) {
        // A null selection and null arguments make the update apply to every row in the table.
        // Returns rows changed, or -1 for a null token or an exception.
        int resultNum = -1;
        if (syncToken == null)
            return resultNum;
        try {
            ContentValues values = new ContentValues();
            values.put( "syncToken", syncToken );
            resultNum = UserDBUtils.update( context, "HiCloudSdkFolderCache", values, null, null );
        } catch (Exception expection) {
            Logger.e( TAG, "updateAllSyncToken update Exception.", expection );
        }
        return resultNum;
    }

    public static int updateAllLocalUpdateTime(Context context, String localUpdateTime) {
        // Like updateAllSyncToken, applies to every row; returns rows changed or -1.
        int resultNum = -1;
        if (localUpdateTime == null)
            return resultNum;
        try {
            ContentValues values = new ContentValues();
            values.put( "localUpdateTime", localUpdateTime );
            resultNum = UserDBUtils.update( context, "HiCloudSdkFolderCache", values, null, null );
        } catch (Exception expection) {
            Logger.e( TAG, "updateLocalUpdateTime update Exception.", expection );
        }

        return resultNum;
    }

    /**
     * init folder view table
     *
     * @param context
     */
    public static void initFolderCacheTable(Context context) {
        // With a null context it only logs; otherwise it sets syncToken and localUpdateTime to "0"
        // in every row. The two calls touch different columns, so their order does not matter.
        if (context == null) {
            Logger.e( TAG, "initFolderCacheTable context is null" );
            return;
        }
        FolderViewFolderCacheTableDb.updateAllSyncToken( context, "0" );
        FolderViewFolderCacheTableDb.updateAllLocalUpdateTime( context, "0" );
    }

    /*
     * 根据catalogid查询文件
     */
    public static FolderViewFolderCacheModel queryByCatalogId(Context context, String catalogID) {
        // Returns null for a null context, an empty ID, no matching row or an exception; otherwise
        // the model built from the first matching row. The cursor is closed in finally on every
        // path.
        Cursor cursor = null;
        if( context == null ){
            return null;
        }
        if (TextUtils.isEmpty( catalogID ))
            return null;
        FolderViewFolderCacheModel folderViewFolderCacheModel = null;
        try {
            cursor = UserDBUtils.query( context, "HiCloudSdkFolderCache", null, "catalogID =?",
                    new String[]{catalogID}, null, null, null );
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                folderViewFolderCacheModel = cursorToFolderViewFolderCache( cursor );
            }

        } catch (Exception expection) {
            Logger.e( TAG, "querySingleFolderViewFolderCache query Exception.", expection );
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return folderViewFolderCacheModel;
    }

    /*
     * 根据remoteFilePath查询文件（不区分大小写）
     * 
     * @param context
     * 
     * @param remoteFilePath 文件在服务器的位置
     */
    public static FolderViewFolderCacheModel queryByRemoteFilePath(Context context, String remoteFilePath) {
        // upper() on both the column and the bound value makes the match case-insensitive, e.g.
        // "/Photos/A" matches a stored "/photos/a". Only the first matching row is returned, and
        // empty input or no match gives null.
        Cursor cursor = null;
        if( context == null ){
            return null;
        }
        if (TextUtils.isEmpty( remoteFilePath ))
            return null;
        FolderViewFolderCacheModel folderViewFolderCacheModel = null;
        try {
            cursor = UserDBUtils.query( context, "HiCloudSdkFolderCache", null,
                    "upper(remoteFullpath) = upper(?)", new String[]{remoteFilePath}, null, null, null, null );
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                folderViewFolderCacheModel = cursorToFolderViewFolderCache( cursor );
            }

        } catch (Exception expection) {
            Logger.e( TAG, "querySingleFolderViewFolderCache query Exception.", expection );
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return folderViewFolderCacheModel;
    }

    /*
     * 根据parentCatalog Id查询子文件夹
     */
    public static List<FolderViewFolderCacheModel> queryByParentCatalogId(Context context, String parentCatalogId) {
        // Passing index 0 and indexOffset 0 skips the paging branch of queryByIndex, so every
        // direct child is returned, sorted by sysFlag then catalogName ascending. Null comes back
        // only for a null context or parent ID.
        return FolderViewFolderCacheTableDb.queryByIndex( context, parentCatalogId, 0, 0 );
    }

    /**
     * True only when at least one row has this catalogID; an empty ID, a null cursor or an
     * exception all give false.
     */
    private static boolean isExists(Context context, String catalogId) {
        Cursor cursor = null;
        if (TextUtils.isEmpty( catalogId )) {
            return false;
        }
        try {
            cursor = UserDBUtils.query( context, "HiCloudSdkFolderCache", null, "catalogID =?",
                    new String[]{catalogId}, null, null, null );
            if (cursor == null) return false;
            if (cursor.getCount() > 0) {
                return true;
            }

        } catch (Exception expection) {
            Logger.e( TAG, "querySingleFolderViewFolderCache query Exception.", expection );
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /*
     * 根据catalog Id查询子文件夹，按指定范围查询
     */
    public static List<FolderViewFolderCacheModel> queryByIndex(Context context, String parentCatalogId, int index,
            int indexOffset) {
        Cursor cursor = null;
        // Returns null for a null context or parent ID or a negative index or offset; otherwise a
        // list, which is empty when no rows match or the query throws.
        if (null == context || null == parentCatalogId || index < 0 || indexOffset < 0) {
            Logger.e( TAG, "context or parentCatalogID == null" );
            return null;
        }
        List<FolderViewFolderCacheModel> folderViewFolderCacheModels = null;

        folderViewFolderCacheModels = new ArrayList<FolderViewFolderCacheModel>();

        StringBuilder orderBy = new StringBuilder();
        orderBy.append( "sysFlag asc, catalogName asc" );
        // 只有 indexOffset 大于 1 时才分页，否则查询全部
        if (index >= 0 && indexOffset > 1) {
            // The page clause is carried inside the order string so it follows the sort columns.
            // Example: index 20 and indexOffset 10 give "sysFlag asc, catalogName asc limit 10
            // offset 20", rows 21 to 30 of the sorted children.
            orderBy.append( " limit " ).append( String.valueOf( indexOffset ) );
            orderBy.append( " offset " ).append( String.valueOf( index ) );
        }
        String orderStr = orderBy.toString();
        try {

            cursor = UserDBUtils.query( context, "HiCloudSdkFolderCache", null, "parentCatalogID =?",
                    new String[]{parentCatalogId}, null, null, orderStr );
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Each row is converted in cursor order, so the list keeps the SQL sort.
                while (!cursor.isAfterLast()) {
                    FolderViewFolderCacheModel folderViewFolderCacheModel = cursorToFolderViewFolderCache( cursor );
                    folderViewFolderCacheModels.add( folderViewFolderCacheModel );
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception expection) {
            Logger.e( TAG, "querySingleFolderViewFolderCache query Exception.", expection );
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return folderViewFolderCacheModels;
    }

    /**
     * Reads the row the cursor currently points at without moving it, so callers must position it
     * first with moveToFirst or a loop. Columns are found by name, which works because every
     * caller queries with a null projection and so gets all columns.
     */
    private static FolderViewFolderCacheModel cursorToFolderViewFolderCache(Cursor cursor) {
        FolderViewFolderCacheModel model = new FolderViewFolderCacheModel();
        model.catalogID = cursor.getString( cursor.getColumnIndex( "catalogID" ) );
        model.parentCatalogID = cursor.getString( cursor.getColumnIndex( "parentCatalogID" ) );
        model.sysFlag = cursor.getInt( cursor.getColumnIndex( "sysFlag" ) );
        model.catalogName = cursor.getString( cursor.getColumnIndex( "catalogName" ) );
        model.catalogSort = cursor.getString( cursor.getColumnIndex( "catalogSort" ) );
        model.catalogType = cursor.getInt( cursor.getColumnIndex( "catalogType" ) );
        model.updateTime = cursor.getString( cursor.getColumnIndex( "updateTime" ) );
        model.createTime = cursor.getString( cursor.getColumnIndex( "createTime" ) );
        model.catalogLevel = cursor.getInt( cursor.getColumnIndex( "catalogLevel" ) );
        model.dirEtag = cursor.getString( cursor.getColumnIndex( "dirEtag" ) );
        model.syncToken = cursor.getString( cursor.getColumnIndex( "syncToken" ) );
        model.localUpdateTime = cursor.getString( cursor.getColumnIndex( "localUpdateTime" ) );
        model.dirEtagOld = cursor.getString( cursor.getColumnIndex( "dirEtagOld" ) );
        model.remoteFullpath = cursor.getString( cursor.getColumnIndex( "remoteFullpath" ) );
        return model;
    }

    /**
     * 根据parentCatalogId查询这个节点下所有的子目录个数
     * 
     * @param context
     * @param parentCatalogId
     *            要查询的父目录Id
     * @return 返回子目录的个数
     */
    public static int totalNumOfCatalog(Context context, String parentCatalogId) {
        // Counts with count(*) instead of loading rows, and counts only direct children. Returns 0
        // when there are none, when the cursor is null or empty, or when the query throws.
        final String sql = "select count(*) from HiCloudSdkFolderCache where parentCatalogID = ? ";
        String[] selectArg = new String[1];
        selectArg[0] = parentCatalogId;
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = UserDBUtils.query( context, sql, selectArg );
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt( 0 );
            }
        } catch (Exception e) {
            Logger.e( TAG, e.toString() );
        } finally {
            closeCursor( cursor );
        }
        return count;
    }

    private static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    public static List<FolderViewFolderCacheModel> queryByIndex(Context context, String parentCatalogId, int start,
            int count, McsFileNode.Order fileOrder) {
        Cursor cursor = null;

        // Unlike the other overload, count must be at least 1, paging always applies, and rows
        // with a higher sysFlag come first.
        if (null == context || null == parentCatalogId || start < 0 || count <= 0) {
            Logger.e( TAG, "queryByIndex, context or parentCatalogID == null" );
            return null;
        }

        List<FolderViewFolderCacheModel> folderViewFolderCacheModels = new ArrayList<FolderViewFolderCacheModel>();

        String orderBy = "";
        // A null or unlisted order falls back to name ascending; sysFlag desc always leads, so
        // rows are grouped by flag before the chosen key.
        if( null != fileOrder){
            switch (fileOrder) {
            case name:
                orderBy = "sysFlag desc, catalogName asc ";
                break;
            case name_revers:
                orderBy = "sysFlag desc, catalogName desc ";
                break;
            case createdate:
                orderBy = "sysFlag desc, createTime asc ";
                break;
            case createdate_revers:
                orderBy = "sysFlag desc, createTime desc ";
                break;
            case updatedate:
                orderBy = "sysFlag desc, updateTime asc ";
                break;
            case updatedate_revers:
                orderBy = "sysFlag desc, updateTime desc ";
                break;
            default:
                orderBy = "sysFlag desc, catalogName asc ";
            }
        }else{
            orderBy = "sysFlag desc, catalogName asc ";
        }
        // SQLite reads "limit a , b" as skip a rows and return at most b. Example: start 40 and
        // count 20 give "... limit 40 , 20", rows 41 to 60. The trailing space in every order
        // string keeps the sort keyword apart from "limit".
        orderBy += "limit " + String.valueOf( start ) + " , " + String.valueOf( count);

        try {

            cursor = UserDBUtils.query( context, "HiCloudSdkFolderCache", null, "parentCatalogID =?",
                    new String[]{parentCatalogId}, null, null, orderBy );
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    FolderViewFolderCacheModel folderViewFolderCacheModel = cursorToFolderViewFolderCache( cursor );
                    folderViewFolderCacheModels.add( folderViewFolderCacheModel );
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception expection) {
            Logger.e( TAG, "queryByIndex query Exception.", expection );
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return folderViewFolderCacheModels;
    } 
    
    /*
     * 根据parentCatalogId查询
     */
    public static List<FolderViewFolderCacheModel> queryAllFolderModel(Context context, String parentCatalogId, McsFileNode.Order fileOrder) {
        
        // The list is created before anything else and returned on every path, so the result is
        // never null; an exception leaves it empty.
        List<FolderViewFolderCacheModel> folderViewFolderCacheModels = new ArrayList<FolderViewFolderCacheModel>();
        Cursor cursor = null;
        String orderBy = "";
        // Same ordering rules as the paged queryByIndex, but no LIMIT is added, so every direct
        // child of the parent is returned.
        if( null != fileOrder){
            switch (fileOrder) {
            case name:
                orderBy = "sysFlag desc, catalogName asc ";
                break;
            case name_revers:
                orderBy = "sysFlag desc, catalogName desc ";
                break;
            case createdate:
                orderBy = "sysFlag desc, createTime asc ";
                break;
            case createdate_revers:
                orderBy = "sysFlag desc, createTime desc ";
                break;
            case updatedate:
                orderBy = "sysFlag desc, updateTime asc ";
                break;
            case updatedate_revers:
                orderBy = "sysFlag desc, updateTime desc ";
                break;
            default:
                orderBy = "sysFlag desc, catalogName asc ";
            }
        }else{
            orderBy = "sysFlag desc, catalogName asc ";
        }        
        
        try {
            
            cursor = UserDBUtils.query( context, "HiCloudSdkFolderCache", null, "parentCatalogID =?",
                    new String[]{parentCatalogId}, null, null, orderBy );
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    FolderViewFolderCacheModel folderViewFolderCacheModel = cursorToFolderViewFolderCache( cursor );
                    folderViewFolderCacheModels.add( folderViewFolderCacheModel );
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception expection) {
            Logger.e( TAG, "queryAllFolderModel query Exception.", expection );
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return folderViewFolderCacheModels;
    }
}
