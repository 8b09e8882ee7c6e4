/*
 * File-service request base that chooses its HTTP client from configuration and keeps the
 * inherited no-op success and error hooks.
 */
package com.huawei.mcs.cloud.file;

import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.OseRequest;
import com.huawei.tep.component.net.http.HttpClient;

public abstract class FileRequest extends OseRequest {
    
    public FileRequest(Object invoker, McsResponse callback) {
        super(invoker, callback);
    }
    
    @Override
    protected HttpClient getHttpClient() {
        // The null check comes first, so an absent use_https_hicloud_file setting selects the
        // plain OSE client instead of unboxing null. Only an explicit true selects HTTPS.
        return McsConfig.getObject("use_https_hicloud_file") != null
                && (Boolean) McsConfig.getObject("use_https_hicloud_file") ? McsClient.getOseHttpsClient()
                : McsClient.getOseClient();
    }
    
    protected int onSuccess() {
        return 0;
    }
    
    protected int onError() {
        return 0;
    }
}
