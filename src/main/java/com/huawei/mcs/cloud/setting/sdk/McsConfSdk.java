/*
 * Implements the configuration API by returning a new GetServerConfig operation.
 */
package com.huawei.mcs.cloud.setting.sdk;

import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.setting.McsConfApi;
import com.huawei.mcs.api.setting.McsConfListener;
import com.huawei.mcs.cloud.setting.operation.GetServerConfig;

public class McsConfSdk implements McsConfApi {
    /**
     * Passes userdata, listener and forceUpdate through unchanged and creates a new operation on
     * each call.
     */
    @Override
    public McsOperation getServerConfig(Object userdata, McsConfListener listener, boolean forceUpdate){
        return new GetServerConfig(userdata, listener, forceUpdate);
    }
}
