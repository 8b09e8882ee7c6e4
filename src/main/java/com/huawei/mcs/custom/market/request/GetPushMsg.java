/*
 * Fetches push messages from the marketing path and parses the reply into output, a
 * GetPushMsgOutput. input has to be set first: getRequestBody throws IllegalInputParam on null and
 * otherwise returns GetPushMsgInput.pack, whose own checks may throw too. A parse failure in
 * onSuccess sets result to IllegalOutputParam and logs it rather than propagating.
 */
package com.huawei.mcs.custom.market.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.custom.market.MarketRequest;
import com.huawei.mcs.custom.market.data.getpushmsg.GetPushMsgInput;
import com.huawei.mcs.custom.market.data.getpushmsg.GetPushMsgOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetPushMsg extends MarketRequest {
    private static final String TAG = "GetPushMsg";

    public GetPushMsgInput input;
    public GetPushMsgOutput output;

    public GetPushMsg(Object tag, McsResponse rsp) {
        super(tag, rsp);
    }

    @Override
    protected int onSuccess() {
        try {
            output = new XmlParser().parseXmlString(GetPushMsgOutput.class, mcsResponse);
            Logger.d(TAG, "GetPushMsg parse(), output = " + output);
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "GetPushMsg parse(), exception = " + e);
        }
        return 0;
    }

    @Override
    protected int onError() {
        // Error responses get no handling here, and output stays unset.
        return 0;
    }
    
    @Override
    protected String getRequestUrl() throws McsException {
        return "/mcmm/api/IMarketing";
    }
    
    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "GetPushMsg pack() input is null.", 0);
        }
        return input.pack();
    }
}
