/*
 * Declares the cloud file calls that McloudFileSdk's singleton serves, which
 * McloudSdk.mCloudFileApi hands out as this interface. Events and results reach a
 * McloudFileListener as McloudFileNode arrays.
 */
package com.chinamobile.mcloud.api.file;

import com.chinamobile.mcloud.api.base.McloudOperation;

/**
 * Cloud file calls. Each returns an operation that runs when exec() is called, except emptyCache,
 * which runs at once.
 */
public interface McloudFileApi {
	/**
	 * startIndex and endIndex bound one page of the listing; order and syncType come from
	 * McloudFileNode enums.
	 */
	McloudOperation listDir(Object operator, McloudFileListener listener, String path, int startIndex,
			int endIndex, McloudFileNode.Order order, McloudFileNode.SyncType syncType);

	void emptyCache();

	/**
	 * Path arguments are arrays, so one operation can cover several entries.
	 */
	McloudOperation copy(Object invoker, McloudFileListener callback, String[] sourcePath, String destPath);

	McloudOperation delete(Object invoker, McloudFileListener callback, String[] path);

	McloudOperation getDiskSize(Object invoker, McloudFileListener callback);

	McloudOperation getFileInfo(Object invoker, McloudFileListener callback, String[] path, boolean isFromCache);

	McloudOperation mkdir(Object invoker, McloudFileListener callback, String[] path);

	McloudOperation move(Object invoker, McloudFileListener callback, String[] sourcePath, String destPath);

	/**
	 * Paged like listDir, filtered by a McloudFileNode.Type.
	 */
	McloudOperation search(Object invoker, McloudFileListener callback, String path, String query,
			int startIndex, int endIndex, McloudFileNode.Type type, McloudFileNode.Order order);

	McloudOperation rename(Object invoker, McloudFileListener callback, String[] originalPaths,
			String[] newNames);
}
