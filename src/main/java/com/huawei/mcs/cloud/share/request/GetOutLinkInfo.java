/*
 * Queries details of an external link. Input is packed for the out-link service path, and
 * onSuccess parses the XML reply into output. A parse failure is not rethrown: result.mcsError
 * becomes IllegalOutputParam, result.mcsDesc gets a fixed text, and 0 is returned in every case.
 */
package com.huawei.mcs.cloud.share.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.share.ShareRequest;
import com.huawei.mcs.cloud.share.data.getoutlinkinfo.GetOutLinkInfoInput;
import com.huawei.mcs.cloud.share.data.getoutlinkinfo.GetOutLinkInfoOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetOutLinkInfo extends ShareRequest {
    private static final String TAG = "GetOutLinkInfo";
    /**
     * Required before the body is built; a null value makes getRequestBody throw
     * IllegalInputParam.
     */
    public GetOutLinkInfoInput input;
    /**
     * Assigned only by a successful parse in onSuccess.
     */
    public GetOutLinkInfoOutput output;

    public GetOutLinkInfo(Object invoker, McsResponse callback) {
        super(invoker, callback);
    }

    @Override
    protected int onSuccess() {
        try {
            output = new XmlParser().parseXmlString(GetOutLinkInfoOutput.class, mcsResponse);
        } catch (Exception e) {// must catch the exception
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            // Logs the exception text under a tag that identifies this request type.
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
