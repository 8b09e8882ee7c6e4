/*
 * Sends the mission query to the free-mission path and parses the reply into output. The caller
 * must assign input before the request runs: getRequestBody refuses a null input and otherwise
 * delegates to GetMissionInfoInput.pack. onSuccess parses mcsResponse with XmlParser, and a
 * failure is logged and stored in result instead of being thrown.
 */
package com.huawei.mcs.custom.market.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.custom.market.MarketRequest;
import com.huawei.mcs.custom.market.data.getmsisioninfo.GetMissionInfoInput;
import com.huawei.mcs.custom.market.data.getmsisioninfo.GetMissionInfoOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetMissionInfo extends MarketRequest {
    private static final String TAG = "GetMissionInfo";

    public GetMissionInfoInput input;
    public GetMissionInfoOutput output;

    public GetMissionInfo(Object tag, McsResponse rsp) {
        super(tag, rsp);
    }

    @Override
    protected int onSuccess() {
        try {
            output = new XmlParser().parseXmlString(GetMissionInfoOutput.class, mcsResponse);
            Logger.d(TAG, "GetMissionInfo parse(), output = " + output);
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "GetMissionInfo parse(), exception = " + e);
        }
        // 0 is returned whether parsing succeeded or not; a failure shows up only through result
        // and an unset output.
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }
    
    @Override
    protected String getRequestUrl() throws McsException {
        return "/mcmm/api/IFreeMission";
    }
    
    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "GetMissionInfo pack() input is null.", 0);
        }
        return input.pack();
    }
}
