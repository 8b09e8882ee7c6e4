/*
 * Base class for message-setting requests on the OSE channel. The client is picked per call from
 * the "use_https_hicloud_msg" config flag. onSuccess and onError both return 0 with no handling of
 * their own. The headers carry optional gzip acceptance, the configured authorization key and an
 * optional event ID.
 */
package com.huawei.mcs.cloud.setting;

import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.OseRequest;
import com.huawei.tep.component.net.http.HttpClient;

public abstract class SettingMsgRequest extends OseRequest
{
    protected HttpClient getHttpClient()
    {
        Object objectIsHttps = McsConfig.getObject("use_https_hicloud_msg");
        // A missing flag gives null, which falls back to the plain client; only a stored true
        // selects HTTPS.
        if (objectIsHttps != null && (boolean) objectIsHttps)
        {
            return McsClient.getOseHttpsClient();
        }
        else
        {
            return McsClient.getOseClient();
        }
    }

    public SettingMsgRequest(Object invoker, McsResponse callback)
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
    
    @Override
    protected void setRequestHead() throws McsException
    {
        if((Boolean) McsConfig.getObject("Mcs_GZip_Response") == true)
        {
            mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }
        
        mRequestHeadMap.put("Authorization", McsConfig.get("user_author_key"));
        
        // X-EventID is sent only once eventID has been set.
        if (null != eventID)
        {
            mRequestHeadMap.put("X-EventID", eventID);
        }
    }
}
