/*
 * Base for message-service requests. It chooses the HTTPS or plain OSE client from config and adds
 * gzip, authorization and event-id headers. Its success and error hooks return 0 for subclasses to
 * override.
 */
package com.huawei.mcs.cloud.msg;

import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.OseRequest;
import com.huawei.tep.component.net.http.HttpClient;

public abstract class MsgRequest extends OseRequest {
    public MsgRequest(Object invoker, McsResponse callback) {
        super(invoker, callback);
    }

    @Override
    protected HttpClient getHttpClient() {
        // The HTTPS client is used only when use_https_hicloud_msg is present and true. A missing
        // key falls back to the plain client before the Boolean cast is reached.
        return (McsConfig.getObject("use_https_hicloud_msg") != null && (Boolean) McsConfig.getObject("use_https_hicloud_msg")) ? McsClient.getOseHttpsClient() : McsClient.getOseClient();
    }

    @Override
    protected int onSuccess() {
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }

    @Override
    protected void setRequestHead() throws McsException {
        // This key is cast and unboxed without a null check, so the config must hold a Boolean for
        // Mcs_GZip_Response.
        if ((Boolean) McsConfig.getObject("Mcs_GZip_Response")) {
            mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }
        mRequestHeadMap.put("Authorization", McsConfig.get("user_author_key"));
        // X-EventID is sent only when an event id has been set on the request.
        if (eventID != null) {
            mRequestHeadMap.put("X-EventID", eventID);
        }
    }
}
