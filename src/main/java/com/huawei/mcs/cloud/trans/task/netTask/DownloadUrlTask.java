/*
 * Runs one download from a plain URL as a task, following the same shape as the cloud-file
 * download but with GetFileFromURL. runTask chooses NEW or RESUME depending on whether the local
 * file exists, then builds or re-initialises the single operation and starts it. The operation's
 * events pass through mTransCallback to the constructor's listener, and cancelTask and pauseTask
 * pass through to the operation. This callback does not check which operation sent an event and
 * does not look at the task status, and runTask is not synchronized.
 */
package com.huawei.mcs.cloud.trans.task.netTask;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.trans.McsTransListener;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.cloud.trans.operation.GetFileFromURL;
import com.huawei.tep.utils.Logger;

import java.io.File;

public class DownloadUrlTask extends BaseTask
{
    private static final String TAG = "DownloadUrlTask";
    
    private GetFileFromURL mGetFileFromUrl;
    
    private McsTransListener callbackToInvoker;
    
    private McsTransListener mTransCallback = new McsTransListener()
    {
        public int onMcsTransEvent(Object invoker, McsOperation operation, McsEvent event,
                McsParam mcsParam, McsTransNode[] paramNode)
        {   
            if (callbackToInvoker == null)
            {
                Logger.e(TAG, "transTask, transCallback, callbackToInvoker is null");
                return -1;
            }
            else
            {
                // An event with no operation is still forwarded, with null in its place, rather
                // than dropped.
                if (operation == null)
                {
                    callbackToInvoker.onMcsTransEvent(invoker, null, event, mcsParam, paramNode);
                }
                else
                {
                    // Only stateError errors are held back. Every other event reaches the invoker,
                    // including progress events that arrive while the task is paused or canceled.
                    if (event == McsEvent.error
                            && ((McsBaseOperation)operation).result.mcsError == McsError.stateError)
                    {
                        Logger.e(TAG, "transTask, transCallback, event = error, mcsError = stateError");
                    }
                    else
                    {
                        callbackToInvoker.onMcsTransEvent(invoker, operation, event, mcsParam, paramNode);

                    }
                }
                return 0;
            }
        }
    };

    public DownloadUrlTask(McsTransNode transNode, McsTransListener callback)
    {
        taskInfo = transNode;
        callbackToInvoker = callback;
    }
    
    @Override
    public McsBaseOperation runTask()
    {
        if (taskInfo == null)
        {
            Logger.e(TAG, "transTask, runTask, downloadUrlTaskInfo is null");
            return null;
        }
        // The states from canceled through running all restart the transfer. For succeed or other
        // states nothing runs, and the existing operation is returned, or null if none was built.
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
                // A partial file on disk gives RESUME; otherwise the download starts as NEW.
                if (tempFile.exists())
                {
                    oper = McsTransNode.Oper.RESUME;
                }
                else
                {
                    oper = McsTransNode.Oper.NEW;
                }

                // The single operation is reused: init points it at the current id, URL and path
                // instead of building a new one.
                if (mGetFileFromUrl != null)
                {
                    mGetFileFromUrl.init(taskInfo.id, mTransCallback, taskInfo.url, taskInfo.localPath, oper);
                }
                else
                {
                    mGetFileFromUrl = new GetFileFromURL(taskInfo.id, mTransCallback, taskInfo.url, taskInfo.localPath, oper);
                }
                mGetFileFromUrl.exec();
                
                break;
                
            case succeed:
                Logger.w(TAG, "transTask, runTask, transNode state is succeed");
                break;
                
            default:
                break;
        }
        return mGetFileFromUrl;
    }

    @Override
    public void cancelTask()
    {
        Logger.i(TAG, "transTask, cancelTask");
        if (mGetFileFromUrl == null)
        {
            Logger.i(TAG, "transTask, cancelTask, mGetFileFromUrl is null");
            return;
        }
        // This does not change the status in taskInfo.
        mGetFileFromUrl.cancel();
    }

    @Override
    public void pauseTask()
    {
        Logger.i(TAG, "transTask, pauseTask");
        if (mGetFileFromUrl == null)
        {
            Logger.i(TAG, "transTask, pauseTask, mGetFileFromUrl is null");
            return;
        }
        mGetFileFromUrl.pause();
    }

}
