package com.huawei.mcs.cloud.msg.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.msg.McsMsgListener;
import com.huawei.mcs.api.msg.McsMsgNode;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.cloud.msg.base.mms.DBHandler;

/**
 * Counts the messages on the device that a full backup would take: callType picks all of them
 * (DBHandler.MSG_ALL, 0), SMS (MSG_SMS, 1) or MMS (MSG_MMS, 2). The count comes with the success
 * event as paramInt[0].
 */
public class SumMsg extends McsBaseOperation {
    private McsMsgListener msgCallback;

    private int callType;

    public SumMsg(Object invoker, McsMsgListener callback, int callType) {
        if (preInit()) {
            mInvoker = invoker;
            msgCallback = callback;
            this.callType = callType;
        }
    }

    @Override
    public void exec() {
        if (preExec()) {
            McsParam param = new McsParam();
            param.paramInt = new int[] { DBHandler.getInstance().getTotalCount(callType, null) };
            status = McsStatus.succeed;
            callback(McsEvent.success, null, null, param);
        }
    }

    /**
     * No request is sent, so no response arrives.
     */
    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam mcsParam) {
        return 0;
    }

    @Override
    public void pause() {
        if (prePause()) {
            callback(McsEvent.paused, null, null, null);
        }
    }

    @Override
    public void cancel() {
        if (preCancel()) {
            callback(McsEvent.canceled, null, null, null);
        }
    }

    @Override
    protected void callback(McsEvent event, McsError mcsError, String desc, McsParam param) {
        if (event == McsEvent.error) {
            result.mcsError = mcsError;
            result.mcsDesc = desc;
        }
        if (msgCallback != null) {
            msgCallback.onMcsMsgEvent(mInvoker, this, event, param, new McsMsgNode[0]);
        }
    }
}
