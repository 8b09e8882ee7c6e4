package com.huawei.mcs.cloud.trans;

import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.OseRequest;
import com.huawei.tep.component.net.http.HttpClient;

/**
 * Base of the transfer requests posted to the OSE IUploadAndDownload interface. They carry the OSE
 * headers of OseRequest.
 */
public abstract class TransRequest extends OseRequest {

    public TransRequest(Object invoker, McsResponse callback) {
        super(invoker, callback);
    }

    @Override
    protected HttpClient getHttpClient() {
        // Like the file requests: only a Boolean true selects the HTTPS client.
        return McsConfig.getObject("use_https_hicloud_trans") != null
                && (Boolean) McsConfig.getObject("use_https_hicloud_trans") ? McsClient.getOseHttpsClient()
                : McsClient.getOseClient();
    }
}
