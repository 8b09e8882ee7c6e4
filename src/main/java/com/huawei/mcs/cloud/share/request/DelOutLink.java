/*
 * Deletes an external link. Input is packed into the body sent to the out-link service path, and
 * onSuccess parses the XML reply into output and logs it at debug level. Parse errors are caught
 * and written to result as IllegalOutputParam with a fixed description, so the method returns 0 on
 * both paths.
 */
package com.huawei.mcs.cloud.share.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.share.ShareRequest;
import com.huawei.mcs.cloud.share.data.deloutlink.DelOutLinkOutput;
import com.huawei.mcs.cloud.share.data.deloutlink.DelOutLinkReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class DelOutLink extends ShareRequest {
    
    private static final String TAG = "DelOutLink";
    /**
     * Must be non-null when the body is built, otherwise McsException with IllegalInputParam is
     * thrown.
     */
    public DelOutLinkReq input;
    /**
     * Assigned only when parsing succeeds.
     */
    public DelOutLinkOutput output;

    public DelOutLink(Object invoker, McsResponse callback) {
        super(invoker, callback);
    }

    @Override
    protected int onError() {
        return 0;
    }

    @Override
    protected int onSuccess() {
        try {
            output = new XmlParser().parseXmlString(DelOutLinkOutput.class, mcsResponse);
            // Only reached when parsing succeeded; logs the parsed object through its string form.
            Logger.d(TAG, "parse(), output = " + output);
        } catch (Exception e) {//must catch the exception
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/richlifeApp/devapp/IOutLink";
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "DelOutLink pack() input is null.", 0);
        }
        return input.pack();
    }
}
