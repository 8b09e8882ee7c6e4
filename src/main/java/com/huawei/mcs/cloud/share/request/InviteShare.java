/*
 * Sends a share invitation. Input is packed into the body for the share service path, and
 * onSuccess parses the XML reply into output. Unlike the cancel, leave and reply requests on the
 * same path, this one reads the response content. Parse errors are stored on result rather than
 * thrown.
 */
package com.huawei.mcs.cloud.share.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.share.ShareRequest;
import com.huawei.mcs.cloud.share.data.inviteshare.InviteShareOutput;
import com.huawei.mcs.cloud.share.data.inviteshare.InviteShareReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class InviteShare extends ShareRequest {
    
    private static final String TAG = "InviteShare";
    
    /**
     * Must be set before the request builds its body, or McsException with IllegalInputParam is
     * thrown.
     */
    public InviteShareReq input;
    
    public InviteShareOutput output;

    public InviteShare(Object invoker, McsResponse callback) {
        super(invoker, callback);
    }

    @Override
    protected int onSuccess() {
        try {
            output = new XmlParser().parseXmlString(InviteShareOutput.class, mcsResponse);
        } catch (Exception e) {//must catch the exception
            // Output is not assigned on this path.
            result.mcsError = McsError.IllegalOutputParam;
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
            throw new McsException(McsError.IllegalInputParam, "InviteShare pack() input is null.", 0);
        }
        return input.pack();
    }

}
