package com.huawei.mcs.cloud.trans.task.netTask;

import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.operation.McsBaseOperation;

/**
 * One transfer task run by TransTaskManager: runTask starts (or restarts) the transfer of taskInfo
 * and returns the operation doing it.
 */
public abstract class BaseTask
{
    public McsTransNode taskInfo;
    
    public abstract McsBaseOperation runTask();
    
    public abstract void cancelTask();
    
    public abstract void pauseTask();
}
