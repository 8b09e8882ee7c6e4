package com.huawei.mcs.cloud.setting.data.getLevel;

import java.util.Arrays;

/**
 * The level entries of a getLevel reply, copied from the parsed list into an array.
 */
public class GetLevelRes {
    public UsrLev[] usrLev;

    @Override
    public String toString() {
        return "GetLevelRes [usrLev=" + Arrays.toString(usrLev) + "]";
    }
}
