/*
 * Moves cached cloud files and folders into one destination folder, in batches, and reports
 * progress to a file listener. exec first hands every source path plus the destination to
 * SetFolderPreset, and setPresetSuccess then resolves the paths through the cache database and
 * splits their IDs into folder and file lists. sendRequest sends one MoveContentCatalog batch at a
 * time, and mcsCallback feeds each answer through parseMoveSuccee into handleCache. Depending on
 * the "hiCloud_SyncCacheOperation" setting, handleCache marks cache rows stale, re-lists
 * directories or re-reads file info before the next batch. The counters curr*, pause* and total*
 * are shared by all these steps and by pause and resume.
 */
package com.huawei.mcs.cloud.file.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileListener;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.data.LiteCatalogInfo;
import com.huawei.mcs.cloud.file.data.LiteContentInfo;
import com.huawei.mcs.cloud.file.data.moveContentCatalog.MoveContentCatalogInput;
import com.huawei.mcs.cloud.file.data.moveContentCatalog.MoveContentCatalogOutput;
import com.huawei.mcs.cloud.file.request.MoveContentCatalog;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs as a McsBaseOperation whose status (paused, canceled, failed, succeed) gates sending, and
 * acts as listener both for its own move request and for the folder preset step.
 */
public class Move extends McsBaseOperation implements SetFolderPreset.SetFolderPresetListener{

	private static final String TAG = "Move";
	
	/**
	 * Upper bound on folder IDs and, separately, on file IDs in one request, so a single request
	 * can carry up to 200 of each.
	 */
	private static final int MOVE_NUM_AT_ONCE = 200;
	
	/**
	 * Listener supplied by the caller; every event reaches it through callback.
	 */
	private McsFileListener fileCallback;

	private McsFileListener listDirCallback;

	/**
	 * Number of ListDir refreshes still awaited in sync mode 2; zero means further ListDir events
	 * are ignored.
	 */
	private int pendingListDirCount;

	private McsFileListener getFileInfoCallback;

	private MoveContentCatalog moveContentCatalog;

	/**
	 * Folder IDs not yet put into any request; sendRequest takes the next batch from offset
	 * totalCatalogCount minus this value.
	 */
	private int currCatalogCount;

	private int currContentCount;

	/**
	 * Folders still unmoved when the last batch fully finished, used as the resume point. It is
	 * refreshed only after a batch's cache step succeeds, so it lags currCatalogCount while a
	 * batch is in flight.
	 */
	private int pauseCatalogCount;

	private int pauseContentCount;

	private int totalCatalogCount;

	private int totalContentCount;

	/**
	 * Entries the server reported as moved, reported as the first of the two progress numbers.
	 */
	private int succeedCount;

	/**
	 * Cache ID of the destination folder, sent as the target of every batch.
	 */
	private String newCatalogID;

	/**
	 * 源文件集合
	 */
	private String[] mSourcePath;
	
	/**
	 * 目标文件路径，必须是已经存在的路径
	 */
	private String mDestPath;

	private McsFileNode[] fileNodes;
	
	/**
	 * Folder IDs of the batch most recently sent; null when that batch carried none.
	 */
	private String[] catalogIDs;

	private String[] contentIDs;
	
	/**
	 * All source folder IDs in input order; batches are consecutive slices of this list.
	 */
	private List<String> caIDLst;
	
	private List<String> coIDLst;
	
	/**
	 * Allows sendMore to send the next batch; exec clears it, so only a completed batch's success
	 * path can chain another request.
	 */
	private boolean sendMore = false;

	/**
	 * Maps each source ID to its cached node, so that moved entries returned by the server can be
	 * given their old remote path and parent ID.
	 */
	private Map<String, McsFileNode> mFileMap;

	/**
	 * 目标目录对应的文件节点
	 */
	private McsFileNode desFileNode;

	public Move(Object invoker, McsFileListener callback, String sourcePath[],
			String destPath) {
		init(invoker, callback, sourcePath, destPath);
	}

	/**
	 * Resets the counters, node buffers and request only when preInit allows it; otherwise the
	 * previous state is kept unchanged.
	 */
	public void init(Object invoker, McsFileListener callback,
			String sourcePath[], String destPath) {
		if (preInit()) {
			sendMore = false;
			succeedCount = 0;
			fileNodes = new McsFileNode[0];
			mFileMap = new HashMap<String, McsFileNode>();
			moveContentCatalog = new MoveContentCatalog(invoker, this);
			this.fileCallback = callback;
			this.mSourcePath = sourcePath;
			this.mDestPath = destPath;
			mInvoker = invoker;
		}
	}

	/**
	 * Called once the ListDir refreshes of sync mode 2 have finished. On success it rebuilds
	 * fileNodes for the last batch from the cache, and then either reports final success or
	 * reports progress and sends the next batch.
	 */
	private int handleSyncDirFileInfo(Object invoker, McsEvent event,
			McsParam mcsParam) {
		switch (event) {
		case success:
			McsFileNode file;
			int index = 0;
			// The array is sized for the batch just sent, e.g. 200 folder IDs and 50 file IDs give
			// 250 slots.
			fileNodes = new McsFileNode[(catalogIDs == null ? 0 : catalogIDs.length)
					+ (contentIDs == null ? 0 : contentIDs.length)];
			if (catalogIDs != null) {
				for (int i = 0; i < catalogIDs.length; i++) {
					file = queryFileNode(catalogIDs[i] + "/");
					fileNodes[index] = file;
					index++;
				}
			}
			if (contentIDs != null) {
				for (int i = 0; i < contentIDs.length; i++) {
					file = queryFileNode(contentIDs[i]);
					fileNodes[index] = file;
					index++;
				}
			}
			// The batch is now fully handled, so the resume point moves up to the current
			// remaining counts.
			pauseCatalogCount = currCatalogCount;
			pauseContentCount = currContentCount;
			if (currCatalogCount == 0 && currContentCount == 0) {
				Logger.i(TAG, "--->SyncDirFileInfo success");
				status = McsStatus.succeed;
				callback(McsEvent.success, result.mcsError, result.mcsDesc,
						setMcsParam(mcsParam));
			} else {
				sendMore = true;
				callback(McsEvent.progress, result.mcsError, result.mcsDesc,
						setMcsParam(mcsParam));
				sendMore();
			}
			break;
		case error:
			// Counts only batches finished before this one: with 450 folders and a pause point
			// still at 450, the count is 0.
			succeedCount = totalCatalogCount + totalContentCount
					- pauseCatalogCount - pauseContentCount;
			doError();
			break;
		}
		return 0;
	}

	/**
	 * Sync mode 1 counterpart of handleSyncDirFileInfo, called by the GetFileInfo listener with
	 * the same success and error handling.
	 */
	private int handleGetFileInfo(Object invoker, McsEvent event,
			McsParam mcsParam) {
		switch (event) {
		case success:
			McsFileNode file;
			int index = 0;
			fileNodes = new McsFileNode[(catalogIDs == null ? 0 : catalogIDs.length)
					+ (contentIDs == null ? 0 : contentIDs.length)];
			if (catalogIDs != null) {
				for (int i = 0; i < catalogIDs.length; i++) {
					file = queryFileNode(catalogIDs[i] + "/");
					fileNodes[index] = file;
					index++;
				}
			}
			if (contentIDs != null) {
				for (int i = 0; i < contentIDs.length; i++) {
					file = queryFileNode(contentIDs[i]);
					fileNodes[index] = file;
					index++;
				}
			}
			pauseCatalogCount = currCatalogCount;
			pauseContentCount = currContentCount;
			if (currCatalogCount == 0 && currContentCount == 0) {
				Logger.i(TAG, "--->getFileInfo success");
				status = McsStatus.succeed;
				callback(McsEvent.success, result.mcsError, result.mcsDesc,
						setMcsParam(mcsParam));
			} else {
				sendMore = true;
				callback(McsEvent.progress, result.mcsError, result.mcsDesc,
						setMcsParam(mcsParam));
				sendMore();
			}
			break;
		case error:
			succeedCount = totalCatalogCount + totalContentCount
					- pauseCatalogCount - pauseContentCount;
			doError();
			break;
		}
		return 0;
	}

	@Override
	public int mcsCallback(Object invoker, McsRequest request, McsEvent event,
			McsParam mcsParam) {
		// Keeps the request's result so that later success callbacks can pass on its error code
		// and description.
		result = ((McsBaseRequest) request).result;
		if (request instanceof MoveContentCatalog) {
			parseMoveContentCatalog(invoker, event, mcsParam,
					((MoveContentCatalog) request).output);
		}
		return 0;
	}

	private void parseMoveContentCatalog(Object invoker, McsEvent event,
			McsParam mcsParam,
			MoveContentCatalogOutput moveContentCatalogOutput) {
		switch (event) {
		case success:
			parseMoveSuccee(invoker,event,mcsParam,moveContentCatalogOutput);
			break;
		case error:
			doError();
			break;
		}
	}

	/**
	 * Attaches the progress pair {moved so far, total sources}, creating a parameter object when
	 * none is given.
	 */
	private McsParam setMcsParam(McsParam mcsParam) {
		int[] paramInt = { succeedCount, totalCatalogCount + totalContentCount };
		if (null == mcsParam) {
			mcsParam = new McsParam();
		}
		mcsParam.paramInt = paramInt;
		return mcsParam;
	}

	/**
	 * Converts the server's list of moved folders and files into nodes for the listener. The old
	 * remote path and parent come from mFileMap, and any reported ID must have been one of the
	 * sources.
	 */
	private void parseMoveSuccee(Object invoker, McsEvent event,
			McsParam mcsParam,
			MoveContentCatalogOutput moveContentCatalogOutput) {
		int liteCatalogSize = 0;
		int liteContentSize = 0;
		LiteCatalogInfo[] liteCatalogInfos = moveContentCatalogOutput.moveContentCatalogRes.liteCatalogInfoList;
		LiteContentInfo[] liteContentInfos = moveContentCatalogOutput.moveContentCatalogRes.liteContentInfoList;
		if (liteCatalogInfos != null) {
			liteCatalogSize = liteCatalogInfos.length;
		}
		if (liteContentInfos != null) {
			liteContentSize = liteContentInfos.length;
		}
		// Adds the entries the server reports for this batch, which may be fewer than the number
		// of IDs sent.
		succeedCount += liteCatalogSize + liteContentSize;
		Logger.d(TAG, "succeedCount = " + succeedCount);
		int size = liteCatalogSize + liteContentSize;
		fileNodes = new McsFileNode[size];
		long[] etag = new long[size];
		int index = 0;

		if (liteCatalogInfos != null) {
			for (LiteCatalogInfo temp : liteCatalogInfos) {
				McsFileNode file = new McsFileNode();
				file.id = temp.catalogID;
				file.isFile = false;
				file.remotePath = mFileMap.get(temp.catalogID).remotePath;
				file.parentID = mFileMap.get(temp.catalogID).parentID;
				fileNodes[index] = file;
				etag[index] = temp.dirEtag;
				index++;
			}
		}
		if (liteContentInfos != null) {
			for (LiteContentInfo temp : liteContentInfos) {
				McsFileNode file = new McsFileNode();
				file.id = temp.contentID;
				file.isFile = true;
				file.remotePath = mFileMap.get(temp.contentID).remotePath;
				file.parentID = mFileMap.get(temp.contentID).parentID;
				fileNodes[index] = file;
				etag[index] = temp.fileEtag;
				index++;
			}
		}
		handleCache(invoker,mcsParam);
	}

	/**
	 * A paused operation resumes from its pause point instead of starting over. Otherwise the
	 * inputs are checked, and source and destination paths are passed together to the folder
	 * preset step.
	 */
	@Override
	public void exec() {
		sendMore = false;
		if (status == McsStatus.paused) {
			restore();
		} else if (preExec()) {
			if (CommonUtil.isStrArrayNullOrEmpty(mSourcePath)) {
				McsParam mcsParam = new McsParam();
				callback(McsEvent.error, McsError.IllegalInputParam,
						"Input paramater 'sourcePath' is null or empty.",
						setMcsParam(mcsParam));
			} else if (mDestPath == null) {
				McsParam mcsParam = new McsParam();
				callback(McsEvent.error, McsError.IllegalInputParam,
						"Input paramater 'destPath' is null or empty.",
						setMcsParam(mcsParam));
			} else {
				// The destination goes in the last slot, after all the source paths.
				String[] tempAllPath = new String[mSourcePath.length+1];
				for (int i = 0; i < mSourcePath.length; i++) {
					tempAllPath[i] = mSourcePath[i];

				}
				tempAllPath[mSourcePath.length] = mDestPath;
				new SetFolderPreset().saveFolderPreset(tempAllPath,this);
			}
		}
	}

	/**
	 * Stops at the first source that is null or has no cached node or ID, and reports an error
	 * without sending anything. Otherwise it fills the ID lists and starts the first batch.
	 */
	private void execContinue(){
		desFileNode = queryFileNode(mDestPath);
		newCatalogID = null;
		if(desFileNode != null){
			newCatalogID = desFileNode.id;
		}
		if (!StringUtil.isNullOrEmpty(newCatalogID)) {
			caIDLst = new ArrayList<String>();
			coIDLst = new ArrayList<String>();
			McsFileNode fileNode;
			for (String path : mSourcePath) {
				if (path == null) {
					McsParam mcsParam = new McsParam();
					callback(McsEvent.error, McsError.IllegalInputParam,
							"One sourcePath is null or empty.",
							setMcsParam(mcsParam));
					return;
				} else {
					fileNode = queryFileNode(path);
					if (fileNode == null) {
						McsParam mcsParam = new McsParam();
						callback(McsEvent.error, McsError.FsNotFound,
								"One sourcePath can not be found in memory:"
										+ path, setMcsParam(mcsParam));
						return;
					} else {
						if (StringUtil.isNullOrEmpty(fileNode.id)) {
							McsParam mcsParam = new McsParam();
							callback(McsEvent.error, McsError.FsNotFound,
									"One sourcePath can not be found in memory:"
											+ path, setMcsParam(mcsParam));
							return;
						}
					}
					// Nodes with isFile set go to the file list; all others are treated as
					// folders.
					mFileMap.put(fileNode.id, fileNode);
					if(fileNode.isFile){
						coIDLst.add(fileNode.id);
					}else{
						caIDLst.add(fileNode.id);
					}

				}
			}
			totalCatalogCount = caIDLst.size();
			totalContentCount = coIDLst.size();
			// Before the first batch, remaining, resume and total counts are all equal.
			currCatalogCount = totalCatalogCount;
			currContentCount = totalContentCount;
			pauseCatalogCount = currCatalogCount;
			pauseContentCount = currContentCount;
			sendRequest();
		}else{
			McsParam mcsParam = new McsParam();
			callback(McsEvent.error, McsError.FsNotFound,
					"Input paramater 'destPath' is error.",
					setMcsParam(mcsParam));
		}
	}
	
	/**
	 * Sends the next batch only when a success path has just set the flag.
	 */
	private void sendMore() {
		if (sendMore) {
			sendRequest();
		}
	}

	/**
	 * Takes the next slice of each list. For example, 450 folders are sent as 200 from offset 0
	 * (250 left), then 200 from offset 200 (50 left), then 50 from offset 400 (0 left). Files are
	 * sliced the same way in the same request.
	 */
	private void sendRequest() {
		//初始化catalog和content
		catalogIDs = null;
		contentIDs = null;
		// The batch fields are cleared first, so a paused or canceled operation keeps no stale
		// batch.
		if (status == McsStatus.paused || status == McsStatus.canceled) {
			return;
		}
		if (currCatalogCount != 0) {
			if (currCatalogCount > MOVE_NUM_AT_ONCE) {
				catalogIDs = new String[MOVE_NUM_AT_ONCE];
				int offset = totalCatalogCount - currCatalogCount;
				for (int i = 0; i < MOVE_NUM_AT_ONCE; i++) {
					catalogIDs[i] = caIDLst.get(offset + i);
				}
				currCatalogCount -= MOVE_NUM_AT_ONCE;
			} else {
				catalogIDs = new String[currCatalogCount];
				int offset = totalCatalogCount - currCatalogCount;
				for (int i = 0; i < currCatalogCount; i++) {
					catalogIDs[i] = caIDLst.get(offset + i);
				}
				currCatalogCount = 0;
			}
		}

		if (currContentCount != 0) {
			if (currContentCount > MOVE_NUM_AT_ONCE) {
				contentIDs = new String[MOVE_NUM_AT_ONCE];
				int offset = totalContentCount - currContentCount;
				for (int i = 0; i < MOVE_NUM_AT_ONCE; i++) {
					contentIDs[i] = coIDLst.get(offset + i);
				}
				currContentCount -= MOVE_NUM_AT_ONCE;
			} else {
				contentIDs = new String[currContentCount];
				int offset = totalContentCount - currContentCount;
				for (int i = 0; i < currContentCount; i++) {
					contentIDs[i] = coIDLst.get(offset + i);
				}
				currContentCount = 0;
			}
		}
		MoveContentCatalogInput moveContentCatalogInput = new MoveContentCatalogInput();
		moveContentCatalogInput.msisdn = McsConfig.get("user_account");
		moveContentCatalogInput.catalogInfoList = catalogIDs;
		moveContentCatalogInput.contentInfoList = contentIDs;
		moveContentCatalogInput.newCatalogID = newCatalogID;
		moveContentCatalog.input = moveContentCatalogInput;
		// The same request object is re-initialised and reused for each batch.
		moveContentCatalog.init(mInvoker, this);
		moveContentCatalog.send();
	}
	
	
	private McsFileNode queryFileNode(String path) {
		return CacheDbUtil.getFileNodeByRemotePath(path);
	}
	
	/**
	 * Marks the in-flight request as paused before canceling it. The batch then in flight is sent
	 * again on resume, because restore goes back to the pause counts.
	 */
	@Override
	public void pause() {
		if (prePause()) {
			moveContentCatalog.status = McsStatus.paused;
			moveContentCatalog.cancel();
			callback(McsEvent.paused, null, null, null);
		}
	}

	@Override
	public void cancel() {
		if (preCancel()) {
			moveContentCatalog.cancel();
			callback(McsEvent.canceled, null, null, null);
		}
	}

	/**
	 * When nothing was left at the pause point, success is reported with both progress numbers
	 * equal to the number of distinct source IDs. Otherwise the remaining counts are reset to the
	 * pause point and sending resumes.
	 */
	private void restore() {
		Logger.d(TAG, "restore() pauseCatalogCount = " + pauseCatalogCount
				+ ", pauseContentCount = " + pauseContentCount);
		if (pauseCatalogCount == 0 && pauseContentCount == 0) {
			int[] paramInt = { mFileMap.size(), mFileMap.size() };
			McsParam mcsParam = new McsParam();
			mcsParam.paramInt = paramInt;
			callback(McsEvent.success, result.mcsError, result.mcsDesc,
					mcsParam);
		} else {
			currCatalogCount = pauseCatalogCount;
			currContentCount = pauseContentCount;
			status = McsStatus.running;
			sendRequest();
		}
	}

	/**
	 * Mode 0 only resets local update times and continues at once. Mode 2 re-lists the affected
	 * directories, and mode 1 re-reads info for the moved paths. In modes 1 and 2 the next batch
	 * is sent from the matching handler.
	 */
	private void handleCache(Object invoker,McsParam mcsParam) {

		int syncCacheOperation = (Integer) McsConfig.getObject("hiCloud_SyncCacheOperation");
		Logger.i(TAG, "syncCacheOperation===" + syncCacheOperation);

		if (syncCacheOperation == 0) {

			for (int i = 0; i < fileNodes.length; i++) {
				// For a folder only its old parent is touched. For a file both the file and its
				// old parent are touched, and each entry also touches the destination and its
				// parent.
				if (!fileNodes[i].isFile) {
					//update old catalog local update time
					CacheDbUtil.updateLocalUpdateTime(fileNodes[i].parentID, 0L);
				} else {
					//update old content and catalog local update time
					CacheDbUtil.updateLocalUpdateTime(fileNodes[i].id, 0L);
					CacheDbUtil.updateLocalUpdateTime(fileNodes[i].parentID, 0L);
				}
				//update new catalog and catalog parent local update time
				CacheDbUtil.updateLocalUpdateTime(desFileNode.id, 0L);
				CacheDbUtil.updateLocalUpdateTime(desFileNode.parentID, 0L);
			}
			pauseCatalogCount = currCatalogCount;
			pauseContentCount = currContentCount;
			if (currCatalogCount == 0 && currContentCount == 0) {
				status = McsStatus.succeed;
				callback(McsEvent.success, result.mcsError, result.mcsDesc,
						setMcsParam(mcsParam));
			} else {
				sendMore = true;
				callback(McsEvent.progress, result.mcsError, result.mcsDesc,
						setMcsParam(mcsParam));
				sendMore();
			}
		} else {
			if (syncCacheOperation == 2) {
				List<String> listDirPaths = getlistDirPath(fileNodes);
				Logger.i(TAG, "listDirPaths===" + listDirPaths);
				listDirCallback = new McsFileListener() {

					@Override
					public int onMcsFileEvent(Object invoker,
											  McsOperation operation, McsEvent event, McsParam mcsParam,
											  McsFileNode[] paramEntry) {
						// Reports once, on the first error or on the last awaited success, and
						// then sets the counter to zero so that later ListDir events are dropped.
						if (pendingListDirCount > 0 && (event == McsEvent.error
								|| (event == McsEvent.success && --pendingListDirCount == 0))) {
							pendingListDirCount = 0;
							handleSyncDirFileInfo(invoker, event, mcsParam);
						}
						return 0;
					}
				};
				// Set before any ListDir runs, so that events arriving during the loop are counted
				// against the full number.
				pendingListDirCount = listDirPaths.size();
				for (int i = 0; i < listDirPaths.size(); i++) {
					ListDir listDir = new ListDir(mInvoker, listDirCallback,
							listDirPaths.get(i), 1, 10,
							McsFileNode.Order.createdate_revers,
							McsFileNode.SyncType.forceSync);
					listDir.exec();
				}
			} else if (syncCacheOperation == 1) {
				String[] path = new String[fileNodes.length];
				for (int i = 0; i < fileNodes.length; i++) {
					path[i] = fileNodes[i].remotePath;
				}
				getFileInfoCallback = new McsFileListener() {

					@Override
					public int onMcsFileEvent(Object invoker,
											  McsOperation operation, McsEvent event, McsParam mcsParam,
											  McsFileNode[] paramEntry) {
						handleGetFileInfo(invoker, event, mcsParam);
						return 0;
					}

				};
				GetFileInfo getFileInfo = new GetFileInfo(mInvoker,
						getFileInfoCallback, path, false);
				getFileInfo.exec();
			}
		}
	}

	/**
	 * Returns the parent directory of each moved entry plus the destination, with duplicates
	 * removed and order kept. For example, "/a/b/c/" becomes "/a/b/c" and then "/a/b/", and
	 * "/a/b/f.txt" also gives "/a/b/". Entries with no path contribute their ID instead.
	 */
	private List<String> getlistDirPath(McsFileNode[] files) {

		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < files.length; i++) {
			String oldPath = files[i].remotePath;
			if (!StringUtil.isNullOrEmpty(oldPath)) {
				if (oldPath.endsWith("/")) {
					oldPath = oldPath.substring(0, oldPath.lastIndexOf("/"));
				}
				paths.add(oldPath.substring(0, oldPath.lastIndexOf("/") + 1));
			} else {
				paths.add(files[i].id);
			}
		}
		paths.add(mDestPath);
		return CommonUtil.removeDuplicateWithOrder(paths);
	}

	@Override
	protected void callback(McsEvent mcsEvent, McsError mcsError,
			String mcsDesc, McsParam mcsParam) {
		// Error events record the error in the result and mark the operation failed before the
		// listener is told.
		if (mcsEvent == McsEvent.error){
			result.mcsError = mcsError;
			result.mcsDesc = mcsDesc;
			status = McsStatus.failed;
		}
		if(fileCallback != null){
			fileCallback.onMcsFileEvent(mInvoker, this, mcsEvent, mcsParam,
					fileNodes);
		}
		// The nodes are handed out once per event and then cleared, so a later event does not
		// deliver the same entries again.
		fileNodes = new McsFileNode[0];
	}

	/**
	 * Invoked by the folder preset step; only at this point are the source paths resolved and the
	 * moves started.
	 */
	@Override
	public void setPresetSuccess() {
		execContinue();
	}
}
