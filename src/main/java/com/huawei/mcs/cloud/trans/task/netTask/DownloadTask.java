/*
 * Runs one cloud-file download as a task. runTask turns the task node into a GetFile operation and
 * starts it, and cancelTask and pauseTask pass through to that operation. The GetFile operation
 * reports back through mTransCallback, which filters events before handing them to the listener
 * given to the constructor. The task status in taskInfo is shared state: the callback reads it on
 * every progress event, so setting it to canceled or paused stops the running operation at its
 * next progress report. One GetFile instance is kept and re-initialised on later runs.
 */
package com.huawei.mcs.cloud.trans.task.netTask;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.trans.McsTransListener;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.cloud.trans.operation.GetFile;
import com.huawei.tep.utils.Logger;

import java.io.File;

public class DownloadTask extends BaseTask
{

    private static final String TAG = "DownloadTask";
    
    /**
     * Built on the first runTask and re-initialised on later ones. It is null until then, and
     * cancelTask and pauseTask check for that.
     */
    private GetFile mGetFile;
    
    private McsTransListener callbackToInvoker;
    
    private McsTransListener mTransCallback = new McsTransListener()
    {
        public int onMcsTransEvent(Object invoker, McsOperation operation, McsEvent event,
                McsParam mcsParam, McsTransNode[] paramNode)
        {
            // With no invoker listener there is nowhere to deliver the event, so -1 is returned.
            // Every other path returns 0.
            if (callbackToInvoker == null)
            {
                Logger.e(TAG, "transTask, transCallback, callbackToInvoker is null");
                return -1;
            }
            else
            {
                // Events from any other operation, or events that arrive before mGetFile exists,
                // are only logged and never reach the invoker.
                if (operation != null && mGetFile != null && operation == mGetFile)
                {
                    // Errors that carry stateError are logged and not forwarded.
                    if (event == McsEvent.error
                            && ((McsBaseOperation)operation).result.mcsError == McsError.stateError)
                    {
                        Logger.e(TAG, "transTask, transCallback, event = error, mcsError = stateError");
                    }
                    else if (taskInfo.status == McsStatus.canceled && event == McsEvent.progress)
                    {
                        // A progress event that arrives while the task is marked canceled stops
                        // the transfer, and that event is not forwarded.
                        mGetFile.cancel();
                    }
                    else if (taskInfo.status == McsStatus.paused && event == McsEvent.progress)
                    {
                        // The paused case works the same way: the operation is paused and the
                        // progress event is swallowed.
                        mGetFile.pause();
                    }
                    else
                    {
                        callbackToInvoker.onMcsTransEvent(invoker, operation, event, mcsParam, paramNode);
                    }
                }
                else
                {
                    Logger.w(TAG, "transTask, transCallback, event = " + event + ",  operation =  " + operation
                            + ", mGetFile = " + mGetFile);
                }
                return 0;
            }
        }
    };
    
    /***************************************************************
     * 功    能: 下载任务构造函数
     * <p>输入参数: @param transNode 任务信息
     * <p>输入参数: @param callback 任务执行过程事件回调
     ***************************************************************/
    public DownloadTask(McsTransNode transNode, McsTransListener callback)
    {
        taskInfo = transNode;
        callbackToInvoker = callback;
    }
    
    /***************************************************************
     * 功    能: 执行下载文件操作
     * <p>输出参数: @return GetFile 下载文件操作
     ***************************************************************/
    @Override
    public synchronized McsBaseOperation runTask()
    {
        if (taskInfo == null)
        {
            Logger.e(TAG, "transTask, runTask, downloadTaskInfo is null");
            return null;
        }
        // Every listed state, running included, restarts the transfer. For succeed or any other
        // state, nothing runs and mGetFile is returned as it stands, which is null if no run has
        // built it yet.
        switch (taskInfo.status)
        {
            case canceled:
            case paused:
            case failed:
            case waitting:
            case running:
                Logger.d(TAG, "transTask, runTask, transNode state is " + taskInfo.status + ", transID is " + taskInfo.id);
                File tempFile = new File(taskInfo.localPath);
                McsTransNode.Oper oper;
                // A file already at localPath is taken as a partial download, so the transfer
                // resumes. If the file is missing, it starts as NEW.
                if (tempFile.exists())
                {
                    oper = McsTransNode.Oper.RESUME;
                }
                else
                {
                    oper = McsTransNode.Oper.NEW;
                }

                if (mGetFile != null)
                {
                    mGetFile.init(taskInfo.id, mTransCallback, taskInfo.file.id, taskInfo.localPath, oper);
                }
                else
                {
                    mGetFile = new GetFile(taskInfo.id, mTransCallback, taskInfo.file.id, taskInfo.localPath, oper);
                    // Batch members get the IGNORE_EVENT event ID. The event ID and the share IDs
                    // are set only when the operation is first built, not on re-init.
                    if(taskInfo.batchID != null)
                    {
                        mGetFile.setEventID("IGNORE_EVENT");
                    }
                    mGetFile.setShareID(taskInfo.file.fullPathInID, taskInfo.file.shareParentID);
                }

                mGetFile.exec();

                break;
                
            case succeed:
                Logger.w(TAG, "transTask, runTask, transNode state is succeed");
                break;
                
            default:
                break;
        }
        return mGetFile;
    }
    
    /***************************************************************
     * 功    能: 取消下载文件操作
     ***************************************************************/
    @Override
    public void cancelTask()
    {
        Logger.i(TAG, "transTask, cancelTask");
        if (mGetFile == null)
        {
            Logger.i(TAG, "transTask, cancelTask, mGetFile is null");
            return;
        }
        // This stops only the operation; it does not change taskInfo.status.
        mGetFile.cancel();
    }
    
    /***************************************************************
     * 功    能: 暂停下载文件操作
     ***************************************************************/
    @Override
    public void pauseTask()
    {
        Logger.i(TAG, "transTask, pauseTask");
        if (mGetFile == null)
        {
            Logger.i(TAG, "transTask, pauseTask, mGetFile is null");
            return;
        }
        mGetFile.pause();
    }
}
