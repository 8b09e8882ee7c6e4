package com.huawei.mcs.structured.cpm;

import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.OseRequest;
import com.huawei.tep.component.net.http.HttpClient;

/**
 * Base for the CPM message-store requests. They all post to the OSE ICPMMsg interface with the
 * OSE headers; the HTTPS switch is the message module's, use_https_hicloud_msg.
 */
public abstract class CPMMsgRequest extends OseRequest
{
    public CPMMsgRequest(Object invoker, McsResponse callback)
    {
        super(invoker, callback);
    }

    @Override
    protected HttpClient getHttpClient()
    {
        // A missing entry counts as false, so the plain OSE client is the default.
        Object objectIsHttps = McsConfig.getObject("use_https_hicloud_msg");
        if (objectIsHttps != null && (Boolean) objectIsHttps)
        {
            return McsClient.getOseHttpsClient();
        }
        else
        {
            return McsClient.getOseClient();
        }
    }

    @Override
    protected abstract String getRequestUrl() throws McsException;

    @Override
    protected abstract String getRequestBody() throws McsException;

    /**
     * Parses the reply into the request's output.
     */
    @Override
    protected abstract int onSuccess();

    @Override
    protected abstract int onError();
}
