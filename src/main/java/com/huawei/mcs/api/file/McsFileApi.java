/*
 * Declares the cloud file operations. Every method except emptyCache takes an invoker and an
 * McsFileListener and returns an McsOperation. Several methods take String arrays, so a single
 * call can cover many paths.
 */
package com.huawei.mcs.api.file;

import com.huawei.mcs.api.base.McsOperation;

/**
 * 文件模块接口
 */
public interface McsFileApi {
    /**
     * Takes no listener and returns nothing, so it reports no result.
     */
    void emptyCache();

    McsOperation getDiskSize(Object invoker, McsFileListener callback);

    McsOperation copy(Object invoker, McsFileListener callback, String[] sourcePath, String destPath);

    McsOperation move(Object invoker, McsFileListener callback, String[] sourcePath, String destPath);

    McsOperation mkdir(Object invoker, McsFileListener callback, String[] path);

    McsOperation delete(Object invoker, McsFileListener callback, String[] path);

    McsOperation getFileInfo(Object invoker, McsFileListener callback, String[] path, boolean isFromCache);

    /**
     * startIndex and endIndex bound the range of entries returned.
     */
    McsOperation listDir(Object invoker, McsFileListener callback, String path, int startIndex, int endIndex,
            McsFileNode.Order order, McsFileNode.SyncType syncType);

    McsOperation search(Object invoker, McsFileListener callback, String path, String query, int startIndex,
            int endIndex, McsFileNode.Type type, McsFileNode.Order order);

    McsOperation rename(Object invoker, McsFileListener callback, String[] originalPaths, String[] newNames);
}
