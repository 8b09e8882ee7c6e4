package com.huawei.mcs.cloud.setting.data.getUsrTask;

/**
 * What a getUsrTask request hands back, built from GetUsrTaskOutputTransfer after parsing.
 */
public class GetUsrTaskOutput {
    public int resultCode;

    public GetUsrTaskRes getUsrTaskRes;

    @Override
    public String toString() {
        return "GetUsrTaskOutput [resultCode=" + resultCode + ", getUsrTaskRes=" + getUsrTaskRes + "]";
    }
}
