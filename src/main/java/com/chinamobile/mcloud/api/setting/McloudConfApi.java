/*
 * A single call that fetches the server configuration, with bRefresh passed as the refresh flag.
 */
package com.chinamobile.mcloud.api.setting;

import com.chinamobile.mcloud.api.base.McloudOperation;

/**
 * 配置管理
 */
public interface McloudConfApi {
    McloudOperation getServerConfig(Object inOperator, McloudConfListener inListener, boolean bRefresh);
}
