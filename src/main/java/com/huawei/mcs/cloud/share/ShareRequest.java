/*
 * Acts as the base for share requests: it chooses the HTTP client from configuration and supplies
 * success and error hooks that return 0.
 */
package com.huawei.mcs.cloud.share;

import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.OseRequest;
import com.huawei.tep.component.net.http.HttpClient;

public abstract class ShareRequest extends OseRequest {

    public ShareRequest(Object userData, McsResponse listener) {
        super(userData, listener);
    }

    @Override
    protected HttpClient getHttpClient() {
        HttpClient result;
        // The HTTPS client is used only when the config entry exists and is Boolean true; a
        // missing entry falls back to the plain client. The value is cast, so a non-Boolean entry
        // throws ClassCastException.
        if (McsConfig.getObject("use_https_hicloud_share") != null &&
                ((Boolean) McsConfig.getObject("use_https_hicloud_share")).booleanValue()) {
            result = McsClient.getOseHttpsClient();
        } else {
            result = McsClient.getOseClient();
        }
        return result;
    }

    @Override
    protected int onSuccess() {
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }

}
