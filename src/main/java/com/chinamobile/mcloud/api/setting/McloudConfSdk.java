/*
 * Serves server-configuration requests through one shared instance. It hands each request to the
 * wrapped McsApi, adapting the listener going in and the operation coming out.
 */
package com.chinamobile.mcloud.api.setting;

import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.setting.adapter.McloudConfAdapterOper;
import com.huawei.mcs.api.McsApi;
import com.huawei.mcs.api.base.McsOperation;

/**
 * 配置管理
 */
public class McloudConfSdk implements McloudConfApi{

    private McsApi mcsSdk = null;

    private static McloudConfSdk instance = null;

    private McloudConfSdk(McsApi inMcsSdk) {
        this.mcsSdk = inMcsSdk;
    }
    /**
     * Only the first call builds the instance; later calls return it and ignore their argument.
     */
    public static synchronized McloudConfSdk getInstance(McsApi inMcsSdk) {
        if (instance == null) {
            instance = new McloudConfSdk(inMcsSdk);
        }
        return instance;
    }
    @Override
    public McloudOperation getServerConfig(Object inOperator,
                                        McloudConfListener inListener, boolean bRefresh) {
        // confListener registers its adaptor before getServerConfig runs, so a callback fired
        // during the call already finds the caller's listener.
        McsOperation mcsOper = mcsSdk.mcsConfApi().getServerConfig(inOperator,
                McloudConfAdapterOper.confListener(inListener), bRefresh);
        return McloudBaseAdapterOper.operation(mcsOper);
    }
}
