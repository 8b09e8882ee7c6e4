/*
 * Abstract request base that picks its HTTP client from configuration and implements both result
 * hooks as returning 0.
 */
package com.huawei.mcs.auth;

import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.tep.component.net.http.HttpClient;

@SuppressWarnings("rawtypes")
public abstract class AuthRequest extends AasRequest {

    public AuthRequest(Object invoker, McsResponse response) {
        super(invoker, response);
    }

    @Override
    protected HttpClient getHttpClient() throws McsException {
        // The HTTPS client is used only when use_https_auth is set and true; a missing or false
        // value selects the plain client. A non-Boolean value fails the cast.
        if (McsConfig.getObject("use_https_auth") != null && (Boolean) McsConfig.getObject("use_https_auth")) {
            return McsClient.getAasHttpsClient();
        } else {
            return McsClient.getAasClient();
        }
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
