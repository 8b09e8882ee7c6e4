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
import com.huawei.mcs.cloud.file.data.mgtvirdirinfo.MgtVirDirInput;
import com.huawei.mcs.cloud.file.data.mgtvirdirinfo.MgtVirDirOutput;
import com.huawei.mcs.cloud.file.request.MgtVirDirInfo;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Delete Folders and files from cloud server. <br>
 * The input is folder's path in cloud server.
 */
public class Delete extends McsBaseOperation implements SetFolderPreset.SetFolderPresetListener
{
	
	/**
	 * Delete asks for a folder preset to be saved first, then sends delete requests in batches,
	 * reporting progress as {dealedNum, totalNum} after each batch.
	 */
	private static final String TAG = "Delete";
	/**
	 * listener
	 */
	private McsFileListener fileCallback;
	private McsFileListener listDirCallback;
	
	/**
	 * the absolute path of the folder in the cloud server
	 */
	private String[] mPath;
	
	/**
	 * folder IDs
	 */
	private List<String> mCatalogIDList = new ArrayList<String>();
	
	private List<String> mContentIDList = new ArrayList<String>();
	
	/**
	 * remote path of each resolved node
	 */
	private Map<McsFileNode, String> mNodePathMap = new HashMap<McsFileNode, String>();
	
	/**
	 * number of ListDir calls of the current batch not yet finished
	 */
	private int pendingListDirNum;
	
	/**
	 * total item of ID
	 */
	private int totalNum;
	
	/**
	 * dealed item
	 */
	private int dealedNum;
	
	/**
	 * flag for sending more request
	 */
	private boolean sendMore = false;
	
	/**
	 * These hold what was still unsent before the batch now in flight was taken out, so resuming
	 * after a pause sends that batch again.
	 */
	private List<String> pauseCatalogList;
	private List<String> pauseContentList;
	
	/**
	 * DeleteFolder FileNode
	 */
	private List<McsFileNode> catalogFileNodeList;
	private List<McsFileNode> contentFileNodeList;
	
	private List<McsFileNode> currentCatalogList;
	private List<McsFileNode> currentContentList;
	
	private List<McsFileNode> pauseFCatalogList;
	private List<McsFileNode> pauseFContentList;
	
	// 最大删除数量
	private static final int MAX_DELETE_LIST_SIZE = 200;
	
	/**
	 * request for MGTVIRDIR
	 */
	private MgtVirDirInfo mgtVirDirInfo;
	
	/**
	 * 构造
	 *
	 * @param invoker
	 * @param callback
	 * @param path
	 */
	public Delete(Object invoker, McsFileListener callback, String[] path)
	{
		// All work state is built here, so a new operation needs a new object or another init call
		// that preInit accepts.
		init(invoker, callback, path);
	}
	
	public void init(Object invoker, McsFileListener callback, String[] path)
	{
		if (preInit())
		{
			sendMore = false;
			mgtVirDirInfo = new MgtVirDirInfo(invoker, this);
			
			mInvoker = invoker;
			mPath = path;
			fileCallback = callback;
			dealedNum = 0;
			
			catalogFileNodeList = new ArrayList<McsFileNode>();
			contentFileNodeList = new ArrayList<McsFileNode>();
			
			currentCatalogList = new ArrayList<McsFileNode>();
			currentContentList = new ArrayList<McsFileNode>();
			
			pauseCatalogList = new ArrayList<String>();
			pauseContentList = new ArrayList<String>();
			
			pauseFCatalogList = new ArrayList<McsFileNode>();
			pauseFContentList = new ArrayList<McsFileNode>();
			
			mCatalogIDList = new ArrayList<String>();
			mContentIDList = new ArrayList<String>();
			mNodePathMap = new HashMap<McsFileNode, String>();
		}
	}
	
	/**
	 * callback for sync operation,invoke from request onver
	 *
	 * @param invoker
	 * @param request McsRequest
	 * @param event McsEvent
	 * @param mcsParam McsParam
	 * @return int
	 */
	@Override
	public int mcsCallback(Object invoker, McsRequest request, McsEvent event,
		McsParam mcsParam)
	{
		// The request's result fields are copied one by one; this operation's result stays a
		// separate object from the request's.
		result.httpCode = ((McsBaseRequest)request).result.httpCode;
		result.serverCode = ((McsBaseRequest)request).result.serverCode;
		result.mcsDesc = ((McsBaseRequest)request).result.mcsDesc;
		result.mcsError = ((McsBaseRequest)request).result.mcsError;
		// Progress is rebuilt from this operation's own counters; the mcsParam passed in is not
		// used.
		McsParam mcsParam1 = getMcsParam();
		
		if (request instanceof MgtVirDirInfo)
		{
			handleMgtVirDirInfo(invoker, (McsBaseRequest)request, event,
				mcsParam1);
		}
		return 0;
	}
	
	/**
	 * handleMgtVirDirInfo
	 *
	 * @param invoker
	 * @param request McsBaseRequest
	 * @param event McsEvent
	 * @param mcsParam McsParam
	 * @return int
	 */
	private int handleMgtVirDirInfo(Object invoker, McsBaseRequest request,
		McsEvent event, McsParam mcsParam)
	{
		switch (event)
		{
			case success:
				parseResult(((MgtVirDirInfo)request).output, invoker, event,
					mcsParam);
				break;
			case error:
				doError();
				break;
			default:
				break;
		}
		return 0;
	}
	
	/**
	 * handleSyncDirFileInfo
	 *
	 * @param invoker
	 * @param event McsEvent
	 * @param mcsParam McsParam
	 * @return int
	 */
	private int handleSyncDirFileInfo(Object invoker, McsEvent event,
		McsParam mcsParam)
	{
		switch (event)
		{
			case success:
				// Worked example: 450 items in total with 250 still queued gives 200 done.
				dealedNum = totalNum - mCatalogIDList.size()
					- mContentIDList.size();
				mcsParam.paramInt[0] = dealedNum;
				// The cache is refreshed by the forced ListDir here, so the sent nodes are dropped
				// without calling deleteDataFromCache.
				currentCatalogList = null;
				currentContentList = null;
				Logger.i(TAG, "----->SyncDirFileInfo  success");
				continueOrFinish(invoker, event, mcsParam);
				break;
			case error:
				doError();
				break;
			default:
				break;
		}
		return 0;
	}
	
	/**
	 * parserResult
	 *
	 * @param output MgtVirDirOutput
	 * @param invoker
	 * @param event McsEvent
	 * @param mcsParam McsParam
	 */
	private void parseResult(MgtVirDirOutput output, Object invoker,
		McsEvent event, McsParam mcsParam)
	{
		// 0 or 1 deletes the sent nodes from the local cache. 2 re-lists their parent folders from
		// the server. Any other value takes neither branch.
		int synCacheOperate = (Integer)McsConfig
			.getObject("hiCloud_SyncCacheOperation");
		Logger.i(TAG, "synCacheOperate==" + synCacheOperate);
		
		if (1 == synCacheOperate || 0 == synCacheOperate)
		{
			// Only IDs still queued for later batches count as not done, so this batch counts as
			// done.
			dealedNum = totalNum - mCatalogIDList.size()
				- mContentIDList.size();
			mcsParam.paramInt[0] = dealedNum;
			
			// 删除成功，同时删除元数据缓存
			deleteDataFromCache();
			continueOrFinish(invoker, event, mcsParam);
			
		}
		else if (2 == synCacheOperate)
		{
			List<String> pathList = new ArrayList<String>();
			if(currentCatalogList != null) {
				List<String> pathListcatalog = getlistDirPath(currentCatalogList);
				for (String str : pathListcatalog)
					pathList.add(str);
			}
			
			if(currentContentList != null) {
				List<String> pathListcontent = getlistDirPath(currentContentList);
				for (String str : pathListcontent)
					if (!pathList.contains(str))
						pathList.add(str);
			}
			
			Logger.d(TAG,"path size=" + pathList.size()+"  ,pathlist=="+pathList);
			// Each ListDir that finishes calls back here, and the batch goes on through
			// continueOrFinish once all of them have succeeded.
			listDirCallback = new McsFileListener()
			{
				@Override
				public int onMcsFileEvent(Object invoker,
					McsOperation operation, McsEvent event, McsParam mcsParam,
					McsFileNode[] paramEntry)
				{
					McsParam param = getMcsParam();
					if (operation instanceof ListDir)
					{
						if (event == McsEvent.success || event == McsEvent.error)
						{
							if (pendingListDirNum <= 0)
							{
								return 0;
							}
							pendingListDirNum = (event == McsEvent.success) ? pendingListDirNum - 1 : 0;
							if (pendingListDirNum > 0)
							{
								return 0;
							}
						}
						handleSyncDirFileInfo(invoker, event, param);
					}
					return 0;
				}
			};
			
			ListDir listDir;
			pendingListDirNum = pathList.size();
			for (int i = 0; i < pathList.size(); i++)
			{
				// One forced sync per distinct parent folder, asking for page 1 with 10 entries,
				// newest first.
				listDir = new ListDir(invoker, listDirCallback,
					pathList.get(i), 1, 10, McsFileNode.Order.createdate_revers,
					McsFileNode.SyncType.forceSync);
				listDir.exec();
			}
		}
	}
	
	/**
	 * execute request again
	 *
	 * @param invoker
	 * @param event McsEvent
	 * @param mcsParam McsParam
	 */
	private void continueOrFinish(Object invoker, McsEvent event,
		McsParam mcsParam)
	{
		// The state is saved before the next batch is taken out, so a pause during that batch can
		// resume from here.
		pauseCatalogList = mCatalogIDList;
		pauseContentList = mContentIDList;
		pauseFCatalogList = catalogFileNodeList;
		pauseFContentList = contentFileNodeList;
		
		if (mCatalogIDList.size() > 0 || mContentIDList.size() > 0)
		{
			sendMore = true;
			callback(McsEvent.progress, result.mcsError, result.mcsDesc,
				mcsParam);
			sendMore();
		}
		else
		{
			status = McsStatus.succeed;
			callback(McsEvent.success, result.mcsError, result.mcsDesc,
				mcsParam);
		}
	}
	
	/**
	 * pause
	 */
	public void pause()
	{
		if (prePause())
		{
			// The request is marked paused before it is cancelled, so cancelling is recorded as a
			// pause and not a stop.
			mgtVirDirInfo.status = McsStatus.paused;
			mgtVirDirInfo.cancel();
			callback(McsEvent.paused, null, null, null);
		}
	}
	
	/**
	 * do exec, invoke SetFolderPreset to save the folder preset info first<br>
	 * The delete request is sent once the preset succeeds <br>
	 * Or call back error directly on operation status error
	 */
	public void exec()
	{
		sendMore = false;
		// A paused operation resumes from the saved lists instead of resolving the paths again.
		if (status == McsStatus.paused)
		{
			restore();
		}
		else if (preExec())
		{
			if (CommonUtil.isStrArrayNullOrEmpty(mPath))
			{
				status = McsStatus.failed;
				String desc = "path should not be null or empty";
				callback(McsEvent.error, McsError.IllegalInputParam, desc,
					getMcsParam());
				Logger.e(TAG, desc);
				return;
			}
			
			// need init FolderPresetID first
			new SetFolderPreset().saveFolderPreset(mPath, this);
		}
	}
	
	/**
	 * to send http request. We loop to send delete request for batch delete
	 */
	private void execContinue()
	{
		McsFileNode fileNode;
		// Every path must resolve before anything is sent; one null or uncached path fails the
		// whole operation, and no request goes out.
		for (String path : mPath)
		{
			if (path == null)
			{
				status = McsStatus.failed;
				String desc = "path should not be null or empty:" + path;
				callback(McsEvent.error, McsError.IllegalInputParam, desc,
					getMcsParam());
				Logger.e(TAG, desc);
				return;
			}
			
			fileNode = queryFileNode(path);
			if (fileNode == null)
			{
				status = McsStatus.failed;
				String desc = "One path can not be found in memory:" + path;
				callback(McsEvent.error, McsError.IllegalInputParam, desc,
					getMcsParam());
				Logger.e(TAG, desc);
				return;
			}
			else
			{
				// Files and folders go to the server in separate ID lists, each kept in the same
				// order as its node list.
				mNodePathMap.put(fileNode, path);
				if (fileNode.isFile)
				{
					mContentIDList.add(fileNode.id);
					contentFileNodeList.add(fileNode);
				}
				else
				{
					mCatalogIDList.add(fileNode.id);
					catalogFileNodeList.add(fileNode);
				}
			}
		}
		
		totalNum = mCatalogIDList.size() + mContentIDList.size();
		
		pauseCatalogList = mCatalogIDList;
		pauseContentList = mContentIDList;
		
		pauseFCatalogList = catalogFileNodeList;
		pauseFContentList = contentFileNodeList;
		
		sendRequest();
	}
	
	/**
	 * sendMore
	 *
	 */
	private void sendMore()
	{
		if (sendMore)
		{
			sendRequest();
		}
	}
	
	/**
	 * sendRequest
	 *
	 */
	private void sendRequest()
	{
		// Nothing is sent unless the operation is running, which is why restore sets that status
		// first.
		if (status == McsStatus.running)
		{
			String[] catalogStrs = null;
			String[] contentStrs = null;
			
			if (mCatalogIDList == null || mCatalogIDList.size() == 0)
			{
			}
			else
			{
				Logger.i(TAG, "catalogFileNodeList===" + catalogFileNodeList.size() + ":" + catalogFileNodeList);
				Logger.i(TAG, "catalogFileNodeList===" + mCatalogIDList.size() + ":" + mCatalogIDList);
				// At most 200 folder IDs and 200 file IDs go in one request. Worked example: 450
				// folders go out as 200, 200 and 50.
				if (mCatalogIDList.size() > MAX_DELETE_LIST_SIZE)
				{
					catalogStrs = CommonUtil.copyArray(
						mCatalogIDList.toArray(new String[mCatalogIDList
							.size()]), 0, MAX_DELETE_LIST_SIZE);
					// subList returns views backed by the earlier list, so that list must not be
					// structurally changed while the views are in use.
					currentCatalogList = catalogFileNodeList.subList(0, MAX_DELETE_LIST_SIZE);
					catalogFileNodeList = catalogFileNodeList.subList(MAX_DELETE_LIST_SIZE,
						catalogFileNodeList.size());
					mCatalogIDList = mCatalogIDList.subList(MAX_DELETE_LIST_SIZE,
						mCatalogIDList.size());
				}
				else
				{
					catalogStrs = mCatalogIDList.toArray(new String[mCatalogIDList
					.size()]);
					currentCatalogList = catalogFileNodeList;
					
					catalogFileNodeList = new ArrayList<McsFileNode>();
					mCatalogIDList = new ArrayList<String>();
				}
			}
			
			if (mContentIDList == null || mContentIDList.size() == 0)
			{
			}
			else
			{
				if (mContentIDList.size() > MAX_DELETE_LIST_SIZE)
				{
					contentStrs = CommonUtil.copyArray(
						mContentIDList.toArray(new String[mContentIDList
							.size()]), 0, MAX_DELETE_LIST_SIZE);
					
					currentContentList = contentFileNodeList.subList(0, MAX_DELETE_LIST_SIZE);
					contentFileNodeList = contentFileNodeList.subList(MAX_DELETE_LIST_SIZE,
						contentFileNodeList.size());
					
					mContentIDList = mContentIDList.subList(MAX_DELETE_LIST_SIZE,
						mContentIDList.size());
				}
				else
				{
					contentStrs = mContentIDList.toArray(new String[mContentIDList
					.size()]);
					
					currentContentList = contentFileNodeList;
					
					contentFileNodeList = new ArrayList<McsFileNode>();
					mContentIDList = new ArrayList<String>();
				}
			}
			MgtVirDirInput input = setRequest(catalogStrs, contentStrs);
			mgtVirDirInfo.input = input;
			mgtVirDirInfo.init(mInvoker, this);
			mgtVirDirInfo.send();
		}
	}
	
	/**
	 * 
	 * @param catalogIDList
	 * @param contentIDList
	 * @return MgtVirDirInput
	 */
	private MgtVirDirInput setRequest(String[] catalogIDList, String[] contentIDList)
	{
		MgtVirDirInput input = new MgtVirDirInput();
		input.account = McsConfig.get("user_account");
		
		// for catalog list and content list
		input.catalogIDList = catalogIDList;
		input.contentIDList = contentIDList;
		
		input.virCatalogID = "00019700101000000054";
		input.opr = 2;
		return input;
	}
	
	/**
	 * cancel
	 *
	 */
	public void cancel()
	{
		if (preCancel())
		{
			mgtVirDirInfo.cancel();
			callback(McsEvent.canceled, null, null, null);
		}
	}
	
	/**
	 * check the file node corresponding to the path in database
	 * @param path String
	 * @return McsFileNode
	 */
	private McsFileNode queryFileNode(String path)
	{
		return CacheDbUtil.getFileNodeByRemotePath(path);
	}
	
	/**
	 * delete data by finished ids.<br>
	 *
	 */
	private void deleteDataFromCache()
	{
		if (currentCatalogList != null)
		{
			Logger.i(TAG, "----->deleteFolderViewFolderCache");
			CacheDbUtil.deleteFolderViewFolderCache(currentCatalogList);
		}

		if (currentContentList != null)
		{
			Logger.i(TAG, "----->deleteFolderViewFileCache");
			CacheDbUtil.deleteFolderViewFileCache(currentContentList);
		}
		currentCatalogList = null;
		currentContentList = null;

	}
	
	/**
	 * restore from pause mode, call the listener method to send the control
	 * parameters from where to send request
	 *
	 */
	private void restore()
	{
		// With nothing left to send, success is reported to the listener directly and no request
		// goes out.
		if (pauseCatalogList.size() == 0 && pauseContentList.size() == 0)
		{
			McsParam mcsParam = getMcsParam();
			fileCallback.onMcsFileEvent(mInvoker, this, McsEvent.success,
				mcsParam, null);
			return;
		}
		else
		{
			Logger.i(TAG,"pauseCatalogList===" + pauseCatalogList);

			mCatalogIDList = pauseCatalogList;
			mContentIDList = pauseContentList;

			catalogFileNodeList = pauseFCatalogList;
			contentFileNodeList = pauseFContentList;

			// sendRequest sends only while running.
			status = McsStatus.running;
			sendRequest();
		}
	}
	
	/**
	 * getMcsParam
	 * 
	 * @return McsParam
	 */
	private McsParam getMcsParam()
	{
		McsParam mcsParam = new McsParam();
		// Index 0 is the number of items done and index 1 is the total.
		int[] paramInt = { dealedNum, totalNum };
		mcsParam.paramInt = paramInt;
		return mcsParam;
	}
	
	/**
	 * get ListDir path
	 *
	 * @return list of parent paths
	 */
	private List<String> getlistDirPath(List<McsFileNode> files)
	{
		List<String> paths = new ArrayList<String>();
		String oldPath;
		for (int i = 0; i < files.size(); i++)
		{
			// Worked example: "/a/b/" and "/a/b" both give "/a/". A path that does not start with
			// "/" is kept as it is. Duplicates are removed, keeping first-seen order.
			oldPath = mNodePathMap.get(files.get(i));
			
			// if absolute path, the path should start with "/"
			if (oldPath.startsWith("/"))
			{
				// if path ends with "/", the trailing "/" is removed
				if (oldPath.endsWith("/"))
				{
					oldPath = oldPath.substring(0, oldPath.lastIndexOf("/"));
				}
				paths.add(oldPath.substring(0, oldPath.lastIndexOf("/") + 1));
			}
			else
			{
				paths.add(oldPath);
			}
		}
		return CommonUtil.removeDuplicateWithOrder(paths);
	}
	
	/**
	 * callback
	 * 
	 * @param mcsEvent McsEvent
	 * @param mcsError McsError
	 * @param mcsDesc String
	 * @param mcsParam McsParam
	 */
	protected void callback(McsEvent mcsEvent, McsError mcsError,
		String mcsDesc, McsParam mcsParam)
	{
		// An error always ends the operation as failed and records the error code and text given
		// here.
		if (mcsEvent == McsEvent.error)
		{
			result.mcsError = mcsError;
			result.mcsDesc = mcsDesc;
			status = McsStatus.failed;
		}
		
		if (fileCallback != null)
		{
			fileCallback.onMcsFileEvent(mInvoker, this, mcsEvent, mcsParam, null);
		}
	}
	
	/**
	 * if successfull, invoke the method. Normally send the real request.
	 */
	public void setPresetSuccess()
	{
		// 批量删除
		execContinue();
	}
}
