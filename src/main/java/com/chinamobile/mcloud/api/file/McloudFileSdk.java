/*
 * Implements the mcloud file API as a thin layer over the SDK file API reached through
 * mcsApi.mcsFileApi(). Each operation method takes the same path: wrap the mcloud listener with
 * McloudFileAdapterOper.fileListener, convert any enum arguments with McloudFileAdapterEnum, start
 * the SDK call, then wrap and register the returned McsOperation through
 * McloudBaseAdapterOper.operation. emptyCache is the only method that returns nothing. A single
 * instance is shared across the process.
 */
package com.chinamobile.mcloud.api.file;

import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.file.adapter.McloudFileAdapterEnum;
import com.chinamobile.mcloud.api.file.adapter.McloudFileAdapterOper;
import com.huawei.mcs.api.McsApi;
import com.huawei.mcs.api.base.McsOperation;

public class McloudFileSdk implements McloudFileApi {
	/**
	 * Singleton holder, created and read only inside the synchronized getInstance.
	 */
	private static McloudFileSdk instance = null;
	private McsApi mcsApi;

	private McloudFileSdk(McsApi inApi) {
		mcsApi = inApi;
	}

	/**
	 * Only the first call's inApi is kept; later calls return the existing instance and ignore
	 * their argument, even when it is a different McsApi.
	 */
	public static synchronized McloudFileSdk getInstance(McsApi inApi) {
		if (instance == null) {
			instance = new McloudFileSdk(inApi);
		}
		return instance;
	}

	@Override
	public McloudOperation listDir(Object operator,
			McloudFileListener listener, String path, int startIndex,
			int endIndex, McloudFileNode.Order order,
			McloudFileNode.SyncType syncType) {

		// startIndex and endIndex are passed unchanged; their meaning and bounds are decided by
		// the SDK.
		McsOperation operation = mcsApi.mcsFileApi().listDir(operator,
				McloudFileAdapterOper.fileListener(listener), path,
				startIndex, endIndex, McloudFileAdapterEnum.fileOrder(order),
				McloudFileAdapterEnum.fileSyncType(syncType));
		// The wrapper stays in McloudBaseAdapterOper.operationMap until recycle sees a finished
		// status.
		return McloudBaseAdapterOper.operation(operation);
	}

	@Override
	public void emptyCache() {
		mcsApi.mcsFileApi().emptyCache();
	}

	@Override
	public McloudOperation copy(Object invoker, McloudFileListener callback,
			String[] sourcePath, String destPath) {
		// sourcePath can name several items, all copied to the single destPath.
		McsOperation operation = mcsApi.mcsFileApi().copy(invoker,
				McloudFileAdapterOper.fileListener(callback),
				sourcePath, destPath);
		return McloudBaseAdapterOper.operation(operation);
	}

	@Override
	public McloudOperation delete(Object invoker, McloudFileListener callback,
			String[] path) {
		McsOperation operation = mcsApi.mcsFileApi().delete(invoker,
				McloudFileAdapterOper.fileListener(callback),
				path);
		return McloudBaseAdapterOper.operation(operation);
	}

	@Override
	public McloudOperation getDiskSize(Object invoker,
			McloudFileListener callback) {
		McsOperation operation = mcsApi.mcsFileApi().getDiskSize(invoker,
				McloudFileAdapterOper.fileListener(callback));
		return McloudBaseAdapterOper.operation(operation);
	}

	@Override
	public McloudOperation getFileInfo(Object invoker,
			McloudFileListener callback, String[] path, boolean isFromCache) {
		// isFromCache is forwarded as given; this layer does no caching of its own.
		McsOperation operation = mcsApi.mcsFileApi().getFileInfo(invoker,
				McloudFileAdapterOper.fileListener(callback),
				path, isFromCache);
		return McloudBaseAdapterOper.operation(operation);
	}

	@Override
	public McloudOperation mkdir(Object invoker, McloudFileListener callback,
			String[] path) {
		McsOperation operation = mcsApi.mcsFileApi().mkdir(invoker,
				McloudFileAdapterOper.fileListener(callback),
				path);
		return McloudBaseAdapterOper.operation(operation);
	}

	@Override
	public McloudOperation move(Object invoker, McloudFileListener callback,
			String[] sourcePath, String destPath) {
		McsOperation operation = mcsApi.mcsFileApi().move(invoker,
				McloudFileAdapterOper.fileListener(callback),
				sourcePath, destPath);
		return McloudBaseAdapterOper.operation(operation);
	}

	@Override
	public McloudOperation search(Object invoker, McloudFileListener callback,
			String path, String query, int startIndex, int endIndex,
			McloudFileNode.Type type, McloudFileNode.Order order) {

		// Both type and order go through McloudFileAdapterEnum before reaching the SDK.
		McsOperation operation = mcsApi.mcsFileApi().search(invoker,
				McloudFileAdapterOper.fileListener(callback),
				path, query, startIndex, endIndex,
				McloudFileAdapterEnum.fileType(type),
				McloudFileAdapterEnum.fileOrder(order));
		return McloudBaseAdapterOper.operation(operation);
	}

	@Override
	public McloudOperation rename(Object invoker, McloudFileListener callback,
			String[] originalPaths, String[] newNames) {

		// originalPaths and newNames are passed as two separate arrays; this method does not check
		// that their lengths match.
		McsOperation operation = mcsApi.mcsFileApi().rename(invoker,
				McloudFileAdapterOper.fileListener(callback),
				originalPaths, newNames);
		return McloudBaseAdapterOper.operation(operation);
	}

}
