/*
 * Modifies an external link. getRequestBody packs input for the out-link service path, and
 * onSuccess parses the XML reply into output. The hooks are declared in a different order here
 * than in the sibling requests, which has no effect on behaviour. A parse failure is caught and
 * recorded on result as IllegalOutputParam.
 */
package com.huawei.mcs.cloud.share.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.share.ShareRequest;
import com.huawei.mcs.cloud.share.data.modOutLink.ModOutLinkInput;
import com.huawei.mcs.cloud.share.data.modOutLink.ModOutLinkOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class ModOutLink extends ShareRequest {
    private static final String TAG = "ModOutLink";
    /**
     * Required; a null value throws IllegalInputParam before any body is produced.
     */
    public ModOutLinkInput input;
    /**
     * Assigned only when the reply parses.
     */
    public ModOutLinkOutput output;

    public ModOutLink(Object invoker, McsResponse callback) {
        super(invoker, callback);
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/richlifeApp/devapp/IOutLink";
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "ModOutLink pack(), input is null.", 0);
        }
        return input.pack();
    }

    @Override
    protected int onSuccess() {
        try {
            output = new XmlParser().parseXmlString(ModOutLinkOutput.class, mcsResponse);
        } catch (Exception e) {// must catch the exception
            // Leaves output unassigned and marks the failure on result; 0 is still returned below.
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
}
