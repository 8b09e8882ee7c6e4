/*
 * Retrieves share information from the share service path. Input is packed into the body, and
 * onSuccess parses the XML reply into output. The cancel, list, invite, leave and reply requests
 * use the same path, so only the packed body tells them apart. Parse errors become
 * IllegalOutputParam on result.
 */
package com.huawei.mcs.cloud.share.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.share.ShareRequest;
import com.huawei.mcs.cloud.share.data.getshareinfo.GetShareInfoOutput;
import com.huawei.mcs.cloud.share.data.getshareinfo.GetShareInfoReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetShareInfo extends ShareRequest {
    
    private static final String TAG = "GetShareInfo";
    
    /**
     * A null input makes getRequestBody throw instead of returning a body.
     */
    public GetShareInfoReq input;
    
    /**
     * Set only when parsing succeeds.
     */
    public GetShareInfoOutput output;

    public GetShareInfo(Object invoker, McsResponse callback) {
        super(invoker, callback);
    }

    @Override
    protected int onSuccess() {
        try {
            output = new XmlParser().parseXmlString(GetShareInfoOutput.class, mcsResponse);
        } catch (Exception e) {//must catch the exception
            result.mcsError = McsError.IllegalOutputParam;
            // Uses the same fixed description as the other requests, so the tag in the log line is
            // what identifies the source.
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/richlifeApp/devapp/saes_share.IShare";
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "GetShareInfo pack(), input is null.", 0);
        }
        return input.pack();
    }
}
