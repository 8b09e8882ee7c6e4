/*
 * Entry point of the SDK that hands out one implementation object for each module. Each object is
 * created when the McsApi is built, and its accessor returns it typed by the module's interface.
 * As a result, a single McsApi gives the same module object on every call, and separate McsApi
 * instances hold separate module objects.
 */
package com.huawei.mcs.api;

import com.huawei.mcs.api.auth.McsAuthApi;
import com.huawei.mcs.api.file.McsFileApi;
import com.huawei.mcs.api.mcloud.McsMcloudApi;
import com.huawei.mcs.api.msg.McsMsgApi;
import com.huawei.mcs.api.oauth.McsOAuthApi;
import com.huawei.mcs.api.setting.McsConfApi;
import com.huawei.mcs.api.share.McsShareApi;
import com.huawei.mcs.api.trans.McsTransApi;
import com.huawei.mcs.auth.sdk.McsAuthSdk;
import com.huawei.mcs.cloud.file.sdk.McsFileSdk;
import com.huawei.mcs.cloud.msg.sdk.McsMsgSdk;
import com.huawei.mcs.cloud.setting.sdk.McsConfSdk;
import com.huawei.mcs.cloud.share.sdk.McsShareSdk;
import com.huawei.mcs.cloud.trans.sdk.McsTransSdk;
import com.huawei.mcs.custom.mCloudAuth.sdk.McsMcloudSdk;
import com.huawei.mcs.oauth.sdk.McsOAuthSdk;

/**
 * SDK入口，提供各模块的接口实现
 */
public class McsApi {
    /**
     * The fields are final and set at construction, so every accessor returns the same object for
     * the whole lifetime of this McsApi.
     */
    private final McsAuthApi authApi = new McsAuthSdk();
    private final McsFileApi fileApi = new McsFileSdk();
    private final McsTransApi transApi = new McsTransSdk();
    private final McsMsgApi msgApi = new McsMsgSdk();
    private final McsConfApi confApi = new McsConfSdk();
    private final McsMcloudApi mcloudApi = new McsMcloudSdk();
    private final McsShareApi shareApi = new McsShareSdk();
    private final McsOAuthApi oAuthApi = new McsOAuthSdk();

    /**
     * Returned as the interface type, so callers do not depend on the SDK class behind it.
     */
    public McsAuthApi mcsAuthApi() {
        return authApi;
    }

    public McsFileApi mcsFileApi() {
        return fileApi;
    }

    public McsTransApi mcsTransApi() {
        return transApi;
    }

    public McsMsgApi mcsMsgApi() {
        return msgApi;
    }

    public McsConfApi mcsConfApi() {
        return confApi;
    }

    public McsMcloudApi mcsMcloudApi() {
        return mcloudApi;
    }

    public McsShareApi mcsShareApi() {
        return shareApi;
    }

    public McsOAuthApi mcsOAuthApi() {
        return oAuthApi;
    }
}
