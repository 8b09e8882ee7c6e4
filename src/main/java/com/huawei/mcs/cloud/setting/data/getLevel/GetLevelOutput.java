package com.huawei.mcs.cloud.setting.data.getLevel;

/**
 * What a getLevel request hands back, built from GetLevelOutputTransfer after parsing.
 */
public class GetLevelOutput {
    public int resultCode;

    public GetLevelRes getLevelRes;

    @Override
    public String toString() {
        return "GetLevelOutput [resultCode=" + resultCode + ", getLevelRes=" + getLevelRes + "]";
    }
}
