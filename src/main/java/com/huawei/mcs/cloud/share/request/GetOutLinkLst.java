/*
 * Lists external links. The caller's input is packed into the body for the out-link service path,
 * and onSuccess converts the XML reply into output. Parsing errors are absorbed: they set
 * IllegalOutputParam and a fixed description on the inherited result and are logged, and the hook
 * still returns 0.
 */
package com.huawei.mcs.cloud.share.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.share.ShareRequest;
import com.huawei.mcs.cloud.share.data.getoutlinklist.GetOutLinkListInput;
import com.huawei.mcs.cloud.share.data.getoutlinklist.GetOutLinkListOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetOutLinkLst extends ShareRequest {
    private static final String TAG = "GetOutLinkLst";
    /**
     * Must be set; a null value throws IllegalInputParam before anything is packed.
     */
    public GetOutLinkListInput input;
    /**
     * Written only when the XML parses; otherwise left untouched.
     */
    public GetOutLinkListOutput output;

    public GetOutLinkLst(Object invoker, McsResponse callback) {
        super(invoker, callback);
    }

    @Override
    protected int onSuccess() {
        try {
            output = new XmlParser().parseXmlString(GetOutLinkListOutput.class, mcsResponse);
        } catch (Exception e) {// must catch the exception
            // Records the failure on result so it reaches callers without an exception.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e.toString());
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
            throw new McsException(McsError.IllegalInputParam, "getOutLinkLst pack() input is null.", 0);
        }
        return input.pack();
    }
}
