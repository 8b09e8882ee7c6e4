/*
 * Requests a file link. The caller fills input, getRequestBody packs it as the body for the
 * file-link service path, and onSuccess parses the returned XML into output. A parse failure does
 * not propagate; it is recorded in the inherited result fields instead, so callers should check
 * result.mcsError before trusting output.
 */
package com.huawei.mcs.cloud.share.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.share.ShareRequest;
import com.huawei.mcs.cloud.share.data.createfilelink.CreateFileLinkOutput;
import com.huawei.mcs.cloud.share.data.createfilelink.CreateFileLinkReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class CreateFileLink extends ShareRequest {
    
    private static final String TAG = "CreateFileLink";
    
    /**
     * Required; when null, getRequestBody throws McsException with IllegalInputParam instead of
     * producing a body.
     */
    public CreateFileLinkReq input;
    
    /**
     * Assigned only by a successful parse in onSuccess, so it stays unset when the XML cannot be
     * parsed.
     */
    public CreateFileLinkOutput output;

    public CreateFileLink(Object invoker, McsResponse callback) {
        super(invoker, callback);
    }

    @Override
    protected int onSuccess() {
        try {
            output = new XmlParser().parseXmlString(CreateFileLinkOutput.class, mcsResponse);
        } catch (Exception e) {//must catch the exception
            // Turns the swallowed exception into IllegalOutputParam on result, and 0 is returned
            // on both paths.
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
        return "/richlifeApp/devapp/saes_nd.IFileLink";
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "CreateFileLink pack() input is null.", 0);
        }
        return input.pack();
    }
}
