/*
 * Base class for share-setting requests on the OSE channel. It picks HTTPS or the plain client
 * from the "use_https_hicloud_share" config flag, and onSuccess and onError both return 0.
 * setRequestHead is not overridden here.
 */
package com.huawei.mcs.cloud.setting;

import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.OseRequest;
import com.huawei.tep.component.net.http.HttpClient;

public abstract class SettingShareRequest extends OseRequest
{
    protected HttpClient getHttpClient()
    {
        Object objectIsHttps = McsConfig.getObject("use_https_hicloud_share");
        // A null flag or a stored false both give the plain client.
        if (objectIsHttps != null && (boolean) objectIsHttps)
        {
            return McsClient.getOseHttpsClient();
        } else
        {
            return McsClient.getOseClient();
        }
    }

    public SettingShareRequest(Object invoker, McsResponse callback)
    {
        super(invoker, callback);
    }

    @Override
    protected int onSuccess()
    {
        return 0;
    }

    @Override
    protected int onError()
    {
        return 0;
    }
}
