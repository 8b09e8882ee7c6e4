package com.huawei.mcs.cloud.msg.operation.restoremsg;

/**
 * The counts of one restore: messages to restore, finished (restored, skipped as duplicates or
 * failed), failed, duplicates, restored; and the local messages to fingerprint and those done.
 * The restore task thread and the request callbacks update it, so every access is synchronized.
 */
public class MsgRestoreResult {
    public enum MsgValueType {
        totalMsgNumType, finishMsgNumType, failMsgNumType, dupMsgNumType, sucMsgNumType, localTotalMsgNumType,
        localCalMsgNumType
    }

    private final int[] mValues = new int[MsgValueType.values().length];

    public synchronized void setResultValue(MsgValueType type, int value) {
        mValues[type.ordinal()] = value;
    }

    public synchronized void plusResultValue(MsgValueType type, int value) {
        mValues[type.ordinal()] += value;
    }

    public synchronized int getTotalMsgNum() {
        return mValues[MsgValueType.totalMsgNumType.ordinal()];
    }

    public synchronized int getFinishMsgNum() {
        return mValues[MsgValueType.finishMsgNumType.ordinal()];
    }

    public synchronized int getFailMsgNum() {
        return mValues[MsgValueType.failMsgNumType.ordinal()];
    }

    public synchronized int getDupMsgNum() {
        return mValues[MsgValueType.dupMsgNumType.ordinal()];
    }

    public synchronized int getSucMsgNum() {
        return mValues[MsgValueType.sucMsgNumType.ordinal()];
    }

    public synchronized int getLocalTotalMsgNum() {
        return mValues[MsgValueType.localTotalMsgNumType.ordinal()];
    }

    public synchronized int getLocalCalMsgNum() {
        return mValues[MsgValueType.localCalMsgNumType.ordinal()];
    }

    @Override
    public synchronized String toString() {
        return "MsgRestoreResult [total=" + getTotalMsgNum() + ", finish=" + getFinishMsgNum() + ", fail="
                + getFailMsgNum() + ", dup=" + getDupMsgNum() + ", suc=" + getSucMsgNum() + ", localTotal="
                + getLocalTotalMsgNum() + ", localCal=" + getLocalCalMsgNum() + "]";
    }
}
