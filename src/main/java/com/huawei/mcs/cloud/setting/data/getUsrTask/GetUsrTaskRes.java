package com.huawei.mcs.cloud.setting.data.getUsrTask;

import java.util.Arrays;

/**
 * The task entries of a getUsrTask reply, copied from the parsed list into an array.
 */
public class GetUsrTaskRes {
    public TaskUserInfo[] taskUserInfo;

    @Override
    public String toString() {
        return "GetUsrTaskRes [taskUserInfo=" + Arrays.toString(taskUserInfo) + "]";
    }
}
