/*
 * Reports mission progress on the same free-mission path as GetMissionInfo, and only the
 * rptMission body that RptMissionInput.pack builds sets it apart. The caller sets input first,
 * because getRequestBody throws IllegalInputParam if it is null. onSuccess parses mcsResponse into
 * output with XmlParser and, on any exception, logs it and stores IllegalOutputParam in result.
 */
package com.huawei.mcs.custom.market.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.custom.market.MarketRequest;
import com.huawei.mcs.custom.market.data.rptmission.RptMissionInput;
import com.huawei.mcs.custom.market.data.rptmission.RptMissionOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class RptMission extends MarketRequest {
    private static final String TAG = "RptMission";

    public RptMissionInput input;
    public RptMissionOutput output;

    public RptMission(Object tag, McsResponse rsp) {
        super(tag, rsp);
    }

    @Override
    protected int onSuccess() {
        try {
            output = new XmlParser().parseXmlString(RptMissionOutput.class, mcsResponse);
            Logger.d(TAG, "RptMission parse(), output = " + output);
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "RptMission parse(), exception = " + e);
        }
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
        // This check covers only the input object itself; the field checks happen inside pack,
        // which may also throw.
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "RptMission pack() input is null.", 0);
        }
        return input.pack();
    }
}
