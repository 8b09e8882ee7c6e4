/*
 * Implements the file API by building one operation object per request, such as copy, move, mkdir,
 * delete, file info, directory listing, search, rename and disk size. Each operation gets the
 * caller's invoker and listener plus the request's arguments unchanged. Running the request and
 * reporting results through the listener happen inside those operation classes, not here.
 * Separately, emptyCache clears the local folder and file cache tables.
 */
package com.huawei.mcs.cloud.file.sdk;

import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.file.McsFileApi;
import com.huawei.mcs.api.file.McsFileListener;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.cloud.file.base.db.FolderViewFileCacheTableDb;
import com.huawei.mcs.cloud.file.base.db.FolderViewFolderCacheTableDb;
import com.huawei.mcs.cloud.file.operation.Copy;
import com.huawei.mcs.cloud.file.operation.Delete;
import com.huawei.mcs.cloud.file.operation.GetDiskSize;
import com.huawei.mcs.cloud.file.operation.GetFileInfo;
import com.huawei.mcs.cloud.file.operation.ListDir;
import com.huawei.mcs.cloud.file.operation.Mkdir;
import com.huawei.mcs.cloud.file.operation.Move;
import com.huawei.mcs.cloud.file.operation.Rename;
import com.huawei.mcs.cloud.file.operation.Search;

public class McsFileSdk implements McsFileApi {
    private static final String TAG = "FileAPI";

    /**
     * Deletes cached folder rows with sys flag 0, re-initialises the folder cache table, and then
     * deletes every cached file row. The re-initialisation runs after the deletion, so it works on
     * the emptied folder table. Nothing happens when McsRuntime has no context yet.
     */
    public void emptyCache() {
        if (McsRuntime.getContext() != null) {
            FolderViewFolderCacheTableDb.deleteBySysFlag(McsRuntime.getContext(), 0);
            FolderViewFolderCacheTableDb.initFolderCacheTable(McsRuntime.getContext());
            FolderViewFileCacheTableDb.deleteAll(McsRuntime.getContext());
        }
    }

    public McsBaseOperation getDiskSize(final Object invoker, final McsFileListener callback) {
        return new GetDiskSize(invoker, callback);
    }

    /**
     * sourcePath is an array, so one Copy operation can carry several sources into the single
     * destPath; move takes the same shape.
     */
    public McsBaseOperation copy(final Object invoker, final McsFileListener callback, final String[] sourcePath, final String destPath) {
        return new Copy(invoker, callback, sourcePath, destPath);
    }

    public McsBaseOperation move(final Object invoker, final McsFileListener callback, final String[] sourcePath, final String destPath) {
        return new Move(invoker, callback, sourcePath, destPath);
    }

    /**
     * The whole path array goes to one Mkdir operation rather than one operation per directory.
     */
    public McsBaseOperation mkdir(final Object invoker, final McsFileListener callback, final String[] path) {
        return new Mkdir(invoker, callback, path);
    }

    public static McsBaseOperation list(final Object invoker, final McsFileListener callback, final String path, final int startIndex, final int endIndex,
            final McsFileNode.Order order, final boolean forceSync) {
        return null;
    }

    public McsBaseOperation delete(final Object invoker, final McsFileListener callback, final String[] path) {
        return new Delete(invoker, callback, path);
    }

    /**
     * isFromCache is handed unchanged to GetFileInfo along with the path array.
     */
    public McsBaseOperation getFileInfo(final Object invoker, final McsFileListener callback, final String[] path, final boolean isFromCache) {
        return new GetFileInfo(invoker, callback, path, isFromCache);
    }

    /**
     * The paging bounds, the sort order and the sync type all go unchanged to ListDir.
     */
    public McsBaseOperation listDir(final Object invoker, final McsFileListener callback, final String path, final int startIndex, final int endIndex,
            final McsFileNode.Order order, final McsFileNode.SyncType syncType) {
        return new ListDir(invoker, callback, path, startIndex, endIndex, order, syncType);
    }

    /**
     * Declared to return McsOperation rather than McsBaseOperation, although it is built from the
     * same invoker and listener pair as the other operations.
     */
    public McsOperation search(final Object invoker, final McsFileListener callback, final String path, final String query, final int startIndex,
            final int endIndex, final McsFileNode.Type type, McsFileNode.Order order) {
        return new Search(invoker, callback, path, query, startIndex, endIndex, type, order);
    }

    public static McsBaseOperation deleteMulti(final Object invoker, final McsFileListener callback, final String[] path) {
        return null;
    }

    /**
     * originalPaths and newNames travel as two separate arrays into a single Rename operation.
     */
    public McsOperation rename(final Object invoker, final McsFileListener callback, final String[] originalPaths, final String[] newNames) {
        return new Rename(invoker, callback, originalPaths, newNames);
    }

    /**
     * This static variant builds exactly the same Mkdir operation as the instance method mkdir, so
     * both accept an array of directory names.
     */
    public static McsBaseOperation mkdirMulti(final Object invoker, final McsFileListener callback, final String[] dirName) {
        return new Mkdir(invoker, callback, dirName);
    }
}
