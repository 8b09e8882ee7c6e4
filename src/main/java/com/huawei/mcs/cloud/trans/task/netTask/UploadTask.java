/*
 * Runs one upload of a local file into a cloud folder as a task, using a single PutFile operation
 * kept across runs. runTask first asks SetFolderPreset to prepare the parent folder and continues
 * only when that reports success through setPresetSuccess and runTaskContinue; with no parent ID
 * it continues at once. initPutFile chooses between resuming and a fresh or overwriting upload,
 * based on the cached parent folder node, the stored upload record and the configuration. Events
 * come back through mTransCallback, which drops foreign and stateError events, turns progress
 * events into cancel or pause when taskInfo.status calls for it, and forwards the rest.
 */
package com.huawei.mcs.cloud.trans.task.netTask;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.trans.McsTransListener;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.operation.SetFolderPreset;
import com.huawei.mcs.cloud.trans.base.db.HiCloudSdkUploadTaskDb;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkUploadTaskModel;
import com.huawei.mcs.cloud.trans.operation.PutFile;
import com.huawei.tep.utils.Logger;

public class UploadTask extends BaseTask implements SetFolderPreset.SetFolderPresetListener
{
    
    private static final String TAG = "UploadTask";
    
    private PutFile mPutFile;
    
    private McsTransListener callbackToInvoker;

    private McsTransListener mTransCallback = new McsTransListener()
    {
        public int onMcsTransEvent(Object invoker, McsOperation operation, McsEvent event, McsParam mcsParam, McsTransNode[] paramNode)
        {
            if (callbackToInvoker == null)
            {
                Logger.e(TAG, "transCallback, callbackToInvoker is null");
                return -1;
            }

            // Events from any operation other than the current PutFile, or events that arrive
            // before it exists, are logged and dropped with a return of 0.
            if (operation == null || mPutFile == null || operation != mPutFile)
            {
                Logger.w(TAG, "transCallback, event = " + event + ", operation =  " + operation + ", mPutFile = " + mPutFile);
                return 0;
            }

            if (event == McsEvent.error
                    && ((McsBaseOperation) operation).result.mcsError == McsError.stateError)
            {
                Logger.e(TAG, "transCallback, event = error, mcsError = stateError");
                return 0;
            }

            // The status is read on every progress event. Setting it to canceled or paused
            // therefore stops the upload at its next progress report, and that event is not
            // forwarded.
            if (taskInfo.status == McsStatus.canceled && event == McsEvent.progress)
            {
                mPutFile.cancel();
                return 0;
            }

            if (taskInfo.status == McsStatus.paused && event == McsEvent.progress)
            {
                mPutFile.pause();
                return 0;
            }

            callbackToInvoker.onMcsTransEvent(invoker, operation, event, mcsParam, paramNode);

            return 0;
        }
    };
    
    public UploadTask(McsTransNode transNode, McsTransListener callback)
    {
        super();
        taskInfo = transNode;
        callbackToInvoker = callback;
    }
    
    @Override
    public synchronized McsBaseOperation runTask()
    {
        if (taskInfo == null)
        {
            Logger.e(TAG, "transTask, runTask, uploadTaskInfo is null");
            return null;
        }

        switch (taskInfo.status)
        {
            case canceled:
            case paused:
            case failed:
            case waitting:
            case running:
                Logger.d(TAG, "transTask, runTask, transNode state is " + taskInfo.status + ", transID is " + taskInfo.id);
                // Example: a parentID of /a/b/c is cut after its last slash to give /a/b/ for the
                // folder preset. The upload then starts from setPresetSuccess, not from here.
                String remoteParentId = taskInfo.file.parentID;
                if (remoteParentId != null)
                {
                    new SetFolderPreset().saveFolderPreset(new String[]{remoteParentId.substring(0, remoteParentId.lastIndexOf("/") + 1)}, this);
                    break;
                }
                runTaskContinue();
                break;

            case succeed:
                Logger.w(TAG, "transTask, runTask, transNode state is succeed");
                break;

            default:
                break;
        }

        // On the preset path, this returns whatever mPutFile holds when the preset call returns.
        // That is the operation from an earlier run, or null if none has been built and the preset
        // has not yet called back.
        return mPutFile;
    }
    
    private void runTaskContinue()
    {
        initPutFile();
        // Extra fields are passed to the operation only when the task node carries them.
        if(taskInfo != null && taskInfo.fields != null)
        {
            mPutFile.option(taskInfo.fields);
        }
        mPutFile.exec();
    }
    
    @Override
    public void cancelTask()
    {
        Logger.i(TAG, "transTask, cancelTask");
        if (mPutFile == null)
        {
            Logger.i(TAG, "transTask, cancelTask, mPutFile is null");
            return;
        }
        mPutFile.cancel();
    }
    
    @Override
    public void pauseTask()
    {
        Logger.i(TAG, "transTask, pauseTask");
        if (mPutFile == null)
        {
            Logger.i(TAG, "transTask, pauseTask, mPutFile is null");
            return;
        }
        mPutFile.pause();
    }
    
    private void initPutFile()
    {
        // The upload defaults to fresh; only a matching stored record turns it into a resume.
        boolean resumeTag = false;
        String remoteParentId = taskInfo.file.parentID;
        String lPath = taskInfo.localPath;

        // The parent folder is looked up in the local cache using the same trimmed path as the
        // preset. With no parentID or no cached node, the record lookup is skipped.
        McsFileNode parentFileNode = remoteParentId == null ? null : CacheDbUtil.getFileNodeByRemotePath(remoteParentId.substring(0,
                remoteParentId.lastIndexOf("/") + 1), true);
        
        if(parentFileNode != null)
        {
            // Finds a stored upload record by the parent folder's id and the local path.
            HiCloudSdkUploadTaskModel taskModel = HiCloudSdkUploadTaskDb.queryByIDIgnoreRemove(McsRuntime.getContext(), parentFileNode.id, lPath);
            if(taskModel != null)
            {
                // A record in state 10000 is deleted and the upload starts fresh. Any other record
                // whose localPath equals lPath is resumed.
                if (taskModel.state == 10000)
                {
                    HiCloudSdkUploadTaskDb.deleteByRemotePath(McsRuntime.getContext(), taskModel.remotePath, taskModel.localPath);
                    resumeTag = false;
                } 
                else if(taskModel.localPath != null && taskModel.localPath.equals(lPath))
                {
                    resumeTag = true;
                }
            }
        }
        
        if (resumeTag)
        {
            // A reused operation is only re-initialised. The upload name, IGNORE_EVENT for batch
            // members and the share ID are set only when PutFile is first created.
            if (mPutFile != null)
            {
                mPutFile.init(taskInfo.id, mTransCallback, remoteParentId, lPath, McsTransNode.Oper.RESUME);
            }
            else
            {
                mPutFile = new PutFile(taskInfo.id, mTransCallback, remoteParentId, lPath, McsTransNode.Oper.RESUME);
                mPutFile.setUploadName(taskInfo.file.name);
                if(taskInfo.batchID != null)
                {
                    mPutFile.setEventID("IGNORE_EVENT");
                }
                mPutFile.setShareID(taskInfo.file.fullPathInID);
            }
        }
        else
        {
            // overWrite stays 0, which means NEW, for types other than backup and upload. A config
            // value of 1 selects OVER_WRITE, and any other number leaves oper null. A non-numeric
            // value makes parseInt throw NumberFormatException.
            int overWrite = 0;
            if(McsTransNode.Type.backup == taskInfo.type)
            {
                overWrite = Integer.parseInt(McsConfig.get("HiCloud_BakTask_Overwrite"));
            }
            else if(McsTransNode.Type.upload == taskInfo.type)
            {
                overWrite = Integer.parseInt(McsConfig.get("HiCloud_FileTask_Overwrite"));
            }
            
            McsTransNode.Oper oper = null;
            if(0 == overWrite)
            {
                oper = McsTransNode.Oper.NEW;
            }
            else if(1 == overWrite)
            {
                oper = McsTransNode.Oper.OVER_WRITE;
            }
            
            if(mPutFile != null)
            {
                mPutFile.init(taskInfo.id, mTransCallback, remoteParentId, lPath, oper);
            }
            else
            {
                mPutFile = new PutFile(taskInfo.id, mTransCallback, remoteParentId, lPath, oper);
                mPutFile.setUploadName(taskInfo.file.name);
                if(taskInfo.batchID != null)
                {
                    mPutFile.setEventID("IGNORE_EVENT");
                }
                mPutFile.setShareID(taskInfo.file.fullPathInID);
            }
        }
    }
    
    @Override
    public void setPresetSuccess()
    {
        // SetFolderPreset calls this once the parent folder preset succeeds. When the task has a
        // parentID, this is the only path that starts the upload.
        runTaskContinue();
        
    }
}
