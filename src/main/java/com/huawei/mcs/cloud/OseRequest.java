/*
 * Base for requests to the OSE service: its success and error hooks return 0 and do nothing else,
 * and setRequestHead fills the shared header map from McsConfig before sending.
 */
package com.huawei.mcs.cloud;

import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsBaseRequest;

public abstract class OseRequest extends McsBaseRequest {
    
    public OseRequest(Object invoker, McsResponse callback) {
        super(invoker, callback);
    }
    
    protected int onSuccess() {
        return 0;
    }
    
    protected int onError() {
        return 0;
    }
    
    protected void setRequestHead() throws McsException {
        if((Boolean)McsConfig.getObject("Mcs_GZip_Response")){
            mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }
        mRequestHeadMap.put("Authorization", McsConfig.get("user_author_key"));
        // X-EventID is sent only when the request has an event ID, and gzip is requested only when
        // the Mcs_GZip_Response setting is true.
        if(eventID != null){
            mRequestHeadMap.put("X-EventID", eventID);
        }
        mRequestHeadMap.put("Content-Type", "text/xml; charset=UTF-8");
    }
}
