/*
 * Fetches an external link. getRequestBody packs input for the out-link service path, and
 * onSuccess maps the XML reply onto output. The same path also serves the other out-link requests
 * here, so only the packed body separates them. A parse exception is caught and recorded in
 * result, leaving output unassigned.
 */
package com.huawei.mcs.cloud.share.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.share.ShareRequest;
import com.huawei.mcs.cloud.share.data.getoutlink.GetOutLinkOutput;
import com.huawei.mcs.cloud.share.data.getoutlink.GetOutLinkReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetOutLink extends ShareRequest {
    
    private static final String TAG = "GetOutLink";
    
    /**
     * A null input aborts body building with an IllegalInputParam McsException.
     */
    public GetOutLinkReq input;
    
    public GetOutLinkOutput output;

    public GetOutLink(Object invoker, McsResponse callback) {
        super(invoker, callback);
    }

    @Override
    protected int onSuccess() {
        try {
            output = new XmlParser().parseXmlString(GetOutLinkOutput.class, mcsResponse);
        } catch (Exception e) {//must catch the exception
            // Sets both the error code and the description, so callers see a parse failure rather
            // than success.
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
        return "/richlifeApp/devapp/IOutLink";
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "GetOutLink pack() input is null.", 0);
        }
        return input.pack();
    }
}
