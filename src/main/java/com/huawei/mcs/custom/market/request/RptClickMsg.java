/*
 * Reports a message click on the same path GetPushMsg uses; the two requests differ only in the
 * packed body, which has an rptClickMsg root instead of getPushMsg. input must be set before
 * sending, since getRequestBody throws on null and otherwise returns RptClickMsgInput.pack.
 * onSuccess parses the reply into output and records a parse failure in result instead of
 * throwing.
 */
package com.huawei.mcs.custom.market.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.custom.market.MarketRequest;
import com.huawei.mcs.custom.market.data.rptclickmsg.RptClickMsgInput;
import com.huawei.mcs.custom.market.data.rptclickmsg.RptClickMsgOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class RptClickMsg extends MarketRequest {
    private static final String TAG = "GetPushMsg";

    public RptClickMsgInput input;
    public RptClickMsgOutput output;

    public RptClickMsg(Object tag, McsResponse rsp) {
        super(tag, rsp);
    }

    @Override
    protected int onSuccess() {
        try {
            output = new XmlParser().parseXmlString(RptClickMsgOutput.class, mcsResponse);
            Logger.d(TAG, "RptClickMsg parse(), output = " + output);
        } catch (Exception e) {
            // The error code and description overwrite whatever result held, so a caller sees a
            // parse failure even though onSuccess was the path taken.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "RptClickMsg parse(), exception = " + e);
        }
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }
    
    @Override
    protected String getRequestUrl() throws McsException {
        return "/mcmm/api/IMarketing";
    }
    
    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "RptClickMsg pack() input is null.", 0);
        }
        return input.pack();
    }
}
