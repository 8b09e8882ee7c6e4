/*
 * Contract for fetching the server configuration, with forceUpdate as a flag.
 */
package com.huawei.mcs.api.setting;

import com.huawei.mcs.api.base.McsOperation;

/**
 * 配置模块接口
 */
public interface McsConfApi {
    McsOperation getServerConfig(Object userdata, McsConfListener listener, boolean forceUpdate);
}
